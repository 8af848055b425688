/*
 * Hosts a three-page reservation flow (end date, auth medium, summary) in a view pager whose page
 * fragments come from the subclass's adapter. One Reservation object is built in onCreateView and
 * shared with the child pages through getReservation. The child pages fill it in, and this
 * fragment checks it before each Next step. On the summary page, Next starts a loader that sends
 * the reservation; success shows a dialog whose OK button pops two back-stack entries. The end
 * date, auth medium and current page survive recreation through the saved-state bundle.
 */
package de.velrato.boschsi.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.BoschBaseFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragmentFactory;
import de.velrato.boschsi.android.dialogfragment.MsgAlertDialogFragment;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.CreateReservationLoader;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.model.Reservation;
import de.velrato.boschsi.android.model.Response;
import de.velrato.boschsi.android.view.PageIndicator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This {@link Fragment} class handles the charging station details screen. It serves as container for the 3 {@link Fragment}s shown
 * in the view pager. It also handles the button click events.
 */
public abstract class AbstractChargingStationDetailsPagerFragment extends Fragment implements View.OnClickListener,
        MsgAlertDialogFragment.DialogFragmentCallbacks {

    /**
     * Only the success dialog is created with this fragment as callback. The too-long dialog uses
     * the negated second id and a null callback, so only success reaches onPositiveButtonClicked.
     */
    private static final int ID_RESERVATION_SUCCESS_DIALOG = 9001;
    private static final int ID_TOO_LONG_DIALOG = 9002;
    /**
     * Reused id, so restartLoader below replaces any earlier reservation request instead of
     * reusing its result.
     */
    private static final int LOADER_CREATE_RESERVATION = 1;

    /**
     * Page indices must match the order of the adapter's pages.
     */
    public static final int PAGE_AUTH_MEDIUM = 1;
    /**
     * dispatchNextClick and dispatchBackClick step through pages by these values, so 0, 1 and 2
     * must stay consecutive.
     */
    public static final int PAGE_END_DATE = 0;
    public static final int PAGE_SUMMARY = 2;

    private BoschBaseFragmentStatePagerAdapter mAdapter;

    private Button mBack;
    private Button mNext;
    private ViewPager mPager;
    private Reservation mReservation;

    /**
     * Returns the current reservation object. Is only valid if the fragment is attached.
     * 
     * @return the reservation object
     */
    public Reservation getReservation() {
        // Null until onCreateView has run, because the object is created there.
        return mReservation;
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.next) {
            dispatchNextClick();
        } else if (viewId == R.id.back) {
            dispatchBackClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_charging_station_details_pager, null);

        // init buttons
        mNext = (Button) contentView.findViewById(R.id.next);
        mBack = (Button) contentView.findViewById(R.id.back);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // create reservation object
        mReservation = new Reservation();
        // Requires arguments holding a "station" parcelable; without arguments this line throws.
        mReservation.setChargingStation(getArguments().getParcelable("station"));

        if (savedInstanceState != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(savedInstanceState.getLong("date"));
            mReservation.setEndDate(cal);
            mReservation.setAuthMedium(savedInstanceState.getParcelable("authMedium"));

            // set back and next button visibility
            int currentItem = savedInstanceState.getInt("currentItem");
            // Restores the button state for the page shown before recreation. Page 1 shows Back
            // only; page 2 shows Back and the reserve label. Page 0 keeps the layout's defaults.
            if (currentItem > 0) {
                mBack.setVisibility(View.VISIBLE);
                if (currentItem == PAGE_SUMMARY) {
                    mNext.setText(getString(R.string.charging_station_details_btn_reserve));
                }
            }
        }

        // init pager
        mPager = (ViewPager) contentView.findViewById(R.id.pager);
        // With a limit of 2, all three pages stay alive from any page. That keeps the child inputs
        // and lets instantiateItem hand back the existing summary fragment.
        mPager.setOffscreenPageLimit(2);
        // The reservation is created above before the adapter is attached, so child pages can read
        // it in their own onCreateView.
        mAdapter = getBoschBaseFragmentStateAdapter();
        mPager.setAdapter(mAdapter);
        PageIndicator indicator = (PageIndicator) contentView.findViewById(R.id.page_indicator);

        indicator.setViewPager(mPager);
        return contentView;
    }

    @Override
    public void onNegativeButtonClicked(int id) {

    }

    @Override
    public void onPositiveButtonClicked(int id) {
        // just navigate to charging station list
        getActivity().getSupportFragmentManager().popBackStack();
        // Two entries are popped to leave this screen and the one beneath it.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        ((AbstractNavigationActivity) getActivity()).setNavigationRoot(false);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // End date and auth medium are written only when set, and onCreateView reads them back
        // only when a bundle exists. The current page is always saved.
        if (mReservation.getEndDate() != null) {
            outState.putLong("date", mReservation.getEndDate().getTimeInMillis());
        }
        if (mReservation.getAuthMedium() != null) {
            outState.putParcelable("authMedium", mReservation.getAuthMedium());
        }
        outState.putInt("currentItem", mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Tracing it: from page 2 it moves to 1 and keeps Back visible; from 1 it moves to 0 and hides
     * Back. From 0 nothing moves, and since current - 1 is -1, Back is not hidden again.
     */
    private void dispatchBackClick() {
        int current = mPager.getCurrentItem();
        if (current > 0) {
            mPager.setCurrentItem(current - 1);
        }
        if (current - 1 == PAGE_END_DATE) {
            mBack.setVisibility(View.INVISIBLE);
        }
        // Going back always leaves the summary page, so the reserve label is reset to Next.
        mNext.setText(getString(R.string.charging_station_details_next));
    }

    private void dispatchNextClick() {
        switch (mPager.getCurrentItem()) {
            case PAGE_END_DATE:
                gotoAuthPage();
                break;

            case PAGE_AUTH_MEDIUM:
                gotoSummaryPage();
                break;

            case PAGE_SUMMARY:

                // The keyboard is hidden whether the reservation starts or the too-long dialog
                // appears.
                startReservation();
                hideKeyboard();
                break;

        }
    }

    private void gotoAuthPage() {
        // The reservation's own date check gates the step; an invalid date keeps the pager on page
        // 0 and shows a toast.
        if (mReservation.isValidDate()) {
            mBack.setVisibility(View.VISIBLE);
            mPager.setCurrentItem(PAGE_AUTH_MEDIUM);
        } else {
            Toast.makeText(getActivity(), getString(R.string.charging_station_details_error_date), Toast.LENGTH_LONG).show();
        }
    }

    private void gotoSummaryPage() {
        // Without a selected auth medium, Next does nothing on this page. The end date is assumed
        // set, since page 0 validated it.
        if (mReservation.getAuthMedium() != null) {
            // update summary page with selected end date and auth medium
            ChargingStationDetailsSummaryFragment fragment = (ChargingStationDetailsSummaryFragment) mAdapter.instantiateItem(mPager,
                    PAGE_SUMMARY);
            // Pushes the chosen values into the existing summary fragment before it is shown.
            fragment.setData(mReservation.getEndDate().getTime(), mReservation.getAuthMedium());
            mPager.setCurrentItem(PAGE_SUMMARY);
            mNext.setText(getString(R.string.charging_station_details_btn_reserve));
        }
    }

    private void startReservation() {
        ChargingStationDetailsSummaryFragment fragment = (ChargingStationDetailsSummaryFragment) mAdapter.instantiateItem(mPager,
                PAGE_SUMMARY);
        String title = fragment.getTitle();
        // Titles over 100 characters are refused with a dialog and nothing is sent. Exactly 100
        // characters still passes.
        if (title.length() > 100) {
            ((BaseActivity) getActivity()).showDialog(AlertDialogFragmentFactory.newInstance(null, -ID_TOO_LONG_DIALOG,
                    getString(R.string.dialog_too_long_title_title), getString(R.string.dialog_too_long_title_msg),
                    getString(android.R.string.ok), null));
        } else {
            // The title is copied into the reservation just before it is serialised into the
            // request body.
            mReservation.setTitle(title);
            CreateReservationLoader loader = new CreateReservationLoader(getActivity(), mReservation.toRequestBody(), true);

            @SuppressWarnings("unchecked")
            BoschLoaderWrapper callbacks = new BoschLoaderWrapper<Response<Void>>(getActivity(), loader,
                    new LoaderCallback<Response<Void>>() {
                        @Override
                        public void onErrorResponse() {
                            // nothing to do
                        }

                        @SuppressWarnings("rawtypes")
                        @Override
                        public void onSuccessfulResponse(Response response) {

                            // Posted to the main looper so the analytics event and the dialog run
                            // on the UI thread, whichever thread delivers the callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // The event records the reserved station's physical id.
                                    params.put("PhysicalId", mReservation.getChargingStation().getPhysicalId());
                                    FlurryAgent.logEvent("Spot reserved", params);
                                    MsgAlertDialogFragment successDialog = AlertDialogFragmentFactory
                                            .newInstance(AbstractChargingStationDetailsPagerFragment.this, ID_RESERVATION_SUCCESS_DIALOG,
                                                    getString(R.string.reservation_success_header),
                                                    getString(R.string.reservation_success_msg), getString(android.R.string.ok), null);
                                    ((BaseActivity) getActivity()).showDialog(successDialog);
                                }
                            });
                        }
                    });
            getLoaderManager().restartLoader(LOADER_CREATE_RESERVATION, null, callbacks);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();

        // Without a focused view there is no window token, so nothing is hidden.
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Must return pages in the order given by PAGE_END_DATE, PAGE_AUTH_MEDIUM and PAGE_SUMMARY,
     * because navigation and the summary lookup use those indices.
     */
    public abstract BoschBaseFragmentStatePagerAdapter getBoschBaseFragmentStateAdapter();
}
