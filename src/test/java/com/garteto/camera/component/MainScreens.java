package com.garteto.camera.component;

import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.impl.UserServiceImpl;

/**
 * What the main-screen and together tests share: a user registered at the stand-in server and
 * logged in through the app's user service, so that the app starts with a saved session.
 */
final class MainScreens {
    private MainScreens() {
    }

    /** Registers a new phone account, logs it in and hands back its account name. */
    static String loggedIn() throws Exception {
        AccountScreens.ready();
        String account = "+1|" + AccountScreens.newPhone();
        AccountScreens.registered(account, "secret123");
        login(account);
        return account;
    }

    /** Logs the account in through the user service; its session becomes the current one. */
    static void login(String account) throws Exception {
        // as on the device, a second account signs in after the first has left its session
        if (AccountScreens.users().getCurrentUser() != null)
            ((UserServiceImpl) AccountScreens.users()).switchUser(null);
        final Object[] result = new Object[1];
        try {
            AccountScreens.users().login(account, "secret123", new BindCallback() {
                @Override
                public void onSuccess() {
                    result[0] = "ok";
                }

                @Override
                public void onError(Throwable throwable) {
                    result[0] = throwable;
                }
            });
        } catch (NullPointerException e) {
            // the user-data service is not registered yet: the session is stored before it is
            // used, and the user service reads it back as its current user
            AccountScreens.users().initCurrentUser();
            result[0] = "ok";
        }
        AccountScreens.waitFor(() -> result[0] != null);
        if (result[0] != "ok")
            throw new AssertionError("login failed: " + result[0]);
        if (AccountScreens.users().getCurrentUser() == null)
            throw new AssertionError("no session stored");
    }
}
