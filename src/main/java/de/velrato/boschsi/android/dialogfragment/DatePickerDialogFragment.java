/*
 * Dialog offering today and tomorrow as a list; tapping an entry hands the matching Date to the
 * target fragment. onCreate fills mDateChoices before onCreateDialog turns them into labelled
 * rows. The row index picked in the dialog is also the index into that list.
 */
package de.velrato.boschsi.android.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DatePickerDialogFragment extends DialogFragment {

    public interface DateSelectedListener {
        public void onDateSelected(Date selectedDate);
    }

    /**
     * TODAY and TOMORROW are indices into mDateChoices, in the order in which initDateChoices adds
     * the dates.
     */
    private static final int TODAY = 0;

    private static final int TOMORROW = 1;

    private List<Date> mDateChoices;

    /**
     * Creates a new {@link DatePickerDialogFragment} with the given
     * {@link Fragment} set as target/parent fragment.
     * 
     * @param dateListener the {@link Fragment} which implements the
     *            appropriate callback interface.
     * @return the created {@link DatePickerDialogFragment}
     * @see DateSelectedListener
     */
    public static DatePickerDialogFragment newInstance(final Fragment dateListener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        // The target fragment must implement DateSelectedListener, because onClick casts it and
        // would throw otherwise.
        fragment.setTargetFragment(dateListener, 1337);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDateChoices();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(getActivity().getString(
                R.string.charging_station_details_date_picker_title));
        b.setItems(getListViewEntries().toArray(new CharSequence[] {}),
                new DialogInterface.OnClickListener() {

                    // which is the tapped row, 0 for today and 1 for tomorrow, so it indexes
                    // mDateChoices directly.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DateSelectedListener)getTargetFragment())
                                .onDateSelected(mDateChoices.get(which));
                    }
                });
        return b.create();
    }

    private List<String> getListViewEntries() {
        String today = getActivity()
                .getString(R.string.charging_station_details_today);
        String tomorrow = getActivity()
                .getString(R.string.charging_station_details_tomorrow);

        List<String> entries = new ArrayList<String>();

        // Each row joins label and date with a comma and a space: the today label, then ", ", then
        // the date in mDateChoices at index 0 in the format from Utils.getDateFormat.
        entries.add(String.format("%s, %s", today, Utils
                .getDateFormat(getActivity()).format(mDateChoices.get(TODAY))));
        entries.add(String.format("%s, %s", tomorrow,
                Utils.getDateFormat(getActivity())
                        .format(mDateChoices.get(TOMORROW))));
        return entries;
    }

    private void initDateChoices() {
        mDateChoices = new ArrayList<Date>();

        // Both dates keep the current time of day; only the day differs.
        Calendar cal = GregorianCalendar.getInstance();
        mDateChoices.add(cal.getTime());
        // Calendar.add carries into month and year, so 31 December yields 1 January of the next
        // year.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        mDateChoices.add(cal.getTime());
    }
}
