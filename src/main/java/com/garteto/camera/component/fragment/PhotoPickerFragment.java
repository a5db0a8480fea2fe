/*
 * Two-page picker screen, a photo grid and an album list, shown in a pager with swiping turned
 * off, so pages change through the slider tabs. The request code and album id come from the host
 * activity's intent extras. They decide the send button's wording and what pressing it does with
 * the grid's selection. The grid page gets this fragment as its callback, and onStatusCode treats
 * the code it receives as the selected count, which sets the button's label and enabled state.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.ui.DisabledViewPager;
import com.garteto.camera.listener.StatusListener;
import com.garteto.camera.share.ShareSelectionHolder;
import com.garteto.camera.widget.SliderTabs;

public class PhotoPickerFragment extends Fragment implements View.OnClickListener, StatusListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    SliderTabs tabs;
     DisabledViewPager pager;
    private Button sendButton;
    private Button cancelButton;
    private PickerPagerAdapter pagerAdapter;
    private TextView logoText;
    private String albumId;
    /**
     * Last value received by onStatusCode, used as the selection count whenever page 0 is shown.
     */
    private int currentTab = 0;
    /**
     * Stays -1 until onViewCreated reads it from the intent extras; PickerPagerAdapter also reads
     * it when it creates the album page.
     */
    int requestCode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_photo, container, false);
        tabs = (SliderTabs) v.findViewById(R.id.layout_tabs);
        pager = (DisabledViewPager) v.findViewById(R.id.viewpager);
        cancelButton = (Button) v.findViewById(R.id.buttonCancel);
        sendButton = (Button) v.findViewById(R.id.buttonSend);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pagerAdapter = new PickerPagerAdapter(this, getFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so both pages stay alive and page 0 can
        // always be taken from the adapter on send.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setOnPageChangeListener(new PageChangeListener(this));

        tabs.addTabs(getString(R.string.common_all_photos),
                getString(R.string.common_album));
        tabs.setTabsClickListener(new TabsClickListener(this));

        // With swiping off, TabsClickListener moves the pager instead.
        pager.setPagingEnabled(false);
        logoText = (TextView) v.findViewById(R.id.image_logo);
        logoText.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // selectPage runs before the request code is read, so the button starts disabled with the
        // default send text. The code below only replaces the text and keeps that disabled state.
        selectPage(0);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            albumId = bundle.getString("select_family_albumid");
            requestCode = bundle.getInt("request_code", -1);
        }
        // Codes 7 and 9 both give the add text; any other code gives the send text.
        if (requestCode == 7) {
            sendButton.setText(getResources().getString(R.string.gallery_add));
        } else if(requestCode == 9){
            sendButton.setText(getResources().getString(R.string.gallery_add));
        }else {
            sendButton.setText(getResources().getString(R.string.sendphoto_send));

        }


    }

    /**
     * Page 0 shows the last reported count, and page 1 resets the button to its empty, disabled
     * state. With 3 photos selected, opening the albums tab shows the disabled label, and going
     * back to photos shows 3 again.
     */
    void selectPage(int pageIndex) {
        tabs.setCurrentItem(pageIndex);

        if (pageIndex == 0) {
            updateSendButton(currentTab);
        } else if (pageIndex == 1) {
            updateSendButton(0);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.buttonSend) {
            // The selection is always read from page 0, the grid, whichever tab is on screen.
            GalleryGridHeaderChooseFragment gallery = (GalleryGridHeaderChooseFragment) pagerAdapter.getPage(0);
            // Code 7 adds the selection, 9 adds it to the album id from the intent, 11 to the shared
            // album id from the intent, and anything else sends it.
            if (requestCode == 7) {
                gallery.finishWithSelectedIds();
            } else if(requestCode == 9) {
                gallery.finishWithFamily(albumId);
            } else if (requestCode == 11) {
                // For code 11 the selection is handed over through ShareSelectionHolder, and the
                // result intent carries only the share album id from the incoming intent.
                ShareSelectionHolder.getInstance().setChosenMedias(gallery.adapter.getSelectedMedia());
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("select_share_albumid",
                        getActivity().getIntent().getStringExtra("select_share_albumid")));
                getActivity().finish();
            }else{
                gallery.onSendPhotoClick();
            }

        }
    }

    /**
     * Picks the label pair by request code, then enables the button only for a positive count.
     * With code 7 and a count of 2 the text is the add text followed by (2); with a count of 0 the
     * button is disabled and shows the plain label.
     */
    private void updateSendButton(int count) {
        String noneText = getResources().getString(R.string.sendphoto_send);
        String formatText = getResources().getString(R.string.sendphoto_send__d);

        if (requestCode == 7) {
            noneText = getResources().getString(R.string.gallery_add);
            formatText = getResources().getString(R.string.gallery_add) + "(%d)";
        } else if(requestCode == 9){
            noneText = getResources().getString(R.string.gallery_add);
            formatText = getResources().getString(R.string.gallery_add) + "(%d)";
        }

        if (count > 0) {
            sendButton.setEnabled(true);
            sendButton.setText(String.format(formatText, count));
        } else {
            sendButton.setEnabled(false);
            sendButton.setText(noneText);
        }
    }

    @Override
    public void onStatusCode(int code) {

        // The code is stored as the selection count so that selectPage can show it again later.
        currentTab = code;
        updateSendButton(currentTab);
    }

    @Override
    public void onStatusMessage(String message) {

    }
}
