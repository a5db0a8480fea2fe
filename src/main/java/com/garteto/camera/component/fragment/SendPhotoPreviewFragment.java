package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.component.BaseFragment;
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
    final List<Media> photos = new ArrayList<Media>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = getClass().getSimpleName();
        pager = new ViewPager(inflater.getContext());
        Bundle args = getArguments();
        if (args != null && args.get("list_media") != null)
            photos.addAll((List<Media>) args.get("list_media"));
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(args == null ? 0 : args.getInt("BUNDLEKEY_MEDIAPOSITION", 0));
        return pager;
    }

    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Media photo = photos.get(position);
            String width = Integer.toString(container.getResources().getDisplayMetrics().widthPixels);
            String height = Integer.toString(container.getResources().getDisplayMetrics().heightPixels);
            AdaptImageTask task = new AdaptImageTask(container.getContext(), image, null);
            if (TextUtils.isEmpty(photo.getResourceId()))
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "file://" + photo.getUri(), width, height);
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getResourceId(), photo.getBucketId(),
                        Integer.toString(MediaVariant.ADAPT.getCode()), width, height);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
