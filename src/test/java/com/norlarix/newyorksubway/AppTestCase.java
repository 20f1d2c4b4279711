/*
 * Base for the Robolectric tests. A static block records every static field of Global once, and
 * resetGlobal writes those values back before each test, giving each list and map a fresh copy so
 * that what a test adds never reaches the snapshot. The helpers drive the UI and then call idle,
 * so work posted to the main looper finishes before a test asserts. startNext links screens by
 * building the next activity from the intent the previous one fired.
 */
package com.norlarix.newyorksubway;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app's screens as a user reaches them, over the bundled database, with Global back at
 * its starting values before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Because resetGlobal hands out copies, the lists held here are never the ones the tests
     * change, so every reset starts from the same contents.
     */
    private static final Map<Field, Object> START = new HashMap<>();

    static {
        for (Field f : Global.class.getDeclaredFields()) {
            // Only static fields are kept; Global has no instance state.
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    START.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Before
    public void grantLocation() {
        // Code that checks ACCESS_COARSE_LOCATION finds it granted, so tests can reach the
        // location buttons without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Before
    public void resetGlobal() {
        for (Map.Entry<Field, Object> e : START.entrySet()) {
            Object v = e.getValue();
            // The copy is shallow, which is enough here because every list and map in the snapshot
            // starts out empty; null fields such as linemap fail both checks and are set back to
            // null.
            if (v instanceof List) v = new ArrayList<>((List<?>) v);
            if (v instanceof HashMap) v = new HashMap<>((HashMap<?, ?>) v);
            try {
                e.getKey().set(null, v);
            } catch (IllegalAccessException x) {
                throw new AssertionError(x);
            }
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, including work that clicks and selections
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Main startMain() {
        // setup takes the activity through create, start, resume and visible in one call.
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        idle();
        return c.get();
    }

    /** Builds the activity that the given one started last, from the intent it used. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first so that getComponent is never called on a missing intent.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        // The intent is passed on so that its extras reach the new activity.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    static void pick(Activity main, int spinnerId, String station) {
        Spinner s = main.findViewById(spinnerId);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> a = (ArrayAdapter<String>) s.getAdapter();
        // The station must match an adapter item exactly for getPosition to find it.
        s.setSelection(a.getPosition(station));
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks the nth button (from 0, in layout order) labelled with the given text. */
    static void press(Activity a, String label, int nth) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so the exact
        // equals check below keeps only buttons whose whole text is the label.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        List<View> buttons = new ArrayList<>();
        for (View v : found) {
            if (v instanceof Button && ((TextView) v).getText().toString().equals(label)) buttons.add(v);
        }
        // nth counts from 0; with fewer matching buttons, get throws.
        buttons.get(nth).performClick();
        idle();
    }

    static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
