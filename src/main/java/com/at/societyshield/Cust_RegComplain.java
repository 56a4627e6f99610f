/*
 * Lets a customer file a complaint against one of their products. The customer picks a product and
 * a complaint type from two spinners, enters a description and picks a date, and the whole form is
 * sent to the complaint-add endpoint. onCreate fills both spinners from the server, passing the
 * stored phone and password as query parameters. Each spinner selection fetches its list again and
 * matches the chosen name against p3, keeping that row's p2 as the id in fpid or fctid. register
 * sends those ids, so it depends on the lookups having finished: until then both are null and go
 * out as the text "null". Success opens cust_splash.
 */
package com.at.societyshield;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cust_RegComplain extends AppCompatActivity {

    EditText  desc,date,name,type,status;
    Spinner cproduct,ctype;
    Button register;
    String umid,service_name;
    String pid,ctid;
    /**
     * fpid and fctid hold the ids of the chosen product and complaint type and are set only by the
     * selection lookups. pid and ctid hold the id of the last row scanned, which need not be the
     * chosen one.
     */
    String fpid,fctid;
    String cName,cDate,cDescription;
    /**
     * Holds the date shown in the date field. It starts at today and changes only through the
     * picker, which also opens on it.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private static final String TAG = Cust_RegComplain.class.getName();
    ProgressDialog pd;
    String namef,sttus,mobile,password;
    /**
     * producturl and ctypeurl are reassigned with query strings appended, both in onCreate and in
     * the selection listeners. url serves only as a base and is never reassigned.
     */
    String producturl = "https://backend.example/societyshield/res/wsproductlist.php";
    String ctypeurl="https://backend.example/societyshield/res/wscomplaintypelist.php";
    String url="https://backend.example/societyshield/res/wscomplainadd.php";
    /**
     * arrayList1 feeds the product spinner and arrayList2 the complaint-type spinner. Each gets
     * one name per reply row whose p1 is "1" and is never cleared.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();
    ArrayList<String> arrayList2 = new ArrayList<>();
    ImageView service;
    TextView feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust__reg_complain);

        cproduct=findViewById(R.id.customerproduct);
        ctype=findViewById(R.id.ctype);
        register=findViewById(R.id.btnRegComplain);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Register Complain");

        feedback=findViewById(R.id.tvFeedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Cust_RegComplain.this,Cust_Feedback.class);
                startActivity(intent);
            }
        });
        desc=findViewById(R.id.etDescription);
        date=findViewById(R.id.etDate);
        pd=new ProgressDialog(this);
        // Gives a four-digit year with zero-padded month and day. The date is sent to the server
        // as p6 in this same form.
        String myFormat = "yyyy-MM-dd";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        date.setText(sdf.format(myCalendar.getTime()));
        // The picker reports the month zero-based, the same base as Calendar.MONTH, so it is
        // stored unchanged. The field text is then rebuilt from the calendar.
        DatePickerDialog.OnDateSetListener date1 = (view, year, month, day) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            date.setText(sdf.format(myCalendar.getTime()));
        };
        // The picker opens on the calendar's current value, so reopening it shows the last chosen
        // day.
        date.setOnClickListener(v -> new DatePickerDialog(Cust_RegComplain.this, date1, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());
        register.setOnClickListener(view -> {
            register();

        });
        // Encoded because these values are pasted into query strings, not sent as form parameters.
        // For example, a "&" in the password becomes "%26" and cannot start a new parameter.
        SharedPreferences ms=getSharedPreferences("DATA",MODE_PRIVATE);
        mobile= Uri.encode(ms.getString("phone",""));
        password=Uri.encode(ms.getString("pwd",""));


        ctypeurl=ctypeurl+"?p1="+mobile+"&p2="+password;
        // Each row of the reply carries p1 as status, p2 as id and p3 as name. The adapter is
        // rebuilt after every added row, so the spinner holds all names once the loop ends.
        // Setting a non-empty adapter selects the first entry, which triggers the id lookup below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ctypeurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja=new JSONArray(response);
                    // A JSON error stops the loop at the failing row; names added before it stay
                    // in the spinner.
                    for(int i=0;i<ja.length();i++)   {
                        JSONObject jo=ja.getJSONObject(i);
                        String status=jo.getString("p1");
                        if(status.equals("1")) {
                            String csctname=jo.getString("p3");
                            Log.e("csctname",csctname);
                            arrayList2.add(csctname);
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Cust_RegComplain.this, android.R.layout.simple_spinner_dropdown_item,arrayList2);
                            ctype.setAdapter(arrayAdapter);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Error"+error.toString());
            }
        });
        // The two lists use separate queues and run independently, so either spinner may fill
        // first.
        RequestQueue q= Volley.newRequestQueue(Cust_RegComplain.this);
        q.add(stringRequest);
        producturl=producturl+"?p1="+mobile+"&p2="+password;
        // The product reply uses the same row layout: p1 status, p2 id, p3 name.
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, producturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja=new JSONArray(response);
                    for(int i=0;i<ja.length();i++)   {
                        JSONObject jo=ja.getJSONObject(i);
                        String status=jo.getString("p1");
                        if(status.equals("1")) {
                           String csproduct=jo.getString("p3");
                            arrayList1.add(csproduct);

                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Cust_RegComplain.this, android.R.layout.simple_spinner_dropdown_item,arrayList1);
                            cproduct.setAdapter(arrayAdapter);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Error"+error.toString());
            }
        });
        RequestQueue q1= Volley.newRequestQueue(Cust_RegComplain.this);
        q1.add(stringRequest1);

        // Look up the id of the selected product by its name
        cproduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The chosen name is the key. The product list is fetched again and scanned in
                // full, so if two products share a name, the last matching row wins.
                String cspro=parent.getItemAtPosition(i).toString();
                Log.e("cspro",cspro);
                producturl=producturl+"?p1="+mobile+"&p2="+password;
                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, producturl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray ja=new JSONArray(response);
                            for(int i=0;i<ja.length();i++)   {
                                JSONObject jo=ja.getJSONObject(i);
                                String status=jo.getString("p1");
                                if(status.equals("1")) {
                                    pid=jo.getString("p2");
                                    String csproname=jo.getString("p3");
                                    // When no row matches, fpid keeps whatever value it had
                                    // before.
                                    if(csproname.equals(cspro)){
                                        fpid=pid;
                                        Log.e("cspid",fpid);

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
                        Log.i(TAG,"Error"+error.toString());
                    }
                });
                // If the selection changes quickly, replies can arrive out of order. The last
                // reply that contains a match decides fpid.
                RequestQueue q1= Volley.newRequestQueue(Cust_RegComplain.this);
                q1.add(stringRequest1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Look up the id of the selected complaint type by its name
        ctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int j, long id) {
                // Same lookup for complaint types: the row whose p3 equals the chosen name gives
                // its p2 to fctid. The last match wins, and no match keeps the previous id.
                String ctypenm=parent.getItemAtPosition(j).toString();

                ctypeurl=ctypeurl+"?p1="+mobile+"&p2="+password;
                StringRequest stringRequest2 = new StringRequest(Request.Method.POST, ctypeurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray ja=new JSONArray(response);
                            for(int i=0;i<ja.length();i++)   {
                                JSONObject jo=ja.getJSONObject(i);
                                String status=jo.getString("p1");
                                if(status.equals("1")) {
                                    ctid=jo.getString("p2");
                                    String csname=jo.getString("p3");
                                    if(csname.equals(ctypenm)){
                                        fctid=ctid;
                                        Log.e("csctid",fctid);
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
                        Log.i(TAG,"Error"+error.toString());
                    }
                });
                RequestQueue q2= Volley.newRequestQueue(Cust_RegComplain.this);
                q2.add(stringRequest2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Stops with an inline error if the description or the date is empty. Otherwise it shows a
     * progress dialog and sends p1 phone, p2 password, p3 complaint-type id, p4 product id, p5
     * fixed at "0", p6 date and p7 the encoded description. Success, a non-"1" status, bad JSON
     * and a network error each dismiss the dialog.
     */
    private  void register(){

        cDescription= desc.getText().toString();
        cDate=date.getText().toString();

        // The checks run in field order and return at the first failure, so each tap flags only
        // one field.
        if(cDescription.isEmpty()) {
            desc.setError("Description is Compulsory");
            return;
        }
        if(cDate.isEmpty()) {
            date.setError("Date is Compulsory");
            return;
        }
        pd.setTitle("Add Complain");
        pd.setMessage("Please Wait, Your complain is being registered...");
        pd.show();
        // The credentials are read and encoded again here rather than reusing the values from
        // onCreate.
        SharedPreferences ms=getSharedPreferences("DATA",MODE_PRIVATE);
        mobile= Uri.encode(ms.getString("phone",""));
        password=Uri.encode(ms.getString("pwd",""));
        namef=ms.getString("NAME","");
        umid=ms.getString("UMID","");
        Log.e("cscomp",namef);
        // fctid and fpid are concatenated as they are and read "null" if their lookup has not
        // finished. The date needs no encoding because its format yields only digits and hyphens.
        String requestUrl=url+"?p1="+mobile+"&p2="+password+"&p3="+fctid+"&p4="+fpid+"&p5=0&p6="+cDate+"&p7="+Uri.encode(cDescription);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja=new JSONArray(response);
                    JSONObject jo=ja.getJSONObject(0);
                    String status=jo.getString("status");
                    Log.e("cscomp",status);
                    if(status.equals("1"))
                    {
                        pd.dismiss();
                        // This screen is not finished, so Back from cust_splash returns to the
                        // filled-in form.
                        Intent i=new Intent(getApplicationContext(),cust_splash.class);
                        startActivity(i);
                    }
                    else
                    {
                        pd.dismiss();
                        Toast.makeText(Cust_RegComplain.this,"We are sorry for inconvinience,please try again",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Error"+error.toString());
                pd.dismiss();
                Toast.makeText(Cust_RegComplain.this,"We are sorry for inconvinience,please try again",Toast.LENGTH_LONG).show();
            }
        });


        RequestQueue q= Volley.newRequestQueue(this);
        q.add(stringRequest);

    }

    /**
     * Builds a success dialog whose OKAY button opens Cust_Dashboard. The BUTTON_POSITIVE check
     * always holds, because the listener is attached only to the positive button.
     */
    private void showDialoug() {
        AlertDialog.Builder alertDbulider= new AlertDialog.Builder(this);
        alertDbulider.setMessage("Your Complain has been succesfully registerd,\nWe will get back to you very soon :)");
        alertDbulider.setTitle("Registered");
        alertDbulider.setIcon(R.drawable.done);
        alertDbulider.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent= new Intent(getApplicationContext(),Cust_Dashboard.class);
                    startActivity(intent);


                }

            }
        });
        alertDbulider.create();
        alertDbulider.show();
    }
}
