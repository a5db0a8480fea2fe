/*
 * Stand-in for the Facebook SDK's LoginManager (not served): getInstance(),
 * registerCallback(manager, callback), logInWithReadPermissions(activity, permissions) and
 * logInWithPublishPermissions(activity, permissions), logOut(). A sign-in signs in a local
 * account (id and name from the platform name, no network), makes it the current AccessToken
 * and Profile, and hands the result to the registered callback on the main thread; the app then
 * takes it through its own login call.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<? super LoginResult> callback;

    protected LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<? super LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        LocalAccount.signOut();
    }

    private void logIn(Collection<String> permissions) {
        final AccessToken token = LocalAccount.signIn(permissions);
        final FacebookCallback<? super LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(new LoginResult(token));
                }
            });
        }
    }
}
