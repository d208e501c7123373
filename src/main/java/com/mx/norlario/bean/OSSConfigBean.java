/*
 * Holds one data object of seven strings. Endpoint, bucket, dir and domain give where an upload
 * goes, and the key id, key secret and security token are its credentials. The fields have no
 * setters, so the object only carries what the reply contained.
 */
package com.mx.norlario.bean;

/** STS upload credentials and target of common/upload, read by utils.OSSUtils. */
public class OSSConfigBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String endpoint;
        private String bucket;
        private String access_key_id;
        private String access_key_secret;
        private String security_token;
        private String dir;
        private String domain;

        public String getEndpoint() { return endpoint; }
        public String getBucket() { return bucket; }
        public String getAccess_key_id() { return access_key_id; }
        public String getAccess_key_secret() { return access_key_secret; }
        public String getSecurity_token() { return security_token; }
        public String getDir() { return dir; }
        public String getDomain() { return domain; }
    }
}
