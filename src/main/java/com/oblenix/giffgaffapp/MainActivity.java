/*
 * Hosts the giffgaff account site in a WebView, with a navigation drawer that loads site pages,
 * opens other screens, hands URLs to other apps and manages a stored login. onCreate builds a
 * per-device key, configures the WebView, then runs initialise, which reads SharedPreferences and
 * may show the free-SIM and save-login prompts. The save-login flow encrypts the nickname and
 * password with that key and stores them Base64-encoded. When a page finishes loading, the chrome
 * client restores the title from title_string and, if a login is stored and the page is a giffgaff
 * HTTPS page, decrypts both values and injects them into the page's form fields.
 */
package com.oblenix.giffgaffapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

import java.security.GeneralSecurityException;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Context context = this;
    final Activity activity = this;

    /**
     * Supplies the characters at even positions of enc_key; the odd positions come from the
     * device's ANDROID_ID.
     */
    private static final String key = "JX0q1WbnSJskHm0V";

    static String accountURL ="https://giffgaff.com/dashboard/";
    static String topupURL = "https://giffgaff.com/mobile/buy/";
    static String communityURL = "http://community.giffgaff.com/";
    /**
     * Written by the navigation handlers and shown in the title bar by GGClientChrome only once a
     * page reaches 100% progress, so it must be set alongside the matching loadUrl call.
     */
    static String title_string = "My Account";

    ProgressBar progressBar;
    WebView webview;
    NavigationView navigationView;

    View rootView;

    SharedPreferences shared_preferences;
    SharedPreferences.Editor editor;

    AlertDialog alertSaveDetails;
    AlertDialog alertOrderSim;

    /**
     * Mirrors the "save_password" preference: 2 means not yet decided and the prompt is shown, 1
     * means details are stored and get autofilled, 0 means the user declined.
     */
    int save_password = 2;
    boolean order_sim_hide = false;

    /**
     * Marks whether the one-time preference cleanup in initialise has already run.
     */
    boolean cleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, because window features
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        activity.setProgressBarIndeterminateVisibility(true);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Root view used as the anchor for the copy-URL Snackbar.
        rootView = this.findViewById(android.R.id.content).getRootView();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Starts with the first drawer entry checked, matching the account page that setupWebView
        // loads.
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.setItemIconTintList(null);
        activity.setTitle(" My Account");


        // Build the encryption key by interleaving the fixed key with the device id
        final String android_id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Builds a 16-character key by alternating sources: even indices take the fixed key's
        // character, odd indices take ANDROID_ID's character. For example, i=2 takes key index 2
        // and i=3 takes ANDROID_ID index 3. A different device ID therefore gives a different key,
        // so stored credentials only decrypt on the device that stored them.
        for (int i = 0; i < 16; i++){
            if (i % 2 == 0){
                enc_key = enc_key + key.substring(i, (i+1));
            } else {
                // When ANDROID_ID has no character at index i, the character before it is used
                // instead; with a 15-character ID, i=15 takes ID index 14.
                if (i > android_id.length() - 1){
                    enc_key = enc_key + android_id.substring(i-1, i);
                } else{
                    enc_key = enc_key + android_id.substring(i, (i + 1));
                }
            }
        }

        // setupWebView runs first. initialise must still run before any progress callback, because
        // GGClientChrome reads progressBar and shared_preferences, and initialise is what assigns
        // them.
        setupWebView();
        initialise();

    }

    public void initialise() {
        progressBar = findViewById(R.id.pbar);
        shared_preferences = getSharedPreferences("giffgaff_prefs", Context.MODE_PRIVATE);
        editor = shared_preferences.edit();

        // Runs once per install. While "cleared" is false it drops the "order_sim_hide" and
        // "cleared2" keys, then sets "cleared" so later launches skip this step.
        cleared = shared_preferences.getBoolean("cleared", false);
        if (cleared == false) {
            editor.remove("order_sim_hide");
            editor.remove("cleared2");
            editor.putBoolean("cleared", true);
            editor.commit();
        }

        order_sim_hide = shared_preferences.getBoolean("order_sim_hide", false);

        save_password = shared_preferences.getInt("save_password", 2);

        // Each prompt appears only while its stored state is still undecided, so both dialogs can
        // appear on the same launch.
        if (order_sim_hide == false) orderSim();
        if (save_password == 2) savePassword();

    }

    public void setupWebView() {

        // Load the webpage
        webview = findViewById(R.id.webview);

        // Enable javascript
        webview.getSettings().setJavaScriptEnabled(true);

        // Every page is requested with this fixed mobile browser identity, whatever device the app
        // runs on.
        webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 6.0.1; en-gb; Build/JRN84D) AppleWebKit/534.30 (KHTML like Gecko) Version/4.0 Mobile Safari/534.30 ");

        webview.setBackgroundColor(Color.parseColor("#303030"));

        webview.getSettings().setBuiltInZoomControls(true);

        // Lets the WebView remember form entries in addition to the explicit credential autofill
        // done after page loads.
        webview.getSettings().setSaveFormData(true);

        // so zoom controls can be disabled on api 11+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.getSettings().setDisplayZoomControls(false);

        // Web client
        webview.setWebViewClient(new GGClient());


        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebChromeClient(new GGClientChrome());

        // The first page's title comes from here once loading reaches 100%.
        title_string = "giffgaff";
        webview.loadUrl(accountURL);
    }

    /**
     * Asks about ordering a free SIM. Only the "don't ask again" choice is persisted; "Later" or
     * cancelling leaves the prompt to appear on the next launch.
     */
    public void orderSim() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to order a free sim which includes £5 free topup?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        webview.loadUrl("https://giffgaff.com/orders/affiliate/sample_member");
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .setNegativeButton("No, don't ask again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Once this flag is stored, initialise skips orderSim on every later
                        // launch.
                        editor.putBoolean("order_sim_hide", true);
                        editor.commit();

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("You can always order a free sim from the main menu. There is no limit so feel free to order as many as you like :)!")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        // Reuses the alertOrderSim field for the follow-up notice, which replaces
                        // the reference to the first dialog.
                        alertOrderSim = builder.create();
                        alertOrderSim.setTitle("Order a Free Sim");
                        alertOrderSim.setIcon(R.mipmap.gg);
                        alertOrderSim.show(); // show the alert
                    }
                });

        alertOrderSim = builder.create();
        alertOrderSim.setTitle("Order a Free Sim");
        alertOrderSim.setIcon(R.mipmap.gg);
        alertOrderSim.show();
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back first closes an open drawer, then walks the WebView history, and only exits the
            // activity when there is no history left. The title is reset because the previous
            // page's own title is not known here.
            if (webview.canGoBack() == true){
                navigationView.getMenu().getItem(0).setChecked(true);
                title_string = "giffgaff";
                webview.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch either loads a page in the WebView, usually setting title_string first, or
        // starts another activity or intent. Some branches leave title_string untouched, so the
        // previous title stays in place.
        int id = item.getItemId();

        if (id == R.id.nav_dashboard) {
            // Account
            webview.loadUrl(accountURL);
            title_string = "giffgaff";

        } else if (id == R.id.nav_topup) {
            // Topup
            webview.loadUrl(topupURL);
            title_string = "Top-up";

        } else if (id == R.id.nav_community) {
            // Community
            webview.loadUrl(communityURL);
            title_string = "Community";

        } else if (id == R.id.nav_payback) {
            // Payback
            webview.loadUrl("https://www.giffgaff.com/profile/payback");
            title_string = "Payback";

        } else if (id == R.id.nav_reload) {
            // Reload
            webview.reload();

        } else if (id == R.id.nav_freesim) {
            // Free Sim
            title_string = "Order a free SIM";
            webview.loadUrl("https://giffgaff.com/orders/affiliate/sample_member");

        } else if (id == R.id.nav_agent) {
            // Message agent
            webview.loadUrl("https://giffgaff.com/support/ask");

        } else if (id == R.id.nav_edu) {
            loadEdu();

        } else if (id == R.id.nav_activate) {
            // Activate SIM
            title_string = "Activate SIM";
            webview.loadUrl("https://giffgaff.com/activate");

        } else if (id == R.id.nav_unlock) {
            // Unlockapedia
            title_string = "Unlockapedia";
            webview.loadUrl("https://giffgaff.com/unlock");

        } else if (id == R.id.nav_clear) {
            // Clear credentials
            editor.putString("passwd", "");
            editor.putString("uname", "");
            editor.putInt("save_password", 2);
            editor.commit();
            Toast.makeText(MainActivity.this, "Credentials cleared, you can now set new credentials", Toast.LENGTH_LONG).show();

            savePassword();

        } else if (id == R.id.nav_extras) {
            // Extras
            title_string = "Extras";
            Intent extrasIntent = new Intent(MainActivity.this, Extras.class);
            startActivity(extrasIntent);

        } else if (id == R.id.nav_web) {

            String url = "";

            try {
                // getUrl can return null before any page has loaded. new String(null) then throws,
                // and the fallback account URL is used instead.
                url = new String(webview.getUrl());
            } catch (Exception e) {
                url = "https://giffgaff.com/mobile/account";
                e.printStackTrace();
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);


        } else if (id == R.id.nav_copy_url) {

            String copiedUrl = webview.getUrl();

            // Before Honeycomb only the older android.text clipboard API exists; newer versions
            // store a plain-text ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(copiedUrl);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", copiedUrl);
                clipboard.setPrimaryClip(clip);
            }

            Snackbar snackbar = Snackbar.make(rootView, "URL coppied to clipboard.", Snackbar.LENGTH_LONG);
            snackbar.show();

        } else if (id == R.id.nav_status) {
            // gg status
            Intent statusIntent = new Intent(MainActivity.this, NetworkStatus.class);
            startActivity(statusIntent);

        } else if (id == R.id.nav_twitter) {
            // Twitter
            title_string = "Twitter";
            webview.loadUrl("http://m.twitter.com/giffgaff");
        } else if (id == R.id.nav_fb) {
            // Facebook
            title_string = "Facebook";
            webview.loadUrl("http://m.facebook.com/giffgaffmobile");
        } else if (id == R.id.nav_tc) {
            // Terms + conditions
            title_string = "Tearms & Conditions";
            webview.loadUrl("http://giffgaff.com/boiler-plate/terms");
        } else if (id == R.id.nav_rate) {

            try {
                Intent j = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store listing through the market: scheme. If no app handles it,
                // the error is only logged.
                j.setData(Uri.parse("market://details?id=com.oblenix.giffgaffapp"));
                startActivity(j);
            } catch (ActivityNotFoundException e) {
                Log.e("", "Failed to rate", e);
            }
        } else if (id == R.id.nav_help) {
            // Help
            Intent intent = new Intent(context, About.class);
            startActivity(intent);

        } else if (id == R.id.nav_exit) {
            Toast.makeText(this, "Goodbye :)!", Toast.LENGTH_SHORT).show();
            // Finishes this activity.
            this.finish();
        }

        // The drawer is closed for every item, and returning true marks the tapped item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Keeps link navigation inside this WebView. Each clicked URL is loaded here, and returning
     * true stops the system from handing it to another app.
     */
    private class GGClient extends WebViewClient {
        // Prevent opening web browser when link clicked (enables in app-browsing)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            view.getSettings().setSaveFormData(true);

            return true;
        }
    }

    private class GGClientChrome extends WebChromeClient {
        // Progress bar when loading a page
        @Override
        public void onProgressChanged(WebView view, int progress) {

            activity.setTitle(" Loading...");
            // WebView progress runs 0–100 while the window progress scale runs 0–10000, so a value
            // of 50 becomes 5000.
            activity.setProgress(progress * 100);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            // Only a fully loaded page clears the loading UI, so the title shows "Loading..."
            // until progress reaches 100.
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                activity.setTitle(" " + title_string);

                // Autofill needs both a stored decision of 1 (the default of 0 means off) and an
                // HTTPS giffgaff page. This check keeps the decrypted details from being written
                // into other sites loaded in the same WebView.
                if (shared_preferences.getInt("save_password", 0) == 1 && isGiffgaffPage(view.getUrl())) {

                    try {
                    // Reverses the storage step in savePassword: Base64-decode the preference,
                    // then decrypt it with enc_key. The values must have been written with the
                    // same enc_key.
                    String uname = AES.decrypt(enc_key, Base64.decode(shared_preferences.getString("uname", ""), Base64.DEFAULT));
                    String password = AES.decrypt(enc_key, Base64.decode(shared_preferences.getString("passwd", ""), Base64.DEFAULT));

                        // Quote values so they can't break out of the script
                        webview.loadUrl("javascript:(function() {" +
                                "document.getElementById('nickname').value = " + JSONObject.quote(uname) + ";" +
                                "document.getElementById('password').value = " + JSONObject.quote(password) + ";" +
                                "})()");
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.e("my onJsAlert", "onJsAlert box popped");
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private static boolean isGiffgaffPage(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) return false;
        host = host.toLowerCase();
        return host.equals("giffgaff.com") || host.endsWith(".giffgaff.com");
    }

    public void loadEdu() {

        title_string = "Ask an Educator";

        // Each list position maps by index to one community private-note compose URL in the click
        // handler below.
        final CharSequence[] educators = {"educator_1", "educator_2", "educator_3", "educator_4", "educator_5", "educator_6", "educator_7"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.ThemeOverlay_Material_Dialog));
        builder.setTitle("Choose an Educator");
        builder.setItems(educators, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item

                if (which == 0) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/1038755");
                }
                if (which == 1) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/5754251");
                }
                if (which == 2) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/3621097");
                }
                if (which == 3) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/5457911");
                }
                if (which == 4) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/114865");
                }
                if (which == 5) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/5880395");
                }
                if (which == 6) {
                    webview.loadUrl("https://community.giffgaff.com/t5/notes/privatenotespage/tab/compose/note-to-user-id/6277952");
                }
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Two-step flow: a yes/later/no prompt, then, on "Yes", a custom dialog that collects a
     * nickname and password. Saving stores encrypted values, sets the decision to 1 and reloads
     * the page so that the progress callback performs autofill.
     */
    public void savePassword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to store your login details?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        final Dialog custom_dialog = new Dialog(MainActivity.this);
                        // The entry dialog can only be closed with its Save or Cancel buttons.
                        custom_dialog.setCancelable(false);
                        custom_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                        custom_dialog.setContentView(R.layout.custom_dialog);

                        final EditText nickname = custom_dialog.findViewById(R.id.txt_username);
                        nickname.setText("");

                        // Simulate a tap on the username field to focus it
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                nickname.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0f, 0f, 0));
                                nickname.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
                            }
                        }, 200);


                        final EditText password = custom_dialog.findViewById(R.id.txt_password);
                        password.setText("");



                        Button dialogButton = custom_dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Both fields must be non-empty; otherwise a toast is shown and
                                // the dialog stays open.
                                if ((nickname.getText().toString().equals("")) || password.getText().toString().equals("")) {
                                    Toast.makeText(MainActivity.this, "Cannot leave fields blank!", Toast.LENGTH_SHORT).show();
                                } else {

                                    String uname = nickname.getText().toString();
                                    String passwd = password.getText().toString();

                                    try {

                                        // Ciphertext bytes are stored Base64-encoded because
                                        // SharedPreferences holds strings; the autofill step
                                        // decodes them in reverse.
                                        String uname_enc = Base64.encodeToString(AES.encrypt(enc_key, uname), Base64.DEFAULT);
                                        String pword_enc = Base64.encodeToString(AES.encrypt(enc_key, passwd), Base64.DEFAULT);

                                        editor.putString("passwd", pword_enc);
                                        editor.putString("uname", uname_enc);
                                        editor.commit();
                                    } catch (Exception e) {
                                        Log.e("ERROR", "ENCRYPT / DECRYPT");
                                        e.printStackTrace();
                                    }

                                    // Switches autofill on for subsequent page loads.
                                    editor.putInt("save_password", 1);
                                    editor.commit();

                                    // Reloads the page so it finishes loading again and the
                                    // autofill check in onProgressChanged runs with the new
                                    // details.
                                    webview.reload();

                                    Toast.makeText(MainActivity.this, "Credentials have been saved.", Toast.LENGTH_SHORT).show();
                                    custom_dialog.dismiss();
                                }
                            }
                        });

                        Button cancelButton = custom_dialog.findViewById(R.id.dialogButtonCancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(MainActivity.this, "Cancelled.", Toast.LENGTH_SHORT).show();
                                custom_dialog.dismiss();
                            }
                        });

                        custom_dialog.show();
                    }
                });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true)
                .setNegativeButton("No, don't ask again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Stores 0 so initialise no longer shows this prompt; only "Clear
                        // credentials" resets it to 2.
                        editor.putInt("save_password", 0);
                        editor.commit();
                    }
                });

        alertSaveDetails = builder.create();
        // Overrides the builder's cancelable setting, so back presses and outside touches do not
        // dismiss the prompt and one of the three buttons must be chosen.
        alertSaveDetails.setCancelable(false);
        alertSaveDetails.setTitle("Giffgaff Login Details");
        alertSaveDetails.setIcon(R.mipmap.giffgaff_icon);
        alertSaveDetails.show();

    }
    
    /**
     * Starts empty and is filled in onCreate. Every encrypt and decrypt call uses it, so it has to
     * be built before any credential is stored or read.
     */
    private String enc_key = "";
    private Context appContext = this ;

}
