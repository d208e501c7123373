/*
 * Lazy, app-wide holder of the Retrofit service. decrypt is a static pass-through, so code outside
 * the helper package uses the same decryption as the converter.
 */
package com.mx.norlario.utils;

import com.mx.norlario.helper.ApiService;
import com.mx.norlario.helper.MyGsonConverterFactory;
import com.mx.norlario.helper.OkInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetUtils {
    /**
     * Null until the first getService call. The synchronized getter keeps two threads from each
     * building a client.
     */
    private static ApiService apiService;

    /**
     * The API service, built once: headers from OkInterceptor, replies decrypted by the converter.
     */
    public static synchronized ApiService getService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkInterceptor()).build();
            // The base url comes from the norlario.api.url system property when it is set, else
            // from the default. It is read only on the first build, so a later change has no
            // effect.
            apiService = new Retrofit.Builder()
                    .baseUrl(System.getProperty("norlario.api.url", "http://host.example/index.php/api/"))
                    .client(client)
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Decrypts a reply body read as ResponseBody, as the converter does.
     */
    public static String decrypt(String data, String key) {
        return MyGsonConverterFactory.decrypt(data, key);
    }
}
