/*
 * Asks the system connectivity service for the active network and answers true only when one
 * exists and is connected or connecting.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is active, as the screens' own isOnline() methods decide.
 */
public class ConnectionDetector {
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        // With no active network the info is null, and the check yields false instead of throwing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
