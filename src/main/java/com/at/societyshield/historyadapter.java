/*
 * Lists complaint history rows built from historyprovider objects in the "historylist" layout.
 * Each row shows end date, status, start date, customer name, address, remarks and complaint type,
 * each in its own TextView. Added items are mirrored into a local list that getCount and getItem
 * read, so clean() empties the visible list. Child views are found once per inflated row and
 * cached in a Layouthandler kept as the row's tag.
 */
package com.at.societyshield;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

public class historyadapter extends ArrayAdapter
{
    /**
     * Local copy of every added item; the row count and lookups come from here rather than from
     * the superclass.
     */
    List list=new ArrayList();

    public historyadapter(Context context, int resource) {
        super(context, resource);
    }

    public void add(Object object)
    {
        super.add(object);
        list.add(object);
    }
    /**
     * Clears only the local list, then notifies so the list view redraws with no rows.
     */
    public void clean()
    {
        Log.e("Count 1",""+list.size());
        list.clear();
        notifyDataSetChanged();
        Log.e("Count 12",""+list.size());
    }
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View row;
        row=convertView;
        Layouthandler layouthandler;
        if(row==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.historylist,parent,false);
            layouthandler=new Layouthandler();

            layouthandler.date=row.findViewById(R.id.taskdate);
            layouthandler.status=row.findViewById(R.id.taskstatus);


            layouthandler.comptype=row.findViewById(R.id.comptype11);
            layouthandler.startdate=row.findViewById(R.id.startdate11);
            layouthandler.custname=row.findViewById(R.id.custname11);
            layouthandler.custaddress=row.findViewById(R.id.custaddre11);
            layouthandler.remarks=row.findViewById(R.id.remarks11);



            layouthandler.request=row.findViewById(R.id.SEhistorylist);


            row.setTag(layouthandler);
        }
        else
        {
            // Recycled row: all seven text fields are overwritten below, so no stale values from
            // an earlier item remain.
            layouthandler=(Layouthandler)row.getTag();
        }
        historyprovider resultsprovider=(historyprovider)getItem(position);
        // The "taskdate" view shows the end date, while the start date goes to its own field.
        layouthandler.date.setText(resultsprovider.getEndate());
        layouthandler.status.setText(resultsprovider.getStatus());
        layouthandler.startdate.setText(resultsprovider.getSdate());
        layouthandler.custname.setText(resultsprovider.getCustname());
        layouthandler.custaddress.setText(resultsprovider.getCustaddress());
        layouthandler.remarks.setText(resultsprovider.getRemarks());
        layouthandler.comptype.setText(resultsprovider.getComptype());

        return row;
    }

    static class Layouthandler
    {
        TextView date,status;
        CardView request;
        TextView comptype,startdate,custname,custaddress,remarks;
    }
}
