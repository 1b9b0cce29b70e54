/*
 * Shows the tutorial layout in an info dialog and stores true under "tut_key" in the default
 * shared preferences only when OK is tapped. Dismissing the dialog any other way leaves the flag
 * unset.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

public class TutorialDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate
				(R.layout.tutorial_dialog_fragment, null));
		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.tutorial);
		// Declared final so the click listener below can use it.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("tut_key", true);
				// commit writes the preference synchronously before returning.
				editor.commit();
				
			}
			
		});
		return builder.create();
	}
	



}
