/*
 * Turns six parallel string lists into list rows, each showing a person's full name, store, duty
 * date, in-out time, skill level and shift id. getCount takes its length from the full name list,
 * and getView reads the same index from all six lists, so every list must be at least that long.
 * Each call inflates a new row_layout without reusing convertView and reloads both serif fonts
 * from assets.
 */
package com.elsazo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.telmelia.onjobtraning.R;

public class LineWiseAdpater extends BaseAdapter {

	ArrayList<String> listFullName;
	ArrayList<String> listStoreDesc;
	ArrayList<String> listDutyDate;
	ArrayList<String> listIOTime;
	ArrayList<String> listSkillLevelDesc;
	ArrayList<String> listShiftId;

	Context mContext;

	Typeface Font;
	Typeface FontBold;

	public LineWiseAdpater(Context context, ArrayList<String> mlistFullName,
			ArrayList<String> mlistStoreDesc, ArrayList<String> mlistDutyDate,
			ArrayList<String> mlistIOTime,
			ArrayList<String> mlistSkillLevelDesc,
			ArrayList<String> mlistShiftId) {
		mContext = context;
		listFullName = mlistFullName;
		listStoreDesc = mlistStoreDesc;
		listDutyDate = mlistDutyDate;
		listIOTime = mlistIOTime;
		listSkillLevelDesc = mlistSkillLevelDesc;
		listShiftId = mlistShiftId;
	}

	@Override
	public int getCount() {
		return listFullName.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are just positions and getItem returns null, so callers must read row data from
		// the lists themselves.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Font = Typeface.createFromAsset(mContext.getAssets(),
				"DroidSerif-Regular.ttf");
		FontBold = Typeface.createFromAsset(mContext.getAssets(),
				"DroidSerif-Bold.ttf");

		View row = inflater.inflate(R.layout.row_layout, parent, false);

		TextView txtFullname = (TextView) row.findViewById(R.id.txt_fullname);
		TextView txtStores = (TextView) row.findViewById(R.id.txt_stores);
		TextView txtIntime = (TextView) row.findViewById(R.id.txt_Intime);
		TextView txtOutTime = (TextView) row.findViewById(R.id.txt_OutTime);
		TextView txtSkilled = (TextView) row.findViewById(R.id.txt_skilled);
		TextView txtShiftid = (TextView) row.findViewById(R.id.txt_shiftid);

		// Name and shift id use the bold face, and the other four views use the regular one.
		txtFullname.setTypeface(FontBold);
		txtStores.setTypeface(Font);
		txtIntime.setTypeface(Font);
		txtOutTime.setTypeface(Font);
		txtSkilled.setTypeface(Font);
		txtShiftid.setTypeface(FontBold);

		txtFullname.setText(listFullName.get(position));
		txtStores.setText(listStoreDesc.get(position));
		// The duty date goes into the view with id txt_Intime, and the in-out time goes into
		// txt_OutTime.
		txtIntime.setText(listDutyDate.get(position));
		txtOutTime.setText(listIOTime.get(position));
		txtSkilled.setText(listSkillLevelDesc.get(position));
		txtShiftid.setText(listShiftId.get(position));

		return row;
	}

}
