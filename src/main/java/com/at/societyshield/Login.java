/*
 * Signs a user in against the backend and routes them to a screen by account type. onCreate
 * creates the notification channel that NotificationHelper posts to, then looks for a push token
 * if none is cached. onResume attaches the login click handler, which sends phone, password and
 * token and stores the returned profile in the "logindata" preferences (customers also in "DATA").
 * It then opens the service-engineer screen, the customer profile or the customer dashboard.
 * getfcm fills fcm_token from up to three Firebase sources and caches it under "fcm_token".
 */
package com.at.societyshield;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText phone, pass;
    Button login;
    TextView signup,acc;
    String Users = "customer",version;
    private Boolean exit = false;
    String url="https://backend.example/societyshield/res/loginv2.php";
    SharedPreferences sp1;
    FirebaseAuth mauth;
    TextView se,cust,website;
ProgressDialog pd;
    private static final String TAG = Login.class.getCanonicalName();

    String upd="https://backend.example/societyshield/res/wssettinglist.php";
    String link;
    SharedPreferences sp,user;
    SharedPreferences.Editor editor;
    /**
     * Public so NotificationHelper can post on the channel created in onCreate.
     */
    public static final String channel_id = "simple_notification";
    private static final String channel_desc = "my_simple_notification" ;
    private static final String channel_name = "simple_notification" ;
    String fcm_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Notification channels exist only from Android 8.0 (API 26). Creating one again with the
        // same id does not add a second channel, so this can run on every onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channel_desc);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        mauth=FirebaseAuth.getInstance();
        login = findViewById(R.id.loginbtn);
        phone = findViewById(R.id.loginphonenumber);
        pass = findViewById(R.id.loginpasswd);
        website=findViewById(R.id.website);
        pd=new ProgressDialog(this);
        sp = getSharedPreferences("logindata", MODE_PRIVATE);
        editor = sp.edit();
        // Reading the cached value first means a token saved by an earlier run skips every
        // Firebase lookup. The empty default marks "no token yet".
        fcm_token=sp.getString("fcm_token","");
        if(fcm_token.isEmpty())
        {
            getfcm();
        }

    }
