/*
 * Builds a screen of buttons that each dial a fixed USSD or service code through ACTION_CALL, plus
 * one button that texts a request to a short number. onCreate first runs initialise, which reads a
 * saved consent flag from private preferences. If that flag or CALL_PHONE is missing, it shows a
 * blocking Yes/No dialog whose Yes asks for both call and SMS permissions. Each call button builds
 * a tel: URI with '#' pre-encoded, checks CALL_PHONE at click time, and starts the call only when
 * it is granted. The back key closes the screen.
 */
package com.oblenix.giffgaffapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

public class Extras extends Activity {
	/**
	 * encodedHash holds "%23" and is set in onCreate before any listener can fire. Every code that
	 * contains '#' is built from it.
	 */
	String encodedHash, encodedStar;
	
	Button btnVOn, btnVOff, btnCredit, btnGBag, btnTxt, btnVmail;	
	Button btn5, btn10, btn15, btn20, btn25;
	Button showId, hideId, idStatus, checkNum;
	Button divActive, divDeactive, divStatus;
	
	/**
	 * The editor comes from these same preferences and is kept so the dialog's Yes handler can
	 * write the flag later.
	 */
	SharedPreferences shared_preferences;
	SharedPreferences.Editor editor;
	/**
	 * Set by initialise, and read nowhere else in the click handlers, which check the permission
	 * themselves.
	 */
	Boolean permitted = false;
	/**
	 * Tag for every Log.e in the click handlers.
	 */
	String logger = "Extras";
	AlertDialog alertPermission;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.extras);
	    // Init '#' for USSD calls
	    encodedHash = Uri.encode("#");
	    
	    // Uri.encode turns '#' into "%23"; a bare '#' in a tel: URI would start a fragment and
	    // drop out of the dialled number. initialise then runs before any listener is attached.
	    initialise();
	    
	    // Voicemail On
	    btnVOn = findViewById(R.id.vOn);
	    btnVOn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
	    		// Builds "tel:*004%23", which is dialled as *004#.
	    		String toDial = "tel:*004" + encodedHash;
	    		try {
	    			// ACTION_CALL places the call without a confirmation screen and needs
	    			// CALL_PHONE, so it is started only after the check below.
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (Exception e) {
	    			Log.e(logger, "Voicemail On failed", e);
	    		}
	    	}//public void onClick(View v)
	    });
	    
	    // Voicemail Off
	    btnVOff = findViewById(R.id.vOff);
	    btnVOff.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
	    		// Puts '#' at both ends, giving "tel:%23004%23", the #004# counterpart of the
	    		// *004# code above.
	    		String toDial = "tel:" + encodedHash +"004"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Voicemail Off failed", e);
	    		}
	    	}
	    });
	    
	    // Credit balance
	    btnCredit = findViewById(R.id.credit);
	    btnCredit.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		// Yields "tel:*100%23". The goodybag and text buttons below insert a sub-code,
	    		// giving *100*7# and *100*5#.
	    		String toDial = "tel:*100" + encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check credit failed", e);
	    		}
	    	}
	    });
	    
	    // Check goodybag
	    btnGBag = findViewById(R.id.gbag);
	    btnGBag.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		String toDial = "tel:*100*7" + encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // Check text balance
	    btnTxt = findViewById(R.id.text);
	    btnTxt.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		String toDial = "tel:*100*5" + encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // Check voicemail
	    btnVmail = findViewById(R.id.voicemail);
	    btnVmail.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		// A plain number with no '#', so no encoding is needed.
	    		String toDial = "tel:443";
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Checking voicemail failed", e);
	    		}
	    	}
	    });
	    
	    // 5 seconds
	    btn5 = findViewById(R.id.b5);
	    btn5.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		//**61*phoneNumber*time*seconds#
	    	    String toDial = "tel:**61*443 *10*5"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // 10 seconds
	    btn10 = findViewById(R.id.b10);
	    btn10.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		//**61*phoneNumber*time*seconds#
	    	    String toDial = "tel:**61*443 *10*10"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // 15 seconds
	    btn15 = findViewById(R.id.b15);
	    btn15.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		//**61*phoneNumber*time*seconds#
	    	    String toDial = "tel:**61*443 *10*15"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // 20 seconds
	    btn20 = findViewById(R.id.b20);
	    btn20.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		//**61*phoneNumber*time*seconds#
	    	    String toDial = "tel:**61*443 *10*20"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	 startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // 25 seconds
	    btn25 = findViewById(R.id.b25);
	    btn25.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		//**61*phoneNumber*time*seconds#
	    	    String toDial = "tel:**61*443 *10*25"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Check goodybag failed", e);
	    		}
	    	}
	    });
	    
	    // Activate divert *43#
	    divActive = findViewById(R.id.divActive);
	    divActive.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
    		    // Gives "tel:*43%23". The divert and identity groups share one pattern: a '*'
    		    // prefix activates, a '#' prefix deactivates, and a "*#" prefix asks for status.
    		    String toDial = "tel:*43"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Call divert activate failed", e);
	    		}
	    	}
	    });
	    
	    // De-activate divert #43#
	    divDeactive = findViewById(R.id.divDeactive);
	    divDeactive.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
    		    // '#' wraps the code on both sides: "tel:%2343%23".
    		    String toDial = "tel:" + encodedHash +"43"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Call divert de-activate failed", e);
	    		}
	    	}
	    });
	    
	    // Divert status *#43#
	    divStatus = findViewById(R.id.divStatus);
	    divStatus.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
    		    // The '*' stays literal and only the '#' is encoded, giving "tel:*%2343%23".
    		    String toDial = "tel:*"+ encodedHash +"43"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "Call divert status failed", e);
	    		}
	    	}
	    });
	    
	    // Show your phone ID to others when you call
	    // *31#
	    showId = findViewById(R.id.showId);
	    showId.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		// Gives "tel:*31%23".
	    		String toDial = "tel:*31"+ encodedHash ;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "show Id failed", e);
	    		}
	        }
		});
	    
	    // Hide your phone ID to others when you call
	    // #31#
	    hideId = findViewById(R.id.hideId);
	    hideId.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
	    		// Uses the same '#'-wrapped form as divert off: "tel:%2331%23".
	    		String toDial = "tel:"+ encodedHash+"31"+ encodedHash ;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "hide Id failed", e);
	    		}
	        }
		});
	    
	    // Identity status
	    // *#31#
	    idStatus = findViewById(R.id.idStatus);
	    idStatus.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			    // Gives "tel:*%2331%23", dialled as *#31#.
			    String toDial = "tel:*"+ encodedHash +"31"+ encodedHash;
	    		try {
	    			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    			callIntent.setData(Uri.parse(toDial));
	    			
	    			// Handle SDK >=23 permissions
	    		    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
	    		    	startActivity(callIntent);
	    		    }
	    		}catch (ActivityNotFoundException e) {
	    			Log.e(logger, "id Status failed", e);
	    		}
	        }
		});
	    
	    // Send SMS to 2020 to receive mobile number
	    checkNum = findViewById(R.id.checkNum);
	    checkNum.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			    // Only SEND_SMS is checked here. Without it, the tap asks for the permission with
			    // request code 0 and sends nothing, so a second tap is needed after granting.
			    if (ActivityCompat.checkSelfPermission(Extras.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				    ActivityCompat.requestPermissions(Extras.this,
	                        new String[]{Manifest.permission.SEND_SMS},
	                        0);
			    }else{
			    	// Sends the text "number" to 2020. The toast appears straight after, whatever
			    	// the send outcome, since no result is reported back.
			    	sendSMS("2020", "number");
			    	Toast.makeText(Extras.this, "Accept to send sms and you will receive a text message with you number.", Toast.LENGTH_LONG).show();
			    }

	        }
		});
	    
	}//public void onCreate(Bundle savedInstanceState)
	
	/**
	 * Sets both the preferences and editor fields, so it must run before anything uses editor,
	 * including the dialog's Yes handler.
	 */
	public void initialise() {
		// The "permitted" flag is kept in "giffgaff_prefs" and read on every onCreate.
		shared_preferences = getSharedPreferences("giffgaff_prefs", MODE_PRIVATE);
		editor = shared_preferences.edit();
		// Only a Yes answer sets the flag, and the dialog returns on the next onCreate until
		// CALL_PHONE is also granted. No leaves the flag false, so the dialog returns as well.
		permitted = shared_preferences.getBoolean("permitted", false)
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;  
		if (!permitted) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) below stops back presses and outside taps from dismissing the
			// dialog, so the user must pick Yes or No.
			builder.setMessage("This app requires the CALL_PHONE and SEND_SMS permission to be able to utilise the USSD codes. Would you like to give the app permission? You will not be able to use this section if you deny permissions.")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					// The flag is written right after the request is issued, before the user has
					// answered it, and commit writes it synchronously on this thread.
					dialog.cancel();
					checkPermissions();
					editor.putBoolean("permitted", true);
					editor.commit();
				  }
				})
		 		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		 			// No only closes the dialog and saves nothing.
		 			public void onClick(DialogInterface dialog, int id) {
		 					dialog.cancel();
		 				  }
		 			})
		 		.setCancelable(false);
		 		
		 		// Title and icon are set on the built dialog rather than on the builder.
		 		alertPermission = builder.create();
		 		alertPermission.setTitle("Grant permissions");
		 		alertPermission.setIcon(R.mipmap.gg);
		 		alertPermission.show();
		}
	}
	
	/**
	 * Requests CALL_PHONE and SEND_SMS in one call, with request code 0, as a second request
	 * started while the first is pending would be dropped.
	 */
	public void checkPermissions() {
	    ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS},
                0);
	}
	
	private void sendSMS(String phoneNumber, String message) {
		// With null sent and delivery intents the app gets no callback on success or failure. The
		// message goes out through the default SmsManager.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, null, null);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as the about screen: finish() runs before super receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        	this.finish();
        return super.onKeyDown(keyCode, event);
    }

}//public class Extras extends Activity
