/*
 * Checks the management dashboard's tabs. Every test goes through tab(), which signs in with
 * management credentials, selects one tab in the TabLayout and finds that tab's fragment by its
 * exact class. Detail buttons start a new activity, fetched with next(dash), and the test waits
 * until a known row text shows. The dash field carries the signed-in dashboard from tab() to the
 * helpers.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import java.util.Arrays;

import org.junit.Test;

public class ManagementTest extends AppTest {
    /**
     * Assigned on each tab() call, so monthDetails and any next(dash) must run after tab().
     */
    private Activity dash;

    @Test
    public void attendanceTabListsClassesOfLatestDay() {
        View tab = tab(0, Tab_1_Activity.class);
        tab.findViewById(R.id.btnAttendanceDetails).performClick();
        String shown = waitForText(next(dash), "II-B");
        assertTrue(shown, shown.contains("V-A\n3\n1\n1\n1\n") && shown.contains("II-B\n2\n1\n1\n0\n"));
    }

    @Test
    public void feeCollectionTabListsCollectedPerClass() {
        // Spinner index 3 is the month shown as JUL. A class with nothing collected still gets a
        // row with 0.
        String shown = monthDetails(tab(1, Tab_2_Activity.class), 3, "II-B");
        assertTrue(shown, shown.contains("Fee Collection-JUL") && shown.contains("V-A\n3100\n") && shown.contains("II-B\n0\n"));
    }

    @Test
    public void pendingFeeTabListsStudentsWithUnpaidInstallments() {
        // Index 2 picks the month. The assertFalse means students with no unpaid installment must
        // not appear at all.
        String shown = monthDetails(tab(2, Tab_3_Activity.class), 2, "Rohan Das");
        assertTrue(shown, shown.contains("Diya Sharma") && shown.contains("Meera Iyer\nADM1004\nV-A\n10800"));
        assertFalse(shown, shown.contains("Aarav") || shown.contains("Kabir"));
    }

    @Test
    public void holidaysTabListsSessionHolidays() {
        View tab = tab(3, Tab_6Activity.class);
        waitUntil(() -> texts(tab).contains("Republic Day"));
        String shown = texts(tab);
        for (String h : new String[]{"Independence Day", "Gandhi Jayanti", "Diwali", "Christmas", "25-12-2025"}) {
            assertTrue(shown, shown.contains(h));
        }
        // Only the selected session's holidays show, in day-month-year form. A following-year date
        // must be absent in both the raw and the displayed format.
        assertFalse(shown, shown.contains("2026-08-15") || shown.contains("15-08-2026"));
    }

    @Test
    public void feeCycleTabChartsMonthAndOpensItsPendingStudents() {
        View tab = tab(4, Tab_Activity6.class);
        ((Spinner) tab.findViewById(R.id.SpinerDuration)).setSelection(1);
        PieChart chart = tab.findViewById(R.id.chart1);
        // Waiting for the exact first value, not just for data, skips anything drawn before the
        // new selection's answer. Pending 20.91 plus Collected 79.09 makes 100.
        waitUntil(() -> chart.getData() != null && chart.getData().getDataSet().getYVals().get(0).getValue() == 20.91f);
        PieData data = chart.getData();
        assertEquals(79.09f, data.getDataSet().getYVals().get(1).getValue(), 0.001);
        assertEquals(Arrays.asList("Pending", "Collected"), data.getXVals());
        tab.findViewById(R.id.btnFinanceDetails41).performClick();
        String shown = waitForText(next(dash), "Meera Iyer");
        assertTrue(shown, shown.contains("Pending Fee Details By Cycle") && shown.contains("4600"));
        assertFalse(shown, shown.contains("Rohan Das"));
    }

    /** Signs in as management and selects a tab the way a user does; returns the tab's view. */
    private View tab(int index, Class<? extends Fragment> type) {
        dash = signIn("9876500020", "admin123");
        ((TabLayout) dash.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Idling the main looper runs the tab's fragment transaction, so getFragments() includes
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((ManagementDashboard) dash).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        // Raised when no fragment of that exact class exists, for example when index and class do
        // not match.
        throw new AssertionError("no tab " + type);
    }

    /** Picks the month in the tab's spinner, opens its details and waits for the text. */
    private String monthDetails(View tab, int month, String text) {
        ((Spinner) tab.findViewById(R.id.SpinerMonth)).setSelection(month);
        tab.findViewById(R.id.btnDetails).performClick();
        return waitForText(next(dash), text);
    }
}
