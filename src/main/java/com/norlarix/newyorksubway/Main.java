/*
 * Drives the journey-search screen of a subway planner: the user picks a source and a destination
 * station from two spinners, by typing, through a separate line-details screen, or from the
 * station nearest the last network location, and then starts a route search or opens the stops of
 * one line. Most state lives in Global fields, so each database step sets those fields first and
 * sits between openDataBase and close. Selections, the search counter and settings are restored in
 * onCreate, onStart and onResume and written back in onPause. Badges under each spinner show the
 * lines that serve the chosen station.
 */
package com.norlarix.newyorksubway;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity whose lifecycle methods keep the shared Global state, the stored preferences and the
 * screen in step. Its public methods that take a single View have the signature Android uses for
 * click handlers.
 */
public class Main extends AppCompatActivity {

    /**
     * Name of the installing package as the package manager reports it. It is set in onStart, with
     * "not found" as the fallback, and again in sunsetNotice, with "" as the fallback, so the
     * contains() checks in the menu never see null. Those checks decide which store link leads.
     */
    String installSource;
    NetworkInfo ni;
    /**
     * Created with this activity as its context. Each use below opens it, makes one or more calls
     * whose inputs and outputs pass through Global fields, and then closes it again.
     */
    DBOps db = new DBOps(this);
    /**
     * Both adapters wrap the same Global.stations list with the same item layout. A position found
     * in spinneradapter is therefore valid for either spinner, and also for a name picked from the
     * autocomplete field.
     */
    ArrayAdapter<String> spinneradapter, autocompadapter;
    InputMethodManager imm;
    ProgressBar pb;
    AutoCompleteTextView typeSearch;
    /**
     * typeSour and typeDest hold "X" for the side the typed search is filling and "" for the other
     * side. mapS holds the geo: URI that the long-press handlers build for stationMap.
     */
    String typeSour = "", typeDest = "", mapS = "";
    Spinner sourspinner, destspinner;
    Vibrator Vib;
    ImageButton sourceButton;
    ImageButton destinationButton;
    /**
     * One badge view per line letter for the source station, plus szone for its zone. The
     * destination set below mirrors them under the d prefix.
     */
    TextView sourceBadgeI, sourceBadgeK, sourceBadgeR, sourceBadgeO, sourceBadgeQ;
    TextView sourceBadgeA, sourceBadgeC, sourceBadgeE,  szone;
    TextView sourceBadgeP, sourceBadgeT, sourceBadgeU, sourceBadgeV, sourceBadgeH, sourceBadgeX, sourceBadgeY;
    TextView destinationBadgeI, destinationBadgeK, destinationBadgeR, destinationBadgeO, destinationBadgeQ;
    TextView destinationBadgeA, destinationBadgeC, destinationBadgeE, dzone;
    TextView destinationBadgeP, destinationBadgeT, destinationBadgeU, destinationBadgeV, destinationBadgeH, destinationBadgeX, destinationBadgeY;

    TextView destinationBadgeL,sourceBadgeL, destinationBadgeG,destinationBadgeB,destinationBadgeD, destinationBadgeJ,destinationBadgeZ, destinationBadgeN, destinationBadgeW, destinationBadgeS,destinationBadgeF,destinationBadgeM;
    TextView sourceBadgeG, sourceBadgeB, sourceBadgeD, sourceBadgeJ, sourceBadgeZ, sourceBadgeN, sourceBadgeW, sourceBadgeS,sourceBadgeF,sourceBadgeM;

    String manufacturer;
    int androidVers;
    SharedPreferences defaultSettings;
    /**
     * Tooltip overlays. showTooltips reveals at most one of them on each onStart, and
     * dismissTooltips hides all six.
     */
    ImageView destinationButtontt, menutt, filtertt;
    ImageView destinationTypett, sourceButtontt, sourceTypett;
    ConnectivityManager cm;
    LocationManager locationManager;
    /**
     * Last fix read from the network provider. Because it is a field, it still holds the earlier
     * fix when a later read is skipped or throws.
     */
    Location lastKnownLocation;
    LocationListener locLis;
    /**
     * Count of accepted searches since the last successful review request. It is read from
     * preferences in onCreate, onStart and onResume, raised in searchButton, and saved in onPause
     * and inAppReview.
     */
    int searchCounter;

