/*
 * Lists the available auth mediums in a page of a charging-station details pager and writes the
 * chosen one to the parent's shared Reservation. On first creation the list comes from
 * AuthMediumLoader, the first medium is preselected and set on the reservation; after recreation
 * the list is read back from the saved state. A tap marks only the tapped medium as selected and
 * sets it on the reservation.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.adapter.AuthAdapter;
import de.velrato.boschsi.android.loader.AuthMediumLoader;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.model.AuthMedium;
import de.velrato.boschsi.android.model.Reservation;

import java.util.ArrayList;
import java.util.List;

public class ChargingStationDetailsAuthFragment extends Fragment {

    /**
     * The same list the adapter shows, and what onSaveInstanceState writes under "authMediums".
     */
    private ArrayList<AuthMedium> mAuthMediums;
    /**
     * Obtained from the parent pager fragment; the selection made here is written into it.
     */
    private Reservation mReservation;
    private ListView mListView;
    private AuthAdapter mAdapter;

    public static final ChargingStationDetailsAuthFragment newInstance() {
        return new ChargingStationDetailsAuthFragment();
    }

    /**
     * Fills the list view, not a spinner, using the simple spinner row layout; a click selects by
     * position.
     */
    public void initSpinner(List<AuthMedium> authMediums) {
        mAdapter = new AuthAdapter(getActivity(), android.R.layout.simple_spinner_item, authMediums);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedMedium(position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_charging_station_details_auth, null);

        // The parent fragment must be an AbstractChargingStationDetailsPagerFragment, or the cast
        // fails.
        AbstractChargingStationDetailsPagerFragment parent = (AbstractChargingStationDetailsPagerFragment) getParentFragment();
        mReservation = parent.getReservation();

        mListView = (ListView) v.findViewById(R.id.auth_mediums);

        // Loads from the server unless a list was saved in onSaveInstanceState, which is then used
        // after recreation.
        if (savedInstanceState == null || !savedInstanceState.containsKey("authMediums")) {
            final View progressIndicator = v.findViewById(R.id.load_indicator);
            progressIndicator.setVisibility(View.VISIBLE);
            AuthMediumLoader loader = new AuthMediumLoader(getActivity());
            BoschLoaderWrapper<ArrayList<AuthMedium>> wrapper = new BoschLoaderWrapper<ArrayList<AuthMedium>>(getActivity(), loader,
                    new LoaderCallback<ArrayList<AuthMedium>>() {

                        @Override
                        public void onSuccessfulResponse(ArrayList<AuthMedium> authMediums) {
                            mAuthMediums = authMediums;

                            // With an empty list nothing is preselected and the reservation's
                            // medium is not set.
                            if (mAuthMediums.size() > 0) {
                                AuthMedium firstMedium = mAuthMediums.get(0);
                                firstMedium.setSelected(true);
                                mReservation.setAuthMedium(mAuthMediums.get(0));
                            }

                            progressIndicator.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            initSpinner(mAuthMediums);
                        }

                        @Override
                        public void onErrorResponse() {
                            // On error the list view stays hidden.
                            progressIndicator.setVisibility(View.GONE);
                        }
                    });

            // Id 0 belongs to this fragment's own loader manager.
            getLoaderManager().restartLoader(0, null, wrapper);
        } else {
            ArrayList<AuthMedium> authMediums = savedInstanceState.getParcelableArrayList("authMediums");
            if (authMediums != null) {
                savedInstanceState.setClassLoader(getClass().getClassLoader());
                mAuthMediums = savedInstanceState.getParcelableArrayList("authMediums");
                initSpinner(mAuthMediums);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until a list has loaded, so a recreation before that loads from the
        // server again.
        if (mAuthMediums != null) {
            outState.putParcelableArrayList("authMediums", mAuthMediums);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Clears every flag, then sets the tapped one, so one medium is selected. Example: a tap on
     * position 2 leaves all items false except item 2, and the reservation gets item 2.
     */
    private void setSelectedMedium(int position) {
        uncheckAll();
        mAdapter.getItem(position).setSelected(true);
        // The adapter was built from mAuthMediums, so the same position indexes both.
        mReservation.setAuthMedium(mAuthMediums.get(position));
        mAdapter.notifyDataSetChanged();
    }

    private void uncheckAll() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            AuthMedium authMedium = mAdapter.getItem(i);
            authMedium.setSelected(false);
        }
    }
}
