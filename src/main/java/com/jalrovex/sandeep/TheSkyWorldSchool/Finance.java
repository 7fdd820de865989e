/*
 * Shows a student's name, class, photo and list of fee payments, read from the web service when
 * online and from the local SQLite database when not. When connected, onCreateView starts two
 * AsyncTasks: LoadJS fills the header from the student details call, and LoadFinanceDateJS fetches
 * the fee records for the saved id and session, rewrites the StudentFinance table from them and
 * binds them to the list. Offline, the header comes from shared preferences and the cached profile
 * row, and BindOfflineData fills the list from StudentFinance. Both paths append to the shared
 * myFinance list, and tapping a row opens FinanceDetails for that fee.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Finance extends Fragment implements View.OnClickListener {

    TextView txtName, txtClass;
    ListView list;
    Button btndetails, btnDetails1;
    Button btnAttendance;
    JsonParser jsonparser;
    JSONObject jobj;
    /**
     * Student id read from the idKey preference by each load task inside doInBackground, then
     * placed in the request URLs.
     */
    String id;
    /**
     * App-private Studentdb database, opened in onCreateView and shared by the fee task's cache
     * writes and the offline binder's reads.
     */
    SQLiteDatabase db;
    AppController global;
    /**
     * Spinner made visible by LoadJS before its request and hidden again by the fee task when its
     * result arrives.
     */
    ProgressBar webservicePG;
    /**
     * Layout hidden by LoadJS once the student details response comes back, whether or not that
     * response parses.
     */
    LinearLayout progressBarLayout;
    /**
     * Backing list for both adapters; emptied each time the view is made, then filled by the load.
     */
    private List<FinanceClass> myFinance = new ArrayList<FinanceClass>();
    ImageView imgStudent;
    /**
     * Session read from the SessionKey preference and sent as the session parameter of the fee
     * request.
     */
    String CurrentSession;

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_finance, container, false);
        txtName = (TextView) view.findViewById(R.id.tvname);
        txtClass = (TextView) view.findViewById(R.id.tvclass);
        imgStudent = (ImageView) view.findViewById(R.id.imageView2);
        btnDetails1 = (Button) view.findViewById(R.id.btnDetails);
        btnAttendance = (Button) view.findViewById(R.id.btnAttendance);
        webservicePG = (ProgressBar) view.findViewById(R.id.progressBar1);
        list = (ListView) view.findViewById(R.id.listView);


        // The title is set on the host activity, so it stays until another screen sets its own.
        getActivity().setTitle("Finance");
        btnDetails1.setOnClickListener(this);
        btnAttendance.setOnClickListener(this);
        jsonparser = new JsonParser();
        webservicePG.setVisibility(View.INVISIBLE);
        jobj = new JSONObject();
        // The application object is cast to AppController, so the app must declare that class as
        // its Application or this line throws.
        global = (AppController) getActivity().getApplicationContext();
        // Base address read before either task starts; both tasks build their URLs from it in the
        // background.
        Weburl = global.get_WebserviceUrl();
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myFinance.clear();
        // The spinner's indeterminate drawable gets a colour filter in multiply mode, tinting it.
        webservicePG.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"), PorterDuff.Mode.MULTIPLY);
        progressBarLayout = (LinearLayout) view.findViewById(R.id.progressBarLayout);

        // Connectivity is checked once per view creation and decides between the two loading paths
        // below.
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        final Boolean isConnected = connectionDetector.isConnectingToInternet();
        if (isConnected == true) {
            // The empty string arguments are ignored; both tasks take their inputs from shared
            // preferences and fields.
            new LoadJS().execute("");
            new LoadFinanceDateJS().execute("");
        } else {
            // Internet Connection is not present

            SharedPreferences sp = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // Offline header text comes from values saved under nameKey and ClassKey; a missing
            // key yields null.
            txtName.setText(sp.getString("nameKey", null));
            txtClass.setText(sp.getString("ClassKey", null));

            // Creating the table when it is absent keeps the select below from failing on a device
            // that has never stored a profile.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");
            Cursor cr = db.rawQuery("Select * from studentprofileData", null);
            // Column 14 of studentprofileData is read as the photo URL, when the cache has a row.
            if (cr != null && cr.moveToFirst()) {
                String imageUrll = cr.getString(14);
                // The cached photo URL is loaded through ImageLoader with the loader drawable
                // shown until it arrives.
                ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
                imageLoader.DisplayImage(imageUrll, R.drawable.loader, imgStudent);
            }
            cr.close();

            // Same schema the fee task creates, so the select works even when no online load has
            // ever run.
            db.execSQL("CREATE TABLE IF NOT EXISTS StudentFinance(Submitdate VARCHAR(500),AmountPaid VARCHAR(500),id VARCHAR(500));");
            Cursor cr1 = db.rawQuery("Select * from StudentFinance", null);
            if (cr1 == null) {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                /** Binding offline data **/
                cr1.moveToFirst();
                // This cursor is closed unused; BindData queries StudentFinance again with its own
                // cursor.
                cr1.close();
                new BindOfflineData().BindData();
            }

        }
        return view;
    }

    /**
     * Both buttons replace this fragment in fragment_container and add the change to the back
     * stack, so Back returns to the finance screen.
     */
    public void onClick(View v) {

        if(v.getId()==R.id.btnDetails) {
            Profile cfragment = new Profile();
            FragmentTransaction fragmentTransaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, cfragment);// R.id.fragment_container is the container layout that holds the fragment
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else if(v.getId()==R.id.btnAttendance)
        {
            Attendance cfragment = new Attendance();
            FragmentTransaction fragmentTransaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, cfragment);// R.id.fragment_container is the container layout that holds the fragment
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    /**
     * Base web service address; every request and image URL is built by appending a path to it.
     */
    String Weburl = null;
    String FinanceData = null;

    /**
     * Async task class to get json by making HTTPrequest
     **/
    private class LoadJS extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before doInBackground, so the spinner shows while the request is
         * out.
         */
        protected void onPreExecute() {
            webservicePG.setVisibility(View.VISIBLE);
        }

        /**
         * Holds the response or the fallback text; onPostExecute reads this field, which carries
         * the same string as its result argument.
         */
        String resultedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {

                // Get SharedData Function
                SharedPreferences sp = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // With idKey 42 the request becomes Weburl followed by
                // Classes.asmx/GetStudentDetails?id=42.
                id = sp.getString("idKey", null);
                String url = Weburl + "Classes.asmx/GetStudentDetails?id=" + id;
                resultedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // The fallback text is not JSON, so the JSONArray parse in onPostExecute throws
                // and its catch leaves the header as it was.
                resultedData = "There's an error, that's all I know right now.. :(";

            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                String resultData = resultedData;
                // Hidden before parsing, so the layout goes away even when the response fails to
                // parse.
                progressBarLayout.setVisibility(View.GONE);
                // The service wraps the JSON in an XML string element; these replacements blank
                // out the declaration and the opening and closing tags, leaving only the array
                // text for the parser.
                String js = resultData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");

                /* Data from JSON  */
                JSONArray application_data = null;
                application_data = new JSONArray(js);
                // Only the first array element is read; a course_name of 5 and a section of A give
                // the class text 5-A.
                String CourseName = application_data.getJSONObject(0).getString("course_name");
                String CourseSection = application_data.getJSONObject(0).getString("section");
                String Class = CourseName + "-" + CourseSection;

                txtName.setText(application_data.getJSONObject(0).getString("Name"));
                txtClass.setText(Class);
                String JSImageName = application_data.getJSONObject(0).getString("image");
                // The image field holds a file name, which is appended to the StudentImages path
                // under the base address.
                String imageUrl = Weburl + "StudentInfo/StudentImages/" + JSImageName;
                // Glide loads the photo with the application context, shows the logo placeholder
                // until it arrives, then crossfades it in.
                Glide.with(getActivity().getApplicationContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgStudent);


            } catch (Exception e) {

            }

        }
    }

    /**
     * Async task class to get json by making HTTPrequest
     **/
    private class LoadFinanceDateJS extends AsyncTask<String, String, String> {
        /**
         * Response text or fallback text; populateList parses it on the UI thread after
         * doInBackground returns.
         */
        String resultedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {

                // Get SharedData Function
                SharedPreferences sp = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sp.getString("idKey", null);
                CurrentSession=sp.getString("SessionKey",null);
                // With idKey 42 and SessionKey S1 the query string is studentid=42&session=S1.
                String url = Weburl + "classes.asmx/GetFeesData?studentid=" + id+"&session="+CurrentSession;
                resultedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                resultedData = "There's an error, that's all I know right now.. :(";

            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so the spinner stops even if binding throws.
            webservicePG.setVisibility(View.INVISIBLE);
            try {
                // Order matters: populateList fills myFinance before the adapter is built over it,
                // and the click handler indexes the same list by position.
                populateList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {
            }
        }

        private void populateList() {
            try {
                String resultData = resultedData;
                // Strips the XML wrapper the same way LoadJS does, leaving a JSON array.
                String js = resultData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");

                /* Data from JSON  */
                JSONArray application_data = null;
                application_data = new JSONArray(js);

                // Recreate the finance table
                db.execSQL("DROP TABLE IF EXISTS StudentFinance");
                db.execSQL("CREATE TABLE IF NOT EXISTS StudentFinance(Submitdate VARCHAR(500),AmountPaid VARCHAR(500),id VARCHAR(500));");

                // Store fees data in the finance table
                int count = application_data.length();
                for (int i = 0; i < count; i++) {
                    // Each amount gets a Rs. prefix before it is stored, so 500 is shown and
                    // cached as Rs. 500; the offline path reads it back as is and adds nothing.
                    myFinance.add(new FinanceClass(application_data.getJSONObject(i).getString("created_on"), "Rs. "+application_data.getJSONObject(i).getString("amount"),application_data.getJSONObject(i).getString("id")));
                    // Values bind in column order Submitdate, AmountPaid, id, matching what
                    // BindData reads from positions 0, 1 and 2.
                    db.execSQL("INSERT INTO StudentFinance VALUES(?,?,?);", new Object[]{application_data.getJSONObject(i).getString("created_on"), "Rs. " + application_data.getJSONObject(i).getString("amount"), application_data.getJSONObject(i).getString("id")});

                }
            } catch (Exception e) {
                // Shown for any failure here, including a parse error or a database error; rows
                // added before the failure stay in myFinance.
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        private void populateListView() {

            // A new adapter over myFinance replaces any adapter the list had.
            ArrayAdapter<FinanceClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Backed by myFinance, so getView and the adapter's count read the same list the load
         * fills.
         */
        private class MyListAdapter extends ArrayAdapter<FinanceClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.finance_view, myFinance);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    // Inflates a row only when the list has no recycled view to reuse.
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.finance_view, parent, false);
                }

                FinanceClass currentFinanceData = myFinance.get(position);
                TextView txtFeesDate = (TextView) itemView.findViewById(R.id.txtFeesDate);
                txtFeesDate.setText(currentFinanceData.getFeesDate());
                TextView txtFeesAmount = (TextView) itemView.findViewById(R.id.txtFeesAmount);
                txtFeesAmount.setText(currentFinanceData.getAmountPaid());
                return itemView;
            }
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // The fee id and date go out as the Feesid and SubmitDate extras, which
                    // FinanceDetails reads in onCreate.
                    FinanceClass clickedFee = myFinance.get(position);
                    Intent i = new Intent(getActivity(), FinanceDetails.class);
                    i.putExtra("Feesid", clickedFee.getId());
                    i.putExtra("SubmitDate", clickedFee.getFeesDate());
                    startActivity(i);
                }
            });
        }


    }

    /*** Bind data from offline *****/
    private class BindOfflineData {
        /**
         * Reads every cached fee row in table order; the adapter and click listener are set again
         * after each row, so with zero rows the list gets no adapter at all.
         */
        public void BindData() {
            Cursor cr = db.rawQuery("Select * from StudentFinance", null);
            if (cr != null) {
                cr.moveToFirst();

                while (cr.isAfterLast() == false) {
                    // Columns 0, 1 and 2 are Submitdate, the already prefixed AmountPaid, and id.
                    myFinance.add(new FinanceClass(cr.getString(0), cr.getString(1), cr.getString(2)));
                    populateListView1();
                    registerClickCallback1();
                    cr.moveToNext();
                }
                cr.close();
            }

        }

        /***Binding Fees List Data ***/
        private void populateListView1() {
            // Replaces the list's adapter with one over myFinance as it stands after the latest
            // row.
            ArrayAdapter<FinanceClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<FinanceClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.finance_view, myFinance);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.finance_view, parent, false);
                }

                FinanceClass currentFinanceData = myFinance.get(position);
                TextView txtFeesDate = (TextView) itemView.findViewById(R.id.txtFeesDate);
                txtFeesDate.setText(currentFinanceData.getFeesDate());
                TextView txtFeesAmount = (TextView) itemView.findViewById(R.id.txtFeesAmount);
                txtFeesAmount.setText(currentFinanceData.getAmountPaid());
                return itemView;
            }
        }

        /**
         * Sends the same extras as the online handler, so FinanceDetails works the same from
         * either path.
         */
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    FinanceClass clickedFee = myFinance.get(position);
                    Intent i = new Intent(getActivity(), FinanceDetails.class);
                    i.putExtra("Feesid", clickedFee.getId());
                    i.putExtra("SubmitDate", clickedFee.getFeesDate());
                    startActivity(i);
                }
            });
        }

    }
}
