/*
 * Backs a list of addresses, showing each address string with every case-insensitive occurrence of
 * the current query in bold. The caller supplies the Filter and pushes results in through
 * setAddresses, setSuggestions and setQueryText. Only setQueryText calls notifyDataSetChanged, so
 * after the other two setters the caller has to notify. When no addresses are held and suggestions
 * mode is off, the adapter reports a single row showing the given empty text instead.
 */
package de.velrato.boschsi.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressAdapter extends BaseAdapter implements Filterable {

	/**
	 * Null and empty both count as no addresses in every method below.
	 */
	private List<? extends Address> mAddresses;

	private final Filter mFilter;

	private final String mEmptyText;

	private final LayoutInflater mInflater;

	private String mQuery;

	private boolean mSuggestions;

	public AddressAdapter(Context context, Filter filter, String emptyText) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mFilter = filter;
		this.mEmptyText = emptyText;
	}

	public int getAddressCount() {
		return mAddresses == null ? 0 : mAddresses.size();
	}

	@Override
	public int getCount() {
		int addressCount = getAddressCount();

		// With no addresses, one placeholder row for mEmptyText is reported unless suggestions
		// mode is on, in which case the list is empty.
		return addressCount == 0 && !isSuggestions() ? 1 : addressCount;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	@Override
	public Object getItem(int position) {
		int addressCount = getAddressCount();

		return addressCount == 0 && !isSuggestions() ? mEmptyText : (mAddresses == null ? null : mAddresses
				.get(position));
	}

	@Override
	public long getItemId(int position) {
		int addressCount = getAddressCount();

		// The placeholder row gets id -1, and real rows use their position as id.
		return addressCount == 0 && !isSuggestions() ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;

		Object object = getItem(position);

		if (object != null) {
			TextView textView;

			// A recycled view is filled only when it is a RelativeLayout; any other recycled view
			// is returned as it came.
			if (result == null) {
				result = mInflater.inflate(R.layout.text_item, parent, false);

				textView = (TextView) result.findViewById(R.id.text1);

				textView.setText(generateTextToShow(object));

			} else if (result instanceof RelativeLayout) {
				textView = (TextView) result.findViewById(R.id.text1);

				textView.setText(generateTextToShow(object));
			}
		}

		return result;
	}

	public boolean isSuggestions() {
		return mSuggestions;
	}

	public void setAddresses(List<? extends Address> addressList) {
		this.mAddresses = addressList;
	}

	public void setQueryText(String query) {
		mQuery = query;

		notifyDataSetChanged();
	}

	public void setSuggestions(boolean suggestions) {
		this.mSuggestions = suggestions;
	}

	private ArrayList<Integer> findAllOccurences(String addressString) {
		ArrayList<Integer> addrStartPositions = new ArrayList<Integer>();

		// Pattern.quote makes the query literal, so characters such as . or ( match themselves
		// rather than acting as regex syntax.
		Pattern p = Pattern.compile(Pattern.quote(mQuery), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(addressString);

		// Each find resumes after the previous match, so overlapping hits are not reported: query
		// aa in aaa yields only start 0.
		while (m.find()) {
			addrStartPositions.add(m.start());
		}

		return addrStartPositions;
	}

	private SpannableString generateTextToShow(Object object) {
		SpannableString spanString;

		if (object instanceof Address) {
			Address address = (Address) object;
			String addrString = address.getAddressString();

			// Without a query the address text is shown plain.
			if (!TextUtils.isEmpty(mQuery)) {
				spanString = new SpannableString(addrString);
				ArrayList<Integer> addrStartPositions = findAllOccurences(addrString);

				// For query str and the text Hauptstrasse, Str. 5 the starts are 5 and 14, so
				// characters 5 to 7 and 14 to 16 turn bold.
				for (Integer i : addrStartPositions) {
					markOccurence(spanString, i);
				}
			} else {
				spanString = new SpannableString(addrString);
			}
		} else if (object instanceof String) {
			spanString = new SpannableString((String) object);
		} else {
			spanString = new SpannableString("");
		}

		return spanString;
	}

	private void markOccurence(SpannableString spanString, int i) {
		// The bold range runs from the match start for the query's length, ending one past the
		// last matched character.
		spanString.setSpan(new StyleSpan(Typeface.BOLD), i, i + mQuery.length(), 0);
	}

}
