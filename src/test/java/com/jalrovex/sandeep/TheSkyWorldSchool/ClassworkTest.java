/*
 * Drives the student's classwork screens from MainActivity's menu. Each screen's list is read in
 * order, then a row is tapped and the detail activity it starts is checked. Every test starts from
 * student(). tap() clicks a row in listView2 and takes the next started activity, and waitForList
 * holds until a detail screen has filled its own list. The offline test first loads each screen
 * online, then stops the service and the connection, and expects the same rows back; the screen it
 * never opened can only report by toast.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** Homework, announcements, examinations, class tests and periodic tests, with their detail screens. */
public class ClassworkTest extends AppTest {
    /**
     * Used as the row to wait for, the text to tap, the detail description and the cached row
     * checked offline, so these stay in step when it changes.
     */
    static final String MATHS_HOMEWORK = "Mathematics: exercise 4.2, questions 1 to 10";
    // A result row: date, marks, max marks, percentage, percentile, position, highest, lowest.
    static final String ENGLISH_CLASS_TEST = "15-07-2025\n17\n20\n85\n66.67\n2\n19\n14\n";

    /**
     * The list shows a date line then a description line for each row, with the later date first.
     * The attachment button must start ACTION_VIEW on the uploaded file's address.
     */
    @Test
    public void homeworkRowOpensItsDetailAndAttachment() {
        MainActivity main = student();
        View v = waitIn(menu(main, R.id.nav_homework), MATHS_HOMEWORK);
        assertEquals("22-07-2025\nEnglish: write a paragraph on the monsoon\n20-07-2025\n" + MATHS_HOMEWORK + "\n", texts(v));
        Activity d = tap(main, v, MATHS_HOMEWORK);
        assertEquals("Homework Detail", text(d, R.id.txtHeading));
        assertEquals("20-07-2025", text(d, R.id.txtvhomeworkDate));
        assertEquals(MATHS_HOMEWORK, text(d, R.id.txtHdescription));
        d.findViewById(R.id.btnOpen).performClick();
        Intent file = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The expected address is built from get_WebserviceUrl() rather than written out, so it
        // holds for whatever base address the app is given.
        assertEquals(((AppController) d.getApplication()).get_WebserviceUrl() + "Uploads/homework81.png", file.getDataString());
    }

    /**
     * contains() leaves the other announcements free in number and order. This row has no file, so
     * the button's label and the toast it raises carry the same message.
     */
    @Test
    public void announcementRowOpensItsDetail() {
        MainActivity main = student();
        View v = waitIn(menu(main, R.id.nav_announcements), "School reopens");
        assertTrue(texts(v).contains("05-08-2025\nScience exhibition on 20 August: models are due on 18 August\n"));
        Activity d = tap(main, v, "School reopens");
        assertEquals("Announcement Detail", text(d, R.id.txtHeading));
        assertEquals("25-07-2025", text(d, R.id.txtvhomeworkDate));
        assertEquals("School reopens after the monsoon break on 28 July", text(d, R.id.txtHdescription));
        assertEquals("No File Attached", text(d, R.id.btnOpen));
        d.findViewById(R.id.btnOpen).performClick();
        assertEquals("No File Attached", toast());
    }

    /**
     * The four 10% exams and two 30% exams add up to 100%. Each detail row is subject, marks,
     * grade; Hindi's marks and grade are empty, and it still gets its row, which produces the two
     * blank lines.
     */
    @Test
    public void examinationShowsTheSubjectMarksOfTheChosenExam() {
        MainActivity main = student();
        View v = waitIn(menu(main, R.id.nav_examination), "SA2");
        assertEquals("FA1\n10%\nFA2\n10%\nFA3\n10%\nFA4\n10%\nSA1\n30%\nSA2\n30%\n", texts(v));
        Activity d = tap(main, v, "SA2");
        assertEquals("SA2", text(d, R.id.txtHeading));
        assertEquals("English\n91\nA1\nMathematics\n94\nA1\nScience\n80\nB1\nHindi\n\n\nSocial Science\n87\nA2\n",
                texts(waitForList(d)));
    }

