/*
 * Feeds a list of option rows, each showing a label and the display language of a locale code
 * stored under that option's key. Callers pass in two parallel lists through the setters. The
 * names give the row count and labels, and the keys at the same positions are looked up in the
 * SharedPrefsManager. getView reuses or inflates a row, gets a ViewHolder for its two text views
 * and fills them.
 */
package de.velrato.boschsi.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.util.SharedPrefsManager;

import java.util.List;
import java.util.Locale;

public class OptionsAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Labels for the rows and the source of getCount; null counts as an empty list.
     */
    private List<String> mOptionNames;

    /**
     * Must hold the keys in the same order as mOptionNames and be at least as long, since getView
     * indexes it with the same position.
     */
    private List<String> mOptionKeys;

    private SharedPrefsManager mSharedPrefsManager;

    public OptionsAdapter(Context context, SharedPrefsManager prefsManager) {
        mContext = context;
        mLayoutInflater = (LayoutInflater)mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSharedPrefsManager = prefsManager;
    }

    @Override
    public int getCount() {
        return mOptionNames == null ? 0 : mOptionNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptionNames == null ? null : mOptionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the name list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String option = (String)getItem(position);
        if (option != null) {
            convertView = getItemView(convertView);
            ViewHolder vh = getViewHolder(convertView);
            vh.mLabel.setText(option);
            // With no stored value the language of the current configuration is shown. Otherwise
            // the stored code is named in that language, e.g. "de" shows as "German" on an English
            // device. Of a stored "en_US" only the language part "en" is named.
            Locale l = mContext.getResources().getConfiguration().locale;
            String localeString = mSharedPrefsManager.getOptionValue(mOptionKeys.get(position));
            String displayName = (localeString == null) ? l.getDisplayLanguage() :
                    new Locale(localeString.split("_")[0]).getDisplayLanguage(l);
            vh.mValue.setText(displayName);
        }
        return convertView;
    }

    public void setOptionKeys(List<String> options) {
        mOptionKeys = options;
    }

    public void setOptionNames(List<String> options) {
        mOptionNames = options;
    }

    public void setSharedPrefsManager(SharedPrefsManager sharedPrefsManager) {
        mSharedPrefsManager = sharedPrefsManager;
    }

    /* package */ View getItemView(View oldView) {
        // A recycled row is reused as it is; only a null one is inflated from the option row
        // layout, without a parent.
        return oldView == null ? mLayoutInflater.inflate(R.layout.list_item_options, null)
                : oldView;
    }

    /* package */ ViewHolder getViewHolder(View v) {
        ViewHolder vh;
        // A view without a tag gets a fresh holder, with its label and value views looked up by
        // id; a tagged view yields the holder stored in its tag.
        if (v.getTag() == null) {
            vh = new OptionsAdapter.ViewHolder();
            vh.mLabel = (TextView)v.findViewById(R.id.li_options_label);
            vh.mValue = (TextView)v.findViewById(R.id.li_options_value);
        } else {
            vh = (ViewHolder)v.getTag();
        }
        return vh;
    }

    /**
     * Holds the two text views of one row so getView can set the label and the value without
     * searching the view tree.
     */
    public static class ViewHolder {

        private TextView mLabel;

        private TextView mValue;

        public TextView getLabel() {
            return mLabel;
        }

        public TextView getValue() {
            return mValue;
        }

        public void setLabel(TextView label) {
            mLabel = label;
        }

        public void setValue(TextView value) {
            mValue = value;
        }
    }
}
