package com.norlarix.newyorksubway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

/**
 * Screen for switching lines on or off for good. SpAdapter's toggles edit Global.lineinclusion and
 * Global.linesExcluded; Save writes the changed lines to the lines table and returns to the
 * screen named in Global.FilterLineCallingActivity.
 */
public class FilterLines extends AppCompatActivity {

	DBOps db = new DBOps(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inplacefilter_lines);

		ListView list = findViewById(R.id.listLines);
		Global.SpAdapterCallingActivity = "FilterLines";
		SpAdapter mSAdapter = new SpAdapter(this, Global.lineinclusion, R.layout.listlinesforfilter, new String[] { "shortname", "line" , "branch", "include"}, new int[] {R.id.line, R.id.fnam, R.id.tnam, R.id.onofftext});
		list.setAdapter(mSAdapter);

		if (Global.servicetime.equals("night")) {list.setBackgroundColor(Color.LTGRAY);}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter_lines, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.filterSave:
			try { db.openDataBase(); } catch (SQLException e) { e.printStackTrace(); }
			db.updateLineInclusion();
			// The chosen stations' lines are read again, leaving out the lines now excluded
			Global.spinner = "S";
			db.spinnerStationSelect();
			Global.spinner = "D";
			db.spinnerStationSelect();
			db.close();
			// The caller starts again: Main redraws its badges, RouteList searches under the new
			// exclusions.
			Intent i = new Intent(this, Global.FilterLineCallingActivity.equals("RouteList") ? RouteList.class : Main.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) { db.close(); }
	}
}
