/*
 * Lets a logged-in user pick an item from a server list, see its amount, enter a quantity and post
 * that item against the complaint id passed in the launching intent. onCreate adds the stored
 * phone and password to the item-list URL and fills the spinner with entries whose "p1" is "1".
 * Choosing an entry fetches the same list again and copies the matching entry's "p2" into itmid
 * and its "p4" into the amount field. The submit button builds the add URL from these fields,
 * shows a progress dialog and opens SE_RequestDetails on status "1". Submit relies on a selection
 * having set itmid first; until then itmid is null and goes into the URL as the text "null".
 */
package com.at.societyshield;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SE_addextra extends AppCompatActivity {

    /**
     * ph1 and pwd1 hold the URL-encoded login values; itmid is written only by the selection
     * callback and read only by submit.
     */
    String ph1,pwd1,itmid;
    private static final String TAG = SE_addextra.class.getName();
    Spinner itemlist;
    EditText am,qt;
    ProgressDialog pd;
    /**
     * Backing list for the spinner; entries are only appended, never cleared.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();
    /**
     * Reassigned in onCreate with the query string appended, and the selection callback reuses
     * that full URL.
     */
    String iurl="https://backend.example/societyshield/res/wsitemselect.php";
    String additm="https://backend.example/societyshield/res/wscomplainitemadd.php";
    SharedPreferences sp;

    Button submit;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e_addextra);

        itemlist=findViewById(R.id.selectitem);
         am=findViewById(R.id.etextraamt);
         qt=findViewById(R.id.etquants);
        submit=findViewById(R.id.btnsubmitpro);
        pd = new ProgressDialog(SE_addextra.this);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Item List");


        //All my itemlist
        sp = getSharedPreferences("logindata",MODE_PRIVATE);

        // Uri.encode escapes characters such as & and = so the value cannot split the query
        // string; a missing key gives an empty string.
        ph1 = Uri.encode(sp.getString("phone",""));
        pwd1= Uri.encode(sp.getString("pwd",""));

        // For example, phone 98 and password ab give iurl?p1=98&p2=ab.
        iurl=iurl+"?p1="+ph1+"&p2="+pwd1;


        // POST with the parameters in the URL and no body; Volley calls the listeners on the main
        // thread, so they can update views directly.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, iurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //response from server
                try {
                    // Expects a JSON array of objects; a non-array reply or a missing key throws,
                    // and the exception is only printed, leaving whatever entries were added
                    // before it.
                    JSONArray ja = new JSONArray(response);
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jsonbj = ja.getJSONObject(i);

                        String status = jsonbj.getString("p1");
                        if (status.equals("1")) {

                            String pname = jsonbj.getString("p3");

                            arrayList1.add(pname);
                            // A new adapter is set for each accepted entry; because every adapter
                            // shares arrayList1, the last one set shows the whole list.
                            ArrayAdapter<String> arrayListbtn1 = new ArrayAdapter<String>(SE_addextra.this, android.R.layout.simple_spinner_dropdown_item, arrayList1);

                            itemlist.setAdapter(arrayListbtn1);


                        }

                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error" + error.toString());
            }
        });


        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);

        // Spinner also reports its first selection after an adapter is set, so the id and amount
        // can fill in for the first item without a user tap.
        itemlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String prname1 = parent.getItemAtPosition(position).toString();

                Log.e("cscomp",prname1);




                // Re-fetches the whole list and matches by name instead of keeping the ids from
                // the first request.
                StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, iurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //response from server
                        try {
                            JSONArray ja = new JSONArray(response);
                            for (int i = 0; i < ja.length(); i++) {

                                JSONObject jsonbj = ja.getJSONObject(i);

                                String status = jsonbj.getString("p1");
                                if (status.equals("1")) {

                                    String pname = jsonbj.getString("p3");
                                     // Matching is by display name, so with duplicate names the
                                     // last matching entry wins, since the loop keeps overwriting
                                     // itmid and the amount.
                                     if(pname.equals(prname1)){
                                         itmid=jsonbj.getString("p2");
                                         String amt=jsonbj.getString("p4");
                                         // Prefills the amount with the server value; the user can
                                         // still edit it before submitting.
                                         am.setText(amt);
                                         Log.e("csitmid",itmid);


                                    }




                                }

                            }




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error" + error.toString());
                    }
                });


                RequestQueue queue = Volley.newRequestQueue(SE_addextra.this);
                queue.add(request);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //on submit item
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setTitle("Adding your item...");
                pd.setMessage("Please wait your item is being added");
                pd.setCancelable(true);
                pd.show();

                // If the "cmdid" extra is absent, getStringExtra returns null and the text "null"
                // is sent as p3.
                String cid=getIntent().getStringExtra("cmdid");
                String quant=qt.getText().toString();
                String ampo=am.getText().toString();


                // ph1 and pwd1 are already encoded, while cid, itmid, quantity and amount go in as
                // they are; for example, cid 7, item 3, quantity 2 and amount 150 end in
                // &p3=7&p4=3&p5=2&p6=150.
                String addurl=additm+"?p1="+ph1+"&p2="+pwd1+"&p3="+cid+"&p4="+itmid+"&p5="+quant+"&p6="+ampo;
                // Masks the password value before logging.
                Log.e("csaddtm",addurl.replace("&p2="+pwd1,"&p2=***"));




                StringRequest submitr = new StringRequest(com.android.volley.Request.Method.POST, addurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //response from server
                        try {
                            JSONArray ja = new JSONArray(response);
                            // Only the first object's "status" is read.
                            JSONObject jsonbj = ja.getJSONObject(0);

                               String msg=jsonbj.getString("status");
                               Log.e("csaddtm",msg);

                            // Only "1" moves on to request details for the same complaint, under
                            // the extra "cmpdid"; any other status just closes the dialog with no
                            // message.
                            if (msg.equals("1")) {

                                Intent intent=new Intent(SE_addextra.this,SE_RequestDetails.class);
                                intent.putExtra("cmpdid",cid);
                                startActivity(intent);

                                pd.dismiss();

                            }else{

                                pd.dismiss();

                            }




                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The dialog is also closed on a parse failure so it does not stay on
                            // screen.
                            pd.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error" + error.toString());
                        pd.dismiss();
                        Toast.makeText(SE_addextra.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                    }
                });


                RequestQueue queue1 = Volley.newRequestQueue(SE_addextra.this);
                queue1.add(submitr);
            }
        });



    }
}
