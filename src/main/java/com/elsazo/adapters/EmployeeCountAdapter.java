/*
 * Adapts two parallel string lists, skill level descriptions and counts, into list rows. The row
 * count comes from the count list, and getView inflates a fresh employee_list_row for each
 * position, loads the serif fonts from assets and writes both strings at that index. The adapter
 * holds the caller's own lists rather than copies, so clearData empties them for the caller as
 * well.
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

public class EmployeeCountAdapter extends BaseAdapter {

	ArrayList<String> mLstSkillLevelDesc;
	ArrayList<String> mLstCount;

	Context mContext;

	Typeface Font;
	Typeface FontBold;

	public EmployeeCountAdapter(Context context,
			ArrayList<String> LstCount, ArrayList<String> LstSkillLevelDesc) {
		mContext = context;
		mLstCount = LstCount;
		mLstSkillLevelDesc = LstSkillLevelDesc;
	}

	@Override
	public int getCount() {
		// The skill level list must have at least this many entries, or getView throws when it
		// reads a missing index.
		return mLstCount.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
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

		View row = inflater.inflate(R.layout.employee_list_row, parent, false);

		TextView txtSkillLevelDesc = (TextView) row.findViewById(R.id.txt_SkillLevelDesc);
		TextView txtCount = (TextView) row.findViewById(R.id.txt_Count);

		txtSkillLevelDesc.setTypeface(Font);
		txtCount.setTypeface(Font);


		txtSkillLevelDesc.setText(mLstSkillLevelDesc.get(position));
		txtCount.setText(mLstCount.get(position));

		return row;
	}

	public void clearData() {
		mLstCount.clear();
		mLstSkillLevelDesc.clear();
	}

}