    /**
     * Each subject row is an initial letter above the full name. In the detail, 17 of 20 gives the
     * percentage 85, and 17 lies between the lowest mark 14 and the highest mark 19.
     */
    @Test
    public void classTestShowsTheSubjectsResults() {
        MainActivity main = student();
        View v = waitIn(menu(main, R.id.nav_classtest), "Mathematics");
        assertEquals("E\nEnglish\nM\nMathematics\n", texts(v));
        Activity d = tap(main, v, "English");
        assertEquals("English", text(d, R.id.txtSubjectFullName));
        assertEquals(ENGLISH_CLASS_TEST, texts(waitForList(d)));
    }

    /**
     * Two result rows in the same eight-field layout: 42 of 50 is 84 and 39 of 50 is 78.
     */
    @Test
    public void periodicTestShowsTheSubjectsResults() {
        MainActivity main = student();
        View v = waitIn(menu(main, R.id.nav_periodictest), "Science");
        assertEquals("M\nMathematics\nS\nScience\n", texts(v));
        Activity d = tap(main, v, "Science");
        assertEquals("Science", text(d, R.id.txtSubjectFullName));
        assertEquals("10-09-2025\n42\n50\n84\n66.67\n2\n45\n38\n15-11-2025\n39\n50\n78\n33.33\n3\n47\n39\n",
                texts(waitForList(d)));
    }

    /**
     * Offline, only what was shown online is expected back. The English class test is opened once
     * more with the service down, and the later exact match proves that this failed load left the
     * stored rows intact.
     */
    @Test
    public void offlineListsShowWhatWasCachedOnline() {
        MainActivity main = student();
        waitIn(menu(main, R.id.nav_homework), MATHS_HOMEWORK);
        waitIn(menu(main, R.id.nav_announcements), "School reopens");
        waitForList(tap(main, waitIn(menu(main, R.id.nav_examination), "SA2"), "SA2"));
        View tests = waitIn(menu(main, R.id.nav_classtest), "English");
        waitForList(tap(main, tests, "English"));
        serviceDown();
        Activity failed = tap(main, tests, "English"); // this load fails, and the cached results stay
        // Waiting for the progress bar to hide makes the failed request finish before going
        // offline.
        waitUntil(() -> failed.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        goOffline();

        View v = menu(main, R.id.nav_homework).getView();
        assertTrue(texts(v).contains("20-07-2025\n" + MATHS_HOMEWORK));
        assertEquals("Homework Detail", text(tap(main, v, MATHS_HOMEWORK), R.id.txtHeading));
        assertTrue(texts(menu(main, R.id.nav_announcements).getView()).contains("25-07-2025\nSchool reopens"));

        Activity d = tap(main, menu(main, R.id.nav_examination).getView(), "SA2");
        assertTrue(texts(d.findViewById(R.id.listView2)).startsWith("English\n91\nA1\nMathematics\n94\nA1\n"));
        d = tap(main, menu(main, R.id.nav_classtest).getView(), "English");
        assertEquals(ENGLISH_CLASS_TEST, texts(d.findViewById(R.id.listView2)));

        // Periodic tests were never loaded here, so there is nothing stored to show.
        menu(main, R.id.nav_periodictest); // no cache: says so
        assertEquals("Check Internet Connection", toast());
    }

    /** Taps the first row under root that shows the text, as a user would, and returns the screen it opens. */
    private static Activity tap(MainActivity main, View root, String text) {
        tapRow(root.findViewById(R.id.listView2), text);
        return next(main);
    }

    /**
     * Returns only once an adapter with at least one row is set, because the detail screens fill
     * their list after their own request.
     */
    private static ListView waitForList(Activity a) {
        ListView list = a.findViewById(R.id.listView2);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }
}
