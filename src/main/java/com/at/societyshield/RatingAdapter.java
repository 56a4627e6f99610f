/*
 * Binds a list of GetSetRatings feedback entries into "feedlist" rows of a RecyclerView, showing
 * date, remarks and two star ratings. The ratings arrive as strings and are parsed to floats each
 * time a row is bound.
 */
package com.at.societyshield;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.itemviewholder>  {

    /**
     * Held by reference, not copied; getItemCount reads its current size, so the caller's list is
     * what gets shown.
     */
    List<GetSetRatings> getDataAdapter;
    Context context;
    TextView total;
    Activity activity;

    public RatingAdapter(List<GetSetRatings> getDataAdapter, Context context, Activity activity) {

        this.getDataAdapter = getDataAdapter;
        this.context = context;
        this.activity=activity;
    }

    /**
     * Looks up the four row views once per inflated row, so binding a recycled row does not repeat
     * findViewById.
     */
    public class itemviewholder extends RecyclerView.ViewHolder {
        TextView remarks,date;
        RatingBar skills,behaviour;

        public itemviewholder(View itemView) {

            super(itemView);
            date=itemView.findViewById(R.id.feedate);
            remarks=itemView.findViewById(R.id.feedremarks);
            skills=itemView.findViewById(R.id.feedskills);
            behaviour=itemView.findViewById(R.id.feedbehaviour);
        }
    }
    @Override
    public itemviewholder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedlist, parent, false);

        RatingAdapter.itemviewholder viewHolder = new RatingAdapter.itemviewholder(v);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(itemviewholder holder, int position) {

        GetSetRatings getDataAdapter1 =  getDataAdapter.get(position);
        holder.date.setText(getDataAdapter1.getDate());
        holder.remarks.setText(getDataAdapter1.getRemarks());
        // Both ratings share one try. If skill parses (say "4") but behaviour is "n/a", skill is
        // first set to 4 and then reset to 0 together with behaviour.
        try {
            holder.skills.setRating(Float.parseFloat(getDataAdapter1.getSkill_rating()));
            holder.behaviour.setRating(Float.parseFloat(getDataAdapter1.getBehaviour_rating()));
        }
        catch (NumberFormatException e)
        {
            Log.e("cs","number format exception :: "+e.getMessage());
            holder.skills.setRating(0);
            holder.behaviour.setRating(0);
        }



    }
    @Override
    public int getItemCount() {

        return getDataAdapter.size();
    }

}
