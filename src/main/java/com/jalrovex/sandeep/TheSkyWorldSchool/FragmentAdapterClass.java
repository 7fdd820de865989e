/*
 * Supplies the tab pager with a newly built fragment for each of five fixed positions and reports
 * as many pages as the count given to the constructor.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FragmentAdapterClass extends FragmentStatePagerAdapter {
    int  TabCount;

    public FragmentAdapterClass(FragmentManager fm, int TabCount)
    {
        super(fm);
        this.TabCount = TabCount;
    }

    @Override
    public Fragment getItem(int position) {   switch (position)
    {
        case 0:
            return new Tab_1_Activity();
        case 1:
            return new Tab_2_Activity();
        case 2:
            return new Tab_3_Activity();
        case 3:
            return new Tab_6Activity();

        case 4:
            return new Tab_Activity6();



        // Any position above 4 returns null, so the TabCount passed in must not exceed 5.
        default: return null;
    }
    }

    @Override
    public int getCount() {         return TabCount;        }
}
