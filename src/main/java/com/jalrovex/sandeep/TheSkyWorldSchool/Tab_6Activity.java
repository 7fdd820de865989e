/*
 * Shows a list of school holidays fetched from the web service for the session saved in shared
 * preferences. onCreateView checks the connection and starts LoadManagementHolidaysJs, which
 * downloads the response into the shared field Holidaydata on a background thread. Back on the UI
 * thread, populateList turns that text into Holidayclass objects in myHolidays, and
 * populateListView binds them to the ListView. The adapter reads the same myHolidays list, so the
 * list must be filled before the adapter is set.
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

public class Tab_6Activity extends Fragment {
	JSONObject jobj;
	AppController global;
	ListView list;
	String Weburl=null;
	String id,CurrentSession;
	SQLiteDatabase db;
	public static final String MyPREFERENCES = "MyPrefs" ;
	SharedPreferences sharedpreferences;
	LinearLayout progressBarLayout;
	ProgressBar progressBarshow1;
	/**
	 * Backing list for MyListAdapter: the adapter holds this same list, so rows come from whatever
	 * it contains when the ListView draws.
	 */
	private List<Holidayclass> myHolidays =new ArrayList<Holidayclass>();
	/**
	 * Raw response text, written by doInBackground and read by populateList after the task
	 * finishes.
	 */
	String Holidaydata=null;
	JsonParser jsonparser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_6, container, false);
		SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		Bundle extras = getActivity().getIntent().getExtras();
		progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);
		progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBar);
		list=(ListView)rootView.findViewById(R.id.listView2);
		progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
		global=(AppController)getActivity().getApplicationContext();
		Weburl=global.get_WebserviceUrl();
		ConnectionDetector connection = new ConnectionDetector(getActivity().getApplicationContext());
		Boolean isInternetPresent = connection.isConnectingToInternet();
		jsonparser=new JsonParser();
		jobj=new JSONObject();
		// Emptied first: a view made again on the same fragment loads the list again.
		myHolidays.clear();
		if(isInternetPresent) {
			new LoadManagementHolidaysJs().execute("");
		}else
		{
			Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
		}
		return rootView;
	}
	//class for getting all holidays data from web service

	private class LoadManagementHolidaysJs  extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... f_url) {
			try {
				Holidaydata=null;
				SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				// id is read here but not used in the request; only the session goes into the URL.
				id=sharedpreferences.getString("idKey", null);
				CurrentSession=sharedpreferences.getString("SessionKey", null);
				// The session key is appended as-is; if no session was saved, the query ends in
				// the text "null".
				String url=Weburl+"Classes.asmx/GetAllHolidays?Session="+CurrentSession;
				Holidaydata= jsonparser.getJSON(url);
			} catch (Exception e) {
				// On any failure the result becomes plain text, which JSONArray rejects, so
				// populateList adds nothing and the list stays empty.
				Holidaydata="There's an error, that's all I know right now.. :(";

			}
			return Holidaydata;
		}
		// Start Progress bar
		@Override
		protected void onPreExecute() {
			progressBarLayout.setVisibility(View.VISIBLE);
			progressBarshow1.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String data1) {
			try
			{
				// Both the bar and its container are hidden before parsing, so the spinner goes
				// away even when parsing fails.
				progressBarshow1.setVisibility(View.INVISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				// Order matters: populateList fills myHolidays first, then populateListView
				// attaches the adapter that reads it.
				populateList();
				populateListView();
			}catch (Exception e)
			{
			}
		}
//populateList method parses the holidays response into a list of objects
		private void populateList() {
			try {
				// The service wraps its JSON in an XML prolog and a string element; these three
				// pieces are swapped for spaces, leaving only the JSON array text that JSONArray
				// parses.
				String modifiedString = Holidaydata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
				JSONArray jarray = new JSONArray(modifiedString);
				int length = jarray.length();
				// Each array element must have month_name, DayName, holiday_date and description,
				// or getString throws. Rows added before the failing element stay in myHolidays.
				for (int index = 0; index < length; ++index) {
					myHolidays.add(new Holidayclass(jarray.getJSONObject(index).getString("month_name"),
							jarray.getJSONObject(index).getString("DayName"), jarray.getJSONObject(index).getString("holiday_date"),
							jarray.getJSONObject(index).getString("description")));
				}
			}catch (Exception e)
			{
				// Any parse error lands here, including an error text from doInBackground, and
				// shows this toast.
				Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
			}
		}
		//populateListView method fill list of object from populateList method data
		private void populateListView() {
			MyListAdapter adapter = new MyListAdapter();
			list.setAdapter(adapter);

		}

		private class MyListAdapter extends ArrayAdapter<Holidayclass> {
			public MyListAdapter() {
				// Passing myHolidays makes the adapter's count equal that list's size.
				super(getActivity(), R.layout.holiday_view, myHolidays);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = convertView;
				if (itemView == null) {
					// A new row is inflated only when no recycled row is offered; otherwise
					// convertView is reused.
					itemView = getActivity().getLayoutInflater().inflate(R.layout.holiday_view, parent, false);
				}
				// Find holiday to work with
				Holidayclass currentholiday = myHolidays.get(position);
				//Get previous month to check whether the month repeats
				String prev=null;
				// The first row has no previous row, so prev stays null and its month header
				// always shows.
				if(position>0)
				{
					Holidayclass prvholiday = myHolidays.get(position-1);
					prev=prvholiday.getHolidayMonth();
				}
				//Fill data in holiday_view row by row
				TextView HolidayMonth=(TextView)itemView.findViewById(R.id.txtHolidayMonth);
				HolidayMonth.setText(currentholiday.getHolidayMonth());
				TextView HolidayDate=(TextView)itemView.findViewById(R.id.txtHolidayDate);
				HolidayDate.setText(currentholiday.getHolidayDate());
				TextView HolidayDay=(TextView)itemView.findViewById(R.id.txtHolidayDay);
				HolidayDay.setText(currentholiday.getHolidayDay());
				TextView HolidayDescription=(TextView)itemView.findViewById(R.id.txtHolidayDescription);
				HolidayDescription.setText(currentholiday.getDescription());
				//Hide month name comparing previous month name
				LinearLayout LayoutMonth=(LinearLayout)itemView.findViewById(R.id.layoutmonth);
				String curent=currentholiday.getHolidayMonth();
				// Example: months January, January, February give a header on rows 0 and 2, hidden
				// on row 1. Both branches set visibility because a recycled row may still carry
				// the hidden state from its last use.
				if(curent.equals(prev))
				{
					HolidayMonth.setVisibility(View.GONE);
					LayoutMonth.setVisibility(View.GONE);
				}
				else {
					HolidayMonth.setVisibility(View.VISIBLE);
					LayoutMonth.setVisibility(View.VISIBLE);
				}
				return itemView;
			}
		}
	}
}
