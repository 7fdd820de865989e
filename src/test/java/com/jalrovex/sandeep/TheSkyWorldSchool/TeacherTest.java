/*
 * Signs in as a teacher and checks each dashboard button opens a ShowWebView that loads one server
 * page. The test reads the URL from the start intent's "url" extra and from the WebView's last
 * loaded URL. It also checks that a mailto link is handled without a download.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

public class TeacherTest extends AppTest {
    @Test
    public void dashboardButtonsOpenTheirPagesInWebView() {
        Activity dash = signIn("9876500010", "teach123");
        String base = ((AppController) dash.getApplication()).get_WebserviceUrl();
        // buttons and pages pair by index, so both arrays must keep the same length and order. The
        // pages' upper and lower case is kept exactly as shown.
        int[] buttons = {R.id.button2, R.id.button, R.id.button4, R.id.button5, R.id.button7, R.id.button3, R.id.btnElvn};
        String[] pages = {"mobileapp/addattendance", "mobileapp/addhomework", "Mobileapp/AddAnnouncement",
                "Mobileapp/PeriodictestMarks", "Mobileapp/Classtest", "Mobileapp/PublishResult", "Mobileapp/PublishResultEleven"};
        for (int i = 0; i < buttons.length; i++) {
            dash.findViewById(buttons[i]).performClick();
            // For example, button2 gives base +
            // "mobileapp/addattendance.aspx?TeacherId=501&Session=2025-2026".
            String url = base + pages[i] + ".aspx?TeacherId=501&Session=2025-2026";
            assertEquals(url, shadowOf(dash).peekNextStartedActivity().getStringExtra("url"));
            Activity web = next(dash);
            assertTrue(web instanceof ShowWebView);
            // The WebView is the first child of the activity's content view.
            WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void mailLinkOnAPageIsNotDownloaded() {
        Activity dash = signIn("9876500010", "teach123");
        dash.findViewById(R.id.button2).performClick();
        Activity web = next(dash);
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // true means the app handles the mailto link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:office@school.example"));
        assertNotEquals("Downloading...", toast());
    }
}
