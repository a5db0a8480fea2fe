/*
 * Keeps the single FamilyGalleryCache, which is built when this class is first initialized.
 */
package com.garteto.camera.Family;

class FamilyGalleryCacheHolder {
    static  FamilyGalleryCache instance = new FamilyGalleryCache();
}
