/*
 * Shows a progress dialog whose message lives in the fragment's arguments. newInstance sets the
 * message and onCreateDialog reads it back, so the text survives the framework recreating the
 * fragment.
 */
package de.velrato.boschsi.android.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Indeterminate progress dialog with a message. It stays until the next dialog replaces it or its
 * screen goes.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String MESSAGE = "message";

    public static ProgressDialogFragment newInstance(final String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // getArguments is null unless the fragment came from newInstance.
        dialog.setMessage(getArguments().getString(MESSAGE));
        return dialog;
    }
}
