package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Sign In", ((Button) a.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void push() {
        Intent in = new Intent().putExtra("message", "Hello");
        Robolectric.buildService(MyFirebaseMessagingService.class, in).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(n).getContentText().toString());
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }
}
