/*
 * Drives the list, favourites and detail screens under Robolectric against the real database that
 * DatabaseHelper fills. The tests check the seeded rows, the extras a tap sends, the favourite
 * round trip, pinch and drag on the zoomable image, and the toolbar menu's intents.
 */
package com.meldalix.algebricformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FormulaScreensTest {

	@Before
	public void runTasksInline() {
		// Any AsyncTask the screens start runs at once on the calling thread, so its results are
		// in place before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void forgetDatabase() {
		// Each test has its own application and files; the shared accessor must not outlive it.
		DatabaseAccess.instance = null;
	}

	private static MainActivity openList(Class<? extends MainActivity> type) {
		// setup() runs create, start and resume, so onResume has already loaded the rows into the
		// adapter.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Taps a row of the list and opens the detail screen with the intent that the tap started. */
	private static newfavourite tap(MainActivity list, int position) {
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(position);
		// Robolectric only records the started intent; building the detail screen from it is what
		// opens it, and idling the main looper runs the work it posted.
		newfavourite detail = Robolectric.buildActivity(newfavourite.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static int rows(MainActivity list) {
		return ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void mainListOpensTappedFormula() {
		MainActivity list = openList(MainActivity.class);
		// There are four seeded rows. Position 1 is the second insert, so its id is 2, its title
		// is the formula text and its sub_cat is its name.
		assertEquals(4, rows(list));
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(newfavourite.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals("(a - b)² = a² - 2ab + b²", intent.getStringExtra("strname"));
		assertEquals("Square of a difference", intent.getStringExtra("sub_cat"));
	}

	@Test
	public void detailShowsRow() throws Exception {
		// Another holder of the shared accessor keeps it open through the screen's reads.
		DatabaseAccess shared = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
		// Opening here lifts the count above the screens' own open and close pairs, so the file
		// stays open and the read afterwards still returns all four rows.
		shared.open();
		newfavourite detail = tap(openList(MainActivity.class), 2);
		assertEquals(4, shared.getItems(null).size());
		// The detail title is expected to show the row's sub_cat, and its image the asset that the
		// row names.
		assertEquals("Difference of squares", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((TouchImageView) detail.findViewById(R.id.img_zoom)).getDrawable();
		assertTrue(image.getBitmap().sameAs(BitmapFactory.decodeStream(detail.getAssets().open("difference_of_squares.png"))));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_fav).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_unfav).getVisibility());
	}

	@Test
	public void favouriteIsStoredListedAndRemoved() {
		newfavourite detail = tap(openList(MainActivity.class), 1);
		detail.findViewById(R.id.btn_fav).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_unfav).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_fav).getVisibility());

		// Back from the detail screen is expected to start the favourites list and finish itself;
		// that list, built from the same intent, shows the one marked row.
		detail.onBackPressed();
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(favourite.class.getName(), back.getComponent().getClassName());
		assertTrue(detail.isFinishing());
		MainActivity favourites = Robolectric.buildActivity(favourite.class, back).setup().get();
		assertEquals(1, rows(favourites));

		newfavourite reopened = tap(favourites, 0);
		assertEquals("Square of a difference", ((TextView) reopened.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_unfav).getVisibility());
		reopened.findViewById(R.id.btn_unfav).performClick();
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_fav).getVisibility());
		// A freshly opened favourites list re-reads the table, so removing the mark leaves it
		// empty, and the main list's second row shows the mark button again.
		assertEquals(0, rows(openList(favourite.class)));
		assertEquals(View.VISIBLE, tap(openList(MainActivity.class), 1).findViewById(R.id.btn_fav).getVisibility());
	}

	private static MotionEvent touch(int action, float... xy) {
		// Each pair of values is one pointer, with ids 0, 1 and so on in order; the division drops
		// an odd last value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Two fingers on a line through the view's middle, spans[i] apart at each step, then lifted. */
	private static void pinch(View view, float... spans) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Puts pointer index 1 into the action, which marks the second finger as the one going
		// down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - spans[0] / 2, y));
		for (int i = 0; i < spans.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(touch(action, x - spans[i] / 2, y, x + spans[i] / 2, y));
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x, y, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	private static float[] matrix(View view) {
		float[] values = new float[9];
		((TouchImageView) view).getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void pinchZoomsAndDragMoves() {
		View image = tap(openList(MainActivity.class), 0).findViewById(R.id.img_zoom);
		// A laid-out view with a real width means fit() has run, so the first reading is the
		// fitted scale.
		assertTrue(image.getWidth() > 250);
		float fitted = matrix(image)[Matrix.MSCALE_X];

		pinch(image, 200, 230, 260, 290);
		float zoomed = matrix(image)[Matrix.MSCALE_X];
		assertTrue(zoomed > fitted);

		float x = matrix(image)[Matrix.MTRANS_X];
		// Once the image is zoomed past fit, one finger moving from (100, 100) to (130, 120)
		// shifts the matrix 30 across and 20 down.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
		assertEquals(x + 30, matrix(image)[Matrix.MTRANS_X], 0.01);

		// These spans shrink by more than the first pinch grew, 290 to 180 against 200 to 290, so
		// only the floor in onScale makes the scale land exactly on the fitted one.
		pinch(image, 290, 260, 230, 200, 180);
		assertEquals(fitted, matrix(image)[Matrix.MSCALE_X], 0.001);
	}

	/** Picks an item of the menu that the screen put in its toolbar. */
	private static void select(newfavourite detail, int id) {
		detail.onOptionsItemSelected(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(id));
	}

	@Test
	public void menuSharesRatesAndSendsFeedback() {
		newfavourite detail = tap(openList(MainActivity.class), 0);
		String store = "https://play.google.com/store/apps/details?id=com.meldalix.algebricformula";
		// nav_gallery shares the web store link through a chooser, nav_slideshow opens the market:
		// link, and nav_send starts a mail whose subject is the package name.
		select(detail, R.id.nav_gallery);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

		select(detail, R.id.nav_slideshow);
		assertEquals("market://details?id=com.meldalix.algebricformula", shadowOf(detail).getNextStartedActivity().getDataString());

		select(detail, R.id.nav_send);
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example?subject=com.meldalix.algebricformula", mail.getDataString());

		// With no store app, both store items fall back to the web page.
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
		// From here on, Robolectric throws ActivityNotFoundException for intents that no activity
		// resolves, so the market: link fails and only the registered web link can open.
		shadowOf(app).checkActivities(true);
		for (int item : new int[]{R.id.nav_slideshow, R.id.nav_manage}) {
			select(detail, item);
			assertEquals(store, shadowOf(detail).getNextStartedActivity().getDataString());
		}
	}
}
