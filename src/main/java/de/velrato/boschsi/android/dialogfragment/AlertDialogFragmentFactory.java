package de.velrato.boschsi.android.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Use this factory to build different types of dialogs.
 */
public class AlertDialogFragmentFactory {

    /**
     * Every dialog uses the same request code with setTargetFragment, so receivers tell dialogs
     * apart by the dialog id.
     */
    public static final int REQUESTCODE = 0;

    /**
     * Message dialog. With a null parent, clicks are reported only if the hosting activity
     * implements the callbacks; otherwise they are ignored.
     */
    public static MsgAlertDialogFragment newInstance(Fragment parent, final int id,
            final String title, final String msg, final String posButton,
            final String negButton) {
        // Null button names are stored as null, which drops that button from the dialog.
        Bundle args = createDefaultArguments(id, title, posButton, negButton);
        // use the default fields plus the msg
        args.putString(MsgAlertDialogFragment.MSG, msg);

        MsgAlertDialogFragment fragment = new MsgAlertDialogFragment();
        fragment.setArguments(args);
        if (parent != null) {
            fragment.setTargetFragment(parent, REQUESTCODE);
        }

        return fragment;
    }

    /**
     * Creates a AlertDialogFragment containing a single choice list view.
     * 
     * @param parent Optional parent Fragment. May be <code>null</code>.
     * @param id The dialog's id.
     * @param title Title of the dialog.
     * @param items List of items, which are displayed in the list view.
     * @param checked Index of already selected Item.
     * @param posButton Name of the ok button
     * @param negButton Name of the cancel button
     * @return A created {@link SingleChoiceDialogFragment}
     */
    public static SingleChoiceDialogFragment newInstance(Fragment parent, final int id,
            final String title,
            final ArrayList<String> items, final int checked, final String posButton,
            final String negButton) {
        // The items list and preselected index are read back in
        // SingleChoiceDialogFragment.adjustBuilder under the same keys.
        Bundle args = createDefaultArguments(id, title, posButton, negButton);

        args.putStringArrayList(SingleChoiceDialogFragment.ITEMS, items);
        args.putInt(SingleChoiceDialogFragment.CHECKED_ITEM, checked);

        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        fragment.setArguments(args);
        if (parent != null) {
            fragment.setTargetFragment(parent, REQUESTCODE);
        }

        return fragment;
    }

    /**
     * Creates a AlertDialogFragment containing a single EditText field.
     * 
     * @param parent Optional parent Fragment. May be <code>null</code>.
     * @param id The dialog's id.
     * @param title Title of the dialog.
     * @param posButton Name of the ok button
     * @param negButton Name of the cancel button
     * @return A created {@link InputAlertDialogFragment}.
     */
    public static InputAlertDialogFragment newInstance(Fragment parent, final int id,
            final String title,
            final String posButton, final String negButton) {
        // No extra arguments; the text field comes from the layout. Unlike the message dialog,
        // attaching throws unless the activity or the parent implements the callbacks.
        Bundle args = createDefaultArguments(id, title, posButton, negButton);

        InputAlertDialogFragment fragment = new InputAlertDialogFragment();
        fragment.setArguments(args);
        if (parent != null) {
            fragment.setTargetFragment(parent, REQUESTCODE);
        }

        return fragment;
    }

    /**
     * Creates an hull bundle with all parameters set, which are needed by
     * all types of {@link AlertDialogFragment}s.
     * 
     * @param id the dialog's id.
     * @param title the dialog's title.
     * @param posText the dialog's name of the ok button.
     * @param negText Dialog's name of the cancel button.
     * @return the hull bundle.
     */
    private static Bundle createDefaultArguments(final int id, final String title,
            final String posText, final String negText) {
        // These keys must match the ones read in AlertDialogFragment.onCreateDialog.
        Bundle args = new Bundle();
        args.putInt(AlertDialogFragment.ID, id);
        args.putString(AlertDialogFragment.TITLE, title);
        args.putString(AlertDialogFragment.POS_TEXT, posText);
        args.putString(AlertDialogFragment.NEG_TEXT, negText);

        return args;
    }
}
