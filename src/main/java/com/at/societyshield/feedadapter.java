/*
 * Fills a list view with feedback rows, each showing a date, remarks text and two read-only rating
 * bars taken from a feedprovider. Each added item is also copied into a local list, and getCount
 * and getItem read only that list, so the local list decides which rows exist. Row views are
 * inflated once, and their child views are cached in a Layouthandler stored as the view's tag for
 * reuse.
 */
package com.at.societyshield;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class feedadapter extends ArrayAdapter
{
    List list=new ArrayList();

    public feedadapter(Context context, int resource) {
        super(context, resource);
    }

    public void add(Object object)
    {
        super.add(object);
        list.add(object);
    }
    /**
     * Empties the local list and redraws with zero rows; the superclass's own item store is left
     * as it is.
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
        // A null convertView means there is no row to recycle; otherwise the cached holder avoids
        // repeated findViewById calls.
        if(row==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.feedlist,parent,false);
            layouthandler=new Layouthandler();

            layouthandler.date=row.findViewById(R.id.feedate);
            layouthandler.remarks=row.findViewById(R.id.feedremarks);
            layouthandler.skills=row.findViewById(R.id.feedskills);
            layouthandler.behaviour=row.findViewById(R.id.feedbehaviour);

            row.setTag(layouthandler);
        }
        else
        {
            layouthandler=(Layouthandler)row.getTag();
        }
        feedprovider resultsprovider=(feedprovider)getItem(position);
        layouthandler.date.setText(resultsprovider.getDate());
        layouthandler.remarks.setText(resultsprovider.getRemarks());
        // Disabled and non-clickable, so the stars only display the stored scores and cannot be
        // changed by touch.
        layouthandler.skills.setEnabled(false);
        layouthandler.skills.setClickable(false);
        layouthandler.behaviour.setEnabled(false);
        layouthandler.behaviour.setClickable(false);
        layouthandler.skills.setRating(resultsprovider.getSkills());
        layouthandler.behaviour.setRating(resultsprovider.getBehaviour());

        return row;
    }

    static class Layouthandler
    {
        TextView date,remarks;
        RatingBar skills,behaviour;
    }
}
