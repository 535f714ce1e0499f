/*
 * Feeds search suggestions to an auto-complete view: its filter calls JsonParse with the typed
 * text on the filter's worker thread, and publishResults swaps in the resulting list. getCount and
 * getItem read that suggestions field rather than the ArrayAdapter's own item storage.
 */
package com.draledex.ytbsuggestion;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.draledex.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String> {

	private final Activity mContext;
	private List<String> suggestions;
	protected static final String TAG = "SuggestionAdapter";

	public SuggestionAdapter(Activity context, String query) {
		super(context, R.layout.text_autocomplete);
		this.mContext = context;
		suggestions = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Filter getFilter() {

		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				JsonParse jsonData = new JsonParse();

				// A null constraint leaves values null and count 0, so publishResults keeps the
				// previous list but invalidates the data set.
				if (constraint != null) {

					List<SuggestGetSet> output = jsonData
							.getParseJsonWCF(constraint.toString());

					// A new list is filled on the filter's worker thread; publishResults hands it
					// to getCount and getItem on the UI thread.
					List<String> found = new ArrayList<String>();
					
					for (int i = 0; i < output.size(); i++) {
						found.add(output.get(i).getName());
					}

					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;

			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				if (results != null && results.values != null) {
					// The unchecked cast holds because performFiltering only ever stores a List of
					// String here.
					suggestions = (List<String>) results.values;
				}
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};

	}
	
	@Override
	public String getItem(int i)
	{
		return suggestions.get(i);
	}

}
