/*
 * Shows one of two screens, picked by Global.webservice: a settings panel with a theme chooser and
 * three toggles, or a bundled terms page in a WebView. onCreate labels the saved theme and calls
 * getUserSettings on a DBOps helper between open and close. onStart sets which view is visible and
 * copies the Global toggle values onto the buttons. The toggle handlers write back to Global,
 * onPause calls saveUserSettings in settings mode, and onStop restarts Main after the
 * station-search toggle has changed.
 */
package com.norlarix.newyorksubway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.IOException;
import java.sql.SQLException;

public class Service extends AppCompatActivity {
	/**
	 * Built when the activity object is constructed, before onCreate; each openDataBase below is
	 * followed by close.
	 */
	DBOps db = new DBOps(this);
	SharedPreferences defaultSettings;
	TextView themeLabel;
	/**
	 * Starts empty; only toggleStnSearch sets it to "Y", and onStop reads it.
	 */
	String restartMain = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);

		// The "theme" key holds "light" or "dark", or is absent after the default choice removes
		// it in changeTheme.
		defaultSettings = getSharedPreferences("localPreferences", MODE_PRIVATE);
		themeLabel = findViewById(R.id.themeLabel);
		String theme = defaultSettings.getString("theme", "");
		// A missing or empty value, and any unknown value through the default branch, show the
		// default label; for example "dark" formats themeLabel with the themeDark string.
		if ((theme == null) || (theme.equals(""))) {
			themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
		} else {
			switch (theme) {
				case "light":
					themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeLight)));
					break;
				case "dark":
					themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDark)));
					break;
				default:
					themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
					break;
			}
		}

		// A failure here is only logged, and openDataBase is still tried.
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			db.openDataBase();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		// Runs even when opening failed, since both catches only log.
		db.getUserSettings();
		db.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the buttons are set again from Global
		// after returning to this screen.
		WebView webview = findViewById(R.id.webview);
		WebView mapview = findViewById(R.id.mapview);
		RelativeLayout rlsettings = findViewById(R.id.RLsettings);
		webview.setWebViewClient(new WebViewClient());
		mapview.setWebViewClient(new WebViewClient());
		mapview.getSettings().setJavaScriptEnabled(true);
		// Only "settings" and "terms" change visibility; any other value leaves the layout's own
		// visibility.
		if (Global.webservice.equals("settings")) {
			setTitle(getResources().getString(R.string.ServTitleSettings));
			mapview.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			rlsettings.setVisibility(View.VISIBLE);
			ToggleButton vibrationButton = findViewById(R.id.toggleVibration);
			ToggleButton toastButton = findViewById(R.id.toggleToast);
			ToggleButton stnSearchButton = findViewById(R.id.toggleStnSearch);
			// Vibration and toast are checked for "ON", station search for "E"; any other value
			// leaves a button unchecked.
			if (Global.toggleVibration.equals("ON")) {
				vibrationButton.setChecked(true);
			} else {
				vibrationButton.setChecked(false);
			}
			if (Global.toggleToast.equals("ON")) {
				toastButton.setChecked(true);
			} else {
				toastButton.setChecked(false);
			}
			if (Global.toggleEnhStationSearch.equals("E")) {
				stnSearchButton.setChecked(true);
			} else {
				stnSearchButton.setChecked(false);
			}
		}
		if (Global.webservice.equals("terms")) {
			setTitle(getResources().getString(R.string.ServTitleTerms));
			webview.setVisibility(View.VISIBLE);
			mapview.setVisibility(View.GONE);
			rlsettings.setVisibility(View.GONE);
			webview.loadUrl("file:///android_asset/eula.html");
		}
	}

	/**
	 * The item index maps to the array order light, dark, default, so the switch cases must follow
	 * that order. Each case stores the choice, sets the night mode for the app, then calls
	 * recreate so this screen redraws in the new theme.
	 */
	public void changeTheme(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.changeTheme));

		String[] themes = {getResources().getString(R.string.themeLight), getResources().getString(R.string.themeDark), getResources().getString(R.string.themeDef)};
		builder.setItems(themes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						defaultSettings.edit().putString("theme", "light").apply();
						themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeLight)));
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
						recreate();
						break;
					case 1:
						defaultSettings.edit().putString("theme", "dark").apply();
						themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDark)));
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
						recreate();
						break;
					case 2:
						defaultSettings.edit().remove("theme").apply();
						themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
						recreate();
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Only Global changes here; the value reaches the database through saveUserSettings in
	 * onPause.
	 */
	public void toggleVibration(View v) {
		ToggleButton on = (ToggleButton) v;
		if (on.isChecked()) {
			Global.toggleVibration = "ON";
		} else {
			Global.toggleVibration = "OFF";
		}
	}

	public void toggleToast(View v) {
		ToggleButton on = (ToggleButton) v;
		if (on.isChecked()) {
			Global.toggleToast = "ON";
		} else {
			Global.toggleToast = "OFF";
		}
	}

	/**
	 * Besides storing "E" or "S", marks that Main must be restarted when this screen stops.
	 */
	public void toggleStnSearch(View v) {
		ToggleButton on = (ToggleButton) v;
		if (on.isChecked()) {
			Global.toggleEnhStationSearch = "E";
		} else {
			Global.toggleEnhStationSearch = "S";
		}
		restartMain = "Y";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The terms screen never opens the database here; only the settings screen saves.
		if (Global.webservice.equals("settings")) {
			try {
				db.openDataBase();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			db.saveUserSettings();
			db.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The up arrow in the action bar closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is shown but empty.
		return true;
	}

	@Override
	public void onStop () {
		super.onStop();
		// onStop also runs when the app goes to the background, so Main starts then as well once
		// the flag is set. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing Main in the
		// task.
		if (restartMain.equals("Y")) {
			Intent i = new Intent(getApplicationContext(), Main.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
}
