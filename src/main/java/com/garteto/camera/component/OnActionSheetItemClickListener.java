package com.garteto.camera.component;

/**
 * Row callback for ActionSheet. The sheet dismisses itself right after calling it.
 */
public interface OnActionSheetItemClickListener {
    /**
     * item 被点击后的回调函数定义
     * 
     * @param which
     *            actionSheet被点击的item序号为1到n(1,2,3)
     */
    void onItemClick(int which);
}
