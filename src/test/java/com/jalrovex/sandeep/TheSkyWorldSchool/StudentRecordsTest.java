/*
 * Each test starts as the student, opens a screen with menu and waits with waitIn for a known text
 * before asserting. texts joins a view's texts, each followed by a newline, so expected strings
 * such as PROFILE must appear as one unbroken run in screen order. The offline tests first visit
 * screens online so their data is there, then call goOffline. After a child switch, the offline
 * screens are expected to be empty. The helpers at the end share the field lookup, the count
 * check, the photo wait and the payment tap.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;

/** Profile, attendance and finance screens, online and from their offline cache. */
public class StudentRecordsTest extends AppTest {
    // The profile's fields from the address on, in screen order.
    static final String PROFILE = "12 Park Street\nVikram Sharma\nNeha Sharma\nvikram.sharma@example.com\n9876500001\n"
            + "Male\nPune\nMaharashtra\n2025-2026\nEDU1001\nRoute 3 - City Centre\n";

    @Test
    public void profileShowsTheStudentsDetails() {
        MainActivity main = student();
        // ADM1001 is the admission number; the offline test reads it from tvadmissionno.
        View v = waitIn(menu(main, R.id.nav_profile), "ADM1001");
        assertEquals("Aarav Sharma", text(v, R.id.tvname));
        assertEquals("V-A", text(v, R.id.tvclass));
        assertEquals("05-04-2021", text(v, R.id.tvadmsnDate));
        assertTrue(texts(v), texts(v).contains(PROFILE));
        waitForPhoto(v);
    }

