/*
 * Keeps one arbitrary object across configuration changes, because a retained fragment instance is
 * reused rather than recreated; callers store and fetch it directly.
 */
package com.garteto.camera.lru;

import android.os.Bundle;
import android.support.v4.app.Fragment;

// 保存需要保存的对象
public class RetainFragment extends Fragment {

    private Object retainedObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);  // 保证在配置改变时不会被销毁
    }

    public void setRetainedObject(Object obj) {
        retainedObject = obj;
    }
    public Object getRetainedObject() {
        return retainedObject;
    }
}
