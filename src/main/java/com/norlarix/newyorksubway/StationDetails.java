/*
 * Shows a list of the subway lines that serve the station currently chosen in the shared Global
 * state, and can open that station's coordinates in a map app. onStart builds the list. It reads
 * the station from Global.stationMap and loads the line rows from the database once, caching them
 * in Global.linenames. For each line it adds a "via" note from Global.vialist and a day-only or
 * night-only label, then binds the rows to SpAdapter. googMap is a click handler that needs an
 * active network.
 */
package com.norlarix.newyorksubway;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StationDetails extends AppCompatActivity {

	DBOps db = new DBOps(this);
	ConnectivityManager cm;
	NetworkInfo ni;
	Vibrator Vib;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_details);
		Vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

	}

	protected void onStart() {
		super.onStart();
		// With no station selected there is nothing to show, so the activity closes; the return
		// keeps onStart from reading the null map below.
		if (Global.stationMap == null) {
			finish();
			return;
		}
		String stntitle = String.format(getResources().getString(R.string.SDTitle), Global.station);
		setTitle(stntitle);

		HashMap<String, String> linemap;
		ArrayList<HashMap<String, String>> linearr = new ArrayList<>();
		// Line rows are read from the database only while the shared cache is null or empty; a
		// null result leaves the cache unchanged and the loop below is skipped.
		if (Global.linenames == null || Global.linenames.size() == 0) {
			try {
				db.openDataBase();
			} catch (SQLException sqle) {
				sqle.printStackTrace();

			}
			linearr = db.fetchLines();
			db.close();
			if(linearr != null) {
				Global.linenames = linearr;
			}
		} else {
			linearr = Global.linenames;
		}
		String stnname = Global.station;
		String vianame = "";

		HashMap<String, String> hm;
		ArrayList<HashMap<String, String>> threelist = new ArrayList<>();
		// The first row is a header naming the station; each later row describes one line, keyed
		// "1" to "4" to match the four view ids given to the adapter.
		hm = new HashMap<>();
		hm.put("1", String.format(getResources().getString(R.string.SDLines), stnname));
		threelist.add(hm);

		if(linearr != null) {
			for (Integer i = 0, linenamescount = linearr.size(); i < linenamescount; i++) {
				linemap = linearr.get(i);
				String lincode = linemap.get("lincode");
				String linshortname = linemap.get("shortname");
				String subwayline = linemap.get("line");
				String subwayname = linemap.get("linename");
				lincode.toLowerCase(Locale.UK);
				Integer vialistsize = Global.vialist.size();

				String stopA = Global.stationMap.get("stn");
				vianame = "";
				for (Integer jj = 0; jj < vialistsize; jj++) {
					HashMap<String, String> vihm = Global.vialist.get(jj);
					String vistn = vihm.get("stn");
					String vislin = vihm.get("line");
					// A via entry's line value may be longer than one character, so only its first
					// character is compared with the line code; the first matching entry wins.
					if (vislin.length() > 1) {
						vislin = vislin.substring(0, 1);
					}
					if (vistn.equals(stopA) && vislin.equals(lincode)) {
						vianame = " via " + vihm.get("vianame");
						break;
					}

				}

				String subwstno = stopA + "-" + subwayline;
				String daynight = "";
				if (Global.dayonlyService.contains(subwstno)) {
					daynight = getResources().getString(R.string.dayserviceonly);
				}

				if (Global.nightonlyService.contains(subwstno)) {
					daynight = getResources().getString(R.string.nightserviceonly);
				}

				// A line is listed only when the station map holds a non-empty value under that
				// line's code.
				String subwstnname = Global.stationMap.get(lincode);
				if (subwstnname != null && !(subwstnname.equals(""))) {
					hm = new HashMap<>();
					hm.put("1", linshortname);
					hm.put("2", subwayname + vianame);
					hm.put("3", "");
					hm.put("4", daynight);
					threelist.add(hm);
				}

			}
		}
		Global.SpAdapterCallingActivity = "StationDetails";
		ListView lv= findViewById(R.id.listStationDetails);
		SpAdapter adptr = new SpAdapter(this, threelist, R.layout.liststndet, new String[] { "1", "2", "3", "4" }, new int[] {
				R.id.line, R.id.fnam, R.id.tnam, R.id.daynight });

		lv.setAdapter(adptr);
		if(Global.servicetime.equals("night")) {
			lv.setBackgroundColor(Color.LTGRAY);
		}
	}

	public void googMap(View view) {
		String lat = Global.stationMap.get("lat");
		String lon = Global.stationMap.get("lon");

		// Nothing happens when either coordinate is missing; the geo URI is started only when some
		// app can handle it, so the vibration can fire without a map opening.
		if(lat != null && lon != null) {

			String uri = "geo:" + lat + "," + lon;
			ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				if (Global.toggleVibration.equals("ON")) {
					Vib.vibrate(100);
				}

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				if(intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			} else {
				Toast.makeText(getBaseContext(), "Internet OFF, Map cannot be shown", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
