/*
 * Shows a reservation summary: the end date and time, the auth medium's type and code, and a title
 * that getTitle reads back. A caller passes the values in through setData once the view exists,
 * because setData writes straight into the text views. onSaveInstanceState keeps the values, and
 * onCreateView restores them by rebuilding the date from milliseconds.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.AuthMedium;
import de.velrato.boschsi.android.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class ChargingStationDetailsSummaryFragment extends Fragment {

  private TextView mDateTv;

  private TextView mType;

  private TextView mCode;
  private TextView mTitle;

  /**
   * Set only through setData or by restoring saved state, so both fields stay null until then.
   */
  private Date mReservationEndDate;

  private AuthMedium mAuthMedium;

  public static final ChargingStationDetailsSummaryFragment newInstance() {
    return new ChargingStationDetailsSummaryFragment();
  }

  /**
   * Needs onCreateView to have run, because mTitle is null before that.
   */
  public String getTitle() {
    return mTitle.getText().toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_charging_station_details_summary, null);

    initViews(contentView);

    // Restoring depends on the auth medium alone. setData sets both values together, so a saved
    // medium comes with a saved date; getLong would return 0 if the key were missing.
    if ((savedInstanceState != null) && (savedInstanceState.getParcelable("authMedium") != null)) {

      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(savedInstanceState.getLong("date"));
      mReservationEndDate = cal.getTime();
      mAuthMedium = savedInstanceState.getParcelable("authMedium");
      setData(mReservationEndDate, mAuthMedium);

    }

    return contentView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (mReservationEndDate != null) {
      outState.putLong("date", mReservationEndDate.getTime());
    }
    if (mAuthMedium != null) {
      outState.putParcelable("authMedium", mAuthMedium);
    }
    super.onSaveInstanceState(outState);
  }

  public void setData(Date date, AuthMedium authMedium) {
    mReservationEndDate = date;
    mAuthMedium = authMedium;
    // Date and time use the formats Utils returns for the activity, joined as "date, time".
    mDateTv.setText(String.format("%s, %s", Utils.getDateFormat(getActivity()).format(mReservationEndDate), Utils.getTimeFormat(getActivity()).format(mReservationEndDate)));
    mType.setText(mAuthMedium.getType());
    mCode.setText(mAuthMedium.getCode());
  }

  private void initViews(View contentView) {
    mDateTv = (TextView) contentView.findViewById(R.id.date);
    mType = (TextView) contentView.findViewById(R.id.type);
    mCode = (TextView) contentView.findViewById(R.id.code);
    mTitle = (TextView) contentView.findViewById(R.id.title);

  }

}
