/*
 * Holds one button that starts ManagementAttendanceDetails with a Branch extra naming the report;
 * this fragment loads no data itself.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Management attendance tab: opens the class-wise attendance of the latest marked day.
 */
public class Tab_1_Activity extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_1, container, false);
        Button btnAttendanceDetails = (Button) rootView.findViewById(R.id.btnAttendanceDetails);
        btnAttendanceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch is the only extra, so the details screen gets no date or class from this
                // tab.
                Intent in = new Intent(getActivity().getApplicationContext(), ManagementAttendanceDetails.class);
                in.putExtra("Branch", "Attendance Details");
                startActivity(in);
            }
        });
        return rootView;
    }
}
