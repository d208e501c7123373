/*
 * OkHttp interceptor that adds an IMEI header from Constant.AndroidId to every request and, when
 * utils.getToken returns non-null, an Authorization header carrying the token as is.
 */
package com.mx.norlario.helper;

import com.mx.norlario.Constant;
import com.mx.norlario.utils.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request imeiRequest = request.newBuilder()
		.addHeader("IMEI", Constant.AndroidId)
		.build();
		String token = utils.getToken();
		if(token != null){
			Request tokenRequest = imeiRequest.newBuilder().addHeader("Authorization", token).build();
			return chain.proceed(tokenRequest);
		}else{
			return chain.proceed(imeiRequest);
		}
	}
}
