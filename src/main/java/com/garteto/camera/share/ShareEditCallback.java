package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming passes the edited text on as share text; cancelling does nothing.
 */
class ShareEditCallback
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareWithText(s);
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
