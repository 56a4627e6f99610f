/*
 * Decides where the app starts. After a four-second animation, users with no stored phone go to
 * Login. Otherwise the app logs in again with the stored phone, password and push token. A
 * successful reply copies profile fields into the "logindata" preferences and routes by "utype":
 * service engineers go to SE_Requests, and customers and subcustomers go to Cust_Profile when
 * document approval is Pending or Rejected, otherwise to Cust_Dashboard. Any other type, a status
 * other than "1", a parse error or a network error leads to Login. getfcm fetches a token
 * asynchronously when none is stored, so that launch sends an empty p3 and the saved token is used
 * on the next launch.
 */
package com.at.societyshield;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = SplashScreen.class.getName();
    SharedPreferences sp, user;
    SharedPreferences sp1;
    String ph1, pwd1;
    LottieAnimationView lottie;
    String url = "https://backend.example/societyshield/res/loginv2.php";
    /**
     * One editor from sp is reused for every write below.
     */
    SharedPreferences.Editor editor;
    String fcm_token;
    int myversioncode = 1;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Forces the light theme for the whole app, whatever the system dark-mode setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        lottie = findViewById(R.id.lottie);

//Same login and password
        sp = getSharedPreferences("logindata", MODE_PRIVATE);
        editor = sp.edit();

        // Raw stored values; they are encoded only when put into the URL.
        ph1 = sp.getString("phone", "");
        pwd1 = sp.getString("pwd", "");
