/*
 * Request for the award history; it sets a default head and a body with no fields, so nothing
 * beyond the head is filled.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 获取上传奖品历史
 * 
 * 
 */
public class ReqGetAwardHistory extends
		BaseRequest<BaseRequestHead, ReqGetAwardHistoryBody> {
	public ReqGetAwardHistory() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqGetAwardHistoryBody());
	}
}
