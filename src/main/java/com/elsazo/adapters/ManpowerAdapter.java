/*
 * Shows a filterable list of EmpDetails records, one emp_row per employee with code, name, from
 * and to times, a selection checkbox and the contractor text. orignalDetails is the full list
 * passed in. temproryDetails is what the view currently shows: it starts as that same list and is
 * replaced by each filter result. getView reuses rows through an EmpViewHolder stored as the view
 * tag, and it also records that holder on the EmpDetails it binds. getBox collects selected
 * records from the full list, whatever the current filter is.
 */
package com.elsazo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelia.EmpDetails.EmpDetails;
import com.telmelia.EmpDetails.EmpViewHolder;

import java.util.ArrayList;

import mellero.telmelia.onjobtraning.R;

public class ManpowerAdapter extends BaseAdapter implements Filterable {
    private final String TAG = "ManPowerListViewAdapter";
    Context ctx;
    LayoutInflater lInflater;
    private ArrayList<EmpDetails> orignalDetails;
    private ArrayList<EmpDetails> temproryDetails;

    /**
     * Both fields point at the caller's list at first, so until a filter runs the adapter shows
     * that list directly.
     */
    public ManpowerAdapter(Context context, ArrayList<EmpDetails> empdetails) {
        ctx = context;
        orignalDetails = empdetails;
        temproryDetails = orignalDetails;
    }

    @Override
    public int getCount() {
        return temproryDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return temproryDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Typeface Font = Typeface.createFromAsset(ctx.getAssets(),
                "DroidSerif-Regular.ttf");
        final Typeface FontBold = Typeface.createFromAsset(ctx.getAssets(),
                "DroidSerif-Bold.ttf");

        EmpDetails cd = getEmpDetails(position);
        // A new row creates its holder and stores it as the tag, and a recycled row gets the
        // holder back from the tag, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.emp_row, parent, false);
            EmpViewHolder cViewRow = new EmpViewHolder();
            cViewRow.EmpCode = (TextView) convertView
                    .findViewById(R.id.txtEmpCode);
            cViewRow.EmpName = (TextView) convertView
                    .findViewById(R.id.txtEmpName);
            cViewRow.InTime = (TextView) convertView
                    .findViewById(R.id.txt_InTime);
            cViewRow.OutTime = (TextView) convertView
                    .findViewById(R.id.txt_OutTime);
            cViewRow.ShiftId = (TextView) convertView
                    .findViewById(R.id.txt_shiftid);
            cViewRow.DutyDate = (TextView) convertView
                    .findViewById(R.id.txt_dutydate);
            cViewRow.IsSelected = (CheckBox) convertView
                    .findViewById(R.id.checkbox_unchked);
            cViewRow.txt_grade = (TextView) convertView
                    .findViewById(R.id.txt_grade);

            convertView.setTag(cViewRow);
            // The holder is recorded on the record being bound. Since rows are recycled, several
            // records can reference one holder, and only the latest binding matches what is on
            // screen.
            cd.EmpViewRow = cViewRow;
        } else {
            cd.EmpViewRow = (EmpViewHolder) convertView.getTag();
        }

        cd.EmpViewRow.EmpCode.setTypeface(FontBold);
        // The later call takes effect, leaving the code in the regular face.
        cd.EmpViewRow.EmpCode.setTypeface(Font);

        cd.EmpViewRow.EmpName.setTypeface(FontBold);

        cd.EmpViewRow.InTime.setTypeface(Font);

        cd.EmpViewRow.OutTime.setTypeface(Font);
        cd.EmpViewRow.IsSelected.setTypeface(Font);
        cd.EmpViewRow.txt_grade.setTypeface(Font);

        cd.EmpViewRow.EmpCode.setText(cd.EmpCode);
        cd.EmpViewRow.EmpName.setText(cd.EmpName);
        cd.EmpViewRow.InTime.setText("From : " + cd.InTime);
        cd.EmpViewRow.OutTime.setText("To : " + cd.OutTime);
        // The checkbox is set from IsSelected on every bind, so a recycled row shows the state of
        // its new record rather than the old one.
        cd.EmpViewRow.IsSelected.setChecked(cd.IsSelected);
        cd.EmpViewRow.txt_grade.setText(cd.Contractor);

        return convertView;
    }

    public EmpDetails getEmpDetails(int position) {
        return ((EmpDetails) getItem(position));
    }

    ArrayList<EmpDetails> getBox() {
        ArrayList<EmpDetails> box = new ArrayList<EmpDetails>();
        for (EmpDetails p : orignalDetails) {
            // Scans orignalDetails rather than the filtered list, so selected records hidden by a
            // name filter are still returned.
            if (p.IsSelected)
                box.add(p);
        }
        return box;
    }

    public Filter getFilter() {
        return new Filter() {

            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                Log.i(TAG, "publishResults");
                // The published list replaces temproryDetails, so getCount and getItem follow the
                // filter result from here on; performFiltering sets values on both of its paths.
                temproryDetails = (ArrayList<EmpDetails>) results.values;

                int length = temproryDetails.size();
                for (int i = 0; i < length; i++) {
                    Log.d(TAG, i + ". EmpName : "
                            + temproryDetails.get(i).EmpName);
                }

                notifyDataSetChanged();

            }

            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<EmpDetails> results = new ArrayList<EmpDetails>();

                // A null or empty query restores the full list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    Log.d(TAG, "No filter implemented we return all the list");
                    oReturn.values = orignalDetails;
                    oReturn.count = orignalDetails.size();
                } else {
                    for (int i = 0; i < orignalDetails.size(); i++) {
                        EmpDetails empDetails = orignalDetails.get(i);
                        String EmpName = empDetails.EmpName;
                        // Case-insensitive substring test on the name: query "ar" keeps any name
                        // containing "ar", "AR" or "Ar" anywhere. A null EmpName would throw here.
                        if (EmpName.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            Log.d(TAG, "Adding empDetails : " + EmpName);
                            results.add(empDetails);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }

                return oReturn;
            }
        };
    }

}
