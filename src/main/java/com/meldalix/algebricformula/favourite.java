package com.meldalix.algebricformula;

import java.util.List;

/**
 * Favourites list: the main list, narrowed to the rows marked fav = 1.
 */
public class favourite extends MainActivity {

	@Override
	protected List<FormulaItem> readItems(DatabaseAccess dataSource) {
		// The text "1" still matches the INTEGER fav column through SQLite's type affinity.
		return dataSource.getItems("fav = ?", "1");
	}
}
