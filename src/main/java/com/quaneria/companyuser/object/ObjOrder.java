/*
 * Gson model of one order row in a list, plus static helpers. The helpers map an order type code
 * to a string or icon resource and format the requested delivery time for display. copyFrom writes
 * another row's values onto this instance, so code holding a reference to it sees refreshed data
 * without swapping objects.
 */
package com.quaneria.companyuser.object;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.google.gson.annotations.SerializedName;

public class ObjOrder {
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("call_no")
    public String callNo               = "";
    /**
     * ORDER_STATE.fromIndex turns this code into an enum constant, so only 0 to 9 convert without
     * an exception.
     */
    @SerializedName("state_cd")
    public int stateCode;
    @SerializedName("is_my_order")
    public int isMyOrder;
    @SerializedName("order_type")
    public int orderType;
    @SerializedName("product_id")
    public int productId               = 0;
    @SerializedName("product_nm")
    public String productName          = "";
    @SerializedName("cust_request_option")
    public int custRequestOption;
    /**
     * formatRequestTime treats a value of 0 here as no requested date.
     */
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
    @SerializedName("arv_locate_crypt_x")
    public double arriveLocateX;
    @SerializedName("arv_locate_crypt_y")
    public double arriveLocateY;
    @SerializedName("arv_locate_nm")
    public String arriveLocateName     = "";
    @SerializedName("arv_locate_address")
    public String arriveLocateAddress  = "";
    @SerializedName("call_datetime")
    public String callDateTime;
    @SerializedName("date_2_ticks_sec")
    public int date2TicksSec;
    @SerializedName("date_4_ticks_sec")
    public int date4TicksSec;
    @SerializedName("date_5_ticks_sec")
    public int date5TicksSec;
    /**
     * copyFrom does not assign this field, so it keeps its current value when another row is
     * copied in.
     */
    @SerializedName("company_center_nm")
    public String companyCenterName;

    /**
     * The codes are not contiguous (0, 1, 2, 11, 12, 21, 22) and sit in a private field with no
     * accessor. From ACCOUNT_TRANS on, ordinal() no longer matches the code: ACCOUNT_TRANS has
     * ordinal 3 but code 11, and CACAO_PAY has ordinal 6 but code 22.
     */
    public enum CUST_PAY_TYPE {
        CASH(0), CARD(1), DEFERRED_PAYMENT(2), ACCOUNT_TRANS(11), VACCOUNT(12), NAVER_PAY(21), CACAO_PAY(22);

        @SuppressWarnings("unused")
        private int code;

        private CUST_PAY_TYPE(int code) {
            this.code = code;
        }
    }

    /**
     * Ten states whose ordinals 0 to 9 line up with the integer stateCode.
     */
    public enum ORDER_STATE {
        STATE_0, STATE_1, STATE_2, STATE_3, STATE_4, STATE_5, STATE_6, STATE_7, STATE_8, STATE_9;

        /**
         * values() builds a new array on every call, so it is taken once and reused by fromIndex.
         */
        private static ORDER_STATE[] cachedValues = values();

        /**
         * The index is used without a bounds check. A negative value or anything above 9 throws
         * ArrayIndexOutOfBoundsException instead of returning a default.
         */
        public static ORDER_STATE fromIndex(int i) {
            return cachedValues[i];
        }
    }

    /**
     * Codes 0 to 9 map one to one onto order_type_0 to order_type_9. Any other value, including
     * negatives, falls through to order_type_10.
     */
    public static int getOrderTypeStringRes(int orderType) {
        switch (orderType) {
            case 0: {
                return R.string.order_type_0;
            }
            case 1: {
                return R.string.order_type_1;
            }
            case 2: {
                return R.string.order_type_2;
            }
            case 3: {
                return R.string.order_type_3;
            }
            case 4: {
                return R.string.order_type_4;
            }
            case 5: {
                return R.string.order_type_5;
            }
            case 6: {
                return R.string.order_type_6;
            }
            case 7: {
                return R.string.order_type_7;
            }
            case 8: {
                return R.string.order_type_8;
            }
            case 9: {
                return R.string.order_type_9;
            }
        }

        return R.string.order_type_10;
    }

    /**
     * Code 0 has no case of its own, so it shares w10 with every value outside 1 to 9.
     */
    public static int getOrderTypeIconRes(int orderType) {
        switch (orderType) {
            case 1: {
                return R.drawable.w11;
            }
            case 2: {
                return R.drawable.w12;
            }
            case 3: {
                return R.drawable.w13;
            }
            case 4: {
                return R.drawable.w14;
            }
            case 5: {
                return R.drawable.w15;
            }
            case 6: {
                return R.drawable.w16;
            }
            case 7: {
                return R.drawable.w17;
            }
            case 8: {
                return R.drawable.w18;
            }
            case 9: {
                return R.drawable.w19;
            }
        }

        return R.drawable.w10;
    }

    /**
     * A date of 0 returns "즉시" whatever the time. Otherwise time is divided by 100 and compared
     * with 1. For example, time 150 gives 1, so the result is TsUtil.formatDate(date) followed by
     * " 즉시". Time 1430 gives 14, so date and time both go to TsUtil.formatDateTime.
     */
    public static String formatRequestTime(int dateYYYYMMDD, int timeHHMMSS) {
        int hour = timeHHMMSS / 100;
        if (dateYYYYMMDD == 0) {
            return "즉시";
        } else {
            if (1 == hour) {
                return TsUtil.formatDate(dateYYYYMMDD) + " 즉시";
            } else {
                return TsUtil.formatDateTime(dateYYYYMMDD, timeHHMMSS);
            }
        }
    }

    /**
     * A null source is ignored and this object is left as is. String fields are assigned by
     * reference, so both objects then point at the same String instances. companyCenterName is not
     * among the fields copied.
     */
    public void copyFrom(ObjOrder src) {
        if (null == src) {
            return;
        }

        this.orderId = src.orderId;
        this.stateCode = src.stateCode;
        this.isMyOrder = src.isMyOrder;
        this.orderType = src.orderType;
        this.callNo = src.callNo;
        this.productId = src.productId;
        this.productName = src.productName;
        this.custRequestOption = src.custRequestOption;
        this.custRequestDate = src.custRequestDate;
        this.custRequestTime = src.custRequestTime;
        this.arriveLocateLev0Id = src.arriveLocateLev0Id;
        this.arriveLocateLev1Id = src.arriveLocateLev1Id;
        this.arriveLocateLev2Id = src.arriveLocateLev2Id;
        this.arriveLocateX = src.arriveLocateX;
        this.arriveLocateY = src.arriveLocateY;
        this.arriveLocateName = src.arriveLocateName;
        this.arriveLocateAddress = src.arriveLocateAddress;
        this.callDateTime = src.callDateTime;
        this.date2TicksSec = src.date2TicksSec;
        this.date4TicksSec = src.date4TicksSec;
        this.date5TicksSec = src.date5TicksSec;
    }
}
