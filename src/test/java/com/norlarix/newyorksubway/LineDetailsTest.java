/*
 * Tests LineDetails as Main's line buttons open it. They check that a line's stations are listed
 * in order, in sections that each open with a "from -> to" row and close with an empty one, and
 * they check the styling of stops by service time. They also check that tapping a station opens
 * StationDetails and that a long press or Map starts a geo: intent only while a network is active.
 * names and tapStation read the rows through RouteListTest.rows by their "name" key.
 */
package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineDetailsTest extends AppTestCase {

    static List<String> names(ListView list) {
        // Header and blank separator rows are kept too, so an index in this list equals the row's
        // list position.
        List<String> names = new ArrayList<>();
        for (HashMap<String, String> r : RouteListTest.rows(list)) names.add(r.get("name"));
        return names;
    }

    static void tapStation(LineDetails details, String name) {
        ListView list = details.findViewById(R.id.lineDetails);
        // populateItems lays out the child views so that performItemClick can reach the row.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(names(list).indexOf(name));
    }

    @Test
    public void lineButtonShowsTheLinesStationsInOrderInItsParts() {
        LineDetails a = line(startMain(), "A", 0);
        assertEquals("A - 8 Av Express", text(a, R.id.lineHeader));
        assertEquals(a.getColor(R.color.col4), ((ColorDrawable) a.findViewById(R.id.lineHeader).getBackground()).getColor());
        List<String> names = names(a.findViewById(R.id.lineDetails));
        // The first section opens with its header row, followed by the stations from its first
        // stop.
        assertEquals(List.of("Inwood-207 St -> Rockaway Blvd", "Inwood-207 St", "168 St-Washington Hts", "145 St",
                "125 St", "59 St-Columbus Circle", "42 St-Port Authority Bus Terminal", "14 St-8 Av"), names.subList(0, 8));
        // The tail holds two sections that both start at Rockaway Blvd, each with its header, its
        // stations and a closing empty row.
        assertEquals(List.of("Rockaway Blvd -> Ozone Park-Lefferts Blvd", "Rockaway Blvd", "111 St", "Ozone Park-Lefferts Blvd", "",
                "Rockaway Blvd -> Far Rockaway-Mott Av", "Rockaway Blvd", "Howard Beach-JFK Airport", "Broad Channel",
                "Far Rockaway-Mott Av", ""), names.subList(names.size() - 11, names.size()));
        // Times Sq-42 St is not listed on A; 42 St-Port Authority Bus Terminal appears instead.
        assertTrue(!names.contains("Times Sq-42 St"));
    }

    @Test
    public void stopsOfTheOtherServiceTimeAreStruckThroughAndClosedOnesGreyed() {
        Main main = startMain();
        // Day service is chosen first, so on N a stop served at the other time is struck through
        // while Canal St is not.
        click(main, R.id.dayservice);
        ListView n = line(main, "N", 0).findViewById(R.id.lineDetails);
        TextView jay = n.getAdapter().getView(names(n).indexOf("Jay St-MetroTech"), null, n).findViewById(R.id.nam);
        TextView canal = n.getAdapter().getView(names(n).indexOf("Canal St"), null, n).findViewById(R.id.nam);
        assertTrue((jay.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0, canal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // The second button labelled S; on its line Dean St is drawn in light grey.
        ListView h = line(main, "S", 1).findViewById(R.id.lineDetails);
        TextView dean = h.getAdapter().getView(names(h).indexOf("Dean St"), null, h).findViewById(R.id.nam);
        assertEquals(Color.LTGRAY, dean.getCurrentTextColor());
    }

    /**
     * Presses the nth button with that label on Main and returns the LineDetails screen it
     * started.
     */
    static LineDetails line(Main main, String button, int nth) {
        press(main, button, nth);
        return startNext(main, LineDetails.class);
    }

    @Test
    public void tappingAStationShowsItsLinesWithViaNamesAndServiceTimes() {
        Main main = startMain();
        LineDetails one = line(main, "1", 0);
        tapStation(one, "Times Sq-42 St");
        StationDetails times = startNext(one, StationDetails.class);
        assertEquals(String.format(times.getString(R.string.SDTitle), "Times Sq-42 St"), times.getTitle());
        List<HashMap<String, String>> rows = RouteListTest.rows(times.findViewById(R.id.listStationDetails));
        // The first row is a heading with the station's name; each row after it is a line, with
        // "via" and another station's name where the line stops under that other name.
        assertEquals(String.format(times.getString(R.string.SDLines), "Times Sq-42 St"), rows.get(0).get("1"));
        List<String> lines = new ArrayList<>();
        // Keys "1" and "2" hold the line and its name.
        for (HashMap<String, String> r : rows.subList(1, rows.size())) lines.add(r.get("1") + " " + r.get("2"));
        assertEquals(List.of("1 Broadway-7 Av Local", "2 7 Av Express", "3 7 Av Express", "7 Flushing Local",
                "A 8 Av Express via 42 St-Port Authority Bus Terminal", "C 8 Av Local via 42 St-Port Authority Bus Terminal",
                "E 8 Av Local via 42 St-Port Authority Bus Terminal", "N Broadway Express", "W Broadway Local",
                "Q Broadway Express", "R Broadway Local", "S 42 St Shuttle"), lines);

        tapStation(one, "Christopher St-Sheridan Sq");
        StationDetails christopher = startNext(one, StationDetails.class);
        HashMap<String, String> two = RouteListTest.rows(christopher.findViewById(R.id.listStationDetails)).get(2);
        assertEquals("2", two.get("1"));
        assertEquals(christopher.getString(R.string.nightserviceonly), two.get("4"));

        tapStation(one, "Van Cortlandt Park-242 St -> South Ferry");
        // Tapping the section header row starts no activity.
        assertNull("the header row opens nothing", shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void stationsOpenOnAMapOnlyWithANetwork() {
        Main main = startMain();
        LineDetails one = line(main, "1", 0);
        tapStation(one, "231 St");
        StationDetails details = startNext(one, StationDetails.class);
        // Registers a handler for this geo: intent, so that the map intent resolves.
        MainTest.handle(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:40.8790,-73.9048")));

        ListView list = one.findViewById(R.id.lineDetails);
        int row = names(list).indexOf("231 St");
        // The listener returns true, so the long press is consumed.
        assertTrue("the long press is consumed", list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row));
        assertEquals("geo:40.8790,-73.9048", shadowOf(one).getNextStartedActivity().getDataString());
        press(details, "Map", 0);
        assertEquals("geo:40.8790,-73.9048", shadowOf(details).getNextStartedActivity().getDataString());

        // With no active network both routes to the map show a toast and start nothing.
        shadowOf((ConnectivityManager) one.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        assertEquals("Internet OFF, Map cannot be shown", toast());
        press(details, "Map", 0);
        assertNull(shadowOf(details).getNextStartedActivity());
        assertNull(shadowOf(one).getNextStartedActivity());
    }
}
