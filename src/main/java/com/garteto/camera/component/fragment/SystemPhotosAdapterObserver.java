/*
 * Shows the system-photos empty view when the upload adapter is empty and hides it otherwise,
 * reacting only when the adapter count differs from the count seen at the last change.
 */
package com.garteto.camera.component.fragment;

import android.database.DataSetObserver;
import android.view.View;

class SystemPhotosAdapterObserver extends DataSetObserver {
    final UploadTaskSystemphotosFragment fragment;
    /**
     * Starts at -1 so the first notification always sets the empty view, even for 0 items.
     */
    int lastCount = -1;

    SystemPhotosAdapterObserver(UploadTaskSystemphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (fragment.adapter.getCount() != lastCount) {
            UploadTaskSystemphotosFragment.getLogger().warn("data set changed");
        } else {
            return;
        }

        fragment.emptyView.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        lastCount = fragment.adapter.getCount();
    }
}
