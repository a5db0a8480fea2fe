/*
 * Passed to the save service's addMedia; PhotoSaveTask keeps only the family-media result.
 */
package com.garteto.camera.camera;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;

interface MediaResultCallback {

	void onMedia(Media media);

	void onFamilyMedia(FamilyMedia result);

}
