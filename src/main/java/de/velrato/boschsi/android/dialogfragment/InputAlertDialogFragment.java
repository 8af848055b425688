package de.velrato.boschsi.android.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.velrato.boschsi.android.R;

/**
 * Creates an AlertDialog with an EditText field where the user can insert
 * his input. If the user clicks the positive button, the callback method
 * onPositiveButtonClicked(int, String) gets called.
 * <p>
 * To create the Alertdialog use this method:
 * 
 * <pre>
 * InputAlertDialogFragment fragment = AlertDialogFragmentFactory
 * .newInstance(PARENT_FRAGMENT, DIALOG_ID, DIALOG_TITLE, POSITIVE_BUTTON_TITLE, NEGATIVE_BUTTON_TITLE);
 * 
 * fragment.show(getSupportFragmentManager(), DIALOG_TAG);
 * </pre>
 * 
 * And implement the callback interface onPositiveButtonClicked(int, String)
 */
public class InputAlertDialogFragment extends AlertDialogFragment {

    private DialogFragmentCallbacks mTarget;

    private EditText mInput;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity wins over the target fragment. If neither implements the callbacks,
        // attaching throws, so the dialog cannot be shown without a receiver.
        if (activity instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)activity;
        } else if (getTargetFragment() instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)getTargetFragment();
        } else {
            throw new IllegalStateException(
                    "Either the parent Activity or Fragment has to implement DialogFragmentCallbacks");
        }
    }

    @Override
    protected void adjustBuilder(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is inflated without a parent because the AlertDialog hosts it.
        View contentView = inflater.inflate(R.layout.dialog_input, null);
        // Set in adjustBuilder during onCreateDialog, before any button can be clicked.
        mInput = (EditText)contentView.findViewById(R.id.dialog_input);
        builder.setView(contentView);
    }

    @Override
    protected void onPositiveButtonClicked() {
        // Passes the raw text, which may be empty.
        mTarget.onPositiveButtonClicked(getDialogId(), mInput.getText().toString());
    }

    @Override
    protected void onNegativeButtonClicked() {
        mTarget.onNegativeButtonClicked(getDialogId());
    }

    public interface DialogFragmentCallbacks {

        public void onPositiveButtonClicked(int id, String input);

        public void onNegativeButtonClicked(int id);
    }
}
