/*
 * Shows one student screen at a time in R.id.fragment_container and swaps it with a replace
 * transaction each time a menu item is picked. Most items build a new fragment. Leave request and
 * payment open separate activities, and logout clears the student's saved keys and returns to the
 * login screen. The first screen is added only on a fresh start, because the fragment manager
 * restores the current one after a configuration change.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Student home: hosts the student screens in R.id.fragment_container, starting with the
 * notifications; the options menu opens each screen.
 */
public class MainActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the restored fragment is already in place; adding one here would replace
        // it with notifications.
        if (savedInstanceState == null) {
            showFragment(new Notification());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each pick builds a new instance, so no state from an earlier visit to the same
            // screen is kept.
            case R.id.nav_notification: showFragment(new Notification()); break;
            case R.id.nav_profile: showFragment(new Profile()); break;
            case R.id.nav_attendance: showFragment(new Attendance()); break;
            case R.id.nav_finance: showFragment(new Finance()); break;
            case R.id.nav_homework: showFragment(new Homework()); break;
            case R.id.nav_announcements: showFragment(new Announcements()); break;
            case R.id.nav_examination: showFragment(new Examination()); break;
            case R.id.nav_classtest: showFragment(new Classtest()); break;
            case R.id.nav_periodictest: showFragment(new PeriodicTest()); break;
            case R.id.nav_documents: showFragment(new Documents()); break;
            case R.id.nav_gallery: showFragment(new Gallery()); break;
            case R.id.nav_messages: showFragment(new Messages()); break;
            case R.id.nav_holidays: showFragment(new Holidays()); break;
            case R.id.nav_suggestion: showFragment(new Writetoprincipal()); break;
            case R.id.nav_changepassword: showFragment(new Changepassword()); break;
            case R.id.nav_changesession: showFragment(new Changesession()); break;
            case R.id.nav_switchchild: showFragment(new Anotherchild()); break;
            // These open their own activities on top of this one and leave the current fragment in
            // place behind them.
            case R.id.nav_leave: startActivity(new Intent(getApplicationContext(), LeaveRequest.class)); break;
            case R.id.nav_paynow: startActivity(new Intent(getApplicationContext(), PayNow.class)); break;
            case R.id.nav_logout: logout(); break;
            // Unknown ids go to the superclass, which reports whether it handled them.
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds; commit schedules the change on
        // the main thread instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** Clears the student's keys as the teacher dashboard's logout does, then shows the login. */
    private void logout() {
        SharedPreferences.Editor edit = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        // Writing null removes the key, so LoginActivity's null checks find no student login on
        // its next start.
        edit.putString("idKey", null);
        edit.putString("nameKey", null);
        edit.putString("ClassKey", null);
        edit.putString("SessionKey", null);
        edit.putString("PasswordKey", null);
        edit.commit();
        // Finishing first keeps the student home off the back stack after logout.
        finish();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }
}
