/*
 * Fetches a bill PDF for the record id passed in the intent, shows it, and lets the user download
 * it or email it. onCreate sends a Volley GET with the stored phone and password plus that id. A
 * reply element with status "1" fills documentUri and the three email fields, then starts
 * retrievepdf, which opens the document on a background thread and hands the stream to the PDF
 * view. The download and mail menu items read those same fields. The mail dialog's send button
 * calls sendemail, whose callbacks dismiss the shared alertDialog1, so the dialog must exist
 * before any reply arrives.
 */
package com.at.societyshield;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class viewpdf extends AppCompatActivity {
    /**
     * Looked up again from the system service each time a download is started.
     */
    DownloadManager manager;
    PDFView pdfView;
    WebView webview;
    ProgressBar pb;
    /**
     * ph and pwd are read from the "logindata" preferences and reused by both server calls;
     * documentUri and the email fields start null and stay that way until a status "1" reply from
     * viewpdf.php fills them.
     */
    String ph, pwd, cid, documentUri,custemail,emailsubject,emailmsg;

    /**
     * Set only on the newer-API download path, to the file inside the app-specific Downloads
     * directory.
     */
    File downloadedfile=null;
    /**
     * Holds the last stream delivered by retrievepdf, or null when fetching failed.
     */
    InputStream pdfInputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpdf);
        pdfView=findViewById(R.id.pdfView);
        pb=findViewById(R.id.pb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("View Bill");
        cid=getIntent().getStringExtra("cmpdetailid");
        SharedPreferences sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        // Uri.encode keeps characters such as '&' or '=' in the phone or password from splitting
        // the query string; a missing key becomes an empty value.
        ph = Uri.encode(sharedPreferences.getString("phone", ""));
        pwd = Uri.encode(sharedPreferences.getString("pwd", ""));
        String url="https://server.example/res/viewpdf.php?"
                +"p1="+ph+"&p2="+pwd+"&p3="+cid;
        // The mask works because pwd holds the same encoded text that was put into url, so "&p2="
        // plus pwd matches exactly.
        Log.e("cs","url=>"+url.replace("&p2="+pwd,"&p2=***"));
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Every array element is handled; each status "1" element overwrites the fields
                // and starts its own retrievepdf.
                for(int i=0;i<response.length();i++){
                    try{
                        JSONObject objpo=response.getJSONObject(i);
                        String status=objpo.getString("p1");
                        Log.e("cs JSON_ID",""+objpo.getString("p1"));
                        if(status.equals("1")){
                            documentUri=objpo.getString("p3");
                            custemail=objpo.getString("p4");
                            emailsubject=objpo.getString("p5");
                            emailmsg=objpo.getString("p6");
                            if(!documentUri.contains("https")){
                                documentUri=documentUri.replace("http","https");

                            }
                            Log.e("csdoc",documentUri);
                            viewpdf.retrievepdf r = new viewpdf.retrievepdf();
                            r.execute(documentUri);
                        }else{
                            Toast.makeText(getApplicationContext(),"Could not retrieve the pdf. Please try after some time.",Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException e){
                        Toast.makeText(getApplicationContext(),"There was some problem. Please try after some time.",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The progress bar is hidden here because retrievepdf, which normally hides it,
                // never runs on this path.
                pb.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Could not retrieve the pdf. Please try after some time.",Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is built for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(jsonArrayRequest);

        // Checks for a "Bill" folder in external storage only to log it; nothing else depends on
        // the result.
        File existfile = new File(Environment.getExternalStorageDirectory(), "Bill");
        if (existfile.exists()) {
            Log.e("csfileexists","File Exists");
        }
    }





        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdf_menu, menu);
        return true;
    }

    AlertDialog alertDialog1;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.downloadpdf:
                // Before the fetch reply has set documentUri, tapping download does nothing.
                if(documentUri==null) break;
                // Above Android 10 (API 29) the file goes to the app-specific external Downloads
                // directory, which needs no runtime storage permission. It is named after the
                // URI's last path segment, so ".../bills/123.pdf" saves as "123.pdf", while the
                // title uses the current epoch milliseconds.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
                    manager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(documentUri);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle("Invoice_"+Calendar.getInstance().getTimeInMillis()+".pdf");
                    request.setMimeType("application/pdf");
                    request.allowScanningByMediaScanner();
                    request.setAllowedOverMetered(true);
                    Log.e("cs","filepath=>"+getApplicationContext().getFilesDir().getPath());
                    downloadedfile=new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),uri.getLastPathSegment());
                    request.setDestinationUri(Uri.fromFile(downloadedfile));
                    request.setDescription("Downloading File...");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    manager.enqueue(request);

                }else{
                    // On API 29 and below, Dexter first requests read and write storage
                    // permissions; only if both are granted is the file saved to the public
                    // Downloads folder as "Bill_<millis>.pdf".
                    Dexter.withContext(getApplicationContext())
                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    if(multiplePermissionsReport.areAllPermissionsGranted()){
                                        Log.e("Else","Else");
                                        manager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri uri = Uri.parse(documentUri);
                                        DownloadManager.Request request = new DownloadManager.Request(uri);
                                        request.setTitle("Download");
                                        request.setMimeType("application/pdf");
                                        request.allowScanningByMediaScanner();
                                        request.setAllowedOverMetered(true);
                                        String filename="Bill_"+Calendar.getInstance().getTimeInMillis()+".pdf";
                                        String pp=getApplicationContext().getFilesDir().getPath();
                                        Log.e("cs","filepath=>"+pp);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
                                        request.setDescription("Downloading File...");
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        long ref=manager.enqueue(request);
                                        Log.e("csref",""+ref);
                                    }else{
                                        Toast.makeText(getApplicationContext(),"You will need to grant all the permissions to download the file",Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Continues straight to the system permission prompt without
                                // showing any explanation.
                                @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {token.continuePermissionRequest();}
                            }).check();
                }
                break;
            case R.id.mailpdf:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(viewpdf.this);
                LayoutInflater inflater = getLayoutInflater();
                View viewdial = inflater.inflate(R.layout.send_mail, null);
                alertDialogBuilder.setView(viewdial).setTitle("Send Mail")
                        .setIcon(R.drawable.message)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                EditText mailto=viewdial.findViewById(R.id.mailto);
                EditText message=viewdial.findViewById(R.id.mailmessage);
                EditText mailsubject=viewdial.findViewById(R.id.mailsubject);
                // The send button lives in the inflated layout, not among the dialog buttons, so a
                // click does not close the dialog; failed validation keeps it open, and
                // sendemail's callbacks dismiss it.
                Button sendemailbtn=viewdial.findViewById(R.id.sendmail);
                // Prefilled from the fetch reply, so the user starts from the server's address,
                // subject and message.
                mailto.setText(custemail);
                mailsubject.setText(emailsubject);
                message.setText(emailmsg);
                sendemailbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every click re-reads the raw text from the inputs, so a second attempt
                        // after an error never encodes already-encoded text. The checks run in
                        // order: address, subject, message. The first failure marks that input and
                        // stops.
                        custemail=mailto.getText().toString().trim();
                        emailsubject=mailsubject.getText().toString().trim();
                        emailmsg=message.getText().toString().trim();
                        if (!isValidEmail(custemail)) {
                            mailto.setError("Please enter valid email Address");
                            mailto.requestFocus();
                            return;
                        }
                        if(emailsubject.isEmpty()) {
                            mailsubject.setError("Please enter valid email Subject");
                            mailsubject.requestFocus();
                            return;
                        }
                        if(emailmsg.isEmpty()) {
                            message.setError("Please enter valid email Message");
                            message.requestFocus();
                            return;
                        }
                        try {
                            // URL-encodes the subject and message for the query string; for
                            // example, "Bill due" becomes "Bill+due". The address is encoded
                            // separately inside sendemail.
                            emailsubject= URLEncoder.encode(emailsubject,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            mailsubject.setError("Encoding Error. Please enter valid email Subject");
                            mailsubject.requestFocus();
                            return;
                        }
                        try {
                            emailmsg=URLEncoder.encode(emailmsg, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            message.setError("Encoding Error. Please enter valid email Message");
                            message.requestFocus();
                            return;
                        }
                        sendemail();
                    }
                });
                alertDialog1 = alertDialogBuilder.create();
                alertDialog1.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both handled items fall through to return false; only other items go to the superclass.
        return false;
    }
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Expects emailsubject and emailmsg to be URL-encoded already by the send button handler, so
     * they are appended as they are. It also expects alertDialog1 to be set, since every reply
     * path dismisses it.
     */
    public void sendemail(){
        String url="https://server.example/res/sendemail.php?"
                +"p1="+ph+"&p2="+pwd
                +"&p3="+cid
                +"&p4="+Uri.encode(custemail)
                +"&p5="+emailsubject
                +"&p6="+emailmsg;
        Log.e("cs","url=>"+url.replace("&p2="+pwd,"&p2=***"));
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each reply element shows its own success or failure toast and dismisses the
                // dialog.
                for(int i=0;i<response.length();i++){
                    try{
                        JSONObject objpo=response.getJSONObject(i);
                        String status=objpo.getString("p1");
                        Log.e("cs JSON_ID",""+objpo.getString("p1"));
                        if(status.equals("1")){
                            Toast.makeText(getApplicationContext(),"Email sent Succesfully to the Customer.",Toast.LENGTH_LONG).show();
                            alertDialog1.dismiss();
                        }else{
                            Toast.makeText(getApplicationContext(),"Could not send the Email. Please try after some time.",Toast.LENGTH_LONG).show();
                            alertDialog1.dismiss();
                        }
                    }catch (JSONException e){
                        Toast.makeText(getApplicationContext(),"There was some problem. Please try after some time.",Toast.LENGTH_LONG).show();
                        alertDialog1.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(),"There was some problem. Please try after some time.",Toast.LENGTH_LONG).show();
                alertDialog1.dismiss();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Fetches the document stream off the main thread; onPostExecute then runs on the main thread,
     * where the views can be touched.
     */
    class retrievepdf extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                // strings[0] is the documentUri passed to execute in onCreate.
                URL url = new URL(strings[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Only HTTP 200 yields a stream; any other status leaves null, which onPostExecute
                // reports with a toast.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A connection or read failure also yields null, so onPostExecute handles both
                // failure kinds the same way.
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            pdfInputStream=inputStream;
            // Hidden before the null check so the spinner stops whether or not loading succeeded.
            pb.setVisibility(View.GONE);
            if(inputStream==null){
                Toast.makeText(getApplicationContext(),"Could not retrieve the pdf. Please try after some time.",Toast.LENGTH_LONG).show();
                return;
            }


            // PDFView reads the still-open network stream itself and renders the pages.
            pdfView.fromStream(inputStream).load();
        }
    }

}
