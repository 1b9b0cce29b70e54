/*
 * Shows the privacy policy in a WebView with JavaScript enabled, loading the page from a fixed web
 * address each time the view is created.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PrivacyPolicyFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.privacy_fragment, container, false);
		
		// The static progress bar may not have been set by AboutFragment, hence the null check
		// before hiding it.
		if (AboutFragment.progressBar != null) AboutFragment.progressBar.setVisibility(View.GONE);
		
		WebView myWebView = (WebView) view.findViewById(R.id.myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		
		myWebView.loadUrl("http://www.carlocator.example/premium/privacy/privacy_policy.html");
		
		return view;
		
	}

}
