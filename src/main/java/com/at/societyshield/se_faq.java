/*
 * Shows a list of problem and solution pairs fetched from the server. onCreate appends the stored
 * phone and password to the request URL and posts it with Volley. For each returned row whose p1
 * is "1", it adds a solutionprovider built from p3 and p4 to pr and binds the RecyclerView to a
 * solutionadapter over that list. A JSON parsing error and a network error both show the same
 * apology toast.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class se_faq extends AppCompatActivity {
    TextView sols;
    Spinner probs;
    ArrayList<String> arrayList2 = new ArrayList<>();

    RecyclerView solslist;
    /**
     * Rows shown by the list. The adapter reads this list directly, so the rows added here are
     * what it displays.
     */
    ArrayList<solutionprovider> pr = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
     /**
      * After onCreate appends the query, this field holds the full request URL rather than the
      * bare endpoint.
      */
     String prcn="https://api.example/societyshield/res/wssolutionlist.php";
     String ph,pwd,solved;
     private static final String TAG = se_faq.class.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_faq);
        probs=findViewById(R.id.sprob);
        sols=findViewById(R.id.standsolutions);
        solslist=findViewById(R.id.faqs);
        // The list does not scroll on its own inside its parent, and its size may change as rows
        // are added.
        solslist.setNestedScrollingEnabled(false);
        solslist.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);

        //add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("FAQ's");
        SharedPreferences shr = getSharedPreferences("logindata",MODE_PRIVATE);
        ph  = Uri.encode(shr.getString("phone", ""));
        // The credentials are URL-encoded because they are concatenated directly into the query
        // string.
        pwd  = Uri.encode(shr.getString("pwd",""));
        prcn=prcn+"?p1="+ph
                + "&p2="+pwd;
        StringRequest request = new StringRequest(Request.Method.POST,prcn,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        try {
                            JSONArray array = new JSONArray(response);

                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                String sts=product.getString("p1");
                                Log.e("csitemlists",sts);
                                // Each accepted row creates a new adapter over the same pr list
                                // and sets it again, so the last one shows every row. If parsing
                                // fails partway through, the rows added before the failure stay on
                                // screen.
                                if(sts.equals("1"))
                                {
                                    Log.e("csfaq",sts);
                                    String problems = product.getString("p3");
                                    String solutionsl = product.getString("p4");
                                    pr.add(new solutionprovider(problems,solutionsl));
                                    adapter = new solutionadapter(pr,se_faq.this);
                                    solslist.setLayoutManager(layoutManager);
                                    solslist.setAdapter(adapter);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(se_faq.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(se_faq.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_faq.this);
        rQueue.add(request);
    }



}
