/*
 * Shows the stations held in Global.stnlineslist through SpLineAdapter in one of two modes, chosen
 * by Global.lineDetailsCallingActivity. From "RouteList" or "Main" it shows a line header coloured
 * by the line code, and tapping a station that has coordinates opens StationDetails. From
 * "MainSpinnerTouch" it shows a search box that filters the list, and tapping a station stores its
 * name as the source or destination station before closing. In every mode a long press opens the
 * station's coordinates in a map app. The caller must fill Global.stnlineslist and the mode
 * globals before starting this activity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class LineDetails extends AppCompatActivity {
      
	/**
	 * db is closed in onDestroy.
	 */
	DBOps db = new DBOps(this);
	
	Context myContext = this;
	NetworkInfo ni;
	ConnectivityManager cm;
    Vibrator Vib;
    InputMethodManager imm;
    SpLineAdapter rAdapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_details);
    	
		Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
    	// if linelist is empty, finish the LineDetails activity to avoid crashes. 
    	if (Global.stnlineslist.isEmpty()) {
    		Log.i(this.getClass().getSimpleName(), "Global.linelist is empty, closing LineDetails activity to avoid crashes");
    		// finish() only schedules the close, so the rest of onCreate still runs against the
    		// empty list.
    		finish(); 
    	}

		if (Global.lineDetailsCallingActivity.equals("RouteList")){
			// The section's start and end station names come from globals that RouteList sets
			// before launching this screen.
			setTitle(String.format(getResources().getString(R.string.LDTitle),Global.stnrfnam, Global.stnrtnam));
		}
		
		TextView ih = findViewById(R.id.lineHeader);
		EditText eT = findViewById(R.id.lineEditText);
				
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
		
		/* Fill the LineDetails activity on the screen: show the line name in the header, coloured by line. */
		if (Global.lineDetailsCallingActivity.equals("RouteList") || Global.lineDetailsCallingActivity.equals("Main")) {
			ih.setVisibility(View.VISIBLE);
			eT.setVisibility(View.GONE);
			
			ih.setText(Global.linenam);
			ih.setTextColor(Color.WHITE);
			String l = Global.line;
			int col = Color.WHITE;
			// Each later assignment can override an earlier one, but every code appears in only
			// one test, so a code matches at most one colour. For example, "A2" gives col4 and
			// "U1" gives col2, while any code not listed keeps the white background.
			col = (l.equals("I") || l.equals("K") || l.equals("P")) ? getResources().getColor(R.color.col1) : col;
			col = (l.equals("T") || l.equals("U1") || l.equals("U2") || l.equals("V")) ? getResources().getColor(R.color.col2) : col;
			col = (l.equals("W")) ? getResources().getColor(R.color.col3) : col;
			col = (l.equals("A1") || l.equals("A2") || l.equals("A3") || l.equals("C") || l.equals("E")) ? getResources().getColor(R.color.col4) : col;
			col = (l.equals("B") || l.equals("D") || l.equals("F") || l.equals("M")) ? getResources().getColor(R.color.col5) : col;
			col = (l.equals("G")) ? getResources().getColor(R.color.col6) : col;
			col = (l.equals("J") || l.equals("Z")) ? getResources().getColor(R.color.col7) : col;
			col = (l.equals("L")) ? getResources().getColor(R.color.col8) : col;
			col = (l.equals("N") || l.equals("X") || l.equals("Q") || l.equals("R")) ? getResources().getColor(R.color.col9) : col;
			col = (l.equals("S") || l.equals("H") || l.equals("O")) ? getResources().getColor(R.color.col10) : col;

			col = (l.equals("Y")) ? getResources().getColor(R.color.col11) : col;
			ih.setBackgroundColor(col);
		}

		// for list Stations spinner selection the line details does not shown on header view. 
		if (Global.lineDetailsCallingActivity.equals("MainSpinnerTouch")){
			ih.setVisibility(View.GONE);
			eT.setVisibility(View.VISIBLE);
			
			// Global.spinner picks the source (S) or destination (D) wording, and any other value
			// leaves the default title and an empty hint.
			if (Global.spinner.equals("S")) {
				setTitle(getResources().getString(R.string.MainTypeSelectS));
				eT.setHint(getResources().getString(R.string.MainTypeS));
			}
			if (Global.spinner.equals("D")) {
				setTitle(getResources().getString(R.string.MainTypeSelectD));
				eT.setHint(getResources().getString(R.string.MainTypeD));
			}			
		}
		
		final ListView list = findViewById(R.id.lineDetails);

      	// pass array list to the adapter
      	rAdapter = new SpLineAdapter(this, Global.stnlineslist, R.layout.listrowd, new String[] {"1","I", "K", "P", "T", "U", "V", "W" , "A", "C", "E", "B", "D", "F", "M", "G", "J", "Z", "L", "N", "X", "Q", "R", "S", "H", "O" , "Y", "live"}, new int[] {R.id.nam,R.id.I,R.id.K,R.id.P,R.id.T,R.id.U,R.id.V,R.id.W,R.id.A,R.id.C,R.id.E,R.id.B,R.id.D,R.id.F,R.id.M,R.id.G,R.id.J,R.id.Z,R.id.L,R.id.N,R.id.X,R.id.Q,R.id.R,R.id.S,R.id.H,R.id.O, R.id.Y, R.id.live});
      	list.setAdapter(rAdapter);
      		
		// set the previously selected station by the spinner touch on top 
		if (Global.lineDetailsCallingActivity.equals("MainSpinnerTouch")){
			// The stored spinner position is moved down by one before it is used as the row. For
			// example, an sspinnerpos of 5 selects row 4, while 0 or 1 leave the list at the top.
			if (Global.spinner.equals("S") && (Global.sspinnerpos > 1)) { list.setSelection((Global.sspinnerpos-1)); }
			if (Global.spinner.equals("D") && (Global.dspinnerpos > 1)) { list.setSelection((Global.dspinnerpos-1)); }
		}
		
	    cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		/* open the Map with the coordinates in the Android Map application. */
	    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    	@Override
	    	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
	    		String lat;
	    		String lon;
	    		HashMap<String, String> map;

	    		// Rows are the station maps from Global.stnlineslist, and the map's "lat" and
	    		// "lon" values feed the geo URI.
	    		map = (HashMap<String, String>) list.getItemAtPosition(position);
	    		lat = map.get("lat");
	    		lon = map.get("lon");

	    		ni = cm.getActiveNetworkInfo();
	    		// The vibration happens before the checks, so it is felt even when no map opens.
	    		if (Global.toggleVibration.equals("ON")) { Vib.vibrate(100);}
	    		// The map opens only with a non-empty latitude and some active network. Otherwise
	    		// the same toast appears, including when the coordinates are missing.
	    		if (!lat.equals("") && ni != null) {
	    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+lat+","+lon));
	    			// Without a handler for geo URIs, startActivity would throw, so in that case
	    			// the long press does nothing.
	    			if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
	    		}
	    		else { Toast.makeText(getBaseContext(), "Internet OFF, Map cannot be shown", Toast.LENGTH_SHORT).show(); }

	    		// Returning true consumes the long press, so the item click does not also run when
	    		// the finger lifts.
	    		return true;
	    	}
	    });		
      		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentadapter, View v, int position, long id) {
				// The tapped row and its name are stored in Global before any activity starts, so
				// the next screen or the caller can read them.
				Global.stationMap = (HashMap<String, String>) list.getItemAtPosition(position);
				String lat = Global.stationMap.get("lat");
				Global.station = Global.stationMap.get("name");
				
				if (Global.lineDetailsCallingActivity.equals("RouteList") || Global.lineDetailsCallingActivity.equals("Main")) {
					/* after selecting the station from the LineDetails list view, open the StationDetails activity,
					 *  but only when there are station coordinates.
					 */
					if (lat != null && !lat.equals("")){
						Intent intent = new Intent(myContext, StationDetails.class);
						startActivity(intent);						
					}
				}
				
				if (Global.lineDetailsCallingActivity.equals("MainSpinnerTouch")) {
					// Rows with an empty name are ignored, and the screen stays open.
					if (!Global.station.equals("")) {
						// The chosen name is written back to the source or destination global that
						// started this search, and finishing returns to the caller with it set.
						if (Global.spinner.equals("S")) { Global.sname = Global.station; }
						if (Global.spinner.equals("D")) { Global.dname = Global.station; }
						finish(); // finish the LineDetails activity	
					}
				}
				
			}
		});   
		
		if (eT.getVisibility()==View.VISIBLE){
			// The watcher exists only in spinner mode, and each edit runs the adapter's filter
			// with the full current text.
			eT.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					rAdapter.getFilter().filter(s);
				}
			});
		}		
		
		// to hide the soft keyboard when the list view starts scrolling
		if (eT.getVisibility()==View.VISIBLE){
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// This runs on every scroll state change, idle included, so any touch-scroll
					// closes the keyboard.
					imm.hideSoftInputFromWindow(eT.getWindowToken(), 0);
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {			
				}
			});
		}
		
		if (Global.servicetime.equals("night")) {list.setBackgroundColor(Color.LTGRAY);}
	}		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the action bar shows only the home button.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();	        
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
