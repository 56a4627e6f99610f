/*
 * Renders complaint rows for a ListView, colouring each row by its status text and opening the
 * feedback screen only for completed complaints. It keeps its own list of items alongside the
 * ArrayAdapter storage: add writes to both, but getCount and getItem read only the local list. As
 * a result, clean empties what is shown even though the superclass still holds the items. Each row
 * caches its child views in a holder kept in the view tag, so recycled rows are rebound without
 * new lookups.
 */
package com.at.societyshield;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

public class ComplainAdapter extends ArrayAdapter {
    /**
     * This local list decides what is displayed, because getCount and getItem read from it and not
     * from the superclass storage.
     */
    List list = new ArrayList();

    public ComplainAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(Object object) {
        super.add(object);
        list.add(object);
    }

    /**
     * Clears only the local list before notifying, which is enough to empty the ListView because
     * getCount reads this list.
     */
    public void clean(){
        Log.e("Count 1",""+list.size());
        list.clear();
        notifyDataSetChanged();
        Log.e("Count 12",""+list.size());
    }

    /**
     * View holder stored as the row tag, so a recycled row reuses its looked-up child views.
     */
    static class Layouthandler {
        TextView date,compid,status,product,givefeed,sename;
        ImageView stars;
        CardView custcomp;
        LinearLayout backsts;
        View cl;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        final Layouthandler layouthandler;
        // A row is inflated only when no recycled view is offered. Otherwise its holder is taken
        // from the tag.
        if(row == null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.custcomplainlist,parent,false);
            layouthandler= new Layouthandler();
            row.setTag(layouthandler);
            layouthandler.date=row.findViewById(R.id.compdate);
            layouthandler.status=row.findViewById(R.id.compstatus);
            layouthandler.product=row.findViewById(R.id.custproductcomp);
            layouthandler.compid=row.findViewById(R.id.custcompid);
            layouthandler.givefeed=row.findViewById(R.id.givefeed);
            layouthandler.sename=row.findViewById(R.id.sename);
            layouthandler.custcomp=row.findViewById(R.id.custcomplist1);
            layouthandler.stars=row.findViewById(R.id.fstars);
            layouthandler.backsts=row.findViewById(R.id.backsts);
            layouthandler.cl=row.findViewById(R.id.clrst);
        }
        else
        {
            layouthandler= (Layouthandler)row.getTag();
        }
        // Every item added must be a ComplainProvider, or this cast throws.
        ComplainProvider complainProvider =(ComplainProvider) this.getItem(position);
        layouthandler.date.setText(complainProvider.getDate());
        layouthandler.status.setText(complainProvider.getStatus());
        layouthandler.product.setText(complainProvider.getProduct());
        layouthandler.compid.setText(complainProvider.getCompid());
        layouthandler.sename.setText(complainProvider.getSername());
        Log.e("csproduct",layouthandler.product.getText().toString());

        String status=layouthandler.status.getText().toString();
        // Cleared on every bind because a recycled row may still carry the red or white status
        // background of an earlier item. The other branches leave it cleared.
        layouthandler.status.setBackground(null);
        // Each branch sets the strip background, the colour bar, the text colour and the
        // visibility of the feedback prompt and stars, so no recycled row keeps the look of a
        // previous status. Only "Completed" shows the prompt and the stars.
        if(status.equals("Completed"))
        {
            layouthandler.backsts.setBackgroundResource(R.drawable.compsts);
            layouthandler.cl.setBackgroundColor(Color.parseColor("#228B22"));
            layouthandler.status.setTextColor(Color.WHITE);

            layouthandler.givefeed.setVisibility(View.VISIBLE);
            layouthandler.stars.setVisibility(View.VISIBLE);
        }
        else if(status.equals("Pending"))
        {
            layouthandler.backsts.setBackgroundResource(R.drawable.compstsblue);
            layouthandler.cl.setBackgroundColor(Color.parseColor("#5b86e5"));
            layouthandler.status.setTextColor(Color.WHITE);

            layouthandler.givefeed.setVisibility(View.INVISIBLE);
            layouthandler.stars.setVisibility(View.INVISIBLE);
        }
        else if(status.equals("Cancel"))
        {
            // "Cancel" uses solid red on all three views instead of a drawable.
            layouthandler.status.setBackgroundColor(Color.RED);
            layouthandler.backsts.setBackgroundColor(Color.RED);
            layouthandler.cl.setBackgroundColor(Color.RED);
            layouthandler.status.setTextColor(Color.WHITE);

            layouthandler.givefeed.setVisibility(View.INVISIBLE);
            layouthandler.stars.setVisibility(View.INVISIBLE);
        }
        else if(status.equals("In Process"))
        {
            layouthandler.backsts.setBackgroundResource(R.drawable.compstsprocess);
            layouthandler.cl.setBackgroundColor(Color.parseColor("#02aab0"));
            layouthandler.status.setTextColor(Color.WHITE);

            layouthandler.givefeed.setVisibility(View.INVISIBLE);
            layouthandler.stars.setVisibility(View.INVISIBLE);
        }
        else if(status.equals("Scheduled"))
        {
            layouthandler.backsts.setBackgroundResource(R.drawable.compstschedule);
            layouthandler.cl.setBackgroundColor(Color.parseColor("#ffc371"));
            layouthandler.status.setTextColor(Color.WHITE);

            layouthandler.givefeed.setVisibility(View.INVISIBLE);
            layouthandler.stars.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Any status text not matched above, including empty text, gets a plain white row with
            // black text.
            layouthandler.status.setBackgroundColor(Color.WHITE);
            layouthandler.backsts.setBackgroundColor(Color.WHITE);
            layouthandler.cl.setBackgroundColor(Color.WHITE);
            layouthandler.status.setTextColor(Color.BLACK);

            layouthandler.givefeed.setVisibility(View.INVISIBLE);
            layouthandler.stars.setVisibility(View.INVISIBLE);
        }

        // Set again on every bind. The click reads the holder's views at click time, so it always
        // acts on the item the row currently shows.
        layouthandler.custcomp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = layouthandler.status.getText().toString();
                Log.e("cscmpd1",layouthandler.compid.getText().toString());
                // Only a completed complaint opens Cust_Feedback, passing the product, the service
                // person's name and the complaint id shown in the row. Every other status only
                // shows a toast.
                if(title.equals("Completed"))
                {
                    Intent intent1=new Intent(getContext(), Cust_Feedback.class);
                    intent1.putExtra("productname", layouthandler.product.getText().toString());
                    intent1.putExtra("sename", layouthandler.sename.getText().toString());
                    intent1.putExtra("compid", layouthandler.compid.getText().toString());
                    getContext().startActivity(intent1);
                }
                else {
                    Toast.makeText(getContext(),"Your Request is Under Process",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return row;
    }
}
