/*
 * Reply holder with one data object that holds share text and url, two totals kept as strings, and
 * a list of picture strings. ShareBean and ImageBean sit directly in this class, not inside
 * DataBean, so they are referenced as InviteConfigDetail.ShareBean and
 * InviteConfigDetail.ImageBean.
 */
package com.mx.norlario.bean;

import java.util.List;

public class InviteConfigDetail {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ShareBean share;
        private String profit_total;
        private String good_friend_total;
        private List<ImageBean> image;

        public ShareBean getShare() { return share; }
        public String getProfit_total() { return profit_total; }
        public String getGood_friend_total() { return good_friend_total; }
        public List<ImageBean> getImage() { return image; }
    }

    public static class ShareBean {
        private String title;
        private String content;
        private String url;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getUrl() { return url; }
    }

    public static class ImageBean {
        private String picture;

        public String getPicture() { return picture; }
    }
}
