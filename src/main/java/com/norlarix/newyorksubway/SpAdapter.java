/*
 * Extends SimpleAdapter so that, after the normal field binding, each row is restyled: a coloured
 * ring behind the line code, text size and colour set by position and by which name fields are
 * empty. Depending on Global.SpAdapterCallingActivity, the row shows a ToggleButton or a CheckBox.
 * The toggle edits Global.lineinclusion and Global.linesExcluded. The checkbox edits
 * Global.linefiltration and Global.routesLinesExcl. Both set "include" and "changed" on matching
 * entries and write the new state into the row's onofftext view, which holds the state the next
 * change is compared against.
 */
package com.norlarix.newyorksubway;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.List;

public class SpAdapter extends SimpleAdapter {  
	private Context myContext;
	/**
	 * Taken from the line view on the first getView call and used to restore the original colour
	 * on position 0.
	 */
	ColorStateList textCols;

	public SpAdapter(Context c, List<HashMap<String, String>> list,  
			int resource, String[] from, int[] to) {  
		super(c, list, resource, from, to);  
		myContext = c;  
	}  
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    	//get the reference to the view from parent class
		View v=super.getView(position, convertView, parent);

		// super.getView has already bound the mapped fields, so these views hold this row's
		// values.
		TextView tlin = v.findViewById(R.id.line);
		TextView tfmnam = v.findViewById(R.id.fnam);
		TextView ttonam = v.findViewById(R.id.tnam);
		TextView onofftext = v.findViewById(R.id.onofftext);

		ToggleButton t = v.findViewById(R.id.onoff);
		CheckBox checkBox = v.findViewById(R.id.checkBox);

		if (textCols == null) {
			textCols = tlin.getTextColors();
		}
		// Recycled rows keep earlier backgrounds and colours, so each is reset before the row's
		// own styling is applied.
		tlin.setBackgroundColor(Color.TRANSPARENT);

		if (position > 0) {
			tlin.setTextColor(myContext.getResources().getColor(R.color.white));
		} else {
			tlin.setTextColor(textCols);
		}

		tfmnam.setBackgroundColor(Color.TRANSPARENT);
		ttonam.setBackgroundColor(Color.TRANSPARENT);
		String linecode = tlin.getText().toString();
		String tfnam = tfmnam.getText().toString();
		String ttnam = ttonam.getText().toString();

