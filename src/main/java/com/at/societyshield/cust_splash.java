/*
 * Shows a full-screen finishing animation for four seconds, then opens Cust_Dashboard and finishes
 * itself so Back skips this screen.
 */
package com.at.societyshield;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class cust_splash extends AppCompatActivity {

    LottieAnimationView lottie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_splash);

        lottie =findViewById(R.id.finishsplash);

        Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Posted on a main-thread Handler and never cancelled, so the dashboard opens after 4000
        // ms even if the user has already left.
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {
// This method will be executed once the timer is over
                // Start the customer dashboard
                Intent i = new Intent(cust_splash.this, Cust_Dashboard.class);
                startActivity(i);
                finish();

            }
        }, 4000);
    }
}
