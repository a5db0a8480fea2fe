/*
 * Lists shared albums found nearby. Each row shows the album name, a line about the members or the
 * inviter, action buttons or a status, and a cluster of member portraits. getWhichAlbum picks the
 * row kind: 0 offers an ask-to-join button, 1 an accept button for an invitation, and 2 a status
 * for a request already sent. Button taps and the accepted state are reported to the
 * TogetherEventListener by row position. Portrait slots are first filled with placeholders based
 * on the member count, and cover photos are then loaded over them through the FileImageWorker.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.TogetherWraper;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.together.TogetherEventListener;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyTogetherAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Optional: every callback checks it for null, so rows still bind without one.
     */
    TogetherEventListener listener;

    /**
     * Needed for any non-empty cover string, since loadImage calls it directly.
     */
    private FileImageWorker imageLoader;

    /**
     * Starts empty and is replaced, not copied, by setTogethers, so getCount is 0 until that call.
     */
    private List<NearbyTogether> togethers = new ArrayList<NearbyTogether>();

    private TogetherService togetherService = (TogetherService)SysaLinManager.getInstance().getService("TOGETHER_SERVICE"); 
    
    private Map<String, List<TogetherMember>> memberCache = new HashMap<String, List<TogetherMember>>();



    public NearbyTogetherAdapter(Context ctx, List<TogetherWraper> togethers) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }
  
    public void setImageLoader(FileImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setListener(TogetherEventListener listener) {
        this.listener = listener;
    }

    public void setTogethers(List<NearbyTogether> togethers){
        this.togethers = togethers;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return togethers.size();
    }

    public Object getItem(int position) {
        return togethers.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        NearbyTogetherViewHolder nearbyTogetherViewHolder;
        if (convertView == null) {
            // 通过布局文件初始化组件View
            convertView = inflater.inflate(R.layout.layout_nearby_togethers_item, parent, false); 
            nearbyTogetherViewHolder = new NearbyTogetherViewHolder(); 
            nearbyTogetherViewHolder.memberImages =  (RelativeLayout) convertView.findViewById(R.id.member_images);
            nearbyTogetherViewHolder.title = (TextView)convertView.findViewById(R.id.title);
            nearbyTogetherViewHolder.askInfo = (TextView)convertView.findViewById(R.id.askInfo);
            nearbyTogetherViewHolder.acceptButton = (Button)convertView.findViewById(R.id.acceptButton);
            nearbyTogetherViewHolder.askJoinButton = (Button)convertView.findViewById(R.id.askJoinButton);
            nearbyTogetherViewHolder.status = (TextView)convertView.findViewById(R.id.status);
            
            convertView.setTag(nearbyTogetherViewHolder);
        } else {
            nearbyTogetherViewHolder = (NearbyTogetherViewHolder) convertView.getTag();
        }

        final NearbyTogether together = togethers.get(position);
        nearbyTogetherViewHolder.title.setTag(position);

        String titleText = together.getAlbumName();
        // The member count is formatted into a string resource, and kinds 0 and 2 show it under
        // the title.
        String countText = context.getResources().getString(R.string.together_member_count,together.getOperNumner());
        nearbyTogetherViewHolder.title.setText(titleText);
        

        if (together.getWhichAlbum() == 0) {
            // 哪里的相册和相册里面有的人
            nearbyTogetherViewHolder.askInfo.setText(countText);
            nearbyTogetherViewHolder.askJoinButton.setVisibility(View.VISIBLE);
            nearbyTogetherViewHolder.askJoinButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, so the listener gets the
                    // index from that bind.
                    if (listener != null) {
                      listener.onItemSelected(position);
                    }
                }
            });
            nearbyTogetherViewHolder.acceptButton.setVisibility(View.GONE);
            nearbyTogetherViewHolder.status.setVisibility(View.GONE);
        } else if (together.getWhichAlbum() == 1) {
            // 哪里的相册和邀请人
            nearbyTogetherViewHolder.askInfo.setText(context.getResources().getString(R.string.together_ask_invite, together.getInviterName()));
            nearbyTogetherViewHolder.askJoinButton.setVisibility(View.GONE);
            nearbyTogetherViewHolder.acceptButton.setVisibility(View.VISIBLE);
            nearbyTogetherViewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Accepting an invitation is reported through onItemRemoved with the row
                        // position.
                        listener.onItemRemoved(position);
                      }                    
                }
            });
            nearbyTogetherViewHolder.status.setVisibility(View.GONE);
        } else if (together.getWhichAlbum() == 2) {
            // 哪里的相册和相册里面有的人
            nearbyTogetherViewHolder.askInfo.setText(countText);
            nearbyTogetherViewHolder.askJoinButton.setVisibility(View.GONE);
            nearbyTogetherViewHolder.acceptButton.setVisibility(View.GONE);
            
            // 发出去的状态
            if (together.getAskState() == 0) {
                nearbyTogetherViewHolder.status.setText(R.string.together_wait_for_verifying);
            } else if (together.getAskState() == 1) {
                nearbyTogetherViewHolder.status.setText(R.string.together_joined);
                // onCancel fires during binding, not on a click, so it runs each time an accepted
                // row is drawn.
                if (listener != null) {
                  listener.onCancel();
                }
            } else if (together.getAskState() == 2) {
                nearbyTogetherViewHolder.status.setText(R.string.together_refused);     
            }
            nearbyTogetherViewHolder.status.setVisibility(View.VISIBLE);       
        }
        // Portraits are refreshed after the text and buttons, for every row kind.
        this.setMemberImages(together, nearbyTogetherViewHolder.memberImages);

        return convertView;
    }

    /**
     * Sets placeholders from the member count before covers load. Slots below the count minus one
     * get the default portrait, the last slot gets it whenever there is at least one member, and
     * the rest turn gray. Example: 5 slots and 3 members give portrait, portrait, gray, gray,
     * portrait.
     */
    private void setMemberImages(NearbyTogether together,
            RelativeLayout memberImages) {
        int count = memberImages.getChildCount();
        int otherCount = together.getOperNumner();
        for (int i = 0; i < count; i++) {
            if (i < otherCount - 1) {
                ((ImageView) memberImages.getChildAt(i))
                        .setImageResource(R.drawable.friends_default_portrait);
            } else if (i == count - 1 && otherCount > 0) {
                ((ImageView) memberImages.getChildAt(i))
                        .setImageResource(R.drawable.friends_default_portrait);
            } else {
                ((ImageView) memberImages.getChildAt(i))
                        .setImageResource(R.drawable.gray_together_circle);
            }
        }
        loadCoverPhotos(together,memberImages);
    }

    /**
     * The first cover goes into the last slot, and the following covers fill slots from index 0
     * upward, matching the placeholder order. Example: covers a, b and c land in the last slot,
     * slot 0 and slot 1. A null or empty list leaves the placeholders as they are.
     */
    private void loadCoverPhotos(final NearbyTogether together,
            RelativeLayout memberImages) {

        int count = memberImages.getChildCount();
        List<String> images = together.getCoverPhoto();
        if (images != null && images.size() > 0) {
            // 加载动态封面
            int j = 0;
            for (int i = 0; i < images.size(); i++) {
                // 加载动态封面
                String image = images.get(i);
                if (i == 0) {
                    ImageView imageView = (ImageView) memberImages.getChildAt(count - 1);
                    this.loadImage(image, imageView);
                } else {
                    ImageView imageView1 = (ImageView) memberImages.getChildAt(j);
                    this.loadImage(image, imageView1);
                    j++;
                }
                
            }
        }
    }

    /**
     * Splits a "mediaId|createBy" string at the first '|' and builds the
     * media_createBy_mediaId_variant cache key, the same format used for nearby-people avatars. An
     * empty string shows the default portrait instead.
     */
    private void loadImage(String image, ImageView imageView1) {
        if (!TextUtils.isEmpty(image)) {
            String createBy = image.substring(image.indexOf('|') + 1);
            String mediaId = image.substring(0, image.indexOf('|'));
            StringBuilder sb = new StringBuilder();
            sb.append("media");
            sb.append("_").append(createBy);
            sb.append("_").append(mediaId);
            sb.append("_").append(MediaVariant.ORIGINAL.getCode());
            imageLoader.loadImage(sb.toString(), imageView1);
        } else {
            imageView1.setImageResource(R.drawable.friends_default_portrait);
        }
    }

}
