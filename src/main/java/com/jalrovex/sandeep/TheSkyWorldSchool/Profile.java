/*
 * Shows the signed-in student's profile, either fresh from the web service or from a one-row local
 * cache. onCreateView binds the views and opens the private SQLite database Studentdb. When a
 * connection is reported, it starts LoadJS, which reads the student id from the MyPrefs
 * preferences, fetches the details, fills the views, loads the photo and rewrites the cached row.
 * Without a connection, name and class come from preferences and every other field comes from the
 * studentprofileData row, since that table has no name or class column. The two buttons swap in
 * the Attendance or Finance fragment on the back stack.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends Fragment implements View.OnClickListener{
    TextView txtAdmisionNumber,txtAdmisionDate,txtName,txtClass;
    TextView txtvdob,tvaddress1,txtfatherName,txtMotherName,txtEmail,txtPhone,txtGender,txtCity,txtState,txtSession,txtedustarid,txtTransportroute;
    ImageView imgStudent;
    AppController global;
    JSONObject jobj;
    JsonParser jsonparser;
    String id;
    /**
     * Preferences file holding idKey, nameKey and ClassKey, which this fragment only reads.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SQLiteDatabase db;
    ProgressBar webservicePG;
    LinearLayout progressBarLayout;
    Button btnattendance,btnFinance;
    /**
     * Base address of the web service, read once in onCreateView; paths such as
     * Classes.asmx/GetStudentDetails are appended with no separator, so it must already end in a
     * slash.
     */
    String Weburl = null;
    String Name;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_profile, container, false);
        global=(AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        txtAdmisionNumber = v.findViewById(R.id.tvadmissionno);
        txtAdmisionDate = v.findViewById(R.id.tvadmsnDate);
        txtName = v.findViewById(R.id.tvname);
        txtClass = v.findViewById(R.id.tvclass);
        imgStudent = v.findViewById(R.id.imageView2);
        txtvdob = v.findViewById(R.id.txtvdob);
        tvaddress1 = v.findViewById(R.id.tvaddress1);
        txtfatherName = v.findViewById(R.id.txtfatherName);
        txtMotherName = v.findViewById(R.id.txtMotherName);
        txtEmail = v.findViewById(R.id.txtEmail);
        txtPhone = v.findViewById(R.id.txtPhone);
        txtGender = v.findViewById(R.id.txtGender);
        txtCity = v.findViewById(R.id.txtCity);
        txtState = v.findViewById(R.id.txtState);
        txtSession = v.findViewById(R.id.txtSession);
        txtedustarid = v.findViewById(R.id.txtedustarid);
        txtTransportroute = v.findViewById(R.id.txtTransportroute);
        progressBarLayout = v.findViewById(R.id.progressBarLayout);

        getActivity().setTitle("Profile");
        webservicePG = v.findViewById(R.id.progressBar1);
        // Hidden until LoadJS.onPreExecute shows it; the offline path never shows it.
        webservicePG.setVisibility(View.INVISIBLE);
        btnattendance = v.findViewById(R.id.btnAttendance);
        btnFinance = v.findViewById(R.id.btnFinance);
        btnattendance.setOnClickListener(this);
        btnFinance.setOnClickListener(this);
        // Tints the spinner by multiplying its drawable with a fixed colour.
        webservicePG.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        // Kept in db so the offline read below and LoadJS.onPostExecute use the same handle.
        db = getActivity().openOrCreateDatabase("Studentdb",	 Context.MODE_PRIVATE, null);
        ConnectionDetector cd = new ConnectionDetector(
                getActivity());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
           // The empty argument is ignored; doInBackground builds its own request from
           // preferences.
           new LoadJS().execute("");
        }

        else {

            // Name and class are not columns of the cache table, so offline they come from
            // preferences, and show empty if they were never saved.
            SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            txtName.setText(prefs.getString("nameKey", null));
            txtClass.setText(prefs.getString("ClassKey", null));

            // Created here as well as in LoadJS because the offline path may run before any online
            // load has created it; an empty table then leads to the toast below.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");

            Cursor c = db.rawQuery("Select * from studentprofileData", null);

            // No cached profile available
            if (c == null || !c.moveToFirst()) {
                Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_LONG).show();
            } else {
                // Indices follow the column order of the CREATE TABLE statement, which is also the
                // order LoadJS inserts in, so index 9 is Session and 10 is email; reordering
                // either side shifts every field.
                txtAdmisionNumber.setText(c.getString(0));
                txtAdmisionDate.setText(c.getString(1));
                txtvdob.setText(c.getString(2));
                tvaddress1.setText(c.getString(3));
                txtfatherName.setText(c.getString(4));
                txtMotherName.setText(c.getString(5));
                txtPhone.setText(c.getString(6));
                txtCity.setText(c.getString(7));
                txtState.setText(c.getString(8));
                txtSession.setText(c.getString(9));
                txtEmail.setText(c.getString(10));
                txtTransportroute.setText(c.getString(11));
                txtedustarid.setText(c.getString(12));
                txtGender.setText(c.getString(13));
                // The cached Photo column holds the full image URL built in LoadJS, handed to
                // ImageLoader with the loader drawable.
                String photo = c.getString(14);
                ImageLoader imgLoader = new ImageLoader(getActivity().getApplicationContext());
                imgLoader.DisplayImage(photo, R.drawable.loader, imgStudent);
            }
            c.close();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
       // Views are matched by identity against the two buttons; any other view does nothing.
       if(v == btnattendance)
       {
           Fragment attendance = new Attendance();
           FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                   .beginTransaction();
           // The new fragment replaces this one in fragment_container, and addToBackStack lets
           // Back return to the profile.
           fragmentTransaction.replace(R.id.fragment_container, attendance);
           fragmentTransaction.addToBackStack(null);
           fragmentTransaction.commit();
       }
       else if(v==btnFinance)
       {
           Finance finance= new Finance();
           FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                   .beginTransaction();
           fragmentTransaction.replace(R.id.fragment_container, finance);
           fragmentTransaction.addToBackStack(null);
           fragmentTransaction.commit();
       }
    }
    /**
     * Runs the profile request off the main thread and applies the answer on it; resultedData
     * carries the response from doInBackground to onPostExecute, which reads the field rather than
     * its equal argument.
     */
    private class LoadJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // For Getting UserId from SharedPreferences
                SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
                // With id 42 the request ends in GetStudentDetails?id=42; a missing idKey yields
                // null, which concatenation turns into the text id=null.
                id = prefs.getString("idKey", null);
                String url = Weburl + "Classes.asmx/GetStudentDetails?id=" + id;

                resultedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // This sentence is not JSON, so the JSONArray parse in onPostExecute throws and
                // its catch shows the connection toast.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        protected void onPreExecute() {

            // Shown before the request starts; both branches of onPostExecute hide it again.
            webservicePG.setVisibility(View.VISIBLE);




        }

        protected void onPostExecute(String result) {
            try {
                // Strips the XML declaration and the string element wrapping the JSON, each
                // replaced by a space, so the reply becomes the JSON array text with whitespace
                // around it, which JSONArray accepts.
                String data = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray json = new JSONArray(data);
                // The progress views are hidden here once parsing succeeds, and in the catch when
                // it fails.
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                // Only the first object of the array is used; course_name X and section B give the
                // class text X-B.
                String Class=json.getJSONObject(0).getString("course_name") + "-"+ json.getJSONObject(0).getString("section");
                txtName.setText(json.getJSONObject(0).getString("Name"));
                txtClass.setText(Class);
                txtAdmisionNumber.setText(json.getJSONObject(0).getString("admission_number"));
                txtAdmisionDate.setText(json.getJSONObject(0).getString("admission_date"));
                txtvdob.setText(json.getJSONObject(0).getString("dob"));
                tvaddress1.setText(json.getJSONObject(0).getString("Address1"));
                txtfatherName.setText(json.getJSONObject(0).getString("father_name"));
                txtMotherName.setText(json.getJSONObject(0).getString("mother_name"));
                txtEmail.setText(json.getJSONObject(0).getString("email"));
                txtPhone.setText(json.getJSONObject(0).getString("phone_number"));
                txtGender.setText(json.getJSONObject(0).getString("gender"));
                txtCity.setText(json.getJSONObject(0).getString("City"));
                txtState.setText(json.getJSONObject(0).getString("State"));
                txtedustarid.setText(json.getJSONObject(0).getString("edustarid"));
                txtSession.setText(json.getJSONObject(0).getString("session"));
                txtTransportroute.setText(json.getJSONObject(0).getString("transport"));
                // image holds just a file name; the full URL built below is both shown and cached,
                // so the offline path can load it without Weburl.
                String imageName = json.getJSONObject(0).getString("image");
                String photo = Weburl + "StudentInfo/StudentImages/" + imageName;
                // Glide is tied to the application context, and the logo drawable shows until the
                // photo arrives.
                Glide.with(global).load(photo)
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgStudent);
                // The same keys are read again for the cache; a missing key throws here or above,
                // which skips the cache write and leaves the views filled so far as they are.
                final String admission_number=json.getJSONObject(0).getString("admission_number");
                final String admission_date=json.getJSONObject(0).getString("admission_date");
                final String dob=json.getJSONObject(0).getString("dob");
                final String address=json.getJSONObject(0).getString("Address1");
                final String father_name=json.getJSONObject(0).getString("father_name");
                final String mother_name=json.getJSONObject(0).getString("mother_name");
                final String email=json.getJSONObject(0).getString("email");
                final String phone_number=json.getJSONObject(0).getString("phone_number");
                final String gender=json.getJSONObject(0).getString("gender");
                final String city=json.getJSONObject(0).getString("City");
                final String State=json.getJSONObject(0).getString("State");
                final String transport=json.getJSONObject(0).getString("transport");
                final String edustarid=json.getJSONObject(0).getString("edustarid");
                final String session=json.getJSONObject(0).getString("session");

                // Created here too because this may be the first run with a connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");

                // Deleting before inserting keeps at most one row, the one the offline path reads
                // with moveToFirst.
                db.execSQL("DELETE FROM studentprofileData");
                // The INSERT names no columns, so these values must follow the CREATE TABLE order
                // exactly, ending with the full photo URL.
                db.execSQL("INSERT INTO studentprofileData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{admission_number, admission_date, dob, address, father_name, mother_name, phone_number, city, State, session, email, transport, edustarid, gender, photo});
            } catch (Exception e) {
                // Reached on an error text from doInBackground, a body that is not a JSON array,
                // or a missing key; the progress views are hidden the same way as on success.
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(global, "No Internet connection", Toast.LENGTH_LONG).show();
            }

        }
    }
}
