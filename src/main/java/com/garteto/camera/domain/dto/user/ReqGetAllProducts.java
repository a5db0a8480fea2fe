/*
 * Request for all products with a default head and a nested body class that has no fields; the
 * constructor creates both.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetAllProducts extends
		BaseRequest<BaseRequestHead, ReqGetAllProducts.ReqGetAllProductsBody> {
	public ReqGetAllProducts() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqGetAllProductsBody());
	}
	
	class ReqGetAllProductsBody {
	}
}
