package de.velrato.boschsi.android.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * <p>
 * Commodity wrapper for default AlertDialogs. Subclasses should implement
 * the
 * {@link #adjustBuilder(android.app.AlertDialog.Builder)}, where the dialog
 * itself gets populated with more specific UI elements (msg, input field,
 * single choice list and so forth).
 * </p>
 * 
 * <p>
 * The dialog sets the title and builds a positive/negative button if the
 * corresponding
 * arguments in the fragment's bundle are not null.
 * </p>
 * 
 * <p>
 * For creating a dialog with a positive button, use
 * <pre>
 * ...
 * Boshsi extends Activity
 * implements MsgAlertDialogFragment.DialogFragmentCallbacks {
 * ...
 * 
 * public void showDialog() {
 * ...
 * MsgAlertDialogFragment fragment = AlertDialogFragmentFactory
 * .newInstance(null, ID_DIALOG, title, msg, posButtonTitle, null);
 * 
 * fragment.show(getSupportFragmentManager(), DIALOG_TAG);
 * ...
 * }
 * 
 * public void onPositiveButtonClicked(int id) {
 * ...
 * }
 * 
 * public void onNegativeButtonClicked(int id) {
 * ...
 * }
 * ...
 * } 
 * </pre>
 * </p>
 * 
 * <p>
 * If you want to create a custom dialog create a {@link Bundle} as follows:
 * <pre>
 * Bundle args = new Bundle();
 * args.putInt("id", ID_DIALOG); 
 * args.putString("title", title);
 * args.putString("pos_text", positive_title);
 * 
 * // Do some further individualisation:
 * ...
 * 
 * DialogFragment fragment = new <DIALOG_TYPE>();
 * fragment.setArguments(args);
 * // Do some further substantiation if needed:
 * ...
 * 
 * fragment.show(getSupportFragmentManager(), DIALOG_TAG);
 * </pre>
 * Subclasses should extend this abstract class and overwrite at least the
 * {@link #adjustBuilder(android.app.AlertDialog.Builder)} method.
 * Subclasses may implement the DialogFragmentCallbacks interface, to be
 * notified about button clicks.
 * </p>
 * 
 */
public abstract class AlertDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreateDialog, so it stays 0 until the dialog has been created.
     */
    private int mId;

    protected static final String ID = "id";

    protected static final String TITLE = "title";

    protected static final String POS_TEXT = "pos_text";

    protected static final String NEG_TEXT = "neg_text";

    /**
     * Creates a {@link Dialog} by using all arguments provided by the
     * fragment's local storage. {@link #adjustBuilder(android.app.AlertDialog.Builder)}
     * gets called after title and buttons are set, so more detailed
     * adjustments can be done through the builder.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; without them this throws a
        // NullPointerException.
        Bundle args = getArguments();
        // A missing id reads as 0.
        mId = args.getInt(ID);
        String title = args.getString(TITLE);
        String posText = args.getString(POS_TEXT);
        String negText = args.getString(NEG_TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(title);

        // A null text leaves the button out. The factory stores null for omitted buttons, which is
        // how single-button dialogs are built.
        if (posText != null) {
            builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositiveButtonClicked();
                }
            });
        }

        if (negText != null) {
            builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegativeButtonClicked();
                }
            });
        }

        // Called last so subclasses see title and buttons already set and can add content or
        // replace them.
        adjustBuilder(builder);

        return builder.create();
    }

    /**
     * Passed to every callback so one receiver can tell several dialogs apart.
     */
    public int getDialogId() {
        return mId;
    }

    /**
     * Use the passed builder to adjust the created {@link Dialog}. The
     * builder at this point only contains title and buttons.
     * 
     * @param builder
     */
    protected abstract void adjustBuilder(AlertDialog.Builder builder);

    /**
     * Called from the positive button listener; AlertDialog buttons close the dialog after the
     * click.
     */
    protected abstract void onPositiveButtonClicked();

    protected abstract void onNegativeButtonClicked();
}
