/*
 * Shows a full-width bottom dialog listing the user's albums so that one can be picked, under a
 * header with the chosen-photo count and an optional media thumbnail. onCreate reads the options
 * from the arguments, and onCreateView inflates the layout and creates the image loader. Each
 * onResume starts a LoadAlbumsTask, which reads this dialog's services and filter fields and calls
 * showAlbums back on the main thread. Picking an album sends event 1 with the album's local or
 * remote id to an EventSink, either the host activity or the target fragment, and then dismisses
 * the dialog. The create button opens CreateAlbumDialog in its place.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.EventSink;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

public class AlbumChooseDialog extends DialogFragment implements View.OnClickListener {

    static Logger logger(){
        return Logger.getLogger("AlbumChooseDialog");
    }

    private LinearLayout albumLayout;
    private ImageCloudFetcher imageLoader;
    private View itemView;

    private EventSink listener;

    /**
     * Both services are looked up from the service registry when the fragment is constructed;
     * LoadAlbumsTask reads them directly.
     */
    CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
    UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

    /**
     * The album id to leave out of the list, or null to keep every album; read by LoadAlbumsTask.
     */
    String excludeAlbumId = null;
    private int chosenCount = 0;
    private Media media = null;

    /**
     * When true, the list holds only albums that have a remote id, and clicks report the remote id
     * instead of the local one.
     */
    boolean onlyRemote; //只加载服务器返回的相册

    public AlbumChooseDialog() {
    }

    boolean canSelectAlbum(){
       return true;
    }


    /**
     * 初始化image-loader
     */
    void initImageLoader() {
        // A nested dialog builds its loader with the parent fragment's manager; otherwise it uses
        // its own.
        FragmentManager fragmentManager;
        if (getParentFragment() != null) {
            fragmentManager = getParentFragment().getFragmentManager();
        } else {
            fragmentManager = getFragmentManager();
        }
        imageLoader = AlbumUtil.createTimelineLoader(getActivity(),fragmentManager);
    }

    /**
     * 显示对话框
     */
    public void showDialog(FragmentManager fragmentManager, Bundle args) {
        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one stays on screen.
        Fragment prev = fragmentManager.findFragmentByTag("AlbumChooseDialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        if (args != null) {
            setArguments(args);
        }
        ft.addToBackStack(null);
        ft.add(this, "AlbumChooseDialog");
        // Allowing state loss lets this run after the host has saved its state without throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Pins the window to the bottom edge at full width, with the height fitted to the
            // content.
            getDialog().getWindow().setGravity(Gravity.BOTTOM |
                    Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * True when results go to the target fragment rather than the host activity. It decides both
     * the EventSink and the manager used for the create dialog.
     */
    private boolean fromFragmentHandle = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

        Bundle bundle = getArguments();
        // The arguments bundle is read without a null check, so the dialog must be given
        // arguments. The media entry may be absent.
        excludeAlbumId = bundle.getString("UnExceptAlbumId");
        chosenCount = bundle.getInt("ChoosedNum");
        onlyRemote = bundle.getBoolean("OnlyRemote");
        Serializable serializable = bundle.getSerializable("BUNDLEKEY_MEDIA");
        if (serializable != null) {
            media = (Media) serializable;
        }
        fromFragmentHandle = bundle.getBoolean("BUNDLEKEY_FRAGMENT_HANDLE", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Albums are reloaded each time the fragment resumes, replacing the rows shown before.
        loadAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_folders_list, container, false);
        // The loader must exist before LoadAlbumsTask finishes, because showAlbums and
        // createAlbumView use it.
        initImageLoader();

        albumLayout = (LinearLayout) root.findViewById(R.id.listView1);
        itemView = root.findViewById(R.id.layoutItem);
        root.findViewById(R.id.buttonCancel).setOnClickListener(this);
        root.findViewById(R.id.buttonCreate).setOnClickListener(this);
        return root;
    }

    void showAlbums(List<Album> albums) {
        TextView t = (TextView) itemView.findViewById(R.id.title);
        t.setText(getString(R.string.gallery_select__d_photos_selected, chosenCount));

        if (media != null) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
            imageLoader.loadImage(AlbumUtil.buildThumbnailKey(media), imageView);
        }

        // Rows are cleared first, so a reload replaces the list instead of appending to it.
        albumLayout.removeAllViews();
        for (Album album : albums) {
            View view = createAlbumView(album);
            albumLayout.addView(view);
        }
    }

    View createAlbumView(Album album) {
        View root = LayoutInflater.from(getDialog().getContext()).inflate(R.layout.layout_folders_listitem, null);
        View layoutItem = root.findViewById(R.id.layoutItem);
        ImageView thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
        ImageView playIcon = (ImageView) root.findViewById(R.id.playIcon);
        TextView titleLabel = (TextView) root.findViewById(R.id.title);
        TextView countLabel = (TextView) root.findViewById(R.id.count);

        titleLabel.setVisibility(View.VISIBLE);

        // Both tags carry the album. A title click reads it from the title view, and a row click
        // reads it from the parent of layoutItem, which must be this root.
        root.setTag(album);
        titleLabel.setTag(album);
        layoutItem.setOnClickListener(this);
        titleLabel.setOnClickListener(this);

        String title = album.getTitle();
        String count = Long.toString(album.getMeidaCount());
        titleLabel.setText(title);
        countLabel.setText(count);
        Media cover = album.getThumbilMeida();
        if (cover != null) {
            // A cover without a resource id leaves the freshly inflated thumbnail as it is; a
            // missing cover clears it.
            if (!TextUtils.isEmpty(cover.getResourceId())) {
                imageLoader.loadImage(AlbumUtil.buildThumbnailKey(cover), thumbnail);
            }
            if (cover.getType() == MediaType.VIDEO)
                playIcon.setVisibility(View.VISIBLE);
            else
                playIcon.setVisibility(View.GONE);
        } else {
            thumbnail.setImageDrawable(null);
        }
        return root;
    }

    void onAlbumClicked(View view) {
        Album album = (Album) view.getTag();
        // canSelectAlbum always returns true here, so every click reaches the sink.
        if (canSelectAlbum()) {
            ensureCallback();
            if (listener != null) {
                if (onlyRemote) {
                    listener.dispatch(1, album.getRemoteId());
                } else {
                    listener.dispatch(1, album.getId());
                }
            }
        }
    }

    /**
     * 绑定回调接口
     */
    void ensureCallback() {
        if (listener == null) {
            // Binds once, to the host activity when results go to the activity and to the target
            // fragment otherwise. Either one must implement EventSink, or the cast throws.
            if (!fromFragmentHandle && getActivity() != null) {
                listener = (EventSink) getActivity();
            }
            if (fromFragmentHandle && getTargetFragment() != null) {
                listener = (EventSink) getTargetFragment();
            }
        }
    }

    /**
     * 用于获取Target-Fragment的FragmentManager
     */
    FragmentManager getFragmentManagerForResult() {
        FragmentManager fragmentManager = null;
        // Returns null when the chosen host is gone, in which case openCreateDialog does nothing.
        if (fromFragmentHandle && getTargetFragment() != null) {
            fragmentManager = getTargetFragment().getFragmentManager();
        }
        if (!fromFragmentHandle && getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        return fragmentManager;
    }

    Fragment getTargetFragmentOrNull() {
        if (fromFragmentHandle && getTargetFragment() != null) {
            return getTargetFragment();
        }
        return null;
    }


    void loadAlbums() {
        (new LoadAlbumsTask(this)).execute();
    }

    /**
     * 打开创建相册-对话框
     */
    void openCreateDialog() {
        FragmentManager fragmentManager = getFragmentManagerForResult();
        if (fragmentManager != null) {
            CreateAlbumDialog addAlbumDialog = new CreateAlbumDialog();
            Bundle bundle = new Bundle();
            // The create dialog gets mode 0 and the same handle flag. The target fragment is
            // passed on with request code 2, so results reach the same receiver.
            bundle.putInt("ARGS_MODE", 0);
            bundle.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", fromFragmentHandle);
            if (getTargetFragmentOrNull() != null) {
                addAlbumDialog.setTargetFragment(getTargetFragmentOrNull(), 2);
            }
            addAlbumDialog.showDialog(fragmentManager, bundle);

            // After the create dialog is shown, this dialog is removed by its tag in a separate
            // back-stack transaction.
            Fragment prev = fragmentManager.findFragmentByTag("AlbumChooseDialog");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutItem) {
            // A row click passes layoutItem's parent, which carries the album tag; a title click
            // passes the title itself.
            onAlbumClicked((ViewGroup) v.getParent());
            dismiss();
        } else if (v.getId() == R.id.title) {
            onAlbumClicked(v);
            dismiss();
        } else if (v.getId() == R.id.buttonCreate) {
            //新建相册-浮层
            openCreateDialog();
        } else if (v.getId() == R.id.buttonCancel) {
            dismiss();
        }
    }

}