    /**
     * Builds the screen in a fixed order: theme, counter, layout, database setup and reads,
     * adapters, spinner listeners, location permission and listener, buttons, radio defaults, and
     * then the service notice. The database reads come before the adapters, so the adapters wrap
     * Global.stations as those reads leave it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference this screen uses lives in the private file "localPreferences": the
        // theme, the station names, the counter and the first-run flag.
        defaultSettings = this.getSharedPreferences("localPreferences", MODE_PRIVATE);

        // A stored theme of "dark" or "light" forces night mode on or off, and any other non-empty
        // value follows the system. An empty or missing value leaves the current default mode as
        // it is. The mode is set before setContentView, so the layout inflates in the chosen mode.
        String theme = defaultSettings.getString("theme","");
        if(theme != null && !theme.equals(""))
        {
            switch (theme)
            {
                case "dark":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case"light":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                default: AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
        }

        // The in-memory value, 0 on a new instance, is used only when the preference has never
        // been written.
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);

        setContentView(R.layout.main);

        // setColour looks up views from the layout, so it has to run after setContentView.
        setColour();

        Vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // createDataBase runs before openDataBase. A failure in either one is only printed, and
        // the calls after them still run.
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();

        }

        // Runs before the code below reads Global settings such as the sort flags,
        // toggleEnhStationSearch and toggleVibration.
        db.getUserSettings();

        // Line inclusion is fetched only when Global.lineinclusion is null or empty, so a list
        // already held from earlier in the process is reused.
        if (Global.lineinclusion == null || Global.lineinclusion.size() <= 0) {
            db.fetchLineInclusion();
        }

        db.fetchdayNightOnlyServices();

        // The caller tag is cleared before lineDetails runs. Because enhancedStationSearch
        // compares against this tag, the first enhanced search after a new Main clears
        // Global.stnlineslist and loads it again.
        Global.lineDetailsCallingActivity = "";
        db.lineDetails();

        spinneradapter = new ArrayAdapter<>(this,
                R.layout.list_item, Global.stations);

        autocompadapter = new ArrayAdapter<>(this,
                R.layout.list_item, Global.stations);

        // Both spinners use spinneradapter, so a position means the same station on either side.
        // swapButton and the typed search depend on that.
        sourspinner = findViewById(R.id.sourceval);
        destspinner = findViewById(R.id.destinationval);
        typeSearch = findViewById(R.id.typeSearch);

        sourspinner.setAdapter(spinneradapter);

        destspinner.setAdapter(spinneradapter);

        sourceButtontt = findViewById(R.id.sourceButtontt);
        sourceTypett = findViewById(R.id.sourceTypett);
        destinationButtontt = findViewById(R.id.destinationButtontt);
        destinationTypett = findViewById(R.id.destinationTypett);

        menutt = findViewById(R.id.menutt);
        filtertt = findViewById(R.id.filtertt);

        // A stored name fills Global.sname or Global.dname only when that field is empty or still
        // "select". A station already chosen earlier in the process therefore wins over the
        // preference. onStart then moves the spinners to these names.
        if (Global.sname.equals("") || Global.sname.equals("select")) {
            String sname = defaultSettings.getString("sname", "");
            if (sname != null && !sname.equals("")) {
                Global.sname = sname;
            }
        }
        if (Global.dname.equals("") || Global.dname.equals("select")) {
            String dname = defaultSettings.getString("dname", "");
            if (dname != null && !dname.equals("")) {
                Global.dname = dname;
            }
        }

        typeSearch.setAdapter(autocompadapter);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs when a suggestion is picked. The text now in the field is looked up in
        // spinneradapter, and the spinner whose flag is "X" moves to that position, which fires
        // its onItemSelected and refreshes its badges. Afterwards the field is hidden and the
        // keyboard closed.
        typeSearch.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selection = typeSearch.getText().toString();
                int pos = spinneradapter.getPosition(selection);

                // typeSource and typeDestination each set one flag to "X" and clear the other, so
                // one spinner moves at most. Before either has run, both flags are "" and no
                // spinner moves.
                if (typeSour.equals("X")) {
                    sourspinner.setSelection(pos);
                }
                if (typeDest.equals("X")) {
                    destspinner.setSelection(pos);
                }
                typeSearch.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);

            }
        });

        // Closes the database after the last database call of the setup above. The listeners below
        // open it again for each lookup.
        db.close();

        // The letter in each view id, sI to sM and dI to dM, is the letter that the spinner
        // listeners compare with the first character of a line code.
        sourceBadgeI = findViewById(R.id.sI);
        sourceBadgeK = findViewById(R.id.sK);
        sourceBadgeR = findViewById(R.id.sR);
        sourceBadgeO = findViewById(R.id.sO);
        sourceBadgeQ = findViewById(R.id.sQ);
        sourceBadgeA = findViewById(R.id.sA);
        sourceBadgeC = findViewById(R.id.sC);
        sourceBadgeE = findViewById(R.id.sE);

        sourceBadgeP = findViewById(R.id.sP);
        sourceBadgeT = findViewById(R.id.sT);
        sourceBadgeU = findViewById(R.id.sU);
        sourceBadgeV = findViewById(R.id.sV);
        sourceBadgeH = findViewById(R.id.sH);
        sourceBadgeX = findViewById(R.id.sX);
        sourceBadgeY = findViewById(R.id.sY);
        szone = findViewById(R.id.szone);

        sourceBadgeL = findViewById(R.id.sL);
        sourceBadgeG = findViewById(R.id.sG);
        sourceBadgeB = findViewById(R.id.sB);
        sourceBadgeD = findViewById(R.id.sD);
        sourceBadgeJ = findViewById(R.id.sJ);
        sourceBadgeZ = findViewById(R.id.sZ);
        sourceBadgeN = findViewById(R.id.sN);
        sourceBadgeW = findViewById(R.id.sW);
        sourceBadgeS = findViewById(R.id.sS);
        sourceBadgeF = findViewById(R.id.sF);
        sourceBadgeM = findViewById(R.id.sM);

        destinationBadgeI = findViewById(R.id.dI);
        destinationBadgeK = findViewById(R.id.dK);
        destinationBadgeR = findViewById(R.id.dR);
        destinationBadgeO = findViewById(R.id.dO);
        destinationBadgeQ = findViewById(R.id.dQ);
        destinationBadgeA = findViewById(R.id.dA);
        destinationBadgeC = findViewById(R.id.dC);
        destinationBadgeE = findViewById(R.id.dE);

        destinationBadgeP = findViewById(R.id.dP);
        destinationBadgeT = findViewById(R.id.dT);
        destinationBadgeU = findViewById(R.id.dU);
        destinationBadgeV = findViewById(R.id.dV);
        destinationBadgeH = findViewById(R.id.dH);
        destinationBadgeX = findViewById(R.id.dX);
        destinationBadgeY = findViewById(R.id.dY);
        dzone = findViewById(R.id.dzone);

        destinationBadgeL = findViewById(R.id.dL);
        destinationBadgeG = findViewById(R.id.dG);
        destinationBadgeB = findViewById(R.id.dB);
        destinationBadgeD = findViewById(R.id.dD);
        destinationBadgeJ = findViewById(R.id.dJ);
        destinationBadgeZ = findViewById(R.id.dZ);
        destinationBadgeN = findViewById(R.id.dN);
        destinationBadgeW = findViewById(R.id.dW);
        destinationBadgeS = findViewById(R.id.dS);
        destinationBadgeF = findViewById(R.id.dF);
        destinationBadgeM = findViewById(R.id.dM);

        // Every source pick first hides each source badge, the zone label and the typed-search
        // field. Then, unless the item is "select", it records the pick in Global, runs the
        // station lookup and shows one badge for each line code it finds. A spinner also reports
        // its initial selection after layout, so when it shows "select" this handler only clears
        // the screen.
        sourspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int sspinnerpos, long id) {
                sourceBadgeI.setVisibility(View.GONE);
                sourceBadgeK.setVisibility(View.GONE);
                sourceBadgeR.setVisibility(View.GONE);
                sourceBadgeO.setVisibility(View.GONE);
                sourceBadgeQ.setVisibility(View.GONE);
                sourceBadgeA.setVisibility(View.GONE);
                sourceBadgeC.setVisibility(View.GONE);
                sourceBadgeE.setVisibility(View.GONE);

                sourceBadgeP.setVisibility(View.GONE);
                sourceBadgeT.setVisibility(View.GONE);
                sourceBadgeU.setVisibility(View.GONE);
                sourceBadgeV.setVisibility(View.GONE);
                sourceBadgeH.setVisibility(View.GONE);
                sourceBadgeX.setVisibility(View.GONE);
                sourceBadgeY.setVisibility(View.GONE);

                sourceBadgeL.setVisibility(View.GONE);
                sourceBadgeG.setVisibility(View.GONE);
                sourceBadgeB.setVisibility(View.GONE);
                sourceBadgeD.setVisibility(View.GONE);
                sourceBadgeJ.setVisibility(View.GONE);
                sourceBadgeZ.setVisibility(View.GONE);
                sourceBadgeN.setVisibility(View.GONE);
                sourceBadgeW.setVisibility(View.GONE);
                sourceBadgeS.setVisibility(View.GONE);
                sourceBadgeF.setVisibility(View.GONE);
                sourceBadgeM.setVisibility(View.GONE);

                szone.setVisibility(View.GONE);

                typeSearch.setVisibility(View.GONE);
                // The keyboard is closed even when the pick came from the spinner itself, so it
                // does not stay open over the badges.
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);

                String spicked = sourspinner.getSelectedItem().toString();

                // The lookup call takes no arguments. Global.spinner = "S", Global.sname and
                // Global.sspinnerpos are therefore set first, so they are in place when it runs.
                if (!spicked.equals("select")) {
                    Global.spinner = "S";
                    Global.sname = spicked;
                    Global.sspinnerpos = sspinnerpos;

                    try {
                        db.openDataBase();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    db.spinnerStationSelect();

                    db.close();

                    // Global.sline is read after the lookup. A null list skips the badges. Empty
                    // entries are skipped because substring(0, 1) would throw on them. Only the
                    // first character picks the badge: an entry "A2" gives "A", shows sourceBadgeA
                    // and sets its text to Global.shortnameMap.get("A"). A repeated letter shows
                    // the same badge again, and a letter with no badge shows nothing.
                    if (Global.sline != null) {
                        int linesize = Global.sline.size();
                        for (int l = 0; l < linesize; l++) {
                            if (Global.sline.get(l).length() != 0) {
                                String linepicked = Global.sline.get(l).substring(0, 1);

                                if (linepicked.equals("I")) {
                                    sourceBadgeI.setVisibility(View.VISIBLE);
                                    sourceBadgeI.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("K")) {
                                    sourceBadgeK.setVisibility(View.VISIBLE);
                                    sourceBadgeK.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("R")) {
                                    sourceBadgeR.setVisibility(View.VISIBLE);
                                    sourceBadgeR.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("O")) {
                                    sourceBadgeO.setVisibility(View.VISIBLE);
                                    sourceBadgeO.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("Q")) {
                                    sourceBadgeQ.setVisibility(View.VISIBLE);
                                    sourceBadgeQ.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("A")) {
                                    sourceBadgeA.setVisibility(View.VISIBLE);
                                    sourceBadgeA.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("C")) {
                                    sourceBadgeC.setVisibility(View.VISIBLE);
                                    sourceBadgeC.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("E")) {
                                    sourceBadgeE.setVisibility(View.VISIBLE);
                                    sourceBadgeE.setText(Global.shortnameMap.get(linepicked));
                                }


                                if (linepicked.equals("P")) {
                                    sourceBadgeP.setVisibility(View.VISIBLE);
                                    sourceBadgeP.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("T")) {
                                    sourceBadgeT.setVisibility(View.VISIBLE);
                                    sourceBadgeT.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("U")) {
                                    sourceBadgeU.setVisibility(View.VISIBLE);
                                    sourceBadgeU.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("V")) {
                                    sourceBadgeV.setVisibility(View.VISIBLE);
                                    sourceBadgeV.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("H")) {
                                    sourceBadgeH.setVisibility(View.VISIBLE);
                                    sourceBadgeH.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("X")) {
                                    sourceBadgeX.setVisibility(View.VISIBLE);
                                    sourceBadgeX.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("Y")) {
                                    sourceBadgeY.setVisibility(View.VISIBLE);
                                    sourceBadgeY.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("L")) {
                                    sourceBadgeL.setVisibility(View.VISIBLE);
                                    sourceBadgeL.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("G")) {
                                    sourceBadgeG.setVisibility(View.VISIBLE);
                                    sourceBadgeG.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("B")) {
                                    sourceBadgeB.setVisibility(View.VISIBLE);
                                    sourceBadgeB.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("D")) {
                                    sourceBadgeD.setVisibility(View.VISIBLE);
                                    sourceBadgeD.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("J")) {
                                    sourceBadgeJ.setVisibility(View.VISIBLE);
                                    sourceBadgeJ.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("Z")) {
                                    sourceBadgeZ.setVisibility(View.VISIBLE);
                                    sourceBadgeZ.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("N")) {
                                    sourceBadgeN.setVisibility(View.VISIBLE);
                                    sourceBadgeN.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("W")) {
                                    sourceBadgeW.setVisibility(View.VISIBLE);
                                    sourceBadgeW.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("S")) {
                                    sourceBadgeS.setVisibility(View.VISIBLE);
                                    sourceBadgeS.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("F")) {
                                    sourceBadgeF.setVisibility(View.VISIBLE);
                                    sourceBadgeF.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("M")) {
                                    sourceBadgeM.setVisibility(View.VISIBLE);
                                    sourceBadgeM.setText(Global.shortnameMap.get(linepicked));
                                }
                            }
                        }
                    }

                    // The zone label appears only when Global.szone is non-empty; for example, "1"
                    // gives "Zone 1". Otherwise it stays hidden from the reset above.
                    if (!Global.szone.equals("")) {
                        szone.setVisibility(View.VISIBLE);
                        szone.setText("Zone " + Global.szone);
                    }

                    // Picking a real station hides any tooltip still on screen. A pick of "select"
                    // leaves tooltips as they are.
                    dismissTooltips();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Mirror of the source handler for the destination side. It clears the d badges and dzone,
        // records Global.dname and Global.dspinnerpos with Global.spinner = "D", runs the same
        // lookup, and then reads Global.dline and Global.dzone.
        destspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int dspinnerpos, long id) {

                destinationBadgeI.setVisibility(View.GONE);
                destinationBadgeK.setVisibility(View.GONE);
                destinationBadgeR.setVisibility(View.GONE);
                destinationBadgeO.setVisibility(View.GONE);
                destinationBadgeQ.setVisibility(View.GONE);
                destinationBadgeA.setVisibility(View.GONE);
                destinationBadgeC.setVisibility(View.GONE);
                destinationBadgeE.setVisibility(View.GONE);

                destinationBadgeP.setVisibility(View.GONE);
                destinationBadgeT.setVisibility(View.GONE);
                destinationBadgeU.setVisibility(View.GONE);
                destinationBadgeV.setVisibility(View.GONE);
                destinationBadgeH.setVisibility(View.GONE);
                destinationBadgeX.setVisibility(View.GONE);
                destinationBadgeY.setVisibility(View.GONE);

                destinationBadgeL.setVisibility(View.GONE);
                destinationBadgeG.setVisibility(View.GONE);
                destinationBadgeB.setVisibility(View.GONE);
                destinationBadgeD.setVisibility(View.GONE);
                destinationBadgeJ.setVisibility(View.GONE);
                destinationBadgeZ.setVisibility(View.GONE);
                destinationBadgeN.setVisibility(View.GONE);
                destinationBadgeW.setVisibility(View.GONE);
                destinationBadgeS.setVisibility(View.GONE);
                destinationBadgeF.setVisibility(View.GONE);
                destinationBadgeM.setVisibility(View.GONE);

                dzone.setVisibility(View.GONE);

                typeSearch.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);

                String dpicked = destspinner.getSelectedItem().toString();

                if (!dpicked.equals("select")) {
                    Global.spinner = "D";
                    Global.dname = dpicked;
                    Global.dspinnerpos = dspinnerpos;

                    try {
                        db.openDataBase();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    db.spinnerStationSelect();

                    db.close();

                    // Same first-letter rule as for the source. For example, an entry "U1" shows
                    // destinationBadgeU with the text of Global.shortnameMap.get("U").
                    if (Global.dline != null) {
                        int linesize = Global.dline.size();
                        for (int l = 0; l < linesize; l++) {
                            if (Global.dline.get(l).length() != 0) {
                                String linepicked = Global.dline.get(l).substring(0, 1);

                                if (linepicked.equals("I")) {
                                    destinationBadgeI.setVisibility(View.VISIBLE);
                                    destinationBadgeI.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("K")) {
                                    destinationBadgeK.setVisibility(View.VISIBLE);
                                    destinationBadgeK.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("R")) {
                                    destinationBadgeR.setVisibility(View.VISIBLE);
                                    destinationBadgeR.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("O")) {
                                    destinationBadgeO.setVisibility(View.VISIBLE);
                                    destinationBadgeO.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("Q")) {
                                    destinationBadgeQ.setVisibility(View.VISIBLE);
                                    destinationBadgeQ.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("A")) {
                                    destinationBadgeA.setVisibility(View.VISIBLE);
                                    destinationBadgeA.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("C")) {
                                    destinationBadgeC.setVisibility(View.VISIBLE);
                                    destinationBadgeC.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("E")) {
                                    destinationBadgeE.setVisibility(View.VISIBLE);
                                    destinationBadgeE.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("P")) {
                                    destinationBadgeP.setVisibility(View.VISIBLE);
                                    destinationBadgeP.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("T")) {
                                    destinationBadgeT.setVisibility(View.VISIBLE);
                                    destinationBadgeT.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("U")) {
                                    destinationBadgeU.setVisibility(View.VISIBLE);
                                    destinationBadgeU.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("V")) {
                                    destinationBadgeV.setVisibility(View.VISIBLE);
                                    destinationBadgeV.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("H")) {
                                    destinationBadgeH.setVisibility(View.VISIBLE);
                                    destinationBadgeH.setText(Global.shortnameMap.get(linepicked));

                                }
                                if (linepicked.equals("X")) {
                                    destinationBadgeX.setVisibility(View.VISIBLE);
                                    destinationBadgeX.setText(Global.shortnameMap.get(linepicked));

                                }
                                if (linepicked.equals("Y")) {
                                    destinationBadgeY.setVisibility(View.VISIBLE);
                                    destinationBadgeY.setText(Global.shortnameMap.get(linepicked));
                                }

                                if (linepicked.equals("L")) {
                                    destinationBadgeL.setVisibility(View.VISIBLE);
                                    destinationBadgeL.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("G")) {
                                    destinationBadgeG.setVisibility(View.VISIBLE);
                                    destinationBadgeG.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("B")) {
                                    destinationBadgeB.setVisibility(View.VISIBLE);
                                    destinationBadgeB.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("D")) {
                                    destinationBadgeD.setVisibility(View.VISIBLE);
                                    destinationBadgeD.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("J")) {
                                    destinationBadgeJ.setVisibility(View.VISIBLE);
                                    destinationBadgeJ.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("Z")) {
                                    destinationBadgeZ.setVisibility(View.VISIBLE);
                                    destinationBadgeZ.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("N")) {
                                    destinationBadgeN.setVisibility(View.VISIBLE);
                                    destinationBadgeN.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("W")) {
                                    destinationBadgeW.setVisibility(View.VISIBLE);
                                    destinationBadgeW.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("S")) {
                                    destinationBadgeS.setVisibility(View.VISIBLE);
                                    destinationBadgeS.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("F")) {
                                    destinationBadgeF.setVisibility(View.VISIBLE);
                                    destinationBadgeF.setText(Global.shortnameMap.get(linepicked));
                                }
                                if (linepicked.equals("M")) {
                                    destinationBadgeM.setVisibility(View.VISIBLE);
                                    destinationBadgeM.setText(Global.shortnameMap.get(linepicked));
                                }
                            }
                        }
                    }

                    // As on the source side, an empty Global.dzone leaves dzone hidden after the
                    // reset above.
                    if (!Global.dzone.equals("")) {
                        dzone.setVisibility(View.VISIBLE);
                        dzone.setText("Zone " + Global.dzone);
                    }

                    dismissTooltips();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Asks for coarse location, with request code 0, on each onCreate where it is not yet
        // granted. The answer arrives later, so onStart and nearbyStation check the permission
        // again before they touch the location manager.
        if (ContextCompat.checkSelfPermission(Main.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The listener removes itself after its first fix, or when the provider is disabled.
        // Updates therefore last only until one network fix arrives (or onStop), and
        // getLastKnownLocation can then return that fix.
        locLis = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                locationManager.removeUpdates(this);
            }

            @Override
            public void onLocationChanged(Location location) {
                if (Global.log == 1) {
                    Log.i(getClass().getSimpleName(), "Inside onLocation Changed - New loc found");
                }
                locationManager.removeUpdates(this);
            }
        };

        // A tap selects, as the source, the station that the nearby search reports for the last
        // network location.
        sourceButton = findViewById(R.id.sourceButton);
        sourceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nearbySource();
            }
        });

        // A long press builds a geo: URI from the source coordinates; for example, slat "40.7" and
        // slon "-74.0" give "geo:40.7,-74.0". Nothing happens while either coordinate is empty.
        // Returning true consumes the press, so the plain click handler does not also run.
        sourceButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!Global.slat.equals("") && !Global.slon.equals("")) {
                    mapS = "geo:" + Global.slat + "," + Global.slon;
                    stationMap();
                }
                return true;
            }
        });

        destinationButton = findViewById(R.id.destinationButton);
        destinationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nearbyDestination();
            }
        });

        // Same as the source long press, but using Global.dlat and Global.dlon.
        destinationButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!Global.dlat.equals("") && !Global.dlon.equals("")) {
                    mapS = "geo:" + Global.dlat + "," + Global.dlon;
                    stationMap();
                }
                return true;
            }
        });

        // The sort buttons start from the stored flags. Only "Y" checks a button, so when neither
        // flag is "Y", neither button starts checked.
        RadioButton sortByStops = findViewById(R.id.byStops);
        if (Global.sortByStops.equals("Y")) {
            sortByStops.setChecked(true);
        }

        RadioButton sortByChanges = findViewById(R.id.byChanges);
        if (Global.sortByChanges.equals("Y")) {
            sortByChanges.setChecked(true);
        }

        RadioButton dayService = findViewById(R.id.dayservice);
        RadioButton nightService = findViewById(R.id.nightservice);

        // Service time comes from the clock each time the screen is created, not from stored
        // settings. Hours 0 to 6 pick night: at 06:45 the format gives "06", which parses to 6 and
        // picks night, while 07:00 picks day. setChecked does not run onRadioButtonClicked, so
        // Global.servicetime is set here directly, and a long toast names the choice.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentHour = sdf.format(Calendar.getInstance().getTime());
        int h = Integer.parseInt(currentHour);
        if (h >= 0 && h <= 6) {
            nightService.setChecked(true);
            Global.servicetime = "night";
            Toast.makeText(getBaseContext(), String.format(getResources().
                            getString(R.string.servicetimemessage),
                    getResources().getString(R.string.nightservice)),
                    Toast.LENGTH_LONG).show();
        } else {
            dayService.setChecked(true);
            Global.servicetime = "day";
            Toast.makeText(getBaseContext(), String.format(getResources().
                            getString(R.string.servicetimemessage),
                    getResources().getString(R.string.dayservice)),
                    Toast.LENGTH_LONG).show();
        }

        // With enhanced search on ("E"), touching either spinner opens the line-details screen
        // instead of the spinner's dropdown, because the listener returns true for every event.
        // Only ACTION_DOWN starts the search, so one touch opens the screen once, and
        // Global.spinner records which side it is for.
        if (Global.toggleEnhStationSearch.equals("E")) {

            sourspinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Global.spinner = "S";
                        enhancedStationSearch();
                    }
                    return true;
                }
            });

            destspinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Global.spinner = "D";
                        enhancedStationSearch();
                    }
                    return true;
                }
            });
        }
        // The service notice appears here at start unless Global.ignoreSunset is set. It appears
        // again on each search and on each line-details request.
        sunsetNotice();
    }

    /**
     * Opens LineDetails for picking a station and reuses Global.stnlineslist across repeated
     * spinner touches. The list is cleared only when the previous caller tag was something else,
     * such as "Main" from ServDetails or "" from onCreate. lineDetails refills it only when it is
     * empty. Global.ascdesc is reset to "ASC" on every call, and the caller tag is set before both
     * the load and the activity start.
     */
    protected void enhancedStationSearch() {

        if(!Global.lineDetailsCallingActivity.equals("MainSpinnerTouch"))
        {
            Global.stnlineslist.clear();
        }

        Global.lineDetailsCallingActivity = "MainSpinnerTouch";
        Global.ascdesc = "ASC";

        // On a second touch in a row the tag already reads "MainSpinnerTouch" and the list is
        // kept, so no database work happens unless the list has been emptied.
        if(Global.stnlineslist.size()==0)
        {
            try {
                db.openDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            db.lineDetails();

            db.close();
        }

        Intent intent = new Intent(this, LineDetails.class);
        startActivity(intent);
    }

    /**
     * Runs nearbyStation, and then, when Global.nearbystation is non-empty, selects that station
     * in the source spinner. A name missing from the adapter gives position -1 and leaves the
     * spinner as it was, but the vibration and the toast still happen. A change of selection fires
     * the source listener, which updates the badges.
     */
    public void nearbySource() {
        nearbyStation();
        if (!Global.nearbystation.equals("")) {
            String selection = Global.nearbystation;
            int pos = spinneradapter.getPosition(selection);

            if (pos >= 0) {
                sourspinner.setSelection(pos);
                Global.sspinnerpos = pos;
            }

            if (Global.toggleVibration.equals("ON")) {
                Vib.vibrate(50);
            }

            Toast.makeText(getBaseContext(),
                    String.format(getResources().getString(
                            R.string.MainNearbySource), Global.nearbystation),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as nearbySource, but for the destination spinner, Global.dspinnerpos and the
     * destination toast.
     */
    public void nearbyDestination() {
        nearbyStation();
        if (!Global.nearbystation.equals("")) {
            String selection = Global.nearbystation;
            int pos = spinneradapter.getPosition(selection);
            if (pos >= 0) {
                destspinner.setSelection(pos);
                Global.dspinnerpos = pos;
            }

            if (Global.toggleVibration.equals("ON")) {
                Vib.vibrate(50);
            }

            Toast.makeText(getBaseContext(),
                    String.format(getResources().getString(
                            R.string.MainNearbyDest), Global.nearbystation),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the network provider's last fix only when coarse location is granted; a
     * SecurityException at that point shows the permission toast. With a fix, its latitude and
     * longitude go into Global.lastKnownLat and Global.lastKnownLon before searchStationNearby
     * runs between open and close. With no fix, the geo-not-available toast appears and the
     * database is not touched.
     */
    public void nearbyStation() {

        if (ContextCompat.checkSelfPermission(Main.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                lastKnownLocation = locationManager.getLastKnownLocation("network");
            } catch (SecurityException se) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.permitlocation),
                        Toast.LENGTH_SHORT).show();
            }

        }

        if (lastKnownLocation != null) {

            Global.lastKnownLat = lastKnownLocation.getLatitude();
            Global.lastKnownLon = lastKnownLocation.getLongitude();

            try {
                db.openDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            db.searchStationNearby();
            db.close();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.MainGeoNotAvailable),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Swaps the two stations by name: the source's text becomes Global.dname and the destination's
     * becomes Global.sname, and each spinner then moves to the other's position. Names are looked
     * up instead of positions being copied, and a name missing from the adapter leaves that
     * spinner where it was. Each setSelection that changes the position fires that side's
     * listener, which reloads its badges.
     */
    public void swapButton(View view) {

        sourspinner = findViewById(R.id.sourceval);
        destspinner = findViewById(R.id.destinationval);

        String s = sourspinner.getSelectedItem().toString();
        Global.sname = destspinner.getSelectedItem().toString();
        Global.dname = s;

        int pos = spinneradapter.getPosition(Global.sname);

        if (pos >= 0) {
            sourspinner.setSelection(pos);
            Global.sspinnerpos = pos;
        }

        pos = spinneradapter.getPosition(Global.dname);
        if (pos >= 0) {
            destspinner.setSelection(pos);
            Global.dspinnerpos = pos;
        }

    }

    /**
     * With enhanced search on, this acts like a touch on the source spinner. Otherwise it shows
     * the autocomplete field, emptied and with the source hint, and sets typeSour = "X" while
     * clearing typeDest, so a picked suggestion moves only the source spinner. showSoftInput with
     * SHOW_IMPLICIT asks for the keyboard once the field is visible.
     */
    public void typeSource(View view) {
        dismissTooltips();

        if (Global.toggleEnhStationSearch.equals("E")) {
            Global.spinner = "S";
            enhancedStationSearch();
        } else {
            typeSour = "X";
            typeDest = "";
            typeSearch.setVisibility(View.VISIBLE);
            typeSearch.setText("");
            typeSearch.setHint(getResources().getString(R.string.MainTypeS));
            imm.showSoftInput(typeSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Destination version of typeSource. Here the field is made visible after its text and hint
     * are set, which ends in the same state before the keyboard request.
     */
    public void typeDestination(View view) {
        dismissTooltips();
        if (Global.toggleEnhStationSearch.equals("E")) {
            Global.spinner = "D";
            enhancedStationSearch();
        } else {
            typeSour = "";
            typeDest = "X";
            typeSearch.setText("");
            typeSearch.setHint(getResources().getString(R.string.MainTypeD));
            typeSearch.setVisibility(View.VISIBLE);
            imm.showSoftInput(typeSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Starts a route search only when Global.sstn and Global.dstn are both non-empty and neither
     * spinner shows "select". Otherwise the only result is the select-stations toast. The spinners
     * are looked up again, and if one is not found its value stays "", which passes the "select"
     * test.
     */
    public void searchButton(View view) {

        if (Global.toggleVibration.equals("ON")) {
            Vib.vibrate(50);
        }

        sourspinner = findViewById(R.id.sourceval);
        destspinner = findViewById(R.id.destinationval);

        String source = "";
        String destination = "";

        if (sourspinner != null) {
            source = sourspinner.getSelectedItem().toString();
        }

        if (destspinner != null) {
            destination = destspinner.getSelectedItem().toString();
        }

        if (Global.sstn.equals("") || Global.dstn.equals("")
                || source.equals("select")
                || destination.equals("select")) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.MainSelStations),
                    Toast.LENGTH_SHORT).show();

        } else {

            // For example, a stored 19 becomes 20 here and triggers inAppReview. The new count
            // reaches preferences only in onPause or in inAppReview.
            searchCounter++;
            if(searchCounter >=20){
                inAppReview();
            }

            sunsetNotice();

            // The progress bar shown here is hidden again in onStop, once RouteList has covered
            // this screen.
            pb = findViewById(R.id.progressBar);
            pb.setVisibility(View.VISIBLE);

            // The limit spinner's labels map to Global.limit: "upto 10" gives 10, "upto 20" gives
            // 20 and "all" gives 200, and any other label leaves Global.limit unchanged. onStart
            // maps 10, 20 and 200 back to positions 0, 1 and 2, so the spinner's entries must stay
            // in that order.
            Spinner limitSpinner = findViewById(R.id.limitSpinner);
            String item = limitSpinner.getSelectedItem().toString();

            if (item.equals("upto 10")) {
                Global.limit = 10;
            }
            if (item.equals("upto 20")) {
                Global.limit = 20;
            }
            if (item.equals("all")) {
                Global.limit = 200;
            }

            startActivity(new Intent(this, RouteList.class));
        }

    }

    /**
     * Colours the root layout and the scroll view by the current minute, in six-minute bands: 0–5
     * uses col1back, 6–11 uses col2back, and so on up to col10back for minute 54 onward. For
     * example, minute 37 falls in 36–41 and gives col7back. The colour is chosen once per onCreate
     * and stays while the screen is open.
     */
    private void setColour() {

        Calendar now = Calendar.getInstance();
        int min = now.get(Calendar.MINUTE);

        RelativeLayout mRL = findViewById(R.id.rl);
        ScrollView mSV = findViewById(R.id.scrollView1);

        if (min >= 0 && min <= 5) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col1back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col1back));
        }
        if (min >= 6 && min <= 11) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col2back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col2back));
        }
        if (min >= 12 && min <= 17) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col3back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col3back));
        }
        if (min >= 18 && min <= 23) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col4back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col4back));
        }
        if (min >= 24 && min <= 29) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col5back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col5back));
        }
        if (min >= 30 && min <= 35) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col6back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col6back));
        }
        if (min >= 36 && min <= 41) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col7back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col7back));
        }
        if (min >= 42 && min <= 47) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col8back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col8back));
        }
        if (min >= 48 && min <= 53) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col9back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col9back));
        }
        if (min >= 54 && min <= 60) {
            mRL.setBackgroundColor(getResources().getColor(R.color.col10back));
            mSV.setBackgroundColor(getResources().getColor(R.color.col10back));
        }
    }

    /**
     * Each Ser*Button handler stores one line code in Global.line and calls ServDetails. Most
     * codes are just the badge letter.
     */
    public void SerIButton(View view) {
        Global.line = "I";
        ServDetails();
    }

    public void SerKButton(View view) {
        Global.line = "K";
        ServDetails();
    }

    public void SerRButton(View view) {
        Global.line = "R";
        ServDetails();
    }

    public void SerOButton(View view) {
        Global.line = "O";
        ServDetails();
    }

    public void SerQButton(View view) {
        Global.line = "Q";
        ServDetails();
    }

    /**
     * The A handler passes "A1", the code that ServDetails checks before it adds the "A2" and "A3"
     * parts.
     */
    public void SerAButton(View view) {
        Global.line = "A1";
        ServDetails();
    }

    public void SerCButton(View view) {
        Global.line = "C";
        ServDetails();
    }

    public void SerEButton(View view) {
        Global.line = "E";
        ServDetails();
    }

    public void SerPButton(View view) {
        Global.line = "P";
        ServDetails();
    }

    public void SerTButton(View view) {
        Global.line = "T";
        ServDetails();
    }

    /**
     * In the same way, "U1" makes ServDetails add the "U2" part.
     */
    public void SerUButton(View view) {
        Global.line = "U1";
        ServDetails();
    }

    public void SerVButton(View view) {
        Global.line = "V";
        ServDetails();
    }

    public void SerHButton(View view) {
        Global.line = "H";
        ServDetails();
    }

    public void SerXButton(View view) {
        Global.line = "X";
        ServDetails();
    }

    public void SerYButton(View view) {
        Global.line = "Y";
        ServDetails();
    }

    public void SerLButton(View view) {
        Global.line = "L";
        ServDetails();
    }

    public void SerGButton(View view) {
        Global.line = "G";
        ServDetails();
    }

    public void SerBButton(View view) {
        Global.line = "B";
        ServDetails();
    }

    public void SerDButton(View view) {
        Global.line = "D";
        ServDetails();
    }

    public void SerJButton(View view) {
        Global.line = "J";
        ServDetails();
    }

    public void SerZButton(View view) {
        Global.line = "Z";
        ServDetails();
    }

    public void SerNButton(View view) {
        Global.line = "N";
        ServDetails();
    }

    public void SerWButton(View view) {
        Global.line = "W";
        ServDetails();
    }

    public void SerSButton(View view) {
        Global.line = "S";
        ServDetails();
    }

    public void SerFButton(View view) {
        Global.line = "F";
        ServDetails();
    }

    public void SerMButton(View view) {
        Global.line = "M";
        ServDetails();
    }

    /**
     * Gives LineDetails a fresh Global.stnlineslist for Global.line and tags the caller as "Main",
     * which makes the next enhanced station search clear this list and load it again. lineDetails
     * runs once per part between one open and one close. For "A1" it runs for "A1", "A2" and "A3",
     * so Global.line ends as "A3". The service notice and the optional vibration come before
     * LineDetails starts.
     */
    public void ServDetails() {
        sunsetNotice();
        Global.stnlineslist = new ArrayList<>();
        Global.lineDetailsCallingActivity = "Main";
        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        db.lineDetails();

        // Lines stored in several parts are loaded part by part
        if (Global.line.equals("U1")) {
            Global.line = "U2";
            db.lineDetails();
        }
        if (Global.line.equals("A1")) {
            Global.line = "A2";
            db.lineDetails();
            Global.line = "A3";
            db.lineDetails();
        }

        db.close();
        if (Global.toggleVibration.equals("ON")) {
            Vib.vibrate(50);
        }

        Intent intent = new Intent(this, LineDetails.class);
        startActivity(intent);
    }

    /**
     * Runs on each return to this screen. It rereads the counter, moves the spinners to
     * Global.sname and Global.dname when those names are in the adapter, sets the limit spinner,
     * shows the first-run dialog, reads the installer, starts network location updates, shows the
     * next tooltip and updates the filter icon.
     */
    @Override
    public void onStart() {
        super.onStart();

        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);

        // A name that is "" or "select", or that the adapter does not hold, leaves its spinner as
        // it is. A changed selection fires the listener, so badges come back after a return.
        if (spinneradapter != null) {
            if (!Global.sname.equals("") && !Global.sname.equals("select")) {
                int source = spinneradapter.getPosition(Global.sname);
                if (source >= 0) {
                    sourspinner.setSelection(source);
                    Global.sspinnerpos = source;
                }
            }

            if (!Global.dname.equals("") && !Global.dname.equals("select")) {
                int dest = spinneradapter.getPosition(Global.dname);
                if (dest >= 0) {
                    destspinner.setSelection(dest);
                    Global.dspinnerpos = dest;
                }
            }
        }

        Spinner limitSpinner = findViewById(R.id.limitSpinner);
        if (Global.limit == 10) {
            limitSpinner.setSelection(0);
        }
        if (Global.limit == 20) {
            limitSpinner.setSelection(1);
        }
        if (Global.limit == 200) {
            limitSpinner.setSelection(2);

        }

        // Show the About dialog until the user confirms it on first launch
        boolean isFirstRun = defaultSettings.getBoolean("isFirstRun", true);

        if (isFirstRun) {

            // Only OK writes isFirstRun = false, and commit stores it at once. Choosing the terms
            // button, or cancelling the dialog, leaves the flag true, so the dialog appears again
            // on the next onStart.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.aboutApp));
            builder.setMessage(R.string.appinfo);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    defaultSettings.edit().putBoolean("isFirstRun", false)
                            .commit();
                    dialog.cancel();
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.ServTitleTerms),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ni = cm.getActiveNetworkInfo();
                            termsOfUsage();
                        }
                    });

            builder.show();
        }

        // manufacturer and androidVers are read here along with the installer name. A missing
        // installer becomes "not found", so the contains() checks in the menu never see null.
        manufacturer = Build.MANUFACTURER;
        String thisApp = getApplicationInfo().packageName;
        androidVers = Build.VERSION.SDK_INT;
        installSource = getPackageManager().getInstallerPackageName(thisApp);

        if (installSource == null) {
            installSource = "not found";
        }

        // Network location updates start only when an active network exists, coarse location is
        // granted, and the "network" provider exists and is enabled. A minimum time and distance
        // of 0 ask for the first fix at once. If a SecurityException is thrown here, no updates
        // start and nothing is shown.
        ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            if (ContextCompat.checkSelfPermission(Main.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (locationManager.getAllProviders().contains("network") &&
                        locationManager.isProviderEnabled("network")) {
                    try {
                        locationManager.requestLocationUpdates("network", 0, 0, locLis);
                    } catch (SecurityException se) {
                    }
                }
            }

        }


        // showTooltips advances the tooltip counter, so each onStart shows the next tip.
        showTooltips();

        // The filter icon shows the geared image while any line is excluded and the plain gear
        // otherwise, so a return from FilterLines updates it.
        ImageButton filterimgButton = findViewById(R.id.filter);
        if(Global.linesExcluded != null && Global.linesExcluded.size()>0 ){
            filterimgButton.setImageResource(R.drawable.geared);
        }else{
            filterimgButton.setImageResource(R.drawable.gear);
        }
    }

    /**
     * Starts Service with Global.webservice set to "terms". The settings menu item starts the same
     * activity with "settings".
     */
    protected void termsOfUsage() {
        Global.webservice = "terms";
        startActivity(new Intent(this, Service.class));
    }

    /**
     * Hides the progress bar that searchButton left visible, and the tooltips, so neither is still
     * showing when the screen returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        pb = findViewById(R.id.progressBar);
        pb.setVisibility(View.GONE);

        dismissTooltips();
        // onStart asks again for the location updates that stop here.
        locationManager.removeUpdates(locLis);

    }

    /**
     * Rereads the stored counter, so the value written in onPause or by inAppReview is the one
     * this screen works with.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // showTooltips raises Global.tooltip at most to Global.maxtips + 1, which still passes
        // this check. Settings are saved between one open and one close.
        if (Global.tooltip <= Global.maxtips + 1) {
            try {
                db.openDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            db.saveUserSettings();
            db.close();
        }

        // A name is stored with commit only when it names a station. "" and "select" are never
        // written, so the last real choice survives.
        if (!Global.sname.equals("")
                && !Global.sname.equals("select")) {
            defaultSettings.edit().putString("sname", Global.sname).commit();
        }
        if (!Global.dname.equals("")
                && !Global.dname.equals("select")) {
            defaultSettings.edit().putString("dname", Global.dname).commit();
        }

        // The counter is saved with apply, which writes asynchronously, unlike the commits above.
        defaultSettings.edit().putInt("searchCounter", searchCounter).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database once more on destroy. Every other use closes it straight after its
        // calls.
        if (db != null) {
            db.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Builds share text with store links in a fixed order. When installSource contains one
            // of the two store words checked here, that store's link moves to the front; otherwise
            // the Play link leads. The second check runs after the first, so a name containing
            // both words gets the second ordering.
            case R.id.shareApp:
                String thisApp = getApplication().getPackageName();
                String playUrl = "Google Play Store: https://play.google.com/store/apps/details?id=" + thisApp;
                String galaxyUrl = "Samsung Galaxy Store: http://apps.samsung.com/appquery/appDetail.as?appId=" + thisApp;
                String amazonUrl = "Amazon Appstore: http://www.amazon.com/gp/mas/dl/android?p=" + thisApp;
                String iosUrl = "\n\nApple App Store: https://apps.apple.com/app/idAPP_ID";
                String storeUrl = "\n\n" + playUrl + "\n\n" + galaxyUrl + "\n\n" + amazonUrl + iosUrl;

                if (installSource.contains("amazon")) {
                    storeUrl = "\n\n" + amazonUrl + "\n\n" + playUrl + "\n\n" + galaxyUrl + iosUrl;
                }

                if (installSource.contains("samsung")) {
                    storeUrl = "\n\n" + galaxyUrl + "\n\n" + playUrl + "\n\n" + amazonUrl + iosUrl;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MainMessText) + storeUrl);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.setType("text/plain");
                startActivity(intent);

                return true;

            // Same path as the terms button in the about and first-run dialogs.
            case R.id.terms:
                ni = cm.getActiveNetworkInfo();
                termsOfUsage();
                return true;

            // The mail subject names the platform and a store label chosen by substring checks on
            // installSource, and the last match wins. "not found" gives the plain platform label.
            // The chooser lets the user pick any app that accepts ACTION_SEND.
            case R.id.contactDev:
                String subject = "Android" + " - " + getResources().getString(R.string.app_name);

                if (installSource.contains("amazon")) {
                    subject = "Android Amazon" + " - " + getResources().getString(R.string.app_name);
                }
                if (installSource.contains("nokia") || installSource.contains("opera")) {
                    subject = "Android Nokia" + " - " + getResources().getString(R.string.app_name);
                }
                if (installSource.contains("samsung")) {
                    subject = "Android Samsung" + " - " + getResources().getString(R.string.app_name);
                }

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);

                startActivity(Intent.createChooser(email, "Send mail..."));
                return true;

            case R.id.settings:
                Global.webservice = "settings";
                startActivity(new Intent(this, Service.class));
                return true;

            // Opens a publisher listing. The default is a market: search URI, which is replaced
            // when installSource contains one of the checked store words; the last match wins.
            case R.id.otherApps:
                String microurl = "market://search?q=pub:ExamplePublisher";
                if (installSource.contains("amazon")) {
                    microurl = "http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.newyorksubway&showAll=1";
                }
                if (installSource.contains("nokia") || installSource.contains("opera") || installSource.contains("bemobi")) {
                    microurl = "http://android.oms.apps.bemobi.com/en_gb/?vendor_id=VENDOR_ID";
                }
                if (installSource.contains("samsung")) {
                    microurl = "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=SELLER_ID";
                }

                Intent gotoLink = new Intent(Intent.ACTION_VIEW, Uri.parse(microurl));
                startActivity(gotoLink);

                return true;

            // Same dialog as on first run, but here OK only closes it and leaves isFirstRun as it
            // is.
            case R.id.aboutApp:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.aboutApp));
                builder.setMessage(R.string.appinfo);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ServTitleTerms), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ni = cm.getActiveNetworkInfo();
                        termsOfUsage();
                    }
                });
                builder.show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps each sort pair exclusive in Global: checking by stops sets sortByStops "Y" and
     * sortByChanges "N", and checking by changes does the reverse. The service buttons set
     * Global.servicetime to "day" or "night" and show a short toast. An event for a button that is
     * not checked changes nothing.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {

            case R.id.byStops:
                if (checked) {
                    Global.sortByStops = "Y";
                    Global.sortByChanges = "N";

                }
                break;

            case R.id.byChanges:
                if (checked) {
                    Global.sortByChanges = "Y";
                    Global.sortByStops = "N";
                }
                break;

            case R.id.dayservice:
                if (checked) {
                    Global.servicetime = "day";
                    Toast.makeText(getBaseContext(), String.format(getResources().
                                    getString(R.string.servicetimemessage),
                            getResources().getString(R.string.dayservice)),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nightservice:
                if (checked) {
                    Global.servicetime = "night";
                    Toast.makeText(getBaseContext(), String.format(getResources().
                                    getString(R.string.servicetimemessage),
                            getResources().getString(R.string.nightservice)),
                            Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    /**
     * Opens mapS only when an active network is reported; otherwise a toast says the map cannot be
     * shown. resolveActivity returns null when no app handles the URI, and then nothing starts, so
     * no ActivityNotFoundException is thrown. The vibration here lasts 100 ms, against 50 ms
     * elsewhere.
     */
    public void stationMap() {
        ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            if (Global.toggleVibration.equals("ON")) {
                Vib.vibrate(100);
            }

            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mapS));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }

        } else {
            Toast.makeText(getBaseContext(),
                    "Internet OFF, Map cannot be shown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows one tooltip per call while Global.tooltip is at most Global.maxtips, cycling through
     * six tips. Values 1, 7 and 13 show the source-type tip and 2, 8 and 14 the source-button tip,
     * and so on, up to 6, 12 and 18 for the filter tip. Other values show nothing but still
     * advance the counter. For example, tooltip 8 shows sourceButtontt and leaves 9 for the next
     * onStart.
     */
    public void showTooltips() {
        if (Global.tooltip <= Global.maxtips) {

            switch (Global.tooltip) {
                case 1:
                case 7:
                case 13:
                    sourceTypett.setVisibility(View.VISIBLE);
                    break;
                case 2:
                case 8:
                case 14:
                    sourceButtontt.setVisibility(View.VISIBLE);
                    break;
                case 3:
                case 9:
                case 15:
                    destinationTypett.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 10:
                case 16:
                    destinationButtontt.setVisibility(View.VISIBLE);
                    break;
                case 5:
                case 11:
                case 17:
                    menutt.setVisibility(View.VISIBLE);
                    break;
                case 6:
                case 12:
                case 18:
                    filtertt.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            Global.tooltip++;
        }

    }

    /**
     * Hides all six tooltip views. It is called on any real station pick, on each typing request
     * and in onStop, so a tip lasts until the user acts or leaves.
     */
    public void dismissTooltips() {
        sourceButtontt.setVisibility(View.GONE);
        sourceTypett.setVisibility(View.GONE);
        destinationButtontt.setVisibility(View.GONE);
        destinationTypett.setVisibility(View.GONE);
        menutt.setVisibility(View.GONE);
        filtertt.setVisibility(View.GONE);
    }

    /**
     * Tags the caller as "Main" before FilterLines opens. onStart refreshes the filter icon after
     * the return.
     */
    public void filterLines(View view) {
        Global.FilterLineCallingActivity = "Main";
        startActivity(new Intent(this, FilterLines.class));
    }

    /**
     * Asks the Play review API for a review flow. launchReviewFlow runs only after
     * requestReviewFlow succeeds, and its completion listener does nothing, because the API does
     * not report whether a review was left.
     */
    public void inAppReview() {

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The counter is reset only when the review request succeeds. Until then every
                // search from the twentieth onward asks again. The reset is stored at once, since
                // onPause may already have saved the old count.
                searchCounter = 0;
                defaultSettings.edit().putInt("searchCounter", searchCounter).apply();
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            }
        });

    }

    /**
     * Shows the service notice whenever Global.ignoreSunset is null or empty. Ignore sets it to
     * "Y", so later calls skip the dialog while that value stays. Yes tries to start an activity
     * for a custom action, with the extra calledCity set to "newyork". If no app handles that
     * action, a second dialog offers to install the companion app from a store chosen by
     * installSource.
     */
    public void sunsetNotice(){

        if(Global.ignoreSunset == null || Global.ignoreSunset.length() == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.serviceMessageTitle));
            builder.setMessage(R.string.serviceMessage);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Global.ignoreSunset = "Y";
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.yesButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();

                    try{
                        Intent launchMetro = new Intent("com.norlarix.citymetro.citycall");
                        launchMetro.putExtra("calledCity", "newyork");
                        startActivity(launchMetro);
                    }catch (android.content.ActivityNotFoundException e){

                       // installSource is read again here with "" as the fallback, so the
                       // contains() checks below never see null.
                       String thisApp = getApplicationInfo().packageName;
                       installSource = getPackageManager().getInstallerPackageName(thisApp);

                        if (installSource == null) {
                            installSource = "";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                        builder.setTitle(getResources().getString(R.string.serviceMessageTitle));
                        builder.setMessage(getResources().getString(R.string.serviceMessageInstall));
                        builder.setPositiveButton(getResources().getString(R.string.install), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // The market: link is the default and is replaced when
                                // installSource contains one of the store words; the second check
                                // wins if both match.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.norlarix.citymetro"));
                                if (installSource.contains("amazon")) {
                                    intent.setData(Uri.parse("amzn://apps/android?p=com.norlarix.citymetro"));
                                }
                                if (installSource.contains("samsung")) {
                                    intent.setData(Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=com.norlarix.citymetro"));
                                }

                                // When no app handles the chosen store link, the exception is
                                // caught and the dialog simply closes.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        });

                        builder.setNegativeButton(getResources().getString(R.string.cancelButton), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                }
            });

            builder.show();
        }

    }
}
