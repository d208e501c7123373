/*
 * Full record of one order, wrapped in a code and msg. DataBean, ExplainListBean and CommodityBean
 * also implement Serializable. Serializing the outer object walks every nested field, and one
 * non-serializable member would make it fail at run time. OrderInfoActivity only uses the record
 * when code is 1 and data is non-null, and then picks a fragment from data's type.
 */
package com.mx.norlario.bean;

import java.io.Serializable;
import java.util.List;

/** run_order/details; handed to the order fragments in a Bundle, hence Serializable. */
public class OrderDetail implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        private String order_id;
        private String order_sn;
        /**
         * Read by OrderInfoActivity: 1 picks substituteBuyFragment, 2 substituteSendFragment, 3
         * substituteTakeFragment, and 4 or 5 substituteQueueFragment. Any other value loads no new
         * fragment.
         */
        private int type;
        /**
         * buy_type and status are ints, so an absent value reads as 0.
         */
        private int buy_type;
        private int status;
        private String type_text;
        private String commodity_type;
        private String issued_by;
        private String start_name;
        private String start_phone;
        private String start_address;
        /**
         * Start and end coordinates arrive as strings, while mileage is a double, so the
         * coordinates must be parsed before use as numbers and a blank value handled.
         */
        private String start_latitude;
        private String start_longitude;
        private String end_name;
        private String end_phone;
        private String end_address;
        private String end_latitude;
        private String end_longitude;
        private String start_time;
        private String create_time;
        private String duration;
        private String gratuity;
        private String remarks;
        private String amount;
        private String run_errands;
        private String profit;
        private double mileage;
        /**
         * explain pairs a detail text with a price string, while picture is a plain list of
         * strings.
         */
        private List<ExplainListBean> explain;
        private List<String> picture;
        /**
         * commodity carries its own price, status and image list, separate from the order's amount
         * and status.
         */
        private CommodityBean commodity;

        public String getOrder_id() { return order_id; }
        public String getOrder_sn() { return order_sn; }
        public int getType() { return type; }
        public int getBuy_type() { return buy_type; }
        public int getStatus() { return status; }
        public String getType_text() { return type_text; }
        public String getCommodity_type() { return commodity_type; }
        public String getIssued_by() { return issued_by; }
        public String getStart_name() { return start_name; }
        public String getStart_phone() { return start_phone; }
        public String getStart_address() { return start_address; }
        public String getStart_latitude() { return start_latitude; }
        public String getStart_longitude() { return start_longitude; }
        public String getEnd_name() { return end_name; }
        public String getEnd_phone() { return end_phone; }
        public String getEnd_address() { return end_address; }
        public String getEnd_latitude() { return end_latitude; }
        public String getEnd_longitude() { return end_longitude; }
        public String getStart_time() { return start_time; }
        public String getCreate_time() { return create_time; }
        public String getDuration() { return duration; }
        public String getGratuity() { return gratuity; }
        public String getRemarks() { return remarks; }
        public String getAmount() { return amount; }
        public String getRun_errands() { return run_errands; }
        public String getProfit() { return profit; }
        public double getMileage() { return mileage; }
        public List<ExplainListBean> getExplain() { return explain; }
        public List<String> getPicture() { return picture; }
        public CommodityBean getCommodity() { return commodity; }
    }

    public static class ExplainListBean implements Serializable {
        private String detail;
        private String price;

        public String getDetail() { return detail; }
        public String getPrice() { return price; }
    }

    public static class CommodityBean implements Serializable {
        /**
         * An int rather than a boolean, so callers compare it to a number.
         */
        private int is_commodity;
        private String price;
        private int status;
        private List<String> image;

        public int getIs_commodity() { return is_commodity; }
        public String getPrice() { return price; }
        public int getStatus() { return status; }
        public List<String> getImage() { return image; }
    }
}
