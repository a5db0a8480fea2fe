package com.garteto.camera.component.fragment;

/**
 * The gallery screen's pages of the photos handed over, as the preview shows them.
 */
public class SendPhotoGalleryFragment extends SendPhotoPreviewFragment {
}
