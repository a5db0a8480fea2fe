package com.garteto.camera.component;

import android.view.View;

import com.telroto.cloudcamera.china.R;

class PersonChangePhone$1 implements View.OnClickListener {
    final PersonChangePhone activity;

    PersonChangePhone$1(PersonChangePhone phoneActivity)
    {
        activity = phoneActivity;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id) {
        case R.id.back:
            activity.finish();
            break;
        default:
            break;
        }
    }
}
