/*
 * Shows the one charging station passed in the arguments under "station": a spot visualizer,
 * access type, type, free-spot count and address, plus reserve, route and start-charging buttons
 * that this fragment handles as their click listener. onCreateView reads the station and
 * onActivityCreated binds the views, so the button fields are null until then. Routing depends on
 * the application ID. One ID opens a Google Maps directions URL at once. Another needs an origin
 * and, when no last-known fix exists, listens for location updates until the first fix, a pause or
 * the ten-second timeout ends the wait.
 */
package de.velrato.boschsi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.dialogfragment.ProgressDialogFragment;
import de.velrato.boschsi.android.dialogfragment.SpotPickerDialogFragment;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.view.SpotVisualizer;

import java.util.List;
import java.util.Locale;

/**
 * Details page of a charging station
 * 
 */
public class ChargingStationDetailsFragment extends Fragment implements LocationListener, View.OnClickListener {
  /**
   * Read from the arguments in onCreateView; initViews and both navigation builders read it
   * afterwards.
   */
  private ChargingStation mStation;

  /**
   * Kept as fields, together with mStartCharging, so update can disable them; both are assigned in
   * initViews.
   */
  private Button mReserve;

  private Button mStartCharging;

  /**
   * The bundle is expected to hold the station Parcelable under "station", since onCreateView,
   * onClick and initViews all read that key back.
   */
  public static final ChargingStationDetailsFragment newInstance(Bundle b) {
    ChargingStationDetailsFragment fragment = new ChargingStationDetailsFragment();
    fragment.setArguments(b);

    return fragment;
  }

  /**
   * Set by getCurrentPosition and startWatchingLocationUpdates; it stays null until routing is
   * first tried, which is why stopWatchingLocationUpdates checks it.
   */
  private LocationManager mLocationManager;

  /**
   * Carries only the timeout Runnable, posted when watching starts and removed when watching
   * stops.
   */
  private Handler mHandler = new Handler();

  /**
   * Ten seconds of waiting for a first fix before stopLocationUpdates gives up.
   */
  private static final int GPS_TIMEOUT_IN_MILLISECONDS = 10000;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Hides the activity's indeterminate progress spinner, then binds views; getView is non-null
    // here because onCreateView has already returned the layout.
    super.onActivityCreated(savedInstanceState);
    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
    initViews();
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view's ID. Reserve passes mStation to the reservation screen,
    // route starts navigation, and start charging opens the spot picker with the station from the
    // arguments; other IDs are ignored.
    int viewId = v.getId();
    if (viewId == R.id.btn_reserve) {
      Bundle b = new Bundle();
      b.putParcelable("station", mStation);
      ((AbstractNavigationActivity) getActivity()).showFragment(AbstractNavigationActivity.TAG_RESERVATION, b);
    } else if (viewId == R.id.btn_route) {
      triggerNavigation();
    } else if (viewId == R.id.start_charging) {
      SpotPickerDialogFragment dialogFragment = SpotPickerDialogFragment.newInstance(getArguments()
          .getParcelable("station"));
      dialogFragment.show(getActivity().getSupportFragmentManager(), "spotPickerDialog");
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Read before the view exists so initViews can use it in onActivityCreated.
    mStation = getArguments().getParcelable("station");
    View contentView = inflater.inflate(R.layout.fragment_charging_station_details, null);

    return contentView;
  }

  /**
   * Marks this screen as not the navigation root before the lifecycle continues.
   */
  @Override
  public void onResume() {
    ((AbstractNavigationActivity) getActivity()).setNavigationRoot(false);
    super.onResume();
  }

  /**
   * Only disables. When no spot is free, both reserve and start charging are turned off; a station
   * with free spots leaves the buttons as they are. initViews must have run first, because it sets
   * the button fields.
   */
  public void update(ChargingStation station) {
    if (!station.spotAvailable()) {
      mReserve.setEnabled(false);
      mStartCharging.setEnabled(false);
    }
  }

  /**
   * The first application ID needs an origin, so a last-known position is used when there is one;
   * otherwise updates are watched and onLocationChanged completes the route. Any other ID does
   * nothing.
   */
  public void triggerNavigation() {
    if (getActivity().getApplicationContext().getPackageName().equals("de.adesso_mobile.android.bosch_china")) {
      Location currentPosition = getCurrentPosition();
      if (currentPosition != null) {
        startBaiduNavigation(currentPosition);
      } else {
        startWatchingLocationUpdates();
      }
    } else if (getActivity().getApplicationContext().getPackageName().equals("com.bosch.si")) {
      startGoogleMapsNavigation();
    }
  }

