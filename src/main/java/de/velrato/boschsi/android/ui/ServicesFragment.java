/*
 * Loads the selectable services each time the view is built and lists their names in a spinner; a
 * typed address from the menu is the other source. Either the selected entry or a ServiceEntry
 * made from the typed address goes to toLogin. toLogin stores the entry in the preferences before
 * passing it to the activity's callbacks, so the activity only ever receives an entry that is
 * already saved. A missing selection or a blank address shows the no-service dialog instead. The
 * activity must implement ServicesFragmentCallbacks and extend BaseActivity, because both casts
 * are unchecked.
 */
package de.velrato.boschsi.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.dialogfragment.AlertDialogFragmentFactory;
import de.velrato.boschsi.android.dialogfragment.InputAlertDialogFragment;
import de.velrato.boschsi.android.model.ServiceEntry;
import de.velrato.boschsi.android.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose a charging service from the list, or type its address from the menu. The
 * chosen service is stored and handed to the activity.
 */
public class ServicesFragment extends Fragment implements InputAlertDialogFragment.DialogFragmentCallbacks {

	/**
	 * Dialog ids. onPositiveButtonClicked ignores its id because only the manual dialog gets this
	 * fragment as its callback; the no-service dialog gets null.
	 */
	private static final int ID_MANUAL_SERVICE_DIALOG = 9101;

	private static final int ID_NO_SERVICE_DIALOG = 9102;

	private ServicesFragmentCallbacks mCallbacks;

	/**
	 * Kept in the same order as the spinner's names, so a spinner position indexes straight into
	 * this list.
	 */
	private List<ServiceEntry> mServices;

	private Spinner mServiceSpinner;

	public interface ServicesFragmentCallbacks {

		public void onToLoginButtonClicked(ServiceEntry serviceEntry);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (ServicesFragmentCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the manual entry cannot be reached.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_services, container, false);

		// Re-read on every view creation; ServicesManager returns a new filtered list each time.
		mServices = ServicesManager.getInstance(getActivity()).getSelectableServices();
		List<String> names = new ArrayList<String>();
		for (ServiceEntry service : mServices) {
			names.add(service.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_services, names);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_services);
		mServiceSpinner = (Spinner) contentView.findViewById(R.id.services_select_service_spinner);
		mServiceSpinner.setAdapter(adapter);

		contentView.findViewById(R.id.services_to_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mServiceSpinner.getSelectedItemPosition();
				// The spinner reports INVALID_POSITION when it has no items, that is, when no
				// service is selectable.
				if (position == AdapterView.INVALID_POSITION) {
					showNoServiceDialog();
				} else {
					toLogin(mServices.get(position));
				}
			}
		});
		return contentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.services_action_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.services_menu_item_manual_service) {
			((BaseActivity) getActivity()).showDialog(AlertDialogFragmentFactory.newInstance(this, ID_MANUAL_SERVICE_DIALOG,
					getString(R.string.services_dialog_title), getString(R.string.services_dialog_button_ok),
					getString(R.string.services_dialog_button_cancel)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int id, String input) {
		// Surrounding whitespace is dropped, so input of only spaces becomes empty and takes the
		// no-service path.
		String url = input.trim();
		if (TextUtils.isEmpty(url)) {
			showNoServiceDialog();
		} else {
			ServiceEntry service = new ServiceEntry();
			// The address doubles as the name, as there is no list entry to take a name from.
			service.setName(url);
			service.setUrl(url);
			toLogin(service);
		}
	}

	@Override
	public void onNegativeButtonClicked(int id) {
	}

	/**
	 * With no callback target, closing this dialog triggers nothing in this fragment.
	 */
	private void showNoServiceDialog() {
		((BaseActivity) getActivity()).showDialog(AlertDialogFragmentFactory.newInstance(null, ID_NO_SERVICE_DIALOG,
				getString(R.string.services_dialog_no_service_title), getString(R.string.services_dialog_no_service_message),
				getString(android.R.string.ok), null));
	}

	private void toLogin(ServiceEntry service) {
		// Stored so that a saved login finds its service on the next start.
		((EmobilityApp) getActivity().getApplication()).getPrefs().saveService(service);
		mCallbacks.onToLoginButtonClicked(service);
	}
}
