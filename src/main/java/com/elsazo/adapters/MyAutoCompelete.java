/*
 * Feeds an autocomplete text view with training records, showing each title and filtering by title
 * prefix. ArrayAdapter displays the description list. The filter reads the fixed allTrainings copy
 * and builds suggestions, then on publish it clears the adapter and adds each match back. Because
 * clear and add act on the list passed in, each publish rewrites the caller's list. Picking a
 * suggestion puts its title into the field through convertResultToString.
 */
package com.elsazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.telmelia.onjobtraning.R;

public class MyAutoCompelete extends ArrayAdapter<GetTrainingDeatils> {

	/**
	 * description is the adapter's backing list. allTrainings is a fixed copy that filtering
	 * reads from, and suggestions holds the latest matches, a new list on each pass so that a later
	 * pass never changes the list that an earlier one is still publishing.
	 */
	ArrayList<GetTrainingDeatils> description, allTrainings, suggestions;

	public MyAutoCompelete(Context context, ArrayList<GetTrainingDeatils> Description) {
		super(context, android.R.layout.simple_list_item_1, Description);

		description = Description;
		this.allTrainings = new ArrayList<GetTrainingDeatils>(Description);
		suggestions = new ArrayList<GetTrainingDeatils>(Description);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GetTrainingDeatils trainingDetails = getItem(position);
		View view = convertView;

		// Rows are reused when convertView is given; the title view is looked up on each call and
		// skipped if the layout lacks it.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.my_auto_row, parent, false);
		}
		TextView txtTitle = (TextView) view.findViewById(R.id.tvCustomer);
		if (txtTitle != null) {
			txtTitle.setText(trainingDetails.getTrainingTitle());
		}

		return view;
	}

	@Override
	public Filter getFilter() {
		return myFilter;
	}

	Filter myFilter = new Filter() {

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return ((GetTrainingDeatils) resultValue).getTrainingTitle();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				suggestions = new ArrayList<GetTrainingDeatils>();
				for (GetTrainingDeatils training : allTrainings) {
					// Prefix match ignoring case: typing "fi" keeps titles starting with "Fi" or
					// "FI", but not titles that contain it later.
					if (training.getTrainingTitle().toLowerCase()
							.startsWith(constraint.toString().toLowerCase())) {
						suggestions.add(training);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<GetTrainingDeatils> filterList = (ArrayList<GetTrainingDeatils>) results.values;

			// A count of zero, from no matches or a null constraint, leaves the previous items in
			// place instead of clearing them.
			if (results != null && results.count > 0) {
				clear();
				for (GetTrainingDeatils training : filterList) {
					add(training);
					notifyDataSetChanged();
				}
			}
		}
	};
}