@Override
    protected void onResume() {
        super.onResume();

        // Set in onResume, so the listener is reassigned on every return to this screen, and each
        // assignment replaces the previous one.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// getfcm only starts asynchronous lookups and the URL is built right after. A token obtained by
// this call therefore reaches only a later click, and until then p3 is sent empty.
if(fcm_token.isEmpty())
{
    getfcm();
}

                String ph=phone.getText().toString().trim();
                String pw=pass.getText().toString().trim();
                // Trimmed phone and password are URL-encoded into p1 and p2, and the cached token
                // into p3. The URL is built before validation but is sent only when both fields
                // are non-empty.
                String loginurl=url+"?p1="+Uri.encode(ph)+"&p2="+Uri.encode(pw)+"&p3="+Uri.encode(fcm_token);
                Log.e("csloginurl",url);
                if(TextUtils.isEmpty(ph))
                {
                    Toast.makeText(Login.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(pw))
                {
                    Toast.makeText(Login.this, "Please Enter password", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pd.setTitle("Logging in");
                    pd.setMessage("Please Wait, While we are checking the credentials...");
                    pd.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, loginurl, new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply is expected to be an array whose first object has
                                // "status". On "1", the first object of its "data" array holds the
                                // profile fields read below. Any missing key throws JSONException,
                                // which is handled at the end.
                                JSONArray ja = new JSONArray(response);
                                JSONObject jo = ja.getJSONObject(0);
                                String s = jo.getString("status");
                                Log.e("cs", s);
                                if (s.equals("1")) {

                                    JSONObject obj2 = jo.getJSONArray("data").getJSONObject(0);
                                    String usertype = obj2.getString("utype");
                                    String uname = obj2.getString("uname");
                                    String umid = obj2.getString("umid");
                                    String umail = obj2.getString("emailid");
                                    String uaddr=obj2.getString("uaddress");
                                    String udocappr=obj2.getString("udocumentapproval");
                                    String semobile=obj2.getString("safeedbackmobile");
                                    String seemail=obj2.getString("safeedbackemail");
                                    // The phone and pwd entries stored here are what Itemdialog
                                    // reads back to authenticate its own requests.
                                    editor.putString("phone", phone.getText().toString()).apply();
                                    editor.putString("pwd", pass.getText().toString()).apply();
                                    editor.putString("id", umid).apply();
                                    editor.putString("name1", uname).apply();
                                    editor.putString("email", umail).apply();
                                    editor.putString("addr",uaddr).apply();
                                    editor.putString("type", usertype).apply();
                                    editor.putString("udocumentapproval",udocappr).apply();
                                    editor.putString("safeedbackmobile",semobile).apply();
                                    editor.putString("safeedbackemail",seemail).apply();

                                    editor.apply();

                                    Log.e("cs1", usertype);
                                    // "serviceengineer" opens SE_Requests, "customer" and
                                    // "subcustomer" open a customer screen, and any other type
                                    // stays here with a message. finish() removes the login screen
                                    // so Back does not return to it.
                                    if (usertype.equals("serviceengineer")) {
                                        pd.dismiss();
                                        Intent intent=new Intent(Login.this,SE_Requests.class);
                                        intent.putExtra("nm",uname);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else if (usertype.equals("customer") || usertype.equals("subcustomer"))
                                    {
                                        // Only customer accounts also get the second "DATA" file
                                        // with upper-case keys. Engineers get only "logindata".
                                        sp1 = getSharedPreferences("DATA", MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp1.edit();
                                        edit.putString("NAME", uname).apply();
                                        edit.putString("phone",phone.getText().toString()).apply();
                                        edit.putString("pwd", pass.getText().toString()).apply();
                                        edit.putString("UMID", umid).apply();
                                        edit.putString("TYPE", usertype).apply();
                                        edit.commit();
                                        pd.dismiss();
                                        // Documents still "Pending" or "Rejected" open
                                        // Cust_Profile with fromprof=1. Any other value, including
                                        // an empty one, opens the dashboard.
                                        if(udocappr.equals("Pending")||udocappr.equals("Rejected"))
                                        {
                                            Intent intent1=new Intent(Login.this,Cust_Profile.class);
                                            intent1.putExtra("fromprof","1");
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent1);
                                            finish();
                                        }
                                        else
                                        {
                                            Intent intent1=new Intent(Login.this,Cust_Dashboard.class);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent1);
                                            finish();
                                        }
                                    }
                                    else
                                    {
                                        pd.dismiss();
                                        Toast.makeText(Login.this, "Contact Admin to verify your acoount type.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    pd.dismiss();
                                    Toast.makeText(Login.this, "Invalid number/password", Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                pd.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.i(TAG, "Error" + error.toString());
                            pd.dismiss();
                            Toast.makeText(Login.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_SHORT).show();
                        }

                    });


                    RequestQueue requestQueue = Volley.newRequestQueue(Login.this);
                    requestQueue.add(stringRequest);
                }
            }
        });
    }
    private void loginuser() {
        String email= phone.getText().toString();
        String pwd=pass.getText().toString();

    }

    /**
     * Firebase email/password sign-in. On success it opens the dashboard, and on failure it shows
     * the message of the task's exception.
     */
    private void userlogin(String email,String pwd) {
        mauth.signInWithEmailAndPassword(email,pwd).addOnCompleteListener(new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful())
                {
                    startprofile();
                }
                else
                {
                    Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void startprofile() {
        Intent intent =new Intent(Login.this,Cust_Dashboard.class);
        // NEW_TASK together with CLEAR_TASK starts the dashboard in a fresh task, which removes
        // this activity from the back stack without calling finish().
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back on this screen ends the app: the task is sent to the background, then the process
        // is killed and an exit with status 1 is requested.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        super.onBackPressed();
    }

    /**
     * Tries Firebase Installations, then FirebaseMessaging, then FirebaseInstanceId. Each later
     * emptiness check runs right after the previous request starts, before its callback on the
     * main thread, so with an empty cache all three are normally started. Every successful
     * non-empty result overwrites fcm_token and the cached preference, so the last to finish wins.
     */
    public void getfcm() {
        fcm_token=sp.getString("fcm_token","");
        if(fcm_token.isEmpty())
        {
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                    // Needs both success and a non-empty token. getToken(true) asks for a freshly
                    // refreshed installation token instead of a cached one.
                    if(task.isSuccessful() && task.getResult().getToken().length()>0)
                    {
                        fcm_token=task.getResult().getToken();
                        sp.edit().putString("fcm_token",fcm_token).apply();
                    }
                }
            });
        }
        if(fcm_token.isEmpty()) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    else {
                        if(task.getResult().length()>0)
                        {
                            fcm_token=task.getResult();
                            sp.edit().putString("fcm_token",fcm_token).apply();
                        }
                    }

                }
            });
        }
            if(fcm_token.isEmpty())
            {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    // A failure here is only logged, so fcm_token stays empty if
                                    // the other lookups also fail, and the next login click calls
                                    // getfcm again.
                                    Log.w("cs", "getInstanceId failed", task.getException());
                                    return;
                                } else {
                                    if(task.getResult().getToken().length()>0) {
                                        fcm_token = task.getResult().getToken();
                                        sp.edit().putString("fcm_token", fcm_token).apply();
                                    }
                                }
                            }
                        });
            }

    }
}
