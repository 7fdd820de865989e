package com.jalrovex.sandeep.TheSkyWorldSchool;

import static org.junit.Assert.*;

import org.junit.Test;

public class SignInTest extends AppTest {
    @Test
    public void studentSignsInToNotifications() {
        MainActivity main = student();
        assertEquals("101", prefs().getString("idKey", null));
        String shown = waitForText(main, "Photo Gallery");
        assertTrue(shown, shown.contains("Aarav"));
    }
}
