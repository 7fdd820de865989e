/*
 * Exercises what a signed-in student does from the menu and the feed: change password, change
 * session or child, suggestion, leave request, survey, and a push message. Results are checked on
 * screen, by toast or status text, and in the service's database through db() or in the
 * preferences. One test repeats the saves with the service down; no screen may report success, and
 * the typed input must remain. Menu entries show fragments inside MainActivity, and next() fetches
 * the activities they start.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



public class StudentActionsTest extends AppTest {
    private static void changePassword(MainActivity main, String old, String pw, String confirm) {
        menu(main, R.id.nav_changepassword);
        type(main, R.id.txtoldPassword, old);
        type(main, R.id.txtNewPassword, pw);
        type(main, R.id.txtConfirmPassword, confirm);
        // All three fields are filled before the click; the caller checks the result.
        click(main, R.id.btnupdatepassword);
    }

    @Test
    public void changePasswordThenSignInWithIt() {
        MainActivity main = student();
        changePassword(main, STUDENT_PASSWORD, "newpass9", "newpass9");
        waitUntil(() -> "Password Updated Successfully".equals(toast()));
        menu(main, R.id.nav_logout);
        Activity login = next(main); // the login screen the logout opens
        type(login, R.id.etMobile, STUDENT_MOBILE);
        type(login, R.id.etPassword, "newpass9");
        click(login, R.id.btnLogin);
        // Signing in with the new password through the form proves the service stored it.
        assertTrue(next(login) instanceof MainActivity);
        assertEquals("101", prefs().getString("idKey", null));
    }

    @Test
    public void changePasswordRejectsWrongOldOrMismatch() {
        MainActivity main = student();
        changePassword(main, "wrong", "newpass9", "newpass9");
        // This and the mismatch toast are read without waiting. The database still holds the old
        // password afterwards.
        assertEquals("Old Password is incorrect", toast());
        changePassword(main, STUDENT_PASSWORD, "newpass9", "other");
        assertEquals("New password and confirm password doesnt Match", toast());
        assertEquals(STUDENT_PASSWORD, db("SELECT password FROM login WHERE mobile = '" + STUDENT_MOBILE + "'"));
    }

    @Test
    public void changeSessionMakesOtherOneCurrent() {
        MainActivity main = student();
        ListView list = listOn(main, R.id.nav_changesession, R.id.listView2, "2026-2027");
        assertTrue(texts(list).contains("2025-2026"));
        tapRow(list, "2026-2027");
        // The new session also gives the student another id, 102. MainActivity is then restarted
        // with CLEAR_TOP.
        assertEquals("2026-2027", prefs().getString("SessionKey", null));
        assertEquals("102", prefs().getString("idKey", null));
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void switchChild() {
        MainActivity main = student();
        ListView list = listOn(main, R.id.nav_switchchild, R.id.listView2, "Diya Sharma");
        // Two children are listed; picking the other stores id 103 and restarts MainActivity.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Aarav Sharma"));
        tapRow(list, "Diya Sharma");
        assertEquals("103", prefs().getString("idKey", null));
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void suggestionBoxSavesMessage() {
        MainActivity main = student();
        menu(main, R.id.nav_suggestion);
        type(main, R.id.edtPrincipalMessage, "Please add a chess club");
        click(main, R.id.btnSendPrincipalMessage);
        // Success shows in a status text, and the database row confirms the message was saved.
        waitUntil(() -> "Message has been sent to Principal".equals(text(main, R.id.txtViewPrincipalRequest)));
        assertEquals("Please add a chess club", db("SELECT message FROM principal_message WHERE student_id = 101"));
    }

    @Test
    public void suggestionBoxRejectsBlankMessage() {
        MainActivity main = student();
        menu(main, R.id.nav_suggestion);
        click(main, R.id.btnSendPrincipalMessage);
        assertEquals("Message cannot be blank", toast());
        // A blank message is refused with no row saved.
        assertEquals("0", db("SELECT COUNT(*) FROM principal_message"));
    }

    private static LeaveRequest leaveRequest() {
        MainActivity main = student();
        menu(main, R.id.nav_leave);
        return (LeaveRequest) next(main);
    }

    /** Taps the date field and picks the day in the picker it opens. */
    private static void pickDate(LeaveRequest leave, int field, int year, int month, int day) {
        click(leave, field);
        // Runs the pending fragment transaction so the dialog can be found by its tag. Calling its
        // listener directly stands for the user's pick.
        leave.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) leave.getFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
    }

    @Test
    public void leaveRequestWithPickedDates() {
        LeaveRequest leave = leaveRequest();
        // Month 6 is saved as 7 because the picker counts months from zero. The day and month are
        // saved without padding.
        pickDate(leave, R.id.in_date, 2025, 6, 14);
        pickDate(leave, R.id.in_EndDate, 2025, 6, 16);
        type(leave, R.id.edtreason, "Family function");
        click(leave, R.id.buttonSubmit);
        waitForText(leave, "Leave Request Submitted Succesfully");
        assertEquals("14/7/2025|16/7/2025|Family function",
                db("SELECT start_date || '|' || end_date || '|' || reason FROM leave_request WHERE student_id = 101"));
    }

    @Test
    public void leaveRequestRejectsEmptyFields() {
        LeaveRequest leave = leaveRequest();
        click(leave, R.id.buttonSubmit);
        assertEquals("Please Select Leave From Date", toast());
        // Typing into the date fields skips the picker. Fields are checked one at a time, start,
        // then end, then reason.
        type(leave, R.id.in_date, "14/7/2025");
        click(leave, R.id.buttonSubmit);
        assertEquals("Please Select Leave End Date", toast());
        type(leave, R.id.in_EndDate, "16/7/2025");
        click(leave, R.id.buttonSubmit);
        assertEquals("Please Enter Reason For Leave", toast());
        assertEquals("0", db("SELECT COUNT(*) FROM leave_request"));
    }

    /** Opens poll 31 by tapping its Survey row in the notifications, as a parent would. */
    private static Intent surveyIntent(MainActivity main) {
        waitForText(main, "Should the school start a robotics club?");
        tapRow((ListView) main.findViewById(R.id.listView2), "Should the school start a robotics club?");
        return shadowOf(main).getNextStartedActivity();
    }

    private static Activity openSurvey(Intent in) {
        // The same intent is reused later to open the poll again.
        Activity poll = open(in);
        waitForText(poll, "Not sure");
        return poll;
    }

    @Test
    public void surveyAnswerSavedAndShownAgain() {
        Intent in = surveyIntent(student());
        Activity poll = openSurvey(in);
        ((RadioButton) poll.findViewById(R.id.radio2)).setChecked(true);
        type(poll, R.id.edtopinionComments, "Too busy");
        click(poll, R.id.btnSaveOpinion);
        waitUntil(() -> db("SELECT answer FROM poll_answer WHERE poll_id = 31 AND student_id = 101") != null);
        Activity again = openSurvey(in);
        // Waits because the saved answer loads after the screen opens; radio2 is the option
        // labelled No.
        waitUntil(() -> ((RadioButton) again.findViewById(R.id.radio2)).isChecked());
        assertEquals("No", ((RadioButton) again.findViewById(R.id.radio2)).getText().toString());
        assertTrue(screen(again).contains("Too busy"));
    }

    @Test
    public void surveyNeedsAnOption() {
        Activity poll = openSurvey(surveyIntent(student()));
        click(poll, R.id.btnSaveOpinion);
        assertEquals("Please Select a option", toast());
        // null shows that no answer row exists.
        assertNull(db("SELECT answer FROM poll_answer WHERE poll_id = 31"));
    }

    @Test
    public void savesThatFailAreNotReportedDone() {
        MainActivity main = student();
        Activity poll = openSurvey(surveyIntent(main));
        serviceDown();
        ((RadioButton) poll.findViewById(R.id.radio2)).setChecked(true);
        click(poll, R.id.btnSaveOpinion);
        waitUntil(() -> "Check internet Status".equals(text(poll, R.id.txtStatusMessage)));

        changePassword(main, STUDENT_PASSWORD, "newpass9", "newpass9");
        waitUntil(() -> "No Internet Connection".equals(toast()));
        // The failed change leaves the stored password as it was.
        assertEquals(STUDENT_PASSWORD, prefs().getString("PasswordKey", null));

        menu(main, R.id.nav_suggestion);
        type(main, R.id.edtPrincipalMessage, "Please add a chess club");
        click(main, R.id.btnSendPrincipalMessage);
        waitUntil(() -> "Check network Connection".equals(text(main, R.id.txtViewPrincipalRequest)));
        // The typed message is kept for another try; the leave reason is kept likewise.
        assertEquals("Please add a chess club", text(main, R.id.edtPrincipalMessage));

        menu(main, R.id.nav_leave);
        LeaveRequest leave = (LeaveRequest) next(main);
        type(leave, R.id.in_date, "14/7/2025");
        type(leave, R.id.in_EndDate, "16/7/2025");
        type(leave, R.id.edtreason, "Family function");
        click(leave, R.id.buttonSubmit);
        waitUntil(() -> "Check internet Status".equals(text(leave, R.id.txtViewLeaveRequest)));
        assertEquals("Family function", text(leave, R.id.edtreason));
    }

    @Test
    public void pushPostsNotificationOpeningMain() {
        Intent in = new Intent().putExtra("message", "Fee due on 10 August");
        // Starting the service with a message extra posts a notification whose tap opens
        // MainActivity.
        Robolectric.buildService(MyFirebaseMessagingService.class, in).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Fee due on 10 August", shadowOf(n).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
