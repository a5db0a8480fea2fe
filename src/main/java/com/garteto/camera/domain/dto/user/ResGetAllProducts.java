package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.SpaceBean;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

/**
 * The reply to {@link ReqGetAllProducts}: the storage products on sale ("product_list").
 */
public class ResGetAllProducts extends BaseResponse<BaseResponseHead, ResGetAllProducts.Body> {

	public static class Body {
		List<SpaceBean> product_list;
	}

	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, Body> _this = new Gson().fromJson(json,
				new TypeToken<BaseResponse<BaseResponseHead, Body>>() {
				}.getType());
		setResponse_head(_this.getResponse_head());
		setResponse_body(_this.getResponse_body());
	}

	public List<SpaceBean> getProducts() {
		return getResponse_body().product_list;
	}
}
