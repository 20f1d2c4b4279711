/*
 * Runs route searches and line-detail queries on DBOps the way the screens drive them: the test
 * sets Global fields first, then calls the database methods. openDatabase creates and opens the
 * database before each test, runs the line inclusion, day/night-only service and line detail
 * lookups, and closes it. routes picks both stations through spinnerStationSelect, empties the
 * route tables and calls searchRoutes. It then folds the flat result rows into routes made of
 * legs, which stops and directLines summarise for the assertions. A test changes Global settings
 * such as sort order, limit, service time or excluded lines before calling routes, so each change
 * applies to the searches after it.
 */
package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The route search and line details rules, run on DBOps as the screens run them. */
public class SearchRulesTest extends AppTestCase {

    DBOps db;

    @Before
    public void openDatabase() throws Exception {
        // createDataBase comes before openDataBase, and the lookups run between openDataBase and
        // close, so they work on the opened database.
        db = new DBOps(RuntimeEnvironment.getApplication());
        db.createDataBase();
        db.openDataBase();
        db.fetchLineInclusion();
        db.fetchdayNightOnlyServices();
        db.lineDetails();
        db.close();
    }

    /** The routes from one station to another, as RouteList gets them: each a list of legs. */
    List<List<HashMap<String, String>>> routes(String from, String to) throws Exception {
        db = new DBOps(RuntimeEnvironment.getApplication());
        db.openDataBase();
        // Global.spinner tells spinnerStationSelect which end it is choosing: "S" with
        // Global.sname for the start, then "D" with Global.dname for the destination. Both must be
        // set before searchRoutes.
        Global.spinner = "S";
        Global.sname = from;
        db.spinnerStationSelect();
        Global.spinner = "D";
        Global.dname = to;
        db.spinnerStationSelect();
        // As in RouteList, the route tables are emptied only after both stations are chosen and
        // before searchRoutes runs.
        db.createEmptyRoutetables();
        List<HashMap<String, String>> rows = db.searchRoutes();
        db.close();
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // The first row is skipped. A row whose column "2" starts with "Route " opens a new route,
        // and a later row with a non-empty line in column "6" becomes a leg of the newest route.
        // Rows with an empty column "6" are dropped, and a leg row before any header would fail on
        // routes.get(-1).
        for (HashMap<String, String> r : rows.subList(1, rows.size())) {
            if (r.get("2").startsWith("Route ")) routes.add(new ArrayList<>());
            else if (!r.get("6").equals("")) routes.get(routes.size() - 1).add(r);
        }
        // searchRoutes leaves the route count in Global.counter as a string, so it must match the
        // number of headers folded here.
        assertEquals(Global.counter, Integer.toString(routes.size()));
        return routes;
    }

    /**
     * Adds up, over all legs, the absolute gap between the stop numbers in columns "4" and "5", so
     * either direction counts as positive. For example, legs 3→7 and 10→8 give 4 + 2 = 6.
     */
    static int stops(List<HashMap<String, String>> route) {
        int stops = 0;
        for (HashMap<String, String> leg : route) stops += Math.abs(Integer.parseInt(leg.get("4")) - Integer.parseInt(leg.get("5")));
        return stops;
    }

    /**
     * Collects the column "6" line of each one-leg route in route order, so a line appears once
     * for each direct route.
     */
    static List<String> directLines(List<List<HashMap<String, String>>> routes) {
        List<String> lines = new ArrayList<>();
        for (List<HashMap<String, String>> r : routes) if (r.size() == 1) lines.add(r.get(0).get("6"));
        return lines;
    }

    /**
     * With the settings the test starts with, exactly 10 routes come back, sorted by stop count,
     * and the shortest has three legs. With change sorting and a limit of 200, there are more than
     * 20 routes, ordered by leg count and starting at two legs.
     */
    @Test
    public void sortedByStopsOrByChangesAndLimited() throws Exception {
        List<List<HashMap<String, String>>> routes = routes("Van Cortlandt Park-242 St", "Flushing-Main St");
        assertEquals(10, routes.size());
        for (int i = 1; i < routes.size(); i++) assertTrue(stops(routes.get(i - 1)) <= stops(routes.get(i)));
        assertEquals(3, routes.get(0).size());

        Global.sortByStops = "N";
        Global.sortByChanges = "Y";
        Global.limit = 200;
        routes = routes("Van Cortlandt Park-242 St", "Flushing-Main St");
        assertTrue(routes.size() > 20);
        assertEquals(2, routes.get(0).size());
        for (int i = 1; i < routes.size(); i++) assertTrue(routes.get(i - 1).size() <= routes.get(i).size());
    }

