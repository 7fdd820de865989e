/*
 * Checks Pay Now, which lists the month's installment heads and hands their total to the gateway
 * activity. throughGateway builds the gateway with Robolectric from the intent Pay Now sent, and
 * passes its result back with receiveResult. The gateway answers unpaid unless answerNextPaid
 * queued an answer. Outcomes are read from toasts and the fee_payment table.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayNowTest extends AppTest {
    private static Activity payNow(MainActivity main, String month) {
        menu(main, R.id.nav_paynow);
        Activity payNow = next(main);
        // Waiting for the month confirms the fee request has answered before callers look further.
        waitForText(payNow, month);
        return payNow;
    }

    /** Presses the gateway button and hands the gateway's answer back to Pay Now; returns what Pay Now sent. */
    private static Intent throughGateway(Activity payNow) {
        // Each call removes one recorded start. Emptying them first means the wait below can only
        // see the gateway start.
        while (shadowOf(payNow).getNextStartedActivityForResult() != null) {
            // drops the plain starts that led here, which Robolectric records as well
        }
        payNow.findViewById(R.id.button4).performClick();
        waitUntil(() -> shadowOf(payNow).peekNextStartedActivityForResult() != null);
        Intent in = shadowOf(payNow).getNextStartedActivityForResult().intent;
        assertEquals(fonePaisaPG.class.getName(), in.getComponent().getClassName());
        // Only create() runs; the result is read right after, so the gateway must set it during
        // creation.
        Activity gateway = Robolectric.buildActivity(fonePaisaPG.class, in).create().get();
        shadowOf(payNow).receiveResult(in, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        return in;
    }

    @Test
    public void installmentHeadsAndUnpaidGateway() throws Exception {
        Activity payNow = payNow(student(), "JUL");
        String shown = waitForText(payNow, "Transport Fee");
        assertTrue(shown, shown.contains("3100") && shown.contains("10-07-2025"));
        assertTrue(shown, shown.contains("Tuition Fee\n2500") && shown.contains("Transport Fee\n600"));
        Intent in = throughGateway(payNow);
        // The invoice amount is the sum of the heads: 2500 tuition plus 600 transport gives 3100.
        assertEquals("3100", new JSONObject(in.getStringExtra("data")).getString("invoice_amt"));
        assertEquals("Payment not completed: the payment gateway is not available", toast());
        // Still three payments, so an unpaid answer adds no row.
        assertEquals("3", db("SELECT COUNT(*) FROM fee_payment WHERE student_id = 101"));
    }

    @Test
    public void paidGatewayRecordsPayment() {
        MainActivity main = student();
        Activity payNow = payNow(main, "JUL");
        waitForText(payNow, "Transport Fee");
        fonePaisaPG.answerNextPaid("Net Banking", "REF777");
        throughGateway(payNow);
        waitUntil(() -> "Payment Successfull".equals(toast()));
        // The newest row by id records the gateway's reference, and its method is stored without
        // the space.
        assertEquals("1011|3100|REF777|NetBanking",
                db("SELECT id || '|' || amount || '|' || reference || '|' || through FROM fee_payment WHERE student_id = 101 ORDER BY id DESC"));
        Activity again = next(payNow); // Pay Now reopens itself after recording the payment
        assertTrue(waitForText(again, "AUG").contains("3100"));
        ListView list = (ListView) menu(main, R.id.nav_finance).getView().findViewById(R.id.listView);
        // Four rows, and the first opens payment 1011, so the new payment heads the finance list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("1011", shadowOf(main).getNextStartedActivity().getStringExtra("Feesid"));
    }

    @Test
    public void paymentTheServiceDidNotRecordIsNotReportedPaid() {
        Activity payNow = payNow(student(), "JUL");
        waitForText(payNow, "Transport Fee");
        fonePaisaPG.answerNextPaid("Net Banking", "REF777");
        // The service goes down after the fees loaded, so only recording fails, though the gateway
        // answered paid.
        serviceDown();
        throughGateway(payNow);
        waitUntil(() -> "Payment could not be recorded".equals(toast()));
    }
}
