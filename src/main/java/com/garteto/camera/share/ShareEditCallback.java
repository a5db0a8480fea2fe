package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming shares the edited text to Twitter; cancelling does nothing.
 */
class ShareEditCallback
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareTwitter(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    ShareEditCallback(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
