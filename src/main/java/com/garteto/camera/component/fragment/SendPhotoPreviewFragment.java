/*
 * Builds a ViewPager with one full-screen image page per photo in the arguments. All the image
 * tasks start on the shared thread pool while the view is built, not as pages are swiped in, and
 * the adapter only holds the views they fill.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.adapter.ImagePagerAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos handed over as "list_media", one a page, from the one at "BUNDLEKEY_MEDIAPOSITION".
 * A photo in the cloud is fetched in its adapted size, one only on the device is its local file.
 */
public class SendPhotoPreviewFragment extends BaseFragment {

    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The name comes from the runtime class, so the gallery subclass reports its own name.
        pageName = getClass().getSimpleName();
        pager = new ViewPager(inflater.getContext());
        Bundle args = getArguments();
        List<View> pages = new ArrayList<View>();
        // The screen size in pixels becomes strings because every parameter the task takes is a
        // String.
        String width = Integer.toString(getResources().getDisplayMetrics().widthPixels);
        String height = Integer.toString(getResources().getDisplayMetrics().heightPixels);
        // Missing arguments or a missing list leave the pager empty. The cast assumes the stored
        // object is a List of Media.
        if (args != null && args.get("list_media") != null) {
            for (Media photo : (List<Media>) args.get("list_media")) {
                ImageView image = new ImageView(inflater.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pages.add(image);
                AdaptImageTask task = new AdaptImageTask(inflater.getContext(), image, null);
                // An empty or null resource id means the photo has no cloud copy. The task then
                // gets a file URI and the size. Otherwise it gets the resource id, the bucket id,
                // the ADAPT variant code and the size: five parameters instead of three.
                if (TextUtils.isEmpty(photo.getResourceId()))
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "file://" + photo.getUri(), width, height);
                else
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getResourceId(), photo.getBucketId(),
                            Integer.toString(MediaVariant.ADAPT.getCode()), width, height);
            }
        }
        pager.setAdapter(new ImagePagerAdapter(pages));
        // The start page defaults to 0, and ViewPager clamps an index that lies outside its pages.
        pager.setCurrentItem(args == null ? 0 : args.getInt("BUNDLEKEY_MEDIAPOSITION", 0));
        return pager;
    }
}
