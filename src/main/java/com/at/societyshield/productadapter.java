/*
 * Binds product entries to RecyclerView rows of the "product_style" layout, showing name,
 * description and price text. The adapter keeps the caller's list reference rather than a copy, so
 * changes the caller makes to that list appear only after it notifies the adapter.
 */
package com.at.societyshield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class productadapter extends RecyclerView.Adapter<productadapter.productviewholder> {

    ArrayList<productprovider> getDataAdapter;
    Context context;

    public productadapter(ArrayList<productprovider> getDataAdapter, Context context) {
        this.getDataAdapter = getDataAdapter;
        this.context = context;
    }

    @NonNull
    @Override
    public productviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_style, parent, false);
        productviewholder it = new productviewholder(itemview);
        return it;
    }

    @Override
    public void onBindViewHolder(@NonNull productviewholder holder, int position) {
        // The price is set as the provider's string unchanged, with no formatting or parsing,
        // unlike the item totals in itemadapter.
        final productprovider getdataporovider = getDataAdapter.get(position);
        holder.name.setText(getdataporovider.getPname());
        holder.desc.setText(getdataporovider.getDesc());
        holder.price.setText(getdataporovider.getPrice());
    }

    @Override
    public int getItemCount() {
        return getDataAdapter.size();
    }

    public class productviewholder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once when the holder is built, so binding only sets text on cached views.
         */
        TextView name, desc, price;

        public productviewholder(View view) {
            super(view);
            name=view.findViewById(R.id.proname);
            desc=view.findViewById(R.id.prodesc);
            price=view.findViewById(R.id.proprice);
        }
    }

}
