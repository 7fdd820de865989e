/*
 * Shows the school's holiday calendar as a list, with a month header above the first holiday of
 * each month. The data comes only from the web service: when the device is online, LoadHolidaysJs
 * fetches the session's holidays off the main thread, then parses them into Holidayclass items in
 * myHolidays and binds an adapter to the ListView. When it is offline, only a toast appears and
 * the list stays empty. Rows have no click handler.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Holidays extends Fragment{

    ListView list;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SQLiteDatabase db;
    String CurrentSession,id,Holidaydata;
    String Weburl=null;
    /**
     * Backing list for the adapter; getView reads both the current item and the one before it.
     */
    private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_holidays, container, false);
        list=(ListView)view.findViewById(R.id.listViewHolidays);
        progressBarshow1 = (ProgressBar)view.findViewById(R.id.progressBar);
        jsonparser=new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("School Calender");
        global = (AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myHolidays.clear();
        // There is no offline fallback here, unlike Gallery and Homework; without a connection the
        // view is returned with an empty list.
        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            new LoadHolidaysJs().execute(new String[] { "" });

        }
        else{
            Toast t=Toast.makeText(getActivity().getApplicationContext(),"Check Internet Connection",Toast.LENGTH_LONG);
            t.show();
        }
        return view;
    }
    private class LoadHolidaysJs extends AsyncTask<String, String, String> {
        protected void onPreExecute(){
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... args) {
            try {
                // Reset first, so a failed fetch cannot leave data from an earlier run in the
                // field.
                Holidaydata=null;
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey",null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                // Only the session goes into this request; the holidays are fetched per session,
                // not per student.
                String Holidaysurl = Weburl+"Classes.asmx/GetAllHolidays?Session="+CurrentSession;
                Holidaydata = jsonparser.getJSON(Holidaysurl);
            }
            catch (Exception e)
            {
                // This text is not a JSON array, so populateList's parse throws, the exception is
                // swallowed and no rows are shown.
                Holidaydata="There's an error, that's all I know right now.. :(";
            }
            return Holidaydata;
        }
        /**
         * Runs on the main thread. The list is filled before the adapter is created, so the
         * adapter's first layout sees every parsed item.
         */
        protected void onPostExecute(String string) {
            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
            }
            catch (Exception e){
            }
        }
        private void populateList() {
            try{
                // Strip the XML wrapper around the JSON payload
                String Holidaydata1 = Holidaydata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">"," ").replace("</string>"," ");
                JSONArray jarry=new JSONArray(Holidaydata1);
                int jar_length =jarry.length();
                // Items are appended in response order. A missing key stops the loop at that
                // element, and the items before it stay in the list.
                for(int i=0;i<jar_length;i++)
                {
                    myHolidays.add(new Holidayclass(jarry.getJSONObject(i).getString("month_name"),jarry.getJSONObject(i).getString("DayName"),
                              jarry.getJSONObject(i).getString("holiday_date"),jarry.getJSONObject(i).getString("description")));

                }
            }catch(Exception e)
            {
            }


        }
        private class MyListAdapter extends ArrayAdapter<Holidayclass>
        {
            public MyListAdapter(){
                super(getActivity(),R.layout.holiday_view,myHolidays);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if(itemView==null){
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.holiday_view,parent,false);
                }
                Holidayclass currentItem=myHolidays.get(position);
                // Stays null for the first row, so that row never equals its predecessor and
                // always shows its month.
                String previous=null;
                if (position > 0) {
                    Holidayclass previousItem = myHolidays.get(position - 1);
                    previous = previousItem.getHolidayMonth();
                }

                TextView txtHolidayMonth = (TextView) itemView.findViewById(R.id.txtHolidayMonth);
                txtHolidayMonth.setText(currentItem.getHolidayMonth());

                TextView txtHolidayDate = (TextView) itemView.findViewById(R.id.txtHolidayDate);
                txtHolidayDate.setText(currentItem.getHolidayDate());

                TextView txtHolidayDay = (TextView) itemView.findViewById(R.id.txtHolidayDay);
                txtHolidayDay.setText(currentItem.getHolidayDay());

                TextView txtHolidayDesc = (TextView) itemView.findViewById(R.id.txtHolidayDescription);
                txtHolidayDesc.setText(currentItem.getDescription());



                // Show the month header only on the first holiday of each month
                LinearLayout layoutMonth = (LinearLayout) itemView.findViewById(R.id.layoutmonth);
                // Months are compared by exact string. For example, with months Jan, Jan, Feb, row
                // 0 shows Jan, row 1 hides its header and row 2 shows Feb. This grouping only
                // works if the service returns holidays ordered by month.
                if(currentItem.getHolidayMonth().equals(previous)){
                    txtHolidayMonth.setVisibility(View.GONE);
                    layoutMonth.setVisibility(View.GONE);
                }
                else{
                    // Visibility is set in both branches because views are recycled; without this
                    // branch, a header hidden on a reused view would stay hidden for a row that
                    // needs it.
                    txtHolidayMonth.setVisibility(View.VISIBLE);
                    layoutMonth.setVisibility(View.VISIBLE);
                }



                return itemView;
            }
        }
        private void populateListView() {
            // Create the adapter to convert the array to views
            MyListAdapter adapter = new MyListAdapter();
            // Attach the adapter to a ListView
            list.setAdapter(adapter);
        }
    }
}
