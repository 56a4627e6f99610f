/*
 * Shows a full-screen splash layout with a Lottie animation view, then after a fixed 4000 ms delay
 * starts SE_Requests.
 */
package com.at.societyshield;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class se_splash extends AppCompatActivity {
LottieAnimationView lottie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_splash);
        lottie=findViewById(R.id.finishsplash1);
        // The fullscreen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The delay is fixed and does not wait for the animation to end; the Runnable runs on the
        // main thread.
        new android.os.Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over

                Intent intent = new Intent(se_splash.this, SE_Requests.class);
                startActivity(intent);

            }
        },4000);
    }
}
