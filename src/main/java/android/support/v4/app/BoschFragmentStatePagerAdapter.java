/*
 * Pager adapter that builds the end-date reservation page, from the reservation's charging station
 * and end date, when the pager asks for position PAGE_END_DATE, and leaves every other position to
 * the base adapter's getItem.
 */
package android.support.v4.app;

import de.velrato.boschsi.android.model.Reservation;
import de.velrato.boschsi.android.ui.AbstractChargingStationDetailsPagerFragment;
import de.velrato.boschsi.android.ui.ChargingStationDetailsReserveEndDateFragment;

public class BoschFragmentStatePagerAdapter extends BoschBaseFragmentStatePagerAdapter {

	public BoschFragmentStatePagerAdapter(FragmentManager fm, Reservation reservation) {
		super(fm, reservation);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == AbstractChargingStationDetailsPagerFragment.PAGE_END_DATE) {
			return ChargingStationDetailsReserveEndDateFragment.newInstance(getReservation().getChargingStation(),
					getReservation().getEndDate());
		}

		return super.getItem(position);
	}
}
