/*
 * Robolectric tests that launch MainActivity through its lifecycle with a fixed ANDROID_ID and
 * then act on it by hand. They feed WebView progress, click dialog buttons and call the drawer
 * handler, then check titles, loaded URLs, preferences, toasts and started intents. Within one
 * test, preferences persist across launch() calls, so a relaunch sees the answers given earlier.
 * fillForm only works while the save-details prompt is showing, which is on a launch with nothing
 * stored yet.
 */
package com.oblenix.giffgaffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected URLs are built from this host, so they follow whatever host accountURL uses.
     */
    static final String HOST = Uri.parse(MainActivity.accountURL).getHost();

    @Before
    public void setAndroidId() {
        // Every test starts with a 16-character id. Tests that need another id call setAndroidId
        // again before the launch that should read it.
        setAndroidId("0123456789abcdef");
    }

    static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webview);
    }

    /**
     * Robolectric's WebView loads nothing, so tests report page progress themselves by calling the
     * chrome client the activity installed.
     */
    static void progress(MainActivity activity, int percent) {
        web(activity).getWebChromeClient().onProgressChanged(activity.webview, percent);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper must be
        // idled before the listener's effects can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers both first-run prompts with "don't ask again" so later launches open on the page. */
    static MainActivity launchAnswered() {
        MainActivity activity = launch();
        click(activity.alertSaveDetails, DialogInterface.BUTTON_NEGATIVE);
        click(activity.alertOrderSim, DialogInterface.BUTTON_NEGATIVE);
        // The second launch reads the stored "no" answers, so neither prompt is shown on the
        // activity returned.
        return launch();
    }

    /** Saves login details through the prompt's form; the form dialog is returned. */
    static Dialog fillForm(MainActivity activity, String user, String password) {
        click(activity.alertSaveDetails, DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the form, which is then the newest dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.txt_username)).setText(user);
        ((EditText) form.findViewById(R.id.txt_password)).setText(password);
        // When a field is blank, OK leaves the form open and shows a toast instead of storing
        // anything.
        form.findViewById(R.id.dialogButtonOK).performClick();
        return form;
    }

    @Test
    public void launchShowsTheAccountPageAndHidesTheBarWhenLoaded() {
        MainActivity activity = launch();

        assertEquals(" My Account", activity.getTitle().toString());
        assertTrue(activity.navigationView.getMenu().getItem(0).isChecked());
        assertEquals(MainActivity.accountURL, web(activity).getLastLoadedUrl());
        assertTrue(activity.webview.getSettings().getJavaScriptEnabled());

        // At 40 percent the bar is visible and the title reads Loading. At 100 the bar becomes
        // invisible and the title returns to title_string, with its leading space.
        progress(activity, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(" Loading...", activity.getTitle().toString());
        progress(activity, 100);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(" " + MainActivity.title_string, activity.getTitle().toString());
    }

    @Test
    public void freeSimPromptYesLoadsTheOrderPage() {
        MainActivity activity = launch();
        click(activity.alertOrderSim, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://" + HOST + "/orders/affiliate/sample_member", web(activity).getLastLoadedUrl());
    }

    @Test
    public void freeSimPromptLaterComesBackAndNoStopsIt() {
        MainActivity activity = launch();
        // The neutral answer stores nothing, which is why the prompt shows again on the next
        // launch.
        click(activity.alertOrderSim, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.shared_preferences.contains("order_sim_hide"));

        activity = launch();
        assertTrue(activity.alertOrderSim.isShowing());
        AlertDialog prompt = activity.alertOrderSim;
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.shared_preferences.getBoolean("order_sim_hide", false));
        // After the negative answer the field refers to a different dialog that is showing, not
        // the one just answered.
        assertNotEquals(prompt, activity.alertOrderSim);
        assertTrue(activity.alertOrderSim.isShowing());

        // A third launch sees order_sim_hide and leaves the field null.
        assertNull(launch().alertOrderSim);
    }

    @Test
    public void loginPromptLaterComesBackAndNoStopsIt() {
        MainActivity activity = launch();
        click(activity.alertSaveDetails, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.shared_preferences.contains("save_password"));

        activity = launch();
        assertTrue(activity.alertSaveDetails.isShowing());
        click(activity.alertSaveDetails, DialogInterface.BUTTON_NEGATIVE);
        // The negative answer stores 0. The default of 2 here means unanswered, and 1 means
        // details were saved.
        assertEquals(0, activity.shared_preferences.getInt("save_password", 2));

        assertNull(launch().alertSaveDetails);
    }

    @Test
    public void loginFormRefusesBlankFieldsAndCancelStoresNothing() {
        MainActivity activity = launch();
        // An empty password is enough to be refused.
        Dialog form = fillForm(activity, "user", "");
        assertEquals("Cannot leave fields blank!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        form.findViewById(R.id.dialogButtonCancel).performClick();

        assertFalse(form.isShowing());
        assertFalse(activity.shared_preferences.contains("uname"));
        assertFalse(activity.shared_preferences.contains("save_password"));
    }

    @Test
    public void savedDetailsAreEncryptedAndFillTheLoginFormOfTheNetworksHttpsPages() {
        MainActivity activity = launch();
        // The quote characters check escaping. pa"ss must come out as "pa\"ss" in the script,
        // while the single quote in o'brien passes through unchanged.
        Dialog form = fillForm(activity, "o'brien", "pa\"ss");
        assertFalse(form.isShowing());
        assertEquals(1, activity.shared_preferences.getInt("save_password", 2));
        String stored = activity.shared_preferences.getString("uname", "");
        // The stored value is Base64. Decoding it without finding the plain name shows it holds
        // encrypted bytes.
        assertFalse(new String(android.util.Base64.decode(stored, 0)).contains("o'brien"));

        // The autofill is a javascript: URL given to the WebView, so the last loaded URL is the
        // script itself.
        String script = autofillOn(launch(), "https://www." + HOST + "/login");
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains("= \"o'brien\";") && script.contains("= \"pa\\\"ss\";"));

        // Plain http and a host that merely ends with the same characters get no script, so the
        // last URL stays the page that was loaded.
        assertEquals("http://" + HOST + "/login", autofillOn(launch(), "http://" + HOST + "/login"));
        assertEquals("https://evil" + HOST + "/login", autofillOn(launch(), "https://evil" + HOST + "/login"));
    }

    /** Loads url, reports it finished and returns what the WebView was last asked to load. */
    static String autofillOn(MainActivity activity, String url) {
        activity.webview.loadUrl(url);
        // Autofill runs when progress reaches 100.
        progress(activity, 100);
        return web(activity).getLastLoadedUrl();
    }

    @Test
    public void aFifteenCharacterAndroidIdStillGivesAWorkingKey() {
        // A 15-character id must still yield a key that encrypts and decrypts.
        setAndroidId("123456789abcdef");
        fillForm(launch(), "user", "secret");
        assertTrue(autofillOn(launch(), "https://" + HOST + "/").contains("\"secret\""));
    }

    @Test
    public void credentialsOnlyDecryptOnTheDeviceThatSavedThem() {
        fillForm(launch(), "user", "secret");
        // With a different id the derived key changes, decryption fails and no script is loaded.
        setAndroidId("fedcba9876543210");
        String url = "https://" + HOST + "/";
        assertEquals(url, autofillOn(launch(), url));
    }

    @Test
    public void drawerPagesLoadWithTheirTitles() {
        MainActivity activity = launchAnswered();
        // Each row holds the menu item's id name, the URL prefix it must load and the title it
        // must show.
        String[][] pages = {
                {"nav_dashboard", MainActivity.accountURL, " " + MainActivity.title_string},
                {"nav_topup", MainActivity.topupURL, " Top-up"},
                {"nav_community", MainActivity.communityURL, " Community"},
                {"nav_payback", "https://www." + HOST + "/profile/payback", " Payback"},
                {"nav_freesim", "https://" + HOST + "/orders/affiliate/sample_member", " Order a free SIM"},
                {"nav_agent", "https://" + HOST + "/support/ask", " Order a free SIM"},
                {"nav_activate", "https://" + HOST + "/activate", " Activate SIM"},
                {"nav_unlock", "https://" + HOST + "/unlock", " Unlockapedia"},
                {"nav_twitter", "http://m.twitter.com/", " Twitter"},
                {"nav_fb", "http://m.facebook.com/", " Facebook"},
                {"nav_tc", "http://" + HOST + "/boiler-plate/terms", " Tearms & Conditions"},
        };
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (String[] page : pages) {
            // The drawer is opened without animation each round, so every selection has an open
            // drawer to close.
            drawer.openDrawer(GravityCompat.START, false);
            select(activity, page[0]);
            progress(activity, 100);
            // The check uses startsWith because the loaded URL only has to begin with the expected
            // text.
            assertTrue(page[0], web(activity).getLastLoadedUrl().startsWith(page[1]));
            assertEquals(page[0], page[2], activity.getTitle().toString());
            // The close is animated, so isDrawerOpen would still be true until the animation has
            // run.
            settle(activity);
            assertFalse(page[0], drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    /** Lets the drawer's slide animation run to its end. */
    static void settle(MainActivity activity) {
        // Advancing the clock by a second lets the timed steps of the slide run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Drawing the window calls the views' computeScroll, which DrawerLayout uses to move its
        // drawer on. A 1x1 bitmap is enough to drive it.
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void select(MainActivity activity, String name) {
        // getIdentifier looks up R.id by its name, so rows can name items as strings.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // The handler is called directly rather than through a tap on the menu.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(id));
    }

    static Intent nextStarted(MainActivity activity) {
        // Each call takes the next queued intent, so repeated calls walk through the starts in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerActionsReloadOpenScreensAndLeave() {
        MainActivity activity = launchAnswered();

        select(activity, "nav_web");
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(MainActivity.accountURL, browser.getDataString());

        select(activity, "nav_rate");
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());

        // Each of these items starts an explicit intent for the named screen class.
        String[][] screens = {{"nav_extras", Extras.class.getName()}, {"nav_status", NetworkStatus.class.getName()}, {"nav_help", About.class.getName()}};
        for (String[] screen : screens) {
            select(activity, screen[0]);
            assertEquals(screen[1], nextStarted(activity).getComponent().getClassName());
        }

        select(activity, "nav_copy_url");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MainActivity.accountURL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        select(activity, "nav_reload");
        assertEquals(MainActivity.accountURL, web(activity).getLastLoadedUrl());

        select(activity, "nav_exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askAnEducatorLoadsTheChosenComposePage() {
        MainActivity activity = launchAnswered();
        java.util.Set<String> pages = new java.util.HashSet<>();
        // There are seven choices. Each must load a compose URL, and the set must end with seven
        // distinct URLs.
        for (int which = 0; which < 7; which++) {
            select(activity, "nav_edu");
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(7, shadowOf(chooser).getItems().length);
            shadowOf(chooser).clickOnItem(which);
            String url = web(activity).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://community." + HOST + "/t5/notes/privatenotespage/tab/compose/note-to-user-id/"));
            pages.add(url);
        }
        assertEquals(7, pages.size());
    }

    @Test
    public void clearingCredentialsEmptiesThemAndAsksAgain() {
        MainActivity activity = launch();
        fillForm(activity, "user", "secret");

        select(activity, "nav_clear");
        assertEquals("", activity.shared_preferences.getString("uname", null));
        assertEquals("", activity.shared_preferences.getString("passwd", null));
        // After clearing, the answer reads 2, the same as never answered, which is why the prompt
        // shows again.
        assertEquals(2, activity.shared_preferences.getInt("save_password", 2));
        assertEquals("Credentials cleared, you can now set new credentials", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.alertSaveDetails.isShowing());

        String url = "https://" + HOST + "/";
        // With empty stored values no script is loaded, so the last URL stays the page.
        assertEquals(url, autofillOn(activity, url));
    }

    @Test
    public void backClosesTheDrawerThenGoesBackInTheWebViewThenLeaves() {
        MainActivity activity = launchAnswered();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and leaves WebView history alone.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, web(activity).getGoBackInvocations());

        select(activity, "nav_topup");
        web(activity).setCanGoBack(true);
        // When the WebView can go back, back calls goBack once and the first menu item becomes
        // checked again.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertTrue(activity.navigationView.getMenu().getItem(0).isChecked());

        web(activity).setCanGoBack(false);
        // With no history left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksClickedInAPageLoadInsideTheWebView() {
        MainActivity activity = launchAnswered();
        String link = "https://" + HOST + "/help";
        // Returning true means the client loaded the link in the same WebView itself.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webview, link));
        assertEquals(link, web(activity).getLastLoadedUrl());
    }
}
