/*
 * Hosts the user-information screen. onCreateView inflates the layout, initializes the current
 * user through the user service and finds the child UserInformationFragment. Activity results and
 * each reshow are forwarded to that child. The timer field is cancelled and cleared on pause.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.Timer;

public class UserInfoHostFragment extends Fragment {

    private View rootView;
    private final PreferenceStore preferences;
    private Timer timer;
    private UserInformationFragment userInfoFragment;

    public UserInfoHostFragment() {
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userinfo, null);
        setupUserInfo();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled Timer cannot schedule new tasks, so the reference is dropped after
        // cancelling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // userInfoFragment is set in onCreateView, so this forwarding and onHiddenChanged rely on
        // the view having been created.
        userInfoFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The child refreshes the user status each time this fragment becomes visible again.
        if (!hidden) {
            userInfoFragment.refreshUserStatus();
        }
    }

    private void setupUserInfo() {
        UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // The current user is initialized on every view creation, before the child fragment is
        // looked up.
        userService.initCurrentUser();
        userInfoFragment = (UserInformationFragment) getChildFragmentManager().findFragmentById(R.id.pageUserFragment);
    }
}
