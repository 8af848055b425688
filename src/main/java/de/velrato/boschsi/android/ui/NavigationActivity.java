package de.velrato.boschsi.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import de.velrato.boschsi.android.adapter.AbstractAddressSearchDbAdapter;
import de.velrato.boschsi.android.adapter.AddressSearchDbAdapter;

/**
 * Maps screen numbers to fragments: 0 map, 1 logbook, 2 info, 3 options, 5 station details, 6
 * logbook details, 7 web view, 8 reservation. Other values do nothing.
 */
public class NavigationActivity extends AbstractNavigationActivity {
    @Override
    public final void showFragment(int which, Bundle arguments) {
        switch (which) {
            case 0:
                // Each case logs an analytics event before switching screens.
                FlurryAgent.logEvent("Navigation to map");

                // -> Bundle with content
                Bundle extras = getIntent().getExtras();
                // The intent may carry no extras. An empty Bundle keeps the map fragment's
                // argument non-null.
                if (extras == null) {
                    extras = new Bundle();
                }
                // check whether we should refresh the map in order to get the latest station data
                if (arguments != null && arguments.containsKey("refresh_map")) {
                    // Only the presence of "refresh_map" counts, not its value.
                    extras.putBoolean("refresh_map", true);
                }
                BoschMapFragment mapFragment = BoschMapFragment.newInstance(extras);
                // Top-level screens are added with a tag and false as the last flag. The detail
                // screens below pass true and no tag.
                getFragmentHandler().addFragment(CONTAINER_ID, mapFragment, true, false,
                        "map");
                break;
            case 1:
                FlurryAgent.logEvent("Navigation to logbook");

                LogbookFragment logbookFragment = LogbookFragment.newInstance();
                getFragmentHandler().addFragment(CONTAINER_ID, logbookFragment, true, false,
                        "logbook");
                break;
            case 2:
                FlurryAgent.logEvent("Navigation to info");

                InfosFragment infosFragment = new InfosFragment();
                getFragmentHandler().addFragment(CONTAINER_ID, infosFragment, true, false,
                        "infos");
                break;
            case 3:
                FlurryAgent.logEvent("Navigation to options");

                OptionsFragment optionsFragment = OptionsFragment.newInstance();
                getFragmentHandler().addFragment(CONTAINER_ID, optionsFragment, true, false,
                        "options");
                break;

            case 5:
                FlurryAgent.logEvent("Navigation to station details");

                ChargingStationDetailsFragment fragment = ChargingStationDetailsFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, fragment, true, true);
                break;
            case 6:
                FlurryAgent.logEvent("Navigation to logbook details");

                // The arguments carry the "entry" parcelable put there by LogbookFragment.
                LogbookDetailsFragment logbookDetails = LogbookDetailsFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, logbookDetails, true, true);

                break;
            case 7:
                FlurryAgent.logEvent("Open web view");

                WebViewFragment webViewFragment = WebViewFragment.newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, webViewFragment, true, true);
                break;
            case 8:
                FlurryAgent.logEvent("Navigation to reservation");

                ChargingStationDetailsPagerFragment pagerFragment = ChargingStationDetailsPagerFragment
                        .newInstance(arguments);
                getFragmentHandler().addFragment(CONTAINER_ID, pagerFragment, true, true);
                break;
        }
    }

    @Override
    public Intent getStartActivityIntent() {
        return new Intent(this, StartActivity.class);
    }

    @Override
    public AbstractAddressSearchDbAdapter getAddressSearchDbAdapter() {
        return new AddressSearchDbAdapter(this);
    }
}
