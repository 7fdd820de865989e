package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import schoolservice.SchoolService;

/** Runs the app against a fresh school service stand-in, through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * student() casts the home to MainActivity, so the service must answer this pair with Type
     * "Student".
     */
    static final String STUDENT_MOBILE = "9876500001", STUDENT_PASSWORD = "pass123";

    @Before
    public void startService() throws Exception {
        // On the port that the app's own setting points at.
        SchoolService.start(Uri.parse(((AppController) RuntimeEnvironment.getApplication()).get_WebserviceUrl()).getPort());
        // A new Glide for each test: a load that an earlier test left running finishes on that
        // test's main looper, which is reset, so a later load of the same photo would wait for it
        // for ever.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The retriever keeps an application-wide RequestManager bound to the old Glide. Clearing
        // it makes the next Glide.with build one on the new instance.
        Field appManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        appManager.setAccessible(true);
        appManager.set(RequestManagerRetriever.get(), null);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, ConnectionDetector and the screens' online checks report
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Makes the service answer every request with an error, until the next test starts it again. */
    static void serviceDown() {
        // The service keeps its HttpServer in a system property under SchoolService.SERVER.
        HttpServer s = (HttpServer) System.getProperties().get(SchoolService.SERVER);
        // Replacing the "/" context makes every path answer 503 with no body (length -1), so
        // JsonParser throws.
        s.removeContext("/");
        s.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
    }

    /** Runs the main looper until the condition holds, within ten seconds. */
    static void waitUntil(BooleanSupplier condition) {
        // This is ten seconds of wall time. Network work runs on real threads, so the loop idles
        // the main looper and sleeps 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** All texts under the view, with each list's rows made by its adapter. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // Rows come from the adapter, not the child views, so rows not laid out on screen still
        // count.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text, and returns all it shows. */
    static String waitForText(Activity a, String text) {
        waitUntil(() -> screen(a).contains(text));
        // The screen is read again because it may have changed since the condition held.
        return screen(a);
    }

    /** Waits for the activity to start another one, and returns that one set up. */
    static Activity next(Activity from) {
        // peek leaves the intent in place while waiting, and getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    static Activity open(Intent in) {
        try {
            Class<? extends Activity> cls = Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume.
            return Robolectric.buildActivity(cls, in).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in through the login screen and returns the home it opens. */
    static Activity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        // The click starts the login request, and next waits for the home it opens.
        login.findViewById(R.id.btnLogin).performClick();
        return next(login);
    }

    static MainActivity student() {
        return (MainActivity) signIn(STUDENT_MOBILE, STUDENT_PASSWORD);
    }

    /** Opens a student screen from the main menu and returns it. */
    static Fragment menu(MainActivity main, int itemId) {
        // A RoboMenuItem carrying only the id is enough, as onOptionsItemSelected reads nothing
        // else. The idle runs the fragment transaction, which is committed asynchronously.
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the fragment shows the text, and returns its view. */
    static View waitIn(Fragment f, String text) {
        waitUntil(() -> f.getView() != null && texts(f.getView()).contains(text));
        return f.getView();
    }

    /** Opens a menu screen, waits for its list to show the text, and returns the list. */
    static ListView listOn(MainActivity main, int item, int listId, String text) {
        // The menu idles the looper first, so the fragment's view exists by this point.
        ListView list = (ListView) menu(main, item).getView().findViewById(listId);
        waitUntil(() -> texts(list).contains(text));
        return list;
    }

    /** Taps the first row that shows the text, as a user would. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // Each row is built fresh from the adapter, and its position is passed as both
                // position and id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** The text that the view of that id on the screen shows. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Only the latest toast is seen; earlier ones are not checked.
        return ShadowToast.getTextOfLatestToast();
    }

    /** First column of the first row the service's database gives, or null. */
    static String db(String sql) {
        // This returns null when the query gives no rows. Any SQL or connection error fails the
        // test.
        try (Connection c = DriverManager.getConnection(SchoolService.DB_URL); ResultSet r = c.createStatement().executeQuery(sql)) {
            return r.next() ? r.getString(1) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
