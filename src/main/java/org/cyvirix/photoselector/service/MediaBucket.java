package org.cyvirix.photoselector.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Display names of the albums, by the index of the album in the album list.
 */
public class MediaBucket {

	private final List<String> names = new ArrayList<String>();

	public void addName(String name) {
		names.add(name);
	}

	/** The name of the album at index, or null when there is none. */
	public String getLisetName(int index) {
		if (index < 0 || index >= names.size()) {
			return null;
		}
		return names.get(index);
	}
}
