/*
 * Base for address-history stores that share a context, a SQLite helper and a database handle;
 * subclasses create the helper in open().
 */
package de.velrato.boschsi.android.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractAddressSearchDbAdapter {

	protected final Context mContext;

	protected SQLiteDatabase mDb;

	protected SQLiteOpenHelper mDbHelper;

	public AbstractAddressSearchDbAdapter(Context ctx) {
		mContext = ctx;
	}

	public abstract AbstractAddressSearchDbAdapter open();

	public void close() {
		// Nothing is closed until open() has set a helper, and the handle is closed before its
		// helper.
		if (mDbHelper != null) {
			mDb.close();
			mDbHelper.close();
		}
	}

	public abstract void deleteAddressSuggestionsDatabase();

}
