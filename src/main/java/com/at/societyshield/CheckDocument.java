/*
 * Shows the documents the server lists for the logged-in user and lets them accept or reject them,
 * then records that decision. onCreate binds the views and reads the URL-encoded phone and
 * password plus the stored approval state from the "logindata" preferences. onResume attaches an
 * adapter over the shared list, starts getdocumentlist, and shows either the Accept/Reject button
 * row or the saved decision. A button click stores the choice in docstatus and calls setstatus. On
 * a success reply, setstatus saves the choice locally and either opens the dashboard with a
 * cleared back stack or closes the screen.
 */
package com.at.societyshield;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDocument extends AppCompatActivity {
    RecyclerView recyclerView;
    Button button2,button;
    TextView textViewstat,textViewnodata;
    ImageView imageView;
    String url="https://backend.example/societyshield/res/documentlist.php";
    String urlsetstatus="https://backend.example/societyshield/res/updatedocumentstatus.php";
    /**
     * ph1 and pwd1 are sent as the p1 and p2 query parameters of both requests. udocumentapproval
     * is read once, in onCreate, and decides in onResume which controls are visible.
     */
    String ph1,pwd1,udocumentapproval;
    SharedPreferences sp;
    List<GetSetDocument> getSetDocumentList;
    AdapterForDocuments adapterForDocuments;
    /**
     * Set by a button click just before setstatus runs; the response listener reads it again later
     * for the toast, the saved preference and the navigation choice.
     */
    String docstatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_document);
        getSupportActionBar().setTitle("Document List");

        recyclerView=findViewById(R.id.recyclerView);
        button2=findViewById(R.id.button2);
        button=findViewById(R.id.button);
        textViewstat=findViewById(R.id.textViewstat);
        textViewnodata=findViewById(R.id.textViewnodata);

        sp=getSharedPreferences("logindata",MODE_PRIVATE);
        // Uri.encode keeps characters such as "&" or "=" in the stored values from breaking the
        // query string, e.g. "a&b" is sent as "a%26b".
        ph1=Uri.encode(sp.getString("phone",""));
        pwd1=Uri.encode(sp.getString("pwd",""));
        udocumentapproval=sp.getString("udocumentapproval","");

        String fromdoc=getIntent().getStringExtra("fromdoc");
        // The launching intent must carry a "fromdoc" extra; the up arrow is hidden only when it
        // equals "1".
        getSupportActionBar().setDisplayHomeAsUpEnabled(!fromdoc.equals("1"));

        // Created once and shared by reference with every adapter; getdocumentlist clears it and
        // refills it in place.
        getSetDocumentList=new ArrayList<>();
    }

    protected void onResume()
    {
        super.onResume();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterForDocuments=new AdapterForDocuments(getSetDocumentList,getApplicationContext(),this);
        recyclerView.setAdapter(adapterForDocuments);
        // Runs on every resume, so coming back to this screen reloads the list from the server.
        getdocumentlist();

        // A decision already made ("Accepted" or "Rejected") hides the button row and shows it as
        // text. Any other value, including the empty default, shows the buttons instead.
        if(udocumentapproval.equals("Accepted")||udocumentapproval.equals("Rejected")) {
            LinearLayout linearLayout=findViewById(R.id.linearLayout);
            linearLayout.setVisibility(View.GONE);
            textViewstat.setVisibility(View.VISIBLE);
            textViewstat.setText("Your current document status is :"+udocumentapproval);
        }
        else
        {
            LinearLayout linearLayout=findViewById(R.id.linearLayout);
            linearLayout.setVisibility(View.VISIBLE);
            textViewstat.setVisibility(View.GONE);
        }
        // Listeners are attached again on each resume and replace the earlier ones, so each button
        // holds one listener.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                docstatus="Rejected";
                setstatus();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                docstatus="Accepted";
                setstatus();
            }
        });
    }

    public void getdocumentlist()
    {
        // Cleared before the request is sent so that a reload does not append duplicates to the
        // rows already held.
        getSetDocumentList.clear();
        String requestUrl=url+"?p1="+ph1+"&p2="+pwd1;
        Log.e("csfeed",""+url);

        // Volley delivers this callback on the main thread, which lets it update the list views
        // directly.
        final StringRequest documentListRequest = new StringRequest(Request.Method.POST,requestUrl,new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {

                try {
                    JSONArray jsonArray=new JSONArray(data);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String P1 = jsonObject.getString("p1");

                        // Elements with p1 "1" are document rows whose p3, p4 and p5 become the
                        // id, the name and the URL. Every other element shows its own "No
                        // Documents" toast, so a reply such as [{"p1":"0"}] yields that toast and
                        // an empty list.
                        if(P1.equals("1"))
                        {
                            GetSetDocument getSetDocument=new GetSetDocument();
                            getSetDocument.setDid(jsonObject.getString("p3"));
                            getSetDocument.setDname(jsonObject.getString("p4"));
                            getSetDocument.setSurl(jsonObject.getString("p5"));
                            getSetDocumentList.add(getSetDocument);
                        }

                        else
                        {
                            Toast.makeText(CheckDocument.this, "No Documents", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CheckDocument.this, "There was some problem. Please try after some time.", Toast.LENGTH_SHORT).show();
                }

                // With at least one row, a fresh adapter is attached and the no-data text is
                // hidden. With none, the no-data text is shown.
                if(getSetDocumentList.size()>0)
                {
                    adapterForDocuments=new AdapterForDocuments(getSetDocumentList,getApplicationContext(),CheckDocument.this);
                    recyclerView.setAdapter(adapterForDocuments);
                    adapterForDocuments.setlist(getSetDocumentList);
                    textViewnodata.setVisibility(View.GONE);
                }
                else
                {
                    textViewnodata.setVisibility(View.VISIBLE);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("cs","Error"+error.toString());
                Toast.makeText(CheckDocument.this, "There was some problem. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue1 = Volley.newRequestQueue(CheckDocument.this);
        requestQueue1.add(documentListRequest);
    }

    public void setstatus()
    {
        // p3 carries docstatus, which the buttons set to either "Accepted" or "Rejected".
        String requestUrl=urlsetstatus+"?p1="+ph1+"&p2="+pwd1+"&p3="+docstatus;
        Log.e("csfeed",""+urlsetstatus);

        final StringRequest statusRequest = new StringRequest(Request.Method.GET, requestUrl,new Response.Listener<String>() {
            @Override
            public void onResponse(String data)
            {
                try {
                    JSONArray jsonArray=new JSONArray(data);
                    // Only the first element of the reply is checked. An empty array makes
                    // getJSONObject throw, which falls into the generic error toast.
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    String p1=jsonObject.getString("p1");
                    if(p1.equals("1"))
                    {
                        Toast.makeText(CheckDocument.this, "Document Status updated to "+docstatus, Toast.LENGTH_LONG).show();
                        // Written under the same key onCreate reads, so the screen shows the
                        // status text instead of the buttons the next time it is created.
                        sp.edit().putString("udocumentapproval",docstatus).apply();
                        if(docstatus.equals("Accepted"))
                        {
                            Intent intent=new Intent(CheckDocument.this,Cust_Dashboard.class);
                            // These flags start the dashboard in a new, cleared task, so Back from
                            // there cannot return to this screen. A rejection only closes this
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            finish();
                        }
                    }
                    else
                    {
                        Toast.makeText(CheckDocument.this, "Status not updated.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(CheckDocument.this, "There was some problem. Please try after some time.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("cs","Error"+error.toString());
                Toast.makeText(CheckDocument.this, "There was some problem. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue1 = Volley.newRequestQueue(CheckDocument.this);
        requestQueue1.add(statusRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up arrow) item simply closes the screen, then the call goes on to the
        // superclass.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
