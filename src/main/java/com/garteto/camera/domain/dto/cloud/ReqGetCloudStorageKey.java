/*
 * Request for cloud storage keys: the constructor fills in a default head and an empty body, and
 * nothing else needs setting.
 */
package com.garteto.camera.domain.dto.cloud;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetCloudStorageKey extends BaseRequest<BaseRequestHead, ReqGetCloudStorageKeyBody> {

	public ReqGetCloudStorageKey() {
		setRequestHead( new BaseRequestHead() );
		setRequestBody( new ReqGetCloudStorageKeyBody() );
	}
	
}
