/*
 * Gson target for an order-history response: the "order_detail" JSON array becomes a list of
 * UserOrderList entries, each holding one order's fields. Callers read the list through
 * getUserOrderList and then each entry's getters; only the paid amount and name can be changed
 * after parsing.
 */
package com.welravio.model.OrderFragment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserOrderModel {

    /**
     * Gson fills this by reflection; if the response lacks the "order_detail" key the field stays
     * null, so getUserOrderList can return null rather than an empty list.
     */
    @SerializedName("order_detail")
    private List<UserOrderList> orderDetails;

    public List<UserOrderList> getUserOrderList() {
        return orderDetails;
    }

    public class UserOrderList {

        String user_id, order_no, order_status, order_date, total_item, total_amount, prescription,user_image,
                p_status, paytm_revise, paytm_mid, tracking_id, tracking_company, paid_amount, name, total_product;

        public String getPaid_amount() {
            return paid_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        public String getTotal_product() {
            return total_product;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getPaytm_mid() {
            return paytm_mid;
        }

        public String getTracking_id() {
            return tracking_id;
        }

        public String getTracking_company() {
            return tracking_company;
        }

        public String getP_status() {
            return p_status;
        }

        public String getPaytm_revise() {
            return paytm_revise;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_date() {
            return order_date;
        }

        public String getTotal_item() {
            return total_item;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getPrescription() {
            return prescription;
        }
    }

}
