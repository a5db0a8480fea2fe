package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;

class PersonChangePhone$2 implements View.OnClickListener {
    final PersonChangePhone activity;

    PersonChangePhone$2(PersonChangePhone phoneActivity)
    {
        activity = phoneActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent it = new Intent(activity, AccountSafeQuestionActivity.class);
        it.putExtra("source", "phone");
        activity.startActivity(it);
    }
}
