/*
 * Covers sign-in for students, teachers and management. A successful sign-in stores the user under
 * a key in the preferences. After that, a fresh LoginActivity finishes at once and forwards to
 * that home, until logout. Also checks the login form's validation and the request-login-details
 * screen.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {
    @Test
    public void studentSignsInToNotifications() {
        MainActivity main = student();
        // The student's id is stored under idKey; the teacher's has its own key, teacheridKey.
        assertEquals("101", prefs().getString("idKey", null));
        String shown = waitForText(main, "Photo Gallery");
        assertTrue(shown, shown.contains("Aarav"));
    }

    @Test
    public void teacherSignsInAndStaysSignedInUntilLogout() {
        Activity dash = signIn("9876500010", "teach123");
        assertTrue(dash instanceof TeacherDashboard);
        assertEquals("501", prefs().getString("teacheridKey", null));
        assertTrue(screen(dash).contains("Welcome Sunita Rao"));
        assertForwardsTo(TeacherDashboard.class);
        dash.findViewById(R.id.button6).performClick();
        assertStaysOnLogin(next(dash));
    }

    @Test
    public void studentStaysSignedInUntilLogout() {
        MainActivity main = student();
        assertForwardsTo(MainActivity.class);
        menu(main, R.id.nav_logout);
        assertStaysOnLogin(next(main));
    }

    @Test
    public void managementSignsInToDashboard() {
        Activity dash = signIn("9876500020", "admin123");
        assertTrue(dash instanceof ManagementDashboard);
        // Management sign-in stores the current session under SessionKey.
        assertEquals("2025-2026", prefs().getString("SessionKey", null));
        assertTrue(screen(dash).contains("Fee Cycle"));
    }

    @Test
    public void signInRejectsEmptyFieldAndWrongPassword() {
        LoginActivity login = launch();
        type(login, R.id.etMobile, "9876500010");
        login.findViewById(R.id.btnLogin).performClick();
        // The empty-password toast is asserted without waiting, and the progress bar stays hidden,
        // so this is caught before any request. The wrong password needs waitUntil because the
        // service decides.
        assertEquals("Please Enter Mobile Number and Password", toast());
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.progressBar1).getVisibility());
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid Mobile Number or Password".equals(toast()));
        assertFalse(login.isFinishing());
        // A rejected sign-in keeps the login screen and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void requestLoginDetailsForRegisteredNumber() {
        Activity request = requestScreen();
        type(request, R.id.etusername, "9876500002");
        request.findViewById(R.id.btlogin).performClick();
        waitUntil(() -> "Your login details have been sent to your registered mobile number".equals(toast()));
    }

    @Test
    public void requestLoginDetailsNeedsNumber() {
        Activity request = requestScreen();
        // An empty number is refused at once, without showing progress.
        request.findViewById(R.id.btlogin).performClick();
        assertEquals("Please Enter Registered Mobile Number", toast());
        assertNotEquals(View.VISIBLE, request.findViewById(R.id.progressBar1).getVisibility());
    }

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static Activity requestScreen() {
        LoginActivity login = launch();
        login.findViewById(R.id.btnRequestLogin).performClick();
        Activity request = next(login);
        assertTrue(request instanceof RequestPassword);
        return request;
    }

    /** A fresh start of the app goes straight to the stored login's home. */
    private static void assertForwardsTo(Class<?> home) {
        LoginActivity login = launch();
        // Finishing straight away means the stored login skipped the form.
        assertTrue(login.isFinishing());
        assertEquals(home.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logout opened the login screen, and it (like any later start) no longer forwards. */
    private static void assertStaysOnLogin(Activity opened) {
        assertTrue(opened instanceof LoginActivity);
        assertFalse(opened.isFinishing());
        assertNull(shadowOf(opened).getNextStartedActivity());
        // A further fresh launch also stays, so logout cleared the stored login.
        assertFalse(launch().isFinishing());
    }
}
