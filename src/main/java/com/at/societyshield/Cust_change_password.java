/*
 * Changes the signed-in user's password. The typed current password is compared on the device with
 * the one stored in the prefs file, and the new password must equal its confirmation. Only then is
 * the request sent, with phone, old password and new password as encoded query parameters. On
 * status "1" the new password is written to the "DATA" and "logindata" preference files and the
 * in-memory copy, and the screen named by home opens.
 */
package com.at.societyshield;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cust_change_password extends AppCompatActivity {

    EditText curr, newpass, confirm;
    Button cp;
    String password, mobile;
    // where the login is read and stored, and the home screen: SE_ChangePassword sets its own
    String prefs = "DATA";
    Class<?> home = Cust_Dashboard.class;
    private static final String TAG = SE_ChangePassword.class.getName();
    String url = "https://backend.example/societyshield/res/wschangepass.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_change_password);
        curr=findViewById(R.id.currpass1);
        newpass=findViewById(R.id.newpass1);
        confirm=findViewById(R.id.confirmpass1);
        cp=findViewById(R.id.cpbtn1);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Change password");

        // ms is read once here and captured by the click listener, which also writes the new
        // password back through it.
        SharedPreferences ms=getSharedPreferences(prefs,MODE_PRIVATE);
        mobile= ms.getString("phone","");
        password=ms.getString("pwd","");
        cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String curtxt=curr.getText().toString();
                String  newtxt=newpass.getText().toString();
                String  contxt=confirm.getText().toString();
                // The comparison is exact and case-sensitive. For example, stored "abc" and typed
                // "abd" show "current password do not match" and send nothing. Empty new and
                // confirm fields are equal, so they pass the next check.
                if(curtxt.equals(password)){
                    if(newtxt.equals(contxt)){
                        // p2 is the stored password, which the check above has just shown equals
                        // what was typed.
                        String requestUrl=url+"?p1="+Uri.encode(mobile)+"&p2="+Uri.encode(password)+"&p3="+Uri.encode(newtxt);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray ja=new JSONArray(response);
                                    JSONObject jo=ja.getJSONObject(0);
                                    String status=jo.getString("status");
                                    Log.e("cst",status);
                                    // Only status "1" is handled. Any other status, or bad JSON,
                                    // ends without a message; only network errors show a toast.
                                    if(status.equals("1"))
                                    {
                                        // later requests sign in with the stored password, so it follows the change
                                        ms.edit().putString("pwd",newtxt).apply();
                                        // Updating the field means a second change in the same
                                        // session is checked against the new password.
                                        password=newtxt;
                                        // Cust_Profile's sign-out also removes "pwd" from
                                        // "logindata", so that file is kept in step too.
                                        getSharedPreferences("logindata",MODE_PRIVATE).edit().putString("pwd",newtxt).apply();
                                        // This screen is not finished, so Back from the home
                                        // screen leads here again.
                                        Intent i=new Intent(getApplicationContext(),home);
                                        startActivity(i);
                                        Toast.makeText(Cust_change_password.this,"password updated",Toast.LENGTH_SHORT).show();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i(TAG,"Error"+error.toString());
                                Toast.makeText(Cust_change_password.this,"We are sorry for inconvinience,please try again",Toast.LENGTH_SHORT).show();
                            }
                        });
                        RequestQueue q= Volley.newRequestQueue(Cust_change_password.this);
                        q.add(stringRequest);
                    }else Toast.makeText(Cust_change_password.this,"please enter the same password",Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(Cust_change_password.this,"current password do not match",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
