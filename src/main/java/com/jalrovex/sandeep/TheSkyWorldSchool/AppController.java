package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the web service's base address and the one Volley request queue.
 */
public class AppController extends Application {
    /**
     * Set in onCreate, which runs before any activity, so getInstance returns null only before the
     * application is created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /** Base address of the school web service, ending in "/", from res/values/settings.xml. */
    public String get_WebserviceUrl() {
        return getString(R.string.webservice_url);
    }

    /**
     * The queue is made on the first request and then shared by every later one.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
