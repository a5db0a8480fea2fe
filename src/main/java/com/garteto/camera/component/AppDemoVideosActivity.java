/*
 * Shows three fixed demo-video cards and plays the video that matches a tapped card. onCreate
 * registers a connectivity receiver and builds the cards, and buildDemoCards then starts
 * loadDemoVideos. The load callback groups the returned videos by their video index into
 * videosByIndex and calls updateItemSizes, which labels each card with a file size. Each card
 * carries its 1-based index as a tag; DemoItemClickListener parses that tag and hands it to
 * playDemoVideo. If the first load finds no network, the receiver retries on a connectivity
 * change, gated by the paused, dataLoaded and destroyed flags.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.AppDemoVideo;
import com.garteto.camera.player.PlayerActivity;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.util.DensityUtils;
import com.garteto.camera.util.NetworkUtils;
import com.garteto.camera.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AppDemoVideosActivity extends BaseActivity {
    /**
     * Made visible when a load starts and hidden again by updateItemSizes, which runs on both
     * success and failure.
     */
    View progressBar;
    ViewGroup container;

    /**
     * Toggled by onPause and onResume so the connectivity receiver never reloads while the screen
     * is not in the foreground.
     */
    private boolean paused;
    /**
     * Set in onDestroy so that a load callback arriving late posts no UI work for a dead activity.
     */
    private boolean destroyed = false;

    /**
     * Retries the demo-video load when connectivity returns, so a screen that was opened offline
     * still fills in its sizes.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppDemoVideosActivity.logger().warn("mChangeConnectionReceiver:" + action);
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
            {
                // dataLoaded is set by any successful callback, even one with an empty list, which
                // stops further retries; a failure leaves it false, so later connectivity changes
                // try again.
                if (paused || dataLoaded || !NetworkUtils.isNetworkAvailable())
                {
                    return;
                }

                loadDemoVideos();
            }
        }
    };

    /**
     * Held in card order: the reference at 0-based position i belongs to the card tagged i + 1,
     * and updateItemSizes relies on that mapping.
     */
    List<WeakReference<View>> demoItemViews = new ArrayList<>();
    private boolean dataLoaded = false;
    /**
     * The key is the video index from the server response. Several videos may share one key and
     * are kept in response order; the map is filled only by the load callback.
     */
    Map<Integer, List<AppDemoVideo>> videosByIndex = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appvideos);

        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregister call in onDestroy so the receiver does not outlive the
        // activity.
        registerReceiver(connectionReceiver, filter);

        container = (ViewGroup)findViewById(R.id.container);
        TextView textHeader = (TextView)findViewById(R.id.textHeader);
        textHeader.setText(String.format(getString(R.string.user_surprise_header), getString(R.string.common_appname)));
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressBar1);

        buildDemoCards();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the framework's teardown; updateItemSizes checks it before posting any UI
        // work.
        destroyed = true;
        if (connectionReceiver != null)
        {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * index is the 1-based card tag. The method returns silently when offline (after a toast),
     * when no videos are stored for the index, or when none of them has the source type checked
     * below. Otherwise it uses the first match.
     */
    void playDemoVideo(int index)
    {
        if (!NetworkUtils.isNetworkAvailable())
        {
            Toast.makeText(AppDemoVideosActivity.this, getString(R.string.gallery_no_network_connection), Toast.LENGTH_LONG).show();
            return;
        }

        if (!videosByIndex.containsKey(index))
            return;

        List<AppDemoVideo> videos = videosByIndex.get(index);
        AppDemoVideo video = null;
        for(AppDemoVideo v : videos)
        {
            if (v.getSource_type() == AppDemoVideo.VIDEO_YOUKU)
            {
                video = v;
                break;
            }
        }
        if (video == null)
            return;

        String source_url = video.getSource_url();
        String cacheUrl = "";

        // Without a source URL, both a file key and a bucket id are needed to request a signed URL
        // from the storage cache service; if either is missing there is nothing to play.
        if (TextUtils.isEmpty(video.getSource_url()))
        {
            if (TextUtils.isEmpty(video.getFile_key()) || TextUtils.isEmpty(video.getBucket_id()))
                return;

            StorageCacheService cacheService = (StorageCacheService)SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
            cacheUrl = cacheService.fetchSignedUrl(video.getFile_key(), video.getBucket_id(), MediaVariant.VIDEO);
        }

        // The player always receives the same fixed content_type extra, whichever URL ends up as
        // the data.
        Intent intent = new Intent(AppDemoVideosActivity.this, PlayerActivity.class)
                .putExtra("content_type", 3);
        // A source URL takes precedence; a non-empty cache URL is added as retry data only
        // alongside it. Otherwise the cache URL itself becomes the data. When both are empty, no
        // activity is started.
        if (!TextUtils.isEmpty(source_url))
        {
            intent.setData(Uri.parse(source_url));
            if (!TextUtils.isEmpty(cacheUrl)) {
                intent = intent.putExtra("content_retry", true)
                        .putExtra("content_retry_data", cacheUrl);
            }
            startActivity(intent);
        }
        else if (!TextUtils.isEmpty(cacheUrl))
        {
            intent.setData(Uri.parse(cacheUrl));
            startActivity(intent);
        }
    }

    /**
     * Builds the three cards in a fixed order, and that order fixes their indices 1 to 3. It then
     * starts the first load.
     */
    void buildDemoCards()
    {
        int margin = DensityUtils.dpToPx(5.0F);

        final LayoutInflater inflater = getLayoutInflater();
        List<DemoItem> items = new ArrayList<>();

        DemoItem item = new DemoItem();
        item.coverRes = R.drawable.app_demovideos_cover1;
        item.title = getString(R.string.user_demovideo_unlimited_title);
        item.description = getString(R.string.user_demovideo_unlimited_des);
        items.add(item);

        item = new DemoItem();
        item.coverRes = R.drawable.app_demovideos_cover2;
        item.title = getString(R.string.user_demovideo_storage_title);
        item.description = getString(R.string.user_demovideo_storage_des);
        items.add(item);

        item = new DemoItem();
        item.coverRes = R.drawable.app_demovideos_cover3;
        item.title = getString(R.string.user_demovideo_sync_title);
        item.description = getString(R.string.user_demovideo_sync_des);
        items.add(item);

        for(int idx = 0; idx < items.size(); ++idx)
        {
            item = items.get(idx);
            // Inflated without a parent, so a card gets layout params only where they are set
            // below.
            View itemView = inflater.inflate(R.layout.layout_demovideo_item, null);

            ImageView imgCover = (ImageView)itemView.findViewById(R.id.cover);
            TextView textTitle = (TextView)itemView.findViewById(com.telroto.cloudcamera.china.R.id.title);
            TextView textDes = (TextView)itemView.findViewById(R.id.des);
            imgCover.setImageResource(item.coverRes);
            textTitle.setText(item.title);
            textDes.setText(item.description);
            // The tag holds the 1-based video index of this card
            itemView.setTag(String.valueOf(idx + 1));
            itemView.setOnClickListener(new DemoItemClickListener());
            demoItemViews.add(new WeakReference<>(itemView));

            // The first card spans the full width, the following ones are laid out two per row
            int tag = idx - 1;
            // tag = idx - 1. For example, idx 1 gives tag 0 (even) and opens a new horizontal row,
            // and idx 2 gives tag 1 (odd) and joins it. A fourth card would give tag 2 and start
            // another row.
            if (idx == 0)
            {
                itemView.setPadding(margin, margin, margin, 0);
                container.addView(itemView);
            }
            else if (tag % 2 == 0)
            {
                // A new row gets a margin space, then the card with weight 1, then another space.
                // The odd branch appends a second weighted card and a trailing space, so both
                // cards share the width equally.
                LinearLayout itemContainer = new LinearLayout(this);
                itemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                itemContainer.setOrientation(LinearLayout.HORIZONTAL);

                Space space = new Space(this);
                space.setLayoutParams(new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT));
                itemContainer.addView(space);

                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                itemContainer.addView(itemView);

                space = new Space(this);
                space.setLayoutParams(new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT));
                itemContainer.addView(space);

                container.addView(itemContainer);
            }
            else if (tag % 2 == 1)
            {
                // Takes the row added on the previous pass as the container's last child. This
                // holds because an odd tag always directly follows an even one.
                ViewGroup itemContainer = (ViewGroup)container.getChildAt(container.getChildCount() - 1);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                itemContainer.addView(itemView);
                Space space = new Space(this);
                space.setLayoutParams(new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT));
                itemContainer.addView(space);
            }
        }

        // Loaded only after the cards exist, because the callback writes size labels into their
        // views.
        loadDemoVideos();
    }

    /**
     * When offline it shows a toast and returns. The connectivity receiver then does the retry
     * once the network is back.
     */
    void loadDemoVideos()
    {
        if (!NetworkUtils.isNetworkAvailable())
        {
            Toast.makeText(AppDemoVideosActivity.this, getString(R.string.gallery_no_network_connection), Toast.LENGTH_LONG).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        UserService cameraUserService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        UserService.UserLoadCallback<List<AppDemoVideo>> callback = new UserService.UserLoadCallback<List<AppDemoVideo>>() {
            @Override
            public void onSuccess(List<AppDemoVideo> appDemoVideos) {
                dataLoaded = true;
                if (appDemoVideos == null || appDemoVideos.size() == 0)
                    return;

                for(AppDemoVideo video : appDemoVideos)
                {
                    int index = video.getVideo_index();
                    if (!videosByIndex.containsKey(index))
                    {
                        videosByIndex.put(index, new ArrayList<AppDemoVideo>());
                    }
                    videosByIndex.get(index).add(video);
                }
                updateItemSizes();
            }

            @Override
            public void onFailure(Throwable throwable) {
                updateItemSizes();
            }
        };
        cameraUserService.loadAppDemoVideos(callback);
    }

    /**
     * Posts the UI work through the shared manager. For each card view still alive whose index has
     * stored videos, it writes a size label from the first video's file size.
     */
    void updateItemSizes()
    {
        if (destroyed)
            return;

        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);

                if (demoItemViews == null || demoItemViews.size() <= 0)
                    return;

                // Incremented before the lookup, so the first reference is matched against key 1,
                // the same value as the first card's tag.
                int index = 0;
                for(WeakReference<View> reference : demoItemViews)
                {
                    index += 1;
                    if (reference.get() == null)
                        continue;
                    if (!videosByIndex.containsKey(index))
                    {
                        continue;
                    }

                    List<AppDemoVideo> videos = videosByIndex.get(index);
                    if (videos == null || videos.size() <= 0)
                        continue;

                    // Only the first video stored for the index supplies the displayed size.
                    AppDemoVideo video = videos.get(0);
                    String size = StringUtils.formatFileSize((float) video.getFile_size());

                    TextView textSize = (TextView)reference.get().findViewById(R.id.size);
                    textSize.setText(getString(R.string.user_demovideo_title) + "(" + size + ")");
                }
            }
        });
    }

    /**
     * Static display data for one card: a cover drawable and two strings.
     */
    static final class DemoItem
    {
        int coverRes;
        String title;
        String description;
    }

    /**
     * Every card gets its tag in buildDemoCards, so the parse always sees a plain decimal index.
     */
    class DemoItemClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            String tag = view.getTag().toString();
            int index = Integer.parseInt(tag);
            playDemoVideo(index);
        }
    }

    /**
     * Looks up the named log4j logger on each call; the connectivity receiver uses it.
     */
    private static Logger logger()
    {
        return Logger.getLogger("AppDemoVideosActivity");
    }
}
