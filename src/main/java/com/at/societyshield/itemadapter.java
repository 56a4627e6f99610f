/*
 * Shows ordered items in a RecyclerView with name, quantity, unit price and a per-row total, and
 * computes an order total that it broadcasts locally. Quantity and price arrive as strings from
 * itemprovider and are parsed as ints. Both row binding and totalprices() therefore throw
 * NumberFormatException on non-integer text such as "2.5". Binding rows never sends the broadcast;
 * totalprices() must be called explicitly.
 */
package com.at.societyshield;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class itemadapter extends RecyclerView.Adapter<itemadapter.itemviewholder>
{

    ArrayList<itemprovider> getDataAdapter;
    Context context;

    public itemadapter(ArrayList<itemprovider> getDataAdapter,Context context)
    {
        this.getDataAdapter=getDataAdapter;
        this.context = context;
    }

    @NonNull
    @Override
    public itemviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist,parent,false);


        itemviewholder it=new itemviewholder (itemview);

        return it;
    }

    @Override
    public void onBindViewHolder(@NonNull itemviewholder holder, int position)
    {
        final itemprovider getdataporovider =getDataAdapter.get(position);
        holder.item.setText(getdataporovider.getItem());
        holder.quants.setText(getdataporovider.getQuantity());
        holder.price.setText(getdataporovider.getPrice());

        // The row total is computed from the text just set; for example, quantity "3" and price
        // "40" give 120.
        String q=  holder.quants.getText().toString();
        String p=  holder.price.getText().toString();

        int quant=Integer.parseInt(q);
        int pri=Integer.parseInt(p);

        int tot=quant*pri;

        holder.total.setText(String.valueOf(tot));

    }

    @Override
    public int getItemCount() {
        return getDataAdapter.size();
    }

    public class itemviewholder extends RecyclerView.ViewHolder
    {
        TextView item,quants,price,total;

        public itemviewholder(View view)
        {
            super(view);
            item=view.findViewById(R.id.iname);
            quants=view.findViewById(R.id.iquants);
            price=view.findViewById(R.id.iprice);
            total=view.findViewById(R.id.itot);

        }
    }

    /**
     * Sums quantity × price over every row (for example, (2, 50) and (1, 30) give 130, and an
     * empty list gives 0). It then sends the sum as int extra "tots" on action "custom-message"
     * through LocalBroadcastManager, which reaches only receivers registered for that action in
     * this process.
     */
    public int totalprices()
    {
        int price = 0;
        for (int p = 0; p < getDataAdapter.size(); p++) {
            price += Integer.parseInt(getDataAdapter.get(p).getQuantity()) * Integer.parseInt(getDataAdapter.get(p).getPrice());
        }
        Intent intent = new Intent("custom-message");
        intent.putExtra("tots", price);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return price;
    }
}
