package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming shares the edited text to Google+; cancelling does nothing.
 */
class GooglePlusShareEditCallback
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareGooglePlus(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    GooglePlusShareEditCallback(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
