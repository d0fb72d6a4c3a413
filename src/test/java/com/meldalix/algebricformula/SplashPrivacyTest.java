/*
 * Starts the app the way a launcher would and checks the consent screen. It stays open on first
 * launch and only warns when the go button is pressed unchecked. When checked, it records consent
 * and moves on to the list, it skips itself once consent is stored, and it opens the privacy link.
 */
package com.meldalix.algebricformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

	/** Starts the app as a launcher does: the package's launch intent, resolved from the manifest. */
	private Activity launch() throws Exception {
		// The activity class comes from the manifest's launcher entry, so the test follows
		// whatever screen is declared as the entry point.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meldalix.algebricformula");
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launcherStartsPrivacyScreen() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof splash_privacy);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void goWithoutConsentOnlyWarns() throws Exception {
		Activity activity = launch();
		activity.findViewById(R.id.btn_go).performClick();
		assertEquals("please accept the privacy policy", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void consentIsStoredAndSkipsTheScreenNextTime() throws Exception {
		Activity activity = launch();
		((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
		activity.findViewById(R.id.btn_go).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Consent is kept as user_id = "done" in the preferences file "dream", and mode 0 is
		// MODE_PRIVATE.
		assertEquals("done", activity.getSharedPreferences("dream", 0).getString("user_id", null));

		// Preferences persist within one test, so the second launch finds the consent, forwards to
		// the list at once and finishes.
		Activity again = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void policyLinkOpensPrivacyAddress() throws Exception {
		Activity activity = launch();
		activity.findViewById(R.id.txt_url).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The link target comes from the privacy string resource.
		assertEquals(activity.getString(R.string.privacy), started.getDataString());
	}
}
