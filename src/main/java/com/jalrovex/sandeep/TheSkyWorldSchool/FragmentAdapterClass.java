package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Builds the pager's tab fragments on demand. Because it extends FragmentStatePagerAdapter, pages
 * that are off screen may be destroyed and re-created.
 */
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
            Tab_1_Activity tab1 = new Tab_1_Activity();
            return tab1;
        case 1:
            Tab_2_Activity tab2 = new Tab_2_Activity();
            return tab2;
        case 2:
            Tab_3_Activity tab3 = new Tab_3_Activity();
            return tab3;
        case 3:
            Tab_6Activity tab4 = new Tab_6Activity();
            return tab4;

        case 4:
            Tab_Activity6 tab5 = new Tab_Activity6();
            return tab5;



        // A TabCount above 5 reaches this null return, which the pager cannot display.
        default: return null;
    }
    }

    @Override
    public int getCount() {         return TabCount;        }
}
