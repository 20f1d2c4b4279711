/*
 * Lists stations from a full list and a filtered list, and the display overrides read only the
 * filtered one. The Filter replaces it with entries whose name contains the typed text, and an
 * empty query restores the full list. Each row inflates listrowd itself and fills the name, a live
 * field and one cell per line key from the row's map. Names are struck through when "crossout" is
 * "X" and greyed when "live" is "N".
 */
package com.norlarix.newyorksubway;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpLineAdapter extends SimpleAdapter implements Filterable {  
	private Context myContext;
	ColorStateList textCols;
	private LayoutInflater mInflater;
	/**
	 * Both start as the same list object; filtering swaps the FilteredList reference and only
	 * reads OriginalList.
	 */
	private ArrayList<HashMap<String, String>> OriginalList;
	private ArrayList<HashMap<String, String>> FilteredList;

	public SpLineAdapter(Context c, ArrayList<HashMap<String, String>> list,
			int resource, String[] from, int[] to) {  
		super(c, list, resource, from, to);  
		myContext = c;
		OriginalList = list;
		FilteredList = list;
		mInflater = LayoutInflater.from(myContext);
	}
	
	/**
	 * The count follows the current filter, so list positions refer to FilteredList.
	 */
	@Override
	public int getCount() {
		return FilteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return FilteredList.get(position);
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// New rows are inflated without a parent; recycled rows have every cell set again below.
		if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listrowd, null);
		}
		TextView nam = convertView.findViewById(R.id.nam);
		TextView linI = convertView.findViewById(R.id.I);
		TextView linK = convertView.findViewById(R.id.K);
		TextView linP = convertView.findViewById(R.id.P);
		TextView linT = convertView.findViewById(R.id.T);
		TextView linU = convertView.findViewById(R.id.U);
		TextView linV = convertView.findViewById(R.id.V);
		TextView linW = convertView.findViewById(R.id.W);
		TextView linA = convertView.findViewById(R.id.A);
		TextView linC = convertView.findViewById(R.id.C);
		TextView linE = convertView.findViewById(R.id.E);
		TextView linB = convertView.findViewById(R.id.B);
		TextView linD = convertView.findViewById(R.id.D);
		TextView linF = convertView.findViewById(R.id.F);
		TextView linM = convertView.findViewById(R.id.M);
		TextView linG = convertView.findViewById(R.id.G);
		TextView linJ = convertView.findViewById(R.id.J);
		TextView linZ = convertView.findViewById(R.id.Z);
		TextView linL = convertView.findViewById(R.id.L);
		TextView linN = convertView.findViewById(R.id.N);
		TextView linX = convertView.findViewById(R.id.X);
		TextView linQ = convertView.findViewById(R.id.Q);
		TextView linR = convertView.findViewById(R.id.R);
		TextView linS = convertView.findViewById(R.id.S);
		TextView linH = convertView.findViewById(R.id.H);
		TextView linO = convertView.findViewById(R.id.O);
		TextView linY = convertView.findViewById(R.id.Y);
		TextView live_text = convertView.findViewById(R.id.live);
		// Kept so the name colour can be reset after a greyed row is reused.
		if (textCols == null) {
			textCols = nam.getTextColors();
		}

			HashMap<String, String> row = FilteredList.get(position);
			nam.setText(row.get("name"));
			linI.setText(row.get("I"));

			linK.setText(row.get("K"));
			linP.setText(row.get("P"));
			linT.setText(row.get("T"));
			linU.setText(row.get("U"));
			linV.setText(row.get("V"));
			linW.setText(row.get("W"));
			linA.setText(row.get("A"));
			linC.setText(row.get("C"));
			linE.setText(row.get("E"));
			linB.setText(row.get("B"));
			linD.setText(row.get("D"));
			linF.setText(row.get("F"));
			linM.setText(row.get("M"));
			linG.setText(row.get("G"));
			linJ.setText(row.get("J"));
			linZ.setText(row.get("Z"));
			linL.setText(row.get("L"));
			linN.setText(row.get("N"));
			linX.setText(row.get("X"));
			linQ.setText(row.get("Q"));
			linR.setText(row.get("R"));
			linS.setText(row.get("S"));
			linH.setText(row.get("H"));
			linO.setText(row.get("O"));
			linY.setText(row.get("Y"));
			live_text.setText(row.get("live"));
		nam.setTextColor(textCols);
		String crossout = row.get("crossout");
		// setPaintFlags(0) clears every paint flag on rows not crossed out, not only
		// strike-through.
		if (crossout != null && crossout.equals("X")) {
			nam.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			nam.setPaintFlags(0);
		}
		String live = row.get("live");
		// Any value other than "N", or a missing key, keeps the colour set just above.
		if (live != null && live.equals("N")) {
			nam.setTextColor(Color.LTGRAY);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {  
	    Filter f = new Filter() {  
	        @Override  
	        protected FilterResults performFiltering(CharSequence constraint) {  
	            FilterResults results = new FilterResults();  
	            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();  
	            //if constraint is empty return the original names  
	            if(constraint == null || constraint.length() == 0) {  
	                results.values = OriginalList;  
	                results.count = OriginalList.size();  
	                return results;  
	            }  
	            // The Filter runs performFiltering on a worker thread and publishResults on the UI
	            // thread, so the list is swapped only there.
	            int size = OriginalList.size();  
	            HashMap<String,String> temp;  
	            for(int i = 0; i < size; i++) {  
	                temp = OriginalList.get(i);  
	                // Name and constraint are both lowercased, so the match ignores case. Every
	                // entry needs a "name".
	                if(temp.get("name").toLowerCase().contains(constraint.toString().toLowerCase()))  
	                    list.add(temp);  
	            }  
	            results.values =list;  
	            results.count = list.size();  
	            return results;  
	        }  
  
	        @Override  
	        protected void publishResults(CharSequence constraint, FilterResults results) {  
	            // Both branches of performFiltering return an ArrayList, so the cast holds.
	            FilteredList = (ArrayList<HashMap<String, String>>)results.values;  
	            notifyDataSetChanged();  
	        }  
	    };  
	    return f;  
	}  

	@Override
	public long getItemId(int position) {
		// The id is the position within the filtered list, so it changes as the filter changes.
		return position;
	}
}
