/*
 * Error dialog whose message travels in the fragment's arguments and is shown under the fixed
 * error title with a single OK button.
 */
package de.velrato.boschsi.android.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.velrato.boschsi.android.R;

public class ErrorDialog extends DialogFragment {

    public static final String ERROR_MSG = "error_msg";

    /**
     * Creates an error dialog showing the given message.
     * 
     * @param errorMsg - the error msg we want to display
     * @return ErrorDialog to show
     */
    public static final ErrorDialog newInstance(final String errorMsg) {
        ErrorDialog dialog = new ErrorDialog();

        Bundle args = new Bundle();
        // Keeping the text in the arguments lets the fragment manager rebuild the dialog with it
        // after recreation.
        args.putString(ERROR_MSG, errorMsg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getArguments().getString(ERROR_MSG));
        // With a null listener the button just closes the dialog, and nothing is reported back.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
