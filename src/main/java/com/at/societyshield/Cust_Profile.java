/*
 * Shows the signed-in customer's profile and lets the customer edit it, change the password, open
 * the document list or sign out. The profile comes from a login request that posts the phone and
 * password stored in the "DATA" preferences. onCreate binds the views and buttons. When the
 * "fromprof" extra is present and not "0", it hides the up arrow and opens CheckDocument straight
 * away. onResume reloads the profile each time the screen comes back, so edits saved in
 * Cust_Update_Profile appear on return. The name, email, address, mobile and password fields are
 * set by loadProfile and forwarded by the edit button.
 */
package com.at.societyshield;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Cust_Profile extends AppCompatActivity {
    Button cp,so;
    /**
     * loadProfile sets mobile and password at once, but name, email and address stay null until a
     * reply with status "1" arrives. A tap on edit before that forwards null for them.
     */
    String name,email,address,password,mobile;
    TextView cust_name,cust_emailId,cust_mobileNo,cust_address,tvdoclist;
    ImageView edit;
    LinearLayout ly;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust__profile);
        cp=findViewById(R.id.cpbutn);
        so=findViewById(R.id.signout);
        cust_name=findViewById(R.id.tvCustName);
        edit=findViewById(R.id.ivEditProfile);
        cust_emailId=findViewById(R.id.tvCustEmail);
        cust_mobileNo=findViewById(R.id.tvCustMobile);
        cust_address=findViewById(R.id.tvCustAddress);
        tvdoclist=findViewById(R.id.tvdoclist);

        // The progress panel starts visible and is hidden only by a reply whose status is "1" or
        // "0". A network error, an unparsable reply or any other status leaves it showing.
        ly=findViewById(R.id.process1);
        ly.setVisibility(View.VISIBLE);
        Intent intent=getIntent();
        String doc=intent.getStringExtra("fromprof");
        // No extra, or "0" (the value Cust_Update_Profile sends after a save), keeps the up arrow.
        // Any other value hides it and starts CheckDocument on top of this screen.
        if(doc !=null){
            if(doc.equals("0")){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }else{
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                Intent i= new Intent(getApplicationContext(),CheckDocument.class);
                i.putExtra("fromdoc","0");
                startActivity(i);
            }
        }else{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Profile");
        // Cust_Update_Profile reads only the NAME, ADDRESS and EMAILID extras; MOBILE and PASSWORD
        // go along unread there.
        edit.setOnClickListener(view -> {
            startActivity(new Intent(Cust_Profile.this,Cust_Update_Profile.class).putExtra("NAME",name)
            .putExtra("EMAILID",email)
            .putExtra("MOBILE",mobile)
            .putExtra("ADDRESS",address).putExtra("PASSWORD",password));
        });
        cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Cust_Profile.this, Cust_change_password.class);
                startActivity(i);
            }
        });
        so.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Cust_Profile.this,Login.class);
                // The "logindata" file ends up empty, because clear() after the removes drops
                // every key. In "DATA" only the five keys listed below are removed, so any other
                // keys kept there survive sign-out.
                SharedPreferences.Editor mysharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE).edit();
                mysharedPreferences.remove("phone").apply();
                mysharedPreferences.remove("pwd").apply();
                mysharedPreferences.remove("id").apply();
                mysharedPreferences.remove("name1").apply();
                mysharedPreferences.remove("email").apply();
                mysharedPreferences.remove("addr").apply();
                mysharedPreferences.remove("type").apply();
                mysharedPreferences.clear().apply();
                SharedPreferences.Editor mysharedPreference = getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
                mysharedPreference.remove("NAME").apply();
                mysharedPreference.remove("UMID").apply();
                mysharedPreference.remove("TYPE").apply();
                mysharedPreference.remove("phone").apply();
                mysharedPreference.remove("pwd").apply();

                // These flags start Login in a fresh task with the old back stack cleared, so Back
                // from the login screen cannot return to signed-in screens. finish() then drops
                // this instance too.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the shown data follows changes
        // made on other screens. Setting the click listener again only replaces the earlier one.
        loadProfile();
        tvdoclist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),CheckDocument.class);
                i.putExtra("fromdoc","0");
                startActivity(i);
            }
        });
    }

    /**
     * Posts the stored phone as p1 and the password as p2, both as form parameters. It expects a
     * JSON array whose first object has "status" and, on "1", a "data" array whose first element
     * carries uname, emailid and uaddress. The mobile number shown is the stored phone, not a
     * value from the server. With no stored login, empty strings are sent.
     */
    private void loadProfile() {
        SharedPreferences ms=getSharedPreferences("DATA",MODE_PRIVATE);
        mobile= ms.getString("phone","");
        password=ms.getString("pwd","");

        String url="https://backend.example/societyshield/res/wslogin.php";
        // Each call builds its own Volley queue, so every resume creates a new one.
        RequestQueue requestQueue=Volley.newRequestQueue(this);
        StringRequest sr= new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray ja=new JSONArray(response);
                JSONObject jo=ja.getJSONObject(0);
                String status=jo.getString("status");
                // Only "1" and "0" are handled. Any other status leaves the panel visible and
                // shows nothing.
                if(status.equals("1")){

                    JSONArray arr=jo.getJSONArray("data");
                    JSONObject josecond=arr.getJSONObject(0);
                    name=josecond.getString("uname");
                    email=josecond.getString("emailid");
                    address=josecond.getString("uaddress");


                    cust_name.setText(name);
                    cust_emailId.setText(email);
                    cust_mobileNo.setText(mobile);
                    cust_address.setText(address);
                    ly.setVisibility(View.GONE);

                }
                if(status.equals("0")){
                    ly.setVisibility(View.GONE);
                    Toast.makeText(Cust_Profile.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the panel stays visible and the text views
                // keep their previous contents.
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("p1", mobile);
                params.put("p2", password);
                return params;
            }
        };
        requestQueue.add(sr);
    }


}
