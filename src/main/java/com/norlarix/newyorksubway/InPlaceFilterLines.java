/*
 * Lets the user hide routes that use particular lines, editing the shared exclusion list that
 * RouteList reads each time it starts. On start it builds Global.linefiltration once, copying from
 * Global.lineinclusion only the lines that appear in Global.routesLines, and shows those rows
 * through SpAdapter. A tap flips one row's "include" value and adds the line to, or removes it
 * from, Global.routesLinesExcl. A long tap does the same for every line sharing the tapped line's
 * first character. The reset menu item clears all exclusions, switches every row back on and
 * closes the screen.
 */
package com.norlarix.newyorksubway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class InPlaceFilterLines extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inplacefilter_lines);
		
		TextView ht = findViewById(R.id.filterHeader);
		ht.setText(getResources().getString(R.string.inPlacefilterHeader));
		ht.setBackgroundColor(getResources().getColor(R.color.whiteBack));

		final ListView list = findViewById(R.id.listLines);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentAdapter, View v, int position, long id) {
				HashMap<String, String> map = new HashMap<>();
				String newIncl = "";
				CheckBox checkB = v.findViewById(R.id.checkBox);
				// The new state is the inverse of the checkbox drawn in the tapped row, so the row
				// view, not the stored map, decides the direction of the toggle.
				if (checkB.isChecked()) {newIncl = "OFF";}
				else {newIncl = "ON";}			
				
				// toggle the check box and the exclusion list if the Filter list is not null or empty
				if (Global.linefiltration != null && Global.linefiltration.size()>0) {
					// The position indexes Global.linefiltration directly because the adapter in
					// onStart is built over that same list. The map is changed in place, so the
					// adapter shows the new value once the rows are redrawn.
					map = Global.linefiltration.get(position);
					map.put("include", newIncl);
					String selLine = map.get("line");

					// add the selected line number to the exclusions list
					if (newIncl.equals("OFF")) {
						// The contains check keeps each line in the exclusion list at most once,
						// so the single remove in the ON branch is enough to include the line
						// again.
						if (!Global.routesLinesExcl.contains(selLine)) { Global.routesLinesExcl.add(selLine); }	
					}
					
					// remove the selected line number from the exclusions list
					if (newIncl.equals("ON")) {
						if (Global.routesLinesExcl.contains(selLine)) { Global.routesLinesExcl.remove(selLine); }
					}					
					
					// refresh the listview rows
					list.invalidateViews(); 
				}
			}
		});

		
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				TextView tvLNum = v.findViewById(R.id.fnam);
				CheckBox checkB = v.findViewById(R.id.checkBox);
				// fnam is bound to the "line" key in onStart, so this is the first character of
				// the line code. For example, a long tap on "A2" gives "A", and A1, A2 and A3 all
				// change together.
				String longTapLine = tvLNum.getText().toString().substring(0,1);
				
				String newIncl = "",curIncl = "";
				if (checkB.isChecked()) {curIncl = "ON";}
				else {curIncl = "OFF";}
				// Every matching row is set to this one value rather than flipped on its own, so a
				// group with mixed states becomes uniform, all on or all off.
				if ((curIncl).equals("ON")) {newIncl = "OFF";}
				else {newIncl = "ON";}
				
				// toggle all lines sharing the tapped line's first character
				if (Global.linefiltration != null && Global.linefiltration.size()>0) {
					for (int i=0; i < Global.linefiltration.size();i++){
						HashMap<String, String> mapL = Global.linefiltration.get(i);
						String selLineL = mapL.get("line");
						String selLNum = selLineL.substring(0,1); // get the first char 
						if (selLNum.equals(longTapLine)) {
							mapL.put("include", newIncl);
							// add the selected line number to the exclusions list
							if (newIncl.equals("OFF")) {
								if (!Global.routesLinesExcl.contains(selLineL)) { Global.routesLinesExcl.add(selLineL); }	
							}
							
							// remove the selected line number from the exclusions list
							if (newIncl.equals("ON")) {
								if (Global.routesLinesExcl.contains(selLineL)) { Global.routesLinesExcl.remove(selLineL); }
							}							
						}				
					}
				}
				
				list.invalidateViews(); // refresh the listview rows
				
				return true;
			}
		});		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The list is built only while it is empty, so toggles made earlier survive when the
		// screen is reopened. Each row starts with the "include" value stored in lineinclusion.
		if (Global.linefiltration.size()==0 && Global.routesLines !=null && Global.routesLines.size()>0) {
			Global.linefiltration = new ArrayList<>();
			int sL = Global.lineinclusion.size();
			for(int i=0;i<sL;i++) {
				HashMap<String, String> map = new HashMap<>();
				HashMap<String, String> lmap = Global.lineinclusion.get(i);
				String line = lmap.get("line");
				
				// Rows keep lineinclusion's order, and lines absent from the current routes are
				// left out.
				if (Global.routesLines.contains(line)) {
					map.put("line", line);
					map.put("shortname", lmap.get("shortname"));
					map.put("linename", lmap.get("linename"));
					map.put("branch", lmap.get("branch"));
					map.put("include", lmap.get("include"));
					Global.linefiltration.add(map);
				}
			}
		}
		
		ListView list = findViewById(R.id.listLines);
		Global.SpAdapterCallingActivity = "InPlaceFilterLines";
		// Keys pair with view ids by position: shortname goes to line, line to fnam, branch to
		// tnam and include to onofftext. The long-tap handler relies on the fnam text.
		SpAdapter mSAdapter = new SpAdapter(this, Global.linefiltration, R.layout.listlinesforfilter, new String[] { "shortname", "line" , "branch", "include"}, new int[] {R.id.line, R.id.fnam, R.id.tnam, R.id.onofftext});
		list.setAdapter(mSAdapter);
			
		if (Global.servicetime.equals("night")) {list.setBackgroundColor(Color.LTGRAY);}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inplacefilter_lines, menu);
		
		return true;
	}  
	      
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle presses on the action bar items
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.filterRes:
            AlertDialog.Builder altFRes = new AlertDialog.Builder(this);
    		  altFRes.setTitle(getResources().getString(R.string.filterReset));
    		  altFRes.setMessage(getResources().getString(R.string.messageReset));
    		  altFRes.setPositiveButton(getResources().getString(R.string.yesButton),new DialogInterface.OnClickListener() {
    				
    			public void onClick(DialogInterface dialog, int which) {				
    				
    				// Clearing the exclusions makes RouteList's onStart fall back to the full
    				// route list. The loop switches the OFF rows back on so this screen stays
    				// consistent with the cleared list.
    				Global.routesLinesExcl.clear();
    				int sM = Global.linefiltration.size();
    				for (int m=0; m<sM;m++) {
						HashMap<String, String> mapF = Global.linefiltration.get(m);
						String incl = mapF.get("include");
						if (incl.equals("OFF")){ mapF.put("include", "ON");}
					}
    				ListView list = findViewById(R.id.listLines);
    				list.invalidateViews();
    				
    				finish();
    			}
    		  });
        	  
    		  altFRes.setNegativeButton(getResources().getString(R.string.cancelButton),new DialogInterface.OnClickListener() {  
  			  	public void onClick(DialogInterface dialog,int which) {  
  			  		// Cancelling only closes the dialog, and no filter state changes.
  			  		dialog.cancel();
  			  	}  
    		  });  
    		  altFRes.show();
    		  return true;
        }

        return super.onOptionsItemSelected(item);
    }	
	
}
