/*
 * Lets the engineer change email and address. onCreate prefills both fields from the starting
 * intent's extras, and the button runs update. update checks that neither field is empty and sends
 * both values with the phone, password and id stored in "logindata". It reports the server's
 * status in a toast and closes the screen on success.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

/** Edits the engineer's email and address on the server. */
public class SE_Edit_profile extends AppCompatActivity {
    EditText tvAddress,tvEmail;
    Button updateProfile;
    String address,email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust__update__profile);
        tvAddress=findViewById(R.id.etUpdateAddress);
        tvEmail=findViewById(R.id.etUpdateEmail);
        updateProfile=findViewById(R.id.btnUpdateProfile);
        getSupportActionBar().setTitle("Update Profile");

        // A missing extra gives null, which shows as an empty field, so the user must type the
        // value before update accepts it.
        tvAddress.setText(getIntent().getStringExtra("address"));
        tvEmail.setText(getIntent().getStringExtra("email"));
        updateProfile.setOnClickListener(view -> {
            update();
        });
    }

    private void update() {
        address=tvAddress.getText().toString();
        email=tvEmail.getText().toString();

        // Address is checked before email, so when both are empty only the address field shows an
        // error.
        if(address.isEmpty()) {
            tvAddress.setError("Address is Compulsory");
            return;
        }
        if(email.isEmpty()) {
            tvEmail.setError("Email is Compulsory");
            return;
        }
        SharedPreferences ms=getSharedPreferences("logindata",MODE_PRIVATE);
        // Values are passed as query parameters on the POST URL. Email, address, phone and
        // password go through Uri.encode, and the id is inserted as stored.
        String url="https://backend.example/societyshield/res/wseditprofile.php?p1="+Uri.encode(ms.getString("phone",""))+"&p2="+Uri.encode(ms.getString("pwd",""))+"&p3="+Uri.encode(email)+"&p4="+ms.getString("id","")+"&p5="+Uri.encode(address);
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray ja = new JSONArray(response);
                JSONObject jo = ja.getJSONObject(0);
                String sttus = jo.getString("status");
                // Status "1" shows success and finishes. "0" reports a bad phone or password and
                // keeps the screen open, and any other value does nothing.
                if (sttus.equals("1")) {
                    Toast.makeText(SE_Edit_profile.this, "Profile Updated", Toast.LENGTH_LONG).show();
                    finish();
                }
                if(sttus.equals("0")){
                    Toast.makeText(SE_Edit_profile.this, "Invalid mobile number or password", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A network or server failure only shows a toast. The typed values stay in the fields
            // for another try.
            Toast.makeText(SE_Edit_profile.this, "There was an error while updating profile", Toast.LENGTH_LONG).show();
        });
        RequestQueue q1 = Volley.newRequestQueue(this);
        q1.add(stringRequest1);
    }
}
