/*
 * Parses the nearby-people response and merges its three body lists into one flat list of
 * NearbyPeople entries. getNearbyPeople reads the body stored by fromJson, so fromJson has to run
 * first. Each source list is tagged with its own NearbyPeople constant. The output keeps list
 * order: all oper entries, then asks, then responses.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResNearbyPeopleBody.Ask;
import com.garteto.camera.domain.dto.together.ResNearbyPeopleBody.Oper;
import com.garteto.camera.domain.dto.together.ResNearbyPeopleBody.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResNearbyPeople extends BaseResponse<BaseResponseHead, ResNearbyPeopleBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the generic body type, so Gson builds a ResNearbyPeopleBody with its
		// nested lists.
		BaseResponse<BaseResponseHead, ResNearbyPeopleBody> baseResonse = gson.fromJson(json, 
				new TypeToken<BaseResponse<BaseResponseHead, ResNearbyPeopleBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}
	
	/**
	 * Builds a fresh list on every call; a null or empty source list adds nothing, so three empty
	 * lists give an empty result.
	 */
	public List<NearbyPeople> getNearbyPeople() {
		List<NearbyPeople> npl = new ArrayList<NearbyPeople>();
		List<Oper> oper_list = this.getResponse_body().getOper_list();
		List<Ask> ask_list = this.getResponse_body().getAsk_list();
		List<Response> response_list = this.getResponse_body().getResponse_list();

		if (oper_list != null && oper_list.size() != 0) {
			for (int i = 0, length = oper_list.size(); i < length; i++) {
				Oper oper = oper_list.get(i);
				NearbyPeople people = new NearbyPeople();
				// Plain nearby entries carry only id, name and icon, with no flow id, state or
				// times.
				people.setWhichPeople(NearbyPeople.NEARBY);
				people.setUserId(oper.getOper_id());
				people.setUserName(oper.getOper_name());
				people.setUserIcon(oper.getOper_icon());
				npl.add(people);
			}
		}
		
		if (ask_list != null && ask_list.size() != 0) {
			for (int i = 0, length = ask_list.size(); i < length; i++) {
				Ask ask = ask_list.get(i);
				NearbyPeople people = new NearbyPeople();
				people.setWhichPeople(NearbyPeople.ASK);
				people.setFlowId(ask.getFlow_id());
				people.setUserId(ask.getOper_id());
				people.setUserName(ask.getOper_name());
				people.setUserIcon(ask.getOper_icon());
				people.setAskState(ask.getAsk_state());
				try {
					// ask_time must be fourteen digits in the order year, month, day, hour, minute
					// and second. It is parsed in the default time zone into epoch milliseconds.
					// On a ParseException the stack trace is printed, askTime stays unset, and the
					// entry is still added.
					people.setAskTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(ask.getAsk_time()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				npl.add(people);
			}
		}
		
		// 响应者
		if (response_list != null && response_list.size() != 0) {
			for (int i = 0, length = response_list.size(); i < length; i++) {
				Response response = response_list.get(i);
				NearbyPeople people = new NearbyPeople();
				people.setWhichPeople(NearbyPeople.RESPONSE);
				people.setFlowId(response.getFlow_id());
				// In a response entry the user shown is the accepting operator, and the album id
				// is kept as well.
				people.setUserId(response.getAccept_oper());
				people.setUserName(response.getAccept_oper_name());
				people.setUserIcon(response.getAccept_oper_icon());
				people.setAlbumId(response.getAlbum_id());
				people.setAskState(response.getAsk_state());
				try {
					// respond_time uses the same fourteen-digit layout; if parsing fails,
					// responseTime keeps its default and the entry is still added.
					people.setResponseTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(response.getRespond_time()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				npl.add(people);
			}
		}
		return npl;
	}

}
