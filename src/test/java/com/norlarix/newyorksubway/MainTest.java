package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainTest extends AppTestCase {

    /**
     * Mode 0 opens the file as private to the app.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", 0);
    }

    /**
     * Returns the first shown dialog whose title is the string with that id, and fails if none
     * matches.
     */
    static AlertDialog dialogTitled(Context c, int title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (shadowOf((AlertDialog) d).getTitle().toString().equals(c.getString(title))) return (AlertDialog) d;
        }
        throw new AssertionError("no dialog " + c.getString(title));
    }

    static String selected(Main main, int spinnerId) {
        return ((Spinner) main.findViewById(spinnerId)).getSelectedItem().toString();
    }

    /**
     * Adds a ResolveInfo for this exact intent, so that a PackageManager lookup for it finds an
     * activity.
     */
    static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void startFillsTheSpinnersPicksServiceTimeAndShowsTheNotices() {
        // Minutes divided by 6 give a band from 0 to 9, one per background colour; minute 37 gives
        // band 6, so col7back. The band is read before and after start, so a change of band during
        // startup still passes.
        int band = Calendar.getInstance().get(Calendar.MINUTE) / 6;
        Main main = startMain();
        int bandAfter = Calendar.getInstance().get(Calendar.MINUTE) / 6;

        Spinner s = main.findViewById(R.id.sourceval);
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the "select" placeholder at position 0.
        for (int i = 1; i < s.getCount(); i++) names.add(s.getItemAtPosition(i).toString());
        assertEquals("select", s.getItemAtPosition(0));
        // Both spinners share one adapter.
        assertEquals(s.getAdapter(), ((Spinner) main.findViewById(R.id.destinationval)).getAdapter());
        List<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);
        assertTrue(names.contains("Times Sq-42 St"));
        assertFalse(names.contains("Dean St"));
        assertFalse(names.contains("42 St-Port Authority Bus Terminal"));

        // Hours 0 to 6 count as night: 06:59 gives night and 07:00 gives day.
        boolean night = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 6;
        assertEquals(night ? "night" : "day", Global.servicetime);
        assertTrue(((RadioButton) main.findViewById(night ? R.id.nightservice : R.id.dayservice)).isChecked());
        assertTrue(ShadowToast.showedToast(String.format(main.getString(R.string.servicetimemessage),
                main.getString(night ? R.string.nightservice : R.string.dayservice))));

        int colour = ((ColorDrawable) main.findViewById(R.id.rl).getBackground()).getColor();
        int[] backs = {R.color.col1back, R.color.col2back, R.color.col3back, R.color.col4back, R.color.col5back,
                R.color.col6back, R.color.col7back, R.color.col8back, R.color.col9back, R.color.col10back};
        assertTrue(colour == main.getColor(backs[band]) || colour == main.getColor(backs[bandAfter]));

        AlertDialog notice = dialogTitled(main, R.string.serviceMessageTitle);
        assertEquals(main.getString(R.string.ignore), notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(main.getString(R.string.yesButton), notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        AlertDialog about = dialogTitled(main, R.string.aboutApp);
        assertEquals(main.getString(R.string.ServTitleTerms), about.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The about dialog's negative button clears isFirstRun; the next test shows that its terms
        // button leaves the flag true.
        tap(about, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("isFirstRun", true));
    }

    @Test
    public void aboutTermsOpensTheTermsAndTheAboutDialogComesBack() {
        Main main = startMain();
        tap(dialogTitled(main, R.string.aboutApp), AlertDialog.BUTTON_POSITIVE);
        assertEquals("terms", Global.webservice);
        assertEquals(Service.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("isFirstRun", true));
    }

    @Test
    public void savedStationsComeBackOnTheNextStart() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        idle();
        pick(c.get(), R.id.sourceval, "Fulton St");
        pick(c.get(), R.id.destinationval, "Canal St");
        // Destroying the activity stores the picked stations, and resetGlobal clears memory, so
        // the next start must read them back.
        c.pause().stop().destroy();

        resetGlobal();
        Main main = startMain();
        assertEquals("Fulton St", selected(main, R.id.sourceval));
        assertEquals("Canal St", selected(main, R.id.destinationval));
        // sJ is a badge of Fulton St's lines.
        assertTrue(shown(main, R.id.sJ));
        assertFalse(Global.sstn.equals(""));
    }

    @Test
    public void pickingAStationShowsItsLinesLessTheExcludedOnesAndItsZone() {
        Main main = startMain();
        // N is excluded before the pick, so its badge stays hidden and it is left out of
        // Global.sline.
        Global.linesExcluded.add("N");
        pick(main, R.id.sourceval, "Times Sq-42 St");
        for (int id : new int[] {R.id.sI, R.id.sK, R.id.sP, R.id.sW, R.id.sS, R.id.sA, R.id.sC, R.id.sE, R.id.sQ, R.id.sR, R.id.sX}) {
            assertTrue(shown(main, id));
        }
        // Badge views are not named after the lines they show: sX shows W and sW shows 7.
        assertEquals("W", text(main, R.id.sX));
        assertEquals("7", text(main, R.id.sW));
        assertFalse(shown(main, R.id.sN));
        assertFalse(shown(main, R.id.sB));
        // Times Sq-42 St shows no zone, while Federal Circle below shows "Zone JFK".
        assertFalse(shown(main, R.id.szone));
        assertFalse(Global.sline.contains("N"));

        pick(main, R.id.destinationval, "Federal Circle");
        assertTrue(shown(main, R.id.dY));
        assertEquals("JFK", text(main, R.id.dY));
        assertEquals("Zone JFK", text(main, R.id.dzone));
        assertTrue(shown(main, R.id.dzone));
    }

    @Test
    public void typingAStationSetsThatSidesSpinner() {
        Main main = startMain();
        AutoCompleteTextView typed = main.findViewById(R.id.typeSearch);
        // The second Type button serves the destination side, so the field's hint is MainTypeD.
        press(main, "Type", 1);
        assertTrue(shown(main, R.id.typeSearch));
        assertEquals(main.getString(R.string.MainTypeD), typed.getHint());
        typed.setText("Broad St");
        // An item click at position 0 takes the typed station, sets only the destination spinner
        // and hides the field.
        typed.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("Broad St", selected(main, R.id.destinationval));
        assertEquals("Broad St", Global.dname);
        assertFalse(shown(main, R.id.typeSearch));
        assertEquals("select", selected(main, R.id.sourceval));
    }

    @Test
    public void enhancedSearchPicksTheStationInLineDetails() {
        Global.toggleEnhStationSearch = "E";
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        idle();
        press(c.get(), "Type", 0);
        // With "E", Type shows no text field and opens the LineDetails picker instead.
        assertFalse(shown(c.get(), R.id.typeSearch));
        LineDetails picker = startNext(c.get(), LineDetails.class);
        assertEquals(picker.getString(R.string.MainTypeSelectS), picker.getTitle());
        ((EditText) picker.findViewById(R.id.lineEditText)).setText("UNION SQ");
        idle();
        ListView list = picker.findViewById(R.id.lineDetails);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        // The restart cycle lets Main read the station picked in the closed picker.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals("14 St-Union Sq", selected(c.get(), R.id.sourceval));

        // A touch on a spinner opens the picker too, for that side
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        c.get().findViewById(R.id.destinationval).dispatchTouchEvent(down);
        assertEquals("D", Global.spinner);
        startNext(c.get(), LineDetails.class);
    }

    @Test
    public void nearestStationComesFromTheLastNetworkLocation() {
        Main main = startMain();
        // With no last-known location, a toast shows and the spinner stays at "select".
        click(main, R.id.destinationButton);
        assertEquals(main.getString(R.string.MainGeoNotAvailable), toast());
        assertEquals("select", selected(main, R.id.destinationval));

        Location here = new Location("network");
        here.setLatitude(40.7521);
        here.setLongitude(-73.9772);
        // A network location near Grand Central makes the source button pick Grand Central-42 St
        // and name it in a toast.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
        click(main, R.id.sourceButton);
        assertEquals("Grand Central-42 St", selected(main, R.id.sourceval));
        assertEquals(String.format(main.getString(R.string.MainNearbySource), "Grand Central-42 St"), toast());
    }

    @Test
    public void longPressOnALocationButtonOpensTheStationOnAMap() {
        Main main = startMain();
        pick(main, R.id.sourceval, "Times Sq-42 St");
        main.findViewById(R.id.sourceButton).performLongClick();
        // Without a handler for geo:, the long press starts nothing.
        assertNull("no geo: handler, no map", shadowOf(main).getNextStartedActivity());

        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:40.7553,-73.9871")));
        main.findViewById(R.id.sourceButton).performLongClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:40.7553,-73.9871", map.getDataString());

        // With no active network, the long press shows the offline toast instead of a map.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.sourceButton).performLongClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Internet OFF, Map cannot be shown", toast());
    }

    @Test
    public void swapExchangesSourceAndDestination() {
        Main main = startMain();
        pick(main, R.id.sourceval, "Woodlawn");
        pick(main, R.id.destinationval, "Bay 50 St");
        press(main, "Swap", 0);
        assertEquals("Bay 50 St", selected(main, R.id.sourceval));
        assertEquals("Woodlawn", selected(main, R.id.destinationval));
        assertEquals("Bay 50 St", Global.sname);
        assertTrue(shown(main, R.id.sD));
        assertTrue(shown(main, R.id.dT));
    }

    @Test
    public void menuSharesContactsAndLinksByTheInstallersStore() {
        // The installer package set here decides the store text in the share message, the mail
        // subject and the other-apps link.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.norlarix.newyorksubway", "com.amazon.venezia");
        Main main = startMain();
        shadowOf(main).clickMenuItem(R.id.shareApp);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.MainMessText) + "\n\nAmazon Appstore: "));

        shadowOf(main).clickMenuItem(R.id.contactDev);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android Amazon - " + main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(main).clickMenuItem(R.id.otherApps);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.newyorksubway&showAll=1",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewIsRequestedFromTheTwentiethSearchAndRestartsTheCount() {
        // With 18 stored, the first search makes 19 and the second reaches the review point and
        // sets the count back to 0, which pause then stores.
        prefs().edit().putInt("searchCounter", 18).commit();
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        idle();
        Main main = c.get();
        pick(main, R.id.sourceval, "Woodlawn");
        pick(main, R.id.destinationval, "Bowling Green");
        press(main, "Search", 0);
        assertEquals(19, main.searchCounter);
        press(main, "Search", 0);
        assertEquals(0, main.searchCounter);
        c.pause();
        assertEquals(0, prefs().getInt("searchCounter", -1));
    }

    @Test
    public void replacementNoticeOpensTheCityAppOrOffersItsInstall() {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.norlarix.newyorksubway", "com.sec.android.app.samsungapps");
        // checkActivities(true) makes starting an intent with no handler fail, which leads to the
        // install offer; it is turned off before the store link is opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Main main = startMain();
        tap(dialogTitled(main, R.string.serviceMessageTitle), AlertDialog.BUTTON_POSITIVE);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.serviceMessageInstall), shadowOf(install).getMessage());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tap(install, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://apps.samsung.com/appquery/appDetail.as?appId=com.norlarix.citymetro",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Once the citycall action has a handler, Yes starts it with calledCity set to "newyork".
        handle(new Intent("com.norlarix.citymetro.citycall"));
        main.sunsetNotice();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent city = shadowOf(main).getNextStartedActivity();
        assertEquals("com.norlarix.citymetro.citycall", city.getAction());
        assertEquals("newyork", city.getStringExtra("calledCity"));

        // Ignore stops the notice, so a later sunsetNotice call shows no new dialog.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.sunsetNotice();
        assertEquals("Ignore stops the notice", dialogs, ShadowDialog.getShownDialogs().size());
    }
}
