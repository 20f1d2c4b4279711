/*
 * Drives the Main and Service activities under Robolectric to check saved settings, hint progress,
 * the terms page and the about dialog. Activities are reached through startMain or menu clicks,
 * and the next started intent is turned into a running activity. After resetGlobal, Main is
 * started again to see which values come back on a fresh start.
 */
package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

public class ServiceTest extends AppTestCase {

    /**
     * AppCompatDelegate keeps the night mode process-wide, so without this reset the dark theme
     * chosen in the settings test would carry into later tests.
     */
    @After
    public void defaultTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void settingsAreSavedAndReadBackOnTheNextStart() {
        Main main = startMain();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<Service> c = Robolectric.buildActivity(Service.class, intent).setup();
        idle();
        Service settings = c.get();
        assertEquals(settings.getString(R.string.ServTitleSettings), settings.getTitle());
        assertTrue(shown(settings, R.id.RLsettings));
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleVibration)).isChecked());
        click(settings, R.id.toggleVibration);
        click(settings, R.id.toggleToast);
        click(settings, R.id.toggleStnSearch);
        // The theme control opens a choice dialog; item 1 gives MODE_NIGHT_YES, as checked after
        // the restart.
        press(settings, settings.getString(R.string.changeTheme), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Pausing and stopping Service must start Main, which is checked next. The choices are
        // then read back after resetGlobal and a new start.
        c.pause().stop();
        assertEquals(Main.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        resetGlobal();
        main = startMain();
        assertEquals("OFF", Global.toggleVibration);
        assertEquals("OFF", Global.toggleToast);
        assertEquals("E", Global.toggleEnhStationSearch);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The saved intent builds a fresh Service, whose theme label and toast toggle must show
        // the stored values.
        c = Robolectric.buildActivity(Service.class, intent).setup();
        assertEquals(String.format(main.getString(R.string.themeLabel), main.getString(R.string.themeDark)), text(c.get(), R.id.themeLabel));
        assertTrue(!((ToggleButton) c.get().findViewById(R.id.toggleToast)).isChecked());
    }

    /**
     * The first start shows the sourceTypett hint. After a restart the next hint, sourceButtontt,
     * shows instead, and picking a source station hides it.
     */
    @Test
    public void hintsGoOnFromTheSavedCounter() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        assertTrue(shown(c.get(), R.id.sourceTypett));
        c.pause().stop().destroy();
        resetGlobal();
        Main main = startMain();
        assertTrue(shown(main, R.id.sourceButtontt));
        assertTrue(!shown(main, R.id.sourceTypett));
        pick(main, R.id.sourceval, "Woodlawn");
        assertTrue(!shown(main, R.id.sourceButtontt));
    }

    @Test
    public void termsShowTheBundledPageAndAboutShowsTheAppInfo() throws Exception {
        Main main = startMain();
        shadowOf(main).clickMenuItem(R.id.terms);
        Service terms = startNext(main, Service.class);
        assertEquals(terms.getString(R.string.ServTitleTerms), terms.getTitle());
        WebView page = terms.findViewById(R.id.webview);
        assertTrue(shown(terms, R.id.webview));
        // The terms page is loaded from the bundled eula.html asset.
        assertEquals("file:///android_asset/eula.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = terms.getAssets().open("eula.html")) {
            // The "\\A" delimiter makes Scanner return the whole asset as one token.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Terms of use"));
        }

        shadowOf(main).clickMenuItem(R.id.aboutApp);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // About opens an alert whose message is appinfo and whose title is aboutApp.
        assertEquals(main.getString(R.string.appinfo), shadowOf(about).getMessage());
        assertEquals(main.getString(R.string.aboutApp), shadowOf(about).getTitle());
    }
}
