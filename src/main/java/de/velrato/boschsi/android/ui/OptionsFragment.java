/*
 * Options screen: a list with a header row, filled by OptionsAdapter from the option names and
 * keys in the resources. onCreateView inflates the list and header, loads the resources and then
 * attaches the adapter, in that order. Tapping the language option opens a single-choice dialog of
 * language names with the current language preselected. Confirming a different language saves its
 * code under the language option key, applies it through the activity, and restarts the activity
 * with the EXT_START_OPTIONS extra set.
 */
package de.velrato.boschsi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.adapter.OptionsAdapter;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragmentFactory;
import de.velrato.boschsi.android.dialogfragment.SingleChoiceDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OptionsFragment extends Fragment implements AdapterView.OnItemClickListener,
        SingleChoiceDialogFragment.DialogFragmentCallbacks {
    /**
     * Request id passed to the dialog and returned in its callbacks; neither callback here checks
     * it.
     */
    private static final int ID_CHOOSE_LANG = 9002;
    /**
     * Item id of the language option, and also the index of its key in mOptionKeys.
     */
    public static final int  OPTION_LANG    = 0;

    private ListView         mListView;
    private OptionsAdapter   mOptionsAdapter;

    private List<String>     mOptionNames;
    private List<String>     mOptionKeys;
    private ArrayList<String> mLanguageStrings;
    private String[]         mLocaleStrings;
    /**
     * Index into mLocaleStrings of the current locale, or -1 when no code matches.
     */
    private int              mCheckedItem;

    public static OptionsFragment newInstance() {
        return new OptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateViews(inflater);
        initResources();
        initViews();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter's item id rather than the raw position, because the header row shifts
        // positions by one; a tap on the header yields -1 and falls to default.
        switch ((int) mListView.getItemIdAtPosition(position)) {
            case OPTION_LANG:
                // The dialog lists mLanguageStrings and preselects mCheckedItem, which is -1 when
                // the current locale matched no code.
                SingleChoiceDialogFragment selectorDialogFragment = AlertDialogFragmentFactory.newInstance(
                        OptionsFragment.this, ID_CHOOSE_LANG, getString(R.string.options_lang), mLanguageStrings,
                        mCheckedItem, getString(android.R.string.ok), getString(android.R.string.cancel));
                ((BaseActivity) getActivity()).showDialog(selectorDialogFragment);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        ((AbstractNavigationActivity) getActivity()).setNavigationRoot(true);
        super.onResume();
    }

    /**
     * Converts the String locale codes to their corresponding language names.
     *
     * @param currentLocale
     *            default locale
     * @param localeStringsArray
     *            Array of String codes, e.g. ["de", "en", "fr", "ar"]
     * @return ArrayList of the corresponding language names in the default language, e.g. ["German", "English",
     *         "French", "Arabic"]
     */
    ArrayList<String> convertToLanguageStrings(Locale currentLocale, String[] localeStringsArray) {
        if (localeStringsArray == null) {
            return null;
        }
        ArrayList<String> languageStrings = new ArrayList<String>();
        for (String localeString : localeStringsArray) {
            // getDisplayLanguage names each language in currentLocale, so "de" gives "German" when
            // that locale is English.
            languageStrings.add(new Locale(localeString).getDisplayLanguage(currentLocale));
        }
        return languageStrings;
    }

    View inflateViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ListView) view.findViewById(R.id.list);
        View headerView = inflater.inflate(R.layout.list_header_options, null);
        // The header is added here, before initViews sets the adapter, which older Android
        // releases require.
        mListView.addHeaderView(headerView, null, true);
        return view;
    }

    /**
     * @param checkedLocaleString
     *            String representation of the current locale
     * @param defaultLocaleStrings
     *            Array of "de", "en", "fr", "ar"
     * @return index of the currently selected (checked) locale or -1 if no match is found or the arguments are null
     */
    int initCheckedItem(String checkedLocaleString, String[] defaultLocaleStrings) {
        if (checkedLocaleString == null || defaultLocaleStrings == null) {
            return -1;
        }
        // The whole string must match, ignoring case. "EN" finds "en" at index 1 of ["de", "en"],
        // while "en_US" matches no plain code and gives -1.
        for (int i = 0; i < defaultLocaleStrings.length; i++) {
            if (checkedLocaleString.equalsIgnoreCase(defaultLocaleStrings[i])) {
                return i;
            }
        }
        return -1;
    }

    void initResources() {
        mOptionNames = Arrays.asList(getResources().getStringArray(R.array.option_names));
        mOptionKeys = Arrays.asList(getResources().getStringArray(R.array.option_keys));
        mLocaleStrings = getResources().getStringArray(R.array.locale_strings);
        // Locale.toString() gives the language plus any country part, such as "de_DE", and that
        // full string is what initCheckedItem compares against the codes.
        mCheckedItem = initCheckedItem(getResources().getConfiguration().locale.toString(), mLocaleStrings);
        mLanguageStrings = convertToLanguageStrings(getResources().getConfiguration().locale, mLocaleStrings);
    }

    void initViews() {
        mListView.setOnItemClickListener(this);

        // init adapter
        mOptionsAdapter = new OptionsAdapter(getActivity(), ((EmobilityApp) getActivity().getApplication()).getPrefs());
        mOptionsAdapter.setOptionNames(mOptionNames);
        mOptionsAdapter.setOptionKeys(mOptionKeys);
        mListView.setAdapter(mOptionsAdapter);
    }

    // ===========================================================
    // SingleChoiceDialogFragment.DialogFragmentCallbacks
    // ===========================================================

    @Override
    public void onNegativeButtonClicked(int id) {
        // Cancel
    }

    @Override
    public void onPositiveButtonClicked(int id, int pos) {
        // A position outside the code list, such as a negative one, changes nothing.
        if ((pos < 0) || pos >= mLocaleStrings.length) {
            return;
        }
        // Picking the current language again does nothing; when mCheckedItem is -1, any valid pick
        // counts as a change.
        if (pos != mCheckedItem) {
            EmobilityApp emobilityApp = (EmobilityApp) getActivity().getApplication();
            // Saved under the first option key, the one at index OPTION_LANG.
            emobilityApp.getPrefs().saveOptionValue(mOptionKeys.get(OPTION_LANG), mLocaleStrings[pos]);
            ((BaseActivity) getActivity()).initLanguage(mLocaleStrings[pos]);
            // restart the activity so the new language is applied
            Intent intent = getActivity().getIntent();
            intent.putExtra(AbstractNavigationActivity.EXT_START_OPTIONS, true);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
