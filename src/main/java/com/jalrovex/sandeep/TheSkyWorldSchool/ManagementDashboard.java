/*
 * Builds a strip of five titled tabs and a pager of FragmentAdapterClass pages, and links the two
 * so that swiping and tapping stay in step. Logout removes the session key and returns to the
 * login screen.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Management home: the report tabs of FragmentAdapterClass in a pager, and logout.
 */
public class ManagementDashboard extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_dashboard);
        setTitle("Dashboard");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Tab order must match the page order of FragmentAdapterClass, because a tab's index
        // selects the page with the same index.
        for (String title : new String[]{"Attendance", "Fee Collection", "Pending Fee", "Holidays", "Fee Cycle"}) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The count 5 matches the five titles above; changing one needs the other changed too.
        viewPager.setAdapter(new FragmentAdapterClass(getSupportFragmentManager(), 5));
        // Together with the next line this syncs both ways: a swipe selects the tab, and a tab tap
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        Button btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                // SessionKey is the only key a management login stores, so removing it makes
                // LoginActivity show the form on its next start.
                edit.putString("SessionKey", null);
                edit.commit();
                finish();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });
    }
}
