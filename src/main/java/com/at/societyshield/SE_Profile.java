/*
 * Shows the signed-in user's profile and links to related screens. It first fills the name, email,
 * phone and address from the "logindata" preferences. Each time the screen resumes, it posts the
 * stored phone and password to the login endpoint and replaces the name, email and address with
 * the server's values. Meanwhile the "process" layout stays visible. Sign-out wipes those
 * preferences and restarts at the login screen with an empty back stack.
 */
package com.at.societyshield;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SE_Profile extends AppCompatActivity {
    TextView name,email,phone,address;
    LinearLayout chp,hist,rates,stands,fb;
    Button cp,so;
    /**
     * Cached copies of the "logindata" values. ph and pwd are later sent as the request parameters
     * in loadData.
     */
    String nme, ph, emailid, addres,pwd;
    /**
     * Set in onCreate and read again in onResume, which always runs after onCreate, so it is never
     * null there.
     */
    SharedPreferences ss;
    ImageView edipro;
    private static final String TAG = SE_Profile.class.getCanonicalName();
    String url ="https://societyshield.example/societyshield/res/wslogin.php";
    /**
     * ly is the progress layout: shown in onCreate and hidden by every response or error branch of
     * loadData.
     */
    LinearLayout ly,cpz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e__profile);

        name=findViewById(R.id.profilename);
        email=findViewById(R.id.profilemail);
        phone=findViewById(R.id.profilenumber);
        address=findViewById(R.id.profileaddress);
        edipro=findViewById(R.id.editprofile);
        rates=findViewById(R.id.ratings);
        stands=findViewById(R.id.stdsols);
        chp=findViewById(R.id.pwd);
        cp=findViewById(R.id.cpbutnse);
        so=findViewById(R.id.signoutse);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Profile");

        rates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SE_Profile.this,SE_Ratings.class);
                startActivity(intent);
            }
        });

        stands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SE_Profile.this,se_faq.class);
                startActivity(intent);
            }
        });
        chp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SE_Profile.this,SE_ChangePassword.class);
                startActivity(intent);
            }
        });
        // This button opens the same password screen as the chp row above.
        cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SE_Profile.this, SE_ChangePassword.class);
                startActivity(intent);
            }
        });
        so.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SE_Profile.this, Login.class);
                // Clears every key in "logindata", so later screens find empty strings for phone,
                // pwd and the rest; apply writes to disk in the background.
                SharedPreferences.Editor editor = getSharedPreferences("logindata", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
                // NEW_TASK with CLEAR_TASK drops all earlier activities, so pressing back from
                // Login cannot return to this profile.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // A key that was never stored reads back as "", so the fields show blank and the request
        // below sends empty p1/p2.
        ss = getSharedPreferences("logindata", MODE_PRIVATE);
        ph = ss.getString("phone", "");
        nme = ss.getString("name1", "");
        emailid = ss.getString("email", "");
        addres = ss.getString("addr", "");
        pwd = ss.getString("pwd", "");

        name.setText(nme);
        email.setText(emailid);
        phone.setText(ph);
        address.setText(addres);

        ly = findViewById(R.id.process);
        // Made visible before the first request is sent from onResume; loadData hides it again
        // when the request finishes.
        ly.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous: the preference values set just below show first, then the
        // server's values replace them when onResponse runs.
        loadData();
        // Reread on every resume so the screen shows whatever "logindata" holds when it returns to
        // the front.
        emailid=ss.getString("email", "");
        addres=ss.getString("addr", "");
        email.setText(emailid);
        address.setText(addres);
        edipro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(SE_Profile.this,SE_Edit_profile.class);
                // The edit screen gets the values currently on screen, which may already be the
                // server's rather than the cached ones.
                emailid=email.getText().toString().trim();
                addres=address.getText().toString().trim();
                intent1.putExtra("email",emailid);
                intent1.putExtra("address",addres);
                startActivity(intent1);
            }
        });
    }

    /**
     * Sends a POST with the stored credentials; Volley calls one of the two listeners on the main
     * thread, so the views can be updated directly there.
     */
    private void loadData() {
        Log.e("cs","url=>"+url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Expected shape: an array whose first object holds "status" and, on success,
                    // a "data" array whose first object holds the user fields. A missing key or a
                    // non-array body throws JSONException and goes to the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String status = jsonObject.getString("status");
                    Log.e("cs", status);
                    // Only "1" and "0" are handled; any other status leaves the fields and the
                    // progress layout as they were.
                    if (status.equals("1")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        String type = jsonObject1.getString("utype");
                        String name1 = jsonObject1.getString("uname");
                        String mid = jsonObject1.getString("umid");
                        String email = jsonObject1.getString("emailid");
                        String add = jsonObject1.getString("uaddress");
                        name.setText(name1);
                        // Qualified because the local String email shadows the TextView field of
                        // the same name.
                        SE_Profile.this.email.setText(email);
                        address.setText(add);
                        ly.setVisibility(View.GONE);
                    }
                    if (status.equals("0")) {
                        ly.setVisibility(View.GONE);
                        Toast.makeText(SE_Profile.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ly.setVisibility(View.GONE);
                    Toast.makeText(SE_Profile.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ly.setVisibility(View.GONE);
                Toast.makeText(SE_Profile.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                Log.i(TAG, "Error" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form-encoded POST body: p1 is the phone, p2
                // the password, both taken from the preferences.
                Map<String, String> params = new HashMap<>();
                params.put("p1", ph);
                params.put("p2", pwd);
                return params;
            }
        };
        Volley.newRequestQueue(SE_Profile.this).add(stringRequest);
    }
    }
