/*
 * Shows the feedback received by the signed-in user. It reads the phone and password from the
 * "logindata" preferences and posts them to the feedback endpoint. Each entry in the returned
 * array whose "p1" is "1" becomes a GetSetRatings row in the list given to RatingAdapter. If the
 * JSON cannot be parsed, a toast is shown; a network error is only logged.
 */
package com.at.societyshield;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SE_Ratings extends AppCompatActivity {
    private static final String TAG = SE_Ratings.class.getCanonicalName();
    ListView flv;
    String ph,pwd;
    String url= "https://societyshield.example/societyshield/res/wsfeedbacklist.php" ;
    /**
     * The list is filled in place by the response handler after being handed to the adapter in
     * onCreate.
     */
    List<GetSetRatings> getSetRatingsList;
    feedadapter fa;
    RecyclerView recycle_rating;
    RatingAdapter ratingAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e__ratings);

        recycle_rating = findViewById(R.id.recycle_rating);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Feedback");

        getSetRatingsList = new ArrayList<>();
        // The list's own size does not change with its contents, so adding rows needs no full
        // re-measure of the RecyclerView.
        recycle_rating.setHasFixedSize(true);
        // Stops the list from taking part in nested scrolling, so scroll gestures are not passed
        // on to an enclosing scrolling parent.
        recycle_rating.setNestedScrollingEnabled(false);
        recycle_rating.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        ratingAdapter = new RatingAdapter(getSetRatingsList, getApplicationContext(), SE_Ratings.this);
        recycle_rating.setAdapter(ratingAdapter);
        SharedPreferences sharedPreferences = getSharedPreferences("logindata", MODE_PRIVATE);
        ph = sharedPreferences.getString("phone", "");
        pwd = sharedPreferences.getString("pwd", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Emptied before parsing so the rows come only from this response and nothing
                    // is added twice.
                    getSetRatingsList.clear();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // p1 acts as a per-entry status: with entries whose p1 values are "1",
                        // "0", "1", two rows are built and the middle entry is skipped.
                        String status = object.getString("p1");

                        if(status.equals("1")){

                            // Field mapping: p5 is the date, p7 the remarks, p3 the skill rating
                            // and p4 the behaviour rating.
                            String date = object.getString("p5");
                            String remarks = object.getString("p7");
                            String skill = object.getString("p3");

                            String behaviour = object.getString("p4");
                            GetSetRatings getSetRatings = new GetSetRatings();
                            getSetRatings.setDate(date);
                            getSetRatings.setRemarks(remarks);
                            getSetRatings.setBehaviour_rating(behaviour);
                            getSetRatings.setSkill_rating(skill);
                            getSetRatingsList.add(getSetRatings);

                        }


                    }
                    // Setting the adapter again after the list is refilled makes the RecyclerView
                    // lay its rows out anew from the updated list.
                    recycle_rating.setAdapter(ratingAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error may happen midway through the loop, so rows built before it
                    // remain in the list.
                    Toast.makeText(SE_Ratings.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Same form parameters as the login request: p1 is the phone and p2 the password
                // from the preferences.
                Map<String, String> params = new HashMap<>();
                params.put("p1", ph);
                params.put("p2", pwd);
                return params;
            }
        };
        Volley.newRequestQueue(SE_Ratings.this).add(stringRequest);

    }
}
