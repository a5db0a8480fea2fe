/*
 * Pairs one request object with the response object that will receive its reply: the request is
 * serialized for sending, and the reply JSON is parsed into the given response instance in place.
 */
package com.garteto.camera.domain.dto;

/**
 * 网络协议,一个请求包括请求类型与应答类型
 * @param <Req> 请求类型
 * @param <Res> 返回应答类型
 */

public class NetProtocol<Req extends BaseRequest<?, ?>, Res extends BaseResponse<?, ?>> {
	
	private Req mRequest;
	private Res mResponse;
	
	public NetProtocol(Req req, Res res){
		this.mRequest = req;
		this.mResponse = res;
	}
	
	public String getRequestJson(){
		return mRequest.getJson();
	}
	
	public void fromReponseJson(String json){
		mResponse.fromJson(json);
	}

	public Req getRequest() {
		return mRequest;
	}

	public Res getResponse() {
		return mResponse;
	}
}
