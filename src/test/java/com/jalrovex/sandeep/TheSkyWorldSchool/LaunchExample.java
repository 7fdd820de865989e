package com.jalrovex.sandeep.TheSkyWorldSchool;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not one of the test suite's tests (surefire skips the name): a small example that starts the
 * school service stand-in (AppTest does that before each test), launches the app's launcher
 * activity and prints the texts on its screen. Run it as the README shows:
 * mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=org.junit.runner.JUnitCore
 *   -Dexec.arguments=com.jalrovex.sandeep.TheSkyWorldSchool.LaunchExample -Drobolectric.usePreinstrumentedJars=false
 */
public class LaunchExample extends AppTest {
    @Test
    public void launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen of " + login.getClass().getSimpleName() + ":");
        System.out.print(screen(login).replaceAll("(?m)^\\s*\\n", ""));
    }
}
