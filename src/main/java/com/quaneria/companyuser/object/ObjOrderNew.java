/*
 * Mutable model of an order being entered, serialized with the same JSON keys that ObjOrderDetail
 * reads. validateInput checks the required fields in a fixed order and returns the first failure
 * message, or null when all pass. reset returns every field to its starting value so one instance
 * can be reused for the next entry. fillFromDetail loads an existing order's detail into it.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderNew {
    /**
     * Stays 0 for a fresh entry and after reset. fillFromDetail sets it to the existing order's
     * id.
     */
    @SerializedName("order_id")
    public long orderId                = 0L;
    @SerializedName("call_no")
    public String callNo               = "";
    /**
     * validateInput treats 0 as no product chosen.
     */
    @SerializedName("product_id")
    public int productId;
    @SerializedName("product_category")
    public int productCategory;
    @SerializedName("product_nm")
    public String productName          = "";
    @SerializedName("product_memo")
    public String productMemo          = "";
    @SerializedName("cust_cost")
    public int custCost;
    @SerializedName("cust_additional_cost")
    public int custAdditionalCost;
    @SerializedName("cust_request_date")
    public int custRequestDate;
    @SerializedName("cust_request_time")
    public int custRequestTime;
    @SerializedName("arv_locate_lev0_id")
    public int arriveLocateLev0Id;
    @SerializedName("arv_locate_lev1_id")
    public int arriveLocateLev1Id;
    @SerializedName("arv_locate_lev2_id")
    public int arriveLocateLev2Id;
    @SerializedName("arv_locate_address")
    public String arriveLocateAddress  = "";
    @SerializedName("arv_locate_remark")
    public String arriveLocateRemark   = "";
    @SerializedName("arv_recv_prsn_nm")
    public String arriveRecvPrsnName   = "";
    @SerializedName("arv_recv_prsn_tel_no")
    public String arriveRecvPrsnTelNo  = "";
    @SerializedName("cust_req_msg_0")
    public String custReqMsg0          = "";
    @SerializedName("cust_req_msg_1")
    public String custReqMsg1          = "";


    /**
     * Checks run in this order and stop at the first failure: call number, product id, customer
     * cost, address, recipient name, message 0. For example, an empty callNo together with
     * productId 0 returns only the call-number message. productMemo, custAdditionalCost, request
     * date and time, remark, recipient phone and custReqMsg1 are never checked.
     */
    public String validateInput() {
        String emptyMessage = "";
        if (null == this.callNo || this.callNo.length() == 0) {
            emptyMessage = "고객 전화번호를 입력 해 주십시오";
            return emptyMessage;
        }
        if (this.productId == 0) {
            emptyMessage = "상품이름을 입력(선택) 해 주십시오";
            return emptyMessage;
        }
        // Only exactly 0 fails here, so a negative cost passes this check.
        if (this.custCost == 0) {
            emptyMessage = "소비자가를 입력 해 주십시오";
            return emptyMessage;
        }
        // Strings are tested for null and zero length only, so an address of spaces passes.
        if (null == this.arriveLocateAddress || this.arriveLocateAddress.length() == 0) {
            emptyMessage = "배달지역 및 주소를 입력 해 주십시오";
            return emptyMessage;
        }
        if (null == this.arriveRecvPrsnName || this.arriveRecvPrsnName.length() == 0) {
            emptyMessage = "받으실분을 입력 해 주십시오";
            return emptyMessage;
        }
        if (null == this.custReqMsg0 || this.custReqMsg0.length() == 0) {
            emptyMessage = "경조사어를 입력(선택) 해 주십시오";
            return emptyMessage;
        }

        // Success is signalled by null, not by an empty string, so callers must test for null.
        return null;
    }

    /**
     * Sets the same values the field initializers give. After reset, validateInput fails first on
     * the call number.
     */
    public void reset() {
        this.orderId                = 0L;
        this.callNo                 = "";
        this.productId              = 0;
        this.productCategory        = 0;
        this.productName            = "";
        this.productMemo            = "";
        this.custCost               = 0;
        this.custAdditionalCost     = 0;
        this.custRequestDate        = 0;
        this.custRequestTime        = 0;
        this.arriveLocateLev0Id     = 0;
        this.arriveLocateLev1Id     = 0;
        this.arriveLocateLev2Id     = 0;
        this.arriveLocateAddress    = "";
        this.arriveLocateRemark     = "";
        this.arriveRecvPrsnName     = "";
        this.arriveRecvPrsnTelNo    = "";
        // The chained assignment sets both message fields to the same empty string.
        this.custReqMsg0 = this.custReqMsg1 = "";

    }
    /**
     * A null source is ignored. Only fields present in both classes are copied, so detail-only
     * values such as state, company data, location name and coordinates are dropped. A null String
     * in the detail becomes null here too, which validateInput's null checks then catch.
     */
    public void fillFromDetail(ObjOrderDetail src) {
        if (null == src) {
            return;
        }
        this.orderId                = src.orderId;
        this.callNo                 = src.callNo;
        // product
        this.productId              = src.productId;
        this.productCategory        = src.productCategory;
        this.productName            = src.productName;
        this.productMemo            = src.productMemo;
        this.custCost               = src.custCost;
        this.custAdditionalCost     = src.custAdditionalCost;
        this.custRequestDate        = src.custRequestDate;
        this.custRequestTime        = src.custRequestTime;
        // arrive locate
        this.arriveLocateLev0Id     = src.arriveLocateLev0Id;
        this.arriveLocateLev1Id     = src.arriveLocateLev1Id;
        this.arriveLocateLev2Id     = src.arriveLocateLev2Id;
        this.arriveLocateAddress    = src.arriveLocateAddress;
        this.arriveLocateRemark     = src.arriveLocateRemark;
        // recv prsn
        this.arriveRecvPrsnName     = src.arriveRecvPrsnName;
        this.arriveRecvPrsnTelNo    = src.arriveRecvPrsnTelNo;
        // msg
        this.custReqMsg0            = src.custReqMsg0;
        this.custReqMsg1            = src.custReqMsg1;
    }
}
