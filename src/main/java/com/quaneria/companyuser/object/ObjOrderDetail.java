/*
 * Gson model of one order's full detail. It holds the list-row fields plus company names and phone
 * numbers, costs, recipient, request messages and report fields. copyFrom overwrites this instance
 * from another detail in place. ObjOrderNew.fillFromDetail reads a subset of these fields to load
 * an existing order into the new-order model.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderDetail {
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("order_biz_date")
    public int orderBizDate;
    @SerializedName("state_cd")
    public int stateCode;
    @SerializedName("is_my_order")
    public int isMyOrder;
    @SerializedName("order_type")
    public int orderType;
    /**
     * Because Gson builds the object through its no-argument constructor, String fields
     * initialized to "" stay empty rather than null when their key is absent.
     */
    @SerializedName("company_nm")
    public String companyName          = "";
    @SerializedName("company_contact_tel_no")
    public String companyContactTelNo  = "";
    @SerializedName("obtain_company_nm")
    public String obtainCompanyName    = "";
    @SerializedName("obtain_company_contact_tel_no")
    public String obtainCompanyContactTelNo = "";
    @SerializedName("call_no")
    public String callNo               = "";
    @SerializedName("product_id")
    public int productId               = 0;
    @SerializedName("product_category")
    public int productCategory         = 0;
    @SerializedName("product_nm")
    public String productName          = "";
    @SerializedName("product_memo")
    public String productMemo          = "";
    @SerializedName("cust_request_date")
    public int custRequestDate;
    @SerializedName("cust_request_time")
    public int custRequestTime;
    /**
     * Costs are plain ints, and nothing in this class adds custCost and custAdditionalCost
     * together.
     */
    @SerializedName("cust_cost")
    public int custCost;
    @SerializedName("cust_additional_cost")
    public int custAdditionalCost;
    @SerializedName("obtain_company_cost")
    public int obtainCompanyCost;
    @SerializedName("arv_locate_lev0_id")
    public int arriveLocateLev0Id;
    @SerializedName("arv_locate_lev1_id")
    public int arriveLocateLev1Id;
    @SerializedName("arv_locate_lev2_id")
    public int arriveLocateLev2Id;
    @SerializedName("arv_locate_crypt_x")
    public double arriveLocateX;
    @SerializedName("arv_locate_crypt_y")
    public double arriveLocateY;
    @SerializedName("arv_locate_nm")
    public String arriveLocateName     = "";
    @SerializedName("arv_locate_address")
    public String arriveLocateAddress  = "";
    @SerializedName("arv_locate_remark")
    public String arriveLocateRemark   = "";
    @SerializedName("arv_recv_prsn_nm")
    public String arriveRecvPrsnName   = "";
    @SerializedName("arv_recv_prsn_tel_no")
    public String arriveRecvPrsnTelNo  = "";
    @SerializedName("arv_recv_prsn_memo")
    public String arriveRecvPrsnMemo   = "";
    @SerializedName("call_datetim")
    public String callDateTime = "";
    @SerializedName("cust_req_msg_0")
    public String custReqMsg0          = "";
    @SerializedName("cust_req_msg_1")
    public String custReqMsg1          = "";
    @SerializedName("report_picture")
    public String reportPicture        = "";
    @SerializedName("report_recv_prsn_nm")
    public String reportRecvPrsnName   = "";
    @SerializedName("customer_req_img_url")
    public String customerReqImgUrl    = "";
    /**
     * These two fields have no initializer, so they are null when the JSON omits them, unlike the
     * empty-string fields above.
     */
    @SerializedName("company_center_nm")
    public String companyCenterName;
    @SerializedName("company_center_tel_no")
    public String companyCenterTelNo;

    /**
     * A null source leaves this object unchanged. productMemo, companyCenterName and
     * companyCenterTelNo are not assigned below, so they keep their current values. All other
     * fields take the source's values, with Strings shared by reference.
     */
    public void copyFrom(ObjOrderDetail src) {
        if (null == src) {
            return;
        }

        this.orderId = src.orderId;
        this.orderBizDate = src.orderBizDate;
        this.stateCode = src.stateCode;
        this.isMyOrder = src.isMyOrder;
        this.orderType = src.orderType;
        this.companyName = src.companyName;
        this.companyContactTelNo = src.companyContactTelNo;
        this.obtainCompanyName = src.obtainCompanyName;
        this.obtainCompanyContactTelNo = src.obtainCompanyContactTelNo;
        this.callNo = src.callNo;
        this.productId = src.productId;
        this.productCategory = src.productCategory;
        this.productName = src.productName;
        this.custRequestDate = src.custRequestDate;
        this.custRequestTime = src.custRequestTime;
        this.custCost = src.custCost;
        this.custAdditionalCost = src.custAdditionalCost;
        this.obtainCompanyCost = src.obtainCompanyCost;
        this.arriveLocateLev0Id = src.arriveLocateLev0Id;
        this.arriveLocateLev1Id = src.arriveLocateLev1Id;
        this.arriveLocateLev2Id = src.arriveLocateLev2Id;
        this.arriveLocateX = src.arriveLocateX;
        this.arriveLocateY = src.arriveLocateY;
        this.arriveLocateName = src.arriveLocateName;
        this.arriveLocateAddress = src.arriveLocateAddress;
        this.arriveLocateRemark = src.arriveLocateRemark;
        this.arriveRecvPrsnName = src.arriveRecvPrsnName;
        this.arriveRecvPrsnTelNo = src.arriveRecvPrsnTelNo;
        this.arriveRecvPrsnMemo = src.arriveRecvPrsnMemo;
        this.callDateTime = src.callDateTime;
        this.custReqMsg0 = src.custReqMsg0;
        this.custReqMsg1 = src.custReqMsg1;
        this.reportPicture = src.reportPicture;
        this.reportRecvPrsnName = src.reportRecvPrsnName;
        this.customerReqImgUrl = src.customerReqImgUrl;
    }
}
