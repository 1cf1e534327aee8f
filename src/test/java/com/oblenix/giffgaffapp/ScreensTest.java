/*
 * Robolectric tests for the Extras, About and NetworkStatus activities. Permissions are granted
 * through the shadow application, and started intents, sent texts and requested permissions are
 * read back from shadows. The Extras tests show that its permission dialog, its code buttons and
 * its SMS button each check permission before they act.
 */
package com.oblenix.giffgaffapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.oblenix.giffgaffapp.MainActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens that the drawer opens: Extras, About and Network status. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static Extras openExtras() {
        return Robolectric.buildActivity(Extras.class).setup().get();
    }

    static void grant(String... permissions) {
        // After this call, permission checks in the app report the listed permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void pressBack(Activity activity) {
        // Back is sent as a key-down event, and the activity must finish on it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasPermissionPromptComesBackUntilTheCallPermissionIsGranted() {
        Extras extras = openExtras();
        // Declining stores nothing and requests nothing, so the dialog returns on the next open.
        click(extras.alertPermission, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(extras.shared_preferences.contains("permitted"));
        assertNull(shadowOf(extras).getLastRequestedPermission());

        extras = openExtras();
        assertTrue(extras.alertPermission.isShowing());
        // Accepting stores permitted and asks the system for both CALL_PHONE and SEND_SMS.
        click(extras.alertPermission, DialogInterface.BUTTON_POSITIVE);
        assertTrue(extras.shared_preferences.getBoolean("permitted", false));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS},
                shadowOf(extras).getLastRequestedPermission().requestedPermissions);

        // The system prompt was denied, so the dialog asks again.
        assertTrue(openExtras().alertPermission.isShowing());
        grant(Manifest.permission.CALL_PHONE);
        // Once CALL_PHONE is granted the dialog is never built, even though permitted was already
        // stored.
        assertNull(openExtras().alertPermission);
    }

    @Test
    public void extrasCodeButtonsCallOnlyWithThePermission() {
        Extras extras = openExtras();
        extras.btnCredit.performClick();
        // Without CALL_PHONE, a code button starts nothing.
        assertNull(shadowOf(extras).getNextStartedActivity());

        grant(Manifest.permission.CALL_PHONE);
        // Each row pairs a button id with the number it must dial. getSchemeSpecificPart decodes
        // the tel: URI, so the codes compare as written.
        Object[][] codes = {
                {R.id.credit, "*100#"}, {R.id.text, "*100*5#"}, {R.id.gbag, "*100*7#"}, {R.id.voicemail, "443"},
                {R.id.vOn, "*004#"}, {R.id.vOff, "#004#"},
                {R.id.b5, "**61*443 *10*5#"}, {R.id.b10, "**61*443 *10*10#"}, {R.id.b15, "**61*443 *10*15#"},
                {R.id.b20, "**61*443 *10*20#"}, {R.id.b25, "**61*443 *10*25#"},
                {R.id.divActive, "*43#"}, {R.id.divDeactive, "#43#"}, {R.id.divStatus, "*#43#"},
                {R.id.showId, "*31#"}, {R.id.hideId, "#31#"}, {R.id.idStatus, "*#31#"},
        };
        for (Object[] code : codes) {
            extras.findViewById((Integer) code[0]).performClick();
            Intent call = shadowOf(extras).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(code[1], call.getData().getSchemeSpecificPart());
        }
        pressBack(extras);
    }

    @Test
    public void checkNumberAsksForSmsThenTexts2020() {
        Extras extras = openExtras();
        extras.checkNum.performClick();
        // Without SEND_SMS the button requests that permission and sends no text.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(extras).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        grant(Manifest.permission.SEND_SMS);
        extras.checkNum.performClick();
        // With the permission granted, it texts "number" to 2020 and shows a toast.
        assertEquals("2020", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("number", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Accept to send sms"));
    }

    @Test
    public void aboutShowsTheVersionLabelFullScreenAndRates() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("4.4+ KIT_KAT", ((TextView) about.findViewById(R.id.textAndroidVersion)).getText().toString());
        // FLAG_FULLSCREEN must be among the window's flags.
        assertTrue((about.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        about.btnRate.performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), rate.getDataString());

        // With no store app to take it, the tap only logs.
        shadowOf(about.getApplication()).checkActivities(true);
        about.btnRate.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        pressBack(about);
    }

    @Test
    public void networkStatusLoadsTheMapAndGoesUpToTheMainScreen() {
        NetworkStatus status = Robolectric.buildActivity(NetworkStatus.class).setup().get();
        assertEquals("Enter postcode to Search", status.getTitle().toString());
        // DISPLAY_HOME_AS_UP must be among the action bar's display options.
        assertTrue((status.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(status.myWebView).getLastLoadedUrl().startsWith("https://cdn.spatialbuzz.com/"));
        assertTrue(status.myWebView.getSettings().getJavaScriptEnabled());

        // Mid-load the title reads Loading, and at 100 percent it returns to the search prompt.
        shadowOf(status.myWebView).getWebChromeClient().onProgressChanged(status.myWebView, 50);
        assertEquals(" Loading...", status.getTitle().toString());
        shadowOf(status.myWebView).getWebChromeClient().onProgressChanged(status.myWebView, 100);
        assertEquals("Enter postcode to Search", status.getTitle().toString());

        // Up is handled only when the manifest names a parent; the activity manager that then
        // brings the parent back is the host's.
        assertTrue(shadowOf(status).clickMenuItem(android.R.id.home));
        // The parent intent comes from the manifest entry and must point at MainActivity.
        assertEquals(MainActivity.class.getName(), status.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
