/*
 * Hosts AuthWebFragment for Google sign-in. Before any page loads, it turns cookie acceptance on
 * and removes every stored cookie, so sign-in starts without earlier session cookies. The fragment
 * is added only on first creation, and after recreation the platform FragmentManager restores it.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telroto.cloudcamera.china.R;

public class GoogleAuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new AuthWebFragment()).commit();
        }

        // The CookieSyncManager instance is created for this context before CookieManager is used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
    }

}
