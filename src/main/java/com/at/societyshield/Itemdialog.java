/*
 * Shows an "Add Item" dialog where a logged-in user picks an item from a server list, enters a
 * quantity and an amount, and posts them. When the dialog is built, a POST carrying the phone and
 * password from the "logindata" preferences fetches the item list, and the item names fill the
 * spinner. Choosing a name fetches the same list again to find that entry's id and to fill the
 * amount field. The Add button posts phone, password, the stored cmpdid, the chosen id, the
 * quantity and the amount. On success it sends a local "loadrecycler" broadcast so a listening
 * screen can reload.
 */
package com.at.societyshield;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three request callbacks share the fields. itmid is written only by the selection callback
 * and read only by the Add handler, so it stays null until a selection response has matched an
 * entry.
 */
public class Itemdialog extends AppCompatDialogFragment {
    SE_RequestDetails sr;
    Spinner itemlist;
    /**
     * Holds the names of entries whose p1 is "1", in response order, and backs every spinner
     * adapter built below.
     */
    ArrayList<String> arrayList1=new ArrayList<>();
    EditText am,qt;
    String iurl="https://backend.example/societyshield/res/wsitemselect.php";
    String additm="https://backend.example/societyshield/res/wscomplainitemadd.php";
    ProgressDialog pd;
    SharedPreferences sp;
    String ph1,pwd1;
    String itmid;
    private static final String TAG = Itemdialog.class.getCanonicalName();

    Button submit;
@Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.additem_layout, null);
        builder.setView(view).setTitle("Add Item").setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pd is created further down in onCreateDialog, before the dialog exists, so it is
                // always set by the time this button can be pressed.
                pd.setTitle("Adding your item...");
                pd.setMessage("Please wait your item is being added");
                pd.setCancelable(true);
                pd.show();
                // Stored in a local so the response callback broadcasts through the activity
                // captured at click time, not through a fresh getActivity() call after the dialog
                // has closed.
                Context context=getActivity();
                String cmid=getActivity().getIntent().getStringExtra("cmdid");
                // Credentials are read at click time from the same "logindata" file that Login
                // writes after a successful sign-in.
                SharedPreferences sp = getActivity().getSharedPreferences("logindata", Context.MODE_PRIVATE);
                ph1 = sp.getString("phone", "");
                pwd1 = sp.getString("pwd", "");
                String cmpdid=sp.getString("cmpdid","");
                String itamt=am.getText().toString();
                String itqt=qt.getText().toString();
                // p1 to p6 carry phone, password, cmpdid, the selected item id, the quantity and
                // the amount. Each is URL-encoded so that spaces or an & in the typed values
                // cannot split the query.
                additm=additm+"?p1="+Uri.encode(ph1)+"&p2="+Uri.encode(pwd1)+"&p3="+Uri.encode(cmpdid)+"&p4="+Uri.encode(itmid)+"&p5="+Uri.encode(itqt)+"&p6="+Uri.encode(itamt);
                StringRequest stringRequest1=new StringRequest(Request.Method.POST, additm, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply is a JSON array whose first object holds a status string,
                            // and only "1" counts as success.
                            JSONArray ja = new JSONArray(response);
                            JSONObject jo = ja.getJSONObject(0);
                            String s = jo.getString("status");
                            Log.e("csaddtm",s);

                            if(s.equals("1"))
                            {

                                pd.dismiss();
                                // A local broadcast lets whatever registered for "loadrecycler"
                                // refresh its list without this fragment holding a reference to
                                // it.
                                Intent intent=new Intent("loadrecycler");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }
                            else
                            {
                                pd.dismiss();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i(TAG,"Error" +error.toString());
                        pd.dismiss();
                    }
                });
                RequestQueue requestQueue1 = Volley.newRequestQueue(getActivity());
                requestQueue1.add(stringRequest1);
            }
        });
itemlist=view.findViewById(R.id.selectitem);
am=view.findViewById(R.id.etextraamt);
qt=view.findViewById(R.id.etquants);
submit=view.findViewById(R.id.btnsubmitpro);
pd=new ProgressDialog(getActivity());
    SharedPreferences sp = getActivity().getSharedPreferences("logindata", Context.MODE_PRIVATE);
    ph1 = sp.getString("phone", "");
    pwd1 = sp.getString("pwd", "");
// Phone and password go in the query string. The selection callback below reuses this same iurl,
// so both list requests hit the same endpoint.
iurl=iurl+"?p1="+Uri.encode(ph1)+"&p2="+Uri.encode(pwd1);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, iurl, new Response.Listener<String>() {


        @Override
        public void onResponse(String response) {
            try {
                JSONArray ja = new JSONArray(response);
                // In each element, p1 == "1" marks an entry to list. p2 is used as the item id, p3
                // as the shown name and p4 as the text placed in the amount field.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String ps = jo.getString("p1");
                    if(ps.equals("1"))
                    {
                        String cname = jo.getString("p3");
                        arrayList1.add(cname);
                        // A new adapter is set after each added name. With three listed entries
                        // the spinner gets three adapters and ends on one holding all three names.
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayList1);
                        itemlist.setAdapter(adapter2);
                    }



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    },new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {

            Log.i(TAG,"Error" +error.toString());
        }
    });
    RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
    requestQueue.add(stringRequest);
    itemlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The chosen text is later matched against names, because the spinner position is not
            // linked to an id anywhere.
            String data=adapterView.getItemAtPosition(i).toString();
            Log.e("cscomp",data);

            // The list is fetched again and searched by name rather than keeping the ids from the
            // first response.
            StringRequest stringRequest1 = new StringRequest(Request.Method.POST, iurl, new Response.Listener<String>() {


                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray ja = new JSONArray(response);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            String ps = jo.getString("p1");
                            if(ps.equals("1"))
                            {
                                String cid = jo.getString("p3");
                                // The loop does not stop at a match. If two listed entries share a
                                // name, the later entry's id and amount are the ones kept.
                                if(cid.equals(data))
                                {
                                    itmid = jo.getString("p2");
                                    String iname = jo.getString("p4");
                                    am.setText(iname);
                                    Log.e("csitmid",itmid);
                                }
                            }



                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.i(TAG,"Error" +error.toString());
                }
            });
            RequestQueue requestQueue1 = Volley.newRequestQueue(getActivity());
            requestQueue1.add(stringRequest1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });



return builder.create();
    }

public void addterm()
{

}
}
