/*
 * Lists nearby people for joining a shared album, each row with a name, an avatar and controls
 * that depend on the person's kind. Nearby people get an invite button, people asking to join get
 * an accept button or a status, and people answering a request get a status only. Avatar strings
 * are turned into image cache keys and loaded through the FileImageWorker given to setImageLoader.
 * Button clicks call back into the hosting activity, so the context passed in must be a
 * TogetherNearbyPeopleActivity.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.TogetherNearbyPeopleActivity;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbyPeopleAdapter extends BaseAdapter{
    final Context context;
    /**
     * Replaced wholesale by setPeople, which keeps the caller's list reference rather than copying
     * it.
     */
    List<NearbyPeople> people = new ArrayList<NearbyPeople>();
    
    /**
     * Used for every non-blank avatar, so it must be set before rows with avatars are bound.
     */
    private FileImageWorker imageLoader;

    public NearbyPeopleAdapter(Context context) {
        this.context = context;
    }
    
    public void setImageLoader(FileImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }
    public void setPeople(List<NearbyPeople> people){
        this.people = people;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return people.size();
    }
    
    @Override
    public Object getItem(int position) {
        return people.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not follow a person when the list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        NearbyPeopleViewHolder nearbyPeopleViewHolder;
        
        if (convertView == null) {
            nearbyPeopleViewHolder = new NearbyPeopleViewHolder();
            // Inflated without a parent, so the item layout's root layout attributes have no
            // parent to apply to.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_nearby_people_item, null);
            nearbyPeopleViewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.headPhoto);
            nearbyPeopleViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            nearbyPeopleViewHolder.askInfo = (TextView) convertView.findViewById(R.id.askInfo);
            nearbyPeopleViewHolder.acceptButton = (Button) convertView.findViewById(R.id.acceptButton);
            nearbyPeopleViewHolder.inviteButton = (Button) convertView.findViewById(R.id.inviteButton);
            nearbyPeopleViewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(nearbyPeopleViewHolder);

        } else {
            nearbyPeopleViewHolder = (NearbyPeopleViewHolder) convertView.getTag();
        }
        
        final NearbyPeople person = people.get(position);
        // 头像与title
        nearbyPeopleViewHolder.title.setText(person.getUserName());
        String portrait = person.getUserIcon();
        // The avatar string holds a media id and a creator id joined at the first '|', and the two
        // are reordered into a cache key. Example: "42|7" gives media_7_42_ followed by the
        // ORIGINAL variant code.
        if (!StringUtil.isBlank(portrait)) {
            String createBy = portrait.substring(portrait.indexOf('|') + 1);
            String mediaId = portrait.substring(0, portrait.indexOf('|'));
            
            StringBuilder sb = new StringBuilder();
            sb.append("media");
            sb.append("_").append(createBy);
            sb.append("_").append(mediaId);
            sb.append("_").append(MediaVariant.ORIGINAL.getCode());
            
            imageLoader.loadImage(sb.toString(), nearbyPeopleViewHolder.headPhoto);
        } else {
            // Clearing the image keeps a recycled row from showing the previous person's avatar.
            nearbyPeopleViewHolder.headPhoto.setImageDrawable(null);
        }

        // The branches reset button and status visibility because a recycled row still carries
        // whatever the last person's state left on it.
        if (person.getWhichPeople() == NearbyPeople.NEARBY) {
            nearbyPeopleViewHolder.askInfo.setText(R.string.together_nearby);
            nearbyPeopleViewHolder.inviteButton.setVisibility(View.VISIBLE);
            // The listener captures this row's person, so a new one is attached on every bind to
            // replace the recycled row's old target.
            nearbyPeopleViewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ((TogetherNearbyPeopleActivity)context).joinAlbum(person.getUserId());                    
                }
            });
            nearbyPeopleViewHolder.acceptButton.setVisibility(View.GONE);
            nearbyPeopleViewHolder.status.setVisibility(View.GONE);
        } else if (person.getWhichPeople() == NearbyPeople.ASK) {
            // 哪里的人
            nearbyPeopleViewHolder.askInfo.setText(R.string.together_ask_join);
            nearbyPeopleViewHolder.inviteButton.setVisibility(View.GONE);
            // Accept is wired in every ask row, but the button is only shown while the request has
            // no response yet.
            nearbyPeopleViewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TogetherNearbyPeopleActivity)context).respondToRequest(person.getFlowId(), 1);                    
                }
            });
            // 发出去的状态
            if (person.getAskState() == NearbyPeople.RESPONSE_STATE_NONE) {
                nearbyPeopleViewHolder.status.setText(R.string.together_wait_for_verifying);
                // While waiting, the text is set but the status stays hidden and the accept button
                // is shown in its place.
                nearbyPeopleViewHolder.status.setVisibility(View.GONE);
                nearbyPeopleViewHolder.acceptButton.setVisibility(View.VISIBLE);

            } else if (person.getAskState() == NearbyPeople.RESPONSE_STATE_ACCEPT) {
                nearbyPeopleViewHolder.status.setText(R.string.together_joined);
                nearbyPeopleViewHolder.status.setVisibility(View.VISIBLE);
                nearbyPeopleViewHolder.acceptButton.setVisibility(View.GONE);
            } else if (person.getAskState() == NearbyPeople.RESPONSE_STATE_REFUSE) {
                nearbyPeopleViewHolder.status.setText(R.string.together_refused);
                nearbyPeopleViewHolder.status.setVisibility(View.VISIBLE);
                nearbyPeopleViewHolder.acceptButton.setVisibility(View.GONE);
            }
            
        } else if (person.getWhichPeople() == NearbyPeople.RESPONSE) {
            // 哪里的人
            nearbyPeopleViewHolder.askInfo.setText(R.string.together_nearby);
            // Answer rows offer no buttons; only the status text shows the reply state.
            nearbyPeopleViewHolder.inviteButton.setVisibility(View.GONE);
            nearbyPeopleViewHolder.acceptButton.setVisibility(View.GONE);
            
            // 发出去的状态
            if (person.getAskState() == NearbyPeople.RESPONSE_STATE_NONE) {
              nearbyPeopleViewHolder.status.setText(R.string.together_wait_for_verifying);
            } else if (person.getAskState() == NearbyPeople.RESPONSE_STATE_ACCEPT) {
                nearbyPeopleViewHolder.status.setText(R.string.together_joined);
            } else if (person.getAskState() == NearbyPeople.RESPONSE_STATE_REFUSE) {
                nearbyPeopleViewHolder.status.setText(R.string.together_refused);     
            }
            // The status is shown in answer rows even when the ask state matches none of the three
            // checked values, and in that case it keeps its earlier text.
            nearbyPeopleViewHolder.status.setVisibility(View.VISIBLE);       
        }
        
        return convertView;
    }
}
