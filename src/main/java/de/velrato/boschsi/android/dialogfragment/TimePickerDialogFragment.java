/*
 * Builds a time picker preset from an hour and minute kept in the arguments, with the listener
 * kept as the target fragment rather than in a field. Both survive the framework recreating the
 * dialog, and onCreateDialog casts the target back to the listener so it receives the chosen time.
 */
package de.velrato.boschsi.android.dialogfragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;

/**
 * Time picker preset to the given hour and minute. The chosen time goes to the listener, a
 * fragment that is kept as the target fragment.
 */
public class TimePickerDialogFragment extends DialogFragment {

    private static final String HOUR = "hour";

    private static final String MINUTE = "minute";

    public static TimePickerDialogFragment newInstance(final TimePickerDialog.OnTimeSetListener listener, final int hour,
            final int minute) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(HOUR, hour);
        args.putInt(MINUTE, minute);
        fragment.setArguments(args);
        // The listener must be a Fragment, or this cast throws ClassCastException.
        fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 12- or 24-hour display follows the device setting.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getTargetFragment(),
                getArguments().getInt(HOUR), getArguments().getInt(MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
