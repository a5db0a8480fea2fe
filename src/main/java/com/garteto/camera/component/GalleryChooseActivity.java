/*
 * Lets the user pick photos in a GalleryChooseFragment, under a bar that holds back, send, cancel
 * and title controls. The request_code extra picks the mode. Code 1 shows only cancel. Codes 7 and
 * 9 label the button as an add button and return the selection, with code 9 also passing the album
 * id. Any other code sends or invites. The fragment calls back through StatusListener:
 * onStatusCode carries the selection count, which drives the send button, and onStatusMessage
 * carries the title. A child activity that returns RESULT_OK has its data passed up, and this
 * screen then finishes.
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
import com.garteto.camera.component.fragment.GalleryChooseFragment;
import com.garteto.camera.listener.StatusListener;

public class GalleryChooseActivity extends BaseActivity implements View.OnClickListener,
        StatusListener {

    private TextView titleView;
    private Button backButton;
    private Button sendButton;
    private Button cancelButton;
    GalleryChooseFragment fragment = null;
    /**
     * Stays -1 when there are no extras or no request_code, which selects the send mode.
     */
    private int requestCode = -1;
    private String familyAlbumId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_choose);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The activity is registered as the fragment's listener before the fragment is added, so
        // the fragment can report selection changes from the start.
        fragment = new GalleryChooseFragment();
        fragment.setSelectionListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();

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
            requestCode = getIntent().getExtras().getInt("request_code", -1);
        }
        // In mode 1 back and send are hidden, so only cancel is left.
        if (requestCode == 1) {
            backButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (requestCode == 7) {
            sendButton.setText(getResources().getString(R.string.gallery_add));
        } else if (requestCode == 9) {
            sendButton.setText(getResources().getString(R.string.gallery_add));
        } else {
            sendButton.setText(getResources().getString(R.string.sendphoto_send));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The local requestCode shadows the field. Any child result with RESULT_OK is forwarded
        // and closes this screen, and other results keep it open.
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

            // What send does follows the same codes as its label in onCreate.
            if (requestCode == 7) {
                fragment.returnSelected();
            } else if (requestCode == 9) {
                fragment.returnFamilyAlbum(familyAlbumId);
            } else {
                fragment.sendOrInvite();
            }

        } else if (v.getId() == R.id.textViewTitle) {
            // Tapping the title hands over to the fragment's applyGridSettings.
            fragment.applyGridSettings() ;
        } else if (v.getId() == R.id.buttonCancel) {
            finish() ;
        }

    }

    /**
     * A positive count enables the button and formats the count into the pattern. For example, a
     * count of 3 in mode 7 gives the gallery_add text followed by "(3)". A count of zero or less
     * disables the button and shows the plain text.
     */
    private void updateSendButton(int code) {
        String normalText = getResources().getString(
                R.string.sendphoto_send);
        String titlePattern = getResources().getString(
                R.string.sendphoto_send__d);
        if (requestCode == 7) {
            normalText = getResources().getString(R.string.gallery_add);
            titlePattern = getResources().getString(R.string.gallery_add)+"(%d)";
        } else if (requestCode == 9) {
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
        // The back button's width is its text width, truncated, plus 25 dp in pixels. With density
        // 2 and a 120 px text width this is 170. With an 800 px title, 2 × 170 + 800 = 1140, which
        // exceeds a 1080 px screen, so the back text is cleared. Nothing here puts the text back.
        viewWidth = (int) viewWidth + 25 * pointF;
        if (viewWidth * 2 + textLength > widthPixels) {
            backButton.setText("");
        }
    }

}
