package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Intent;

/**
 * Management pending fee tab: the fee collection tab's month choice, opening the students with
 * any installment unpaid up to that month.
 */
public class Tab_3_Activity extends Tab_2_Activity {
    @Override
    protected Intent detailsIntent(String month) {
        Intent in = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
        in.putExtra("Branch", "Pending Fee Details");
        in.putExtra("ReportType", month);
        return in;
    }
}
