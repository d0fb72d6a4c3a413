/*
 * Shows the titles from tbl_main in a list and opens the detail screen for a tapped row. onResume
 * reloads the rows through readItems each time the screen comes back, so changes made on the
 * detail screen show up, and it keeps them in items. The click listener looks the tapped position
 * up in that same list, which works because the adapter's titles are built in the same order.
 */
package com.meldalix.algebricformula;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: lists every formula by title; a tap opens it on the detail screen.
 */
public class MainActivity extends AppCompatActivity {
	ListView listView;
	List<FormulaItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FormulaItem item = items.get(position);
				Intent intent = new Intent(MainActivity.this, newfavourite.class);
				// The detail screen gets the row's id, title and sub_cat as string extras.
				intent.putExtra("id", item.getId());
				intent.putExtra("strname", item.getTitle());
				intent.putExtra("sub_cat", item.getSubCategory());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		DatabaseAccess dataSource = DatabaseAccess.getInstance(getApplicationContext());
		// open and close bracket the read, so the shared accessor's count returns to where it was;
		// if another holder still has it open, the file stays open.
		dataSource.open();
		items = readItems(dataSource);
		dataSource.close();
		List<String> titles = new ArrayList<>();
		for (FormulaItem item : items) {
			titles.add(item.getTitle());
		}
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * The rows this list shows: all of them.
	 */
	protected List<FormulaItem> readItems(DatabaseAccess dataSource) {
		return dataSource.getItems(null);
	}
}
