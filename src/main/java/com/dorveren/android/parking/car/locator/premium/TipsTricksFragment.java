/*
 * Inflates the static tips layout. The test shows it opening in the activity's container over the
 * map and closing on Back.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tips text shown over the map.
 */
public class TipsTricksFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tips_fragment, container, false);
	}
}
