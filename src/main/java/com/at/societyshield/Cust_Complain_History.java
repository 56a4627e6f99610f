/*
 * Loads the customer's complaint history once, when the screen is created, using the phone and
 * password stored in the "DATA" preferences. Each reply element with p1 "1" becomes a
 * ComplainProvider added to a ComplainAdapter, which renders it in the ListView. Any other element
 * switches the screen to its no-data view. Each accepted element also writes its complaint id to
 * the "complainid" preferences, so after the loop that file holds the id of the last complaint
 * added.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cust_Complain_History extends AppCompatActivity{
    private static final String TAG =Cust_Complain_History.class.getCanonicalName();
    ListView lv;
    LinearLayout ly;
    ComplainAdapter ca;
    TextView tvnodata;
    String mobile,password;
    String url="https://backend.example/societyshield/res/wscomplaincustomerv2.php";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust__complain__history);
        lv = findViewById(R.id.comphistory);
        tvnodata=findViewById(R.id.tvnodata);
        ca=new ComplainAdapter(this,R.layout.custcomplainlist);
        lv.setAdapter(ca);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Complain history");

       // The credentials come from the "DATA" preference file and are URL-encoded before they go
       // into the query string.
       SharedPreferences sharedPreferences =getSharedPreferences("DATA", MODE_PRIVATE);
       mobile=Uri.encode(sharedPreferences.getString("phone",""));
       password=Uri.encode(sharedPreferences.getString("pwd",""));
       Log.e("cs","url=>"+url);
       // The url field itself is rewritten to include p1 and p2, so the log line above shows only
       // the base address.
       url=url+"?p1="+mobile+"&p2="+password;

        // Sent only from onCreate, so the list does not refresh when the user returns to an
        // activity that is still alive.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String p1=jsonObject.getString("p1");
                        Log.e("cstt",p1);

                        if(p1.equals("1"))
                        {
                            String p3=jsonObject.getString("p3");
                            String p5=jsonObject.getString("p5");
                            String p7 = jsonObject.getString("p7");
                            String p13 = jsonObject.getString("p13");
                            String sername = jsonObject.getString("seruname");

                            // Overwritten for every complaint row. commit writes synchronously,
                            // and the stored value ends as the p13 of the last row with p1 "1".
                            SharedPreferences sharedPreferences1 = getSharedPreferences("complainid", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences1.edit();
                            editor.putString("cscompid",p13);
                            editor.commit();
                            Log.e("cscompid",p13);

                            // Fields p3, p5, p7, p13 and "seruname" are passed to the constructor
                            // in that order. The adapter then reads them back through the getters.
                            ComplainProvider complainProvider = new ComplainProvider(p3, p5, p7,p13,sername);
                            ca.add(complainProvider);
                        }
                        else
                        {
                            // Any element without p1 "1" hides the whole list, even if earlier
                            // elements were already added.
                            tvnodata.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                            Toast.makeText(Cust_Complain_History.this, "No Data", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e) {
                    // Parse errors are only printed. Rows added before the failure stay visible
                    // and the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ly is never bound to a view in this screen
                if (ly != null) {
                    ly.setVisibility(View.GONE);
                }
                Toast.makeText(Cust_Complain_History.this,"We are sorry for inconvinience,please try again",Toast.LENGTH_LONG).show();
                Log.i(TAG, "Error" + error.toString());

            }
        });
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
