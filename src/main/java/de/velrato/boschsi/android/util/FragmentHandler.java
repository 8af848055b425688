/*
 * Wraps a support FragmentManager so callers add, replace, remove and find fragments with one call
 * each. Every change commits its own transaction, and commit only schedules it on the main thread.
 * A fragment added here may therefore not be found by findFragment, or counted by
 * isBackstackEmpty, until the pending transactions have run. The back-stack name of an added
 * fragment is its tag.
 */
package de.velrato.boschsi.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds, finds and removes the fragments of an activity's support FragmentManager.
 */
public class FragmentHandler {

	private final FragmentManager mFragmentManager;

	public FragmentHandler(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	public void addFragment(int containerId, Fragment fragment, boolean replace, boolean addToBackStack) {
		addFragment(containerId, fragment, replace, addToBackStack, null);
	}

	/**
	 * @param replace true replaces what the container shows, false adds beside it
	 * @param addToBackStack true lets back undo this change
	 */
	public void addFragment(int containerId, Fragment fragment, boolean replace, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (replace) {
			// Replace removes every fragment currently added to that container before adding this
			// one.
			transaction.replace(containerId, fragment, tag);
		} else {
			transaction.add(containerId, fragment, tag);
		}
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		// commit throws IllegalStateException once the activity's state has been saved.
		transaction.commit();
	}

	public Fragment findFragment(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	/**
	 * A null fragment is ignored.
	 */
	public void removeFragment(Fragment fragment, boolean addToBackStack) {
		if (fragment != null) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.remove(fragment);
			if (addToBackStack) {
				transaction.addToBackStack(null);
			}
			transaction.commit();
		}
	}

	public boolean isBackstackEmpty() {
		return mFragmentManager.getBackStackEntryCount() == 0;
	}

	public void clearBackstack() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; like commit, the pop is
		// carried out later.
		mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