		// The codes tested are all distinct, so at most one ring applies; any code not listed,
		// such as "X" or "", keeps a transparent background.
		if(linecode.equals("1") || linecode.equals("2") || linecode.equals("3")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring1));
		}
		if(linecode.equals("4") || linecode.equals("5") || linecode.equals("6")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring2));
		}
		if(linecode.equals("7")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring3));
		}
		if(linecode.equals("A") || linecode.equals("C") || linecode.equals("E")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring4));
		}
		if(linecode.equals("B") || linecode.equals("D") || linecode.equals("F") || linecode.equals("M")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring5));
		}
		if(linecode.equals("G")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring6));
		}
		if(linecode.equals("J") || linecode.equals("Z")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring7));
		}
		if(linecode.equals("L")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring8));
		}
		if(linecode.equals("N") || linecode.equals("W") || linecode.equals("Q") || linecode.equals("R")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring9));
		}
		if(linecode.equals("S")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.ring10));
		}
		// Uses a plain colour resource as the background instead of a ring drawable.
		if(linecode.equals("JFK")) {
		    tlin.setBackgroundDrawable(myContext.getResources().getDrawable(R.color.col11));
		}

		// Outside the two filter screens, position 0 acts as a header in medium text with the
		// original colour. For other rows, an empty code with a from-name becomes a section row
		// with the back colour on all three fields. A code with a from-name, or a code with no
		// to-name, gives small white text. For example, ("A", "Inwood", "") meets both of those
		// tests, with the same result.
		if (position == 0 &&
			!Global.SpAdapterCallingActivity.equals("FilterLines") &&
			!Global.SpAdapterCallingActivity.equals("InPlaceFilterLines")) {
			tlin.setTextAppearance(myContext, android.R.style.TextAppearance_Medium);
			tlin.setTextColor(textCols);
		} else {
			if(linecode.equals("") && !tfnam.equals("")) {
				tlin.setBackgroundColor(myContext.getResources().getColor(R.color.back));
				tfmnam.setBackgroundColor(myContext.getResources().getColor(R.color.back));
				ttonam.setBackgroundColor(myContext.getResources().getColor(R.color.back));
				tlin.setTextAppearance(myContext, android.R.style.TextAppearance_Medium);
			}
			if(!linecode.equals("") && !tfnam.equals("")) {
				tlin.setTextAppearance(myContext, android.R.style.TextAppearance_Small);
				tlin.setTextColor(myContext.getResources().getColor(R.color.white));
			}
			if(!linecode.equals("") && ttnam.equals("")) {
				tlin.setTextAppearance(myContext, android.R.style.TextAppearance_Small);
				tlin.setTextColor(myContext.getResources().getColor(R.color.white));
			}
		}

		// Anything other than "OFF", including an empty string, shows as checked.
		String onoff = onofftext.getText().toString();

		// Under any other calling activity neither widget's visibility is changed here.
		if (Global.SpAdapterCallingActivity.equals("FilterLines")) {
			t.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
			if (onoff.equals("OFF")) {
				t.setChecked(false);
			} else {
				t.setChecked(true);
			}
		}
		if (Global.SpAdapterCallingActivity.equals("InPlaceFilterLines")) {
			t.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			if (onoff.equals("OFF")) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}

		// A new listener is set on every getView, replacing the one left on a recycled row.
		t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			String currentonoff = "";
			String wasonoff = "";

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					currentonoff = "ON";
				} else {
					currentonoff = "OFF";
				}
				// The button's direct parent must hold the fnam and onofftext views; the fnam text
				// is the key matched against each entry's "line".
				View vParentRow = (View) buttonView.getParent();
				TextView l = vParentRow.findViewById(R.id.fnam);
				String linetouse = l.getText().toString();
				TextView onoff1 = vParentRow.findViewById(R.id.onofftext);
				wasonoff = onoff1.getText().toString();
				int size;
				// Acts only when the new state differs from the row's stored text, so an event
				// that matches it does nothing.
				if (!currentonoff.equals(wasonoff)) {
					if (Global.lineinclusion != null && Global.lineinclusion.size() > 0) {
						size = Global.lineinclusion.size();
						HashMap<String, String> temp;
						// Every entry whose "line" matches is updated, and each entry needs a
						// "line" value. For example, turning "G" off sets include OFF and changed
						// Y on those entries and adds "G" to linesExcluded once.
						for (int temploc = 0; temploc < size; temploc++) {
							temp = Global.lineinclusion.get(temploc);
							if (temp.get("line").equals(linetouse)) {
								temp.put("include", currentonoff);
								temp.put("changed", "Y");
								if (currentonoff.equals("OFF")) {
									if (!Global.linesExcluded.contains(linetouse)) {
										Global.linesExcluded.add(linetouse);
									}
								}
								if (currentonoff.equals("ON")) {
									if (Global.linesExcluded.contains(linetouse)) {
										Global.linesExcluded.remove(linetouse);
									}
								}
							}
						}
					}
					// The row now shows the new value, so toggling back is recorded too.
					onoff1.setText(currentonoff);
					if (Global.toggleToast.equals("ON")) {
						// The hint appears once: after it shows, the marker is set to "done", and
						// nothing in this adapter clears it.
						if (Global.toastFilterOnce.equals("")) {
							Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.filterToast1) + String.format(myContext.getResources().getString(R.string.filterToast2), myContext.getResources().getString(R.string.filterSave)),
								Toast.LENGTH_SHORT);
							toast.show();
							Global.toastFilterOnce = "done";
						}
					}
				}
			}
		});

		// Same pattern as the toggle, but for the route filter lists, and with no hint toast.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			String currentonoff = "";
			String wasonoff = "";

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					currentonoff = "ON";
				} else {
					currentonoff = "OFF";
				}
				View vParentRow = (View) buttonView.getParent();
				TextView l = vParentRow.findViewById(R.id.fnam);
				String linetouse = l.getText().toString();
				TextView onoff = vParentRow.findViewById(R.id.onofftext);
				wasonoff = onoff.getText().toString();
				int size = 0;
				HashMap<String, String> temp;
				if (!currentonoff.equals(wasonoff)) {
					if (Global.linefiltration != null && Global.linefiltration.size() > 0) {
						size = Global.linefiltration.size();
						for (int temploc = 0; temploc < size; temploc++) {
							temp = Global.linefiltration.get(temploc);
							if (temp.get("line").equals(linetouse)) {
								temp.put("include", currentonoff);
								temp.put("changed", "Y");
								if (currentonoff.equals("OFF")) {
									if (!Global.routesLinesExcl.contains(linetouse)) {
										Global.routesLinesExcl.add(linetouse);
									}
								}
								if (currentonoff.equals("ON")) {
									if (Global.routesLinesExcl.contains(linetouse)) {
										Global.routesLinesExcl.remove(linetouse);
									}
								}
							}
						}

					}
					// Keeps the stored text in step with the box for the next comparison.
					onoff.setText(currentonoff);
				}
			}
		});
		return v;
		
	}  

}