    /**
     * Global.servicetime is still "night" when the Brighton Beach search runs, so night service
     * must add no "B" leg there.
     */
    @Test
    public void dayOnlyAndNightOnlyStopsFollowTheServiceTime() throws Exception {
        assertEquals(List.of("I"), directLines(routes("Christopher St-Sheridan Sq", "Chambers St")));
        Global.servicetime = "night";
        assertEquals(List.of("I", "K"), directLines(routes("Christopher St-Sheridan Sq", "Chambers St")));
        for (List<HashMap<String, String>> r : routes("Brighton Beach", "Sheepshead Bay")) {
            for (HashMap<String, String> leg : r) assertFalse(leg.get("6").equals("B"));
        }
    }

    /**
     * Every route must begin on "I", and its first leg must end at stop 5 or earlier.
     */
    @Test
    public void routesDoNotRidePastTheirDestination() throws Exception {
        List<List<HashMap<String, String>>> routes = routes("Van Cortlandt Park-242 St", "72 St");
        assertEquals(List.of("I"), directLines(routes));
        for (List<HashMap<String, String>> r : routes) {
            assertEquals("I", r.get(0).get("6"));
            assertTrue("72 St is stop 5 of the 1", Integer.parseInt(r.get(0).get("5")) <= 5);
        }
    }

    @Test
    public void excludedLinesTakeNoPartInARoute() throws Exception {
        // Each loop body fails on any route, so both of these searches must return no routes at
        // all.
        Global.linesExcluded.add("N");
        Global.linesExcluded.add("X");
        for (List<HashMap<String, String>> r : routes("Astoria-Ditmars Blvd", "Coney Island-Stillwell Av")) {
            fail("Astoria is served by the N and the W only: " + r);
        }
        Global.linesExcluded.clear();
        Global.linesExcluded.add("W");
        for (List<HashMap<String, String>> r : routes("Flushing-Main St", "Times Sq-42 St")) {
            fail("Flushing is served by the 7 only: " + r);
        }
        Global.linesExcluded.clear();
        Global.linesExcluded.add("S");
        for (List<HashMap<String, String>> r : routes("Van Cortlandt Park-242 St", "Grand Central-42 St")) {
            for (HashMap<String, String> leg : r) assertFalse(leg.get("6").equals("S"));
        }
        // Excluding "S" must also keep it out of Global.routesLines, not only out of the legs.
        assertFalse(Global.routesLines.contains("S"));
    }

    @Test
    public void legsUseTheViaNameOfTheirPlatform() throws Exception {
        List<List<HashMap<String, String>>> routes = routes("Times Sq-42 St", "14 St-8 Av");
        for (List<HashMap<String, String>> r : routes) {
            if (r.size() == 1) {
                assertEquals("42 St-Port Authority Bus Terminal", r.get(0).get("2"));
                assertEquals("14 St-8 Av", r.get(0).get("3"));
            }
        }
        // Only "A1", "C" and "E" run directly, in that order, and each of them boards under the
        // via name checked above rather than the searched name.
        assertEquals(List.of("A1", "C", "E"), directLines(routes));
    }

    @Test
    public void routeSectionKeepsItsBoundsAndDirection() throws Exception {
        // Reopens the db left by openDatabase. With RouteList as caller, lineDetails shows line C
        // between stops 4 and 6.
        db.openDataBase();
        Global.lineDetailsCallingActivity = "RouteList";
        Global.line = "C";
        Global.stnrf = "4";
        Global.stnrt = "6";
        Global.ascdesc = "ASC";
        Global.stnlineslist = new ArrayList<>();
        db.lineDetails();
        // Both calls append to the same stnlineslist. The names therefore hold the ascending
        // section (header, three stations, blank row) and then the descending one, whose header
        // and stations are reversed.
        Global.ascdesc = "DESC";
        db.lineDetails();
        db.close();
        List<String> names = new ArrayList<>();
        for (HashMap<String, String> r : Global.stnlineslist) names.add(r.get("name"));
        assertEquals(List.of("168 St-Washington Hts -> Euclid Av", "59 St-Columbus Circle", "42 St-Port Authority Bus Terminal",
                "14 St-8 Av", "", "Euclid Av -> 168 St-Washington Hts", "14 St-8 Av", "42 St-Port Authority Bus Terminal",
                "59 St-Columbus Circle", ""), names);
    }
}
