/*
 * Shows the about screen and opens the privacy policy or the terms in the activity's container.
 * Each page is added over the about view as a back-stack entry, so Back returns to the about text.
 * The static progress bar links the privacy button, which shows it, to the policy page, which
 * hides it.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * About text with the privacy policy and the terms, each opened over it in the same container.
 */
public class AboutFragment extends Fragment {
	/**
	 * Static so that the policy page can hide it. It holds the bar from the most recent
	 * onCreateView, so a new about view replaces the one an older view set.
	 */
	static ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_fragment, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.about_progress);

		view.findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown while the policy opens; PrivacyPolicyFragment hides it again.
				progressBar.setVisibility(View.VISIBLE);
				open(new PrivacyPolicyFragment());
			}
		});
		view.findViewById(R.id.about_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new TermsAndConditionsFragment());
			}
		});
		return view;
	}

	/**
	 * Adds rather than replaces, so the about view stays in the container underneath. The page is
	 * put on the back stack, so Back removes only that page. getActivity() is null once the
	 * fragment is detached, so this must run while the fragment is attached.
	 */
	void open(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
