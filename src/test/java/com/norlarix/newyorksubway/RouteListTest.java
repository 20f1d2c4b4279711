/*
 * Tests the route search from Main through RouteList, a route leg opened in LineDetails, the
 * in-place route filter, and the FilterLines screen. pickAndSearch picks both stations and presses
 * Search, and search builds RouteList from the intent that fires. rows reads each adapter item as
 * a HashMap, and changes pulls the number out of each route's "Changes: " row. The filter tests
 * check Global's exclusion lists directly, then restart RouteList or Main to see them applied.
 */
package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteListTest extends AppTestCase {

    /**
     * Returns the intent without starting it, so callers can build RouteList under a controller
     * they keep.
     */
    static Intent pickAndSearch(Main main, String from, String to) {
        pick(main, R.id.sourceval, from);
        pick(main, R.id.destinationval, to);
        press(main, "Search", 0);
        return shadowOf(main).getNextStartedActivity();
    }

    static RouteList search(Main main, String from, String to) {
        RouteList routes = Robolectric.buildActivity(RouteList.class, pickAndSearch(main, from, to)).setup().get();
        idle();
        return routes;
    }

    @SuppressWarnings("unchecked")
    static List<HashMap<String, String>> rows(ListView list) {
        List<HashMap<String, String>> rows = new ArrayList<>();
        // Every adapter these tests read holds HashMap rows, so the unchecked cast holds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((HashMap<String, String>) list.getAdapter().getItem(i));
        return rows;
    }

    /** The changes of each listed route, in list order. */
    static List<String> changes(List<HashMap<String, String>> rows) {
        List<String> changes = new ArrayList<>();
        for (HashMap<String, String> r : rows) {
            // substring(9) drops the nine characters of "Changes: ", so "Changes: 2" gives "2".
            if (r.get("2").startsWith("Changes: ")) changes.add(r.get("2").substring(9));
        }
        return changes;
    }

    static int position(ListView list, String key, String value) {
        return position(list, key, value, null, null);
    }

    /**
     * Returns the first row matching key, and key2 as well when it is not null; throws when no row
     * matches.
     */
    static int position(ListView list, String key, String value, String key2, String value2) {
        List<HashMap<String, String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.get(i).get(key)) && (key2 == null || value2.equals(rows.get(i).get(key2)))) return i;
        }
        throw new AssertionError("no row with " + key + " " + value);
    }

    @Test
    public void searchListsDirectAndChangingRoutesWithTitleAndCount() {
        Main main = startMain();
        ((Spinner) main.findViewById(R.id.limitSpinner)).setSelection(2);
        click(main, R.id.byChanges);
        RouteList routes = search(main, "Times Sq-42 St", "Flushing-Main St");
        assertEquals(200, Global.limit);
        assertEquals(String.format(routes.getString(R.string.RLTitle), "Times Sq-42 St", "Flushing-Main St"), routes.getTitle());
        assertEquals(String.format(routes.getString(R.string.RLShowingToast), Global.counter, "Times Sq-42 St", "Flushing-Main St"), toast());

        List<HashMap<String, String>> rows = rows(routes.findViewById(R.id.listRoutes));
        assertEquals("Line", rows.get(0).get("1"));
        assertEquals("Route 1", rows.get(1).get("2"));
        List<String> changes = changes(rows);
        // Each route has exactly one Changes row, so their count must equal Global.counter.
        assertEquals(Integer.parseInt(Global.counter), changes.size());
        assertTrue(changes.contains("0") && changes.contains("1") && changes.contains("2"));
        List<String> sorted = new ArrayList<>(changes);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, changes);
        // The row just above the "Changes: 0" row is the direct route's leg, holding its line, its
        // start and its end under keys "1", "2" and "3".
        int direct = position(routes.findViewById(R.id.listRoutes), "2", "Changes: 0") - 1;
        assertEquals("7", rows.get(direct).get("1"));
        assertEquals("Times Sq-42 St", rows.get(direct).get("2"));
        assertEquals("Flushing-Main St", rows.get(direct).get("3"));
    }

    @Test
    public void searchWithoutBothStationsAsksToSelectThem() {
        Main main = startMain();
        pick(main, R.id.sourceval, "Times Sq-42 St");
        // With only the source picked, Search shows MainSelStations and starts nothing.
        press(main, "Search", 0);
        assertEquals(main.getString(R.string.MainSelStations), toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingALegShowsThatSectionsStationsInTravelOrder() {
        Main main = startMain();
        RouteList routes = search(main, "Times Sq-42 St", "Van Cortlandt Park-242 St");
        ListView list = routes.findViewById(R.id.listRoutes);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position(list, "6", "I", "2", "Times Sq-42 St"));
        LineDetails section = startNext(routes, LineDetails.class);
        assertEquals(String.format(section.getString(R.string.LDTitle), "Times Sq-42 St", "Van Cortlandt Park-242 St"), section.getTitle());
        List<String> names = new ArrayList<>();
        for (HashMap<String, String> r : rows(section.findViewById(R.id.lineDetails))) names.add(r.get("name"));
        // The header names the line's full run, but the rows hold only the leg's stations from its
        // start to its end, then an empty row.
        assertEquals(List.of("South Ferry -> Van Cortlandt Park-242 St", "Times Sq-42 St", "59 St-Columbus Circle", "72 St",
                "137 St-City College", "168 St-Washington Hts", "231 St", "Van Cortlandt Park-242 St", ""), names);
    }

    @Test
    public void routeFilterHidesRoutesOfExcludedLines() {
        Main main = startMain();
        ((Spinner) main.findViewById(R.id.limitSpinner)).setSelection(2);
        ActivityController<RouteList> c = Robolectric.buildActivity(RouteList.class,
                (pickAndSearch(main, "Pelham Pkwy", "Grand Central-42 St"))).setup();
        idle();
        // The filterRoutesLin menu item opens InPlaceFilterLines over the current routes.
        shadowOf(c.get()).clickMenuItem(R.id.filterRoutesLin);
        InPlaceFilterLines filter = startNext(c.get(), InPlaceFilterLines.class);
        ListView lines = filter.findViewById(R.id.listLines);
        shadowOf(lines).populateItems();
        // There is one row for each line in Global.routesLines.
        assertEquals(Global.routesLines.size(), lines.getAdapter().getCount());

        shadowOf(lines).performItemClick(position(lines, "line", "T"));
        assertEquals(List.of("T"), Global.routesLinesExcl);
        // The list is laid out again so that the checkbox shows the new state.
        shadowOf(lines).populateItems();
        assertFalse(((CheckBox) lines.getChildAt(position(lines, "line", "T")).findViewById(R.id.checkBox)).isChecked());
        int u1 = position(lines, "line", "U1");
        // A long press on U1 also excludes U2, so three lines are excluded in all.
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(u1), u1, u1);
        assertTrue(Global.routesLinesExcl.containsAll(List.of("T", "U1", "U2")));
        assertEquals(3, Global.routesLinesExcl.size());

        // The restart cycle makes RouteList filter its routes again under the new exclusions.
        c.pause().stop().restart().start().resume();
        idle();
        for (HashMap<String, String> r : rows(c.get().findViewById(R.id.listRoutes))) {
            // contains on "rL" is a substring check, so any route text containing T fails this
            // too.
            assertFalse(r.get("rL").contains("T") || r.get("rL").contains("U1") || r.get("rL").contains("U2"));
        }
        assertTrue(changes(rows(c.get().findViewById(R.id.listRoutes))).size() > 0);

        shadowOf(filter).clickMenuItem(R.id.filterRes);
        // Confirming the reset clears the exclusions, turns every line back "ON" and closes the
        // filter screen.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Global.routesLinesExcl.isEmpty());
        for (HashMap<String, String> l : Global.linefiltration) assertEquals("ON", l.get("include"));
        assertTrue(filter.isFinishing());
    }

    /** The on/off toggle of a line's row in the FilterLines screen that the given one opened. */
    static ToggleButton lineToggle(FilterLines filter, String line) {
        // Each row's onoff toggle sets that line's inclusion.
        ListView lines = filter.findViewById(R.id.listLines);
        shadowOf(lines).populateItems();
        return lines.getChildAt(position(lines, "line", line)).findViewById(R.id.onoff);
    }

    @Test
    public void togglingALineBackOnIsRecorded() {
        Main main = startMain();
        click(main, R.id.filter);
        ToggleButton onoff = lineToggle(startNext(main, FilterLines.class), "G");
        // The first click turns G off and the second turns it back on, so nothing stays excluded.
        onoff.performClick();
        onoff.performClick();
        assertTrue(Global.linesExcluded.isEmpty());
        for (HashMap<String, String> l : Global.lineinclusion) assertEquals("ON", l.get("include"));

        // G is added by hand so that InPlaceFilterLines lists a single row, at position 0.
        Global.routesLines.add("G");
        InPlaceFilterLines inPlace = Robolectric.buildActivity(InPlaceFilterLines.class).setup().get();
        ListView lines = inPlace.findViewById(R.id.listLines);
        shadowOf(lines).populateItems();
        View check = lines.getChildAt(0).findViewById(R.id.checkBox);
        // Each click of the checkbox adds G to routesLinesExcl or takes it out again.
        check.performClick();
        assertEquals(List.of("G"), Global.routesLinesExcl);
        check.performClick();
        assertTrue(Global.routesLinesExcl.isEmpty());
    }

    @Test
    public void lineFilterSavesLinesOffForGoodAndBackOn() {
        Main main = startMain();
        click(main, R.id.filter);
        FilterLines filter = startNext(main, FilterLines.class);
        ToggleButton onoff = lineToggle(filter, "N");
        assertTrue(onoff.isChecked());
        onoff.performClick();
        assertEquals(List.of("N"), Global.linesExcluded);
        // Save writes the change to the database, starts Main again and finishes the filter.
        shadowOf(filter).clickMenuItem(R.id.filterSave);
        Intent back = shadowOf(filter).getNextStartedActivity();
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue(filter.isFinishing());

        // Started again, the app reads the line back from the database
        resetGlobal();
        main = startMain();
        assertEquals(List.of("N"), Global.linesExcluded);
        // With a line excluded, the filter button shows the geared drawable, and 8 Av drops out of
        // Global.stations.
        assertEquals(R.drawable.geared, shadowOf(((ImageButton) main.findViewById(R.id.filter)).getDrawable()).getCreatedFromResId());
        assertFalse(Global.stations.contains("8 Av"));
        pick(main, R.id.sourceval, "Times Sq-42 St");
        assertFalse(shown(main, R.id.sN));
        RouteList routes = search(main, "Times Sq-42 St", "14 St-Union Sq");
        for (HashMap<String, String> r : rows(routes.findViewById(R.id.listRoutes))) assertFalse("N".equals(r.get("6")));

        // From the route list, saving searches again
        shadowOf(routes).clickMenuItem(R.id.filterLin);
        filter = startNext(routes, FilterLines.class);
        lineToggle(filter, "N").performClick();
        shadowOf(filter).clickMenuItem(R.id.filterSave);
        RouteList again = startNext(filter, RouteList.class);
        assertTrue(Global.linesExcluded.isEmpty());
        // Once N is back on, routes using it are listed again.
        assertTrue(rows(again.findViewById(R.id.listRoutes)).stream().anyMatch(r -> "N".equals(r.get("6"))));
        // A fresh start reads an empty exclusion list back from the database.
        resetGlobal();
        startMain();
        assertTrue(Global.linesExcluded.isEmpty());
    }
}
