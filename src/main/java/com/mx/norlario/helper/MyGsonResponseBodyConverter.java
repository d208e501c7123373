/*
 * Turns each encrypted Retrofit response body into a typed object: the body text is
 * Base64-decoded, AES-decrypted, checked for a session-expiry code, then parsed by the Gson
 * adapter. A code of 999 logs the user out and throws, so the caller's Observable gets an error
 * instead of data. decrypt is static and takes the Base64 text and key string.
 */
package com.mx.norlario.helper;

import Decoder.BASE64Decoder;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.mx.norlario.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * API接口访问 GSON解析器
 */
final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string reads the whole body at once; the parser below reads from the decrypted string,
        // not from this stream.
        String httpResult = value.string();
        String key = "REPLACE_WITH_KEY";
        httpResult = decrypt(httpResult,key);
        JsonObject returnData = new JsonParser().parse(httpResult).getAsJsonObject();
        // The decrypted text must be a JSON object with an integer code field.
        int code = returnData.get("code").getAsInt();
        if(code == 999){
            BaseApplication.getInstance().logout();
            throw new RuntimeException("登录信息过期，请重新登录！");
        }
        MediaType contentType = value.contentType();
        // The response charset comes from the content type and defaults to UTF-8 when the header
        // is absent or gives none.
        Charset charset = (contentType != null) ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

        InputStream inputStream = new ByteArrayInputStream(httpResult.getBytes());
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // The original body is closed after the adapter finishes, whether or not parsing
            // succeeded.
            value.close();
        }
    }

    final static String typeAES = "AES";

    /**
     * 解密数据
     */
    public static String decrypt(String data, String secretKey) {
        byte[] decrypted = null;
        try {
            Key key = new SecretKeySpec(secretKey.getBytes(), typeAES);
            // ECB with PKCS5 padding: AES needs the key bytes to be 16, 24 or 32 long, and the
            // decoded input must be whole 16-byte blocks.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = new BASE64Decoder().decodeBuffer(data);
            decrypted = cipher.doFinal(encrypted);

            Log.d("调试","返回数据："+new String(decrypted));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(decrypted);
    }

}
