/*
 * Finds the routes between Global.sstn and Global.dstn through DBOps when created and keeps them
 * in mylist. Each onStart filters out routes that use any line in Global.routesLinesExcl, shows
 * the rest and restores the scroll position. Because the filter reruns in onStart, changes made in
 * InPlaceFilterLines apply on return without querying again. Tapping a route row stores that
 * section's station range in Global, loads its stations with db.lineDetails and opens LineDetails.
 * The menu opens the two filter screens, and its icons show which filters are active.
 */
package com.norlarix.newyorksubway;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class RouteList extends AppCompatActivity {

	DBOps db = new DBOps(this);
	private final Context myContext = this;
	Vibrator Vib;	
	/**
	 * This is set when a row is tapped and restored in onStart, so returning from LineDetails
	 * keeps the list where it was. It is 0 on first start.
	 */
	int topScrollPos ;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
	ArrayList<HashMap<String, String>> inplaceFilteredList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_list);

		Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// if sstn or dstn are empty, finish the RouteList activity to avoid crashes. 
		if (Global.sstn.equals("") || Global.dstn.equals("")) { 
			Log.i(this.getClass().getSimpleName(), "Global.sstn/dstn are empty, closing RouteList activity to avoid crashes");
			// finish() does not end onCreate, so the route query below still runs.
			finish(); 
		}

		// A failed open is only printed, and the calls below still go ahead.
		try { db.openDataBase(); } catch (SQLException e) { e.printStackTrace(); }
		// The route tables are emptied before each search, so every creation starts from a fresh
		// result.
		db.createEmptyRoutetables(); // --- empty the routes database tables ---
		mylist = db.searchRoutes(); // get the list of routes
		db.close();

		String s = String.format(getResources().getString(R.string.RLShowingToast), Global.counter, Global.sname,	Global.dname);
		if (Global.servicetime.equals("night")) {
			// At night the same message gets a night-service prefix.
			s = getResources().getString(R.string.nightservice) + " - " + String.format(getResources().getString(R.string.RLShowingToast), Global.counter, Global.sname,	Global.dname);
		}
		if (Global.toggleToast.equals("ON")) { Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show(); }

		setTitle(String.format(getResources().getString(R.string.RLTitle),Global.sname, Global.dname)); // setting the title

		final ListView list = findViewById(R.id.listRoutes);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, int position, long id) {

				topScrollPos = list.getFirstVisiblePosition();
				HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);				
				// Key "6" holds the line code. Row 0 and rows with an empty code do nothing when
				// tapped.
				Global.line = map.get("6");

				if (position>0 && !Global.line.equals("")) {
					if (Global.toggleVibration.equals("ON")) { Vib.vibrate(50); } // haptic feedback

					String stnrf = map.get("4");
					String stnrt = map.get("5");

					// The comparison is numeric, so stnrf always holds the lower number and
					// ascdesc records the direction of travel. For example, "12" to "7" stores
					// stnrf 7, stnrt 12 and DESC. The names from "2" and "3" are kept in their
					// original order.
					if (Integer.parseInt(stnrt) > Integer.parseInt(stnrf)) {
						Global.stnrf = stnrf; 
						Global.stnrt = stnrt;
						Global.ascdesc = "ASC";
					}
					else { 
						Global.stnrf = stnrt; 
						Global.stnrt= stnrf; 
						Global.ascdesc = "DESC";
					}
					Global.stnrfnam = map.get("2");
					Global.stnrtnam = map.get("3");

					try { db.openDataBase(); } catch (SQLException e) { e.printStackTrace(); }	

					Global.lineDetailsCallingActivity = "RouteList";
					// A fresh list is created for db.lineDetails, and LineDetails closes itself if
					// the list is still empty.
					Global.stnlineslist = new ArrayList<>(); 
					db.lineDetails();
					db.close();
					// open the LineDetails activity for the selected route section
					Intent intent = new Intent(myContext, LineDetails.class);
					startActivity(intent);
				}
			}
		});

		if (Global.servicetime.equals("night")) {list.setBackgroundColor(Color.LTGRAY);}
	}			

	@Override
	protected void onStart() {
		super.onStart();

		ListView list = findViewById(R.id.listRoutes);
		
		// A route is kept only when its "rL" value contains none of the excluded codes. This is a
		// substring test, so excluding "A" also drops a route whose rL contains "A1". A null rL
		// never matches, so that route is kept.
		if (Global.routesLinesExcl!=null && Global.routesLinesExcl.size()>0) {
			inplaceFilteredList = new ArrayList<>();
			String rL = "";
			int sK = mylist.size();
			for (int k=0;k<sK;k++) {
				HashMap<String, String> mapK = mylist.get(k);
				rL = mapK.get("rL");
				int sM = Global.routesLinesExcl.size();
				String x = "";
				for (int m=0; m<sM;m++) {
					String lExcl = Global.routesLinesExcl.get(m);
					if (rL != null && rL.contains(lExcl)) { x = "X"; }
				}
				if (!x.equals("X")) {
					inplaceFilteredList.add(mapK);
				}
			}

		} else { inplaceFilteredList = mylist; }

		/* Displaying listRoutes on activity view */
		Global.SpAdapterCallingActivity = "RouteList";
		SpAdapter routeAdapter = new SpAdapter(this, inplaceFilteredList, R.layout.listrows, new String[] {"1","2","3"}, new int[] {R.id.line,R.id.fnam,R.id.tnam});

		list.setAdapter(routeAdapter);
		list.setSelection(topScrollPos);

		// The filter screens may have changed the exclusion lists, so the menu is rebuilt on each
		// start to refresh its icons.
		invalidateOptionsMenu();
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu. This adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route_list, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem flin = menu.findItem(R.id.filterLin);
		// The gear icons reflect the normal line filter in linesExcluded. The filter icons below
		// reflect the in-place filter in routesLinesExcl.
		if(Global.linesExcluded!=null && Global.linesExcluded.size()>0){ //if normal Line filter is selected, change the image
			flin.setIcon(R.drawable.geared);
		}
		else {
			flin.setIcon(R.drawable.gear);
		}

		MenuItem frin = menu.findItem(R.id.filterRoutesLin);
		if(Global.routesLinesExcl!=null && Global.routesLinesExcl.size()>0){ //if inplace Line filter is selected, change the image
			frin.setIcon(R.drawable.filtered);
		}
		else {
			frin.setIcon(R.drawable.filter);
		}

		return super.onPrepareOptionsMenu(menu);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// This returns to the parent activity rather than simply finishing this one.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.filterLin:
			// Both filter screens receive the same calling marker.
			Global.FilterLineCallingActivity = "RouteList";
			startActivity(new Intent(RouteList.this, FilterLines.class));
			return true;
		case R.id.filterRoutesLin:
			Global.FilterLineCallingActivity = "RouteList";
			startActivity(new Intent(RouteList.this, InPlaceFilterLines.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// --- release the database ---
		if (db != null) { db.close(); }
	}   

}
