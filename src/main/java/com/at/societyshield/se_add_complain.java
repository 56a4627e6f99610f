/*
 * Lets a user register a complaint by picking a customer, a complaint type and a product, entering
 * a description and a date, and posting them to the server. onCreate reads the stored phone and
 * password and then starts three Volley loads (getcomplain, getcustomer, getproducts). Each load
 * fills a list of names and a matching list of ids, then hands the names to one of the searchable
 * spinners. Each spinner's selection listener copies the id at the same position into fcid,
 * fcustid or fpid, and register sends those ids with the date and description as query parameters.
 * A search dialog opened from ettest reloads matching customers into a ListView and moves the
 * tapped name into the customer spinner.
 */
package com.at.societyshield;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class se_add_complain extends AppCompatActivity {
    Spinner cproduct,ctype,custlist;
    Button register;
    EditText desc,date,name,status,type;
    String sttus,custid,mobile,password,cDate,cDescription,cName,namef,umid,pid,cid;
    ProgressDialog pd;
    ImageView service;
    TextView feedback;
    /**
     * Holds the complaint date being edited. The initial text and the date picker both read and
     * write it, so reopening the picker starts from the last chosen day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * customer_name_list and customer_id_list are filled in the same loop, so index i of one
     * always belongs to index i of the other. The customer spinner listener relies on this
     * pairing.
     */
    private List<String> customer_name_list;
    private List<String> customer_id_list;
    /**
     * product_id_list lines up by position with arrayList1, and complaintype_id_list with
     * arrayList2; those are the name lists given to the product and complaint type spinners.
     */
    private List<String> product_id_list;
    private List<String> complaintype_id_list;
    ListView lv;
    String service_name;
    // json url
    String producturl="https://api.example/societyshield/res/wsseproductlist.php";
    String ctypeurl="https://api.example/societyshield/res/wssecomplaintypelist.php";
    String customerurl="https://api.example/societyshield/res/wscustomerlist.php";
    String url="https://api.example/societyshield/res/wssecomplainaddv1.php";
    ArrayList<String> arrayList1 = new ArrayList<>();
    ArrayList<String> arrayList2 = new ArrayList<>();
    ArrayList<String> arrayList3 = new ArrayList<>();
    /**
     * Rows for the search dialog's ListView, as display names and their ids. The three loaders
     * also clear and append to lv_arraylist, so this list is shared by every request that is in
     * flight.
     */
    ArrayList<String> lv_arraylist = new ArrayList<>();
    ArrayList<String> lv_arraylist_id = new ArrayList<>();
    /**
     * Adapter currently attached to the search dialog's list; the search box filters through it
     * once a response has created it.
     */
    ArrayAdapter<String> adp;
    SmartMaterialSpinner <String> spcustomer,spproduct,spcomplaintype;

    int returnvalue;
    /**
     * Ids of the current customer, complaint type and product choices. Each stays null until its
     * spinner first reports a selection, and register sends whatever is held at that moment.
     */
    String fcustid,fcid,fpid;
    private static final String TAG = se_add_complain.class.getName();

    TextInputEditText ettest;
    boolean isselected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_add_complain);
        cproduct=findViewById(R.id.seproduct);
        ctype=findViewById(R.id.complaitype);
        custlist=findViewById(R.id.customerlst);
        spcustomer=findViewById(R.id.spcustomer);
        spproduct=findViewById(R.id.spproduct);
        spcomplaintype=findViewById(R.id.spcomplaintype);
        register=findViewById(R.id.seregcomplain);
        ettest=findViewById(R.id.ettest);
        //add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Register Complain");
        desc=findViewById(R.id.seetDescription);
        date=findViewById(R.id.seetDate);
        pd = new ProgressDialog(this);
        // Formats dates as a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens. The month is zero-based in Calendar but prints one-based here.
        SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd");
        customer_name_list = new ArrayList<String>();
        customer_id_list = new ArrayList<String>();
        product_id_list = new ArrayList<String>();
        complaintype_id_list = new ArrayList<String>();

        //Calander
        date.setText(df.format(myCalendar.getTime()));
        // DatePickerDialog reports a zero-based month, which matches Calendar.MONTH, so the values
        // are stored without adjustment.
        final DatePickerDialog.OnDateSetListener datepick = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date.setText(df.format(myCalendar.getTime()));
        };
        // The picker opens on the date held in myCalendar rather than always on today.
        date.setOnClickListener(v -> new DatePickerDialog(se_add_complain.this, datepick, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());


        register.setOnClickListener(view -> register());

        // The credentials are URL-encoded once here because they are concatenated straight into
        // every query string. The three loaders below need them set before they run.
        SharedPreferences shr = getSharedPreferences("logindata",MODE_PRIVATE);
         mobile  = Uri.encode(shr.getString("phone", ""));
         password  = Uri.encode(shr.getString("pwd",""));

        // The three requests run at the same time and their responses may arrive in any order;
        // each one fills only its own spinner lists.
        getcomplain("");
        getcustomer("");
        getproducts("");
        // Opens the customer search (kind 0) and passes ettest's own id, so the dialog can write
        // the chosen name back into this field.
        ettest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i =showDialoug("search Customer",0,v,ettest.getId());
                Log.e("cs","i=>"+i);
            }
        });
        spcustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes customer_id_list because the spinner was given
                // customer_name_list, which was built in the same order.
                fcustid=customer_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spcomplaintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-id lookup for complaint types, through complaintype_id_list.
                fcid=complaintype_id_list.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spproduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-id lookup for products, through product_id_list.
                fpid=product_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Log.e("cs","spcustomer.getDismissSearchText()=>"+spcustomer.getDismissSearchText());
    }
    //Add complain.
    private void register()
    {
        // Reads the form and stops at the first empty field, putting an error on that field. In
        // that case no progress dialog appears and no request is sent.
        cDescription=desc.getText().toString();
        cDate=date.getText().toString();
        //register logic
        if(cDescription.isEmpty())
        {
            desc.setError("Description is Compulsory");
            return;
        }
        if(cDate.isEmpty())
        {
            date.setError("Date is Compulsory");
            return;
        }
        //alert message
        pd.setTitle("Add Complain");
        // The progress dialog stays up until the response handler or the error handler dismisses
        // it.
        pd.setMessage("Please Wait, Your complain is being registered...");
        pd.show();
        // The credentials are read again from the same preferences at submit time, not taken from
        // the values set in onCreate.
        SharedPreferences shr = getSharedPreferences("logindata",MODE_PRIVATE);
         mobile  = Uri.encode(shr.getString("phone", ""));
         password  = Uri.encode(shr.getString("pwd",""));
         namef=shr.getString("NAME","");
         umid=shr.getString("UMID","");
        Log.e("cscomp",namef);
        // Parameters p1 to p7 carry phone, password, complaint type id, product id, customer id,
        // date and description. Only the description is encoded here, since it is free text typed
        // by the user.
        String requestUrl= url
                +"?p1="+mobile
                +"&p2="+password
                +"&p3="+fcid
                +"&p4="+fpid
                +"&p5="+fcustid
                +"&p6="+cDate
                +"&p7="+Uri.encode(cDescription) ;
        // The log masks the password by replacing the exact encoded p2 parameter that was appended
        // above.
        Log.e("cscmp",""+requestUrl.replace("&p2="+password,"&p2=***"));
        StringRequest request = new StringRequest(Request.Method.POST,requestUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //here we will receive response from the server
                        //this is string response
                        //so we need to parse it
                        try {
                            // The reply must be a JSON array. An empty array makes
                            // getJSONObject(0) throw, which the catch below handles by dismissing
                            // the dialog.
                            JSONArray array = new JSONArray(response);
                            // only the first object carries the status
                            JSONObject product = array.getJSONObject(0);

                            String sts=product.getString("status");
                            Log.e("cscomp",sts);
                            // Status "1" shows a toast and finishes the activity, returning to the
                            // previous screen. Status "0" only dismisses the dialog, so the form
                            // stays filled for another attempt.
                            if(sts.equals("1"))
                            {
                                pd.dismiss();
                                Toast.makeText(se_add_complain.this, "Complain Added.", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            if(sts.equals("0"))
                            {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying error response
                        Log.i(TAG, "Error"+error.toString());
                        // On a network or HTTP error the form is kept and only a toast tells the
                        // user to retry.
                        pd.dismiss();
                        Toast.makeText(se_add_complain.this, "We are sorry for inconvinience,please try again", Toast.LENGTH_LONG).show();
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_add_complain.this);
        rQueue.add(request);

    }

    /**
     * Builds a search dialog from search_dialog, loads the items of the given kind through
     * gettitems, and writes the tapped name into the view with id textid found under vi.
     */
    @SuppressLint("SetTextI18n")
    private int showDialoug(String title, int kind,View vi,int textid){
        returnvalue=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(se_add_complain.this);
        builder.setTitle(title);
        View viewInflated = getLayoutInflater().inflate(R.layout.search_dialog, null);
        builder.setView(viewInflated);

        final AlertDialog alert = builder.create();
        alert.show();
        // lv is a field so that gettitems' response handler can attach its adapter to this
        // dialog's list.
        lv=viewInflated.findViewById(R.id.lv_search);
        EditText et=viewInflated.findViewById(R.id.etsearch);
        // The first load uses an empty search text.
        gettitems("",kind);
        // vi is the clicked view itself, so looking up its own id returns that same view.
        TextInputEditText tv=vi.findViewById(textid);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View vi, int i, long l) {
                Log.e("cs35","123=>" +lv_arraylist.get(i));
                // The text comes from the adapter, not from lv_arraylist, because after filtering,
                // position i counts only the rows that passed the filter.
                tv.setText(parent.getItemAtPosition(i).toString());
                // Selects the spinner entry whose name equals the chosen text. If two customers
                // share a name, indexOf picks the first one.
                spcustomer.setSelection(customer_name_list.indexOf(tv.getText().toString()));
                alert.dismiss();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the rows already loaded on each keystroke, without a server call.
                if (adp != null) adp.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit schedules its own server reload two seconds later with the trimmed,
                // lower-cased text. Typing "ab" therefore sends one request for "a" and one for
                // "ab", and the list shows whichever reply is handled last.
                String searcht = s.toString().trim().toLowerCase();
                // reload the list from the server after a short pause
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        gettitems(searcht,kind);
                    }
                }, 2000);
            }
        });

        return returnvalue;
    }

    //Get Items
    public void  gettitems(String s,int k)
    {
        // Kind 0 selects the customer list, 1 the complaint types and 2 the products. Any other
        // value leaves str empty.
        String str="";
        //For Customerlist.
        if(k==0)
            str=customerurl;
        if(k==1)
            str=ctypeurl;
        if(k==2)
            str=producturl;
        // The dialog rows are cleared before the request and again when the reply arrives (see
        // 333), because the other loaders may append to lv_arraylist in between.
        lv_arraylist.clear();
        lv_arraylist_id.clear();
        Random rand = new Random();
        // A random integer is sent as p4, so two otherwise equal searches produce different URLs.
        int iRand = rand.nextInt();
        str= str
                +"?p1="+mobile
                +"&p2="+password
                +"&p3="+Uri.encode(s)
                +"&p4="+iRand ;
        Log.e("csct",str.replace("&p2="+password,"&p2=***"));
        StringRequest request = new StringRequest(Request.Method.POST,str,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //here we will receive response from the server
                        //this is string response
                        //so we need to parse it
                        try {
                            JSONArray array = new JSONArray(response);
                            lv_arraylist.clear();
                            lv_arraylist_id.clear();
                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                // Only rows whose p1 is "1" are kept. For those, p3 is the name to
                                // show and p2 is the matching id.
                                String sts=product.getString("p1");

                                if(sts.equals("1"))
                                {
                                    String pname=product.getString("p3");
                                    Log.e("csctname",pname);
                                    lv_arraylist.add(pname);

                                    lv_arraylist_id.add(product.getString("p2"));

                                }


                            }
                            // Each reply builds a new adapter over the fresh list and replaces the
                            // previous one. Filter text typed before the reply is not applied
                            // again to the new adapter.
                            adp = new ArrayAdapter<> (se_add_complain.this, android.R.layout.simple_spinner_dropdown_item,lv_arraylist);
                            lv.setAdapter( adp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying error response
                        Log.i(TAG, "Error"+error.toString());
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_add_complain.this);
        rQueue.add(request);
    }

    //Get complain
    public void  getcomplain(String s)
    {
        // The complaint type names and ids are cleared together so their positions stay aligned
        // once the reply is parsed.
        complaintype_id_list.clear();
        arrayList2.clear();
        lv_arraylist.clear();

        String str=ctypeurl ;

        // The search text s is appended as p3 without encoding; onCreate passes an empty string.
        str= str
                +"?p1="+mobile
                +"&p2="+password
                +"&p3="+s;
        Log.e("csct",str.replace("&p2="+password,"&p2=***"));
        StringRequest request = new StringRequest(Request.Method.POST,str,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //here we will receive response from the server
                        //this is string response
                        //so we need to parse it
                        try {
                            JSONArray array = new JSONArray(response);

                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                String sts=product.getString("p1");

                                if(sts.equals("1"))
                                {
                                    String pname=product.getString("p3");
                                    Log.e("csctname",pname);
                                    arrayList2.add(pname);

                                    lv_arraylist.add(pname);
                                    complaintype_id_list.add(product.getString("p2"));

                                    // An adapter over arrayList2 is rebuilt and set on ctype for
                                    // each accepted row, so the last one holds every accepted row.
                                    ArrayAdapter adp = new ArrayAdapter<> (se_add_complain.this, android.R.layout.simple_spinner_dropdown_item,arrayList2);

                                    ctype.setAdapter( adp);

                                }

                            }

                            // The spinner receives the names in the same order as
                            // complaintype_id_list, which the selection listener depends on.
                            spcomplaintype.setItem(arrayList2);

                            // With at least one entry, the first is selected and the error label
                            // is hidden; an empty list shows the error label instead.
                            if(arrayList2.size()>0){
                                spcomplaintype.setSelection(0);

                                spcomplaintype.setEnableErrorLabel(false);
                            }
                            else{
                                spcomplaintype.setEnableErrorLabel(true);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying error response
                        Log.i(TAG, "Error"+error.toString());
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_add_complain.this);
        rQueue.add(request);
    }
    //Get Items
    @SuppressLint("ResourceType")
    public void  getcustomer(String s)
    {

        // The customer names and ids are cleared together so they stay index-aligned when the
        // reply is parsed.
        customer_name_list.clear();
        customer_id_list.clear();
        lv_arraylist.clear();

        String str=customerurl;

        str= str
                +"?p1="+mobile
                +"&p2="+password
                +"&p3="+s;
        Log.e("cs11","cust customerurl1=>"+str.replace("&p2="+password,"&p2=***"));
        StringRequest request = new StringRequest(Request.Method.POST,str,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //here we will receive response from the server
                        //this is string response
                        //so we need to parse it
                        try {
                            Log.e("cs11","cust response=>"+response);
                            JSONArray array = new JSONArray(response);

                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                String sts=product.getString("p1");
                                Log.e("cs11","cust sts=>"+sts);
                                // Rows with p1 "1" add their p3 name to the spinner and dialog
                                // lists and their p2 id to customer_id_list, in the same order.
                                if(sts.equals("1"))
                                {
                                    String pname=product.getString("p3");
                                    arrayList3.add(pname);
                                    customer_name_list.add(pname);
                                    lv_arraylist.add(pname);
                                    customer_id_list.add(product.getString("p2"));
                                    Log.e("cs11","cust pname=>"+pname);

                                }

                            }
                            Log.e("cs11","cust size=>"+customer_name_list.size());
                            // The spinner gets customer_name_list itself, the same list the
                            // selection listener and the search dialog index into.
                            spcustomer.setItem(customer_name_list);
                            spproduct.setSearchDialogGravity(Gravity.CENTER);
                            // With at least one customer, the first is selected and the error
                            // label is hidden; otherwise the error label is shown.
                            if(customer_name_list.size()>0){
                                spcustomer.setSelection(0);
                                spcustomer.setEnableErrorLabel(false);
                            }
                            else{
                                spcustomer.setEnableErrorLabel(true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("cs11","cust JSONException=>"+e.getMessage());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying error response
                        Log.e("cs11","cust VolleyError=>"+error.getMessage());
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_add_complain.this);
        rQueue.add(request);
    }
    //Get Items
    public void  getproducts(String s)
    {
        // The product names and ids are cleared together so their positions match after parsing.
        product_id_list.clear();
        arrayList1.clear();
        lv_arraylist.clear();

        String str=producturl;

        str= str
                +"?p1="+mobile
                +"&p2="+password
                +"&p3="+s;
        Log.e("csct",str.replace("&p2="+password,"&p2=***"));
        StringRequest request = new StringRequest(Request.Method.POST,str,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //here we will receive response from the server
                        //this is string response
                        //but we will get array of products
                        //so we need to parse it
                        try {
                            JSONArray array = new JSONArray(response);

                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                String sts=product.getString("p1");

                                // Accepted rows add their p3 name to arrayList1 and their p2 id to
                                // product_id_list, in the same order.
                                if(sts.equals("1"))
                                {
                                    String pname=product.getString("p3");
                                    arrayList1.add(pname);

                                    lv_arraylist.add(pname);
                                    product_id_list.add(product.getString("p2"));

                                    // As with complaint types, cproduct's adapter is replaced on
                                    // every accepted row, and the last one covers all of them.
                                    ArrayAdapter adp = new ArrayAdapter<> (se_add_complain.this, android.R.layout.simple_spinner_dropdown_item,arrayList1);

                                    cproduct.setAdapter( adp);

                                }

                            }

                            // The product spinner gets arrayList1, whose order matches
                            // product_id_list for the selection listener.
                            spproduct.setItem(arrayList1);
                            spproduct.setSearchDialogGravity(Gravity.CENTER);
                            // With at least one product, the first is selected and the error label
                            // is hidden; an empty list shows the error label.
                            if(arrayList1.size()>0){
                                spproduct.setSelection(0);

                                spproduct.setEnableErrorLabel(false);

                            }
                            else{
                               spproduct.setEnableErrorLabel(true);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying error response
                        Log.i(TAG, "Error"+error.toString());
                    }
                }
        );
        RequestQueue rQueue = Volley.newRequestQueue(se_add_complain.this);
        rQueue.add(request);
    }

}
