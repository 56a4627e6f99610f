/*
 * Customer dashboard screen that sets up the action bar and navigation drawer, checks a remote
 * settings endpoint for a newer app version, and sends drawer choices to other screens. The
 * "logindata" preferences are the shared state here. The "discard" key decides whether the version
 * check runs, "name1" fills the drawer header, the Discard button writes the key, and logout
 * clears the whole file along with "DATA". The version check runs asynchronously through Volley,
 * so its dialog can appear after the drawer is already usable.
 */
package com.at.societyshield;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cust_Dashboard extends AppCompatActivity  {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView tvName;
    String ph,pwd,nm;
    String cust_name;

    ActionBarDrawerToggle actionBarDrawerToggle;
    productadapter ra;
    String disc;
    String version,link;
    int vr;
    /**
     * Settings endpoint that is posted to once per onCreate while the discard flag is unset; the
     * request sends no form parameters.
     */
    String versionurl = "https://server.example/societyshield/res/wssettinglist.php";
    private static final String TAG = Cust_Dashboard.class.getCanonicalName();

    int latestversionfromadminpanel;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Dashboard - Products");



        // A missing "discard" key reads as an empty string, so the version check runs on every
        // creation of this screen until the Discard button stores the flag. Logout clears the flag
        // again.
        SharedPreferences sp0 = getSharedPreferences("logindata",MODE_PRIVATE);
        disc=sp0.getString("discard","");

        // Check for a newer app version unless the user has discarded the update prompt
        if (!disc.equals("discard")) {
            // The expected reply is a JSON array whose first object carries "p1" as a status, "p3"
            // as an integer version string and "p4" as the download link. Volley delivers the
            // listener on the main thread, so it can build the dialog directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    versionurl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONArray jarrres = null;
                            try {
                                // An empty array or a reply that is not an array throws
                                // JSONException here or at getJSONObject(0); the catch below
                                // swallows it and no prompt appears.
                                jarrres = new JSONArray(response);
                                JSONObject jobjres = jarrres.getJSONObject(0);
                                String st1 = jobjres.getString("p1");
                                Log.e("csvst",st1);
                                // Any other "p1" value leaves version, link and
                                // latestversionfromadminpanel untouched and shows nothing.
                                if (st1.equals("1"))
                                {
                                    version= jobjres.getString("p3");
                                    vr=Integer.parseInt(version);
                                    Log.e("csvst1",version);
                                    link=jobjres.getString("p4");
                                    Log.e("csvst2",vr+"");

                                    latestversionfromadminpanel=vr;
                                    Log.e("csv",latestversionfromadminpanel+"");

                                    Log.e("csver1", BuildConfig.VERSION_CODE + "");
                                    Log.e("csver2", latestversionfromadminpanel + "");
                                    // The prompt appears only for values strictly above this
                                    // app's version code; the same version shows nothing.
                                    if (latestversionfromadminpanel >BuildConfig.VERSION_CODE) {
                                        // Example: with a version code of 5, a "p3" of "6" reaches
                                        // this builder, while "5" or "4" does not.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Cust_Dashboard.this);
                                        builder.setMessage("Do you want to Update this application ?")
                                                .setTitle("Update App")
                                                .setIcon(R.drawable.update)
                                                .setCancelable(false)
                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // Opens the "p4" link in whatever app handles the
                                                        // URI. The discard flag is not stored on this path,
                                                        // so the prompt comes back the next time this screen
                                                        // is created.
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse(link)));
                                                    }
                                                })
                                                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        SharedPreferences sh = getSharedPreferences("logindata", MODE_PRIVATE);
                                                        SharedPreferences.Editor myEdit = sh.edit();
                                                        // Stored under the key read at startup, so later
                                                        // launches skip the whole version request until
                                                        // logout clears the file.
                                                        myEdit.putString("discard", "discard");
                                                        myEdit.apply();
                                                        myEdit.commit();
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }
                    },
                    new Response.ErrorListener() {
                        // Network and server errors are ignored, and the dashboard keeps working
                        // without the version check.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            // A fresh queue is created on each onCreate for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(Cust_Dashboard.this);

            requestQueue.add(stringRequest);
        }


        // Same preference file as above; absent keys give empty strings, and "name1" fills the
        // drawer header below.
        SharedPreferences sp = getSharedPreferences("logindata",MODE_PRIVATE);
        ph=sp.getString("phone","");
        pwd=sp.getString("pwd","");
        nm=sp.getString("name1","");


        drawerLayout = findViewById(R.id.drawerLayoutcust);
        navigationView = findViewById(R.id.navigationcust);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout , R.string.nav_open,R.string.nav_close);



        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Calling syncState after adding the listener puts the toggle icon in step with the
        // drawer's current open or closed state.
        actionBarDrawerToggle.syncState();


        // Index 0 is the first header view of the navigation drawer, where the customer name is
        // shown.
        tvName=navigationView.getHeaderView(0).findViewById(R.id.etvName);
        tvName.setText(nm);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = null;
                // Ids that are not listed start nothing, yet true is still returned, so the item
                // is shown as selected.
                switch (item.getItemId()) {
                    case R.id.nav_Profile1:
                        intent = new Intent(Cust_Dashboard.this, Cust_Profile.class);
                        intent.putExtra("fromprof","0");
                        startActivity(intent);
                        break;

                    case R.id.nav_addcomplain1:
                        intent = new Intent(Cust_Dashboard.this, Cust_RegComplain.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_Complain_History1:
                        intent = new Intent(Cust_Dashboard.this, Cust_Complain_History.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_logout1:
                        // Logout wipes both "logindata" (credentials, name, discard flag,
                        // notification count and FCM token) and "DATA". It then finishes this
                        // activity, so pressing back from Login cannot return here.
                        intent = new Intent(Cust_Dashboard.this, Login.class);
                        SharedPreferences sharedPreferences = getSharedPreferences("logindata",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        editor.apply();
                        getSharedPreferences("DATA",MODE_PRIVATE).edit().clear().apply();
                        startActivity(intent);
                        finish();

                        break;

                }
                return true;
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; all other items fall
        // through to the default handling.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back sends the task to the background and then ends the process, instead of returning to
        // an earlier screen.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        super.onBackPressed();
    }


}
