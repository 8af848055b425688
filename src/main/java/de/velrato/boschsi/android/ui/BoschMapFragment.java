/*
 * Shows charging stations as markers on a retained Google map, with an action-bar address search
 * and a station refresh that repeats every fifteen minutes. Stations come from the app object when
 * the view is created, and from ChargingStationLoader on each refresh; initMap clears the map and
 * rebuilds mMarkerStationMap, which marker clicks, camera framing and blinking all read. The
 * search shares one AddressAdapter in two modes: suggestions filtered from the local address
 * database, and geocoding results after a submit. Picking an entry stores it, places the single
 * search marker and moves the camera. After each station load the logbook is loaded, and markers
 * whose station address appears in it blink.
 */
package de.velrato.boschsi.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.adapter.AddressAdapter;
import de.velrato.boschsi.android.adapter.AddressSearchDbAdapter;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragmentFactory;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.ChargingStationLoader;
import de.velrato.boschsi.android.loader.GeoCodingLoader;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.loader.LogbookLoader;
import de.velrato.boschsi.android.loader.MapRefreshedCallback;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.GoogleAddress;
import de.velrato.boschsi.android.model.Logbook;
import de.velrato.boschsi.android.util.BlinkMarkerWrapper;
import de.velrato.boschsi.android.util.MapUtils;
import de.velrato.boschsi.android.util.MarkerGenerator;
import de.velrato.boschsi.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoschMapFragment extends SupportMapFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Dialog id passed to the alert dialog factory for the one-time location service notice.
     */
    private static final int ID_OFFLINE_DIALOG = 9111;
    /**
     * Loader ids for this fragment's LoaderManager; the geocoding search in searchButtonClicked
     * uses id 0.
     */
    private static final int STATIONS_LOADER = 1;
    private static final int LOGBOOK_LOADER = 2;
    /**
     * Upper bound on geocoding results, passed to GeoCodingLoader.
     */
    private static final int MAX_RESULTS = 20;
    /**
     * 15 * 60 * 1000 = 900000 ms, the delay before each automatic station refresh.
     */
    private static final long MILLISECS_UNTIL_REFRESH = 15 * 60 * 1000;

    private SearchView mSearchView;
    private MenuItem mRefreshItem;
    private MenuItem mSearchMenuItem;

    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private List<GoogleAddress> mAddresses;
    private AddressAdapter mAddressAdapter;

    /**
     * Opened in onCreateOptionsMenu and closed and nulled in onPause and onDestroyView, so the
     * next menu creation opens a fresh one; the filter and onItemClick use it.
     */
    private AddressSearchDbAdapter mDbAdapter;

    /**
     * Keyed by the marker returned from addMarker; rebuilt by putMarkers and read by
     * onMarkerClick, both camera methods and the blink lookup.
     */
    private Map<Marker, ChargingStation> mMarkerStationMap;
    /**
     * At most one search marker exists; putSearchedAddressMarker removes the previous one before
     * adding the next.
     */
    private Marker mSearchedAddressMarker;
    private LocationClient mLocationClient;
    /**
     * True until the first onResume, so that resume does not refresh; onCreateView has already
     * drawn the cached stations.
     */
    private boolean mFirstStart;
    /**
     * Set in onResume and consumed in onPrepareOptionsMenu, so the refresh starts from a menu pass
     * after onCreateOptionsMenu has set mRefreshItem, which refreshStations needs for its progress
     * view.
     */
    private boolean mTriggerRefresh;
    private Runnable mRefreshRunnable;
    private Handler mRefreshHandler;
    /**
     * Keeps the location service dialog to one showing per fragment instance.
     */
    private boolean mNotifiedNoLocationService;

    /**
     * Wrappers of markers currently blinking; all are cancelled before a new set starts.
     */
    private List<BlinkMarkerWrapper> mBlinkingMarkers;
    private Filter mFilter;

    public static final BoschMapFragment newInstance(Bundle args) {
        BoschMapFragment f = new BoschMapFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView carry out its default close behaviour.
        mSearchView.clearFocus();
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirstStart = true;
        initLocationClient();

        // Starts the logbook load right away; its result decides which markers blink.
        triggerLoadLogbook();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_action_menu, menu);
        mRefreshItem = menu.findItem(R.id.action_refresh);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);

        //create db adapter for address search
        if (mDbAdapter == null) {
            mDbAdapter = new AddressSearchDbAdapter(getActivity());
            mDbAdapter.open();
        }

        // Before any typing, the suggestions are every address stored in the database.
        mAddresses = mDbAdapter.getAllAddresses();
        mFilter = createFilter();

        //create and set adapters with suggestions
        mAddressAdapter = new AddressAdapter(getActivity(), mFilter, getString(R.string.map_search_address_no_results));
        mAddressAdapter.setAddresses(mAddresses);
        mAddressAdapter.setSuggestions(true);

        // Reaches the support SearchView's inner text field to attach the suggestion adapter;
        // threshold 0 shows suggestions with no characters typed.
        mSearchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        mSearchAutoComplete.setThreshold(0);
        mSearchAutoComplete.setAdapter(mAddressAdapter);
        mSearchAutoComplete.setOnItemClickListener(this);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mMarkerStationMap = new HashMap<Marker, ChargingStation>();
        mBlinkingMarkers = new ArrayList<BlinkMarkerWrapper>();
        // refresh map every 15 minutes
        mRefreshHandler = new Handler();
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshStations(null);
            }
        };
        // First automatic refresh. Each finished refresh reschedules the runnable, and onPause
        // removes it.
        mRefreshHandler.postDelayed(mRefreshRunnable, MILLISECS_UNTIL_REFRESH);

        setHasOptionsMenu(true);
        // Retaining the instance keeps the fields across configuration changes, while the view and
        // this method run again.
        setRetainInstance(true);

        // Draws the stations cached in the app object straight away, without waiting for the
        // network.
        EmobilityApp app = ((BaseActivity) getActivity()).getEmobilityApp();
        List<ChargingStation> stations = app.getStations();

        initMap(stations);

        return v;
    }

    @Override
    public void onDestroy() {
        mLocationClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // getMap returns null when the map cannot be created, so each map access is guarded.
        if (getMap() != null) {
            getMap().clear();
        }

        closeDbAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only GoogleAddress rows act on a click; any other row the adapter returns is ignored.
        if (mAddressAdapter.getItem(position) instanceof GoogleAddress) {
            GoogleAddress address = (GoogleAddress) mAddressAdapter.getItem(position);

            // Suggestion rows already exist in the database and only get their entry time updated;
            // geocoding results are new and are stored.
            if (mAddressAdapter.isSuggestions()) {
                mDbAdapter.updateAddressEntryTime(address.getId());
            } else {
                mDbAdapter.createAddressEntry(address);
            }

            putSearchedAddressMarker(address);

            moveCameraToLocation(address);

            mSearchAutoComplete.clearFocus();
            mSearchAutoComplete.setText(address.getAddressString());

            // Returns the adapter to suggestion mode so further typing filters stored addresses
            // again.
            mAddressAdapter.setSuggestions(true);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean consumed = false;
        // Null for the search marker, which has no station.
        ChargingStation station = mMarkerStationMap.get(marker);
        // Returning false for the search marker lets the map apply its default click behaviour.
        if (marker.equals(mSearchedAddressMarker)) {
            // don't consume
            consumed = false;
        } else {
            clearSearchView();

            Bundle bundle = new Bundle();
            bundle.putParcelable("station", station);

            // In landscape the details replace the navigation root; in portrait they are pushed on
            // top of the map.
            int currentOrientation = getResources().getConfiguration().orientation;

            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((NavigationActivity) getActivity()).showRootFragment(AbstractNavigationActivity.TAG_CHARGING_STATION_DETAILS, bundle);
            } else {
                ((NavigationActivity) getActivity()).showFragment(AbstractNavigationActivity.TAG_CHARGING_STATION_DETAILS, bundle);
            }

            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        ((NavigationActivity) getActivity()).closeDrawer();
        int id = item.getItemId();
        // The search item is consumed here; expanding its action view is handled by the menu item
        // itself.
        if (id == R.id.action_search) {
            consumed = true;
        } else if (id == R.id.action_refresh) {
            refreshStations(null);
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);

        }
        return consumed;
    }

    @Override
    public void onPause() {
        super.onPause();

        closeDbAdapter();

        // Stops automatic refresh while paused. It is only posted again after a refresh finishes.
        mRefreshHandler.removeCallbacks(mRefreshRunnable);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // One-shot: the flag is cleared before refreshing so later menu passes do not refresh
        // again.
        if (mTriggerRefresh) {
            mTriggerRefresh = false;

            refreshStations(null);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's own text handling in place.
        mAddressAdapter.setQueryText(newText);

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchButtonClicked(query);

        // True marks the submit as handled, so the SearchView performs no default search action.
        return true;
    }

    @Override
    public void onResume() {
        ((NavigationActivity) getActivity()).setNavigationRoot(true);

        // The first resume after creation skips the refresh. Later resumes refresh only when the
        // back stack is empty, that is, when the map itself is showing.
        if (mFirstStart) {
            mFirstStart = false;
        } else {
            // if the fragment is displayed we call the menu item
            // prepare method to start refreshing
            if (((NavigationActivity) getActivity()).getFragmentHandler().isBackstackEmpty()) {
                mTriggerRefresh = true;
            }
        }

        // Forces a new menu pass so onPrepareOptionsMenu can act on mTriggerRefresh.
        getActivity().supportInvalidateOptionsMenu();

        // Only the GPS provider is checked; the dialog appears at most once because the flag is
        // set first.
        if (!mNotifiedNoLocationService && !isLocationServiceActivated()) {
            // one time per run show dialog
            mNotifiedNoLocationService = true;
            ((BaseActivity) getActivity()).showDialog(AlertDialogFragmentFactory.newInstance(null, ID_OFFLINE_DIALOG,
                    getString(R.string.dialog_location_service_title),
                    getString(R.string.dialog_location_service_msg),
                    getString(android.R.string.ok), null));
        }

        if (getMap() != null) {
            // The my-location layer is switched on or off with the GPS provider on every resume.
            getMap().setMyLocationEnabled(isLocationServiceActivated());
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        clearSearchView();

        // Both loaders are destroyed on stop; later loads go through restartLoader, which creates
        // new ones.
        getLoaderManager().destroyLoader(STATIONS_LOADER);
        getLoaderManager().destroyLoader(LOGBOOK_LOADER);
    }

    /**
     * Shows the progress action view and reloads all stations. On success it caches them in the
     * app, rebuilds the markers, restarts the 15-minute timer, notifies callback if non-null, and
     * reloads the logbook. On error it only hides the progress and restarts the timer.
     */
    public void refreshStations(final MapRefreshedCallback callback) {
        // Swaps the refresh icon for a progress layout; mRefreshItem must already be set by
        // onCreateOptionsMenu.
        MenuItemCompat.setActionView(mRefreshItem, R.layout.action_view_refresh);

        ChargingStationLoader loader = new ChargingStationLoader(getActivity());

        BoschLoaderWrapper<ArrayList<ChargingStation>> wrapper = new BoschLoaderWrapper<ArrayList<ChargingStation>>(getActivity(), loader,
                new LoaderCallback<ArrayList<ChargingStation>>() {
                    @Override
                    public void onSuccessfulResponse(ArrayList<ChargingStation> stations) {
                        MenuItemCompat.setActionView(mRefreshItem, null);
                        EmobilityApp app = ((BaseActivity) getActivity()).getEmobilityApp();
                        app.setStations(stations);
                        initMap(stations);

                        // remove and post refresh
                        mRefreshHandler.removeCallbacks(mRefreshRunnable);
                        mRefreshHandler.postDelayed(mRefreshRunnable, MILLISECS_UNTIL_REFRESH);
                        if (callback != null) {
                            callback.mapRefreshed();
                        }

                        triggerLoadLogbook();
                    }

                    @Override
                    public void onErrorResponse() {
                        MenuItemCompat.setActionView(mRefreshItem, null);
                        mRefreshHandler.removeCallbacks(mRefreshRunnable);
                        mRefreshHandler.postDelayed(mRefreshRunnable, MILLISECS_UNTIL_REFRESH);
                    }
                });

        // restartLoader drops any station load still running under this id and starts the new
        // wrapper.
        getLoaderManager().restartLoader(STATIONS_LOADER, null, wrapper);
    }

    /**
     * Cancels every blinking marker, then, for each address, scans all markers and blinks those
     * whose station address equals it. Example: addresses A and B with markers for A, B and C
     * start two wrappers; an address listed twice starts two wrappers on the same marker.
     */
    private void addBlinkAnimationToMarkersAt(List<String> addresses) {
        // destroying old blinking animations
        for (BlinkMarkerWrapper wrapper : mBlinkingMarkers) {
            wrapper.cancelBlinking();
        }
        mBlinkingMarkers.clear();

        // begin blinking again where needed
        for (String address : addresses) {
            for (Map.Entry<Marker, ChargingStation> entry : mMarkerStationMap.entrySet()) {
                if (entry.getValue().getAddress().equals(address)) {
                    // Marker found
                    startBlinking(entry.getKey());
                }
            }
        }
    }

    private void clearSearchView() {
        if (mSearchAutoComplete != null) {
            mSearchAutoComplete.dismissDropDown();
            // Detaches the suggestion adapter and click listener; onCreateOptionsMenu attaches
            // them again on the next menu creation.
            mSearchAutoComplete.setAdapter((AddressAdapter) null);
            mSearchAutoComplete.setOnItemClickListener(null);
            mSearchAutoComplete.clearFocus();
        }
        if (mSearchView != null) {
            mSearchView.clearFocus();
            mSearchView.invalidate();
        }
        if (mSearchMenuItem != null) {
            MenuItemCompat.collapseActionView(mSearchMenuItem);
        }
    }

    /**
     * Nulling the field marks the adapter as closed, so onCreateOptionsMenu opens a new one.
     */
    private void closeDbAdapter() {
        if (mDbAdapter != null) {
            mDbAdapter.close();
            mDbAdapter = null;
        }
    }

    private Filter createFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                List<GoogleAddress> filteredAddresses = mDbAdapter.filterAddresses(constraint.toString());
                results.count = filteredAddresses.size();
                results.values = filteredAddresses;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; shows the filtered database rows as suggestions.
                mAddressAdapter.setAddresses((List<GoogleAddress>) results.values);
                mAddressAdapter.setSuggestions(true);
                mAddressAdapter.notifyDataSetChanged();
            }
        };
    }

    private void initListeners() {
        // The container view comes from the activity's layout, so this needs onActivityCreated.
        final FrameLayout rootLayout = (FrameLayout) getActivity().findViewById(R.id.fragment_container);

        // connect the location client only once the layout has a size
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout passes with a zero size are ignored. The first sized pass connects the
                // client and removes the listener, because the bounds camera update in
                // moveCameraToLocation needs a laid-out map; removeGlobalOnLayoutListener is the
                // name used before Jelly Bean.
                if (rootLayout.getHeight() != 0 && rootLayout.getWidth() != 0) {
                    if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
                        mLocationClient.connect();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    private void initLocationClient() {
        // On connection the camera moves to the last known position; disconnects and failed
        // connections are ignored.
        mLocationClient = new LocationClient(getActivity(), new GooglePlayServicesClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle dataBundle) {
                moveCameraToLocation();
            }

            @Override
            public void onDisconnected() {
            }
        }, new GooglePlayServicesClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
            }
        });
    }

    /**
     * clear removes every marker, including the search marker, before the station markers are
     * rebuilt.
     */
    private void initMap(List<ChargingStation> stations) {
        // Without map services there is no map to put markers on.
        if (getMap() == null) {
            return;
        }
        getMap().clear();

        getMap().setOnMarkerClickListener(this);

        putMarkers(stations);
    }

    /**
     * Reports only whether the GPS provider is enabled.
     */
    private boolean isLocationServiceActivated() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * With no last known location the camera stays put. With no station markers it zooms to level
     * 14 on the position; otherwise it fits bounds built from the stations and the position, with
     * 20 dp of padding converted to pixels.
     */
    private void moveCameraToLocation() {
        Location location = mLocationClient.getLastLocation();

        if (getMap() != null && location != null) {
            if (mMarkerStationMap.isEmpty()) {
                getMap().animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), 14));
            } else {
                getMap().animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                MapUtils.createBounds(mMarkerStationMap, location.getLatitude(), location.getLongitude()), (int) Utils.convertDpToPixel(20,
                                        getActivity())));
            }
        }
    }

    /**
     * Same framing as the location variant, centred on the chosen address instead of the device
     * position.
     */
    private void moveCameraToLocation(GoogleAddress address) {
        if (getMap() != null && address != null && address.hasLatitude() && address.hasLatitude()) {
            if (mMarkerStationMap.isEmpty()) {
                getMap().animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(address.getLatitude(), address.getLongitude()), 14));
            } else {
                getMap().animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                MapUtils.createBounds(mMarkerStationMap, address.getLatitude(), address.getLongitude()), (int) Utils.convertDpToPixel(20,
                                        getActivity())));
            }
        }
    }

    /**
     * Needs a non-null map; its caller initMap checks this first. The marker map is cleared before
     * adding so it matches the markers on the map.
     */
    private void putMarkers(List<ChargingStation> stations) {
        mMarkerStationMap.clear();

        // add markers
        for (ChargingStation station : stations) {
            MarkerOptions markerOptions = MarkerGenerator.generate(getActivity(), station);
            Marker marker = getMap().addMarker(markerOptions);

            mMarkerStationMap.put(marker, station);
        }
    }

    private void putSearchedAddressMarker(GoogleAddress address) {
        if (getMap() == null) {
            return;
        }
        // Any earlier search marker is removed, so only the latest chosen address is marked.
        MarkerOptions markerOptions = MarkerGenerator.generate(address);

        if (mSearchedAddressMarker != null) {
            mSearchedAddressMarker.remove();
        }

        mSearchedAddressMarker = getMap().addMarker(markerOptions);
    }

    /**
     * Geocodes the submitted text under loader id 0 and shows the results in non-suggestion mode,
     * so a click on one stores it in the database. The progress indicator is hidden when the load
     * finishes.
     */
    private void searchButtonClicked(final String locationQuery) {
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);

        getLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks<List<GoogleAddress>>() {

            @Override
            public Loader<List<GoogleAddress>> onCreateLoader(int id, Bundle args) {
                return new GeoCodingLoader(getActivity(), locationQuery, MAX_RESULTS);
            }

            @Override
            public void onLoadFinished(Loader<List<GoogleAddress>> loader, List<GoogleAddress> data) {
                ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                mAddresses = data;
                mAddressAdapter.setSuggestions(false);
                mAddressAdapter.setAddresses(mAddresses);
                mAddressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(Loader<List<GoogleAddress>> loader) {
            }
        });
    }

    private void startBlinking(Marker marker) {
        // The wrapper is kept in mBlinkingMarkers so the next logbook result can cancel it.
        BlinkMarkerWrapper blinkMarkerWrapper = new BlinkMarkerWrapper(marker);
        blinkMarkerWrapper.startBlinking();
        mBlinkingMarkers.add(blinkMarkerWrapper);
    }

    /**
     * Loads the logbook and blinks the markers at its charging station addresses; on error the
     * current blinking is left as it is.
     */
    private void triggerLoadLogbook() {
        LogbookLoader loader = new LogbookLoader(getActivity());
        BoschLoaderWrapper<Logbook> wrapper = new BoschLoaderWrapper<Logbook>(getActivity(), loader, new LoaderCallback<Logbook>() {
            @Override
            public void onSuccessfulResponse(Logbook logbook) {
                List<String> addresses = logbook.getAddressesOfChargingStations();
                addBlinkAnimationToMarkersAt(addresses);
            }

            @Override
            public void onErrorResponse() {
            }
        });
        getLoaderManager().restartLoader(LOGBOOK_LOADER, null, wrapper);
    }
}
