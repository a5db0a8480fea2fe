package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

/**
 * Confirming shares the edited text to Weibo; cancelling does nothing.
 */
class WeiboShareEditCallback
	implements ShareEditListener
{

    @Override
    public void onConfirm(String s)
    {
        fragment.shareSinaWeibo(s);
    }

    @Override
    public void onCancel()
    {
    }

    final ShareFragment fragment;

    WeiboShareEditCallback(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}
