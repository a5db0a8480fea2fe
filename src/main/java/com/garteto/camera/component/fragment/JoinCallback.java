/*
 * Receives the answer to the join request that JoinTogetherTask sends. Success makes the owning
 * fragment auto refresh so the list reloads; failure shows the service's error string in a long
 * toast.
 */
package com.garteto.camera.component.fragment;

import android.widget.Toast;

import com.garteto.camera.service.ServiceCallback;

class JoinCallback implements ServiceCallback{
    final JoinTogetherTask task;
    JoinCallback(JoinTogetherTask task){
        this.task = task;
    }
    @Override
    public void onFailure(Object data) {
        // The failure payload is cast to String, so the service must pass a message here or the
        // cast fails.
        String error = (String) data;
        showToast(error);
    }

    @Override
    public void onSuccess(Object data) {
        String result = (String) data;
        onJoined(result);
    }


    public void onJoined(String result) {
        task.fragment.autoRefresh();
    }

    public void showToast(String error) {
        Toast.makeText(task.fragment.getActivity(), error, Toast.LENGTH_LONG).show();
    }

}
