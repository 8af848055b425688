/*
 * Keeps a capped history of geocoded addresses in SQLite, storing each address as a row in
 * Addresses and its lines as rows in AddressLines linked by address_id. open() must run first,
 * since it creates the helper and database handle that the other methods use. createAddressEntry
 * either refreshes the entry time of a row with the same coordinates or, inside one transaction,
 * trims old rows and inserts the address with its lines. filterAddresses finds addresses whose
 * lines match a text, newest first, and rebuilds each GoogleAddress from both tables.
 */
package de.velrato.boschsi.android.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.velrato.boschsi.android.model.GoogleAddress;
import de.velrato.boschsi.android.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressSearchDbAdapter extends AbstractAddressSearchDbAdapter {

	/**
	 * Cap on rows in Addresses; it also sets the LIMIT in SELECT_OLD_ADDRESSES, so changing it
	 * changes that query too.
	 */
	public static final int MAX_ADDRESS_ENTRIES = 20;

	public static final String COL_ADDRESS_ID = "address_id";

	public static final String COL_ADDRESS_LINE_INDEX = "address_line_index";

	public static final String COL_ADDRESS_LINE_TEXT = "address_line_text";

	public static final String COL_ADMIN_AREA = "admin_area";

	public static final String COL_COUNTRY_CODE = "country_code";

	public static final String COL_COUNTRY_NAME = "country_name";

	public static final String COL_ENTRY_TIME = "entry_time";

	public static final String COL_FEATURE_NAME = "feature_name";

	public static final String COL_LATITUDE = "latitude";

	public static final String COL_LOCALE = "locale";

	public static final String COL_LOCALITY = "locality";

	public static final String COL_LONGITUDE = "longitude";

	public static final String COL_PHONE = "phone";

	public static final String COL_POSTAL_CODE = "postal_code";

	public static final String COL_PREMISES = "premises";

	public static final String COL_SUB_ADMIN_AREA = "sub_admin_area";

	public static final String COL_SUB_LOCALITY = "sub_locality";

	public static final String COL_SUB_THOROUGHFARE = "sub_thoroughfare";

	public static final String COL_THOROUGHFARE = "thoroughfare";

	public static final String COL_URL = "url";

	public static final String KEY_ID = "_id";

	/**
	 * Static, so the cleanup in deleteOldAddressEntries is serialized across all adapter instances
	 * in the process, not just within one.
	 */
	private static final Object LOCK = new Object();

	private static final String COUNT_ADDRESSES = "SELECT COUNT(*) FROM Addresses";

	/**
	 * Built in the static block below; its column order fixes the positions extractAddresses reads
	 * by index, from _id at 0 to entry_time at 17.
	 */
	private static final String CRE_TAB_ADDR;

	/**
	 * One row per address line, where address_id holds the _id of the owning Addresses row and
	 * address_line_index the line's number.
	 */
	private static final String CRE_TAB_ADDR_LINES = "CREATE TABLE AddressLines (_id INTEGER PRIMARY KEY, "
			+ COL_ADDRESS_ID + " INTEGER, " + COL_ADDRESS_LINE_INDEX + " INTEGER," + COL_ADDRESS_LINE_TEXT
			+ " TEXT);";

	private static final String DATABASE_NAME = "AddressSearchDB.db";

	private static final int DATABASE_VERSION = 1;

	private static final String DEL_ADDR_LINE_WHERE = COL_ADDRESS_ID + " = ?;";

	/**
	 * Takes one argument, the LIKE pattern; DISTINCT and IN return an address once even when
	 * several of its lines match.
	 */
	private static final String FILTER_ADDRESSES = "SELECT * FROM Addresses WHERE _id IN "
			+ "(SELECT DISTINCT " + COL_ADDRESS_ID + " FROM AddressLines " + "WHERE " + COL_ADDRESS_LINE_TEXT
			+ " LIKE ?) ORDER BY " + COL_ENTRY_TIME + " DESC;";

	public static final String KW_TEXT = " TEXT, ";

	/**
	 * Selects every _id outside the 19 newest by entry_time, so with 25 rows stored it returns the
	 * 6 oldest.
	 */
	private static final String SELECT_OLD_ADDRESSES = "SELECT _id FROM Addresses WHERE _id NOT IN "
			+ "(SELECT newadr._id FROM Addresses AS newadr ORDER BY newadr.entry_time DESC LIMIT "
			+ (MAX_ADDRESS_ENTRIES - 1) + ");";

	private static final String TABLE_ADDRESS_LINES = "AddressLines";

	private static final String TABLE_ADDRESSES = "Addresses";

	static {
		CRE_TAB_ADDR = "CREATE TABLE Addresses (_id INTEGER PRIMARY KEY, " + COL_ADMIN_AREA + KW_TEXT
				+ COL_COUNTRY_CODE + KW_TEXT + COL_COUNTRY_NAME + KW_TEXT + COL_FEATURE_NAME + KW_TEXT
				+ COL_LATITUDE + " NUMERIC, " + COL_LOCALE + KW_TEXT + COL_LOCALITY + KW_TEXT
				+ COL_LONGITUDE + " NUMERIC, " + COL_PHONE
				+ KW_TEXT + COL_POSTAL_CODE + KW_TEXT + COL_PREMISES + KW_TEXT + COL_SUB_ADMIN_AREA + KW_TEXT
				+ COL_SUB_LOCALITY + KW_TEXT + COL_SUB_THOROUGHFARE + KW_TEXT + COL_THOROUGHFARE + KW_TEXT
				+ COL_URL + KW_TEXT + COL_ENTRY_TIME + " INTEGER);";
	}

	public AddressSearchDbAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Close the database.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDb.close();
			mDbHelper.close();
		}
	}

	/**
	 * Create a new address in the database.
	 * 
	 * @param address
	 *            address to be stored in the database
	 */
	public void createAddressEntry(GoogleAddress address) {
		// A null address is ignored without touching the database.
		if (address != null) {
			// only create address in the database if there isn't another address with the same latitude and longitude
			long usedAddrId = checkAddressAvailable(address);

			if (usedAddrId > -1) {
				// update time
				updateAddressEntryTime(usedAddrId);

			} else {
				ContentValues initialAddrValues = new ContentValues();

				initialAddrValues.put(COL_ADMIN_AREA, address.getAdminArea());
				initialAddrValues.put(COL_COUNTRY_CODE, address.getCountryCode());
				initialAddrValues.put(COL_COUNTRY_NAME, address.getCountryName());
				initialAddrValues.put(COL_FEATURE_NAME, address.getFeatureName());
				initialAddrValues.put(COL_LATITUDE, address.getLatitude());
				// Stored through Locale.toString so extractAddresses can split it on underscores;
				// getLocale() must not return null here.
				initialAddrValues.put(COL_LOCALE, address.getLocale().toString());
				initialAddrValues.put(COL_LOCALITY, address.getLocality());
				initialAddrValues.put(COL_LONGITUDE, address.getLongitude());
				initialAddrValues.put(COL_PHONE, address.getPhone());
				initialAddrValues.put(COL_POSTAL_CODE, address.getPostalCode());
				initialAddrValues.put(COL_PREMISES, address.getPremises());
				initialAddrValues.put(COL_SUB_ADMIN_AREA, address.getSubAdminArea());
				initialAddrValues.put(COL_SUB_LOCALITY, address.getSubLocality());
				initialAddrValues.put(COL_SUB_THOROUGHFARE, address.getSubThoroughfare());
				initialAddrValues.put(COL_THOROUGHFARE, address.getThoroughfare());
				initialAddrValues.put(COL_URL, address.getUrl());
				// Milliseconds since the epoch; this value orders query results and decides which
				// rows the cleanup drops.
				initialAddrValues.put(COL_ENTRY_TIME, System.currentTimeMillis());

				mDb = mDbHelper.getWritableDatabase();

				// start transaction
				mDb.beginTransaction();

				// delete before inserting to avoid clashing the maximum (last entries)
				// For example, with 20 rows stored, the cleanup keeps the newest 19 and the insert
				// brings the total back to 20.
				if (countAddressEntries() >= MAX_ADDRESS_ENTRIES) {
					deleteOldAddressEntries();
				}

				// insert returns the new row's _id, or -1 on failure, and that id links the line
				// rows written next.
				long thisAddrId = mDb.insert(TABLE_ADDRESSES, null, initialAddrValues);
				createAddressLineEntries(thisAddrId, address);

				// end transaction
				mDb.setTransactionSuccessful();
				// Only after setTransactionSuccessful does endTransaction commit the cleanup, the
				// address row and its lines as one unit.
				mDb.endTransaction();
			}
		}
	}

	/**
	 * Closes the helper before removing the file, so open() must be called again before this
	 * adapter is used further.
	 */
	public void deleteAddressSuggestionsDatabase() {
		mDbHelper.close();
		mContext.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Empties both tables but keeps the schema; the two deletes run separately, not in a shared
	 * transaction.
	 */
	public void deleteAllAddresses() {
		mDb.delete(TABLE_ADDRESSES, null, null);
		mDb.delete(TABLE_ADDRESS_LINES, null, null);
	}

	/**
	 * Fetch the addresses which contain the given string.
	 * 
	 * @return the matching addresses, newest first.
	 */
	public List<GoogleAddress> filterAddresses(String query) throws SQLException {
		// The query is wrapped in % on both sides for a substring match, so main becomes %main%; a
		// % or _ inside the query also acts as a wildcard, and SQLite LIKE ignores case for ASCII
		// letters.
		Cursor addrCursor = mDb.rawQuery(FILTER_ADDRESSES, new String[] { "%" + query + "%" });

		try {
			List<GoogleAddress> addressList = extractAddresses(addrCursor);

			for (GoogleAddress address : addressList) {
				// Lines load in a separate query per address, so N results cost N further queries.
				readAddressLineEntries(address);
			}

			return addressList;
		} finally {
			addrCursor.close();
		}
	}

	/**
	 * Fetch all addresses.
	 * 
	 * @return all addresses in the database, newest first.
	 */
	public List<GoogleAddress> getAllAddresses() {
		// The pattern becomes %%, which matches any address having at least one line row with
		// non-null text.
		return filterAddresses("");
	}

	@Override
	public AddressSearchDbAdapter open() throws SQLException {
		// A new helper on each call; the first open of a fresh database file runs
		// DatabaseHelper.onCreate.
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Update the entry time of the given address entry.
	 * 
	 * @param id
	 *            the database row ID of the address row.
	 */
	public void updateAddressEntryTime(long id) {
		ContentValues values = new ContentValues();

		values.put(COL_ENTRY_TIME, System.currentTimeMillis());

		// The id is a long, so the where clause is a plain number such as _id=42; the new time
		// moves the row to the front of results and out of the cleanup's reach.
		mDb.update(TABLE_ADDRESSES, values, "_id=" + id, null);
	}

	/**
	 * Returns the _id of the first row whose latitude and longitude equal the address's, or -1 if
	 * none does; the doubles are bound as their Java string form, such as 52.52.
	 */
	private long checkAddressAvailable(GoogleAddress address) {
		// checks if row with the same latitude and longitude exists
		Cursor addressCursor = mDb.query(TABLE_ADDRESSES, new String[] { KEY_ID }, COL_LATITUDE + "= ? AND "
				+ COL_LONGITUDE + "= ?", new String[] { address.getLatitude() + "", address.getLongitude() + "" },
				null, null, null);

		try {
			if ((addressCursor != null) && (addressCursor.getCount() > 0)) {
				addressCursor.moveToFirst();

				return addressCursor.getLong(0);
			}

			return -1;
		} finally {
			if (addressCursor != null) {
				addressCursor.close();
			}
		}
	}

	/**
	 * COUNT(*) always yields exactly one row, so moving to the first row and reading column 0 is
	 * enough.
	 */
	private int countAddressEntries() {
		Cursor addrCursor = mDb.rawQuery(COUNT_ADDRESSES, null);

		try {
			addrCursor.moveToFirst();

			return addrCursor.getInt(0);
		} finally {
			addrCursor.close();
		}
	}

	/**
	 * Writes one row per line from index 0 to getMaxAddressLineIndex inclusive: a maximum index of
	 * 2 writes three rows, and a maximum below 0 writes none.
	 */
	private void createAddressLineEntries(long addressId, GoogleAddress address) {
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			ContentValues addrLineValue = new ContentValues();

			addrLineValue.put(COL_ADDRESS_ID, addressId);
			addrLineValue.put(COL_ADDRESS_LINE_INDEX, i);
			addrLineValue.put(COL_ADDRESS_LINE_TEXT, address.getAddressLine(i));

			mDb.insert(TABLE_ADDRESS_LINES, null, addrLineValue);
		}
	}

	private void deleteAddressLineEntries(long id) {
		mDb.delete(TABLE_ADDRESS_LINES, DEL_ADDR_LINE_WHERE, new String[] { String.valueOf(id) });
	}

	/**
	 * Delete all address entries except the newest MAX_ADDRESS_ENTRIES - 1.
	 */
	private void deleteOldAddressEntries() {
		// Called from createAddressEntry while its transaction is open, so these deletes commit or
		// roll back with the insert.
		synchronized (LOCK) {
			Cursor oldAddresses = mDb.rawQuery(SELECT_OLD_ADDRESSES, null);

			try {
				if ((oldAddresses != null) && oldAddresses.moveToFirst()) {
					StringBuilder whereConditionBuild = new StringBuilder();

					// Builds an IN list such as (3, 7, 9) from the selected ids.
					whereConditionBuild.append("(");

					do {
						long addrId = oldAddresses.getLong(oldAddresses.getColumnIndex(KEY_ID));

						whereConditionBuild.append(addrId);

						// A comma follows every id but the last, found by comparing the cursor
						// position with the row count.
						if (oldAddresses.getPosition() < oldAddresses.getCount() - 1) {
							whereConditionBuild.append(", ");
						}

						// Line rows are deleted one id at a time inside the loop, and the address
						// rows afterwards in a single statement.
						deleteAddressLineEntries(addrId);
					} while (oldAddresses.moveToNext());

					whereConditionBuild.append(")");

					mDb.delete(TABLE_ADDRESSES, KEY_ID + " IN " + whereConditionBuild.toString(), null);
				}
			} finally {
				if (oldAddresses != null) {
					oldAddresses.close();
				}
			}
		}
	}

	/**
	 * Maps each row of a SELECT * on Addresses to a GoogleAddress by column position, so it
	 * depends on the column order in CRE_TAB_ADDR; entry_time at 17 is not read. A null cursor
	 * yields an empty list.
	 */
	private List<GoogleAddress> extractAddresses(Cursor addrCursor) {
		// Create an empty list and populate as needed.
		List<GoogleAddress> addressList;

		if (addrCursor == null) {
			addressList = new ArrayList<GoogleAddress>();
		} else {
			addressList = new ArrayList<GoogleAddress>();

			if (addrCursor.getCount() > 0) {
				// A fresh cursor sits before the first row, so moveToNext visits every row
				// starting with the first.
				while (addrCursor.moveToNext()) {
					// The locale was stored as text such as "de_DE": language, then country.
					String[] locale = addrCursor.getString(6).split("_");
					// Only the first two parts are used, and a value with no underscore, such as
					// en, gives an empty country.
					GoogleAddress address = new GoogleAddress(new Locale(locale[0], locale.length > 1 ? locale[1] : ""));

					// The _id is kept so readAddressLineEntries can find this address's lines.
					address.setId(addrCursor.getLong(0));
					address.setAdminArea(addrCursor.getString(1));
					address.setCountryCode(addrCursor.getString(2));
					address.setCountryName(addrCursor.getString(3));
					address.setFeatureName(addrCursor.getString(4));
					address.setLatitude(addrCursor.getDouble(5));
					address.setLocality(addrCursor.getString(7));
					address.setLongitude(addrCursor.getDouble(8));
					address.setPhone(addrCursor.getString(9));
					address.setPostalCode(addrCursor.getString(10));
					address.setPremises(addrCursor.getString(11));
					address.setSubAdminArea(addrCursor.getString(12));
					address.setSubLocality(addrCursor.getString(13));
					address.setSubThoroughfare(addrCursor.getString(14));
					address.setThoroughfare(addrCursor.getString(15));
					address.setUrl(addrCursor.getString(16));

					addressList.add(address);
				}
			}
		}

		return addressList;
	}

	/**
	 * Fills the lines of an already loaded address from AddressLines, matched by its id; when no
	 * rows exist the lines stay untouched.
	 */
	private void readAddressLineEntries(GoogleAddress address) {
		Cursor addrLineCursor = mDb.query(TABLE_ADDRESS_LINES, new String[] { COL_ADDRESS_LINE_INDEX,
				COL_ADDRESS_LINE_TEXT }, COL_ADDRESS_ID + "= ?", new String[] { String.valueOf(address.getId()) },
				null, null, null);

		try {
			if ((addrLineCursor != null) && (addrLineCursor.getCount() > 0)) {
				while (addrLineCursor.moveToNext()) {
					// Each line returns to the index it was stored under, so the order of rows in
					// the cursor does not matter.
					address.setAddressLine(addrLineCursor.getInt(0), addrLineCursor.getString(1));
				}
			}
		} finally {
			if (addrLineCursor != null) {
				addrLineCursor.close();
			}
		}
	}

	/**
	 * Opens or creates the database file at DATABASE_VERSION; raising that version makes the next
	 * open run onUpgrade.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			db.execSQL(CRE_TAB_ADDR);
			db.execSQL(CRE_TAB_ADDR_LINES);
		}

		/**
		 * When the SQLite database is updated, existing data is deleted.
		 * 
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.log("Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS Addresses");
			db.execSQL("DROP TABLE IF EXISTS AddressLines");

			onCreate(db);
		}
	}
}
