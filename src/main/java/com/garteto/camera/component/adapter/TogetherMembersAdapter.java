/*
 * Shows the members of a shared album, plus id-less action cells for inviting friends or deleting
 * members. Each member cell loads its avatar through the injected FileImageWorker, using a key
 * built from the stored icon string, or falls back to a default portrait. In delete mode, members
 * other than the album creator show a delete icon. Its click runs TogetherService.deleteMember on
 * the SysaLinManager executor, and on success the member is removed from the shared list and the
 * view refreshed.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TogetherMembersAdapter extends BaseAdapter {

    /**
     * The same list object given to the constructor. setMembers with a non-null list and
     * deleteMember change it in place, so the caller's list changes too.
     */
    List<TogetherMember> members;
    /**
     * Supplies the creator id, whose cell never gets a delete icon, and the remote id sent with
     * delete requests.
     */
    TogetherAlbum album;
    private LayoutInflater inflater;
    private FileImageWorker imageLoader;
    private boolean deleteMode;
    private Context context;

    /**
     * Looked up by name from the SysaLinManager service registry when the adapter is created.
     */
    TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");

    private Set<Integer> selectedIds = new HashSet<Integer>();


    /**
     * Members are not copied. setImageLoader must be called before any cell with an avatar icon is
     * drawn.
     */
    public TogetherMembersAdapter(Context context, TogetherAlbum album, List<TogetherMember> members) {
        this.members = members;
        this.album = album;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setImageLoader(FileImageWorker imageLoader){
        this.imageLoader = imageLoader;
    }

    public void setMembers(List<TogetherMember> members) {
        // A null argument replaces the list with a new empty one, which detaches it from the
        // caller's list. Otherwise the current list is cleared and refilled.
        if (members == null){
            this.members = new ArrayList<TogetherMember>();
        }else {
            this.members.clear();
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    /**
     * Redraws so every member cell re-checks its delete icon.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MemberViewHolder holder;
        // Child views are looked up once per new cell and kept in a MemberViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_together_members_item, parent, false);
            holder = new MemberViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteicon);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }


        final TogetherMember item = (TogetherMember) getItem(position);
        String memberId = item.getId();
        // entries without an id are the "delete member" / "invite friend" action cells
        if (TextUtils.isEmpty(memberId)) {
            // Join type 1 marks the delete-member cell. Any other join type on an entry without an
            // id is shown as the invite cell.
            if(item.getJoinType() == 1){
                holder.headImage.setImageResource(R.drawable.together_icon_manager);
                holder.username.setText(R.string.together_delete_member);
            }else {
                holder.headImage.setImageResource(R.drawable.together_icon_invite);
                holder.username.setText(R.string.together_invite_friend);
            }
            // Action cells never show the delete icon.
            holder.deleteIcon.setVisibility(View.GONE);
        } else {

            // icon is stored as "<imageName>|<startPoint>"
            String headImage = item.getIcon();
            // Splits at the first '|'. For "abc|7" the key becomes media_7_abc_ followed by the
            // ORIGINAL variant code. A non-empty icon without '|' makes substring(0, -1) throw.
            if(!TextUtils.isEmpty(headImage) ){
                int pos = headImage.indexOf('|');
                String startPoint = headImage.substring(pos +1);
                String imageName = headImage.substring(0, headImage.indexOf('|'));
                String mediaKey = "media_" + startPoint + "_" + imageName + "_" + MediaVariant.ORIGINAL.getCode();
                imageLoader.loadImage(mediaKey, holder.headImage);
            } else {
                // The default portrait also replaces any avatar left on a recycled cell.
                holder.headImage.setImageResource(R.drawable.friends_default_portrait);
            }


            String nickName = item.getNickName();
            String name = "";
            // Without a nickname, the user id from the member's phone number is shown.
            if(TextUtils.isEmpty(nickName)) {
                name = item.getPhoneNumber().getUserId();
            } else {
                name = nickName;
            }
            holder.username.setText(name);

            // The creator never gets the icon. Other members get it only in delete mode.
            if(!memberId.equals(album.getCreatorId()) && deleteMode){
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }else{
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // Set on every bind so a recycled cell deletes the member it now shows, not the one it
            // was first bound to.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMember(album.getRemoteId(), item);
                }
            });

        }

        return convertView;
    }


    /**
     * Runs the remote delete on the SysaLinManager executor. The adapter changes only on success,
     * and only when the member is still in the list.
     */
    public void deleteMember(final String targetAlbumId, final TogetherMember member) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.deleteMember(targetAlbumId, member.getId(), new ServiceCallback() {
                    @Override
                    public void onFailure(Object result) {
                        onDone((Boolean) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        removeMemberOnSuccess((Boolean) result);
                    }

                    public void removeMemberOnSuccess(Boolean result) {
                        // Removal relies on the member's equals. The check skips the refresh when
                        // the member is no longer in the list, for example after setMembers
                        // refilled it.
                        if(members.contains(member)){
                            members.remove(member);
                            TogetherMembersAdapter.this.notifyDataSetChanged();
                        }
                    }

                    public void onDone(Boolean result) {

                    }
                });
            }
        });

    }
}
