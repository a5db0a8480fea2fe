/*
 * Sends a protocol's request JSON through a transport that subclasses supply, then checks the
 * shared response code before handing the raw text back to the protocol. Both public methods take
 * the same path: build the request string, call the abstract post or get, parse only the common
 * envelope with Gson, throw BaseNetError when the code is not 1, and otherwise let the protocol
 * parse the full response itself.
 */
package com.garteto.camera.domain.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.NetProtocol;

import java.io.IOException;
import java.net.URI;

public abstract class BaseCameraNetClient {
	/**
	 * POST数据
	 * @param url 请求地址
	 * @param reqStr 请求数据字符串
	 * @return 响应信息字符串
	 */
	protected abstract String post(URI url, String reqStr);
	/**
	 * GET数据
	 * @param url 请求地址
	 * @param reqStr 请求数据字符串
	 * @return 响应信息字符串
	 */
	protected abstract String get(URI url, String reqStr) throws IOException;
	
	public void post(URI url, NetProtocol<?, ?> protocol) throws IOException {
		String reqStr = protocol.getRequestJson();
		String resStr = post(url, reqStr);
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ?> res =
                gson.fromJson(resStr, new TypeToken<BaseResponse<BaseResponseHead, ?>>(){}.getType());
        // The code arrives as a string and is read in base 10; a null or non-numeric code makes
        // parseInt throw NumberFormatException, not BaseNetError.
        int rc_bit = Integer.parseInt(res.getResponse_code(), 10);
		// 1 is the success code
		if(rc_bit != 1) {
            BaseNetError baseNetError = new BaseNetError(rc_bit);
			baseNetError.setErrorMessage(res.getError_content());
			// Throwing here means the protocol's fromReponseJson is reached only for code 1.
			throw baseNetError;
		}
		protocol.fromReponseJson(resStr);
	}

	public void get(URI url, NetProtocol<?, ?> protocol) throws IOException {
		String reqStr = protocol.getRequestJson();
		String resStr = get(url, reqStr);
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ?> res =
				gson.fromJson(resStr, new TypeToken<BaseResponse<BaseResponseHead, ?>>(){}.getType());
		// Same check as in post: any other code, such as "0" or "-3", becomes a BaseNetError
		// carrying the server's error content.
		int rc_bit = Integer.parseInt(res.getResponse_code(), 10);
		if(rc_bit != 1) {
			BaseNetError baseNetError = new BaseNetError(rc_bit);
			baseNetError.setErrorMessage(res.getError_content());
			throw baseNetError;
		}
		protocol.fromReponseJson(resStr);
	}

}
