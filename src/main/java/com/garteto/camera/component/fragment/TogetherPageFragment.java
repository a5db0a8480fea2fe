/*
 * List screen of together albums with a tappable nearby header, a pull-to-refresh layout and a
 * create popup. autoRefresh posts an AutoRefreshTask, and a PullRefreshHandler is the layout's
 * handler. refresh runs LoadTogetherTask on the SysaLinManager executor, and LoadAlbumsCallback
 * fills the adapter and ends the refresh. The popup items and the header start other screens for a
 * result. onActivityResult then refreshes again, or for a scanned code joins an album through
 * JoinTogetherTask and JoinCallback, which refreshes once the join succeeds.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.component.QrCodeCaptureActivity;
import com.garteto.camera.component.TogetherCreateActivity;
import com.garteto.camera.component.TogetherFace2FaceActivity;
import com.garteto.camera.component.TogetherGalleryActivity;
import com.garteto.camera.component.adapter.TogetherAdapter;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DisplayUtil;
import com.sysalin.core.SysaLinManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TogetherPageFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener,EventSink {
    private final String tag = this.getClass().getSimpleName();
    PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    TogetherAdapter adapter;
    private View headerView;
    /**
     * Fetched from SysaLinManager when the fragment is constructed; the task classes read this
     * field directly.
     */
    TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the ListView adds it as a header in onViewCreated.
        headerView = inflater.inflate(R.layout.together_album_list_header, null);
        return inflater.inflate(R.layout.fragment_album_togethor, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView.setOnClickListener(new NearbyClickListener(this));
        // The adapter starts with no albums; LoadAlbumsCallback supplies them later.
        adapter = new TogetherAdapter(getActivity(), null);
        adapter.setImageCache(AlbumUtil.createPortraitLoader(getActivity(), getActivity()
                .getSupportFragmentManager()));

        listView = (ListView) view.findViewById(R.id.togetherList);
        // The header takes list position 0, which onItemClick ignores.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));
        // Loads the list as soon as the view exists.
        autoRefresh();
    }


    protected void autoRefresh(){
        // Keeps the loading state shown for at least 1000 ms, then starts the refresh 150 ms
        // later. The same path runs after a join and after OK results.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.postDelayed(new AutoRefreshTask(this), 150);
    }

    public void showCreateMenu(View anchorView) {

        View contentView = View.inflate(getActivity(), R.layout.popup_together_create_content, null);

        PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_top_right));
        popup.setOutsideTouchable(true);
        // With a background set, a focusable and outside-touchable popup is dismissed by a tap
        // outside it.
        popup.setFocusable(true);
        popup.setContentView(contentView);


        // 创建相册
        contentView.findViewById(R.id.item_create).setOnClickListener(new CreateItemClickListener(this, popup));

        contentView.findViewById(R.id.item_face_2_face).setOnClickListener(new Face2FaceItemClickListener(this, popup));

        contentView.findViewById(R.id.item_qrcode).setOnClickListener(new QrItemClickListener(this, popup));

        // The offsets are converted from dp: 20 dp to the right and 10 dp up from the anchor's
        // bottom-left corner.
        popup.showAsDropDown(anchorView, DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(-10.0F));
    }

    /**
     * Each open method uses its own request code for onActivityResult: 1004 refreshes on OK, 1008
     * reads the scanned code, and 1009 has no case there.
     */
    public void openCreateTogether() {
        Intent intent = new Intent(getActivity(), TogetherCreateActivity.class);
        startActivityForResult(intent, 1004);
    }


    public void openQrCapture() {
        Intent intent = new Intent(getActivity(), QrCodeCaptureActivity.class);
        startActivityForResult(intent, 1008);
    }

    public void openFace2Face() {
        Intent intent = new Intent(getActivity(), TogetherFace2FaceActivity.class);
        startActivityForResult(intent, 1009);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // The album is looked up by the row id, not by the position, so the header offset is
            // not applied to it.
            TogetherAlbum album = (TogetherAlbum) adapter.getItem((int) id);
            Intent intent = new Intent(view.getContext(), TogetherGalleryActivity.class);
            intent.putExtra("BUNDLEKEY_TOGETHER", album);
            startActivityForResult(intent, 1000);
        }

    }

    @Override
    public void dispatch(int what, Object data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000, 1004 and 1011 call autoRefresh on OK, which drives the refresh layout; 1010 calls
        // refresh directly, which loads without starting the layout's refresh.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    autoRefresh();
                }
                break;
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    autoRefresh();
                }
                break;
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // Every occurrence of together is removed and the rest is the album id; a
                    // scanned together123 joins album 123. An empty result joins nothing.
                    String result = data.getStringExtra("qrcode_result");
                    if (!TextUtils.isEmpty(result)) {
                        result = result.replace("together", "");
                        joinTogether(result);
                    }

                }
                break;
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    autoRefresh();
                }
                break;
            case 1010:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            default:
                break;

        }
    }


    @Override
    protected void refresh() {
        // Runs the album load as a LoadTogetherTask on the SysaLinManager executor instead of in
        // this call.
        SysaLinManager.getInstance().getExecutor().execute(new LoadTogetherTask(this));
    }


    private void joinTogether(String alumId) {
        SysaLinManager.getInstance().getExecutor().execute(new JoinTogetherTask(this, alumId));
    }
}
