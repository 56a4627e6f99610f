/*
 * Loads the logged-in user's complaint list from the server and lists only entries whose status is
 * "Completed", showing a spinner while waiting and a no-data text when nothing qualifies. onCreate
 * builds the URL from the stored phone and password and sends one POST with a 10-second timeout.
 * The response listener turns each accepted JSON object into a historyprovider and adds it to
 * historyadapter, which is already attached to the ListView. The string fields serve as per-row
 * scratch values that each object overwrites.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SE_history extends AppCompatActivity {

    private static final String TAG = SE_history.class.getName();

    ListView lv;
    /**
     * Overwritten for every JSON object; seid and compid are only logged.
     */
    String ph,pwd,details,ctype,address,name,date,sdate,seid,compid,stats;
    SpinKitView spin_kit;
    historyadapter ha;
    TextView tvnodata;
    String curl = "https://backend.example/societyshield/res/wscomplainlistv2.php";


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e_history);
        lv=findViewById(R.id.history);
        tvnodata=findViewById(R.id.tvnodata);
        // Attached before the request so rows appear as they are added.
        ha = new historyadapter(SE_history.this, R.layout.historylist);
        lv.setAdapter(ha);
        spin_kit=findViewById(R.id.spin_kit);

        //back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Records");

        // Stays visible until one of the two listeners hides it.
        spin_kit.setVisibility(View.VISIBLE);



        // these are my details.
        SharedPreferences loginsession = getSharedPreferences("logindata",MODE_PRIVATE);

        ph=Uri.encode(loginsession.getString("phone",""));
        pwd=Uri.encode(loginsession.getString("pwd",""));

        // For example, phone 98 and password ab give curl?p1=98&p2=ab.
        curl=curl+"?p1="+ph+"&p2="+pwd;

        // Masks the password value before logging.
        Log.e("cs","url=>"+curl.replace("&p2="+pwd,"&p2=***"));

//Volly string request
        StringRequest request = new StringRequest(Request.Method.POST, curl, new Response.Listener<String>() {
            @Override                                                //Response function
            public void onResponse(String response) {
                // Hidden before parsing so it also goes away when parsing fails.
                spin_kit.setVisibility(View.GONE);
                try {
                    JSONArray ja = new JSONArray(response);
                    // A missing key throws and ends the loop, keeping the rows added so far.
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jsonbj = ja.getJSONObject(i);
                        String status = jsonbj.getString("p1");


                        Log.e("cs12", status);

                        // Entries whose "p1" is not "1" are skipped without changing any
                        // visibility.
                        if (status.equals("1")) {
                            //I assigngeed the datatypes on the basisi of the response
                            sdate = jsonbj.getString("p3"); //service date
                            date = jsonbj.getString("p16");    //due
                            stats = jsonbj.getString("p17");   //completed/pending

                            Log.e("cssdt", sdate);
                            ctype = jsonbj.getString("p4"); //complaint type in details
                            address = jsonbj.getString("p6");   //address
                            name = jsonbj.getString("p9"); //name
                            details = jsonbj.getString("p2"); //details
                            seid = jsonbj.getString("p15");      //service engineer id
                            compid = jsonbj.getString("p14"); //company id
                            String remark=jsonbj.getString("p13"); // remarks


                            Log.e("csid", seid);

                            //comes only  completed  requests
                            if (stats.equals("Completed")) {
                                // Only an exact, case-sensitive "Completed" adds a row; this also
                                // shows the list and hides the no-data text.
                                historyprovider hp = new historyprovider(sdate, date, stats, ctype, name, address, details,remark);
                                ha.add(hp);

                                lv.setVisibility(View.VISIBLE); //list view visiblilty
                                //nodata text view is gone
                                tvnodata.setVisibility(View.GONE);
                            } else {
                                Log.e("cs12", "in else");
                                // Shows the no-data text only while no row has been added; a later
                                // completed entry hides it again. An empty array runs neither
                                // branch, so the text keeps its layout visibility.
                                if (ha.getCount() == 0) tvnodata.setVisibility(View.VISIBLE);   //if no data then text view


                            }
                           }
                      }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("cs12", "JSONException" + e.getMessage());
                    Log.e("cs12", "JSONException" + e.toString());

                }

            }

        }, new Response.ErrorListener() {      //error response
            @Override
            public void onErrorResponse(VolleyError error) {
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(SE_history.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();

                Log.e("cs12", "Error" + error.toString());
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        // The 10000 ms initial timeout combines with Volley's default retry count and backoff
        // multiplier, and it must be set before the request is queued.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);



    }
}
