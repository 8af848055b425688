/*
 * Switches the main container between screens by id. Each case in showFragment logs an analytics
 * event through FlurryAgent, builds the fragment and adds it to CONTAINER_ID through the fragment
 * handler. Map, logbook, infos and options are added with a tag string and false as the fourth
 * argument. Station details, logbook details, web view and reservation pass true with no tag and
 * receive the caller's arguments. The two other overrides supply the start-screen intent and a new
 * address-search adapter.
 */
package de.velrato.boschsi.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import de.velrato.boschsi.android.adapter.AbstractAddressSearchDbAdapter;
import de.velrato.boschsi.android.adapter.AddressSearchDbAdapter;

/**
 * Maps the TAG_ screen ids to fragments: map, logbook, info, options, station details, logbook
 * details, web view and reservation. Other values do nothing.
 */
public class NavigationActivity extends AbstractNavigationActivity {
    @Override
    public final void showFragment(int which, Bundle arguments) {
        switch (which) {
            case TAG_MAP:
                FlurryAgent.logEvent("Navigation to map");

                // -> Bundle with content
                Bundle extras = getIntent().getExtras();
                // An activity started without extras still gets a Bundle here, so the map fragment
                // always receives one.
                if (extras == null) {
                    extras = new Bundle();
                }
                // check whether we should refresh the map in order to get the latest station data
                if (arguments != null && arguments.containsKey("refresh_map")) {
                    // Only the presence of the "refresh_map" key in the arguments counts, not its
                    // value; the map's bundle then gets true under that key.
                    extras.putBoolean("refresh_map", true);
                }
                BoschMapFragment mapFragment = BoschMapFragment.newInstance(extras);
                // Added under the tag "map"; the logbook, infos and options cases use "logbook",
                // "infos" and "options" the same way.
                getFragmentHandler().addFragment(CONTAINER_ID, mapFragment, true, false,
                        "map");
                break;
            case TAG_LOGBOOK:
                FlurryAgent.logEvent("Navigation to logbook");

                LogbookFragment logbookFragment = LogbookFragment.newInstance();
                getFragmentHandler().addFragment(CONTAINER_ID, logbookFragment, true, false,
                        "logbook");
                break;
            case TAG_INFOS:
                FlurryAgent.logEvent("Navigation to info");

                InfosFragment infosFragment = new InfosFragment();
                getFragmentHandler().addFragment(CONTAINER_ID, infosFragment, true, false,
                        "infos");
                break;
            case TAG_OPTIONS:
                FlurryAgent.logEvent("Navigation to options");

                OptionsFragment optionsFragment = OptionsFragment.newInstance();
                getFragmentHandler().addFragment(CONTAINER_ID, optionsFragment, true, false,
                        "options");
                break;

            case TAG_CHARGING_STATION_DETAILS:
                FlurryAgent.logEvent("Navigation to station details");

                // The caller's arguments go straight to the fragment, so their keys must be the
                // ones that fragment reads.
                ChargingStationDetailsFragment fragment = ChargingStationDetailsFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, fragment, true, true);
                break;
            case TAG_LOGBOOK_DETAILS:
                FlurryAgent.logEvent("Navigation to logbook details");

                // The arguments carry the LOGBOOK_ENTRY parcelable put there by LogbookFragment.
                LogbookDetailsFragment logbookDetails = LogbookDetailsFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, logbookDetails, true, true);

                break;
            case TAG_WEB_VIEW:
                FlurryAgent.logEvent("Open web view");

                // The arguments bundle is passed to the web view fragment unchanged.
                WebViewFragment webViewFragment = WebViewFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, webViewFragment, true, true);
                break;
            case TAG_RESERVATION:
                FlurryAgent.logEvent("Navigation to reservation");

                ChargingStationDetailsPagerFragment pagerFragment = ChargingStationDetailsPagerFragment
                        .newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, pagerFragment, true, true);
                break;
        }
    }

    @Override
    public Intent getStartActivityIntent() {
        // Builds a new intent on each call, with no extras added.
        return new Intent(this, StartActivity.class);
    }

    @Override
    public AbstractAddressSearchDbAdapter getAddressSearchDbAdapter() {
        // Returns a new adapter instance on every call.
        return new AddressSearchDbAdapter(this);
    }
}
