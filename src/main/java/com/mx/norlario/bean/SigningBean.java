/*
 * Reply holder with a code but no message field. Its data holds a status, remarks, a username and
 * sex, province and city as both ids and names, and three id card strings for hand, front and
 * back.
 */
package com.mx.norlario.bean;

public class SigningBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * status and sex are ints, so a value absent from the reply reads as 0.
         */
        private int status;
        private String remarks;
        private String username;
        private int sex;
        /**
         * The province and city ids are strings kept next to their names; nothing here checks that
         * they match.
         */
        private String province_id;
        private String city_id;
        private String province;
        private String city;
        private String hand_id_card;
        private String front_id_card;
        private String back_id_card;

        public int getStatus() { return status; }
        public String getRemarks() { return remarks; }
        public String getUsername() { return username; }
        public int getSex() { return sex; }
        public String getProvince_id() { return province_id; }
        public String getCity_id() { return city_id; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
        public String getHand_id_card() { return hand_id_card; }
        public String getFront_id_card() { return front_id_card; }
        public String getBack_id_card() { return back_id_card; }
    }
}
