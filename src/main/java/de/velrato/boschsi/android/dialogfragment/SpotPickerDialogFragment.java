/*
 * Dialog showing a charging station's spots as a grid of plug icons; tapping an available spot
 * starts remote charging for it. newInstance packs the station into the arguments, and
 * onCreateView reads it back, sorts its spots and binds them through SpotAdapter, which tags each
 * cell with its spot id. onItemClick looks the spot up by that tag and runs
 * StartRemoteChargingLoader through the activity's loader manager. On success the event is logged
 * and mSuccessRunnable swaps this picker for a success message; an error response changes nothing
 * here.
 */
package de.velrato.boschsi.android.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.loader.StartRemoteChargingLoader;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.Response;
import de.velrato.boschsi.android.ui.BaseActivity;
import de.velrato.boschsi.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SpotPickerDialogFragment extends DialogFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Id reported with the success dialog's button clicks to an activity implementing
     * MsgAlertDialogFragment.DialogFragmentCallbacks, since that dialog gets no parent fragment.
     */
    private static final int ID_SUCCESS_DIALOG = 9010;

    private GridView mSpotsGrid;

    private ChargingStation mStation;

    private Handler mHandler;

    /**
     * Kept from onAttach and cast to BaseActivity when the success dialog is shown, so the host
     * must be a BaseActivity.
     */
    private Activity mActivity;

    public static final SpotPickerDialogFragment newInstance(
            final ChargingStation station) {
        final SpotPickerDialogFragment fragment = new SpotPickerDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable("station", station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ViewGroup contentView = (ViewGroup)inflater.inflate(
                R.layout.dialog_spot_picker, container, false);

        // Bound to the main looper, so the success runnable runs on the UI thread whatever thread
        // the loader callback uses.
        mHandler = new Handler(Looper.getMainLooper());

        mStation = getArguments().getParcelable("station");
        // Sorting before the adapter is built makes grid positions follow the sorted spot order
        // that getSpotAt uses.
        mStation.sortSpots();

        mSpotsGrid = (GridView)contentView.findViewById(R.id.spots);
        mSpotsGrid.setAdapter(new SpotAdapter(getActivity(), mStation));
        mSpotsGrid.setOnItemClickListener(this);

        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {

        // The spot is found by the id in the cell's tag, not by its position; taps on unavailable
        // spots do nothing.
        if (mStation.getSpotFromId((String)view.getTag()).isAvailable()) {
            List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
            // The request carries one parameter, spotId, set to the tapped cell's spot id.
            nvpList.add(new NameValuePair() {

                @Override
                public String getName() {
                    return "spotId";
                }

                @Override
                public String getValue() {
                    return String.valueOf(view.getTag());
                }
            });

            StartRemoteChargingLoader
                    remoteLoader = new StartRemoteChargingLoader(getActivity(),
                            nvpList,
                            true);

            final BoschLoaderWrapper<Response<Void>> callbacks = new BoschLoaderWrapper<Response<Void>>(
                    getActivity(),
                    remoteLoader, new LoaderCallback<Response<Void>>() {

                        @Override
                        public void onSuccessfulResponse(Response<Void> result) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("SpotId", String.valueOf(view.getTag()));
                            FlurryAgent.logEvent("Charging started", params);
                            // Posting moves showing the success dialog and dismissing the picker
                            // to a later turn of the main thread, rather than doing them inside
                            // the loader callback.
                            mHandler.post(mSuccessRunnable);
                        }

                        @Override
                        public void onErrorResponse() {

                        }
                    });

            // Uses loader id 0 on the activity's manager; restarting replaces any loader already
            // registered under that id.
            getActivity().getSupportLoaderManager().restartLoader(0, null,
                    callbacks);
        }
    }

    private Runnable mSuccessRunnable = new Runnable() {

        @Override
        public void run() {
            // A picker closed before the answer came has nothing left to replace.
            if (!isAdded()) {
                return;
            }

            // There is no parent fragment and no negative text, so the success dialog has only an
            // OK button.
            final MsgAlertDialogFragment dialogFragment = AlertDialogFragmentFactory
                    .newInstance(null, ID_SUCCESS_DIALOG,
                            getString(R.string.dialog_success_title),
                            getString(R.string.dialog_success_msg),
                            getString(android.R.string.ok), null);
            ((BaseActivity)mActivity).showDialog(dialogFragment);

            // The picker is dismissed after the success dialog is shown; that dialog is a separate
            // fragment, so it stays up.
            dismiss();
        }

    };

    /**
     * getItem always gives null and getItemId always gives 0, so callers identify a cell by the
     * spot id in its tag.
     */
    public static class SpotAdapter extends BaseAdapter {

        private final ChargingStation mStation;

        private Context mContext;

        public SpotAdapter(final Context context, final ChargingStation station) {
            mContext = context;
            mStation = station;
        }

        @Override
        public int getCount() {
            return mStation.getSpotCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Cells are plain image views created in code, with no layout inflation.
                convertView = new ImageView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                // declare padding, so there is a white space between the
                // images
                int padding = (int)Utils.convertDpToPixel(24, mContext);
                convertView.setPadding(padding, padding, padding, padding);
            }

            if (convertView instanceof ImageView) {
                // Available spots get the ic_stecker_blau icon; the others get ic_stecker_rot and
                // a disabled view.
                if (mStation.getSpotAt(position).isAvailable()) {
                    ((ImageView)convertView)
                            .setImageResource(R.drawable.ic_stecker_blau);
                    // A recycled view may come from an unavailable spot.
                    convertView.setEnabled(true);
                } else {
                    ((ImageView)convertView)
                            .setImageResource(R.drawable.ic_stecker_rot);
                    convertView.setEnabled(false);
                }

            }
            // Set on every bind, so a recycled cell always carries the id of the spot it now
            // shows, which onItemClick relies on.
            convertView.setTag(mStation.getSpotAt(position).getSpotId());

            return convertView;
        }

    }

}
