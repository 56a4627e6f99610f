/*
 * RecyclerView adapter that turns each solutionprovider in a list into one faq_style row. It puts
 * the problem text into R.id.problems and the solution into R.id.solutions. It reads the list it
 * was given, so the row count and contents follow that list.
 */
package com.at.societyshield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class solutionadapter extends RecyclerView.Adapter<solutionadapter.slsviewholder> {

    Context context;
    ArrayList<solutionprovider> getDataAdapter;

    public solutionadapter(ArrayList<solutionprovider> getDataAdapter , Context context){

        super();

        // The list is kept by reference, so rows the caller adds to it appear once the view is
        // bound again.
        this.getDataAdapter = getDataAdapter;
        this.context=context;

    }
    @Override
    public slsviewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_style, parent, false);

        slsviewholder viewHolder = new slsviewholder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(slsviewholder holder, int position) {
        // Binding reads the entry at the same position that getItemCount counts through.
        solutionprovider entry =  getDataAdapter.get(position);
        holder.pros.setText(entry.getProblem());
        holder.sols.setText(entry.getSolution());
    }
    @Override
    public int getItemCount() {
        return getDataAdapter.size();
    }
    // holds the problem and solution views of one row
     public class slsviewholder extends RecyclerView.ViewHolder {
        TextView pros, sols;
        public slsviewholder(View itemView) {

            super(itemView);

            pros=itemView.findViewById(R.id.problems);
            sols=itemView.findViewById(R.id.solutions);

        }
    }
}
