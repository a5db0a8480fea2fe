package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming passes the edited text on as a caption; cancelling does nothing.
 */
class ShareEditCallback2
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareWithCaption(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    ShareEditCallback2(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
