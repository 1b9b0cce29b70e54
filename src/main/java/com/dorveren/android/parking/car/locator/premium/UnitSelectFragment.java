/*
 * Offers a single-choice list of units. OK stores the choice both in the static
 * MainActivity.unitsMode and in every row of the settings table, while Cancel changes nothing.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class UnitSelectFragment extends DialogFragment {
	/**
	 * Each dialog opens and closes its own.
	 */
	SettingsDB settingsDb;
	/**
	 * Starts at 0 to match the item checked at first, so pressing OK without tapping saves unit 0.
	 */
	int selectedUnit = 0;
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		settingsDb = new SettingsDB(getActivity());
		settingsDb.open();
		
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	    builder.setTitle(R.string.please_select);
 	    	   
        builder.setSingleChoiceItems(R.array.units, 0, new DialogInterface.OnClickListener() {      
            public void onClick(DialogInterface dialog, int item ) {
            	// This only records the tapped index; nothing is saved until OK.
            	selectedUnit = item;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	MainActivity.unitsMode = selectedUnit;
            	// Its -1 failure result is not checked, and the static mode above is already set
            	// by then.
            	settingsDb.updateUnitsMode(selectedUnit);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User cancelled the dialog
            }
        });
        
        // Create the AlertDialog object and return it
        return builder.create();
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // settingsDb stays null only if onCreateDialog never ran.
	    if (settingsDb != null)
	    	settingsDb.close();
	}


}
