package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming passes the edited text on as a comment; cancelling does nothing.
 */
class ShareEditCallback3
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareWithComment(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    ShareEditCallback3(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
