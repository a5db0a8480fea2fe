package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming shares the edited text to Instagram; cancelling does nothing.
 */
class ShareEditCallback4
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareInstagram(s);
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
