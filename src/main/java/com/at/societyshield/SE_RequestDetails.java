/*
 * Shows one complaint record, lets the user pick a status, enter a service charge and a solution
 * text, attach a cropped photo, and post it all back to the server. onResume registers a local
 * "loadrecycler" receiver and calls listdata. listdata fetches the complaint from durl1 (built in
 * onCreate from stored login values) and fills the views and fields such as seid, cidd and mobile.
 * It then chains a second request for the complaint's items, which fills the RecyclerView and the
 * totals. uploadimg later reads those fields and the bitmap left by the crop flow, so it depends
 * on listdata having answered first.
 */
package com.at.societyshield;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own spinner listener, so each status change directly enables or disables
 * startTask.
 */
public class SE_RequestDetails extends AppCompatActivity implements Spinner.OnItemSelectedListener{
    Button startTask,amst,addtem,faqs;
    TextView cdate,complaintype;
    TextView custname,address,cproduct,cstatus,cpid,ctckt,custproblem,itemamt,itemtotal,finalprice,sols;
    EditText solution,serviceprice;
    /**
     * seid, mobile and cmdid are set only by listdata's first response; until then they are null,
     * and string concatenation would put the text null into the dial URI or upload URL.
     */
    String cmpmid,pwd,ph,product,satus,seid,mobile,cmdid;
    Spinner sp;
    private static final String TAG = SE_RequestDetails.class.getName();
    ProgressDialog pd,ampd;
    LinearLayout ly,amc,compextradets,viewdpdf,openextra;
    String url="https://backend.example/societyshield/res/wssesatusv1.php";
    String amcsst="https://backend.example/societyshield/res/wsamclist.php";
    String itemdis="https://backend.example/societyshield/res/wscomplainitemdetail.php";
    /**
     * pr holds the item rows shown in questionlist; it is cleared before every reload so repeated
     * fetches do not append duplicate rows.
     */
    ArrayList<itemprovider> pr=new ArrayList<itemprovider>();
    String cidd,compid,custid,endate;
    ImageView imageupload,call,arrup,arrdwn;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView questionlist;
    String durl="https://backend.example/societyshield/res/wscomplaindetailv4.php";
    /**
     * durl1 is empty until onCreate builds it; listdata runs from onResume, which comes after
     * onCreate, so the request always sees the built URL.
     */
    String durl1="";
    /**
     * datastatus is only logged; total is the running item sum, reset and rebuilt on every item
     * response.
     */
    int datastatus=0,total=0;

    String umid;
    Bitmap bitmap;

