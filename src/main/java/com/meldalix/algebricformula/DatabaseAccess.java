package com.meldalix.algebricformula;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The one shared reader of tbl_main, on the database file that DatabaseHelper creates.
 */
public class DatabaseAccess {
	/**
	 * Package-visible so the tests can drop it; getInstance builds a new accessor only while this
	 * is null.
	 */
	static DatabaseAccess instance;
	private final DatabaseHelper openHelper;
	private SQLiteDatabase database;
	/** How many callers have opened and not yet closed it; the last close closes the file. */
	private int openCount;

	private DatabaseAccess(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	public static synchronized DatabaseAccess getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAccess(context);
		}
		return instance;
	}

	public synchronized void open() {
		// Every open must be matched by one close. While the file stays open, the helper hands
		// back the same database.
		database = openHelper.getWritableDatabase();
		openCount++;
	}

	public synchronized void close() {
		if (--openCount == 0) {
			openHelper.close();
		}
	}

	public List<FormulaItem> getItemsById(String id) {
		return getItems("id = ?", id);
	}

	/**
	 * Rows matching selection (all rows when it is null), in id order.
	 */
	public List<FormulaItem> getItems(String selection, String... selectionArgs) {
		List<FormulaItem> items = new ArrayList<>();
		// Call open() first, as database is null until then. The id column is INTEGER, so rows
		// sort numerically; null columns means all of them.
		Cursor cursor = database.query("tbl_main", null, selection, selectionArgs, null, null, "id");
		while (cursor.moveToNext()) {
			FormulaItem item = new FormulaItem();
			// Every column is read as text, so id comes back as "2" rather than 2, and that string
			// is the extra the detail screen gets.
			item.setId(cursor.getString(cursor.getColumnIndex("id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setSubCategory(cursor.getString(cursor.getColumnIndex("sub_cat")));
			item.setImage(cursor.getString(cursor.getColumnIndex("image")));
			item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
			items.add(item);
		}
		cursor.close();
		return items;
	}
}
