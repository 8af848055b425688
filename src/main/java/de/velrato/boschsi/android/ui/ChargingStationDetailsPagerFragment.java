/*
 * Pager variant that only supplies its adapter: newInstance stores the arguments, and the adapter
 * is built on the child fragment manager with the reservation the base class provides.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.BoschBaseFragmentStatePagerAdapter;
import android.support.v4.app.BoschFragmentStatePagerAdapter;

public class ChargingStationDetailsPagerFragment extends AbstractChargingStationDetailsPagerFragment {

  public static final ChargingStationDetailsPagerFragment newInstance(Bundle args) {
    ChargingStationDetailsPagerFragment fragment = new ChargingStationDetailsPagerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public BoschBaseFragmentStatePagerAdapter getBoschBaseFragmentStateAdapter() {
    return new BoschFragmentStatePagerAdapter(getChildFragmentManager(), getReservation());
  }
}
