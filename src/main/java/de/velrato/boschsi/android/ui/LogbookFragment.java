/*
 * Shows the charging logbook as a list of entries with totals, loaded through a loader. onResume
 * starts a load: if the list is currently gone it uses the full-screen progress bar, otherwise the
 * pull-to-refresh indicator, and a pull gesture does the same quiet reload. A successful load
 * stores the logbook, rebuilds the rows and fills the total fields. While any charging is active,
 * it also schedules another quiet reload five minutes later through the handler, and onStop drops
 * that pending reload. Tapping a row opens the details screen with the matching entry from
 * mListedEntries, which stays index-aligned with the rows.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.loader.LogbookLoader;
import de.velrato.boschsi.android.model.Logbook;
import de.velrato.boschsi.android.model.LogbookEntry;
import de.velrato.boschsi.android.util.Logger;
import de.velrato.boschsi.android.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class LogbookFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshAttacher.OnRefreshListener {
    /**
     * Delay before the automatic reload while a charging is active: 5 * 60 * 1000 = 300000 ms,
     * five minutes.
     */
    private static final int            UPDATE_DELAY = 5 * 60 * 1000;

    private ListView                    mListView;
    private TextView                    mEmptyText;
    private ProgressBar                 mProgress;
    /**
     * Logbook from the last successful load; it is set before initListView and updateViews read
     * it.
     */
    private Logbook                     mLogbook;
    /**
     * Entries that produced a row, in row order, so a clicked row position maps straight to its
     * entry.
     */
    private List<LogbookEntry>          mListedEntries;
    private Handler                     mHandler;
    private Runnable                    mUpdateRunnable;
    private PullToRefreshAttacher       mPullToRefreshAttacher;

    public static final LogbookFragment newInstance() {
        return new LogbookFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        // Posted by onSuccessfulResponse. A successful quiet reload can post it again, so reloads
        // repeat every five minutes as long as the logbook reports an active charging.
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                startLoading(false);
            }
        };
        View contentView = inflater.inflate(R.layout.fragment_logbook, null);
        mListView = (ListView) contentView.findViewById(R.id.lv);
        mListView.setOnItemClickListener(this);
        mProgress = (ProgressBar) contentView.findViewById(R.id.progress);
        mEmptyText = (TextView) contentView.findViewById(R.id.logbook_empty);
        mPullToRefreshAttacher = ((BaseActivity) getActivity()).getPullToRefreshAttacher();
        // Pull gestures on the list call onRefreshStarted on this fragment.
        mPullToRefreshAttacher.addRefreshableView(contentView.findViewById(R.id.lv), this);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // Rows follow the listed entries, which leave out entries whose date does not parse.
        args.putParcelable(LogbookDetailsFragment.LOGBOOK_ENTRY, mListedEntries.get(position));
        ((AbstractNavigationActivity) getActivity()).showFragment(AbstractNavigationActivity.TAG_LOGBOOK_DETAILS, args);
    }

    @Override
    public void onRefreshStarted(View view) {
        startLoading(false);
    }

    @Override
    public void onResume() {
        ((AbstractNavigationActivity) getActivity()).setNavigationRoot(true);
        // A list that is currently gone gets the full-screen progress bar; a visible list keeps
        // its rows and shows the pull-to-refresh indicator instead.
        startLoading(mListView.getVisibility() == View.GONE);
        super.onResume();
    }

    @Override
    public void onStop() {
        // This removes a reload posted before stopping so it does not run while the fragment is
        // off screen; onResume starts a load again anyway.
        mHandler.removeCallbacks(mUpdateRunnable);
        mPullToRefreshAttacher.setRefreshing(false);
        super.onStop();
    }

    /**
     * Adds the time of day (hours, minutes, seconds) of the given date to the target calendar.
     */
    private void add(Calendar target, Date date) {
        // Calendar.add carries overflow into larger fields. For example, a target at 23:30:00 plus
        // a date whose time is 01:45:00 ends at 01:15:00 the next day. The fields are read in the
        // default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        target.add(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        target.add(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        target.add(Calendar.SECOND, cal.get(Calendar.SECOND));
    }

    /*
     * Constructs a String with format 'HH hour MM min'. If HH and/or MM starts with '0', the '0' will be ignored.
     */
    private String getDurationString(String unformattedDuration) {
        // Expected format is HH:MM:...
        String[] durationParts = unformattedDuration.split(":");

        // Only the first two colon-separated parts are used. "02:05:00" gives h "2" and m "5", so
        // the text is "2 <hour> 5 <min>", while "12:30:00" keeps "12" and "30".
        String h = durationParts[0];
        if (h.charAt(0) == '0') {
            // substring(1, 2) keeps just the second character, so "00" becomes "0".
            h = h.substring(1, 2);
        }
        String m = durationParts[1];
        if (m.charAt(0) == '0') {
            m = m.substring(1, 2);
        }

        return h + " " + getString(R.string.hour) + " " + m + " " + getString(R.string.min);
    }

    private void initListView() {
        // Keys and view ids pair by index, so "date" fills R.id.date, "start" fills R.id.start,
        // and so on.
        String[] from = new String[] { "date", "start", "duration", "charging", "consumption" };
        int[] to = new int[] { R.id.date, R.id.start, R.id.duration, R.id.charging, R.id.consumption };

        ArrayList<HashMap<String, String>> logbookEntries = new ArrayList<>();
        mListedEntries = new ArrayList<>();
        for (LogbookEntry entry : mLogbook.getEntries()) {

            DateFormat df = Utils.dateFormatFromResponse();

            try {
                Calendar startDate = Calendar.getInstance();
                // A date that fails to parse throws before anything is added, so that entry gets
                // neither a row nor a place in mListedEntries.
                startDate.setTime(df.parse(entry.getChargingDateWithTimezone()));

                HashMap<String, String> map = new HashMap<>();
                map.put("date", Utils.getLongDateFormat(getActivity()).format(startDate.getTime()));
                map.put("start", Utils.getTimeFormat(getActivity()).format(startDate.getTime()));
                // A non-charging entry gets an empty string, leaving that text view blank.
                map.put("charging", (entry.isChargingStatus()) ? getString(R.string.logbook_details_charging) : "");
                map.put("duration", getDurationString(entry.getChargingDuration()));
                // The energy value is shown with a fixed " kWh" suffix.
                map.put("consumption", entry.getEnergyConsumed() + " kWh");
                logbookEntries.add(map);
                mListedEntries.add(entry);
            } catch (ParseException e) {
                Logger.log(e);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), logbookEntries, R.layout.list_item_logbook_entry,
                from, to);
        mListView.setAdapter(adapter);
    }

    private void startLoading(boolean showProgress) {
        if (showProgress) {
            // For a full-screen load, the list and empty text are hidden so only the progress bar
            // shows; both callbacks make the list visible again.
            mListView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshAttacher.setRefreshing(true);
        }
        // Each call builds a fresh loader and callback wrapper. restartLoader with id 0 replaces
        // any earlier load under that id, so a new request supersedes a running one.
        LogbookLoader loader = new LogbookLoader(getActivity());
        BoschLoaderWrapper<Logbook> callbacks = new BoschLoaderWrapper<Logbook>(getActivity(), loader,
                new LoaderCallback<Logbook>() {

                    @Override
                    public void onSuccessfulResponse(Logbook data) {
                        mLogbook = data;
                        mListView.setVisibility(View.VISIBLE);
                        List<LogbookEntry> entries = mLogbook.getEntries();
                        // With no entries, the empty text is shown alongside the (empty) list;
                        // otherwise it is hidden.
                        mEmptyText.setVisibility(entries.size() == 0 ? View.VISIBLE : View.GONE);
                        mProgress.setVisibility(View.GONE);
                        initListView();
                        updateViews();
                        mPullToRefreshAttacher.setRefreshComplete();
                        if (mLogbook.containsActiveCharging()) {
                            mHandler.postDelayed(mUpdateRunnable, UPDATE_DELAY);
                        }
                        // Drops loader 0 once its result is used; the next startLoading creates it
                        // again.
                        getLoaderManager().destroyLoader(0);
                    }

                    @Override
                    public void onErrorResponse() {
                        // The list keeps whatever adapter it already had, and the empty text is
                        // shown as well.
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyText.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        mPullToRefreshAttacher.setRefreshComplete();
                    }
                });
        getLoaderManager().restartLoader(0, null, callbacks);
    }

    private void updateViews() {
        // This uses getView(), so it needs the view from onCreateView to exist, as it does when a
        // load completes.
        TextView timesCharged = (TextView) getView().findViewById(R.id.times_charged);
        TextView energyConsumed = (TextView) getView().findViewById(R.id.energy_consumption);
        TextView chargingTime = (TextView) getView().findViewById(R.id.charging_time);
        timesCharged.setText(String.valueOf(mLogbook.getTotalTimesCharged()));
        energyConsumed.setText(mLogbook.getTotalEnergyConsumption());
        chargingTime.setText(String.valueOf(mLogbook.getTotalChargingTime()));
    }
}