//fullscreen
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The check runs after 4000 ms, so the animation plays that long even when the user is
        // sent to Login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //if no login and password then from login screen
                if (ph1.length() < 2) {

                    // A stored phone shorter than two characters, including the empty default,
                    // counts as not logged in.
                    Intent i = new Intent(SplashScreen.this, Login.class);

                    startActivity(i);
                    finish();


                } else {
                    fcm_token=sp.getString("fcm_token","");
                    if (fcm_token.isEmpty()){
                        // getfcm only starts asynchronous requests whose callbacks run later on
                        // this thread, so fcm_token is still empty when the URL is built below.
                        getfcm();
                    }


                    // For example, phone 98, password ab and no token give url?p1=98&p2=ab&p3=.
                    url = url + "?p1=" + Uri.encode(ph1) + "&p2=" + Uri.encode(pwd1)+"&p3="+Uri.encode(fcm_token);
                    // Masks the password value before logging.
                    Log.e("csloginurl",url.replace("&p2=" + Uri.encode(pwd1), "&p2=***"));
                    StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            //response from server
                            try {
                                JSONArray ja = new JSONArray(response);
                                // Only the first element is read; on status "1", "data" must hold
                                // at least one object, or the JSONException sends the user to
                                // Login.
                                JSONObject jsonbj = ja.getJSONObject(0);

                                String status = jsonbj.getString("status");
                                Log.e("cs", status);

                                if (status.equals("1")) {

                                    JSONArray data = jsonbj.getJSONArray("data");
                                    JSONObject dataObject = data.getJSONObject(0);

                                    String utype = dataObject.getString("utype");
                                    String uname = dataObject.getString("uname");
                                    String umid = dataObject.getString("umid");
                                    String emailid = dataObject.getString("emailid");
                                    String uaddress = dataObject.getString("uaddress");
                                    String udocumentapproval = dataObject.getString("udocumentapproval");

                                    String safeedbackmobile = dataObject.getString("safeedbackmobile");
                                    String safeedbackemail = dataObject.getString("safeedbackemail");

                                    // Each value is applied as soon as it is put; "discard" is
                                    // reset to an empty string on every successful login.
                                    editor.putString("id", umid).apply();
                                    editor.putString("name1", uname).apply();
                                    editor.putString("email", emailid).apply();
                                    editor.putString("addr", uaddress).apply();
                                    editor.putString("discard", "").apply();
                                    editor.putString("udocumentapproval", udocumentapproval).apply();
                                    editor.putString("safeedbackmobile", safeedbackmobile).apply();
                                    editor.putString("safeedbackemail", safeedbackemail).apply();
                                    editor.apply();
                                    Log.e("cs1", utype);





                                    // User-type comparisons are exact and case-sensitive.
                                    if(utype.equals("serviceengineer")){

                                        Intent it = new Intent(SplashScreen.this, SE_Requests.class);
                                        it.putExtra("nm", uname);
                                        startActivity(it);
                                        finish();
                                    }else
                                    if (utype.equals("customer") || utype.equals("subcustomer")) {
                                        // Customers also get "NAME" and "UMID", and commit writes
                                        // them synchronously before the screen changes.
                                        editor.putString("NAME", uname).apply();

                                        editor.putString("UMID", umid).apply();
                                        editor.commit();
                                       //if udocumentapproval is pending then go to profile screen else dashboard
                                        if (udocumentapproval.equals("Pending") || udocumentapproval.equals("Rejected")) {
                                            // "Pending" or "Rejected" sends the customer to the
                                            // profile screen with "fromprof" set to "1"; any other
                                            // approval value goes to the dashboard.
                                            Intent intent = new Intent(SplashScreen.this, Cust_Profile.class);
                                            intent.putExtra("fromprof", "1");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            startActivity(intent);
                                            finish();
                                        } else {

                                            Intent intent = new Intent(SplashScreen.this,Cust_Dashboard.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }


                                    } else {
                                        // A reply with status "1" but an unrecognised utype is
                                        // shown as invalid credentials before returning to Login.
                                        Toast.makeText(SplashScreen.this, "Invalid number/password", Toast.LENGTH_SHORT).show();
                                        Intent ik = new Intent(SplashScreen.this, Login.class);
                                        startActivity(ik);
                                        finish();
                                    }
                                } else {
                                    // A status other than "1" goes straight to Login with no
                                    // message.
                                    Intent ik = new Intent(SplashScreen.this, Login.class);
                                    startActivity(ik);
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                startActivity(new Intent(SplashScreen.this, Login.class));
                                finish();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(TAG, "Error" + error.toString());
                            // A network failure also goes to Login, so an offline launch lands
                            // there even with stored credentials.
                            startActivity(new Intent(SplashScreen.this, Login.class));
                            finish();
                        }
                    });


                    RequestQueue queue = Volley.newRequestQueue(SplashScreen.this);
                    queue.add(request);

                }
            }
        },4000);


    }



    /**
     * Tries three token sources in order (Firebase Installations with a forced refresh, FCM, then
     * Instance ID), and each only if fcm_token is empty at that point. Their callbacks run later
     * on the main thread, so when called from run() above with no stored token, all three requests
     * are started. Every callback that gets a non-empty token saves it under "fcm_token", so the
     * last one to finish decides the stored value.
     */
    public void getfcm() {


        fcm_token=sp.getString("fcm_token","");

        if(fcm_token.isEmpty()){
            FirebaseInstallations.getInstance().getToken(true)
                    .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                            // A failure is ignored, and the token stays empty until another source
                            // or a later launch supplies it.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            if (task.getResult().getToken().length() > 0) {
                                fcm_token = task.getResult().getToken();
                                sp.edit().putString("fcm_token", fcm_token).apply();

                            }
                        }
                    });
        }

        // Still empty here after the first request starts, because its callback has not run yet.
        if(fcm_token.isEmpty()){

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {

                            return;
                        }

                        // Get new FCM registration token
                        if (task.getResult().length() > 0) {
                            fcm_token = task.getResult();
                            sp.edit().putString("fcm_token", fcm_token).apply();

                        }

                    }
                });
        }
        if(fcm_token.isEmpty()){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            // Only this source logs its failure.
                            Log.w("cs", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        if (task.getResult().getToken().length() > 0) {
                            fcm_token = task.getResult().getToken();
                            sp.edit().putString("fcm_token", fcm_token).apply();

                        }

                    }
                });
        }
    }
}
