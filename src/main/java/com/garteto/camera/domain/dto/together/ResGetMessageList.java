/*
 * Parses a response whose body holds invite_list and maps each entry to a TogetherMessage.
 * getMessageList reads the body stored by fromJson, so fromJson has to be called first.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResGetMessageListBody.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取消息列表返回类
 */
public class ResGetMessageList extends BaseResponse<BaseResponseHead, ResGetMessageListBody> {

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseResponse#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		BaseResponse<BaseResponseHead, ResGetMessageListBody> baseResponse= gson.fromJson(
				json, new TypeToken<BaseResponse<BaseResponseHead, ResGetMessageListBody>>() {}.getType());
		
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}
	
	/**
	 * Copies the flow, album, proposer and ask-state fields across one entry at a time and keeps
	 * the list order. A null or empty invite_list returns an empty list.
	 */
	public List<TogetherMessage> getMessageList()
	{
		List<TogetherMessage> messages = new ArrayList<TogetherMessage>();
		
		List<Message> invite_list = getResponse_body().getInvite_list();
		
		if(invite_list != null && invite_list.size() != 0)
		{
			for(Message message : invite_list)
			{
				TogetherMessage togetherMessage = new TogetherMessage();
				togetherMessage.setFlowId(message.getFlow_id());
				togetherMessage.setAlbumId(message.getAlbum_id());
				togetherMessage.setAlbumName(message.getAlbum_name());
				togetherMessage.setAlbumDesc(message.getAlbum_desc());
				togetherMessage.setProposerId(message.getProposer());
				togetherMessage.setProposerName(message.getProposer_name());
				togetherMessage.setAskState(message.getAsk_state());
				
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                    // Both times share one formatter and one try block. If start_time fails to
                    // parse, end_time is not parsed either; if only end_time fails, the start time
                    // is already set.
                    togetherMessage.setStartTime(sdf.parse(message.getStart_time()).getTime());
                    togetherMessage.setEndTime(sdf.parse(message.getEnd_time()).getTime());
                } catch (ParseException e) {
                    // After a parse failure the message is still added, missing only the times not
                    // yet set.
                    e.printStackTrace();
                }
				
				messages.add(togetherMessage);
			}
		}
		
		return messages;
	}

}
