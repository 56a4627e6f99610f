/*
 * Edits the customer's email and address, prefilled from the extras Cust_Profile passes. It sends
 * them, with the stored phone, password and UMID, to the edit-profile endpoint as query
 * parameters. On status "1" it opens Cust_Profile with "fromprof" set to "0", which keeps that
 * screen's up arrow and skips its CheckDocument launch. It then leaves this screen through the
 * superclass back handling.
 */
package com.at.societyshield;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cust_Update_Profile extends AppCompatActivity {
    EditText tvAddress,tvEmail;
    Button updateProfile;
    String address,email,password,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust__update__profile);
        Intent intent = getIntent();
        name= intent.getStringExtra("NAME");
        address = intent.getStringExtra("ADDRESS");
        email = intent.getStringExtra("EMAILID");
        tvAddress=findViewById(R.id.etUpdateAddress);
        tvEmail=findViewById(R.id.etUpdateEmail);
        updateProfile=findViewById(R.id.btnUpdateProfile);
        getSupportActionBar().setTitle("Update Profile");

        tvAddress.setText(address);
        tvEmail.setText(email);
        updateProfile.setOnClickListener(view -> {
            update();
        });
    }

    /**
     * Both fields are required. An empty address is reported first and stops the check, so an
     * empty email is flagged only once the address is filled in.
     */
    private void update() {
        address=tvAddress.getText().toString();
        email=tvEmail.getText().toString();

        if(address.isEmpty()) {
            tvAddress.setError("Address is Compulsory");
            return;
        }
        if(email.isEmpty()) {
            tvEmail.setError("Email is Compulsory");
            return;
        }
        SharedPreferences ms=getSharedPreferences("DATA",MODE_PRIVATE);
        String umid=ms.getString("UMID","");
        Log.e("csumid",umid);
        String mobile= ms.getString("phone","");
        password=ms.getString("pwd","");
        // Every value except umid goes through Uri.encode, so spaces or "&" in an address or email
        // cannot split the query string.
        String url="https://backend.example/societyshield/res/wseditprofile.php?p1="+Uri.encode(mobile)+"&p2="+Uri.encode(password)+"&p3="+Uri.encode(email)+"&p4="+umid+"&p5="+Uri.encode(address);
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray ja = new JSONArray(response);
                JSONObject jo = ja.getJSONObject(0);
                String sttus = jo.getString("status");
                if (sttus.equals("1")) {


                    Intent intent = new Intent(getApplicationContext(), Cust_Profile.class);
                    intent.putExtra("fromprof","0");
                    startActivity(intent);
                    Toast.makeText(Cust_Update_Profile.this, "Profile Updated", Toast.LENGTH_LONG).show();

                }
                // Status "0" is shown as a credentials problem and keeps the user on this screen.
                // Any status other than "0" or "1" falls through to the back call with no message.
                if(sttus.equals("0")){
                    Toast.makeText(Cust_Update_Profile.this, "Invalid mobile number or password", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Cust_Update_Profile.this, "There was an error while updating profile", Toast.LENGTH_LONG).show();
                return;
            }
            // Inside the lambda, super refers to AppCompatActivity, so this closes the screen
            // after Cust_Profile has been started, and the new profile instance stays on top.
            super.onBackPressed();
        }, error -> {
            Toast.makeText(Cust_Update_Profile.this, "There was an error while updating profile", Toast.LENGTH_LONG).show();
        });
        RequestQueue q1 = Volley.newRequestQueue(this);
        q1.add(stringRequest1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
