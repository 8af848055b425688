/*
 * Runs a navigation-drawer activity whose subclasses supply the fragments, the address search
 * database adapter and the start screen intent. Each drawer click turns its list position into a
 * tag and goes through showRootFragment, which clears the back stack before calling the subclass's
 * showFragment. When the isLandscape resource is true, no drawer layout or toggle is created, so
 * every use of them checks that flag first. A back press on an empty back stack asks for
 * confirmation with a dialog whose positive button finishes the activity.
 */
package de.velrato.boschsi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.adapter.AbstractAddressSearchDbAdapter;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragment;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragmentFactory;
import de.velrato.boschsi.android.dialogfragment.MsgAlertDialogFragment;

/**
 * Abstract class for fragments drawer navigation
 */
public abstract class AbstractNavigationActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			MsgAlertDialogFragment.DialogFragmentCallbacks,
			InfosFragment.InfosFragmentCallbacks {
	
	public static final String EXT_START_OPTIONS = "START_OPTIONS";
	/**
	 * The first five tags follow the order of the drawer entries, because ArrayAdapter reports a
	 * row's position as its id and onItemClick switches on that id.
	 */
	public static final int TAG_MAP = 0, TAG_LOGBOOK = 1, TAG_INFOS = 2, TAG_OPTIONS = 3, TAG_LOGOUT = 4, TAG_CHARGING_STATION_DETAILS = 5, TAG_LOGBOOK_DETAILS = 6,
			TAG_WEB_VIEW = 7, TAG_RESERVATION = 8;
	protected static final int CONTAINER_ID = R.id.fragment_container;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	/**
	 * Starts at -1, which matches no tag, so the first showRootFragment call always shows its
	 * fragment.
	 */
	private int mCurrentFragmentId = -1;
	/**
	 * Both start as the app name in onCreate; the toggle shows mDrawerTitle while the drawer is
	 * open and mTitle once it closes.
	 */
	private CharSequence mDrawerTitle, mTitle;
	private boolean isLandscape;

	public static class NavigationAdapter extends ArrayAdapter<String> {
		
		private int[] mIcons;

		public NavigationAdapter(Context context, int resource, int textViewResourceId, String[] items) {
			super(context, resource, textViewResourceId, items);
			// Icons are chosen by list position, so this order must match the drawer entries:
			// position 0 gets the map icon and position 4 the logout icon.
			mIcons = new int[] { R.drawable.ic_map_blau_, R.drawable.ic_mylogbook_blau_, R.drawable.ic_info_blau, R.drawable.ic_settings_blau,
					R.drawable.ic_logout_blau };
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View item = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
			icon.setImageDrawable(getContext().getResources().getDrawable(mIcons[position]));
			return item;
		}
	}

	public abstract AbstractAddressSearchDbAdapter getAddressSearchDbAdapter();

	public abstract Intent getStartActivityIntent();

	public abstract void showFragment(int id, Bundle arguments);

	/**
	 * In landscape there is no drawer layout to close.
	 */
	public void closeDrawer() {
		if (!isLandscape)
			mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	public void onBackPressed() {
		if (getFragmentHandler().isBackstackEmpty()) {
			// Must equal the constant in onPositiveButtonClicked, which finishes the activity only
			// for this tag.
			final int DIALOG_CLOSE_APP = 9001;
			AlertDialogFragment dialogFragment = AlertDialogFragmentFactory.newInstance(null, DIALOG_CLOSE_APP, getString(R.string.dialog_close_app_title),
					getString(R.string.dialog_close_app_message), getString(R.string.dialog_close_app_ok), getString(R.string.dialog_close_app_cancel));
			showDialog(dialogFragment);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, tapping the third entry gives id 2, TAG_INFOS, which shows the infos
		// fragment on an empty stack; tapping the current root again does nothing, because
		// showRootFragment skips an unchanged tag.
		switch ((int) id) {
			case TAG_MAP :
				showRootFragment(TAG_MAP, null);
				break;
			case TAG_LOGBOOK :
				showRootFragment(TAG_LOGBOOK, null);
				break;
			case TAG_INFOS :
				showRootFragment(TAG_INFOS, null);
				break;
			case TAG_OPTIONS :
				showRootFragment(TAG_OPTIONS, null);
				break;
			case TAG_LOGOUT :
				logOut();
				break;
			default :
				break;
		}
		closeDrawer();
	}

	@Override
	public void onNegativeButtonClicked(int tag) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isLandscape) {
			// The action bar home/up action should open or close the drawer.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			} else {
				// When a child screen has turned the indicator off, the home button acts as back
				// instead of opening the drawer, and the item still goes on to the superclass.
				if (!mDrawerToggle.isDrawerIndicatorEnabled() && item.getItemId() == android.R.id.home) {
					onBackPressed();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int tag) {
		final int DIALOG_CLOSE_APP = 9001;
		if (DIALOG_CLOSE_APP == tag)
			finish();
	}

	@Override
	public void openPage(int page) {
		// Uses showFragment directly, so the back stack and mCurrentFragmentId are left as they
		// are.
		Bundle args = new Bundle();
		args.putInt(WebViewFragment.PAGE_ID, page);
		showFragment(TAG_WEB_VIEW, args);
	}

	public void setNavigationRoot(boolean isRoot) {
		if (!isLandscape) {
			// Root screens get the drawer icon and a drawer that can be swiped open; other screens
			// lock it closed.
			mDrawerToggle.setDrawerIndicatorEnabled(isRoot);
			mDrawerLayout.setDrawerLockMode(isRoot ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public final void showRootFragment(int tag, Bundle arguments) {
		if (mCurrentFragmentId != tag) {
			// Clearing first means a root switch always starts with an empty back stack, so the
			// next back press offers the close dialog.
			getFragmentHandler().clearBackstack();
			mCurrentFragmentId = tag;
			showFragment(tag, arguments);
		}
	}

	protected final void logOut() {
		// unregister login credentials
		((EmobilityApp) getApplication()).getPrefs().deleteCredentials();
		// delete offline address search database
		AbstractAddressSearchDbAdapter dbAdapter = getAddressSearchDbAdapter();
		// The database is opened before its suggestions are deleted and closed again before the
		// activity finishes.
		dbAdapter.open();
		dbAdapter.deleteAddressSuggestionsDatabase();
		dbAdapter.close();

		// Finishing removes this activity, so back from the start screen does not come back here.
		Intent i = getStartActivityIntent();
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_drawer);

		// Read before any drawer setup, because every drawer call depends on it.
		isLandscape = getResources().getBoolean(R.bool.isLandscape);

		mTitle = mDrawerTitle = getString(R.string.app_name);

		// get the list view for the drawer navigation
		mDrawerList = (ListView) findViewById(R.id.drawer_list);

		if (!isLandscape) {
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerLayout.setScrimColor(getResources().getColor(R.color.drawer_scrim_color));
			mDrawerLayout.closeDrawers();

			// initialize a drawer toggle...
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_menu, R.string.drawer_open, R.string.drawer_close) {
				@Override
				public void onDrawerClosed(View view) {
					getSupportActionBar().setTitle(mTitle);
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					getSupportActionBar().setTitle(mDrawerTitle);
				}
			};
		}

		// On recreation the fragment manager restores the fragments, so a root fragment is chosen
		// only on a fresh start.
		if (savedInstanceState == null) {
			// show options if another start point is needed
			Bundle extras = getIntent().getExtras();

			// A true EXT_START_OPTIONS extra opens the options screen instead of the map, and the
			// extra is then reset to false.
			if (extras != null && extras.getBoolean(EXT_START_OPTIONS)) {
				showRootFragment(TAG_OPTIONS, null);
				extras.putBoolean(EXT_START_OPTIONS, false);
			} else {
				// otherwise show map fragment
				Bundle b = new Bundle();
				b.putBoolean("refresh_map", true);
				showRootFragment(TAG_MAP, b);
			}
		}

		// Must follow the toggle creation above, because initListeners registers mDrawerToggle on
		// the drawer layout.
		initListeners();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state is restored so the indicator matches the restored open or closed
		// drawer.
		if (!isLandscape) {
			// Redraw actionbar icon indicator
			mDrawerToggle.syncState();
		}
	}

	@Override
	protected void onResume() {
		if (!isLandscape) {
			// Resuming on a child screen keeps the drawer locked closed, while a root screen gets
			// its drawer indicator back.
			if (getFragmentHandler().isBackstackEmpty())
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			else
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!isLandscape)
			outState.putBoolean("drawerIndicator", mDrawerToggle.isDrawerIndicatorEnabled());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		// Flurry
		FlurryAgent.setReportLocation(false);
		// The session opened here is closed in onStop; location reporting is turned off before it
		// starts.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Initialize the drawer toggle and navigation listener
	 */
	private final void initListeners() {
		if (!isLandscape) {
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			mDrawerLayout.setDrawerShadow(R.drawable.shadow_drawable, Gravity.LEFT);
		}
		// Row text comes from the drawer_menu_entries array, and NavigationAdapter adds the icon
		// for each position.
		mDrawerList.setAdapter(new NavigationAdapter(this, R.layout.navigation_item, R.id.item_name, getResources().getStringArray(R.array.drawer_menu_entries)));
		mDrawerList.setOnItemClickListener(this);
	}
}
