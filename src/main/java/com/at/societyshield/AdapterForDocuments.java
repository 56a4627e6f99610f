/*
 * Binds a list of documents to RecyclerView rows that show each document's name, with a download
 * icon that passes the item's URL to the system DownloadManager. Two list references are kept:
 * getDataAdapter is the full list and mFilteredList is the displayed one. Both point to the same
 * list until the name filter builds a narrower copy, and every position-based method works on the
 * displayed list. Tapping a row stores its id under memberid in the "Preference" preferences. The
 * inner AsyncTask sends an address-delete GET request and, on success, removes the row at pos from
 * the displayed list.
 */
package com.at.societyshield;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForDocuments  extends RecyclerView.Adapter<AdapterForDocuments.ViewHolder> implements Filterable {
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    Context context;
    /**
     * pos is the row removeAt drops after a successful delete, so it must be set before the delete
     * task runs.
     */
    int selected_position,pos;
    List<GetSetDocument> getDataAdapter;
    Activity activity;
    List<GetSetDocument> mFilteredList;
    boolean showingFirst;
    /**
     * adrsid is sent as p3 by the delete task and must be set before that task executes.
     */
    String adrsid,cat;
    public static final String PREFS_NAME = "Preference";

    /**
     * Both references share dataAdapter, so until a filter runs, a change made through either one
     * changes the same list.
     */
    public AdapterForDocuments(List<GetSetDocument> dataAdapter, Context context, Activity activity) {
        super();
        this.getDataAdapter = dataAdapter;
        this.context = context;
        this.activity = activity;
       mFilteredList=dataAdapter;
        Log.e("cs","adapter for docs=>"+ mFilteredList.size());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sublayout_for_documents, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Replacing both references also drops any active filter, because the displayed list becomes
     * the new full list; the whole view is then redrawn.
     */
    public void setlist(final List<GetSetDocument> dataAdapter){
        this.getDataAdapter=dataAdapter;
        mFilteredList=dataAdapter;
        Log.e("cs","set list 111=>"+getDataAdapter.size());

        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // i indexes the displayed list, so while a filter is active it is a position within the
        // filtered results.
        final GetSetDocument getDataAdapter1 =mFilteredList.get(i);
        Log.e("cs","getDataAdapter1.getDname()=>"+getDataAdapter1.getDname());

        // The holder keeps copies of the id, name and URL so its click listeners act on the item
        // it is currently bound to after recycling.
        viewHolder.tid=getDataAdapter1.getDid();
        viewHolder.tname=getDataAdapter1.getDname();
        viewHolder.timgurl=getDataAdapter1.getSurl();
        viewHolder.tvdname.setText(getDataAdapter1.getDname());
        Log.e("cs","getDataAdapter1.getDname()=>"+getDataAdapter1.getDname());
        Log.e("cs","getDataAdapter1.getSurl()=>"+getDataAdapter1.getSurl());

        // ext is everything from the URL's last dot, e.g. "files/report.pdf" gives ".pdf"; the URL
        // must contain a dot or substring receives -1 and throws.
        final String ext = getDataAdapter1.getSurl().substring(getDataAdapter1.getSurl().lastIndexOf("."));

        viewHolder.ivdwnsee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                // The URL is read from the holder when the icon is clicked, so a recycled holder
                // downloads its current item.
                Uri uri = Uri.parse(viewHolder.timgurl);
                DownloadManager.Request request  = new DownloadManager.Request(uri);
                // The millisecond timestamp keeps notification titles distinct when the same
                // document is downloaded more than once.
                request.setTitle("Doc_"+viewHolder.tname+"_"+Calendar.getInstance().getTimeInMillis()+ext);
                request.setMimeType("*/*");
                request.allowScanningByMediaScanner();
                request.setAllowedOverMetered(true);
                Log.e("cs","filepath=>"+context.getFilesDir().getPath());
                // The saved file goes to the app's external Downloads folder and is named after
                // the URL's last path segment, so the title's timestamp does not reach the file
                // name.
                request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),uri.getLastPathSegment())));
                request.setDescription("Downloading File...");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);  // enqueue puts the download request in the queue.
            }
        });


    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the query and the names are lower-cased, so matching ignores case; e.g.
                // "byl" matches "Bylaws".
                String charString = constraint.toString().toLowerCase();
                // An empty query restores the full list by reference rather than by copy.
                if (charString.isEmpty()) {
                    mFilteredList = getDataAdapter;
                } else {
                    // A fresh list leaves the full list intact, and matches keep their original
                    // order.
                    mFilteredList = new ArrayList<>();
                    for(GetSetDocument list:getDataAdapter) {
                        if (list.getDname().toLowerCase().contains(charString)) {
                            mFilteredList.add(list);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on a worker thread and has already assigned mFilteredList;
                // this assignment on the main thread is followed by the full refresh.
                mFilteredList = (ArrayList<GetSetDocument>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        String tid,tname,tdesc,timgurl;

        TextView tvdname;
        ImageView ivdwnsee;

        public ViewHolder(final View itemView) {
            super(itemView);


            ivdwnsee=itemView.findViewById(R.id.ivdwnsee);
            tvdname=itemView.findViewById(R.id.tvdname);

            Log.e("cs","width =>"+ itemView.getWidth());
            Log.e("cs","height =>"+ itemView.getHeight());


             itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The row is disabled before the id is saved, so later taps on it have no
                     // effect.
                     itemView.setEnabled(false);

                     SharedPreferences pref = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                     SharedPreferences.Editor editor = pref.edit();
                     pref.getString("fromcart","0");

                     // apply writes in the background; the stored id is the one from this holder's
                     // latest bind.
                     editor.putString("memberid", tid).apply();



                 }
             });
        }}

    /**
     * Removes from the displayed list, which is also the full list when no filter is active. The
     * range notice rebinds the rows after position so their stored indexes stay current.
     */
    public void removeAt(int position) {
        mFilteredList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mFilteredList.size());
    }

    /**
     * Runs the delete request off the main thread and reports the result on it; adrsid and pos
     * must be set on the adapter before execute.
     */
    public class deleteadrs extends AsyncTask<String, Void, String> {
        String par3, par4;

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            SharedPreferences pref = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            pref.edit();

            // These credentials come from the "Preference" store, not from "DATA"; only spaces are
            // escaped, as %20, and adrsid is appended as it is.
            String par1 = pref.getString("mobile", "0");
            String par2 = pref.getString("password", "123456");

            String address_url = "https://addresses.example/res/addressdelete.php?p1=" + par1.replace(" ", "%20") + "&p2=" + par2.replace(" ", "%20")+"&p3="+adrsid;

            Log.e("cs", "splash address delete request for " + adrsid);

            InputStream inputStream = null;

            try {
                URL url = new URL(address_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                inputStream = urlConnection.getInputStream();



                if (inputStream == null) {
                    return result;
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result += line;
                }


            } catch (Exception e) {
                // Any failure, including an HTTP error status that makes getInputStream throw, is
                // logged, and whatever was read so far is returned, possibly an empty string.
                e.printStackTrace();
                Log.e("cs", "splash Exception " + e.getMessage());
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("cs", "result json->" + result);
            // doInBackground returns an empty string rather than null on failure, so that case
            // goes on to the parser, whose JSONException is logged below.
            if (result == null) {
                return;
            } else {
                try {
                    // Expects an object with an "item" array; an element whose p1 is "1" means
                    // success, otherwise its p2 text is shown as a toast.
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray array = jsonObject.getJSONArray("item");
                    for (int x = 0; x < array.length(); x++) {
                        JSONObject jsonObject1 = array.getJSONObject(x);
                        String p1 = jsonObject1.get("p1").toString();
                        Log.e("cs", "result->" + p1);

                        if (p1.equals("1")) {
                            Toast.makeText(context, "Address Deleted", Toast.LENGTH_SHORT).show();
                            // removeAt runs once for each successful element, so a response with
                            // two such elements removes two rows.
                            removeAt(pos);
                        } else {
                            Toast.makeText(context, jsonObject1.get("p2").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("cs", "result Jsonexception->" + e.getMessage());
                }

            }
        }
    }
    private  static int lastCheckedPos;
    private static CheckBox lastChecked;

}
