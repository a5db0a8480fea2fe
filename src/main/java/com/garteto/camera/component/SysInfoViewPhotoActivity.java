/*
 * Shows cached images in a swipeable pager with a "current/total" counter and a size label. The
 * launching intent supplies the start position and a cache_type. Type 3 shows in-memory
 * BitmapDrawables; types 0, 1 and 2 read a list of file paths from ImageCacheManager and decode
 * each page from its file when the pager builds it. photoState holds the chosen list plus the
 * drawable most recently built, which getCurrentBitmapSizeKb reads. The adapter fills both labels
 * for the first page it builds, and onPageSelected updates them after that by finding the page
 * through its position tag.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.lru.ImageCacheManager;

import java.text.DecimalFormat;

public class SysInfoViewPhotoActivity extends BaseActivity {
    int cacheType;
    TextView currentIndexView;
    TextView photoSizeView;
    private ViewPager viewPager;
    private int position = 0;
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * Shared by the adapter, the page listener and the helper methods. Its photo field holds the
     * drawable built last, which need not be the page on screen, because the pager also builds
     * neighbouring pages.
     */
    PhotoData photoState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysinfo_view_photo);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // Index of the page to open on; it defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position",0);
        cacheType = getIntent().getIntExtra("cache_type",0);
        currentIndexView = ((TextView)findViewById(R.id.currentIndex));

        photoSizeView = ((TextView)findViewById(R.id.photoSize));

        viewPager = (ViewPager)findViewById(R.id.viewpager);

        // cache_type 3 shows in-memory drawables, 0/1/2 show cached files
        photoState = new PhotoData();
        if(cacheType == 3){
            photoState.drawables = ImageCacheManager.getInstance().getMemoryCacheBitmaps();
        }else if(cacheType == 0){
            photoState.paths = ImageCacheManager.getInstance().getOriginalCacheFiles();
        }else if(cacheType == 1){
            photoState.paths = ImageCacheManager.getInstance().getAdaptCacheFiles();
        }else if(cacheType == 2){
            photoState.paths = ImageCacheManager.getInstance().getThumbnailCacheFiles();
        }

        viewPager.setAdapter(new PagerAdapter() {

            // The page listener is attached only after setCurrentItem, so no callback fires for
            // the initial page. This flag makes the first built page fill the labels instead.
            boolean firstLoad = true;

            @Override
            public int getCount() {
                if(cacheType == 3){
                    return photoState.drawables.size();
                }else {
                    return photoState.paths.size();
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(SysInfoViewPhotoActivity.this);
                BitmapDrawable photo;
                if(cacheType == 3){
                    photo = photoState.drawables.get(position);
                    photoState.photo = photo;
                }else {
                    // Nothing caches the decoded bitmap here, so a page that is destroyed and
                    // rebuilt is decoded from its file again.
                    Bitmap bp = BitmapUtils.decodeFile(photoState.paths.get(position));
                    photo = new BitmapDrawable(bp);
                    photoState.photo = photo;
                }
                imageView.setImageDrawable(photo);
                // The tag is the page index, so onPageSelected can find this view with
                // findViewWithTag.
                imageView.setTag(position);
                container.addView(imageView);
                if(firstLoad){
                    // Building page index 2 of 10 paths shows "3/10".
                    currentIndexView.setText((position+1)+"/"+getPhotoCount());
                    photoSizeView.setText(CameraUtils.formatSize(getCurrentBitmapSizeKb()));
                    firstLoad = false;
                }

                return imageView;
            }
        });

        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentIndexView.setText((i+1)+"/"+getPhotoCount());
                ImageView page = (ImageView) viewPager.findViewWithTag(i);
                // The selected page may not be built yet. In that case the size falls back to the
                // last built drawable. Integer division gives whole KB: a 1920x1080 ARGB_8888
                // bitmap is 8294400 bytes, which shows as 8100.
                int sizeKb = page != null ? ((BitmapDrawable) page.getDrawable()).getBitmap().getByteCount()/1024 : getCurrentBitmapSizeKb();
                photoSizeView.setText(CameraUtils.formatSize(sizeKb));
            }
        });

        this.findViewById(R.id.backContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Uses the same source choice as the adapter's getCount.
     */
    final int getPhotoCount(){
        if(cacheType == 3){
            return photoState.drawables.size();
        }else {
            return photoState.paths.size();
        }
    }

    /**
     * Requires at least one page to have been built, because photo stays null until then.
     */
    final int getCurrentBitmapSizeKb(){
        return photoState.photo.getBitmap().getByteCount()/1024;
    }


}
