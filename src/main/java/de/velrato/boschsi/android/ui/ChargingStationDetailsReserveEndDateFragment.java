/*
 * Reserve-end-date screen that packs the station and end date into arguments and fills the base
 * class's map slot with a detail map of that station.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.ChargingStation;

import java.util.Calendar;

public class ChargingStationDetailsReserveEndDateFragment extends AbstractChargingStationDetailsReserveEndDateFragment {

  /**
   * The end date is stored as epoch milliseconds under "endDate"; the Calendar itself is not kept.
   */
  public static final ChargingStationDetailsReserveEndDateFragment newInstance(ChargingStation station, Calendar endDate) {
    ChargingStationDetailsReserveEndDateFragment fragment = new ChargingStationDetailsReserveEndDateFragment();
    Bundle b = new Bundle();
    b.putParcelable("station", station);
    b.putLong("endDate", endDate.getTimeInMillis());
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  protected void initMapFragment() {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    BoschDetailMapFragment fragment = BoschDetailMapFragment.newInstance(getArguments().getParcelable("station"));
    // replace swaps out any fragment already in the container, so repeated calls leave a single
    // map.
    transaction.replace(R.id.fragment_container, fragment, null);
    transaction.commit();
  }

}
