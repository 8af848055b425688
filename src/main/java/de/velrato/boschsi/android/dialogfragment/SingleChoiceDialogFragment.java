package de.velrato.boschsi.android.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Creates an AlertDialog with an list of selectable choices. If the user
 * clicks the positive button, the callback method onPositiveButtonClicked()
 * gets called and be passed the selected index.
 * <p>
 * To create the Alertdialog use this method:
 * 
 * <pre>
 * SingleChoiceDialogFragment fragment = 
 * AlertDialogFragmentFactory.newInstance(PARENT_FRAGMENT, DIALOG_ID, DIALOG_TITLE, ITEMS, CHECKED, POSITIVE_BUTTON_TITLE, NEGATIVE_BUTTON_TITLE);
 * 
 * fragment.show(getSupportFragmentManager(), DIALOG_TAG);
 * </pre>
 * 
 * And implement the callback interface onPositiveButtonClicked()
 */
public class SingleChoiceDialogFragment extends AlertDialogFragment implements
        DialogInterface.OnClickListener {

    /**
     * Keys written by AlertDialogFragmentFactory for the items list and the preselected index.
     */
    protected static final String ITEMS = "items";

    protected static final String CHECKED_ITEM = "checked";

    private int mSelection;

    private DialogFragmentCallbacks mTarget;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activity first, then target fragment. If neither implements the callbacks, attaching
        // throws.
        if (activity instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)activity;
        } else if (getTargetFragment() instanceof DialogFragmentCallbacks) {
            mTarget = (DialogFragmentCallbacks)getTargetFragment();
        } else {
            throw new IllegalStateException(
                    "Either the parent Activity or Fragment has to implement DialogFragmentCallbacks");
        }
    }

    /**
     * Tapping a row only calls onClick; the list stays open until a button is pressed.
     */
    @Override
    protected void adjustBuilder(AlertDialog.Builder builder) {
        ArrayList<String> items = getArguments().getStringArrayList(ITEMS);
        int checkedItem = getArguments().getInt(CHECKED_ITEM);
        mSelection = checkedItem;

        // create listview adapter
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.select_dialog_singlechoice,
                android.R.id.text1, items);

        // add adapter to builder
        builder.setSingleChoiceItems(arrayAdapter, checkedItem, this);
    }

    @Override
    protected void onPositiveButtonClicked() {
        // Reports mSelection: the checked item until onClick updates it on a row tap.
        mTarget.onPositiveButtonClicked(getDialogId(), mSelection);
        dismiss();
    }

    @Override
    protected void onNegativeButtonClicked() {
        mTarget.onNegativeButtonClicked(getDialogId());
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only records the index; nothing reaches the receiver until a button is pressed.
        mSelection = which;
    }

    public interface DialogFragmentCallbacks {

        public void onPositiveButtonClicked(int id, int selection);

        public void onNegativeButtonClicked(int id);
    }
}
