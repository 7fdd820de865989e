/*
 * Shows one exam's grade and marks per subject, choosing the columns from the "ExamType" extra.
 * Online, it fetches every subject's results for the stored session and student. That run rewrites
 * StudentExamsDetails with all six exams' columns, so an offline run can later show any exam type.
 * Offline, it reads that table instead. Either way myExamsDetails gets one entry per subject for
 * the chosen type only, and an exam type matching none of FA1 to FA4, SA1 and SA2 leaves the list
 * empty.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExaminationDetail extends AppCompatActivity {
	/**
	 * Entries for the selected exam type only; both adapters read it by position.
	 */
	private List<ExamDetailsChildclass> myExamsDetails = new ArrayList<ExamDetailsChildclass>();


	ListView list;
	String ExaminationDetailedData = null, ExamType;
	String Weburl = null;
	JSONObject jobj;
	JsonParser jsonparser;
	ProgressBar progressBarshow1;
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences sharedpreferences;
	String id, CurrentSession;
	SQLiteDatabase db;
	AppController global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examresultsdetailed);
		// Shows the up arrow; onOptionsItemSelected finishes the activity for any item, this one
		// included.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		list = (ListView) findViewById(R.id.listView2);
		// The activity must be started with an "ExamType" extra, as Examination does; getExtras()
		// returns null for an intent without extras.
		ExamType = getIntent().getExtras().getString("ExamType");

		TextView Heading = (TextView) findViewById(R.id.txtHeading);
		progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
		progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);

		jsonparser = new JsonParser();
		jobj = new JSONObject();
		Heading.setText(ExamType);
		setTitle("Exam details");
		global = ((AppController) getApplicationContext());
		Weburl = global.get_WebserviceUrl();

		db = openOrCreateDatabase("Studentdb",
				MODE_PRIVATE, null);


		ConnectionDetector con = new ConnectionDetector(
				getApplicationContext());

		Boolean isInternetPresent = con.isConnectingToInternet();
		if (isInternetPresent) {
			new LoadExaminationJS().execute("");
		} else {
			// Thirteen columns: Subject, then a marks and grade pair for FA1 to FA4, SA1 and SA2.
			// The k-th exam from zero has marks at index 2k+1 and grade at 2k+2, so FA3 (k=2) uses
			// indexes 5 and 6.
			db.execSQL("CREATE TABLE IF NOT EXISTS StudentExamsDetails(Subject VARCHAR(500),FA1MARKS VARCHAR(500),FA1Grade VARCHAR(500),FA2MARKS VARCHAR(500),FA2Grade VARCHAR(500),FA3MARKS VARCHAR(500),FA3Grade VARCHAR(500),FA4MARKS VARCHAR(500),FA4Grade VARCHAR(500),SA1MARKS VARCHAR(500),SA1Grade VARCHAR(500),SA2MARKS VARCHAR(500),SA2Grade VARCHAR(500));");
			Cursor c = db.rawQuery("Select * from StudentExamsDetails", null);
			// An empty cache has nothing to show either.
			if (c == null || !c.moveToFirst()) {
				Toast.makeText(getApplicationContext(),
						"Check Internet Connection", Toast.LENGTH_LONG).show();
			} else
				new BindOfflineData().BindData();
			// This cursor only tests for rows; BindData runs its own query over the table.
			c.close();

		}


	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item closes the screen and returns to the one that started it.
		finish();

		return true;
	}

	private class LoadExaminationJS extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... args) {

			try {

				sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

				id = sharedpreferences.getString("idKey", null);
				CurrentSession = sharedpreferences.getString("SessionKey", null);


				// Both session and student id come from preferences; a missing key becomes the
				// text "null" in the query.
				String urlpath = Weburl+"classes.asmx/GetAllExamsDetails?session=" + CurrentSession + "&studentid=" + id;
				ExaminationDetailedData = jsonparser.getJSON(urlpath);
			} catch (Exception e) {
				ExaminationDetailedData = "No data Found";
			}

			return ExaminationDetailedData;
		}

		@Override
		protected void onPreExecute() {
			progressBarshow1.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				// The spinner is hidden first; an exception from the three steps below is
				// swallowed after it.
				progressBarshow1.setVisibility(View.INVISIBLE);

				populateList();
				populateListView();
				registerClickCallback();
			} catch (Exception ex) {

			}


		}

		private void populateList() {


			try {
				// Strips the XML declaration and string wrapper the service puts around the JSON,
				// the same way as the exam list screen.
				String cleanjson = ExaminationDetailedData
						.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>",
								" ")
						.replace(
								"<string xmlns=\"http://tempuri.org/\">",
								" ")
						.replace("</string>", " ");

				// Parsing happens before the drop, so a response that is not a JSON array keeps
				// the old cache and reaches the toast below.
				JSONArray jArray1 = new JSONArray(cleanjson);
				db.execSQL("DROP TABLE IF EXISTS StudentExamsDetails");
				db.execSQL("CREATE TABLE IF NOT EXISTS StudentExamsDetails(Subject VARCHAR(500),FA1MARKS VARCHAR(500),FA1Grade VARCHAR(500),FA2MARKS VARCHAR(500),FA2Grade VARCHAR(500),FA3MARKS VARCHAR(500),FA3Grade VARCHAR(500),FA4MARKS VARCHAR(500),FA4Grade VARCHAR(500),SA1MARKS VARCHAR(500),SA1Grade VARCHAR(500),SA2MARKS VARCHAR(500),SA2Grade VARCHAR(500));");
				int length = jArray1.length();
				for (int j = 0; j < length; j++) {
					// The keys are read with the case written here, so FA4 and SA2 marks come from
					// FA4Marks and SA2Marks while the others use MARKS. A row missing any of the
					// 13 keys throws before its insert, and the loop stops there.
					db.execSQL("INSERT INTO StudentExamsDetails VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("FA1MARKS"), jArray1.getJSONObject(j).getString("FA1Grade"), jArray1.getJSONObject(j).getString("FA2MARKS"), jArray1.getJSONObject(j).getString("FA2Grade"), jArray1.getJSONObject(j).getString("FA3MARKS"), jArray1.getJSONObject(j).getString("FA3Grade"), jArray1.getJSONObject(j).getString("FA4Marks"), jArray1.getJSONObject(j).getString("FA4Grade"), jArray1.getJSONObject(j).getString("SA1MARKS"), jArray1.getJSONObject(j).getString("SA1Grade"), jArray1.getJSONObject(j).getString("SA2Marks"), jArray1.getJSONObject(j).getString("SA2Grade")});
					// The comparisons are exact and case-sensitive; at most one matches, so each
					// JSON row adds at most one entry.
					if (ExamType.equals("FA1")) {
						// Arguments go in as subject, grade, marks, which the adapter reads back
						// through getSubjectName, getGrade and getMarks.
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("FA1Grade"), jArray1.getJSONObject(j).getString("FA1MARKS")));
					}
					if (ExamType.equals("FA2")) {
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("FA2Grade"), jArray1.getJSONObject(j).getString("FA2MARKS")));
					}
					if (ExamType.equals("FA3")) {
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("FA3Grade"), jArray1.getJSONObject(j).getString("FA3MARKS")));
					}
					if (ExamType.equals("FA4")) {
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("FA4Grade"), jArray1.getJSONObject(j).getString("FA4Marks")));
					}
					if (ExamType.equals("SA1")) {
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("SA1Grade"), jArray1.getJSONObject(j).getString("SA1MARKS")));
					}
					if (ExamType.equals("SA2")) {
						myExamsDetails.add(new ExamDetailsChildclass(jArray1.getJSONObject(j).getString("Subject"), jArray1.getJSONObject(j).getString("SA2Grade"), jArray1.getJSONObject(j).getString("SA2Marks")));

					}
				}

			} catch (Exception e) {
				// Shown for any parse or key failure, including the "No data Found" text set when
				// the fetch threw.
				Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
			}


		}

		private void populateListView() {
			ArrayAdapter<ExamDetailsChildclass> adapter = new MyListAdapter();
			list.setAdapter(adapter);
		}

		private void registerClickCallback() {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View viewClicked,
										int position, long id) {

				}
			});

		}

		private class MyListAdapter extends ArrayAdapter<ExamDetailsChildclass> {
			public MyListAdapter() {
				super(getApplicationContext(), R.layout.examdetailed_view, myExamsDetails);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Make sure we have a view to work with (may have been given null)
				View Examview = convertView;
				// A recycled row view is reused; a new one is inflated only when none is offered.
				if (Examview == null) {
					Examview = getLayoutInflater().inflate(R.layout.examdetailed_view, parent, false);
				}


				ExamDetailsChildclass currentExam = myExamsDetails.get(position);
				TextView ExamType = (TextView) Examview.findViewById(R.id.txtExaminationName);

				ExamType.setText(currentExam.getSubjectName());
				TextView Grade = (TextView) Examview.findViewById(R.id.txtgrade);
				Grade.setText(currentExam.getGrade());
				// Marks go into the view with id txtExamWeighatge, the same id the exam list row
				// uses for weightage.
				TextView Marks = (TextView) Examview.findViewById(R.id.txtExamWeighatge);
				Marks.setText(currentExam.getMarks());

				return Examview;
			}
		}

	}

	private class BindOfflineData {

		public void BindData() {
			// No background task runs on this path, so the spinner is hidden straight away.
			progressBarshow1.setVisibility(View.INVISIBLE);

			Cursor c = db.rawQuery("Select * from StudentExamsDetails", null);
			if (c != null) {

				// looping through all rows and adding to list
				c.moveToFirst();
				while (!c.isAfterLast()) {
					if (ExamType.equals("FA1")) {
						// Grade comes before marks in the constructor, so the indexes run grade
						// then marks: for FA1, index 2 is FA1Grade and index 1 is FA1MARKS.
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(2), c.getString(1)));
					}
					if (ExamType.equals("FA2")) {
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(4), c.getString(3)));
					}
					if (ExamType.equals("FA3")) {
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(6), c.getString(5)));
					}
					if (ExamType.equals("FA4")) {
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(8), c.getString(7)));
					}
					if (ExamType.equals("SA1")) {
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(10), c.getString(9)));
					}
					if (ExamType.equals("SA2")) {
						myExamsDetails.add(new ExamDetailsChildclass(c.getString(0), c.getString(12), c.getString(11)));

					}

					// The adapter and listener are replaced once per row over the same growing
					// list.
					populateListView1();
					registerClickCallback1();
					c.moveToNext();
				}
				c.close();

			}


		}

		private void populateListView1() {
			ArrayAdapter<ExamDetailsChildclass> adapter = new MyListAdapter();
			list.setAdapter(adapter);
		}

		private class MyListAdapter extends ArrayAdapter<ExamDetailsChildclass> {
			public MyListAdapter() {
				super(getApplicationContext(), R.layout.examdetailed_view, myExamsDetails);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Make sure we have a view to work with (may have been given null)
				View Examview = convertView;
				if (Examview == null) {
					Examview = getLayoutInflater().inflate(R.layout.examdetailed_view, parent, false);
				}


				ExamDetailsChildclass currentExam = myExamsDetails.get(position);
				TextView ExamType = (TextView) Examview.findViewById(R.id.txtExaminationName);

				ExamType.setText(currentExam.getSubjectName());
				TextView Grade = (TextView) Examview.findViewById(R.id.txtgrade);
				Grade.setText(currentExam.getGrade());
				TextView Marks = (TextView) Examview.findViewById(R.id.txtExamWeighatge);
				Marks.setText(currentExam.getMarks());

				return Examview;
			}
		}

		private void registerClickCallback1() {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View viewClicked,
										int position, long id) {

				}
			});

		}

	}
}
