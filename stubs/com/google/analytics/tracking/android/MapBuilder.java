// Stand-in for Google Analytics v3's MapBuilder: collects a hit's fields into a map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private MapBuilder set(String key, Object value) {
		if (value != null)
			fields.put(key, value.toString());
		return this;
	}

	/**
	 * Keys are readable names such as eventLabel, unlike the real MapBuilder's short keys such as
	 * &el.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("hitType", "event").set("eventCategory", category)
				.set("eventAction", action).set("eventLabel", label).set("eventValue", value);
	}

	public static MapBuilder createTiming(String category, Long interval, String name, String label) {
		return new MapBuilder().set("hitType", "timing").set("timingCategory", category)
				.set("timingValue", interval).set("timingVar", name).set("timingLabel", label);
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(fields);
	}
}
