/*
 * Builds the bundled SQLite database: when formulas.db is first created, onCreate makes tbl_main
 * and inserts one row for each FORMULAS entry.
 */
package com.meldalix.algebricformula;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates tbl_main and fills it with the formulas the app ships with.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Each entry is title, sub_cat and image, in that order, to match the insert's columns; the
	 * order of the entries fixes the ids 1, 2, 3 and 4.
	 */
	private static final String[][] FORMULAS = {
			{"(a + b)² = a² + 2ab + b²", "Square of a sum", "sum_square.png"},
			{"(a - b)² = a² - 2ab + b²", "Square of a difference", "difference_square.png"},
			{"a² - b² = (a + b)(a - b)", "Difference of squares", "difference_of_squares.png"},
			{"(a + b)³ = a³ + 3a²b + 3ab² + b³", "Cube of a sum", "sum_cube.png"},
	};

	public DatabaseHelper(Context context) {
		super(context, "formulas.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fav starts at 0 for every row, and SQLite assigns id because it is an INTEGER PRIMARY
		// KEY.
		db.execSQL("CREATE TABLE tbl_main (id INTEGER PRIMARY KEY, title TEXT, sub_cat TEXT, "
				+ "image TEXT, fav INTEGER NOT NULL DEFAULT 0)");
		for (String[] formula : FORMULAS) {
			db.execSQL("INSERT INTO tbl_main (title, sub_cat, image) VALUES (?, ?, ?)", formula);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
