/*
 * Collects a remark and two star ratings for one complaint and posts them to the feedback service.
 * onCreate fills the product and engineer labels from the starting intent's extras and keeps the
 * complaint id. The submit button calls send, which checks the remark and builds the request URL
 * from the phone and password stored in "DATA" plus the ratings. The screen closes once the server
 * answers status "1".
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Feedback on a completed complaint: rates the engineer's skills and behaviour with remarks for
 * the complaint id, product and engineer name given as extras by ComplainAdapter.
 */
public class Cust_Feedback extends AppCompatActivity {
    TextView product,sename;
    RatingBar skills,behaviour;
    EditText remarks;
    Button submit;
    String compid;
    private static final String TAG = Cust_Feedback.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_feedback);
        product=findViewById(R.id.fbproduct);
        sename=findViewById(R.id.fbsename);
        skills=findViewById(R.id.fbskills);
        behaviour=findViewById(R.id.fbbehaviour);
        remarks=findViewById(R.id.fbremarks);
        submit=findViewById(R.id.fbsubmit);
        getSupportActionBar().setTitle("Feedback");

        product.setText(getIntent().getStringExtra("productname"));
        sename.setText(getIntent().getStringExtra("sename"));
        // The complaint id is kept for send, which encodes it into p3 of the request.
        compid=getIntent().getStringExtra("compid");
        submit.setOnClickListener(view -> send());
    }

    private void send() {
        String rem=remarks.getText().toString();
        // An empty remark stops here with an error on the field, and no request is sent. A remark
        // of only spaces is not empty and passes.
        if(rem.isEmpty()) {
            remarks.setError("Remarks are Compulsory");
            return;
        }
        SharedPreferences ms=getSharedPreferences("DATA",MODE_PRIVATE);
        // All values travel as query parameters on the POST URL. Text values go through
        // Uri.encode, and the ratings are appended as float text, so four stars become "4.0" and
        // three and a half become "3.5".
        String url="https://backend.example/societyshield/res/wsfeedbackadd.php?p1="+Uri.encode(ms.getString("phone",""))+"&p2="+Uri.encode(ms.getString("pwd",""))
                +"&p3="+Uri.encode(compid)+"&p4="+skills.getRating()+"&p5="+behaviour.getRating()+"&p6="+Uri.encode(rem);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Only the first element's status is checked. "1" thanks the user and finishes,
                // and any other value leaves the screen open with no message. A body that is not a
                // non-empty JSON array is printed and ignored.
                if (new JSONArray(response).getJSONObject(0).getString("status").equals("1")) {
                    Toast.makeText(Cust_Feedback.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.i(TAG, "Error" + error.toString()));
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
