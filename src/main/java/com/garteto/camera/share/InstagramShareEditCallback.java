package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming shares the edited text to Instagram; cancelling does nothing.
 */
class InstagramShareEditCallback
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

    InstagramShareEditCallback(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
