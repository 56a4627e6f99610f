/*
 * Lets a service worker set a status on an assigned request, attach a photo and submit both to the
 * server. The spinner's choice controls whether the upload button is enabled. Tapping the photo
 * starts the cropper, whose result arrives in onActivityResult and is kept in the bitmap field.
 * uploadimg reads login values from the "logindata" preferences and the request ids from the
 * launching Intent, and packs them into the query string. It then posts the bitmap as a multipart
 * part, and a reply entry whose "p1" is "1" opens the completion screen. The bitmap field must
 * hold an image by the time Volley builds the request body.
 */
package com.at.societyshield;

import static android.Manifest.permission.CAMERA;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SE_Request_status extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText secharge,serremarks;
    Spinner sp;
    TextView status;
    ProgressDialog pd;
    String pwd,ph,umid;
    String dru = "@drawable/add_btnstyle";
    /**
     * Index 0 is a placeholder. onItemSelected looks up stats[position], so this array must stay
     * in the same order as the adapter built from it below. The chosen text is also sent to the
     * server as p7.
     */
    String stats[]={"Select Status","In Process","Pending","Completed","Cancel"};
    /**
     * Base endpoint that receives the status and the image; uploadimg appends the p1 to p9 query
     * values to it.
     */
    String url="https://backend.example/societyshield/res/wssesatus.php";
    Button upload;
    ImageView imageupload;
    Uri imageuri;
    String filepath;
    /**
     * Latest picked or cropped image. getByteData reads it only when Volley builds the body, so
     * whatever it holds at that moment is what gets uploaded.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_e__request_status);
        sp = findViewById(R.id.reqstats);
        // The listener is attached before the adapter is set. When the spinner first lays out, it
        // reports position 0, and that callback disables the upload button until a real status is
        // chosen.
        sp.setOnItemSelectedListener(this);
        upload = findViewById(R.id.uploadimage);
        status = findViewById(R.id.taskstatus);
        serremarks = findViewById(R.id.serremarks);
        secharge = findViewById(R.id.secharge);
        imageupload=findViewById(R.id.uploadphoto);
        // A single dialog is reused for every upload. uploadimg shows it, and the response paths
        // dismiss it.
        pd = new ProgressDialog(SE_Request_status.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Request status");

        ArrayAdapter ad = new ArrayAdapter(this,android.R.layout.simple_spinner_item,stats);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(ad);




        upload.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadimg();

            }
        }));



        // Tapping the preview checks the camera permission before opening the cropper.
        imageupload.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on below line we are checking if the permission is available,
                if (ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // if the permission is not available we are calling request for permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(SE_Request_status.this, CAMERA)) {
                        // if the permission is not available we are displaying a request and requesting the permission.
                        ActivityCompat.requestPermissions(SE_Request_status.this, new String[]{CAMERA}, 100);
                    }
                } else {
                    // if the permission available, we are calling a method to capture an image
                    Log.e("Else","Else");
                    // With no source Uri, the cropper offers its own picker and shows guidelines.
                    // Its result comes back to onActivityResult under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(SE_Request_status.this);
                }

            }

        }));
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent = result.getData();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("cs","Requestcode ->"+requestCode+"resultCode->"+resultCode);
        // A pick must return a Uri in data. The image is previewed at once and then handed to the
        // cropper, so its cropped version arrives later through the second branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.e("cs","Bitmap Generated");
            Uri p = data.getData();
            try {
                // Decodes the whole image from the content resolver. If this throws IOException,
                // the previous bitmap and preview stay as they were.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),p);
                imageupload.setImageBitmap(bitmap);
                CropImage.activity(p).start(SE_Request_status.this);

            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("cs","Bitmap Generated2");
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.e("cs","Bitmap Upload2");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // Only a successful crop replaces the bitmap, so the cropped image, not the original
            // pick, is what gets uploaded.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),resultUri);
                    imageupload.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }


    /**
     * Builds the status request from saved login values, Intent extras and the form fields, then
     * posts it with the image part. It runs only from the upload button, which onItemSelected
     * enables once a real status is chosen.
     */
    public void uploadimg(){


        pd.setTitle("Uploading Image");
        pd.setMessage("Please Wait, Image is been uploaded...");
        // Shown before the request is queued. The success, server-message, outer parse-error and
        // network-error paths dismiss it.
        pd.show();

        SharedPreferences sf=getSharedPreferences("logindata",MODE_PRIVATE);
        // Missing keys come back as empty strings, so URLEncoder below never receives null from
        // these values.
        ph=sf.getString("phone","");
        pwd=sf.getString("pwd","");
        umid=sf.getString("id","");
        Intent myint = getIntent();
        // Extras from the Intent that opened this screen. If one is absent, String.valueOf below
        // sends the text "null" instead of throwing.
        String customerid = myint.getStringExtra("custid");
        String compid = myint.getStringExtra("compid");
        String cmpdid=myint.getStringExtra("cmpdid");


        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date today = new Date();
        String dt = format.format(today);
        Log.e("csdt",dt);
        Log.e("cstt",sp.getSelectedItem().toString());

        String remark=serremarks.getText().toString();
        // This local String hides the status TextView field for the rest of the method.
        String status=sp.getSelectedItem().toString();
        String price=secharge.getText().toString();



        // each query value is encoded on its own so the URL itself stays valid
        String requestUrl = url;
        try {
            // Each value is encoded separately. For example, the remark "fan & light" becomes
            // fan+%26+light, so the ampersand does not split p6 into a new parameter.
            requestUrl=url+"?p1="+URLEncoder.encode(ph, "UTF-8")+"&p2="+URLEncoder.encode(pwd, "UTF-8")
                    +"&p3="+URLEncoder.encode(umid, "UTF-8")+"&p4="+URLEncoder.encode(String.valueOf(customerid), "UTF-8")
                    +"&p5="+URLEncoder.encode(String.valueOf(compid), "UTF-8")+"&p6="+URLEncoder.encode(remark, "UTF-8")
                    +"&p7="+URLEncoder.encode(status, "UTF-8")+"&p8="+URLEncoder.encode(price, "UTF-8")
                    +"&p9="+URLEncoder.encode(String.valueOf(cmpdid), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("csurlsttt",""+url);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, requestUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The body must be a JSON object holding an "item" array. In each
                            // entry, "p1" equal to "1" means success; otherwise "p2" carries the
                            // message to show.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Log.e("cs jsonObject",jsonObject.toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("item");
                            Log.e("cs jsonArray",jsonArray.toString());
                            // Every entry is handled in turn, so a reply with several entries
                            // produces one toast per entry.
                            for (int x = 0; x < jsonArray.length(); x++) {
                                //Getting values from json Object
                                try {
                                    JSONObject jo = jsonArray.getJSONObject(x);
                                    String JSON_FIRST = jo.getString("p1");
                                    Log.e("cs JSON_ID",""+jo.getString("p1"));



                                    if (JSON_FIRST.equals("1")) {
                                        Toast.makeText(getApplicationContext(),"uploaded successfully",Toast.LENGTH_SHORT).show();

                                        pd.dismiss();
                                        imageupload.setImageResource(R.drawable.photoupld);

                                        // Opens the completion screen. This activity is not
                                        // finished, so it stays on the back stack underneath.
                                        Intent MainPage = new Intent(SE_Request_status.this, SE_completeion_splash.class);
                                        startActivity(MainPage);



                                    } else {

                                        pd.dismiss();
                                        Toast.makeText(getApplicationContext(),jo.getString("p2"),Toast.LENGTH_SHORT).show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            // A reply that is not the expected JSON closes the dialog without
                            // showing any message.
                            e.printStackTrace();
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please select appropriate image", Toast.LENGTH_LONG).show();
                Log.e("GotError",""+error.getMessage());

            }
        }) {

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The part is named "image". The file name is the current time in milliseconds,
                // for example 1700000000000.png, so successive uploads get different names.
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("image", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }

        };

        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String s = stats[position];
        if(s.equals("Select Status")){
            Toast.makeText(this,"Please Select the Work Status",Toast.LENGTH_SHORT).show();
            upload.setEnabled(false);
            upload.setClickable(false);
            upload.setBackgroundColor(Color.LTGRAY);

        }
        else if(s.equals("Cancel")){
            Toast.makeText(this,"Just upload the unrepaired device image",Toast.LENGTH_SHORT).show();
            upload.setEnabled(true);
            upload.setClickable(true);
            upload.setBackgroundResource(R.drawable.add_btnstyle);
        }
        else if(s.equals("Completed")){
            Toast.makeText(this,"Great! Now upload the image",Toast.LENGTH_SHORT).show();
            upload.setEnabled(true);
            upload.setClickable(true);
            upload.setBackgroundResource(R.drawable.add_btnstyle);
        }
        else{
            Toast.makeText(this,"Upload the image",Toast.LENGTH_SHORT).show();
            upload.setEnabled(true);
            upload.setClickable(true);
            upload.setBackgroundResource(R.drawable.add_btnstyle);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using JPEG Compression with 80% quality
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality is on a 0 to 100 scale. JPEG has no alpha channel, so any transparency in the
        // bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


}
