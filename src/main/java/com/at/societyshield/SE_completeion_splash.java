/*
 * Shows a full-screen animation for three seconds, then opens SE_Requests and finishes itself so
 * Back does not return here.
 */
package com.at.societyshield;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class SE_completeion_splash extends AppCompatActivity {
    LottieAnimationView lottie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e_completeion_splash);
        lottie = findViewById(R.id.lottie);
        Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The no-argument Handler binds to the main thread's looper, and the posted Runnable is
        // never cancelled, so SE_Requests opens after 3000 ms even if the user has already left
        // this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //SE splash
                Intent next = new Intent(SE_completeion_splash.this,SE_Requests.class);
                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(next);
                finish();
            }
        },3000);
    }

}
