/*
 * Lists the engineer's open tasks and lets the engineer open one. add writes each item both to the
 * ArrayAdapter and to the local list, and getCount and getItem answer from that list. getView
 * fills a new or recycled row from the RequestProvider at its position. It also attaches a click
 * handler that saves the complaint id to "logindata" before starting SE_RequestDetails.
 */
package com.at.societyshield;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for the engineer's open tasks (RequestProvider). Tapping a row stores its complaint
 * id in "logindata" as cmpmid, cmpdid and displayid, which SE_RequestDetails and Itemdialog read.
 */
public class RequestAdapter extends ArrayAdapter
{
    /**
     * Holds the RequestProvider objects that getCount and getItem read, so the rows shown follow
     * this list.
     */
    List list=new ArrayList();

    public RequestAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void add(Object object)
    {
        super.add(object);
        list.add(object);
    }

    public void clean()
    {
        // Only the local list is cleared here. notifyDataSetChanged then redraws the view with a
        // count of zero.
        list.clear();
        notifyDataSetChanged();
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
        View row=convertView;
        Layouthandler layouthandler;
        // A null convertView means there is no row to recycle. A row is inflated, its five
        // TextViews are looked up once and the holder is stored as the row's tag. Recycled rows
        // reuse that holder without new lookups.
        if(row==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.requestlist,parent,false);
            layouthandler=new Layouthandler();
            layouthandler.id=row.findViewById(R.id.reqid);
            layouthandler.name=row.findViewById(R.id.reqname);
            layouthandler.date=row.findViewById(R.id.reqdate);
            layouthandler.status=row.findViewById(R.id.reqstatus);
            layouthandler.location=row.findViewById(R.id.reqlocation);
            row.setTag(layouthandler);
        }
        else
        {
            layouthandler=(Layouthandler)row.getTag();
        }
        final RequestProvider requestProvider=(RequestProvider)getItem(position);
        layouthandler.id.setText(requestProvider.getCmpid());
        layouthandler.name.setText(requestProvider.getCustname());
        layouthandler.date.setText(requestProvider.getDate());
        layouthandler.status.setText(requestProvider.getStatus());
        layouthandler.location.setText(requestProvider.getLocation());

        // The listener is set on every bind and replaces any earlier one. A recycled row therefore
        // opens the task it now shows, not the one it held before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor=getContext().getSharedPreferences("logindata",Context.MODE_PRIVATE).edit();
                editor.putString("cmpmid",requestProvider.getCmpid());
                editor.putString("cmpdid",requestProvider.getCmpid());
                editor.putString("displayid",requestProvider.getCmpid());
                // apply writes to disk in the background but updates the in-memory preferences at
                // once. The screen started next can read the three keys right away.
                editor.apply();
                getContext().startActivity(new Intent(getContext(),SE_RequestDetails.class));
            }
        });
        return row;
    }

    static class Layouthandler
    {
        TextView id,name,date,status,location;
    }
}
