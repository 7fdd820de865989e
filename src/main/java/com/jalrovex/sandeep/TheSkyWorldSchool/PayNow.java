/*
 * Shows a fee installment and its breakdown, and hands the total to an external payment gateway
 * activity. When online, onCreate starts LoadPayNowData, which fills the installment name, due
 * date, grand total, phone and admission number, and LoadFeesdetailsJS, which lists the per-item
 * amounts. The pay button starts LoadSignValueJS, which fetches a signature for the invoice number
 * and amount and then launches the gateway with startActivityForResult. onActivityResult reads the
 * gateway's JSON reply and, for status S, starts UpdateFeesData to record the payment. The second
 * button only opens Paynowwebview.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayNow extends AppCompatActivity {

    ListView list, listPayNowDetailed;

    Button btnFederal, BtnPhonePaisa;
    ProgressBar progressBarshow1;
    TextView edtInstallmentName, edtDuedate, edtSubtotal, edtFine, edtGrandTotal, edtfine;


    /**
     * StudentId is read from the idKey entry of this preference file once, in onCreate.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * LoadFeesdetailsJS appends rows here and MyListAdapter reads this list directly, so the list
     * is filled before the adapter is set.
     */
    private List<PaynowDetailedData> myfinancedetails = new ArrayList<PaynowDetailedData>();
    String StudentId,SignedKey = null,SignedAmount = null,Invoiceno = null,Amount_Collected = null;
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    int FONEPAISAPG_RET_CODE = 1;
    private WebView mWebview ;
    JsonParser jsonparser;
    JSONObject jobj;
    SQLiteDatabase db;
    AppController global;
    /**
     * LoadSignValueJS and UpdateFeesData both write this field, and openPaymentGateway reads it,
     * so it holds the reply of whichever of those requests finished last.
     */
    String SignDetailedData = null;
    /**
     * PhoneNumber comes from LoadPayNowData; PaymentBy and PaymentRefrence are filled from the
     * gateway reply in onActivityResult before UpdateFeesData sends them.
     */
    String Weburl = null, PhoneNumber = null,PaymentBy = null,PaymentRefrence = null;
    String AdmissionNo=null;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The invoice number is the current time in milliseconds plus the suffix FP, so a clock
        // reading of 1234 gives "1234FP"; it stays fixed for the life of this activity instance.
        Invoiceno = System.currentTimeMillis() + "FP";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // StudentId is read only here; both loading tasks and UpdateFeesData build their URLs from
        // it.
        StudentId = prefs.getString("idKey", null);

        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        listPayNowDetailed = (ListView) findViewById(R.id.Listpaynowdetailed);
        edtInstallmentName = (TextView) findViewById(R.id.editText);
        edtDuedate = (TextView) findViewById(R.id.editText2);
        edtGrandTotal = (TextView) findViewById(R.id.editText8);
        progressBarshow1.setVisibility(View.INVISIBLE);
        btnFederal = (Button) findViewById(R.id.button4);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"),
                PorterDuff.Mode.MULTIPLY);

        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        setTitle("Pay Now");
        db = openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

        // Offline, neither loading task runs, and the fields keep whatever text the layout gives
        // them.
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            new LoadPayNowData().execute();
            new LoadFeesdetailsJS().execute();
        }

        BtnPhonePaisa = (Button) findViewById(R.id.button3);
        btnFederal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The amount to sign is the grand total text at click time; openPaymentGateway
                // reads the same field again for invoice_amt, so the signed amount and the sent
                // amount match.
                SignedAmount = edtGrandTotal.getText().toString();
                new LoadSignValueJS().execute();
               }
        });

        BtnPhonePaisa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Paynowwebview with no extras.
                Intent intent = new Intent(getApplicationContext(), Paynowwebview.class);

                startActivity(intent);

            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
    /**
     * Only results for FONEPAISAPG_RET_CODE are handled, and the catch covers only JSONException
     * from parsing the reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
        if (requestCode == FONEPAISAPG_RET_CODE) {
            if (resultCode == RESULT_OK) {
                System.out.println("returned message" + data.getStringExtra("resp_msg"));
                System.out.println("returned code" + data.getStringExtra("resp_code"));
                System.out.println("sent json" + data.getStringExtra("data_sent"));
                System.out.println("returned json" + data.getStringExtra("data_recieved"));
                // The gateway's reply arrives as a JSON string under the extra key data_recieved,
                // which must keep exactly this spelling to be found.
                JSONObject dataObject = new JSONObject(data.getStringExtra("data_recieved"));
                // Spaces are stripped from the payment type, so "Net Banking" is sent as
                // "NetBanking".
                PaymentBy = (dataObject.getString("payment_type")).replace(" ","");
                PaymentRefrence = dataObject.getString("payment_reference");
                 // Only status S records the payment; any other status in a RESULT_OK reply does
                 // nothing and shows no toast.
                 if (dataObject.getString("status").equals("S")){
                    new UpdateFeesData().execute();
                    Toast.makeText(getApplicationContext(), data.getStringExtra("resp_msg").toString(), Toast.LENGTH_LONG).show();
                }
            }
            else if (resultCode == RESULT_CANCELED) {
                System.out.println("returned message on cancelled " + data.getStringExtra("resp_msg"));
                System.out.println("returned code on cancelled " + data.getStringExtra("resp_code"));
                Toast.makeText(getApplicationContext(), data.getStringExtra("resp_msg").toString(), Toast.LENGTH_SHORT).show();
               }
        }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the per-item breakdown for StudentId and binds it to listPayNowDetailed.
     */
    private class LoadFeesdetailsJS extends AsyncTask<String, String, String> {
        String FinanceDetailedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {

                String URl = Weburl + "Classes.asmx/GetPayNowFinanceInstallmentDetails?id=" + StudentId;
                FinanceDetailedData = jsonparser.getJSON(URl);
            } catch (Exception e) {
                // This text is not JSON, so the parse in populateList throws and is caught,
                // leaving the list empty.
                FinanceDetailedData = "No data Found";
            }
            return FinanceDetailedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The two loading tasks share progressBarshow1 and only this one hides it, so the
                // bar stays visible until the breakdown has loaded.
                progressBarshow1.setVisibility(View.GONE);
                // The order matters: the list is filled before the adapter is created, and the
                // adapter is set before the click listener.
                populateList();
                populateListView();
                registerClickCallback();


            } catch (Exception e) {
            }
        }

        private void populateList() {
            try {


                // Strip the SOAP XML wrapper around the JSON payload
                FinanceDetailedData = FinanceDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                FinanceDetailedData = FinanceDetailedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                FinanceDetailedData = FinanceDetailedData.replace("</string>", " ");
                JSONArray jArray = new JSONArray(FinanceDetailedData);
                int Limit = jArray.length();
                // Each row is appended and the list is never cleared, so rows accumulate if this
                // task runs more than once on the same instance.
                for (int i = 0; i < Limit; i++) {
                    myfinancedetails.add(new PaynowDetailedData(jArray.getJSONObject(i).getString("name"),
                            jArray.getJSONObject(i).getString("amount")));
                }
            } catch (Exception e) {

            }

        }

        private void populateListView() {

            ArrayAdapter<PaynowDetailedData> adapter = new MyListAdapter();

            listPayNowDetailed.setAdapter(adapter);
        }

        private void registerClickCallback() {
            // The item click handler is empty, so tapping a row does nothing.
            listPayNowDetailed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {


                }
            });


        }

        private class MyListAdapter extends ArrayAdapter<PaynowDetailedData> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.paynowdetailed, myfinancedetails);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when one is given; a new row is inflated only when
                // convertView is null.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.paynowdetailed, parent, false);
                }

                PaynowDetailedData currentItem = myfinancedetails.get(position);

                TextView txtFeesDate = (TextView) itemView.findViewById(R.id.txtFeesDate);
                txtFeesDate.setText(currentItem.getCategory());

                TextView txtFeesAmount = (TextView) itemView.findViewById(R.id.txtFeesAmount);
                txtFeesAmount.setText(currentItem.getAmountPaid());

                return itemView;
            }
        }
    }

    /**
     * Reports the completed payment to the service with the gateway's reference and payment type;
     * Total is always sent as 0.
     */
    private class UpdateFeesData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Each value is URL-encoded as UTF-8; a null StudentId, reference or type makes
                // encode throw, which stores "No data Found" and leads to the failure toast.
                String regURl = Weburl + "FonePaisaSign.asmx/UpdateOnlineFeesStatus?StudentId=" +
                        URLEncoder.encode(StudentId, "UTF-8") +"&&PaymentReference="+
                        URLEncoder.encode(PaymentRefrence, "UTF-8")+"&&PaymentThrough="+
                        URLEncoder.encode(PaymentBy, "UTF-8")+"&&Total=0";

                SignDetailedData = jsonparser.getJSON(regURl);

            } catch (Exception e) {
                SignDetailedData = "No data Found";
            }
            return SignDetailedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Only a payment that the service answers as recorded is reported as paid; a failed
                // update leaves "No data Found", which is not JSON.
                new JSONArray(response.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ")).getJSONObject(0);
                // After a recorded payment, PayNow is started again with FLAG_ACTIVITY_CLEAR_TOP,
                // which clears any activities above an existing PayNow in this task.
                Intent in =new Intent(getApplicationContext(),PayNow.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                Toast.makeText(getApplicationContext(),"Payment Successfull",Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Payment could not be recorded", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Asks the service to sign the invoice number and amount; the gateway request needs that
     * signature, so the gateway opens only after this request finishes.
     */
    private class LoadSignValueJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {

                String regURl = Weburl + "FonePaisaSign.asmx/GetSignValue?Invoice=" +
                        URLEncoder.encode(Invoiceno, "UTF-8") +"&&invoice_amt="+
                        URLEncoder.encode(SignedAmount, "UTF-8");
                SignDetailedData = jsonparser.getJSON(regURl);

            } catch (Exception e) {
                SignDetailedData = "No data Found";
            }
            return SignDetailedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String response) {

            try {

                // openPaymentGateway reads SignDetailedData rather than response; both hold the
                // string doInBackground returned.
                openPaymentGateway();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

            }


        }

        private void openPaymentGateway() {

            try {

                // The wrapper tags are replaced with spaces, and all double quotes are removed
                // below, leaving the bare signature text.
                SignedKey = SignDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                SignedKey = SignedKey.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                SignedKey = SignedKey.replace("</string>", " ");
                Intent intent = new Intent(PayNow.this, fonePaisaPG.class);
                JSONObject data = new JSONObject();
                // The gateway request is passed as one JSON string in the "data" extra; invoice
                // must equal the invoice number that was signed, and invoice_amt the signed
                // amount.
                data.put("id", "YOUR_MERCHANT_ID");
                data.put("merchant_id", "YOUR_MERCHANT_ID");
                data.put("merchant_display", "Sample Academy");
                data.put("invoice", Invoiceno);
                data.put("mobile_no", PhoneNumber);
                data.put("email", "");
                data.put("invoice_amt", edtGrandTotal.getText().toString());
                // For example, AdmissionNo "A12" and installment "Term1" give note "A12:Term1" and
                // addnl_info "A12Term1".
                data.put("note", AdmissionNo+":"+edtInstallmentName.getText());
                data.put("payment_types", "");
                data.put("addnl_info", AdmissionNo+edtInstallmentName.getText());
                data.put("sign", SignedKey.replace("\"", ""));
                data.put("Environment", "Prod");
                intent.putExtra("data", data.toString());
                startActivityForResult(intent, FONEPAISAPG_RET_CODE);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the installment summary and fills the header fields, plus PhoneNumber and
     * AdmissionNo, which the gateway request uses later.
     */
    private class LoadPayNowData extends AsyncTask<String, String, String> {
        String FinanceDetailedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {

                String URl = Weburl + "Classes.asmx/GetPayNowFinanceDetails?id=" + StudentId;
                FinanceDetailedData = jsonparser.getJSON(URl);
            } catch (Exception e) {
                FinanceDetailedData = "No data Found";
            }
            return FinanceDetailedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                populateList();

            } catch (Exception e) {
            }
        }

        private void populateList() {
            try {

                FinanceDetailedData = FinanceDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                FinanceDetailedData = FinanceDetailedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                FinanceDetailedData = FinanceDetailedData.replace("</string>", " ");
                JSONArray jArray = new JSONArray(FinanceDetailedData);
                int Limit = jArray.length();
                // Every row overwrites the same fields, so with two rows the second row's values
                // are shown; an empty array leaves the fields untouched.
                for (int i = 0; i < Limit; i++) {
                    edtDuedate.setText(jArray.getJSONObject(i).getString("duedate"));
                    edtInstallmentName.setText(jArray.getJSONObject(i).getString("duration"));
                    edtGrandTotal.setText(jArray.getJSONObject(i).getString("TotalAmount"));
                    PhoneNumber = jArray.getJSONObject(i).getString("Phone_no");
                    AdmissionNo=jArray.getJSONObject(i).getString("AdmissionNo");
                }
            } catch (Exception e) {

            }

        }

    }
}
