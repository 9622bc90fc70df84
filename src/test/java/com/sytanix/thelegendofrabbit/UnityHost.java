/*
 * Runs UnityProjectActivity under Robolectric and turns each comma-separated entry of the "calls"
 * property into a reflective call. The name picks a public method by name and argument count, and
 * the string arguments are converted to that method's parameter types. After each call the main
 * looper is idled so posted work runs. It then prints the return value, the messages newly sent to
 * Unity (read from the UnityPlayer log tag), and any activities started with their extras.
 */
package com.sytanix.thelegendofrabbit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Plays the Unity engine's part: launches UnityProjectActivity and makes the calls given in
 * -Dcalls (name:arg:arg,...) as Unity's AndroidJavaObject.Call does, printing what each returns
 * and what the game was told. Run: mvn -q test -Dtest=UnityHost -Dcalls=initAd,playRewardAd
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        UnityProjectActivity game = Robolectric.buildActivity(UnityProjectActivity.class).setup().get();
        int told = 0;
        // An unset property gives an array holding one empty string, which is skipped like empty
        // entries between commas.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split(":");
            // The argument count is the number of colon-separated parts after the name, so
            // "gamePay:3:Gold:6.0" looks for a three-parameter gamePay.
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String arg = parts[i + 1];
                // Only int and double parameters are converted; every other type gets the raw
                // string, so "3", "Gold", "6.0" become 3, "Gold" and 6.0 for gamePay.
                args[i] = type == int.class ? Integer.valueOf(arg) : type == double.class ? Double.valueOf(arg) : arg;
            }
            Object result = method.invoke(game, args);
            ShadowLooper.idleMainLooper();
            System.out.println(call + (method.getReturnType() == void.class ? "" : " -> " + result));
            // The log holds the whole run, so told counts the entries already printed and only the
            // newer ones are shown.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
            for (ShadowLog.LogItem item : logs.subList(told, logs.size())) {
                System.out.println("  Unity: " + item.msg);
            }
            told = logs.size();
            // Drains the started-activity queue, so each activity is printed once, under the call
            // that started it.
            for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started.getComponent().getShortClassName() + " "
                        + started.getExtras());
            }
        }
    }

    /**
     * getMethods includes inherited public methods; when several overloads share a name and count,
     * the first one returned is used, and that order is unspecified.
     */
    private static Method find(String name, int argCount) throws NoSuchMethodException {
        for (Method method : UnityProjectActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }
}
