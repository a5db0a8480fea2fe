/*
 * Builds a ViewPager in code that pages through a chat's image messages. onCreateView reads the
 * list from the chat store, reverses it, installs PhotoAdapter and picks the start page. Each page
 * is an ImageView filled by an AdaptImageTask sized to the screen. The photos list is shared by
 * startPosition and the adapter, and it is filled before the adapter is set.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos of one chat (BUNDLEKEY_CONTACT_PHONE), oldest first, one a page. Type 0
 * (BUNDLEKEY_CHAT_GALLERY_TYPE) opens at the newest photo, type 1 at the photo of message
 * BUNDLEKEY_CHAT_GALLERY_PREVIEW_ID. A photo sent from the device (message type 2) is its local
 * file; one from the cloud (type 6, "resourceId,bucketId") is fetched in its adapted size.
 */
public class ChatGalleryFragment extends BaseFragment {

    ViewPager pager;
    /**
     * After the reverse in onCreateView, page 0 is the last message the store returned.
     */
    final List<ChatMessage> photos = new ArrayList<ChatMessage>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "ChatGalleryFragment";
        pager = new ViewPager(inflater.getContext());
        Bundle args = getArguments();
        // The arguments must hold BUNDLEKEY_CONTACT_PHONE; if the arguments or that key are
        // missing, this line or the next getUserId call throws.
        PhoneNumber friend = (PhoneNumber) args.getSerializable("BUNDLEKEY_CONTACT_PHONE");
        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        List<ChatMessage> newestFirst = chats.listImageMessages(friend.getUserId());
        // A null result leaves the list empty, and the pager then has no pages.
        if (newestFirst != null) {
            photos.addAll(newestFirst);
            // Reversed in place, so newest-first input becomes oldest-first pages.
            Collections.reverse(photos);
        }
        pager.setAdapter(new PhotoAdapter());
        // The type defaults to 0 when it is missing, and the preview id may be null.
        pager.setCurrentItem(startPosition(args.getInt("BUNDLEKEY_CHAT_GALLERY_TYPE", 0),
                args.getString("BUNDLEKEY_CHAT_GALLERY_PREVIEW_ID")));
        return pager;
    }

    int startPosition(int type, String previewId) {
        // A linear search by message id; if nothing matches, or the type is not 1, it falls
        // through to the last page. With 5 photos and an unknown id it returns 4; an empty list
        // gives max(0, -1) = 0.
        if (type == 1) {
            for (int i = 0; i < photos.size(); i++) {
                // equals is called on each photo's message id, so those ids must be non-null; a
                // null previewId never matches.
                if (photos.get(i).getMessageId().equals(previewId))
                    return i;
            }
        }
        return Math.max(0, photos.size() - 1);
    }

    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view is added to the container before it is returned, as PagerAdapter requires.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ChatMessage photo = photos.get(position);
            // Asks for bitmaps the size of the screen, for example 1080 by 1920 on a display of
            // that size.
            int width = container.getResources().getDisplayMetrics().widthPixels;
            int height = container.getResources().getDisplayMetrics().heightPixels;
            AdaptImageTask task = new AdaptImageTask(container.getContext(), image, new BitmapCallback() {
                @Override
                public void onBitmapReady(android.graphics.Bitmap bitmap) {
                }
            });
            // The content of a type 6 message needs at least one comma; the part before it and the
            // part after it are passed with the adapt variant code and the screen size.
            if (photo.getType() == 6) {
                String[] resource = photo.getContent().split(",");
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource[0], resource[1],
                        Integer.toString(MediaVariant.ADAPT.getCode()), Integer.toString(width), Integer.toString(height));
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "file://" + photo.getFileName(),
                        Integer.toString(width), Integer.toString(height));
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page's view when it leaves the pager's kept range; if the page comes back,
            // instantiateItem starts a new task for it.
            container.removeView((View) object);
        }
    }
}
