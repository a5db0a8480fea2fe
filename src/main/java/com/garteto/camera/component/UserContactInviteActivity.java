/*
 * Shows one phone number of a contact and lets the user invite it. The Contact and the index of
 * the number come from the launching intent. The invite button sends the number as displayed,
 * after separator stripping, through ContactListFragment.sendInvitation together with the current
 * user. The send-photo button opens an action sheet with two items.
 */
package com.garteto.camera.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.ContactListFragment;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class UserContactInviteActivity extends BaseActivity {

    private ContactChatStore friendService;

    private UserService cameraUserService;

    private Contact contact;

    private PhoneNumber phoneNumber;

    private User currentUser;

    private StorageCacheService storageCacheService;

    private final Map<String, Drawable> drawableCache = new HashMap<>();

    /**
     * A field initializer, so this lookup runs when the activity is constructed, before onCreate.
     */
    private final PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendService = (ContactChatStore) SysaLinManager.getInstance()
                .getService("FRIEND_SERVICE");
        cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        currentUser = this.cameraUserService.getCurrentUser();
        contact = (Contact) getIntent().getSerializableExtra("BUNDLEKEY_CONTACT");

        // The index defaults to 0, so a missing extra picks the contact's first number; the list
        // must hold an entry at that index.
        int index = getIntent().getIntExtra("BUNDLEKEY_CONTACT_PHONE_INDEX", 0);
        phoneNumber = contact.getNumbers().get(index);
        initViews();
    }

    private TextView contactNameText, phoneNumberText;

    private View backButton;

    private View sendPhotoButton, inviteButton;

    public void initViews() {
        setContentView(R.layout.activity_contact_invite);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        this.backButton = findViewById(R.id.backButton);

        this.contactNameText = (TextView) findViewById(R.id.contactNameText);
        this.phoneNumberText = (TextView) findViewById(R.id.phoneNumberText);

        this.sendPhotoButton = findViewById(R.id.sendPhotoButton);
        this.inviteButton = findViewById(R.id.inviteButton);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet = null;
                // A new sheet is built on every tap and replaces the previous reference.
                actionSheet = new ActionSheet(UserContactInviteActivity.this).build().setCancelable(true).setCanceledOnTouchOutside(true);
                actionSheet.addItem("彩信发送", ActionSheetColor.Blue, new OnActionSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {

                    }
                });
                actionSheet.addItem("邮件发送", ActionSheetColor.Blue, new OnActionSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {

                    }
                });
                actionSheet.show();
            }
        });

        this.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends the text currently shown, which is the part after any '|' separator
                // rather than the raw stored number; it relies on initViews having already filled
                // phoneNumberText.
                ContactListFragment.sendInvitation(UserContactInviteActivity.this, currentUser, phoneNumberText.getText().toString());
            }
        });

        contactNameText.setText(contact.toName());
        // Show only the part after the '|' separator, if any
        String number = phoneNumber.getNumber();
        // The same rule as on the detail screen: "ab|cd" shows "cd", while "|cd" and "abcd" are
        // shown unchanged.
        if (number.indexOf('|') > 0) {
            number = number.substring(number.indexOf('|') + 1);
        }
        phoneNumberText.setText(number);
    }

    /**
     * Holds the sheet from the most recent send-photo tap.
     */
    ActionSheet actionSheet;

}
