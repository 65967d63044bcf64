/*
 * Builds one sign-off row per trainee from parallel string lists of trainee names, training
 * titles, dates and trainer names. getCount follows the trainee name list. getView inflates a new
 * new_custom_row for every position, sets the serif fonts and fills four value views from the
 * lists at that index. It then writes a fixed prompt into the txt_entryby view.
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

public class ListRecordsAdapter extends BaseAdapter {

	ArrayList<String> listTraineeName;
	ArrayList<String> listTraningTitle;
	ArrayList<String> listTranerName;
	ArrayList<String> listTraningDate;
	ArrayList<String> AssyEmpImage;

	Context mContext;

	Typeface Font;
	Typeface FontBold;

	/**
	 * The argument order is names, titles, dates, then trainers.
	 * Dates come before trainers here, even though the fields are assigned in the other order.
	 */
	public ListRecordsAdapter(Context context,
			ArrayList<String> mlistTraineeName,
			ArrayList<String> mlistTraningTitle,
			ArrayList<String> mlistTraningDate,
			ArrayList<String> mlistTranerName, ArrayList<String> AssyEmpImage) {
		mContext = context;
		listTraineeName = mlistTraineeName;
		listTraningTitle = mlistTraningTitle;
		listTranerName = mlistTranerName;
		listTraningDate = mlistTraningDate;
		this.AssyEmpImage = AssyEmpImage;
	}

	@Override
	public int getCount() {
		// Only the trainee list sets the row count; titles, dates and trainers must each have at
		// least as many entries, or getView throws on a missing index.
		return listTraineeName.size();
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

		// A fresh row is inflated on every call and convertView is never reused, so each scroll
		// builds new views and reloads both fonts.
		View row = inflater.inflate(R.layout.new_custom_row, parent, false);

		TextView txt_header_TraineeName;
		TextView txt_entryby;
		TextView txt_header_TrainingTitle;
		TextView txt_lbl_TrainingTitle;
		TextView txt_lbl_TrainerName;
		TextView txt_header_TrainerName;
		TextView txt_lbl_TrainingDate;
		TextView txt_header_TrainingDate;

		txt_header_TraineeName = (TextView) row
				.findViewById(R.id.txt_header_MachineCode);
		txt_entryby = (TextView) row.findViewById(R.id.txt_entryby);
		// Title goes to the fretime view, trainer to Current, date to Voltage and trainee name to
		// MachineCode.
		txt_header_TrainingTitle = (TextView) row
				.findViewById(R.id.txt_header_fretime);
		txt_lbl_TrainingTitle = (TextView) row.findViewById(R.id.txt_lbl_fretime);

		txt_lbl_TrainerName = (TextView) row.findViewById(R.id.txt_lbl_Current);
		txt_header_TrainerName = (TextView) row
				.findViewById(R.id.txt_header_Current);

		txt_lbl_TrainingDate = (TextView) row.findViewById(R.id.txt_lbl_Voltage);
		txt_header_TrainingDate = (TextView) row
				.findViewById(R.id.txt_header_Voltage);

		// The lbl views only get a typeface here; their text is left as the layout defines it.
		txt_lbl_TrainerName.setTypeface(Font);
		txt_header_TrainerName.setTypeface(Font);
		txt_header_TraineeName.setTypeface(FontBold);
		txt_header_TrainingTitle.setTypeface(Font);
		txt_entryby.setTypeface(FontBold);
		txt_lbl_TrainingTitle.setTypeface(Font);

		txt_lbl_TrainingDate.setTypeface(Font);
		txt_header_TrainingDate.setTypeface(Font);

		// The views keep ids from another layout: MachineCode, Voltage, Current and fretime.
		txt_header_TraineeName.setText(listTraineeName.get(position));
		txt_header_TrainingDate.setText(listTraningDate.get(position));
		txt_header_TrainerName.setText(listTranerName.get(position));
		txt_header_TrainingTitle.setText(listTraningTitle.get(position));

		// Every row carries this same prompt, whatever its position.
		txt_entryby.setText("Please sign here ");

		return row;
	}

}
