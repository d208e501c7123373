package com.mx.norlario.utils;

import android.util.Base64;

import com.mx.norlario.helper.ApiService;
import com.mx.norlario.helper.MyGsonConverterFactory;
import com.mx.norlario.helper.OkInterceptor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetUtils {
    private static ApiService apiService;

    /**
     * The API service, built once: headers from OkInterceptor, replies decrypted by the converter.
     */
    public static synchronized ApiService getService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkInterceptor()).build();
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
     * Decrypts a reply body read as ResponseBody: Base64, then AES/ECB/PKCS5Padding with the key.
     */
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
    }
}
