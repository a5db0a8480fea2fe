/*
 * Orders Media objects by creation time, newest first; each compared object must be a Media.
 */
package com.garteto.camera.util;

import com.garteto.camera.domain.Media;

import java.util.Comparator;

/** Sorts media newest first by creation time. */
final class CreateTimeDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByCreateTimeDesc((Media) o1, (Media) o2);
    }

    public int compareByCreateTimeDesc(Media media1, Media media2) {
        // For times 200 and 100 the difference is positive, giving -1, so 200 sorts first.
        return media1.getCreateTime() - media2.getCreateTime() > 0L?-1:(media1.getCreateTime() == media2.getCreateTime()?0:1);
    }
}
