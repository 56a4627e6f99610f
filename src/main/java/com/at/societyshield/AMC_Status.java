/*
 * Shows a member's AMC status screen by sending three POST requests with Volley, each carrying the
 * phone and password stored in the "DATA" preferences as the p1 and p2 query parameters. The first
 * request fills the product spinner with the p3 name of each row whose p1 is "1". Choosing a
 * spinner item sends the same product request again and records the matching row's p2 as ctid. The
 * third request reads the AMC list and, for rows marked active, reveals the from-date and to-date
 * layouts and fills in their text.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMC_Status extends AppCompatActivity {
    Spinner product;
    TextView status,frmdt,endt;
    String ctid,mobile,password,pid;
    /**
     * Spinner entries, appended in response order by the first product request and never cleared
     * here.
     */
    ArrayList<String> arrayList1  = new ArrayList<>();
    /**
     * Base address only until onCreate appends the query; the spinner listener then reuses the
     * extended value.
     */
    String producturl ="https://complaints.example/complainapp/wsproductlist.php" ;
    LinearLayout fdt,edt;
    String amcurl ="https://backend.example/societyshield/res/wsamclist.php" ;
    private static final String TAG = AMC_Status.class.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_m_c__status);
        product=findViewById(R.id.amcproduct);
        status=findViewById(R.id.amcstatus);
        frmdt=findViewById(R.id.amcfromdate);
        endt=findViewById(R.id.amctodate);
        fdt=findViewById(R.id.frmdate);
        edt=findViewById(R.id.endate);
        SharedPreferences sp2 =getSharedPreferences("DATA",MODE_PRIVATE);
        // Uri.encode escapes characters such as spaces, '&' or '=' so the stored values cannot
        // split the query string.
        mobile=Uri.encode(sp2.getString("phone", ""));
        password=Uri.encode(sp2.getString("pwd", ""));

        // The field itself is reassigned because the selection listener below posts to producturl
        // and needs the query already in place.
        producturl = producturl + "?p1=" + mobile + "&p2=" + password;

                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, producturl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a top-level JSON array; any other body throws JSONException,
                            // which is only printed, leaving the spinner empty.
                            JSONArray array = new JSONArray(response);
                            for(int i=0;i<array.length();i++){
                                JSONObject object= array.getJSONObject(i);

                                // Rows whose p1 is not "1" are skipped without notice.
                                if(object.getString("p1").equals("1")){
                                    String name= object.getString("p3");
                                    arrayList1.add(name);
                                    //Here I am appending the product name to the spinner list//

                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AMC_Status.this, android.R.layout.simple_spinner_dropdown_item, arrayList1);
                                    // A new adapter is built and set for each kept row, so after
                                    // the loop the spinner shows every collected name; once an
                                    // adapter is set, the selection listener below can fire for
                                    // the first item.
                                    product.setAdapter(arrayAdapter);

                                }

                            }
                        }
                        catch(JSONException e){
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG,"Error"+error.toString());
                    }
                });

                // Each request in this activity creates its own Volley queue rather than sharing
                // one.
                RequestQueue requestQueue1 = Volley.newRequestQueue(AMC_Status.this);
                requestQueue1.add(stringRequest1);



                // The spinner holds only names, so each selection fetches the full product list
                // again to map the chosen name back to its id.
                product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Declared final so the anonymous response listener can compare rows
                        // against it.
                        final String prname=parent.getItemAtPosition(position).toString();
                        Log.e("cspro", prname);

                        // producturl already carries the credentials from onCreate
                        StringRequest stringRequest4 = new StringRequest(Request.Method.POST, producturl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray array = new JSONArray(response);
                                    for(int i=0;i<array.length();i++){
                                        JSONObject object= array.getJSONObject(i);

                                        if(object.getString("p1").equals("1")){


                                            // pid is overwritten for every row with p1 "1", so it
                                            // ends as the last such row's id; e.g. rows (4,"Fan")
                                            // and (7,"Light") with "Fan" selected leave pid 7 and
                                            // ctid 4.
                                            pid= object.getString("p2");

                                            // The name match is exact and case-sensitive; if two
                                            // rows share a name, the later row's id is kept in
                                            // ctid.
                                            if(object.getString("p3").equals(prname)){
                                                ctid=pid;
                                                Log.e("cspid", ctid );

                                            }
                                        }
                                    }
                                }
                                catch(JSONException e){
                                    e.printStackTrace();

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i(TAG,"Error"+error.toString());
                            }
                        });

                        RequestQueue requestQueue4 = Volley.newRequestQueue(AMC_Status.this);
                        requestQueue4.add(stringRequest4);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });








        // The same encoded credentials are appended once to the AMC address.
        amcurl = amcurl + "?p1=" + mobile + "&p2=" + password;

        StringRequest stringRequest4 = new StringRequest(Request.Method.POST, amcurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for(int i=0;i<array.length();i++){
                        JSONObject object= array.getJSONObject(i);

                        if(object.getString("p1").equals("1")){

                            // p3 holds the status, p4 the start date and p5 the end date; this
                            // local edt hides the layout field of the same name, hence the
                            // qualified AMC_Status.this.edt below.
                            String stat=object.getString("p3");
                            String sdt=object.getString("p4");
                            String edt=object.getString("p5");
                            // Only the exact string "Active" reveals the dates; if several rows
                            // are active, the last one's dates stay on screen.
                            if (stat.equals("Active")){

                                fdt.setVisibility(View.VISIBLE);
                                AMC_Status.this.edt.setVisibility(View.VISIBLE);
                                frmdt.setText(sdt);
                                endt.setText(edt);
                            }









                        }
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                    // Unlike the product requests, a parse failure here also asks the user to try
                    // again.
                    Toast.makeText(AMC_Status.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, so the date rows keep the visibility
                // the layout gives them.
                Log.i(TAG,"Error"+error.toString());
            }
        });

        RequestQueue requestQueue4 = Volley.newRequestQueue(AMC_Status.this);
        requestQueue4.add(stringRequest4);


    }
}
