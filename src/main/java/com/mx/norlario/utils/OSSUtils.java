package com.mx.norlario.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.mx.norlario.bean.OSSConfigBean;

import java.util.UUID;

/**
 * Uploads files to the OSS bucket named by common/upload, with its STS credentials.
 */
public class OSSUtils {
    private final OSSConfigBean.DataBean config;

    public OSSUtils(OSSConfigBean ossConfigBean) {
        this.config = ossConfigBean.getData();
    }

    /**
     * Uploads the file synchronously and returns the URL it is served from; throws on failure.
     */
    public String uploadfile(String localPath, Context context) throws ClientException, ServiceException {
        OSSClient client = new OSSClient(context, config.getEndpoint(),
                new OSSStsTokenCredentialProvider(config.getAccess_key_id(), config.getAccess_key_secret(), config.getSecurity_token()));
        int dot = localPath.lastIndexOf('.');
        String objectKey = config.getDir() + "/" + UUID.randomUUID().toString().replace("-", "")
                + (dot > localPath.lastIndexOf('/') ? localPath.substring(dot) : "");
        client.putObject(new PutObjectRequest(config.getBucket(), objectKey, localPath));
        return config.getDomain() + "/" + objectKey;
    }
}
