package com.meldalix.algebricformula;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one formula item: shows its image full size and lets the user mark or unmark
 * it as a favourite in tbl_main.
 */
public class newfavourite extends AppCompatActivity  {
	TextView titleView;
	String title, favValue,subCategory,itemId;
	/**
	 * Not read in this class; the visible button pair holds the favourite state instead.
	 */
	private Boolean favourited = false;
	Button favButton, unfavButton;
	SQLiteDatabase database;
	SQLiteOpenHelper dbHelper;
	DatabaseAccess dataSource;
	List<FormulaItem> entries;
	ArrayList<FormulaItem> favourites;
	ImageView zoomImage;
	Context context;

	@Override
	public void onBackPressed() {          // overriding the onBackPressed method

		// Starts a new favourite screen before finishing this one, so back always returns to the
		// favourites list, not to whatever screen opened this one.
		Intent intent=new Intent(newfavourite.this,favourite.class);

		startActivity(intent);
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Code to Hide StatusBar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//End of Code
		setContentView(R.layout.activity_newfavourite);
		context = this;
		//code for ad showing
		AdView adView = (AdView) findViewById(R.id.nativeadView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		titleView = (TextView) findViewById(R.id.txt_title);

		favourites = new ArrayList<>();

		zoomImage =  (ImageView) findViewById(R.id.img_zoom);
		Intent intent = getIntent();
		title = intent.getStringExtra("strname");
		subCategory = intent.getStringExtra("sub_cat");
		itemId = intent.getStringExtra("id");

		Log.e("ahmeria",""+itemId);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		titleView.setText(subCategory);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dataSource = DatabaseAccess.getInstance(this.getApplicationContext());//:: calling the database
		dataSource.open();//:: opening the database
		// Reads the rows for itemId through the shared accessor; the database is closed again
		// right after.
		entries = dataSource.getItemsById(itemId);// :: fetching the data according to id
		dataSource.close();// :: closing the database
		new FavQueryTask().execute();
		TouchImageView imageZoom = ((TouchImageView) findViewById(R.id.img_zoom));// :: reference to the image view we want to zoom

		Bitmap fullBmp;

		// Only the first row is used; an empty result for itemId throws here.
		fullBmp = loadBitmap(entries.get(0).getImage()); //:: loading bitmap of full size

		imageZoom.setImageBitmap(fullBmp);

		// code for favourite icon started here:-
		favButton = (Button)findViewById(R.id.btn_fav);
		unfavButton = (Button)findViewById(R.id.btn_unfav);
		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unfavButton.setVisibility(View.VISIBLE);// showing the unfavourite button
				favButton.setVisibility(View.INVISIBLE);// hiding the favourite button
				// Code to fetch all details from database Started
				dataSource = DatabaseAccess.getInstance(newfavourite.this.getApplicationContext());
				dataSource.open();//:: opening
				dbHelper = new DatabaseHelper(context);//::: creating database helper
				database = dbHelper.getWritableDatabase();// :: opening the database in writing mode
				// The update runs through rawQuery, so the statement takes effect only once the
				// cursor is stepped; getCount below does that. An UPDATE yields no rows, so the
				// loop body does not add anything to favourites.
				Cursor cursor = database.rawQuery("UPDATE tbl_main SET fav = 1 WHERE "
						+ "id = ?", new String[]{String.valueOf(itemId)});//:: the main query for updating items
				// The log line joins itemId into the text for display only; the query itself binds
				// it as a parameter.
				Log.e("favourite","UPDATE tbl_main SET fav = 1 WHERE "
						+ "id =" + itemId);

				//			:: Checking fetched values from database and checking them in data structure List

				if (cursor.getCount() != 0) {
					// Same row-copy loop as the favourite query task; it reads the title and fav
					// columns by name.
					if (cursor.moveToFirst()) {
						do {
							FormulaItem entry = new FormulaItem();
							int titleIndex = cursor.getColumnIndex("title");
							title = cursor.getString(titleIndex);
							int favIndex = cursor.getColumnIndex("fav");
							favValue = cursor.getString(favIndex);
							entry.setTitle(title);
							entry.setFav(favValue);
							favourites.add(entry);

						} while (cursor.moveToNext());

					}
				}
				// Closes in reverse order of opening: cursor, helper database, then the shared
				// accessor.
				cursor.close();
				database.close();// :: closing database
				dataSource.close();//:: closing
			}
		});
		//:: updating the database for unfavourite listener
		unfavButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favButton.setVisibility(View.VISIBLE);// showing the favourite button
				unfavButton.setVisibility(View.INVISIBLE);// hiding the unfavourite button
				// Code to fetch all details from database Started
				dataSource = DatabaseAccess.getInstance(newfavourite.this.getApplicationContext());
				dataSource.open();//:: opening
				dbHelper = new DatabaseHelper(context);//::: creating database helper
				database = dbHelper.getWritableDatabase();// :: opening the database in writing mode
				// Same pattern as the favourite handler, setting fav back to 0 for itemId.
				Cursor cursor = database.rawQuery("UPDATE tbl_main SET fav = 0 WHERE "
						+ "id = ?", new String[]{String.valueOf(itemId)});//:: the main query for updating items

				Log.e("unfavourite","UPDATE tbl_main SET fav = 0 WHERE "
						+ "id =" + itemId);

				//			:: Checking fetched values from database and checking them in data structure List

				if (cursor.getCount() != 0) {
					if (cursor.moveToFirst()) {
						do {
							FormulaItem entry = new FormulaItem();
							int titleIndex = cursor.getColumnIndex("title");
							title = cursor.getString(titleIndex);
							int favIndex = cursor.getColumnIndex("fav");
							favValue = cursor.getString(favIndex);
							entry.setTitle(title);
							entry.setFav(favValue);
							favourites.add(entry);

						} while (cursor.moveToNext());

					}
				}
				cursor.close();
				database.close();// :: closing database
				dataSource.close();//:: closing
			}
		});

	}

	// Final function to return bitmap

	private Bitmap loadBitmap(String theName) {

		AssetManager am = getAssets();
		InputStream is = null;

		// When the asset cannot be opened, the stream stays null and the decode below returns
		// null, so the image view receives no bitmap.
		try {
			is = am.open(theName);
		} catch (IOException e) {
			e.printStackTrace();

		}

		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			if (is != null) is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		//noinspection SimplifiableIfStatement
		int id = item.getItemId();
		if (id == R.id.nav_gallery) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// Opens the share chooser as a separate document in the recents list.
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

			// Add data to the intent, the receiving app will decide
			// what to do with it.
			share.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
			// The share text is the store link prefix from resources followed by this app's
			// package name.
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK)+ getPackageName());

			startActivity(Intent.createChooser(share, "Share Link!"));
			return true;
		}
		else if(id == R.id.nav_slideshow){// opening the app's store page
			try {
				// Tries the store app first; the web store page is the fallback when no activity
				// handles market links.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

			}
			return true;
		}
		else if(id == R .id.nav_manage )
		{
			String packagename = getPackageName();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
			}
			catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
			}
			return true;
		}
		else if(id == R.id.nav_send){

			try{
				Intent Email = new Intent(Intent.ACTION_SENDTO);
				// The package name is URI-encoded because it becomes the subject query parameter
				// of the mailto link.
				Email.setData(Uri.parse("mailto:"+"feedback@mail.example"+"?subject="+Uri.encode(getPackageName())));
				startActivity(Email);

			}catch (Exception e) {

			}

			return true;


		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the item's current fav value off the main thread, then sets which of the two buttons
	 * is visible.
	 */
	private class FavQueryTask extends AsyncTask<String, Integer, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Cleared so repeated runs do not keep rows from earlier queries.
			favourites.clear();
			// Code to fetch all details from database Started
			DatabaseAccess dataSource = DatabaseAccess.getInstance(newfavourite.this.getApplicationContext());
			dataSource.open();//:: opening
			SQLiteOpenHelper dbHelper = new DatabaseHelper(context);//::: creating database helper
			SQLiteDatabase database = dbHelper.getReadableDatabase();// :: opening the database in read mode
			Cursor cursor = null;
			try{
			// A failure in this block is logged, leaving favValue at whatever it held before.
			cursor = database.rawQuery("SELECT * FROM tbl_main WHERE id = ?", new String[]{String.valueOf(itemId)});// Query to read the item's current favourite state
              Log.e("SIZWA",""+cursor.getCount());
			Log.e("alreadyfav", "SELECT * FROM tbl_main WHERE id =" + itemId);

			//			:: Checking fetched values from database and checking them in data structure List

			if (cursor.getCount() != 0) {

				if (cursor.moveToFirst()) {
					do {
						FormulaItem entry = new FormulaItem();
						int titleIndex = cursor.getColumnIndex("title");
						title = cursor.getString(titleIndex);
						int favIndex = cursor.getColumnIndex("fav");
						// favValue ends up holding the fav of the last matching row.
						favValue = cursor.getString(favIndex);
						entry.setTitle(title);
						entry.setFav(favValue);
						favourites.add(entry);

					} while (cursor.moveToNext());// looping through all matching rows and storing them to a list

				}
			}
		}
		catch (Exception e)
		{
			Log.e("alreadyfav", "reading fav failed", e);
		}
		finally
		{
			if (cursor != null) cursor.close();
			database.close();// closing database
			dataSource.close();//closing
		}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("favvale",""+favValue);
			// Any value other than "0" counts as favourited. If no row was read, favValue is still
			// null and the favourite button is offered.
			if(favValue == null || favValue.equals("0")){// not a favourite yet: offer the favourite button
				favButton.setVisibility(View.VISIBLE);//showing fav button
				unfavButton.setVisibility(View.INVISIBLE);// hiding unfav button

			}
			else{
				unfavButton.setVisibility(View.VISIBLE);//showing unfav button
				favButton.setVisibility(View.INVISIBLE);// hiding fav button


			}

		}
	}
}
