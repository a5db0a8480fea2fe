/*
 * Hosts a contact list screen for choosing who receives a shared photo. onCreate sets up the
 * layout and wires a back button. It then either reuses the ContactListFragment already in the
 * container after recreation, or creates one with list type 5 and adds it. Tapping the title
 * scrolls that fragment's friend list to the top.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.ContactListFragment;

/**
 * 分享单个圖片，选择分享对象
 */
public class ChooseAndViewFriend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_friend_send_photo);
        this.setStatusBarColor(getResources().getColor(R.color.actionbar));
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // Leaving through this button still reports RESULT_OK to the caller.
               ChooseAndViewFriend.this.setResult(Activity.RESULT_OK);
                ChooseAndViewFriend.this.finish();
            }
        });
        
        // Obtained before the title listener is attached, so title clicks always have a fragment to
        // forward to.
        contactListFragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // The flag ensures arguments are set and the add transaction runs only for a fresh
        // fragment. Adding again after recreation would put a second copy in the container.
        boolean isNewFragment = contactListFragment == null;
        if (isNewFragment) {
            contactListFragment = new ContactListFragment();
        }
        
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                contactListFragment.scrollFriendListToTop();
                
            }
            
        });
        if (isNewFragment) {
            Bundle args = new Bundle();
            args.putInt("BUNDLEKEY_CONTACT_LIST_TYPE", 5);
            contactListFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, contactListFragment).commit();
        }
    }
    private Button backButton;
    private TextView titleView;
    ContactListFragment contactListFragment;
}
