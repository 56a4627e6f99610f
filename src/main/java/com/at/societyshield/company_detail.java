/*
 * Opens a fixed company page in a WebView under a "Company Details" action bar and reads the
 * stored phone and password into fields.
 */
package com.at.societyshield;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class company_detail extends AppCompatActivity {

    TextView cname,cphone,cemail,caddr;
    Button cgb;
    WebView comps;


    String url = "https://company.example/";
    String cmpurl="https://backend.example/societyshield/res/wscompanylist.php";
    String ph1,pwd1;
    LinearLayout ly;
    private static final String TAG = company_detail.class.getName();


    /**
     * Silences the lint check about enabling JavaScript in a WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_detail);



        comps=findViewById(R.id.webcomp);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Company Details");

        // Loads the fixed url once when the screen is created.
        comps.loadUrl(url);
        SharedPreferences sp = getSharedPreferences("logindata",MODE_PRIVATE);

        ph1 = sp.getString("phone","");
        pwd1= sp.getString("pwd","");

    }

    /**
     * Sends every navigation back to the fixed url and returns true so the WebView does not load
     * the requested page itself; a tapped link therefore reloads the start page.
     */
    public class mybrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(url);
            return true;
        }
    }






}
