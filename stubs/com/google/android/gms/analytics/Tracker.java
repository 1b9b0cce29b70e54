/*
 * Stand-in for Play services' analytics Tracker (the analytics service is not served): hits are kept in
 * memory with the screen name set at the time, and nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<>();
	private final List<Map<String, String>> sentHits = new ArrayList<>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		sentHits.add(hit);
	}

	/** Not in the real API: the hits sent so far, for a run to read back. */
	public List<Map<String, String>> getSentHits() {
		return new ArrayList<>(sentHits);
	}
}