    @Test
    public void attendanceShowsCountsAndAbsentDates() {
        MainActivity main = student();
        // Waits for the newest absent date. The total is then polled separately because it may
        // show later than the list.
        View v = waitIn(menu(main, R.id.nav_attendance), "08-07-2025");
        waitUntil(() -> text(v, R.id.txtvAttenedence).equals("6"));
        assertCounts(v);
        ListView list = v.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row straight from the adapter, so the row
        // texts do not depend on the list's layout.
        assertEquals("08-07-2025\nTuesday\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("02-07-2025\nWednesday\n", texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void financeListsPaymentsWithTheirHeadsAndReceipt() {
        MainActivity main = student();
        // 08-04-2025 is the oldest of the three payments, so waiting for it means the list is
        // complete.
        View v = waitIn(menu(main, R.id.nav_finance), "08-04-2025");
        ListView list = v.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("10-06-2025\nRs. 3100\n", texts(list.getAdapter().getView(0, null, list)));
        Activity details = tapPayment(main, v, "08-04-2025");
        assertEquals("08-04-2025", text(details.getWindow().getDecorView(), R.id.txtFeesSubmitDate));
        // The heads add up to the row's amount: 2500 + 600 + 1500 = 4600, the Rs. 4600 that the
        // offline test sees for this date.
        assertTrue(waitForText(details, "Annual Charges").contains("Tuition Fee\n2500\nTransport Fee\n600\nAnnual Charges\n1500\n"));
        details.findViewById(R.id.btnDownloadReciept).performClick();
        // getNextStartedActivity takes the intent off the queue. The receipt is opened as a web
        // page at the service URL with the payment's data value, 1001.
        Intent receipt = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        assertEquals(((AppController) details.getApplication()).get_WebserviceUrl() + "DownloadReciept.aspx?data=1001",
                receipt.getDataString());
    }

    @Test
    public void offlineScreensShowWhatWasCachedOnline() {
        MainActivity main = student();
        // Every screen and one payment's details are visited online first, so each has something
        // to show once offline.
        waitIn(menu(main, R.id.nav_profile), "ADM1001");
        View att = waitIn(menu(main, R.id.nav_attendance), "08-07-2025");
        waitUntil(() -> text(att, R.id.txtvAttenedence).equals("6"));
        View fin = waitIn(menu(main, R.id.nav_finance), "08-04-2025");
        waitForText(tapPayment(main, fin, "08-04-2025"), "Annual Charges");
        goOffline();
        serviceDown(); // the photos can come only from the image cache

        // No waitIn here: the cached values must be present as soon as menu returns.
        View v = menu(main, R.id.nav_profile).getView();
        assertEquals("ADM1001", text(v, R.id.tvadmissionno));
        assertEquals("Aarav Sharma", text(v, R.id.tvname));
        assertTrue(texts(v), texts(v).contains(PROFILE));
        waitForPhoto(v);

        v = menu(main, R.id.nav_attendance).getView();
        assertCounts(v);
        assertTrue(texts(v).contains("08-07-2025\nTuesday\n02-07-2025\nWednesday\n"));

        v = menu(main, R.id.nav_finance).getView();
        // Rows go newest first: 3100, 3100, then 4600.
        assertTrue(texts(v), texts(v).contains("10-06-2025\nRs. 3100\n09-05-2025\nRs. 3100\n08-04-2025\nRs. 4600\n"));
        waitForPhoto(v);
        Activity details = tapPayment(main, v, "08-04-2025");
        assertTrue(screen(details), screen(details).contains("Tuition Fee\n2500\nTransport Fee\n600\nAnnual Charges\n1500\n"));
        details.findViewById(R.id.btnDownloadReciept).performClick();
        // Offline, the receipt button starts nothing and only toasts. Its wording differs from the
        // attendance screen's "Check Internet Connection".
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("No Internet Connection", toast());
    }

    @Test
    public void offlineAfterSwitchChildSaysNothingIsCached() {
        MainActivity main = student();
        // Attendance and announcements are loaded for the first child, so any data left after the
        // switch would be the old child's.
        View att = waitIn(menu(main, R.id.nav_attendance), "08-07-2025");
        waitUntil(() -> text(att, R.id.txtvAttenedence).equals("6"));
        waitIn(menu(main, R.id.nav_announcements), "Science exhibition"); // V-A's, not Diya's (II-B)
        tapRow(listOn(main, R.id.nav_switchchild, R.id.listView2, "Diya Sharma"), "Diya Sharma"); // drops the caches
        goOffline();

        menu(main, R.id.nav_attendance);
        // With nothing cached, attendance only toasts. Finance and announcements come up with
        // empty lists, count 0.
        assertEquals("Check Internet Connection", toast());
        assertEquals(0, ((ListView) menu(main, R.id.nav_finance).getView().findViewById(R.id.listView)).getCount());
        assertEquals(0, ((ListView) menu(main, R.id.nav_announcements).getView().findViewById(R.id.listView2)).getCount());
    }

    /**
     * Back from Profile must refill each list without adding rows again: attendance stays at 2
     * absent dates and finance at 3 payments.
     */
    @Test
    public void backToAttendanceOrFinanceShowsEachRowOnce() {
        MainActivity main = student();
        Fragment att = menu(main, R.id.nav_attendance);
        waitIn(att, "08-07-2025");
        assertEquals(2, backFromProfile(main, att).getCount());
        Fragment fin = menu(main, R.id.nav_finance);
        waitIn(fin, "08-04-2025");
        assertEquals(3, backFromProfile(main, fin).getCount());
    }

    /** Opens Profile from the screen's button, goes Back, and returns the screen's list once it is filled again. */
    private static ListView backFromProfile(MainActivity main, Fragment screen) {
        // The screen's details button replaces the fragment in fragment_container with Profile,
        // found by waiting for ADM1001.
        click(main, R.id.btnDetails);
        waitIn(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "ADM1001");
        main.onBackPressed();
        // Back brings the old fragment's view back, so the test polls until that view and its list
        // adapter exist before counting.
        waitUntil(() -> screen.getView() != null && ((ListView) screen.getView().findViewById(R.id.listView)).getAdapter() != null);
        return screen.getView().findViewById(R.id.listView);
    }

    private static void assertCounts(View v) {
        // The total of 6 equals present 3 + absent 2 + leave 1. The absent 2 matches the two dates
        // in the list.
        assertEquals("6", text(v, R.id.txtvAttenedence));
        assertEquals("3", text(v, R.id.txPresent));
        assertEquals("2", text(v, R.id.txtvabsent));
        assertEquals("1", text(v, R.id.txtleave));
    }

    /** Waits until the screen's photo view shows a bitmap that Glide loaded, not a placeholder. */
    private static void waitForPhoto(View screen) {
        ImageView photo = screen.findViewById(R.id.imageView2);
        waitUntil(() -> {
            Drawable d = photo.getDrawable();
            d = (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d).getCurrent(); // past the cross-fade and squaring
            // A Glide drawable with no bitmap yet still counts as not loaded.
            return d instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d).getBitmap() != null;
        });
    }

    /** Taps the finance row of that date and returns the fee details it opens. */
    private static Activity tapPayment(MainActivity main, View finance, String date) {
        tapRow(finance.findViewById(R.id.listView), date);
        return next(main);
    }


    private static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view lacks it.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
