package com.norlarix.newyorksubway;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Opens a database bundled in assets and copied to the app's database path, and runs the station,
 * line and route queries against it. Results go to Global fields or to returned lists of maps.
 */
public class DBOps extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.norlarix.newyorksubway/databases/";
    private static String DB_NAME = "newyork2";
    private SQLiteDatabase DB;
    private final Context myContext;
    private static int DB_VERSION = 1;
    HashMap<String, String> map;
    ArrayList<HashMap<String, String>> mylist2;

    // Variables used in the methods
    String dirlinnam = "";
    String fline = "";
    String tline = "";
    String flinnam = "";
    String tlinnam = "";
    String dirline = "";
    String constnname = "";
    String constn = "";
    String sstnr = "";
    String dstnr = "";
    String sname = "";
    String dname = "";
    int counter = 0;
    int stops = 0;
    int changes = 0;
    List<String> dupCheck = new ArrayList<String>();
    String routeLines = "";

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DBOps (Context context) {
        // DB_VERSION is passed to the helper; raising it makes the next getWritableDatabase call
        // run onUpgrade.
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    // Upgrade Database - Drop and recreate when number of version is increased.
    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
        // A raised DB_VERSION replaces the whole file with the bundled asset, so anything written
        // locally is lost, including userparams rows and line include settings.
        Log.i(getClass().getSimpleName(), "Inside OnUpgrade");
        // First Delete the Existing DB
        myContext.deleteDatabase(DB_NAME);
        Log.i(getClass().getSimpleName(), "Existing Database Deleted");
        // Create the New DB
        try {
            Log.i(DBOps.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
            Log.i(getClass().getSimpleName(), "Copy Database Method called from onUpgrade");
            //start copying database
            copyDataBase();
        } catch (IOException e) {
            // onUpgrade cannot declare IOException, so a failed copy is rethrown as an unchecked
            // Error.
            throw new Error("Error copying database");
        }
    }

    @Override
    public void onCreate (SQLiteDatabase db) {
    }

    /**
     * Makes sure the bundled database is in place. If a file already exists, getWritableDatabase
     * lets the helper compare versions and call onUpgrade when DB_VERSION has grown. Otherwise an
     * empty file is created and closed, then overwritten with the asset copy.
     */
    public void createDataBase () throws IOException {
        Log.i(getClass().getSimpleName(), "Check if DB already exists");
        boolean dbExist = checkDataBase();
        if (dbExist) {
            // Database already exists, so to minimize the chance of the database being locked for too long when getWritableDatabase() is called, you can explicitly call in to find out the current database version.
            Log.i(getClass().getSimpleName(), "DB Already exists");
            Log.i(getClass().getSimpleName(), "Get Writable Database called to check if DBVERSION has increased and if DB needs copying");
            this.getWritableDatabase();
        } else {
            // By calling this method an empty database will be created into the default system path of your application so we are going to be able to overwrite that database with our database.
            Log.i(getClass().getSimpleName(), "DB Does not Exist, to be created");
            Log.i(getClass().getSimpleName(), "Get Writable Database being called to create empty DB file");
            this.getWritableDatabase();
            // The helper's connection is closed before the copy writes over the same file.
            this.close();
            try {
                Log.i(getClass().getSimpleName(), "Copy Database being called from createDB");
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    //Check if DB exists
    private boolean checkDataBase () {
        // DB_PATH is recomputed from the context before every use, so its literal starting value
        // is never the path that gets opened.
        DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
        SQLiteDatabase checkDB = null;
        try {
            // Opening read-only throws SQLiteException when the file is missing or cannot be
            // opened. checkDB then stays null and the method reports false.
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    //Copy the database from assets
    private void copyDataBase () throws IOException {
        // The asset is read under the same name as the database file.
        Log.i(getClass().getSimpleName(), "Inside copyDatabase");
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Set Database Path
        DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(DB_PATH);
        //transfer bytes from the input file to the output file
        byte[]buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        Log.i(getClass().getSimpleName(), "Copy Database completed");
    }

    public void openDataBase () throws SQLException {
        Log.i(getClass().getSimpleName(), "Inside openDatabse DB being opened");
        //Open the database
        String myPath = DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
        // Every query method goes through DB, so this must run first; until then DB is null.
        DB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Log.i(getClass().getSimpleName(), "DB opened");
    }

    @Override
    public synchronized void close () {
        Log.i(getClass().getSimpleName(), "Inside close, DB being closed");
        // Closes the connection opened by openDataBase as well as any the helper opened itself.
        // TEMP tables on that connection go with it.
        if (DB != null) DB.close();
        super.close();
        Log.i(getClass().getSimpleName(), "Database Closed");
    }

    // spinnerStationSelect to retrieve stations based on selected name
    public void spinnerStationSelect () {
        // Global.spinner "S" looks up Global.sname and fills the source fields; "D" looks up
        // Global.dname and fills the destination fields. Any other value looks up an empty name
        // and stores nothing.
        String stn = "";
        String Lat = "";
        String Lon = "";
        String selectedname = "";
        String zone = "";
        String x = "";
        String y = "";
        List<String>line = new ArrayList<String>();
        if (Global.spinner.equals("S"))
            selectedname = Global.sname;
        if (Global.spinner.equals("D"))
            selectedname = Global.dname;
        String selectquery = "SELECT * FROM stations where name = ?";
        Cursor cursor = DB.rawQuery(selectquery, new String[] { selectedname });
        // If no station has that name, empty strings and an empty line list are stored, replacing
        // the previous choice.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stn = cursor.getString(cursor.getColumnIndex("stn"));
                Lat = cursor.getString(cursor.getColumnIndex("latitude"));
                Lon = cursor.getString(cursor.getColumnIndex("longitude"));
                zone = cursor.getString(cursor.getColumnIndex("zone"));
                x = cursor.getString(cursor.getColumnIndex("xcoord"));
                y = cursor.getString(cursor.getColumnIndex("ycoord"));
                // Retrieve all available lines: looping in Line array
                int linesallsize = Global.linesAll.size();
                for (int i = 0; i < linesallsize; i ++) {
                    // Store station line in dynamic array for stations that are available at this station, are not excluded and are part of the pre-defined available lines array
                    String linestr = Global.linesAll.get(i);
                    // A line is kept when its column holds a non-empty stop number and it is not
                    // excluded. Global.linesAll must already hold the line codes;
                    // fetchLineInclusion fills it.
                    if (!cursor.getString(cursor.getColumnIndex(linestr)).equals("")) {
                        if (!Global.linesExcluded.contains(linestr)) {
                            line.add(linestr);
                        }
                    }
                }
            }
            cursor.close();
        }
        if (Global.spinner.equals("S")) {
            Global.sstn = stn;
            Global.sline = line;
            Global.slat = Lat;
            Global.slon = Lon;
            Global.szone = zone;
            Global.sx = x;
            Global.sy = y;
        }
        if (Global.spinner.equals("D")) {
            Global.dstn = stn;
            Global.dline = line;
            Global.dlat = Lat;
            Global.dlon = Lon;
            Global.dzone = zone;
            Global.dx = x;
            Global.dy = y;
        }
    }

    // searchRoutes to search the available routes
    public ArrayList<HashMap<String, String>> searchRoutes() {
        mylist2 = new ArrayList<HashMap<String, String>>();
        map = new HashMap<String, String>();
        List<String> sline = new ArrayList<String>();
        List<String> dline = new ArrayList<String>();
        int slinesize = 0;
        int dlinesize = 0;
        Global.routesLines = new ArrayList<String>();
        Global.routesLinesExcl = new ArrayList<String>();
        Global.linefiltration = new ArrayList<HashMap<String, String>>();
        if (Global.sline != null) {
            sline = Global.sline;
            slinesize = sline.size();
        }
        if (Global.dline != null) {
            dline = Global.dline;
            dlinesize = dline.size();
        }
        // rawQuery not used here, as query is complex, which needs to be run 2 or 3 times
        // This temporary table fconnections will be used in 2 stop/change routes as well
        // Convert incoming line array into SQL syntax... ([1, 2, 3]) to ('1','2','3')
        // Optimised: DB performance improved, as query is run once to be used many times
        String excludedlines = Global.linesExcluded.toString();
        // Turns the list's toString form into an SQL IN list. Example: [A, B] becomes ('A',' B')
        // after the bracket and comma replacements, then ('A','B') once spaces are dropped. An
        // empty list prints as [], which becomes ('') and matches only an empty value.
        String exclude = "";
        if ((excludedlines == null) || (excludedlines.equals("")))
            exclude = "(' ')";
        else
            exclude = excludedlines.replace("[", "('").replace("]", "')").replace(",", "','").replace(" ", "");
        // Same conversion for the source lines. An empty source list gives (''), so no non-empty
        // fline passes the filter.
        String sql = sline.toString();
        if ((sql == null) || (sql.equals("")))
            sql = "(' ')";
        else
            sql = sql.replace("[", "('").replace("]", "')").replace(",", "','").replace(" ", "");
        // fconnections keeps only connections that leave one of the source station's lines with
        // neither end on an excluded line. It is a TEMP table, so it exists on this connection
        // only. The CREATE has no IF NOT EXISTS, so the table must not exist yet when a search
        // starts.
        DB.execSQL("CREATE TEMPORARY TABLE fconnections AS SELECT * FROM connections WHERE fline in " + sql + " AND fline NOT IN " + exclude + " AND tline NOT IN " + exclude);
        // This temporary table tconnections will be used in 2 stop/change routes as well
        // Convert incoming line array into SQL syntax... ([1, 2, 3]) to ('1','2','3')
        // Optimised: DB performance improved, as query is run once to be used many times
        sql = dline.toString();
        if ((sql == null) || (sql.equals("")))
            sql = "(' ')";
        else
            sql = sql.replace("[", "('").replace("]", "')").replace(",", "','").replace(" ", "");
        // tconnections is the mirror set: connections arriving on one of the destination station's
        // lines. The two-change query in indirectRoute joins the two tables, so both must be built
        // before the route loops run.
        DB.execSQL("CREATE TEMPORARY TABLE tconnections AS SELECT * FROM connections WHERE tline in " + sql + " AND fline NOT IN " + exclude + " AND tline NOT IN " + exclude);
        // DIRECT ROUTE
        // Looping in every combination of LINE for the entered source and destination station
        dirline = "";
        // Direct routes are collected first, so they take the lowest route numbers. Every line the
        // two stations share goes through directRoute.
        for (int j = 0; j < slinesize; j ++) {
            if ((sline.get(j) != null) && (!sline.get(j).equals("")))
                for (int k = 0; k < dlinesize; k ++) {
                    if ((dline.get(k) != null) && (!dline.get(k).equals(""))) {
                        // Check if source and destination have common line and call directroute procedure
                        if (sline.get(j).equals(dline.get(k))) {
                            dirline = sline.get(j);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "line: " + dirline);
                            directRoute();
                        }
                    }
                }
        }
        // InDIRECT ROUTE
        // Looping in every combination of FROM and TO LINE for the entered source and destination station, which has no common line
        for (int j = 0; j < slinesize; j ++) {
            if ((sline.get(j) != null) && (!sline.get(j).equals("")))
                for (int k = 0; k < dlinesize; k ++) {
                    if ((dline.get(k) != null) && (!dline.get(k).equals(""))) {
                        fline = "";
                        tline = "";
                        if (!sline.get(j).equals(dline.get(k))) {
                            // Copy values into fields fline and tline as we may enter here 2 times for 1 change and 2 changes indirect routes
                            fline = sline.get(j);
                            tline = dline.get(k);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "Fline: " + fline + " Tline: " + tline);
                            // Call InDIRECT ROUTE method
                            indirectRoute();
                        }
                    }
                }
        }
        // Header row with the column titles
        map = new HashMap<String, String>();
        // The first row holds the column titles from resources; its remaining slots stay empty.
        map.put("1", myContext.getResources().getString(R.string.sRline));
        map.put("2", myContext.getResources().getString(R.string.sRfrom));
        map.put("3", myContext.getResources().getString(R.string.sRto));
        map.put("4", "");
        map.put("5", "");
        map.put("6", "");
        map.put("rL", "");
        mylist2.add(map);
        // Until now counter numbered the routes as they were written to routelist. From here it
        // counts display positions after sorting, while counterval carries the stored number used
        // to fetch each route's legs.
        counter = 0;
        // Retrieve Routes (Direct, 1 Change, 2 Changes) and write it to ListView
        String sql2 = "";
        // routelist columns hold text, so the CAST makes '10' sort after '9'. If both sort flags
        // are Y, the changes-first query wins because it is assigned last. LIMIT counts routes,
        // not display rows.
        if (Global.sortByStops.equals("Y")) {
            sql2 = "SELECT * FROM routelist ORDER BY CAST(stops AS INTEGER), CAST(changes AS INTEGER) LIMIT " + Global.limit;
        }
        if (Global.sortByChanges.equals("Y")) {
            sql2 = "SELECT * FROM routelist ORDER BY CAST(changes AS INTEGER), CAST(stops AS INTEGER) LIMIT " + Global.limit;
        }
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "Start read Routes from Temp table");
        Cursor cursor = DB.rawQuery(sql2, null);
        if (cursor != null) {
            String routelineslist = "";
            String counterval = "";
            String sqll = "";
            // Each route appends four kinds of rows: a title, one row per leg, a changes/stops
            // summary and a blank separator. All of them carry the route's line list under "rL".
            while (cursor.moveToNext()) {
                counter = counter + 1;
                counterval = cursor.getString(cursor.getColumnIndex("counter"));
                String changesl = cursor.getString(cursor.getColumnIndex("changes"));
                String stopsl = cursor.getString(cursor.getColumnIndex("stops"));
                routelineslist = cursor.getString(cursor.getColumnIndex("routeLines"));
                // ROUTE Name
                map = new HashMap<String, String>();
                map.put("1", "");
                map.put("2", String.format(myContext.getResources().getString(R.string.sRCounter), counter));
                map.put("3", "");
                map.put("4", "");
                map.put("5", "");
                map.put("6", "");
                map.put("rL", routelineslist);
                mylist2.add(map);
                // ROUTE DETAILS
                sqll = "SELECT * FROM routelistdet WHERE counter = '" + counterval + "'";
                Cursor cursor1 = DB.rawQuery(sqll, null);
                if (cursor1 != null) {
                    while (cursor1.moveToNext()) {
                        String linl = cursor1.getString(cursor1.getColumnIndex("linnam"));
                        String snamel = cursor1.getString(cursor1.getColumnIndex("sname"));
                        String dnamel = cursor1.getString(cursor1.getColumnIndex("dname"));
                        String ssnrl = cursor1.getString(cursor1.getColumnIndex("sstnr"));
                        String dstnrl = cursor1.getString(cursor1.getColumnIndex("dstnr"));
                        String linel = cursor1.getString(cursor1.getColumnIndex("line"));
                        map = new HashMap<String, String>();
                        map.put("1", linl);
                        map.put("2", snamel);
                        map.put("3", dnamel);
                        map.put("4", ssnrl);
                        map.put("5", dstnrl);
                        map.put("6", linel);
                        map.put("rL", routelineslist);
                        mylist2.add(map);
                    }
                    cursor1.close();
                }
                // ROUTE Changes
                map = new HashMap<String, String>();
                map.put("1", "");
                map.put("2", String.format(myContext.getResources().getString(R.string.sRChanges), changesl));
                map.put("3", String.format(myContext.getResources().getString(R.string.sRStops), stopsl));
                map.put("4", "");
                map.put("5", "");
                map.put("6", "");
                map.put("rL", routelineslist);
                mylist2.add(map);
                // Blank separator row
                map = new HashMap<String, String>();
                map.put("1", "");
                map.put("2", "");
                map.put("3", "");
                map.put("4", "");
                map.put("5", "");
                map.put("6", "");
                map.put("rL", routelineslist);
                mylist2.add(map);
            }
            cursor.close();
        }
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "End of reading Routes from Temp table");
        // Global.counter reports how many routes were listed after LIMIT.
        Global.counter = Integer.toString(counter);
        return mylist2;
    }

    // this procedure is called from searchRoutes: Class InDirect Route: retrieve two set of stations: all station for FROM line, and all stations for TO line, and compare the two if these intercepts
    private void indirectRoute() {
        // Builds one-change routes for the current fline/tline pair, then two-change routes
        // through a middle line. Stop numbers come from the stations table, where each line has
        // its own column holding the station's position on that line. That column is empty when
        // the line does not stop there.
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "Start Indirect Route class");
        // Check any service time related restriction for source and destination station on FROM and TO line
        String servicesencountered1 = Global.sstn + "-" + fline;
        String servicesencountered2 = Global.dstn + "-" + fline;
        String servicesencountered3 = Global.sstn + "-" + tline;
        String servicesencountered4 = Global.dstn + "-" + tline;
        String notfound = "";
        if (Global.servicetime.equals("day"))
            if ((Global.nightonlyService.contains(servicesencountered1)) || (Global.nightonlyService.contains(servicesencountered2)) ||
                (Global.nightonlyService.contains(servicesencountered3)) || (Global.nightonlyService.contains(servicesencountered4)))
                notfound = "Y";
        if (Global.servicetime.equals("night"))
            if ((Global.dayonlyService.contains(servicesencountered1)) || (Global.dayonlyService.contains(servicesencountered2)) ||
                (Global.dayonlyService.contains(servicesencountered3)) || (Global.dayonlyService.contains(servicesencountered4)))
                notfound = "Y";
        // If a restricted service found then end procedure
        if (notfound.equals("Y"))
            return;
        // Retrieve FROM Line stop number (nline) for Source station and TO Line stop number (nline) for Destination station
        String nrfrom = "";
        String nrto = "";
        String nrtofrom = "";
        String nrfromto = "";
        // One query fetches both end stations. nrfromto is the source's stop on the TO line and
        // nrtofrom is the destination's stop on the FROM line. Each stays empty when that line
        // does not serve the station, which later switches off the matching overlap check.
        String selectquery = "SELECT * FROM stations where stn = '" + Global.sstn + "' OR stn = '" + Global.dstn + "'";
        Cursor cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            String sstnl = "";
            while (cursor.moveToNext()) {
                sstnl = cursor.getString(cursor.getColumnIndex("stn"));
                // Find off stop number for "from" line at source station
                if (sstnl.equals(Global.sstn)) {
                    nrfrom = cursor.getString(cursor.getColumnIndex(fline));
                    nrfromto = cursor.getString(cursor.getColumnIndex(tline));
                }
                // Find off stop number for "to" line at destination station
                if (sstnl.equals(Global.dstn)) {
                    nrto = cursor.getString(cursor.getColumnIndex(tline));
                    nrtofrom = cursor.getString(cursor.getColumnIndex(fline));
                }
            }
            cursor.close();
        }
        // Lines table: retrieve First line short name for FROM and TO LINE
        selectquery = "SELECT * FROM lines where line = '" + fline + "' or line = '" + tline + "'";
        String flinnam = "";
        String tlinnam = "";
        cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String linel = cursor.getString(cursor.getColumnIndex("line"));
                // Short name of the "from" line
                if (linel.equals(fline))
                    flinnam = cursor.getString(cursor.getColumnIndex("shortname"));
                // Short name of the "to" line
                if (linel.equals(tline))
                    tlinnam = cursor.getString(cursor.getColumnIndex("shortname"));
            }
            cursor.close();
        }
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "Reading One Change Connection");
        // Retrieve connections, where FLINE and TLINE (two ends of line) fines a connection station
        String excludedlines = Global.linesExcluded.toString();
        String exclude = "";
        if ((excludedlines == null) || (excludedlines.equals("")))
            exclude = "(' ')";
        else
            exclude = excludedlines.replace("[", "('").replace("]", "')").replace(",", "','").replace(" ", "");
        // Unlike the two-change search, this reads the full connections table, limited to this
        // exact line pair.
        selectquery = "SELECT * FROM connections where fline = '" + fline + "' AND tline ='" + tline + "' AND fline NOT IN " + exclude + " AND tline NOT IN " + exclude;
        cursor = DB.rawQuery(selectquery, null);
        String nrof = "";
        String nrtocon = "";
        String constnname = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                constn = cursor.getString(cursor.getColumnIndex("constn"));
                boolean addroute = true;
                // Do not consider connection if the connecting station is the same as the source or destination station (skip)
                if ((constn.equals(Global.sstn)) || (constn.equals(Global.dstn))) {
                    addroute = false;
                    if (Global.log == 1)
                        Log.i(getClass().getSimpleName(), "Skipped: connection same as source/dest: " + fline + tline + constn);
                } else {
                    // Check any service time related restriction
                    servicesencountered1 = constn + "-" + fline;
                    servicesencountered2 = constn + "-" + tline;
                    notfound = "";
                    if (Global.servicetime.equals("day"))
                        if ((Global.nightonlyService.contains(servicesencountered1)) || (Global.nightonlyService.contains(servicesencountered2)))
                            notfound = "Y";
                    if (Global.servicetime.equals("night"))
                        if ((Global.dayonlyService.contains(servicesencountered1)) || (Global.dayonlyService.contains(servicesencountered2)))
                            notfound = "Y";
                    if (!notfound.equals("Y")) {
                        // Retrieve Connecting (CONSTN) station name, off stop for FLINE and TLINE, write to temp Routes table
                        String selectquery1 = "SELECT * FROM stations where stn = '" + constn + "'";
                        Cursor cursor1 = DB.rawQuery(selectquery1, null);
                        if (cursor1 != null) {
                            if (cursor1.moveToFirst()) {
                                constnname = cursor1.getString(cursor1.getColumnIndex("name"));
                                nrof = cursor1.getString(cursor1.getColumnIndex(fline));
                                nrtocon = cursor1.getString(cursor1.getColumnIndex(tline));
                            }
                            cursor1.close();
                        }
                        // Do not add this route if the destination station lies on the FROM line between source and connecting station
                        if (!nrtofrom.equals("")) {
                            Integer igosstn = Integer.parseInt(nrfrom);
                            Integer igodstn = Integer.parseInt(nrtofrom);
                            Integer iconstn = Integer.parseInt(nrof);
                            if (((igodstn > igosstn) && (igodstn < iconstn)) || ((igodstn > iconstn) && (igodstn < igosstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: " + fline + " - " + tline);
                            }
                        }
                        // Do not add this route if the source station lies on the TO line between connecting and destination station
                        if ((!nrfromto.equals("")) && (addroute == true)) {
                            Integer igosstn = Integer.parseInt(nrfromto);
                            Integer igodstn = Integer.parseInt(nrto);
                            Integer iconstn = Integer.parseInt(nrtocon);
                            if (((igosstn > igodstn) && (igosstn < iconstn)) || ((igosstn > iconstn) && (igosstn < igodstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: " + fline + " - " + tline);
                            }
                        }
                        // Check and do not add this route to result set if there are same stop numbers found for Source Station or Destination Station for "from" and "to" line
                        if ((nrfrom.equals(nrof)) || (nrto.equals(nrtocon)))
                            addroute = false;
                        // Check duplicate
                        // First character of FROM and TO line and connection station
                        if (addroute == true) {
                            if (!dupCheck.contains(fline.substring(0, 1) + tline.substring(0, 1) + constn))
                                dupCheck.add(fline.substring(0, 1) + tline.substring(0, 1) + constn);
                            else {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Duplicate InDirect Route: " + fline + tline + constn);
                            }
                        }
                        if (addroute == true) {
                            // add route to routes table
                            // increase counter
                            counter = counter + 1;
                            changes = 0;
                            stops = 0;
                            // Retrieve customised station name, if exists, for starting and ending station
                            sname = Global.sname;
                            dname = Global.dname;
                            // Looping in Via array and identifying the Variation name for stop number used for this route for Source/Dest Station and TO and FROM Line, replace if exists
                            int found = 0;
                            int vialistsize = Global.vialist.size();
                            for (int i = 0; i < vialistsize; ++i) {
                                HashMap<String, String> temp = Global.vialist.get(i);
                                if ((temp.get("stn").equals(Global.sstn)) && (temp.get("line").equals(fline))) {
                                    sname = temp.get("vianame");
                                    found = found + 1;
                                }
                                if ((temp.get("stn").equals(Global.dstn)) && (temp.get("line").equals(tline))) {
                                    dname = temp.get("vianame");
                                    found = found + 1;
                                }
                                if (found == 2)
                                    break;
                            }
                            // Add to Routes-via-details record, from source station with line that is for the source station on the route
                            updateRouteListDet(Integer.toString(counter), flinnam, sname, constnname, nrfrom, nrof, fline);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "InDir " + Integer.toString(counter) + "', '" + flinnam + "', '" + sname + "', '" + constnname + "', '" + nrfrom + "', '" + nrof + "', '" + fline);
                            // Add to Routes-via-details record, from the connecting station to the destination station on TO line
                            changes = changes + 1;
                            // Looping in Via array and identifying the Variation name for stop number used for this route for connection  Station and TO Line, replace if exists
                            for (int i = 0; i < vialistsize; ++i) {
                                HashMap<String, String> temp = Global.vialist.get(i);
                                if ((temp.get("stn").equals(constn)) && (temp.get("line").equals(tline))) {
                                    constnname = temp.get("vianame");
                                    break;
                                }
                            }
                            updateRouteListDet(Integer.toString(counter), tlinnam, constnname, dname, nrtocon, nrto, tline);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "InDir " + Integer.toString(counter) + "', '" + tlinnam + "', '" + constnname + "', '" + dname + "', '" + nrtocon + "', '" + nrto + "', '" + tline);
                            // Add to routes table an entry
                            Integer stopst = Integer.parseInt(nrfrom);
                            Integer stopof = Integer.parseInt(nrof);
                            stops = Math.abs(stopst - stopof);
                            stopst = Integer.parseInt(nrtocon);
                            stopof = Integer.parseInt(nrto);
                            stops = stops + Math.abs(stopst - stopof);
                            updateRouteListHeader(Integer.toString(counter), changes, stops);
                        }
                    }
                }
            }
            cursor.close();
        } else
            if (Global.log == 1)
                Log.i(getClass().getSimpleName(), "No One Change Connection found");
        // Execute 2 Interchange stop find only if number of routes is less than 20 OR LIMIT is higher than 20
        if ((Global.limit > 20) || (counter < 20)) {
            if (Global.log == 1)
                Log.i(getClass().getSimpleName(), "Reading Two Change Connections");
            // Retrieve connections, where FLINE and TLINE (two ends of line) two connection station and midline
            // Optimised: improved performance, to open table, once for embedded loop, to be used many times
            selectquery = "SELECT f.fline AS 'ffline', f.tline AS 'ftline', f.constn AS 'fconstn', t.fline AS 'tfline', t.tline AS 'ttline', t.constn AS 'tconstn' FROM fconnections AS f JOIN tconnections AS t ON f.tline = t.fline WHERE ffline = '" + fline +"' AND ttline = '" + tline + "'";
            cursor = DB.rawQuery(selectquery, null);
            if (cursor != null) {
                String midline = "";
                String fconstn = "";
                String tconstn = "";
                String depstationnr = "";
                String tostationnr = "";
                String fconstnnr = "";
                String midline1nr = "";
                String midline2nrfrom = "";
                String midline2nrto = "";
                String constn1name = "";
                String constn2name = "";
                String shortname1 = "";
                while (cursor.moveToNext()) {
                    fconstn = cursor.getString(cursor.getColumnIndex("fconstn"));
                    midline = cursor.getString(cursor.getColumnIndex("ftline"));
                    tconstn = cursor.getString(cursor.getColumnIndex("tconstn"));
                    boolean addroute = true;
                    // Check any service time related restriction
                    servicesencountered1 = fconstn + "-" + fline;
                    servicesencountered2 = tconstn + "-" + tline;
                    servicesencountered3 = fconstn + "-" + midline;
                    servicesencountered4 = tconstn + "-" + midline;
                    notfound = "";
                    if (Global.servicetime.equals("day"))
                        if ((Global.nightonlyService.contains(servicesencountered1)) || (Global.nightonlyService.contains(servicesencountered2)) ||
                            (Global.nightonlyService.contains(servicesencountered3)) || (Global.nightonlyService.contains(servicesencountered4)))
                            notfound = "Y";
                    if (Global.servicetime.equals("night"))
                        if ((Global.dayonlyService.contains(servicesencountered1)) || (Global.dayonlyService.contains(servicesencountered2)) ||
                            (Global.dayonlyService.contains(servicesencountered3)) || (Global.dayonlyService.contains(servicesencountered4)))
                            notfound = "Y";
                    // Skip connection that is not served at this service time
                    if (notfound.equals("Y"))
                        continue;
                    // Find short name for midline
                    selectquery = "SELECT * FROM lines where line = '" + midline + "'";
                    Cursor cursor1 = DB.rawQuery(selectquery, null);
                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            shortname1 = cursor1.getString(cursor1.getColumnIndex("shortname"));
                        }
                        cursor1.close();
                    }
                    // Skip if a connecting station is the source or destination station, or both connecting stations are the same
                    if ((fconstn.equals(Global.sstn)) || (fconstn.equals(Global.dstn)) || (tconstn.equals(Global.sstn)) || (tconstn.equals(Global.dstn)) ||
                        (fconstn.equals(tconstn))) {
                        addroute = false;
                        if (Global.log == 1)
                            Log.i(getClass().getSimpleName(), "Skipped: connection same as source/dest: " + fline + "-" + fconstn + "-" + midline + "-" + tconstn + "-" + tline);
                    }
                    if (addroute == true) {
                        // Retrieve station name for Connecting-1 station (fconstn) and two stop numbers
                        // One for FLINE, the other for MIDLINE. Also remember MIDLINE stop number for source and destination station
                        // Remember TLINE offstop for Connecting-2 station (tconstn)
                        selectquery = "SELECT * FROM stations where stn = '" + fconstn + "' OR stn = '" + tconstn + "' OR stn = '" + Global.sstn + "' OR stn = '" + Global.dstn + "'";
                        cursor1 = DB.rawQuery(selectquery, null);
                        if (cursor1 != null) {
                            while (cursor1.moveToNext()) {
                                String stnl = cursor1.getString(cursor1.getColumnIndex("stn"));
                                // Find off stop numbers for "from", "mid" lines for connecting station 1 (fconstn)
                                if (stnl.equals(fconstn)) {
                                    constn1name = cursor1.getString(cursor1.getColumnIndex("name"));
                                    fconstnnr = cursor1.getString(cursor1.getColumnIndex(fline));
                                    midline1nr = cursor1.getString(cursor1.getColumnIndex(midline));
                                }
                                // Find off stop numbers for "mid", "to" lines for connecting station 2 (tconstn)
                                if (stnl.equals(tconstn)) {
                                    constn2name = cursor1.getString(cursor1.getColumnIndex("name"));
                                    midline2nrfrom = cursor1.getString(cursor1.getColumnIndex(midline));
                                    midline2nrto = cursor1.getString(cursor1.getColumnIndex(tline));
                                }
                                // Find off stop number for "mid" line for the source station
                                if (stnl.equals(Global.sstn))
                                    depstationnr = cursor1.getString(cursor1.getColumnIndex(midline));
                                // Find off stop number for "mid" line for the destination station
                                if (stnl.equals(Global.dstn))
                                    tostationnr = cursor1.getString(cursor1.getColumnIndex(midline));
                            }
                            cursor1.close();
                        }
                        // Do not add this route if the destination station lies on the FROM line between source and connecting station 1
                        if (!nrtofrom.equals("")) {
                            Integer igosstn = Integer.parseInt(nrfrom);
                            Integer igodstn = Integer.parseInt(nrtofrom);
                            Integer iconstn1 = Integer.parseInt(fconstnnr);
                            if (((igodstn > igosstn) && (igodstn < iconstn1)) || ((igodstn > iconstn1) && (igodstn < igosstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: " + flinnam + Global.sname + constn1name + nrfrom + fconstnnr + fline);
                            }
                        }
                        // Do not add this route if the source station lies on the TO line between connecting station 2 and destination station
                        if ((!nrfromto.equals("")) && (addroute == true)) {
                            Integer igosstn = Integer.parseInt(nrfromto);
                            Integer igodstn = Integer.parseInt(nrto);
                            Integer iconstn1 = Integer.parseInt(midline2nrto);
                            if (((igosstn > igodstn) && (igosstn < iconstn1)) || ((igosstn > iconstn1) && (igosstn < igodstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: " + tlinnam + constn2name + Global.dname + midline2nrto + nrto + tline);
                            }
                        }
                        // Do not add this route if the source station lies on the midline between the two connecting stations
                        if ((!depstationnr.equals("")) && (addroute == true)) {
                            Integer igosstn = Integer.parseInt(midline1nr);
                            Integer igodstn = Integer.parseInt(depstationnr);
                            Integer iconstn1 = Integer.parseInt(midline2nrfrom);
                            if (((igodstn > igosstn) && (igodstn < iconstn1)) || ((igodstn > iconstn1) && (igodstn < igosstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: S " + shortname1 + constn1name + constn2name + midline1nr + midline2nrfrom + midline);
                            }
                        }
                        // Do not add this route if the destination station lies on the midline between the two connecting stations
                        if ((!tostationnr.equals("")) && (addroute == true)) {
                            Integer igosstn = Integer.parseInt(midline1nr);
                            Integer igodstn = Integer.parseInt(tostationnr);
                            Integer iconstn1 = Integer.parseInt(midline2nrfrom);
                            if (((igodstn > igosstn) && (igodstn < iconstn1)) || ((igodstn > iconstn1) && (igodstn < igosstn))) {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Skip: D " + shortname1 + constn1name + constn2name + midline1nr + midline2nrfrom + midline);
                            }
                        }
                        // Check and do not add this route to result array if there are same stop numbers found for Source Station or Destination Station or connecting stations
                        if ((nrfrom.equals(fconstnnr)) || (midline1nr.equals(midline2nrfrom)) || (midline2nrto.equals(nrto)))
                            addroute = false;
                        // Check duplicate
                        // First Character of FROM line, first connecting station, first Character of Midline, second connecting station, first Character of TO line
                        if (addroute == true) {
                            // Key example: lines A, C and E with connections 101 and 205 give
                            // "A101C205E". As with one-change keys, only the first letter of each
                            // line is used.
                            if (!dupCheck.contains(fline.substring(0, 1) + fconstn + midline.substring(0, 1) + tconstn + tline.substring(0, 1)))
                                dupCheck.add(fline.substring(0, 1) + fconstn + midline.substring(0, 1) + tconstn + tline.substring(0, 1));
                            else {
                                addroute = false;
                                if (Global.log == 1)
                                    Log.i(getClass().getSimpleName(), "Duplicate InDirect Route: " + fline + fconstn + midline + tconstn + tline);
                            }
                        }
                        if (addroute == true) {
                            // add route to routes table
                            // increase counter
                            counter = counter + 1;
                            changes = 0;
                            stops = 0;
                            // Retrieve customised station name, if exists, for starting and ending station
                            sname = Global.sname;
                            dname = Global.dname;
                            // Looping in Via array and identifying the Variation names for stop number used for this route for Source/Dest station and TO and FROM Line, replace if exists
                            int found = 0;
                            int vialistsize = Global.vialist.size();
                            for (int i = 0; i < vialistsize; ++i) {
                                HashMap<String, String> temp = Global.vialist.get(i);
                                if ((temp.get("stn").equals(Global.sstn)) && (temp.get("line").equals(fline))) {
                                    sname = temp.get("vianame");
                                    found = found + 1;
                                }
                                if ((temp.get("stn").equals(Global.dstn)) && (temp.get("line").equals(tline))) {
                                    dname = temp.get("vianame");
                                    found = found + 1;
                                }
                                if (found == 2)
                                    break;
                            }
                            // Add to Routes-via-details record , from Source Station, with line that is for the first line of first interchange on the route
                            updateRouteListDet(Integer.toString(counter), flinnam, sname, constn1name, nrfrom, fconstnnr, fline);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "InDir " + Integer.toString(counter) + "', '" + flinnam + "', '" + sname + "', '" + constn1name + "', '" + nrfrom + "', '" + fconstnnr + "', '" + fline);
                            // Add to Routes-via-details record, for first connecting station, until the location of the second connecting station
                            changes = changes + 1;
                            // Looping in Via array and identifying the Variation name for stop number used for this route for first connection  station and midline, replace if exists
                            for (int i = 0; i < vialistsize; ++i) {
                                HashMap<String, String> temp = Global.vialist.get(i);
                                if ((temp.get("stn").equals(fconstn)) && (temp.get("line").equals(midline))) {
                                    constn1name = temp.get("vianame");
                                    break;
                                }
                            }
                            updateRouteListDet(Integer.toString(counter), shortname1, constn1name, constn2name, midline1nr, midline2nrfrom, midline);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "InDir " + Integer.toString(counter) + "', '" + shortname1 + "', '" + constn1name + "', '" + constn2name + "', '" + midline1nr + "', '" + midline2nrfrom + "', '" + midline);
                            // Add to Routes-via-details record, for second interchanging station
                            changes = changes + 1;
                            // Looping in Via array and identifying the Variation name for stop number used for this route for second connection  station and TO Line, replace if exists
                            for (int i = 0; i < vialistsize; ++i) {
                                HashMap<String, String> temp = Global.vialist.get(i);
                                if ((temp.get("stn").equals(tconstn)) && (temp.get("line").equals(tline))) {
                                    constn2name = temp.get("vianame");
                                    break;
                                }
                            }
                            updateRouteListDet(Integer.toString(counter), tlinnam, constn2name, dname, midline2nrto, nrto, tline);
                            if (Global.log == 1)
                                Log.i(getClass().getSimpleName(), "InDir " + Integer.toString(counter) + "', '" + tlinnam + "', '" + constn2name + "', '" + dname + "', '" + midline2nrto + "', '" + nrto + "', '" + tline);
                            // Add to routes table an entry
                            Integer stopst = Integer.parseInt(nrfrom);
                            Integer stopof = Integer.parseInt(fconstnnr);
                            stops = Math.abs(stopst - stopof);
                            stopst = Integer.parseInt(midline1nr);
                            stopof = Integer.parseInt(midline2nrfrom);
                            stops = stops + Math.abs(stopst - stopof);
                            stopst = Integer.parseInt(midline2nrto);
                            stopof = Integer.parseInt(nrto);
                            stops = stops + Math.abs(stopst - stopof);
                            updateRouteListHeader(Integer.toString(counter), changes, stops);
                        }
                    }
                }
                cursor.close();
            }
        }
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "End Indirect Route class");
    }

    // subroutine to update routes-via table (details)
    private void updateRouteListDet(String counter, String linnam, String sname, String dname, String innr, String outnr, String line) {
        // Writes one leg of a route. The value order must match the column order set in
        // createEmptyRoutetables: counter, linnam, sname, dname, sstnr, dstnr, line.
        DB.execSQL("INSERT INTO routelistdet VALUES (?, ?, ?, ?, ?, ?, ? )", new Object[] { counter, linnam, sname, dname, innr, outnr, line });
        // Prepends, so legs written for A and then E leave routeLines as "E,A,". It stays that way
        // until updateRouteListHeader stores and clears it.
        routeLines = line + "," + routeLines;
        // Global.routesLines collects each distinct line used by any route of the current search.
        if (!Global.routesLines.contains(line))
            Global.routesLines.add(line);
    }

    // subroutine update Routes table (header, total info)
    private void updateRouteListHeader(String counter, int changes, int stops) {
        // All four values are stored as quoted text, which is why readers cast changes and stops
        // to INTEGER to sort them numerically.
        String sql = "INSERT INTO routelist VALUES ('" + counter + "', '" + changes + "', '" + stops + "', '" + routeLines + "' )";
        DB.execSQL(sql);
        // Clearing here starts the next route's line list empty.
        routeLines = "";
    }

    // This procedure is called from searchRoutes: direct route method check if 2 stations are on the same route (line)
    private void directRoute() {
        // Adds the single route along dirline between the two stations, after the same day/night
        // check as the indirect search.
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "Start Direct Route class");
        // Check any service time related restriction
        String servicesencountered1 = Global.sstn + "-" + dirline;
        String servicesencountered2 = Global.dstn + "-" + dirline;
        if (Global.servicetime.equals("day"))
            if ((Global.nightonlyService.contains(servicesencountered1)) || (Global.nightonlyService.contains(servicesencountered2))) {
                return;
            }
        if (Global.servicetime.equals("night"))
            if ((Global.dayonlyService.contains(servicesencountered1)) || (Global.dayonlyService.contains(servicesencountered2))) {
                return;
            }
        // Check duplicate
        // there is always only 1 Direct route, so it is enough to take only dir line number
        if (!dupCheck.contains(dirline.substring(0, 1)))
            dupCheck.add(dirline.substring(0, 1));
        else {
            // Only the first letter forms the key, so a second shared line with the same first
            // letter ends here.
            if (Global.log == 1)
                Log.i(getClass().getSimpleName(), "Duplicate Direct Route: " + dirline);
            return;
        }
        // Find off stop numbers for Source and Destination stations
        String selectquery = "SELECT * FROM stations where stn = '" + Global.sstn + "'";
        Cursor cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sstnr = cursor.getString(cursor.getColumnIndex(dirline));
            }
            cursor.close();
        }
        selectquery = "SELECT * FROM stations where stn = '" + Global.dstn + "'";
        cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dstnr = cursor.getString(cursor.getColumnIndex(dirline));
            }
            cursor.close();
        }
        // add always only 1 line to result: direct
        counter = counter + 1;
        // Lines table: retrieve Line name
        selectquery = "SELECT name, shortname FROM lines where line = '" + dirline + "'";
        cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dirlinnam = cursor.getString(cursor.getColumnIndex("shortname"));
            }
            cursor.close();
        }
        // Retrieve customised station name, if exists, for starting and ending station
        sname = Global.sname;
        dname = Global.dname;
        // Looping in Via array and identifying the Variation name for stop number used for this route for Source and Destination Station for the entered line
        int found = 0;
        int vialistsize = Global.vialist.size();
        for (int i = 0; i < vialistsize; ++i) {
            HashMap<String, String> temp = Global.vialist.get(i);
            if ((temp.get("stn").equals(Global.sstn)) && (temp.get("line").equals(dirline))) {
                sname = temp.get("vianame");
                found = found + 1;
            }
            if ((temp.get("stn").equals(Global.dstn)) && (temp.get("line").equals(dirline))) {
                dname = temp.get("vianame");
                found = found + 1;
            }
            if (found == 2)
                break;
        }
        updateRouteListDet(Integer.toString(counter), dirlinnam, sname, dname, sstnr, dstnr, dirline);
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "Dir " + Integer.toString(counter) + "', '" + dirlinnam + "', '" + sname + "', '" + dname + "', '" + sstnr + "', '" + dstnr + "', '" + dirline + "' )");
        // Add to routes table one entry
        changes = 0;
        stops = 0;
        // Example: stops 12 and 5 on the line give 7, whatever the direction of travel. Both
        // values must be integer strings.
        Integer stopst = Integer.parseInt(sstnr);
        Integer stopof = Integer.parseInt(dstnr);
        stops = Math.abs(stopst - stopof);
        updateRouteListHeader(Integer.toString(counter), changes, stops);
        if (Global.log == 1)
            Log.i(getClass().getSimpleName(), "End Direct Route class");
    }

    //This function retrieves details of a line and prepare data for ListView display
    public void lineDetails() {
        // ListView works on Hash dynamic array, so we have one big array (stnlineslist) that include all records from many Hash arrays (linemap)
        Global.linemap = new HashMap<String, String>();
        // Main activity, so add line details as first record on the ListView
        if ((Global.lineDetailsCallingActivity.equals("Main")) || (Global.lineDetailsCallingActivity.equals("RouteList"))) {
            // Global.lineDetailsCallingActivity picks the mode. Main and RouteList list one line's
            // stations under a header row; MainSpinnerTouch and the empty value rebuild the
            // station picker. Rows are appended to Global.stnlineslist, which is not cleared here.
            // The inner joins return no row when a branch end station is missing, leaving the
            // header names empty.
            String selectquery = "SELECT a.line AS 'line', a.name AS 'linename', a.shortname AS 'lineshortname', a.branfrom AS 'branfrom', b.name AS 'branfromname', a.branto AS 'branto', c.name AS 'brantoname', a.include AS 'include' FROM lines AS a INNER JOIN stations AS b ON b.stn = a.branfrom INNER JOIN stations AS c ON c.stn = a.branto  where a.line = '"+ Global.line + "'";
            String linenam = "";
            String lineshortname = "";
            String branfromname = "";
            String branchname = "";
            Cursor cursor = DB.rawQuery(selectquery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    linenam = cursor.getString(cursor.getColumnIndex("linename"));
                    lineshortname = cursor.getString(cursor.getColumnIndex("lineshortname"));
                    branfromname = cursor.getString(cursor.getColumnIndex("branfromname"));
                    branchname = cursor.getString(cursor.getColumnIndex("brantoname"));
                }
                cursor.close();
            }
            // An empty ascdesc counts as ascending, so the header reads from branfrom to branto.
            if ((Global.ascdesc.equals("ASC")) || (Global.ascdesc.equals("")))
                branchname = branfromname + " -> " + branchname;
            else
                branchname = branchname + " -> " + branfromname;
            Global.linenam = lineshortname + " - " + linenam;
            Global.linemap.put("name", branchname);
            Global.linemap.put("lat", "");
            Global.linemap.put("lon", "");
            Global.stnlineslist.add(Global.linemap);
        }
        // Load all via values (special stations)
        // Load from DB only the first time, while the list is still empty
        if ((Global.vialist == null) || (Global.vialist.size() <=0)) {
            Global.vialist = new ArrayList<HashMap<String,String>>();
            String selectquery = "SELECT a.stn, a.line, a.viastn, b.name AS 'vianame' FROM viastn AS a JOIN stations AS b ON b.stn = a.viastn";
            Cursor cursor = DB.rawQuery(selectquery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("stn", cursor.getString(cursor.getColumnIndex("stn")));
                    temp.put("line", cursor.getString(cursor.getColumnIndex("line")));
                    temp.put("viastn", cursor.getString(cursor.getColumnIndex("viastn")));
                    temp.put("vianame", cursor.getString(cursor.getColumnIndex("vianame")));
                    Global.vialist.add(temp);
                }
                cursor.close();
            }
        }
        // Read all Stations
        String selectChari = "";
        // not caller from spinner touch etc
        if (Global.lineDetailsCallingActivity.equals("Main"))
            selectChari = "SELECT * FROM stations where \"" + Global.line + "\" <> ''  ORDER BY CAST(\"" + Global.line + "\" AS INTEGER) ";
        else if (Global.lineDetailsCallingActivity.equals("RouteList"))
            selectChari = "SELECT * FROM stations WHERE CAST(\"" + Global.line + "\" AS INTEGER) >= " + Global.stnrf + " AND CAST(\"" + Global.line + "\" AS INTEGER) <= " + Global.stnrt + " ORDER BY CAST(\"" + Global.line + "\" AS INTEGER) " + Global.ascdesc;
        else
            selectChari = "SELECT * FROM stations ";
        // If called from spinner touched or at start-up
        if ((Global.lineDetailsCallingActivity.equals("MainSpinnerTouch") || (Global.lineDetailsCallingActivity.equals(""))))
        {
            // Picker modes override the query. The station list is rebuilt from scratch with the
            // "select" entry first, followed by live stations numbered below 1000 in name order.
            Global.stations.clear();
            Global.stations.add("select");
            selectChari = "SELECT * FROM stations  WHERE CAST (stn AS INTEGER) < 1000 AND live = 'Y' order by name";
        }
        // Global.stnlineslist: dynamic Hash ListView, containing all posotional info as well
        Cursor cursor = DB.rawQuery(selectChari, null);
        // Start reading rows begin
        if (cursor != null) {
            rowsstation: while (cursor.moveToNext()) {
                // Read a Station as a Hash Map (linemap) begin
                 Global.linemap = new HashMap<String, String>();
                String stnname = cursor.getString(cursor.getColumnIndex("name"));
                // Skip station if already added from via (link between two main, basic, stations)
                String stncode1 = cursor.getString(cursor.getColumnIndex("stn"));
                // Check if Via station (special station)
                if ((Global.lineDetailsCallingActivity.equals("Main")) || (Global.lineDetailsCallingActivity.equals("RouteList"))) {
                    String viastn = "";
                    Integer vias = Global.vialist.size();
                   for (Integer i = 0; i < vias; i++) {
                        HashMap<String, String> temp = Global.vialist.get(i);
                        String stncode2 = temp.get("stn");
                        String linecode2 = temp.get("line");
                        if ((stncode2.equals(stncode1)) && (linecode2.equals(Global.line))) {
                            viastn = "Y";
                            break;
                        }
                    }
                    if (viastn.equals("Y"))
                        continue rowsstation;
                }
                // Fill HASHMAP to display station
                Global.linemap.put("stn", stncode1);
                Global.linemap.put("name", stnname);
                // Read Station live and fiag availability
                int linesallsize = Global.linesAll.size();
                List<String>lines = new ArrayList<String>();
                String avail_flag = "";
                // Looping in all lines, to collect the lines serving this station
                // Also flag the station as available if at least one of its lines is not excluded
                for (int i = 0; i < linesallsize; i ++) {
                    String linestr = Global.linesAll.get(i);
                    if (!cursor.getString(cursor.getColumnIndex(linestr)).equals("")) {
                        // Only the first letter is kept, so lines sharing a letter light the same
                        // badge.
                        lines.add(linestr.substring(0, 1));
                        if (!Global.linesExcluded.contains(linestr)) {
                            avail_flag = "Y";
                        }
                    }
                }
                // Each badge key holds the padded short name, or an empty value when no line with
                // that letter serves the station. The Y badge uses single spaces.
                if (lines.contains("I"))
                    Global.linemap.put("I", "  " + Global.shortnameMap.get("I") + "  ");
                else
                    Global.linemap.put("I", "");
                if (lines.contains("K"))
                    Global.linemap.put("K", "  " + Global.shortnameMap.get("K") + "  ");
                else
                    Global.linemap.put("K", "");
                if (lines.contains("P"))
                    Global.linemap.put("P", "  " + Global.shortnameMap.get("P") + "  ");
                else
                    Global.linemap.put("P", "");
                if (lines.contains("T"))
                    Global.linemap.put("T", "  " + Global.shortnameMap.get("T") + "  ");
                else
                    Global.linemap.put("T", "");
                if (lines.contains("U"))
                    Global.linemap.put("U", "  " + Global.shortnameMap.get("U") + "  ");
                else
                    Global.linemap.put("U", "");
                if (lines.contains("V"))
                    Global.linemap.put("V", "  " + Global.shortnameMap.get("V") + "  ");
                else
                    Global.linemap.put("V", "");
                if (lines.contains("W"))
                    Global.linemap.put("W", "  " + Global.shortnameMap.get("W") + "  ");
                else
                    Global.linemap.put("W", "");
                if (lines.contains("A"))
                    Global.linemap.put("A", "  " + Global.shortnameMap.get("A") + "  ");
                else
                    Global.linemap.put("A", "");
                if (lines.contains("C"))
                    Global.linemap.put("C", "  " + Global.shortnameMap.get("C") + "  ");
                else
                    Global.linemap.put("C", "");
                if (lines.contains("E"))
                    Global.linemap.put("E", "  " + Global.shortnameMap.get("E") + "  ");
                else
                    Global.linemap.put("E", "");
                if (lines.contains("B"))
                    Global.linemap.put("B", "  " + Global.shortnameMap.get("B") + "  ");
                else
                    Global.linemap.put("B", "");
                if (lines.contains("D"))
                    Global.linemap.put("D", "  " + Global.shortnameMap.get("D") + "  ");
                else
                    Global.linemap.put("D", "");
                if (lines.contains("F"))
                    Global.linemap.put("F", "  " + Global.shortnameMap.get("F") + "  ");
                else
                    Global.linemap.put("F", "");
                if (lines.contains("M"))
                    Global.linemap.put("M", "  " + Global.shortnameMap.get("M") + "  ");
                else
                    Global.linemap.put("M", "");
                if (lines.contains("G"))
                    Global.linemap.put("G", "  " + Global.shortnameMap.get("G") + "  ");
                else
                    Global.linemap.put("G", "");
                if (lines.contains("J"))
                    Global.linemap.put("J", "  " + Global.shortnameMap.get("J") + "  ");
                else
                    Global.linemap.put("J", "");
                if (lines.contains("Z"))
                    Global.linemap.put("Z", "  " + Global.shortnameMap.get("Z") + "  ");
                else
                    Global.linemap.put("Z", "");
                if (lines.contains("L"))
                    Global.linemap.put("L", "  " + Global.shortnameMap.get("L") + "  ");
                else
                    Global.linemap.put("L", "");
                if (lines.contains("N"))
                    Global.linemap.put("N", "  " + Global.shortnameMap.get("N") + "  ");
                else
                    Global.linemap.put("N", "");
                if (lines.contains("X"))
                    Global.linemap.put("X", "  " + Global.shortnameMap.get("X") + "  ");
                else
                    Global.linemap.put("X", "");
                if (lines.contains("Q"))
                    Global.linemap.put("Q", "  " + Global.shortnameMap.get("Q") + "  ");
                else
                    Global.linemap.put("Q", "");
                if (lines.contains("R"))
                    Global.linemap.put("R", "  " + Global.shortnameMap.get("R") + "  ");
                else
                    Global.linemap.put("R", "");
                if (lines.contains("S"))
                    Global.linemap.put("S", "  " + Global.shortnameMap.get("S") + "  ");
                else
                    Global.linemap.put("S", "");
                if (lines.contains("H"))
                    Global.linemap.put("H", "  " + Global.shortnameMap.get("H") + "  ");
                else
                    Global.linemap.put("H", "");
                if (lines.contains("O"))
                    Global.linemap.put("O", "  " + Global.shortnameMap.get("O") + "  ");
                else
                    Global.linemap.put("O", "");
                if (lines.contains("Y"))
                    Global.linemap.put("Y", " " + Global.shortnameMap.get("Y") + " ");
                else
                    Global.linemap.put("Y", "");
                Global.linemap.put("lat", cursor.getString(cursor.getColumnIndex("latitude")));
                Global.linemap.put("lon", cursor.getString(cursor.getColumnIndex("longitude")));
                Global.linemap.put("xcoord", cursor.getString(cursor.getColumnIndex("xcoord")));
                Global.linemap.put("ycoord", cursor.getString(cursor.getColumnIndex("ycoord")));
                Global.linemap.put("live", cursor.getString(cursor.getColumnIndex("live")));
                // Check any service time related restriction
                String servicesencountered1 = stncode1 + "-" + Global.line;
                String crossdisplay = "";
                // The crossed-out marker is set only in line views, and only for a stop that runs
                // at the other service time only.
                if ((Global.lineDetailsCallingActivity.equals("Main")) || (Global.lineDetailsCallingActivity.equals("RouteList"))) {
                    if (Global.servicetime.equals("day")) {
                        if (Global.nightonlyService.contains(servicesencountered1))
                            crossdisplay = "X";
                    }
                    if (Global.servicetime.equals("night")) {
                        if (Global.dayonlyService.contains(servicesencountered1))
                            crossdisplay = "X";
                    }
                }
                Global.linemap.put("crossout", crossdisplay);
                // filling ListView with station and line information
                // For main screen, you need all stations from a line, no matter wheter it is available station or not
                if ((Global.lineDetailsCallingActivity.equals("RouteList")) || (Global.lineDetailsCallingActivity.equals("Main")))
                    Global.stnlineslist.add(Global.linemap);
                // For Spinner touch or start-up, get available stations only
                if (((Global.lineDetailsCallingActivity.equals("MainSpinnerTouch")) || (Global.lineDetailsCallingActivity.equals(""))))
                    if (avail_flag.equals("Y")) {
                        Global.stnlineslist.add(Global.linemap);
                        Global.stations.add(stnname);
                    }
            }
            // A trailing row with an empty name and empty coordinates follows the stations.
            Global.linemap = new HashMap<String, String>();
            Global.linemap.put("name", "");
            Global.linemap.put("lat", "");
            Global.linemap.put("lon", "");
            Global.stnlineslist.add(Global.linemap);
            cursor.close();
        }
    }

    // This subroutine attempts to find a station among the available stations on all stop with the lowest difference in lat and lon value
    public void searchStationNearby() {
        // Create TEMP Table
        String sql = "CREATE TEMPORARY TABLE nearstation (name,diffsum)";
        // nearstation must not exist yet on this connection, because the CREATE has no IF NOT
        // EXISTS.
        DB.execSQL(sql);
        String selectChari = "SELECT stn, name, latitude, longitude FROM stations WHERE CAST (stn AS INTEGER) < 1000 AND live = 'Y'";
        double diffsum = 0;
        Cursor cursor = DB.rawQuery(selectChari, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String stnname = cursor.getString(cursor.getColumnIndex("name"));
                    // Write all available Stations, with coordinate differncte projected to full sum for quick search for most minimal sum
                    if (Global.stations.contains(stnname)) {
                        // The distance is the sum of absolute degree differences, not metres. For
                        // example, 0.01 in latitude and 0.02 in longitude give 0.03.
                        diffsum = Math.abs(cursor.getDouble(cursor.getColumnIndex("latitude")) - Global.lastKnownLat) + Math.abs(cursor.getDouble(cursor.getColumnIndex("longitude")) - Global.lastKnownLon);
                        sql = "INSERT into nearstation(name,diffsum) VALUES(?,?)";
                        // diffsum is stored as a number so that ORDER BY sorts numerically
                        DB.execSQL(sql, new Object[] { stnname, diffsum });
                    }

                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        // select coordinate with lest variation
        String selectquery = "SELECT * FROM nearstation ORDER by diffsum";
        cursor = DB.rawQuery(selectquery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // If no candidate was inserted, Global.nearbystation keeps its earlier value.
                Global.nearbystation = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
    }

    // Create the two route tables as TEMP tables
    public void createEmptyRoutetables() {
        // TEMP tables exist only on this connection and disappear when it closes. This must
        // therefore run on the open DB before searchRoutes, and only once per open connection,
        // since the CREATE has no IF NOT EXISTS. Columns are untyped, so each value keeps the type
        // it was inserted with.
        String sql = "CREATE TEMPORARY TABLE routelist (counter, changes, stops, routeLines)";
        DB.execSQL(sql);
        sql = "CREATE TEMPORARY TABLE routelistdet (counter, linnam, sname, dname, sstnr, dstnr, line)";
        DB.execSQL(sql);
    }

    // Store dynamic user based parameters in variable and write to db to restore when application is restarted
    public void saveUserSettings() {
        // Each setting has a fixed _id. INSERT OR REPLACE overwrites the row with that key, so
        // repeated saves keep one row per setting.
        String sql = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, value)";
        DB.execSQL(sql);
        sql = "INSERT OR REPLACE INTO userparams VALUES (10,'" + Global.toggleVibration + "')";
        DB.execSQL(sql);
        sql = "INSERT OR REPLACE INTO userparams VALUES (11,'" + Global.toggleToast + "')";
        DB.execSQL(sql);
        sql = "INSERT OR REPLACE INTO userparams VALUES (13,'" + Global.tooltip + "')";
        DB.execSQL(sql);
        sql = "INSERT OR REPLACE INTO userparams VALUES (14,'" + Global.toggleEnhStationSearch + "')";
        DB.execSQL(sql);
    }

    // Read User Settings from DB and put values into vatiables
    public void getUserSettings() {
        // The table is also created here so that a first run, before any save, reads an empty
        // table instead of failing.
        String sql = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, value)";
        DB.execSQL(sql);
        Cursor cursor = DB.rawQuery("SELECT * FROM userparams", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("_id")) == 10)
                        Global.toggleVibration = cursor.getString(cursor.getColumnIndex("value"));
                    if (cursor.getInt(cursor.getColumnIndex("_id")) == 11)
                        Global.toggleToast = cursor.getString(cursor.getColumnIndex("value"));
                    if (cursor.getInt(cursor.getColumnIndex("_id")) == 13) {
                        String tooltip = cursor.getString(cursor.getColumnIndex("value"));
                        // An empty or missing tooltip value leaves Global.tooltip unchanged; any
                        // other value must parse as an integer. Settings without a row keep their
                        // current values.
                        if ((tooltip != null) && (!tooltip.equals("")))
                            Global.tooltip = Integer.parseInt(tooltip);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("_id")) == 14)
                        Global.toggleEnhStationSearch = cursor.getString(cursor.getColumnIndex("value"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    // Fetch all lines, one entry per line letter
    public ArrayList<HashMap<String, String>> fetchLines(){
        ArrayList<HashMap<String, String>> lineList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        List<String> letters = new ArrayList<String>();

        Cursor cursor = DB.rawQuery("SELECT * from lines", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String line = cursor.getString(cursor.getColumnIndex("line"));
                String shortname = cursor.getString(cursor.getColumnIndex("shortname"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Lines are grouped by first letter, and the first row read for a letter supplies
                // its short name and full name.
                String lin = line.substring(0, 1);
                // Dont load more entries with the same line value
                if (!letters.contains(lin)) {
                    map = new HashMap<String, String>();
                    // Locale.UK keeps the upper-casing independent of the device language.
                    map.put("lincode", lin.toUpperCase(Locale.UK));
                    map.put("shortname", shortname);
                    map.put("line", lin);
                    map.put("linename", name);
                    lineList.add(map);
                    letters.add(lin);
                }
            }
            cursor.close();
        }
        return lineList;
    }

    // Fetch all lines for displaying line details (the query transforms the station number value to name, so station names need not be fetched separately)
    public void fetchLineInclusion() {
        ArrayList<HashMap<String, String>> linesInclude = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> mapLine = new HashMap<String, String>();
        // Select lines
        String select_allLines = "SELECT a.line AS 'line', a.name AS 'linename', a.shortname AS 'lineshortname', a.branfrom AS 'branfrom', b.name AS 'branfromname', a.branto AS 'branto', c.name AS 'brantoname', a.include AS 'include' FROM lines AS a INNER JOIN stations AS b ON b.stn = a.branfrom INNER JOIN stations AS c ON c.stn = a.branto ";
        // The inner joins drop any line whose branfrom or branto has no station row.
        Cursor cursor = DB.rawQuery(select_allLines, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String line = cursor.getString(cursor.getColumnIndex("line"));
                String linename = cursor.getString(cursor.getColumnIndex("linename"));
                String branfromname = cursor.getString(cursor.getColumnIndex("branfromname"));
                String brantoname = cursor.getString(cursor.getColumnIndex("brantoname"));
                String include = cursor.getString(cursor.getColumnIndex("include"));
                String shortname = cursor.getString(cursor.getColumnIndex("lineshortname"));
                String branch = linename + " (" + branfromname + " -> " + brantoname + ")";
                String nameVal = shortname + " - " + linename;
                mapLine = new HashMap<String, String>();
                mapLine.put("shortname", shortname);
                mapLine.put("line", line);
                mapLine.put("branch", branch);
                mapLine.put("include", include);
                mapLine.put("changed", "");
                mapLine.put("linename", nameVal);
                linesInclude.add(mapLine);
                Global.linesAll.add(line);
                // shortnameMap is keyed by first letter, so a later line sharing that letter
                // overwrites the short name.
                Global.shortnameMap.put(line.substring(0,1), shortname);
                // Add line to linesexcluded or remove it, depending on its include setting
                if ((include.equals("OFF")) && (!Global.linesExcluded.contains(line)))
                    Global.linesExcluded.add(line);
                if ((include.equals("ON")) && (Global.linesExcluded.contains(line)))
                    Global.linesExcluded.remove(line);
            }
            cursor.close();
        }
        Global.lineinclusion = linesInclude;
    }

    // Write changed Lines Inclusion values back to the lines table
    public void updateLineInclusion() {
        if ((Global.lineinclusion != null) && (Global.lineinclusion.size() > 0)) {
            int lineinclusionsize = Global.lineinclusion.size();
            for (int i = 0; i < lineinclusionsize; i ++) {
                HashMap<String, String> temp = Global.lineinclusion.get(i);
                // Only entries flagged "Y" are written. The flag is then cleared on the list's own
                // map, so the next call does not write them again.
                if (temp.get("changed").equals("Y")) {
                    String line = temp.get("line");
                    String include = temp.get("include");
                    String updateQuery = "UPDATE lines SET include = '" + include + "' WHERE line = '" + line + "'";
                    DB.execSQL(updateQuery);
                    temp.put("changed", "");
                }
            }
        }
    }

    // Load station/line services that are available only at day or only at night
    public void fetchdayNightOnlyServices() {
        String select_all = "SELECT * FROM daynight";
        Cursor cursor = DB.rawQuery(select_all, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String stnl = cursor.getString(cursor.getColumnIndex("stn"));
                String linel = cursor.getString(cursor.getColumnIndex("line"));
                String linec = stnl + "-" + linel;
                String onlyat = cursor.getString(cursor.getColumnIndex("onlyat"));
                // Any onlyat value other than "day" is treated as night-only. The keys use the
                // same station-line form the route search builds.
                if (onlyat.equals("day"))
                    Global.dayonlyService.add(linec);
                else
                    Global.nightonlyService.add(linec);
            }
            cursor.close();
        }
    }

}
