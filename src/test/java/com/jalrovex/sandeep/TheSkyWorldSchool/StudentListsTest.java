/*
 * Exercises the student's list screens: documents, gallery, messages and holidays. listOn opens
 * each from its navigation menu item and names the list view and a row text the list should hold.
 * Each test checks the row count and the visible texts. The documents and gallery tests also tap a
 * row and check what it opens.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class StudentListsTest extends AppTest {
    @Test
    public void documentsListAndOpenDetails() {
        MainActivity main = student();
        ListView list = listOn(main, R.id.nav_documents, R.id.listView2, "Term 1 report card");
        assertEquals(2, list.getAdapter().getCount()); // 72 (only 101) and 71 (V-A), not 73 (II-B)
        assertTrue(texts(list).contains("Syllabus for term 1"));
        tapRow(list, "Term 1 report card");
        // peekNextStartedActivity reads the started intent without taking it off Robolectric's
        // queue, unlike getNextStartedActivity.
        Intent in = shadowOf(main).peekNextStartedActivity();
        assertEquals("reportcard72.png", in.getStringExtra("filename"));
        // Only the ending is checked, so any base address in front of the attachment path passes.
        assertTrue(in.getStringExtra("fileattached").endsWith("Uploads/reportcard72.png"));
        String shown = screen(next(main));
        assertTrue(shown, shown.contains("Term 1 report card") && shown.contains("05-10-2025"));
    }

    @Test
    public void galleryAlbumAndSlideshow() {
        MainActivity main = student();
        ListView list = listOn(main, R.id.nav_gallery, R.id.listView2, "Annual Sports Day");
        assertTrue(texts(list).contains("Independence Day Celebration"));
        tapRow(list, "Annual Sports Day");
        ImageActivity album = (ImageActivity) next(main);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // Polled because the album's count is not 4 at once.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        // A fixed 480 by 800 measure and layout gives the grid's children real bounds, which the
        // tap below needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View second = grid.getChildAt(1);
        // The centre of the second tile: a tile at x 240 with width 240 gives x 360.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at one point make a tap, sent through the grid's own
        // touch handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> album.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slides = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("slideshow");
        waitUntil(() -> slides.getView() != null);
        ViewPager pager = slides.getView().findViewById(R.id.viewpager);
        // The slideshow opens on index 1, the tapped second photo, out of all 4.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling the main looper runs the pager's queued work before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        String shown = texts(slides.getView());
        assertTrue(shown, shown.contains("Annual Sports Day") && shown.contains("14-11-2025"));
    }

    @Test
    public void messagesList() {
        ListView list = listOn(student(), R.id.nav_messages, R.id.listView2, "The school is closed from 18 to 23 October");
        String shown = texts(list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown, shown.contains("Please return the library book issued on 5 August"));
        assertTrue(shown, shown.contains("The parent-teacher meeting is on Saturday 16 August at 10 am"));
    }

    @Test
    public void holidaysOfCurrentSession() {
        ListView list = listOn(student(), R.id.nav_holidays, R.id.listViewHolidays, "Christmas");
        String shown = texts(list);
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(shown, shown.contains("Republic Day") && shown.contains("Diwali"));
    }
}
