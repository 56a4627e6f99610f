/*
 * Dashboard for a logged-in service worker: it lists that worker's assigned requests that are not
 * completed, with a navigation drawer, an add-request button and an app-update prompt. onCreate
 * wires the views and the drawer. Unless the "discard" flag is saved, it also asks the settings
 * endpoint for the latest version code and compares it with BuildConfig.VERSION_CODE. The saved
 * phone and password are read into the ph and pwd fields, which getcomplains sends. getcomplains
 * runs on every onResume and on swipe-to-refresh, clearing the adapter and refilling it. Back
 * first closes the drawer, then needs a second press within two seconds to exit.
 */
package com.at.societyshield;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SE_Requests extends AppCompatActivity {
    TextView sename;
    /**
     * Tag used when logging list request errors.
     */
    private final static String TAG = SE_Requests.class.getName();
    FloatingActionButton addcp;
    /**
     * Request-list endpoint; getcomplains appends p1 and p2 to it.
     */
    String url="https://backend.example/societyshield/res/wscomplainlistv2.php";

    ListView lv;
    RequestAdapter ra;
    LinearLayout ly;
    TextView tvnodata;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Set by the first back press and reset by a delayed handler two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;
    String nm;
    TextView tvName;
    String disc;
    SwipeRefreshLayout swipe;
    SpinKitView spin_kit;
    /**
     * Settings endpoint that returns the latest version code and the update link.
     */
    String versionurl = "https://backend.example/societyshield/res/wssettinglist.php";
    String version,link;
    /**
     * Both fields hold the same parsed version code from p3.
     */
    int vr,latestversionfromadminpanel;
    String cust_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e__requests);
        lv = findViewById(R.id.requestlv);
        sename = findViewById(R.id.SEname);
        addcp = findViewById(R.id.sseaddcomplain);
        // One adapter for the whole screen. getcomplains clears it and refills it on every fetch.
        ra = new RequestAdapter(this,R.layout.requestlist);
        lv.setAdapter(ra);
        ly = findViewById(R.id.processlistofcomp);
        tvnodata = findViewById(R.id.tvnodata);
        spin_kit = findViewById(R.id.spin_kit);
        swipe=findViewById(R.id.swipe);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Dashboard - My Task");


        addcp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent page = new Intent(SE_Requests.this,se_add_complain.class);
                startActivity(page);
            }
        });

        SharedPreferences sf = getSharedPreferences("logindata", MODE_PRIVATE);
        // "discard" is saved when the user taps Discard in the update dialog. While it is stored,
        // later launches skip the version check entirely.
        disc=sf.getString("discard","");
        if (!disc.equals("discard")) {
            StringRequest stringRequest2 = new StringRequest(Request.Method.POST, versionurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Only the first array element is read. A "p1" of "1" means "p3" holds the
                        // version code and "p4" holds the update link.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject.getString("p1").equals("1")) {

                            version = jsonObject.getString("p3");
                            // p3 must be a plain integer string; Integer.parseInt rejects anything
                            // else with NumberFormatException.
                            vr = Integer.parseInt(version);
                            link = jsonObject.getString("p4");

                            latestversionfromadminpanel = vr;

                            // For example, a server value of 12 against a VERSION_CODE of 10 shows
                            // the dialog. A value of 10 or lower shows nothing.
                            if (latestversionfromadminpanel > BuildConfig.VERSION_CODE) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SE_Requests.this);
                                builder.setMessage("Do you want to Update this application ?")
                                        .setTitle("Update App")
                                        .setIcon(R.drawable.update)
                                        .setCancelable(false)
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Hands the link to whatever app handles ACTION_VIEW
                                                // for it, such as a browser or an app store.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

                                            }
                                        })
                                        .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                SharedPreferences sf = getSharedPreferences("logindata", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sf.edit();
                                                // Saving this flag stops the version check on every
                                                // later onCreate, until the preferences are cleared
                                                // at logout.
                                                editor.putString("discard", "discard");
                                                editor.apply();
                                                editor.commit();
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
            }, new Response.ErrorListener() {
                // Failures are ignored, so a network error simply means no update prompt.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            Volley.newRequestQueue(this).add(stringRequest2);
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigation);

        // Connects the action bar's home button to the drawer. syncState makes the icon match the
        // drawer's current open or closed state, and onOptionsItemSelected forwards home taps to
        // the toggle.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.nav_open,R.string.nav_close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each drawer item opens its own screen. Logout also wipes the saved login data
                // and ends this task.
                switch (item.getItemId()) {

                    case R.id.nav_profile:
                        Intent main = new Intent(SE_Requests.this, SE_Profile.class);
                        startActivity(main);
                        break;

                    case R.id.nav_addcomplain:
                        Intent cmp = new Intent(SE_Requests.this, se_add_complain.class);
                        startActivity(cmp);
                        break;


                    case R.id.nav_history:

                        Intent showall = new Intent(SE_Requests.this, SE_history.class);
                        startActivity(showall);
                        break;

                    case R.id.nav_change:


                        Intent profile = new Intent(SE_Requests.this, SE_ChangePassword.class);
                        startActivity(profile);
                        break;

                    case R.id.nav_ratings:
                        Intent additem = new Intent(SE_Requests.this, SE_Ratings.class);
                        startActivity(additem);

                        break;

                    case R.id.nav_logout:
                        // clear() empties the whole "logindata" file, including the "discard"
                        // flag, so the version check runs again after the next login. The flags
                        // start Login in a fresh task with the old activities cleared, so Back
                        // cannot return here.
                        Intent login = new Intent(SE_Requests.this, Login.class);
                        SharedPreferences spf = getSharedPreferences("logindata", MODE_PRIVATE);
                        SharedPreferences.Editor editor = spf.edit();
                        editor.remove("phone").apply();
                        editor.remove("pwd").apply();
                        editor.remove("id").apply();
                        editor.remove("name1").apply();
                        editor.remove("email").apply();
                        editor.remove("addr").apply();
                        editor.remove("type").apply();
                        editor.clear();
                        editor.apply();
                        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(login);
                        finish();
                        break;

                    case R.id.nav_faq:

                        Intent admlogin = new Intent(SE_Requests.this, se_faq.class);
                        startActivity(admlogin);

                        break;



                }

                // Returning true marks the tapped item as handled and selected.
                return true;
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sp = getSharedPreferences("logindata", MODE_PRIVATE);
        // ph and pwd must be set here, before any fetch. onResume runs after onCreate, so the
        // first getcomplains call already sees them.
        ph=sp.getString("phone","");
        pwd=sp.getString("pwd","");
        nm = sp.getString("name1","");
        sename.setText(nm);

        // The drawer's header view, at index 0, shows the same saved name as the dashboard label.
        View header = navigationView.getHeaderView(0);
        tvName = header.findViewById(R.id.tvName);
        tvName.setText(nm);
        // Shows the SpinKit indicator, starts the fetch, and turns off the swipe layout's own
        // spinner right away, so spin_kit is the only loading cue.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                spin_kit.setVisibility(View.VISIBLE);
                getcomplains();
                swipe.setRefreshing(false);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        getcomplains();
    }
    String ph,pwd;

    /**
     * Fetches this worker's requests with the saved phone and password and fills the adapter with
     * the entries that are not completed.
     */
    public void getcomplains(){
        // Clearing before the request keeps a second fetch from appending duplicates of rows that
        // are already shown.
        ra.clean();
        String newurl=url;
        // Uri.encode percent-encodes reserved characters; for example, a '+' in the phone value
        // becomes %2B.
        String str1 = "?p1="+Uri.encode(ph)+"&p2="+Uri.encode(pwd);
        newurl=newurl+str1;
        Log.e("csr",""+url);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, newurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jarray = new JSONArray(response);

                    for (int x = 0; x < jarray.length(); x++) {
                        //Getting values from json Object
                        JSONObject jo = jarray.getJSONObject(x);
                        // In each entry, "p1" of "1" marks a request row. The row's fields are
                        // read from p3 to p18 in the order RequestProvider expects.
                        String responce =jo.getString("p1");

                        Log.e("css",responce);
                        if (responce.equals("1")){
                            String custname = jo.getString("p9");
                            String custid=jo.getString("p8");
                            String ordt = jo.getString("p3");
                            String sttus = jo.getString("p5");
                            String cstpincd = jo.getString("p7");
                            String cstlocation = jo.getString("p6");
                            String rmrks = jo.getString("p13");
                            String byt = jo.getString("p10");
                            String cmpid= jo.getString("p18");
                            // Completed entries are not listed. The no-data text appears only if
                            // nothing has been added yet, and a later open entry hides it again.
                            if(sttus.equals("Completed")){
                                spin_kit.setVisibility(View.GONE);
                                if(ra.getCount()==0) tvnodata.setVisibility(View.VISIBLE);
                            }
                            else{
                                RequestProvider rp = new RequestProvider(custname,custid,ordt,sttus, cstpincd,cstlocation,rmrks,byt,cmpid);
                                ra.add(rp);
                                spin_kit.setVisibility(View.GONE);
                                tvnodata.setVisibility(View.GONE);
                            }


                        }
                        else{
                            // An entry without "p1" of "1" shows the no-data text, even if earlier
                            // entries were already added to the list.
                            Log.e("cs","no data");
                            spin_kit.setVisibility(View.GONE);
                            tvnodata.setVisibility(View.VISIBLE);
                        }




                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed leaves whatever was added before the failure
                    // and only hides the spinner.
                    spin_kit.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                spin_kit.setVisibility(View.GONE);

                // Network or server failures hide the spinner and show a retry message, leaving
                // the list empty after the earlier clear.
                Toast.makeText(SE_Requests.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                Log.i(TAG, "Error" + error.toString());
            }
        });

        // A new request queue is created on each call.
        Volley.newRequestQueue(SE_Requests.this).add(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer.
        if(actionBarDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed, and this press does not count toward exiting.
        if(drawerLayout.isDrawerOpen(Gravity.START)) // Check if drawer is open
            drawerLayout.closeDrawer(Gravity.START); // Close drawer
        else{
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Runs on the main thread's looper after 2000 ms. A second press 1.5 seconds after
                // the first exits; one after 2.5 seconds only shows the toast again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }

    }
}
