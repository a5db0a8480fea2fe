/*
 * Builds the string to sign for each request and returns the result of com.a.a.a.b.d.b_2.a over
 * it. The two key values are read from the service on every call.
 */
package com.garteto.camera.oss;

import android.text.TextUtils;

import com.a.a.a.b.b.o;

class RequestSigner extends o {

    final AbstractOssService service;
    
	RequestSigner(AbstractOssService service){
        this.service=service;
	}
	
	@Override
	public String a(String verb, String contentMd5, String contentType,
			String date, String ossHeaders, String resource) {
		// The first four fields end with newlines; ossHeaders and resource are joined directly.
		String res = verb + "\n" + contentMd5 + "\n" + contentType + "\n"
				+ date + "\n" + ossHeaders + resource;
		String accessToken = service.getObjectPath();
		String secretKey = service.getRootPath();
		String signature = "";
		// If either value is null or empty, an empty signature is returned and only a log line
		// records it.
		if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(secretKey))
		{
			signature = com.a.a.a.b.d.b_2.a(accessToken, secretKey, res);
		}else
		{
			AbstractOssService.getLogger().info("accessToken is null or secretKey is null!");
			
		}
		return signature;
	}

}
