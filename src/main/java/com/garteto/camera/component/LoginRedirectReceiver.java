/*
 * On the logout broadcast it logs the activity, finishes it and starts UserLoginActivity from it.
 * BaseActivity registers one of these per instance, so each open screen that receives the
 * broadcast does this.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.log4j.Logger;

class LoginRedirectReceiver extends BroadcastReceiver{
    final BaseActivity activity;

    LoginRedirectReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getLogger("BaseActivity").debug("用户退出或已被注销，重新登录:"+activity);
        activity.finish();
        Intent i = new Intent(activity, UserLoginActivity.class);
        activity.startActivity(i);
    }

}