  private void startGoogleMapsNavigation() {
    // Locale.US keeps a dot as the decimal separator, so the comma between the two values stays
    // unambiguous; element 0 goes first and element 1 second.
    String uri = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f", mStation.getLatlng()[0],
        mStation.getLatlng()[1]);
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    startActivity(i);
  }

  private void startBaiduNavigation(Location currentLocation) {
    // The coordinates are concatenated rather than formatted, so the locale does not affect them.
    // Each point is sent both as its position and as its name.
    String uriBaidu = String.format(Locale.CHINA,
        "http://api.map.baidu.com/direction?destination=latlng:" + mStation.getLatlng()[0] + "," + mStation.getLatlng()[1]
            + "|name:" + mStation.getLatlng()[0] + "," + mStation.getLatlng()[1] + "&origin=latlng:"
            + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "|name:"
            + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&output=html&coord_type=gcj02");
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBaidu));
    startActivity(i);
  }

  /**
   * Walks the enabled providers from the last to the first and returns the first non-null
   * last-known fix. It returns null when none has one, including when no provider is enabled.
   */
  private Location getCurrentPosition() {
    mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

    Location location = null;

    List<String> providers = mLocationManager.getProviders(true);
    for (int i = providers.size() - 1; i >= 0; i--) {
      location = mLocationManager.getLastKnownLocation(providers.get(i));
      if (location != null)
        break;
    }
    return location;
  }

  /**
   * Registers for GPS and network updates with zero minimum time and distance, for whichever of
   * the two the device lists. It then shows a wait dialog and schedules the timeout; the first fix
   * arrives in onLocationChanged.
   */
  private void startWatchingLocationUpdates() {
    mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    List<String> allProviders = mLocationManager.getAllProviders();

    if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
      mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }
    if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
      mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

    }

    ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getActivity().getString(
        R.string.charging_station_details_wait_for_location));
    ((BaseActivity) getActivity()).showDialog(progressDialogFragment);
    // If no fix comes in time, the Runnable removes the listener and the dialog, and no navigation
    // starts.
    mHandler.postDelayed(stopLocationUpdates, GPS_TIMEOUT_IN_MILLISECONDS);

  }

  /**
   * Held in a field so the same instance can be both posted and removed with removeCallbacks.
   */
  private Runnable stopLocationUpdates = new Runnable() {
    public void run() {
      stopWatchingLocationUpdates();
    }

  };

  /**
   * Runs from the timeout, from a fix and from onPause, so it can run when nothing is being
   * watched; the checks cover a manager that was never set and a fragment without an activity.
   */
  private void stopWatchingLocationUpdates() {
    // A fix or a pause ends the wait, so the pending timeout goes too.
    mHandler.removeCallbacks(stopLocationUpdates);
    if (mLocationManager != null) {
      mLocationManager.removeUpdates(this);
    }
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).dismissDialog();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Leaving the foreground ends any wait for a fix.
    stopWatchingLocationUpdates();
  }

  private void onCurrentLocationReceived(Location location) {
    startBaiduNavigation(location);
  }

  /**
   * Exactly 1 takes the singular string; 0 and 3 take the plural, e.g. 3 gives "3 " followed by
   * the plural text.
   */
  private String getSpotsAvailableString(int availableSpots) {
    String spotsAvailable = getString(availableSpots == 1 ? R.string.spot_available : R.string.spots_available);
    return String.format("%d %s", availableSpots, spotsAvailable);
  }

  private void initViews() {
    View contentView = getView();

    SpotVisualizer visualizer = (SpotVisualizer) contentView.findViewById(R.id.spot_visualizer);
    // Takes total and occupied counts; the free count shown below is total minus occupied, e.g. 4
    // and 1 give 3.
    visualizer.init(mStation.getSpotCount(), mStation.getOccupiedSpotCount());

    TextView accessType = (TextView) contentView.findViewById(R.id.access_type);
    TextView type = (TextView) contentView.findViewById(R.id.type);
    TextView spotCount = (TextView) contentView.findViewById(R.id.spot_counter);
    TextView address = (TextView) contentView.findViewById(R.id.address);

    // Any access type other than the PUBLIC constant is shown as private.
    accessType.setText(getString(mStation.getAccessType().equals(ChargingStation.PUBLIC)
        ? R.string.charging_station_details_public : R.string.charging_station_details_private));
    type.setText(mStation.getType());
    spotCount.setText(getSpotsAvailableString(mStation.getSpotCount() - mStation.getOccupiedSpotCount()));
    address.setText(mStation.getAddress());

    mReserve = (Button) contentView.findViewById(R.id.btn_reserve);
    Button route = (Button) contentView.findViewById(R.id.btn_route);
    mStartCharging = (Button) contentView.findViewById(R.id.start_charging);

    mReserve.setOnClickListener(this);
    route.setOnClickListener(this);
    mStartCharging.setOnClickListener(this);

    // Reads the station again from the arguments instead of mStation; both come from the same key.
    update(getArguments().getParcelable("station"));
  }

  @Override
  public void onLocationChanged(Location location) {
    // Stops first, which clears the listener, the timeout and the dialog, so only the first fix
    // opens navigation.
    stopWatchingLocationUpdates();
    onCurrentLocationReceived(location);

  }

  /**
   * These three callbacks are required by LocationListener but do nothing here.
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}
