/*
 * Fills a spinner with twelve month codes in session order, April to March, and on a tap passes
 * the selected code to detailsIntent and starts the intent it returns. detailsIntent is the one
 * method a subclass overrides to send the same month choice to a different report screen.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Management fee collection tab: an installment month, and a button that opens the class-wise
 * collection of that month.
 */
public class Tab_2_Activity extends Fragment {
    Spinner SpinnerMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_2, container, false);
        SpinnerMonth = (Spinner) rootView.findViewById(R.id.SpinerMonth);
        // The spinner preselects its first item, APR, until the user picks another.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item,
                new String[]{"APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC", "JAN", "FEB", "MAR"});
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerMonth.setAdapter(dataAdapter);
        Button btnDetails = (Button) rootView.findViewById(R.id.btnDetails);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With twelve fixed items and one always selected, getSelectedItem has a value
                // here.
                startActivity(detailsIntent(SpinnerMonth.getSelectedItem().toString()));
            }
        });
        return rootView;
    }

    /**
     * Called on each tap; the month code goes out as ReportType next to the report's Branch label.
     */
    protected Intent detailsIntent(String month) {
        Intent in = new Intent(getActivity().getApplicationContext(), ManagementFeeDetails.class);
        in.putExtra("Branch", "Fee Collection");
        in.putExtra("ReportType", month);
        return in;
    }
}
