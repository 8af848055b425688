/*
 * Shows a list of AuthMedium entries, each as its type, its code and a checked or unchecked box
 * image, using a view holder to avoid repeated view lookups. Count and items come from the list
 * given to the constructor, not from ArrayAdapter's own storage.
 */
package de.velrato.boschsi.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.AuthMedium;

import java.util.List;

public class AuthAdapter extends ArrayAdapter<AuthMedium> {

	static class ViewHolder {
		ImageView mCheckBox;

		TextView mCode;

		TextView mType;
	}

	/**
	 * Held by reference, so the caller's changes to this list appear after notifyDataSetChanged.
	 */
	private List<AuthMedium> mAuthMediums;

	public AuthAdapter(Context context, int textViewResourceId, List<AuthMedium> authMediums) {
		super(context, textViewResourceId);

		mAuthMediums = authMediums;
	}

	public int getCount() {
		return mAuthMediums.size();
	}

	public AuthMedium getItem(int position) {
		return mAuthMediums.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;

		if (v == null) {
			// Inflate new view
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.adapter_auth_medium_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.mType = (TextView) v.findViewById(R.id.type);
			viewHolder.mCode = (TextView) v.findViewById(R.id.code);
			viewHolder.mCheckBox = (ImageView) v.findViewById(R.id.check_box);

			// The holder rides on the view's tag so a recycled view skips findViewById.
			v.setTag(viewHolder);
		}

		AuthMedium authMedium = mAuthMediums.get(position);

		// Fill view with content
		viewHolder = (ViewHolder) v.getTag();

		viewHolder.mType.setText(authMedium.getType());
		viewHolder.mCode.setText(authMedium.getCode());

		// Both branches set an image, so a recycled row never keeps the box state of the item it
		// showed before.
		if (authMedium.isSelected()) {
			viewHolder.mCheckBox.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.checkbox_active));
		} else {
			viewHolder.mCheckBox.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.checkbox_inactive));
		}

		return v;
	}
}
