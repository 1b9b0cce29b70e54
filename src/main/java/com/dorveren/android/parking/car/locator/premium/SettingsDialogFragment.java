/*
 * Shows a list dialog of other options and sends each tap by its index to the system location
 * settings, the map mode picker, the premium dialog or the app's store page.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SettingsDialogFragment extends DialogFragment {
	final String packageName = "com.dorveren.android.parking.car.locator.premium";
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	       builder.setTitle(R.string.other_options)
	       .setItems(R.array.integer_array_name, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
		           // The cases follow the order of the entries in R.array.integer_array_name.
		           switch (which) {
		           case 0 :
		        	   // Opens the system location source settings screen with request code 0.
		        	   startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		        	   break;
		           case 1 :
		        	   MapModeFragment mapModeFragment = new MapModeFragment();
		        	   mapModeFragment.show(getActivity().getSupportFragmentManager(), "dialog");
		        	   break;
		           case 2 :
		        	   // This case uses the activity's framework fragment manager, while case 1
		        	   // uses the support one.
		        	   new PremiumDialogFragment().show(getActivity().getFragmentManager(), "premiumDialog");
		        	   break;
		           case 3 :
		        	   try {
		        	   // Builds the store details link from packageName; if no installed app can
		        	   // open it, ActivityNotFoundException is caught and the tap does nothing.
		        	   startActivity(new Intent(Intent.ACTION_VIEW, 
		        			   Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		        	   } catch	(ActivityNotFoundException e) {        		   
		        	   }
		        	   break;
	           }
	       
	   }
	   });           
        // Create the AlertDialog object and return it
        return builder.create();
    }	
    
    

}
