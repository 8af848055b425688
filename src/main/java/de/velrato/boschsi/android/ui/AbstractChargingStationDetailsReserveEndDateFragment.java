/*
 * Serves as the end-date page of the reservation pager. It edits the end date of the Reservation
 * owned by the parent pager fragment through date and time picker dialogs, and shows each chosen
 * value in its input field. It also shows the station address from the "station" argument and a
 * map that the subclass places through initMapFragment. On devices below API 14, a layout listener
 * sizes the map container from the scroll view's height after each layout pass.
 */
package de.velrato.boschsi.android.ui;

import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.dialogfragment.DatePickerDialogFragment;
import de.velrato.boschsi.android.dialogfragment.TimePickerDialogFragment;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.Reservation;
import de.velrato.boschsi.android.util.Utils;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractChargingStationDetailsReserveEndDateFragment extends Fragment implements
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, DatePickerDialogFragment.DateSelectedListener {

    private EditText mDateButton;
    private EditText mTimeButton;
    private Reservation mReservation;

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.date_button) {
            showDateDialog();
        } else if (viewId == R.id.time_button) {
            showTimeDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_charging_station_details_reserve, null);

        // fetch the reservation data object
        AbstractChargingStationDetailsPagerFragment parent = (AbstractChargingStationDetailsPagerFragment) getParentFragment();
        // Must be nested in an AbstractChargingStationDetailsPagerFragment whose view already
        // exists, so the shared reservation is non-null.
        mReservation = parent.getReservation();

        // Runs before initViews, so the subclass adds the map before the fields are filled.
        initMapFragment();

        // before API 14 the map must have a fixed height
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered across layout passes; the isAdded check keeps
                    // getActivity usable for the dp conversions after detach.
                    if (isAdded()) {
                        FrameLayout mapContainer = (FrameLayout) contentView.findViewById(R.id.fragment_container);
                        View exclude = contentView.findViewById(R.id.exclude);
                        int targetWidth = scrollView.getWidth();
                        // Height is the scroll view height minus the content outside the map and a
                        // 16dp margin, but never below 200dp. For example, at density 2 a 800px
                        // scroll view and 500px excluded content give 800 - 500 - 32 = 268px, so
                        // 400px (200dp) is used.
                        int targetHeight = Math.max(scrollView.getHeight() - exclude.getHeight()
                                - (int) Utils.convertDpToPixel(16f, getActivity()), (int) Utils.convertDpToPixel(200f, getActivity()));

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetWidth, targetHeight);
                        mapContainer.setLayoutParams(params);
                        // Requests a new layout so the scroll view measures with the container's
                        // new fixed size.
                        scrollView.requestLayout();
                    }
                }
            });
        }
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDateSelected(final Date date) {
        mDateButton.setText(Utils.getDateFormat(getActivity()).format(date));
        // Updates only the date part; the time set through onTimeSet is handled separately by the
        // reservation.
        mReservation.setDate(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // This calendar exists only to format the chosen hour and minute for display, so its date
        // part does not matter.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        mTimeButton.setText(Utils.getTimeFormat(getActivity()).format(cal.getTime()));
        // The reservation receives the hour and minute directly rather than the display calendar.
        mReservation.setTime(hourOfDay, minute);
    }

    /**
     * initializes all views used in this fragment
     * 
     * @param contentView the root view object
     */
    private void initViews(View contentView) {
        mDateButton = (EditText) contentView.findViewById(R.id.date_button);
        mDateButton.setOnClickListener(this);
        mTimeButton = (EditText) contentView.findViewById(R.id.time_button);
        mTimeButton.setOnClickListener(this);

        // Requires the reservation to already have an end date, which supplies both field texts.
        mDateButton.setText(Utils.getDateFormat(getActivity()).format(mReservation.getEndDate().getTime()));
        mTimeButton.setText(Utils.getTimeFormat(getActivity()).format(mReservation.getEndDate().getTime()));

        TextView address = (TextView) contentView.findViewById(R.id.address);
        // Reads the same "station" argument the parent pager uses, so both must be given it.
        address.setText(((ChargingStation) getArguments().getParcelable("station")).getAddress());
    }

    /**
     * Inits the Map Fragment on this view. Must be implemented in the Api specific subclasses.
     */
    protected abstract void initMapFragment();

    private void showDateDialog() {
        // No initial date is passed, unlike the time dialog, which starts at the current end time.
        DatePickerDialogFragment.newInstance(this).show(getFragmentManager(), null);
    }

    private void showTimeDialog() {
        // The picker opens at the reservation's current end hour and minute.
        TimePickerDialogFragment.newInstance(this, mReservation.getEndDate().get(Calendar.HOUR_OF_DAY),
                mReservation.getEndDate().get(Calendar.MINUTE)).show(getFragmentManager(), "dialog");
    }

}
