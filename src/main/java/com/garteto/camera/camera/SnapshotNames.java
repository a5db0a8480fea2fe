package com.garteto.camera.camera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Names snapshots in the order they are taken ("IMG_yyyyMMdd_HHmmss" from the time of the shutter),
 * so each JPEG, arriving later, gets the name and time of its own shutter press.
 */
public class SnapshotNames {
	private final LinkedList<SnapshotName> names = new LinkedList<SnapshotName>();

	public synchronized void nameNewImage(long dateTaken) {
		String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(dateTaken));
		names.add(new SnapshotName(name, dateTaken));
	}

	/** The oldest name not handed out yet, or null. */
	public synchronized SnapshotName nextName() {
		return names.poll();
	}
}
