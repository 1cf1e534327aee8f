/*
 * Shows an about screen, full-screen with no title bar, holding a button that opens the app's
 * store listing and a line of text naming the device's Android release. The release label is
 * chosen once in onCreate from the SDK level read when the activity object is built. Pressing back
 * closes the screen.
 */
package com.oblenix.giffgaffapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {
	/**
	 * Read once when the activity object is created, and every branch of the release lookup in
	 * onCreate compares against this value.
	 */
	int currentapiVersion = Build.VERSION.SDK_INT;
	/**
	 * Stays empty if no branch matches, which happens only for a level below 1.
	 */
	String currentAndroidVersion="";
	
    Button btnRate;
    TextView tv;
    String encodedHash, encodedStar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come first; the
        // FULLSCREEN flag also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // Rate the app link
      	btnRate = findViewById(R.id.rate);
      	// The market: scheme hands the request to an installed store app. If none can handle it,
      	// startActivity throws ActivityNotFoundException, which is only logged with an empty tag,
      	// so the click has no visible effect.
      	btnRate.setOnClickListener(new View.OnClickListener() {
      		public void onClick(View v) {
      			try {
      				Intent i = new Intent(Intent.ACTION_VIEW);
      				i.setData(Uri.parse("market://details?id=com.oblenix.giffgaffapp"));
      				startActivity(i);
      			}catch (ActivityNotFoundException e) {
      				   Log.e("", "Failed to rate", e);
      				   }
      			}
      		});
      	
      	/*
      	3.1 	HONEYCOMB_MR1 	12
      	3.2 	HONEYCOMB_MR2 	13
      	4.0 	ICE_CREAM_SANDWICH 	14
      	4.0.3 	ICE_CREAM_SANDWICH_MR1 	15
      	4.1 	JELLY_BEAN 	16
      	4.3 	JELLY_BEAN_MR2 	18
      	4.2 	JELLY_BEAN_MR1 	17
      	1.0 	(no codename) 	1
      	1.0 	BASE 	1
      	1.1 	BASE_1_1 	2
      	1.5 	CUPCAKE 	3
      	1.6 	DONUT 	4
      	2.0 	ECLAIR 	5
      	2.0.1 	ECLAIR_0_1 	6
      	2.1 	ECLAIR_MR1 	7
      	2.2 	FROYO 	8
      	2.3 	GINGERBREAD 	9
      	2.3.3 	GINGERBREAD_MR1 	10
      	3.0 	HONEYCOMB 	11
      	4.4 	KITKAT 	19
      	*/
      	// check Android version of device
      	if (currentapiVersion == 1){
      		currentAndroidVersion = "1.0 BASE";
      	}else if(currentapiVersion == 2){
      		currentAndroidVersion = "1.1 BASE_1_1";
      	}else if(currentapiVersion == 3){
      		currentAndroidVersion = "1.5 CUPCAKE";
      	}else if(currentapiVersion == 4){
      		currentAndroidVersion = "1.6 DONUT";
      	}else if(currentapiVersion == 5){
      		currentAndroidVersion = "2.0 ECLAIR";
      	}else if(currentapiVersion == 6){
      		currentAndroidVersion = "2.0.1 ECLAIR_0_1";
      	}else if(currentapiVersion == 7){
      		currentAndroidVersion = "2.1 ECLAIR_MR1";
      	}else if(currentapiVersion == 8){
      		currentAndroidVersion = "2.2 FROYO";
      	}else if(currentapiVersion == 9){
      		currentAndroidVersion = "2.3 GINGERBREAD";
      	}else if(currentapiVersion == 10){
      		currentAndroidVersion = "2.3.3+ GINGERBREAD_MR1";
      	}else if(currentapiVersion == 11){
      		currentAndroidVersion = "3.0 HONEYCOMB";
      	}else if(currentapiVersion == 12){
      		currentAndroidVersion = "3.1 HONEYCOMB_MR1";
      	}else if(currentapiVersion == 13){
      		currentAndroidVersion = "3.2 HONEYCOMB_MR2";
      	}else if(currentapiVersion == 14){
      		currentAndroidVersion = "4.0 ICE_CREAM_SANDWICH";
      	}else if(currentapiVersion == 15){
      		currentAndroidVersion = "4.0.3 - 4.0.4 ICE_CREAM_SANDWICH_MR1";
      	}else if(currentapiVersion >= 16){
      		currentAndroidVersion = "4.1 - 4.1.1 JELLY_BEAN";
      	}
      	// These ifs sit outside the else-if chain and run in ascending order, so the highest match
      	// wins. For level 18, the branch above sets 4.1, this one sets 4.2, the next sets 4.3+,
      	// and the >= 19 check fails, leaving "4.3+ JELLY_BEAN". Reordering them would let a lower
      	// label win.
      	if(currentapiVersion >= 17){//android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
      		currentAndroidVersion = "4.2 - 4.2.2 JELLY_BEAN";
      	}
      	if(currentapiVersion >= 18){//android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
			currentAndroidVersion = "4.3+ JELLY_BEAN";
		}
      	// Any level of 19 or more, however high, ends on this label.
      	if(currentapiVersion >= 19){
      		currentAndroidVersion = "4.4+ KIT_KAT";
      	}
		// The label is written once per onCreate and is not refreshed while the screen stays open.
		tv = findViewById(R.id.textAndroidVersion);
		tv.setText(currentAndroidVersion);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called before the event reaches super, so the screen closes whatever super
        // returns.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        	this.finish();
        return super.onKeyDown(keyCode, event);
    }
}
