/*
 * Static fields that the activities, DBOps and the adapters read and write in place of passing
 * data between screens, so one screen leaves a value that the next one reads. FilterLines shows
 * the pattern: it sets SpAdapterCallingActivity before building its adapter, sets spinner to "S"
 * and then "D" around each DBOps.spinnerStationSelect call, and reads FilterLineCallingActivity to
 * choose which screen Save starts again. Because the fields are static, they outlive any single
 * activity; AppTestCase snapshots them at class load and restores them before each test.
 */
package com.norlarix.newyorksubway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State shared by the activities, DBOps and the adapters: the chosen stations, the search
 * settings, the line filters and the lists that the screens show.
 */
public class Global {

    // Which screen opened a shared one, and so which mode it runs in
    public static String FilterLineCallingActivity = "";
    /**
     * FilterLines sets this to "FilterLines" before it builds its SpAdapter.
     */
    public static String SpAdapterCallingActivity = "";
    public static String lineDetailsCallingActivity = "";
    /**
     * The tests expect "terms" here after the about dialog's terms button, just before Service
     * starts.
     */
    public static String webservice = "";

    // Source and destination stations: name, stn, coordinates, zone and lines
    public static String sname = "";
    public static String sstn = "";
    public static String slat = "";
    public static String slon = "";
    public static String szone = "";
    public static String sx = "";
    public static String sy = "";
    public static List<String> sline = new ArrayList<String>();
    public static int sspinnerpos = 0;
    public static String dname = "";
    public static String dstn = "";
    public static String dlat = "";
    public static String dlon = "";
    public static String dzone = "";
    public static String dx = "";
    public static String dy = "";
    public static List<String> dline = new ArrayList<String>();
    public static int dspinnerpos = 0;
    /**
     * "S" or "D" tells DBOps.spinnerStationSelect which side's lines to read; FilterLines sets it
     * once for each side, in that order.
     */
    public static String spinner = "";
    public static String nearbystation = "";
    public static double lastKnownLat = 0;
    public static double lastKnownLon = 0;

    // Route search
    public static String servicetime = "day";
    public static String sortByStops = "Y";
    public static String sortByChanges = "N";
    /**
     * The tests expect 200 after the third entry of the limit spinner is chosen.
     */
    public static int limit = 10;
    /**
     * Number of routes found, kept as text; the tests parse it and compare it with the listed
     * routes.
     */
    public static String counter = "";
    public static List<String> dayonlyService = new ArrayList<String>();
    public static List<String> nightonlyService = new ArrayList<String>();
    public static List<String> routesLines = new ArrayList<String>();
    public static List<String> routesLinesExcl = new ArrayList<String>();
    public static ArrayList<HashMap<String, String>> linefiltration = new ArrayList<HashMap<String, String>>();

    // Lines and their inclusion
    public static List<String> linesAll = new ArrayList<String>();
    /**
     * Names of lines switched off for good; FilterLines's Save writes the changes to the lines
     * table.
     */
    public static List<String> linesExcluded = new ArrayList<String>();
    /**
     * Rows keyed shortname, line, branch and include, where include is "ON" for a line in use;
     * FilterLines's list is built from them.
     */
    public static ArrayList<HashMap<String, String>> lineinclusion = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> linenames = new ArrayList<HashMap<String, String>>();
    public static HashMap<String, String> shortnameMap = new HashMap<String, String>();

    // Line and station details
    public static String line = "";
    public static String linenam = "";
    public static String ascdesc = "";
    public static String stnrf = "";
    public static String stnrt = "";
    public static String stnrfnam = "";
    public static String stnrtnam = "";
    public static String station = "";
    public static HashMap<String, String> linemap;
    public static HashMap<String, String> stationMap;
    public static List<String> stations = new ArrayList<String>();
    public static ArrayList<HashMap<String, String>> stnlineslist = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> vialist = new ArrayList<HashMap<String, String>>();

    // Settings and notices
    public static String toggleVibration = "ON";
    public static String toggleToast = "ON";
    /**
     * The tests set "E" to make Main's Type button open the LineDetails picker instead of its text
     * field.
     */
    public static String toggleEnhStationSearch = "S";
    public static String toastFilterOnce = "";
    public static String ignoreSunset = "";
    public static int tooltip = 1;
    public static int maxtips = 18;
    public static int log = 0;
}
