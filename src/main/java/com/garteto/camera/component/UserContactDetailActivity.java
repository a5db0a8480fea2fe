/*
 * Shows one contact phone number passed in the launching intent, with its portrait, name, user id
 * and number. The services and the current user are looked up in onCreate, and the portrait loader
 * is created before the views so the portrait can load while the views are set up. Back closes the
 * screen; the send-photo button opens ChatActivity with the same PhoneNumber.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.widget.CircleImageView;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class UserContactDetailActivity extends BaseActivity {

    private ContactChatStore friendService;

    private UserService cameraUserService;

    PhoneNumber phoneNumber;

    private User currentUser;

    private StorageCacheService storageCacheService;

    private final Map<String, Drawable> drawableCache = new HashMap<>();

    /**
     * A field initializer, so this lookup runs when the activity object is constructed, before
     * onCreate.
     */
    private final PreferenceStore preferenceService =
            (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

    private FileImageWorker imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendService = (ContactChatStore) SysaLinManager.getInstance()
                .getService("FRIEND_SERVICE");
        cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        currentUser = this.cameraUserService.getCurrentUser();
        // This must be set before initViews, which reads phoneNumber for the name, id and number
        // without a null check.
        phoneNumber = (PhoneNumber) getIntent().getSerializableExtra("BUNDLEKEY_CONTACT_PHONE");
        // The loader has to exist before initViews, because initViews calls loadPortrait, which
        // uses it.
        initImageLoader();
        initViews();
    }

    void initImageLoader() {
        imageLoader = AlbumUtil.createPortraitLoader(this, getSupportFragmentManager());
    }

    protected void onResume() {
        super.onResume();
    }

    private CircleImageView portraitImage;

    private TextView sexText, ageText, constellationText, regionText, nicknameText, contactIdText, phoneNumberText;

    private View backButton;

    private View sendPhotoButton;

    public void initViews() {
        // initViews sets the content view itself, and calls loadPortrait only after portraitImage
        // has been found.
        setContentView(R.layout.activity_contact_detail);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        this.backButton = findViewById(R.id.backButton);
        this.portraitImage = (CircleImageView) findViewById(R.id.portrait);

        loadPortrait();

        this.nicknameText = (TextView) findViewById(R.id.nicknameText);
        this.contactIdText = (TextView) findViewById(R.id.contactIdText);
        this.phoneNumberText = (TextView) findViewById(R.id.phoneNumberText);

        this.sexText = (TextView) findViewById(R.id.sexText);
        this.ageText = (TextView) findViewById(R.id.ageText);
        this.constellationText = (TextView) findViewById(R.id.constellationText);
        this.regionText = (TextView) findViewById(R.id.regionText);

        this.sendPhotoButton = findViewById(R.id.sendPhotoButton);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserContactDetailActivity.this, ChatActivity.class);
                // The same PhoneNumber object is passed on under the same extra key this screen
                // was opened with.
                intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
                startActivity(intent);
            }
        });

        nicknameText.setText(phoneNumber.toName());
        contactIdText.setText(phoneNumber.getUserId());
        // Show only the part after the '|' separator, if any
        String number = phoneNumber.getNumber();
        // The test is greater than zero, so the separator must follow at least one character:
        // "ab|cd" shows "cd", while "|cd" and "abcd" are shown unchanged.
        if (number.indexOf('|') > 0) {
            number = number.substring(number.indexOf('|') + 1);
        }
        phoneNumberText.setText(number);
    }

    /**
     * The head image value is split at '|' into a bucket id and a resource id to build the cache
     * key. For example "b1|r9" gives the key "media_r9_b1_" followed by the ORIGINAL variant code.
     * A blank head image leaves the portrait view as the layout defines it.
     */
    private void loadPortrait() {
        if (phoneNumber != null) {
            String headImg = phoneNumber.getHeadImage();
            if (!StringUtils.isBlank(headImg)) {
                String bucketId = headImg.substring(0, headImg.indexOf('|'));
                String resourceId = headImg.substring(headImg.indexOf('|') + 1);
                String imageKey = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.ORIGINAL.getCode();
                imageLoader.loadImage(imageKey, portraitImage);
            }
        }
    }

}
