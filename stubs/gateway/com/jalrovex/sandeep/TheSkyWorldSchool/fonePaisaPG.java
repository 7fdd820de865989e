// Stand-in for the FonePaisa payment gateway activity that PayNow starts for a result with a "data"
// JSON extra. Billing is not rebuilt: every start finishes at once with RESULT_CANCELED ("not
// available"), unless a test called answerNextPaid, which makes only the next start answer paid.
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

public class fonePaisaPG extends Activity {
    public static final String CODE_PAID = "0";
    public static final String CODE_NOT_AVAILABLE = "1";

    private static final AtomicReference<String[]> nextPaid = new AtomicReference<>();

    /** Test hook: the next start (only) answers RESULT_OK, status "S", with this type and reference. */
    public static void answerNextPaid(String paymentType, String paymentReference) {
        nextPaid.set(new String[] {paymentType, paymentReference});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("data_sent", getIntent().getStringExtra("data"));
        String[] paid = nextPaid.getAndSet(null);
        if (paid == null) {
            result.putExtra("resp_msg", "Payment not completed: the payment gateway is not available");
            result.putExtra("resp_code", CODE_NOT_AVAILABLE);
            setResult(RESULT_CANCELED, result);
        } else {
            JSONObject received = new JSONObject();
            try {
                received.put("payment_type", paid[0]);
                received.put("payment_reference", paid[1]);
                received.put("status", "S");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.putExtra("resp_msg", "Payment successful");
            result.putExtra("resp_code", CODE_PAID);
            result.putExtra("data_recieved", received.toString());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
