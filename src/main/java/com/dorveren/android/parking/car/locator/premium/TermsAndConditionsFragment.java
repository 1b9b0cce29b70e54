/*
 * Shows the terms of service in a WebView with JavaScript enabled. It loads the Russian, Turkish
 * or German page when the device language matches, and the English page otherwise.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

public class TermsAndConditionsFragment extends Fragment {


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.tos_fragment, container, false);
		WebView webView = (WebView) rootView.findViewById(R.id.myWebView);
	    webView.getSettings().setJavaScriptEnabled(true);
	    
		// getDisplayLanguage names the default language in that language itself, so the checks
		// compare against native names such as "Deutsch"; every other language falls through to
		// the English page.
		String language = Locale.getDefault().getDisplayLanguage();

		if (language.equalsIgnoreCase("русский")) {
	    	webView.loadUrl("http://terms.example/tos/carlocator/tos-ru.html");
		} else if (language.equalsIgnoreCase("Türkçe")) {
			webView.loadUrl("http://terms.example/tos/carlocator/tos-tr.html");
		} else if (language.equalsIgnoreCase("Deutsch")) {
	    	webView.loadUrl("http://terms.example/tos/carlocator/tos-de.html");
		} else {
			webView.loadUrl("http://terms.example/tos/carlocator/tos-en.html");
		}
	    return rootView;
	}

}
