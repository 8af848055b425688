/*
 * Displays one logbook entry passed under LOGBOOK_ENTRY: duration, energy with a kWh suffix,
 * location, a charging label when the entry is charging, and the charging date as both a long date
 * and a start time. Both date fields come from parsing the entry's date, and a parse failure is
 * logged and leaves that field as the layout has it.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.LogbookEntry;
import de.velrato.boschsi.android.util.Logger;
import de.velrato.boschsi.android.util.Utils;

import java.text.ParseException;

public class LogbookDetailsFragment extends Fragment {

  public static final String LOGBOOK_ENTRY = "entry";

  public static LogbookDetailsFragment newInstance(Bundle args) {
    LogbookDetailsFragment fragment = new LogbookDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_logbook_details, null);

    LogbookEntry entry = getArguments().getParcelable(LOGBOOK_ENTRY);

    TextView duration = (TextView) contentView.findViewById(R.id.duration);
    TextView consumption = (TextView) contentView.findViewById(R.id.consumption);
    TextView address = (TextView) contentView.findViewById(R.id.address);

    duration.setText(entry.getChargingDuration());
    // Energy is joined to the unit as text, e.g. 12.5 becomes "12.5 kWh".
    consumption.setText(entry.getEnergyConsumed() + " kWh");
    address.setText(entry.getLocation());

    // This code only makes the charging label visible; otherwise it stays as the layout defines
    // it.
    if (entry.isChargingStatus()) {
      TextView chargingTextView = (TextView) contentView.findViewById(R.id.charging);
      chargingTextView.setVisibility(View.VISIBLE);
    }

    // Date and start time parse the same value in separate blocks, and each catch only logs.
    try {
      TextView date = (TextView) contentView.findViewById(R.id.date);
      date.setText(Utils.getLongDateFormat(getActivity()).format(entry.getParsedChargingDate()));

    }
    catch (ParseException e) {
      Logger.log(e);
    }

    try {
      TextView started = (TextView) contentView.findViewById(R.id.started);
      started.setText(Utils.getTimeFormat(getActivity()).format(entry.getParsedChargingDate()));
    }
    catch (ParseException e) {
      Logger.log(e);
    }

    return contentView;
  }

  /**
   * Detail screen, so it is not a navigation root.
   */
  @Override
  public void onResume() {
    ((AbstractNavigationActivity) getActivity()).setNavigationRoot(false);
    super.onResume();
  }
}
