/*
 * Lets the user pick photos through a GalleryGridHeaderChooseFragment, under a bar that holds
 * back, send, cancel and title controls. The request_code extra picks the mode. Code 1 shows only
 * cancel. Code 7 finishes with the selected ids. Code 9 finishes with the family album id. Any
 * other code sends the photos. The fragment reports the selection count and the title through
 * StatusListener callbacks. A child activity that returns RESULT_OK has its data passed on, and
 * this screen then finishes.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.GalleryGridHeaderChooseFragment;
import com.garteto.camera.listener.StatusListener;

public class GalleryGridHeaderChooseActivity extends BaseActivity implements View.OnClickListener,
StatusListener {

    private TextView titleView;
    private Button backButton;
    private Button sendButton;
    private Button cancelButton;
    GalleryGridHeaderChooseFragment fragment = null;
    private int requestCode = -1;
    private String familyAlbumId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_grid_header_choose);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // After recreation the restored fragment is reused, and a new one is added only when the
        // container is empty. Either way, setCallback then points it at this activity instance.
        fragment = (GalleryGridHeaderChooseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new GalleryGridHeaderChooseFragment();
            getSupportFragmentManager().beginTransaction()
            .add(R.id.container, fragment)
            .commit();
        }
        fragment.setCallback(this);

        backButton = (Button) findViewById(R.id.buttonBack);
        sendButton = (Button) findViewById(R.id.buttonSend);
        cancelButton = (Button) findViewById(R.id.buttonCancel) ;
        titleView = (TextView) findViewById(R.id.textViewTitle) ;
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        familyAlbumId = getIntent().getStringExtra("select_family_albumid");
        if (getIntent().getExtras() != null) {
            // requestCode stays -1 without extras or a request_code, which selects the plain send
            // behaviour.
            requestCode = getIntent().getExtras().getInt("request_code", -1);
        }
        if (requestCode == 1) {
            backButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        // Mode 7 starts with gallery_add_photos. updateSendButton switches it to gallery_add once
        // the selection count changes.
        if (requestCode == 7) {
            sendButton.setText(getResources().getString(R.string.gallery_add_photos));
        } else if (requestCode == 9) {
            sendButton.setText(getResources().getString(R.string.gallery_add));
        } else {
            sendButton.setText(getResources().getString(R.string.sendphoto_send));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The local requestCode shadows the field. Any child result with RESULT_OK closes this
        // screen and passes the data up.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            finish();
        } else if (v.getId() == R.id.buttonSend) {

            // The send action follows the same request codes as the labels set in onCreate.
            if (requestCode == 7) {
                fragment.finishWithSelectedIds();
            } else if (requestCode == 9) {
                fragment.finishWithFamily(this.familyAlbumId);
            } else {
                fragment.onSendPhotoClick();
            }

        } else if (v.getId() == R.id.textViewTitle) {
            // Tapping the title asks the fragment to attachGridView.
            fragment.attachGridView();
        } else if (v.getId() == R.id.buttonCancel) {
            finish() ;
        }

    }

    private void updateSendButton(int code) {
        String normalText = getResources().getString(
                R.string.sendphoto_send);
        String titlePattern = getResources().getString(
                R.string.sendphoto_send__d);
        // Only mode 7 gets add texts here. Mode 9 falls through to the send texts, so its label
        // becomes the send text on the first count update. For example, a count of 2 in mode 7
        // gives the gallery_add text followed by "(2)". A count of 0 disables the button.
        if (requestCode == 7) {
            normalText = getResources().getString(R.string.gallery_add);
            titlePattern = getResources().getString(R.string.gallery_add)+"(%d)";
        }
        if (code > 0) {
            sendButton.setEnabled(true);
            String titleText = String.format(titlePattern, code);
            sendButton.setText(titleText);
        } else {
            sendButton.setEnabled(false);
            sendButton.setText(normalText);
        }
    }

    @Override
    public void onStatusCode(int code) {
        updateSendButton(code);

    }

    @Override
    public void onStatusMessage(String message) {
        titleView.setText(message);
        adjustTitleWidth(getResources().getString(R.string.common_select_photos), message) ;
    }

    private void adjustTitleWidth(String backText, String titleText) {

        Display display = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // 获取屏幕密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float pointF = dm.density;
        // 获取屏幕的宽度
        int widthPixels = p.x;
        String actionBarTitle = titleText;
        String backBtnTitle = backText;
        float textLength = titleView.getPaint()
        .measureText(actionBarTitle);
        float viewWidth = backButton.getPaint()
        .measureText(backBtnTitle);
        // The back text width is truncated and 25 dp is added in pixels. If twice that width plus
        // the title width exceeds the screen width, the back text is cleared and is not restored
        // here.
        viewWidth = (int) viewWidth + 25 * pointF;
        if (viewWidth * 2 + textLength > widthPixels) {
            backButton.setText("");
        }
    }

}
