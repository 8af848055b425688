package de.velrato.boschsi.android.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Creates an AlertDialog. If the user clicks the positive button, the
 * callback method onPositiveButtonClicked(int) gets called.
 * <p>
 * To create the Alertdialog use this method:
 * 
 * <pre>
 * MsgAlertDialogFragment fragment = AlertDialogFragmentFactory.newInstance(null, DIALOG_ID,
 * DIALOG_TITLE, DIALOG_MESSAGE, POSITIVE_BUTTON_TITLE, NEGATIVE_BUTTON_TITLE);
 * 
 * fragment.show(getSupportFragmentManager(), DIALOG_TAG);
 * </pre>
 * 
 * And implement the callback interfaces onPositiveButtonClicked(int)
 */
public class MsgAlertDialogFragment extends AlertDialogFragment {

    protected static final String MSG = "msg";

    private DialogFragmentCallbacks mTarget;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike the other dialogs, having no receiver is allowed; clicks are then ignored. A
        // parent fragment given to the factory wins over the activity, whose dialog ids may clash.
        if (getTargetFragment() instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)getTargetFragment();
        } else if (activity instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)activity;
        }
    }

    @Override
    protected void adjustBuilder(AlertDialog.Builder builder) {
        // Title and buttons are already set by the base class; only the message is added here.
        String msg = getArguments().getString(MSG);
        builder.setMessage(msg);
    }

    @Override
    protected void onPositiveButtonClicked() {
        // mTarget stays null when neither the activity nor the target fragment implements the
        // callbacks.
        if (mTarget != null) {
            mTarget.onPositiveButtonClicked(getDialogId());
        }
    }

    @Override
    protected void onNegativeButtonClicked() {
        if (mTarget != null) {
            mTarget.onNegativeButtonClicked(getDialogId());
        }
    }

    public interface DialogFragmentCallbacks {

        public void onPositiveButtonClicked(int id);

        public void onNegativeButtonClicked(int id);
    }
}
