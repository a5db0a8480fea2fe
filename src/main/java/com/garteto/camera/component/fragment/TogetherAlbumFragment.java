/*
 * Shows the TogetherAlbum list in a ListView inside a pull-to-refresh frame. The service is looked
 * up in the constructor. onViewCreated wires an empty TogetherAdapter, sets up the frame and
 * schedules an automatic refresh. Both a pull and the automatic refresh call refresh, which asks
 * TogetherService for albums on the shared executor and passes them to the adapter. Tapping a row
 * opens TogetherGalleryActivity for that album.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.component.TogetherGalleryActivity;
import com.garteto.camera.component.adapter.TogetherAdapter;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TogetherAlbumFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener {

    private final String tag = this.getClass().getSimpleName();
    TogetherAdapter adapter;
    TogetherService togetherService;
    private ListView listView;
    PtrClassicFrameLayout refreshLayout;

    public TogetherAlbumFragment() {
        super();

        // Looked up at construction, so it is available before any lifecycle callback uses it.
        togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
    }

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

        return inflater.inflate(R.layout.fragment_album_togethor, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with null albums until the first successful load.
        adapter = new TogetherAdapter(getActivity(), null);
        listView = (ListView) view.findViewById(R.id.togetherList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);

        // The header's last-update time is tracked per this fragment.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // These settings tune the pull: a resistance factor of 1.7, a trigger at 1.2 times the
        // header height, and close durations of 200 and 1000 ms. setPullToRefresh(false) triggers
        // the refresh on release, and the header stays open while the refresh runs.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        startAutoRefresh(refreshLayout);
    }

    /**
     * Waits 150 ms, then triggers the same onRefreshBegin as a manual pull, so refresh runs. The
     * header stays in its loading state for at least 1000 ms.
     */
    protected void startAutoRefresh(final PtrClassicFrameLayout layout) {
        layout.setLoadingMinTime(1000);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's album is passed as an intent extra, so TogetherAlbum must be Serializable or
        // Parcelable.
        TogetherAlbum togetherAlbum = (TogetherAlbum) adapter.getItem(position);
        Intent checkAlbumIntent = new Intent(view.getContext(), TogetherGalleryActivity.class);
        checkAlbumIntent.putExtra("BUNDLEKEY_TOGETHER", togetherAlbum);
        // The result comes back to this fragment with request code 1000.
        TogetherAlbumFragment.this.startActivityForResult(checkAlbumIntent, 1000);

    }

    /**
     * Runs the load on the shared executor. Success and failure both call refreshLayout.refreshComplete(), but
     * only success replaces the adapter's albums, so a failed load keeps the previous list.
     */
    @Override
    protected void refresh() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.listTogetherAlbums(new ServiceCallback() {
                    @Override
                    public void onFailure(Object t) {
                        // The failure object is cast to a list, but onLoadFailed only closes the
                        // header.
                        onLoadFailed((List<TogetherAlbum>) t);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        onAlbumsLoaded((List<TogetherAlbum>) obj);

                    }

                    public void onAlbumsLoaded(final List<TogetherAlbum> albums) {
                        // A successful load replaces the adapter's albums before the header
                        // closes.
                        adapter.setAlbums(albums);
                        refreshLayout.refreshComplete();
                    }

                    public void onLoadFailed(final List<TogetherAlbum> error) {
                        refreshLayout.refreshComplete();
                    }

                });
            }
        });
    }
}
