package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming passes the edited text on as a message; cancelling does nothing.
 */
class ShareEditCallback4
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareWithMessage(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    ShareEditCallback4(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
