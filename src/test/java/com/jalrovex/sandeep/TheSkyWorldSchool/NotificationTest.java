/*
 * Checks the notifications feed that MainActivity shows first. The feed is a list of mixed items
 * with banners above it for pending fee, new session and birthday. Each row leads either to an
 * activity, checked through the Intent and extras it starts, or to a fragment swapped into
 * fragment_container. One test edits the service's database over JDBC, then reloads the feed
 * through the menu. Other tests reload the feed offline and after going back, and expect the same
 * 24 rows each time.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;

import schoolservice.SchoolService;

/** The notifications feed, MainActivity's first screen. */
public class NotificationTest extends AppTest {

    @Test
    public void feedShowsTheStudentsItemsNewestFirst() {
        MainActivity main = student();
        String shown = waitForText(main, "Annual Sports Day");
        ListView list = main.findViewById(R.id.listView2);
        // Row 0 is built with getView, so the check does not depend on which rows are laid out on
        // screen.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("Survey\n01-03-2026\nShould the school start a robotics club?\n",
                texts(list.getAdapter().getView(0, null, list)));
        for (String s : new String[] {"Class Test result of English published", "Fee of Rs. 4600 received for APR",
                "Marked absent on 08-07-2025", "Term 1 report card", "School reopens after the monsoon break on 28 July"}) {
            assertTrue(s, shown.contains(s));
        }
        // Homework of another child's class must not reach this student's feed.
        assertFalse(shown.contains("Draw and colour a tree")); // Diya's (II-B) homework
    }

    @Test
    public void bannersFollowTheStudentsDetails() throws Exception {
        MainActivity main = student();
        String shown = waitForText(main, "Click here to open new Session : 2026-2027");
        // The banner's amount, 3100, is the same total Pay Now charges.
        assertTrue(shown.contains("Fee Due Date : 10-07-2025\nAmount to be Paid : 3100\n"));
        assertTrue(shown.contains("Selected Session : 2025-2026"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPendingFee).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutChangeSession).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutBirthday).getVisibility());
        main.findViewById(R.id.layoutPendingFee).performClick();
        // Pending fee starts an activity, while change session swaps a fragment inside
        // MainActivity.
        assertEquals(Paynowwebview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.layoutChangeSession).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Changesession);

        try (Connection c = DriverManager.getConnection(SchoolService.DB_URL)) {
            // Sets the birth date to exactly ten years before today, so the birthday falls today.
            // The connection closes before the feed reloads.
            c.createStatement().executeUpdate("UPDATE person SET dob = DATEADD(YEAR, -10, CURRENT_DATE) WHERE id = 1");
        }
        // Reopening the menu entry loads the feed again, which is how the changed date reaches the
        // banner.
        View feed = menu(main, R.id.nav_notification).getView();
        waitUntil(() -> feed.findViewById(R.id.layoutBirthday).getVisibility() == View.VISIBLE);
        assertEquals("Aarav Sharma", ((TextView) feed.findViewById(R.id.txtStudentDetails)).getText().toString());
    }

    @Test
    public void tappingARowOpensItsScreen() {
        MainActivity main = student();
        waitForText(main, "Annual Sports Day");
        ListView list = main.findViewById(R.id.listView2);

        Intent in = tap(main, list, "Annual Sports Day");
        assertEquals(ImageActivity.class.getName(), in.getComponent().getClassName());
        // Extras carry the row's record id and label, e.g. gallery 21 and subject 11.
        assertEquals("21", in.getStringExtra("Galleryid"));
        assertEquals("Annual Sports Day", in.getStringExtra("EventName"));

        in = tap(main, list, "Class Test result of English published");
        assertEquals(ClassResultTestDetails.class.getName(), in.getComponent().getClassName());
        assertEquals("11", in.getStringExtra("Subjectid"));
        assertEquals("English", in.getStringExtra("SubjectName"));

        in = tap(main, list, "Periodic Test result of Science published");
        assertEquals(PeriodicTestDetails.class.getName(), in.getComponent().getClassName());
        assertEquals("13", in.getStringExtra("Subjectid"));

        in = tap(main, list, "Fee of Rs. 4600 received for APR");
        assertEquals(FinanceDetails.class.getName(), in.getComponent().getClassName());
        assertEquals("1001", in.getStringExtra("Feesid"));
        assertEquals("08-04-2025", in.getStringExtra("SubmitDate"));

        in = tap(main, list, "Should the school start a robotics club?");
        assertEquals(OpinionPoll.class.getName(), in.getComponent().getClassName());
        assertEquals("31", in.getStringExtra("id"));

        in = tap(main, list, "exercise 4.2");
        assertEquals(HomeworkDetail.class.getName(), in.getComponent().getClassName());
        // Only the end is checked, since the value also holds the service's base address.
        assertTrue(in.getStringExtra("fileattached").endsWith("/Uploads/homework81.png"));

        // Attendance rows start no activity, hence null. The Attendance fragment replaces the feed
        // instead.
        assertNull(tap(main, list, "Marked absent on 02-07-2025"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Attendance);
    }

    @Test
    public void offlineFeedShowsTheCachedRows() {
        MainActivity main = student();
        waitForText(main, "Annual Sports Day");
        goOffline();
        View feed = menu(main, R.id.nav_notification).getView();
        ListView list = feed.findViewById(R.id.listView2);
        // After one online load the 24 rows come back with no connection, and tapping still builds
        // the same intent.
        assertEquals(24, list.getAdapter().getCount());
        assertTrue(texts(feed).contains("Fee of Rs. 4600 received for APR"));
        Intent in = tap(main, list, "Class Test result of English published");
        assertEquals(ClassResultTestDetails.class.getName(), in.getComponent().getClassName());
        assertEquals("11", in.getStringExtra("Subjectid"));
    }

    @Test
    public void backFromChangeSessionShowsTheFeedOnce() {
        MainActivity main = student();
        waitForText(main, "Click here to open new Session : 2026-2027");
        main.findViewById(R.id.layoutChangeSession).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Changesession);
        main.onBackPressed();
        waitUntil(() -> main.findViewById(R.id.listView2) != null && ((ListView) main.findViewById(R.id.listView2)).getAdapter() != null);
        // After going back the feed is built again; a count of exactly 24 shows the rows were not
        // added twice.
        assertEquals(24, ((ListView) main.findViewById(R.id.listView2)).getAdapter().getCount());
    }

    /** Taps the first row showing the text, as a user would, and returns the activity it starts (if any). */
    private static Intent tap(MainActivity main, ListView list, String text) {
        tapRow(list, text);
        // getNextStartedActivity removes what it returns, so each tap reads only its own start.
        return shadowOf(main).getNextStartedActivity();
    }
}
