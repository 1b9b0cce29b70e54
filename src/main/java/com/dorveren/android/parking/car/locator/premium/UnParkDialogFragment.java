/*
 * Asks the user to confirm cancelling the parked location. On OK it clears MainActivity's static
 * parking state and map, writes the change through ParkingLocationsDB, and replaces the unpark
 * button with the park button. The database helper is opened when the dialog is built and closed
 * in onDestroyView.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class UnParkDialogFragment extends DialogFragment {
	ParkingLocationsDB pldbHelper;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
    	// Opened here so the OK listener can write through it; onDestroyView closes it.
    	pldbHelper = new ParkingLocationsDB(getActivity());
    	pldbHelper.open();
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.cancel_parking);
    	builder.setMessage(R.string.cancel_parking_text);
    	
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 MainActivity.parkingLocation = null;
		         if (MainActivity.map != null)
		        	 MainActivity.map.clear();
		         // repeat until the parking condition update reports success
		         int check = pldbHelper.updateParkingCondition();
		         // The update is called again and again, with no limit or delay, until a call
		         // returns 1.
		         while (check != 1)
		        	 check = pldbHelper.updateParkingCondition();
		         MainActivity.unparkButton.setVisibility(View.GONE);
		         MainActivity.parkButton.setVisibility(View.VISIBLE);
		         // Reset last, after the buttons are swapped, so MainActivity sees that no parking
		         // marker is placed.
		         MainActivity.parkingMarkerSet = false;
			}    	 
    	 });
    	
    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do Nothing
				
			}
    		 
    	 });
    	
    	
		return builder.create();
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    if (pldbHelper != null)
	    	pldbHelper.close();
	}


}
