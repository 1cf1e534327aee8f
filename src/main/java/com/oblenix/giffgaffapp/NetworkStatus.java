/*
 * Shows a coverage-check web page in its own WebView, with caching, zoom and a fixed initial scale
 * configured before the page is loaded. The title reads "Loading..." while the page loads and
 * returns to the search prompt once loading reaches 100%.
 */
package com.oblenix.giffgaffapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NetworkStatus extends AppCompatActivity {


    WebView myWebView;
    final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_network_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myWebView = findViewById(R.id.webViewCheck);


        myWebView.clearHistory();
        // Sends this fixed, minimal user-agent string instead of the WebView's default.
        myWebView.getSettings().setUserAgentString("Mozila");

        myWebView.setBackgroundColor(Color.parseColor("#c0c0c0"));
        myWebView.getSettings().setDomStorageEnabled(true);
        // Allows up to 8 MiB (8 × 1024 × 1024 bytes) of application cache, stored in the app's
        // private cache directory.
        myWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        myWebView.getSettings().setAppCachePath("/data/data/com.oblenix.giffgaffapp/cache");
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
        // Starts the page at 172% scale.
        myWebView.setInitialScale(172);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            myWebView.getSettings().setDisplayZoomControls(false);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        activity.setTitle("Enter postcode to Search");

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                activity.setTitle(" Loading...");
                // Scales WebView progress (0–100) to the window's 0–10000 range, so 40 becomes
                // 4000.
                activity.setProgress(progress * 100);
                if (progress == 100){
                    activity.setTitle("Enter postcode to Search");
                }
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://cdn.spatialbuzz.com/cust/68AA7B45_661FE430/hdcoverage/html/hdcv2.html?initWidth=1280&customer=68AA7B45&sub_customer=9903741B&customer_enc=e1kGKHRsWmAye1x9UnBdcmwxZl8GUnojBl4&tilecache=cdn.spatialbuzz.com&tilestache=cdn.spatialbuzz.com&x=5&ccss=true#https%3A%2F%2Fwww.giffgaff.com%2Fcoverage-and-service");

    }
}
