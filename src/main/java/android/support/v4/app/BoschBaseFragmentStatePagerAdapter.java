/*
 * A ViewPager adapter with a fixed count of three positions that builds pages by position constant
 * and keeps one reservation shared by all of them. getItem builds a fresh auth-medium or summary
 * page for its constant and throws for any other position. A subclass therefore has to answer the
 * remaining position itself before it falls back to this getItem.
 */
package android.support.v4.app;

import de.velrato.boschsi.android.model.Reservation;
import de.velrato.boschsi.android.ui.AbstractChargingStationDetailsPagerFragment;
import de.velrato.boschsi.android.ui.ChargingStationDetailsAuthFragment;
import de.velrato.boschsi.android.ui.ChargingStationDetailsSummaryFragment;

/**
 * The three reservation pages. It holds the reservation the pages fill in and gives the auth
 * medium and summary pages; subclasses give the end-date page. instantiateItem hands back a page
 * that was already made.
 */
public abstract class BoschBaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Set once in the constructor; getReservation always returns this same instance.
	 */
	private final Reservation mReservation;

	public BoschBaseFragmentStatePagerAdapter(FragmentManager fm, Reservation reservation) {
		super(fm);
		mReservation = reservation;
	}

	public Reservation getReservation() {
		return mReservation;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case AbstractChargingStationDetailsPagerFragment.PAGE_AUTH_MEDIUM:
				return ChargingStationDetailsAuthFragment.newInstance();
			case AbstractChargingStationDetailsPagerFragment.PAGE_SUMMARY:
				return ChargingStationDetailsSummaryFragment.newInstance();
			default:
				throw new IllegalArgumentException("No page at position " + position);
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