    final Calendar myCalendar= Calendar.getInstance();
    /**
     * The order here is the spinner's position order: listdata maps the server status onto indexes
     * 1 to 4, onItemSelected reads back by index, and the chosen text is sent as p7.
     */
    String[] stats={"Select","In Process","Pending","Completed","Cancel"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e__request_details);
        startTask=findViewById(R.id.startask);
        amst=findViewById(R.id.amcstss);
        address=findViewById(R.id.RequestAddress);
        ctckt=findViewById(R.id.ctckt);
        custproblem=findViewById(R.id.custproblem);
        addtem=findViewById(R.id.additem);
        custname=findViewById(R.id.custname);
        cpid=findViewById(R.id.compid);
        itemtotal=findViewById(R.id.itemtotal);
        itemamt=findViewById(R.id.itemamt);
        finalprice=findViewById(R.id.totalamt);
        serviceprice=findViewById(R.id.solsamt);
        solution=findViewById(R.id.sols);
        sp=findViewById(R.id.reqstats);
        sp.setOnItemSelectedListener(this);
        imageupload=findViewById(R.id.uploadphoto);
        call=findViewById(R.id.callcust);
        arrdwn=findViewById(R.id.arrdwn);
        arrup=findViewById(R.id.arrup);
        cdate=findViewById(R.id.custdate);
        complaintype=findViewById(R.id.custcomplaintype);
        cproduct=findViewById(R.id.custproduct);
        amc=findViewById(R.id.viewamc);
        viewdpdf=findViewById(R.id.viewdpdf);
        ly=findViewById(R.id.processlistofcompdet);
        openextra=findViewById(R.id.openextra);
        compextradets=findViewById(R.id.compextradets);
        questionlist=findViewById(R.id.itemlist);
        pd=new ProgressDialog(this);
        ampd=new ProgressDialog(this);
        // Turning off nested scrolling keeps the item list from taking scroll gestures as a nested
        // scroll child, so it moves with the rest of the page.
        ViewCompat.setNestedScrollingEnabled(questionlist,false);
        questionlist.setHasFixedSize(false);
        layoutManager=new LinearLayoutManager(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Complain details");

        ArrayAdapter<String> adp=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,stats);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adp);


        // phone and pwd are Uri-encoded because they go straight into query strings; cmpmid is
        // used as stored.
        SharedPreferences pf=getSharedPreferences("logindata",MODE_PRIVATE);
        ph=Uri.encode(pf.getString("phone",""));
        pwd=Uri.encode(pf.getString("pwd",""));
        cmpmid=pf.getString("cmpmid","");
        // The displayid value is shown as the ticket number and is empty when the key is absent.
        String ctcktno=pf.getString("displayid","");

        Log.e("csddi",""+cmpmid);
        ctckt.setText(""+ctcktno);
        ly.setVisibility(View.VISIBLE);

        // Example: ph "98", pwd "x" and cmpmid "7" give durl + "?p1=98&p2=x&p3=7".
        durl1=durl+"?p1="+ph+"&p2="+pwd+"&p3="+cmpmid;
        Log.e("csidddd",cpid.getText().toString());
        Log.e("cs",ph);
        // The cropper starts only if both camera and storage permissions are granted; its result
        // comes back in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(getApplicationContext())
                        .withPermissions(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if(report.areAllPermissionsGranted()){
                                    CropImage.activity()
                                            .setGuidelines(CropImageView.Guidelines.ON)
                                            .start(SE_RequestDetails.this);
                                }
                                else
                                {
                                    Toast.makeText(SE_RequestDetails.this,"Permissions are needed for the funcrion.Please grant All Permissions.",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continuing without showing a rationale lets the system
                                // permission dialog appear again.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
        serviceprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String itemamtt=itemamt.getText().toString();
                String solcharge=serviceprice.getText().toString();
                // Both fields must be non-empty plain integers, or parseInt throws. Example:
                // itemamt "450" and service charge "200" give 650. Clearing either field leaves
                // the last final price on screen.
                if(!(itemamtt.isEmpty())&&!(solcharge.isEmpty()))
                {
                    int tamt=Integer.parseInt(solcharge)+Integer.parseInt(itemamtt);
                    finalprice.setText(String.valueOf(tamt));
                }
            }
        });
        // startTask is enabled only when the spinner is off "Select", so a status is always chosen
        // before uploadimg runs.
        startTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadimg();
        }
    });
        addtem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendialog();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobile comes from listdata; a tap before that response dials tel:null.
                Intent i=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
                startActivity(i);
            }
        });
        openextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two arrows are always set opposite to each other, so whichever is visible
                // matches the current state of the extra-details panel.
                if(compextradets.getVisibility()==View.GONE)
                {
                    arrdwn.setVisibility(View.GONE);
                    arrup.setVisibility(View.VISIBLE);
                    compextradets.setVisibility(View.VISIBLE);
                }
                else if(compextradets.getVisibility()==View.VISIBLE)
                {
                    arrdwn.setVisibility(View.VISIBLE);
                    arrup.setVisibility(View.GONE);
                    compextradets.setVisibility(View.GONE);
                }
            }
        });
        Log.e("csdtvls",""+datastatus);
        // ly is made visible earlier in onCreate and hidden here, so the activity starts with it
        // hidden.
        ly.setVisibility(View.GONE);
    }

    /**
     * Reloads the complaint and its item list whenever a local "loadrecycler" broadcast arrives.
     * It is registered only between onResume and onPause.
     */
    BroadcastReceiver mbroadcast=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pr.clear();
            listdata();
        }
    };

    protected void onResume(){
        super.onResume();
        // Registering here and unregistering in onPause keeps the calls paired. Each return to
        // this screen also refetches the data.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mbroadcast,new IntentFilter("loadrecycler"));
        pr.clear();
        listdata();
        viewdpdf.setVisibility(View.VISIBLE);
        // The listener is set again on every resume. It passes cidd, which stays null until
        // listdata has answered.
        viewdpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i3=new Intent(SE_RequestDetails.this,viewpdf.class);
                i3.putExtra("cmpdetailid",cidd);
                startActivity(i3);
            }
        });

    }
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mbroadcast);
    }

    /**
     * Handles two results: requestCode 1 carrying an image URI, and the cropper's result, which
     * replaces the bitmap that uploadimg sends.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("cs","Requestcode ->"+requestCode+"resultCode->"+resultCode);
        if (requestCode==1 && resultCode==RESULT_OK){
            if (data==null || data.getData()==null){
                return;
            }
            Log.e("cs","Bitmap Generated");
            Uri sFile=data.getData();
            try {
                // Show the picked image, then hand it to the cropper
                bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(),sFile);
                imageupload.setImageBitmap(bitmap);
                // The picked image is shown at once, then sent to the cropper, whose result
                // overwrites bitmap and the preview.
                CropImage.activity(sFile)
                        .start(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("cs","Bitmap Generated2");
        }
        if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            Log.e("cs","Bitmap Upload2");
            CropImage.ActivityResult result=CropImage.getActivityResult(data);
            if (resultCode==RESULT_OK){
                Uri uri = result.getUri();
                try {
                    // bitmap now holds the cropped image that getByteData attaches to the upload.
                    bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                    imageupload.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else if (resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception error = result.getError();
            }
        }
    }

    /**
     * Posts the status update: all text values go in the query string and the image, if any, as a
     * multipart part. A response item whose p1 is "1" closes the screen; any other item shows its
     * p2 text.
     */
    public void uploadimg()
    {
        pd.setTitle("Uploading Image");
        pd.setMessage("Please Wait, Image is been uploaded...");
        pd.show();
        SharedPreferences p3=getSharedPreferences("logindata",MODE_PRIVATE);
        ph=Uri.encode(p3.getString("phone",""));
        pwd=Uri.encode(p3.getString("pwd",""));
        umid=p3.getString("id","");
        // cmpmid is reloaded here from the cmpdid key, and that value is sent as p9.
        cmpmid=p3.getString("cmpdid","");
        // The formatted date is only logged.
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
        Date d=new Date();
        Log.e("csdt",""+sdf.format(d));
        Log.e("cstt",sp.getSelectedItem().toString());
        String csstts=sp.getSelectedItem().toString();
        String csamt=serviceprice.getText().toString();
        String csrr=solution.getText().toString();
        String csrrr2=csrr;
        // csrrr2 starts as the raw text, so if encoding threw, the unencoded solution would be
        // sent.
        try {
            csrrr2= URLEncoder.encode(csrr,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Spaces in the status become %20, so "In Process" is sent as "In%20Process". p5 is always
        // 0 and p6 always "remarks", and the service charge is inserted as typed.
        String upurl=url+"?p1="+ph+"&p2="+pwd+"&p3="+seid+"&p4="+umid+"&p5=0&p6=remarks&p7="+csstts.replace(" ","%20")+"&p8="+csamt+"&p9="+cmpmid+"&p10="+csrrr2;
        VolleyMultipartRequest v1=new VolleyMultipartRequest(Request.Method.POST, upurl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the platform default charset and must be an object
                    // holding an "item" array, or the outer catch runs.
                    JSONObject jsonObject=new JSONObject(new String(response.data));
                    Log.e("cs jsonObject", jsonObject.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("item");
                    Log.e("cs jsonArray",jsonArray.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object=jsonArray.getJSONObject(i);
                            String result=object.getString("p1");
                            Log.e("cs JSON_ID", ""+object.getString("p1"));
                            // Every element is checked in turn. On success the form image is reset
                            // and finish() ends the activity.
                            if (result.equals("1"))
                            {
                                pd.dismiss();
                                imageupload.setImageResource(R.drawable.photoupld);
                                Toast.makeText(getApplicationContext(),"Complain Status Updated.",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else
                            {
                                pd.dismiss();
                                Toast.makeText(getApplicationContext(),object.getString("p2"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the dialog is closed with no message shown.
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Every network or server error shows this same toast, whatever the cause.
                Toast.makeText(getApplicationContext(),"Please select appropriate image",Toast.LENGTH_LONG).show();
                Log.e("GotError",""+error.getMessage());
            }
        })
        {
            @Override
            protected Map<String, DataPart> getByteData() {
                // The image part is added only when a bitmap exists; otherwise the request goes
                // out with no parts. The file name is the current time in milliseconds.
                Map<String,DataPart> params=new HashMap<>();
                long imagename = System.currentTimeMillis();
                if (bitmap!=null) {
                    params.put("image",new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                }
                return params;
            }
        };
        Volley.newRequestQueue(this).add(v1);
    }
    /**
     * Shows endate after fixed text in a one-button alert; OKAY only closes it.
     */
    private void showstatus()
    {
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setMessage("AMC Status of customer is ACTIVE upto"+"\n"+endate);
        ad.setTitle("AMC Status");
        ad.setIcon(R.drawable.amctick);
        ad.setPositiveButton("OKAY",null);
        ad.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes stats because the adapter was built from the same array. Only "Select"
        // disables the button; the other three branches leave it in the same enabled state.
        String s=stats[position];
        if (s.equals("Select"))
        {
            startTask.setBackgroundColor(Color.LTGRAY);
            startTask.setEnabled(false);
            startTask.setClickable(false);
        }
        else if (s.equals("Cancel"))
        {
            startTask.setBackgroundResource(R.drawable.add_btnstyle);
            startTask.setEnabled(true);
            startTask.setClickable(true);
        } else if (s.equals("Completed")) {

            startTask.setBackgroundResource(R.drawable.add_btnstyle);
            startTask.setEnabled(true);
            startTask.setClickable(true);

        } else {

            startTask.setBackgroundResource(R.drawable.add_btnstyle);
            startTask.setEnabled(true);
            startTask.setClickable(true);
        }


    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 80 and keeps the whole encoded image in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the mifaq item is handled here; every other item goes to the superclass.
        if (id == R.id.mifaq) {
            Intent i=new Intent(this,se_faq.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void opendialog()
    {
        // Shows Itemdialog under the tag "Add Item".
        Itemdialog id1=new Itemdialog();
        id1.show(getSupportFragmentManager(),"Add Item");
    }

    /**
     * Fetches in two stages: the complaint detail from durl1, then, using the cidd from that
     * reply, its items from itemdis. The item totals are computed only after the second reply.
     */
    public void listdata()
    {
        pr.clear();
        // One decoration instance is shared by all item rows; each row removes it before adding it
        // back, so it is attached only once.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        StringRequest sr=new StringRequest(Request.Method.POST, durl1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        String jsid=jsonObject.getString("p1");
                        Log.e("css",jsid);
                        // Only rows whose p1 is "1" are used; if several match, the last one's
                        // values remain.
                        if (jsid.equals("1"))
                        {
                            cmdid=jsonObject.getString("p13");
                            Log.e("csconf",cmdid);
                            String rdloc=jsonObject.getString("p9");
                            String cname=jsonObject.getString("p8");
                            String cdt=jsonObject.getString("p3");
                            String clogid=jsonObject.getString("p2");
                            satus=jsonObject.getString("p5");
                            product=jsonObject.getString("p7");
                            String ccomtype=jsonObject.getString("p6");
                            mobile=jsonObject.getString("umobile");
                            seid=jsonObject.getString("p15");
                            cidd=jsonObject.getString("p13");
                            String cdservice=jsonObject.getString("cdservicecharge");
                            // Setting the service charge fires the TextWatcher, which recomputes
                            // finalprice using the item amount shown at that moment.
                            serviceprice.setText(cdservice);
                            cpid.setText(cidd);
                            custid=jsonObject.getString("p10");
                            address.setText(rdloc);
                            custname.setText(cname);
                            cdate.setText(cdt);
                            custproblem.setText(clogid);
                            complaintype.setText(ccomtype);
                            cproduct.setText(product);
                            // Each matching status moves the spinner, which fires onItemSelected.
                            // An unmatched status leaves the current selection, at first "Select",
                            // which keeps submit disabled.
                            if(satus.equals(stats[1]))
                            {
                                sp.setSelection(1);
                            }
                            if(satus.equals(stats[2]))
                            {
                                sp.setSelection(2);
                            }
                            if(satus.equals(stats[3]))
                            {
                                sp.setSelection(3);
                            }
                            if(satus.equals(stats[4]))
                            {
                                sp.setSelection(4);
                            }

                        }
                    }
                    // Built after the loop from cidd. If no row matched, cidd keeps its earlier
                    // value, which is null on the first load.
                    String ditem=itemdis+"?p1="+ph+"&p2="+pwd+"&p3="+cidd;
                    pr.clear();
                    StringRequest srr=new StringRequest(Request.Method.POST, ditem, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            int ftot=0;
                            try {
                                int atot=0;
                                // total is reset for each response so reloads do not add to the
                                // previous sum.
                                total=0;
                                JSONArray jsonArray=new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    String jsid=jsonObject.getString("p1");
                                    Log.e("csitemlists",jsid);
                                    if (jsid.equals("1"))
                                    {
                                        String itname=jsonObject.getString("p4");
                                        String cbqty=jsonObject.getString("p6");
                                        String citamt=jsonObject.getString("p5");
                                        pr.add(new itemprovider(itname,cbqty,citamt));
                                        // A new adapter is created for every row, and the last one
                                        // set shows the full list.
                                        adapter=new itemadapter(pr,SE_RequestDetails.this);
                                        // Example: price p5 "120" and quantity p6 "3" add 360 to
                                        // total.
                                        atot=Integer.parseInt(citamt)*Integer.parseInt(cbqty);
                                        total=total+atot;
                                        questionlist.setLayoutManager(layoutManager);
                                        questionlist.setAdapter(adapter);
                                        questionlist.removeItemDecoration(dividerItemDecoration);
                                        questionlist.addItemDecoration(dividerItemDecoration);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Example: total 360 and service charge "200" give 560; with an empty
                            // charge, ftot stays 0.
                            if (!serviceprice.getText().toString().isEmpty()){
                                ftot=total+Integer.parseInt(serviceprice.getText().toString());
                            }
                            itemtotal.setText(""+total);
                            // itemamt mirrors the item total so the service-charge watcher can add
                            // to it.
                            itemamt.setText(itemtotal.getText().toString());
                            finalprice.setText(""+ftot);
                        }
                    }, new Response.ErrorListener() {
                        // Item request errors are ignored, so the previous list and totals stay on
                        // screen.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    Volley.newRequestQueue(SE_RequestDetails.this).add(srr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SE_RequestDetails.this,"We are sorry for inconvinience,please try again",Toast.LENGTH_LONG).show();
                Log.i(TAG,"Error"+error.toString());
            }
        });
        // Each call creates a new request queue for this request.
        Volley.newRequestQueue(this).add(sr);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
