/*
 * Holds one point money request from JSON, with its state, requested amount, memo, time, point
 * money and a request info code, and picks the icon showing whether request info is set.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;
import com.quaneria.companyuser.R;

import java.util.ArrayList;
import java.util.List;

public class ObjCompanyPointMoneyRequest {
    @SerializedName("nid")				    public int id;
    @SerializedName("state_cd")				public int stateCode;
    @SerializedName("state_nm")				public String stateName;
    @SerializedName("request_amount")		public int requestAmount;
    @SerializedName("proceed_memo")			public String proceedMemo;
    @SerializedName("reg_datetime")			public String regDatetime;
    @SerializedName("pointmoney")           public int pointMoney;
    @SerializedName("request_info")         public int requestInfo;             // 1: 홈택스 배송, 2: 수기 입력, 3: 이메일, 9:모바일 추가정보
    /**
     * With no SerializedName, Gson reads and writes this list under its field name.
     */
    private List<ObjKeyStringPair>          infoItems   = new ArrayList<>();

    public enum REQUEST_INFO_TYPE {
        HOMETAX         (1),
        MANUAL          (2),
        MAIL            (3),
        EXTRA           (9);

        private final int code;
        REQUEST_INFO_TYPE(int c){ code = c; }
    }

    public static int getRequestInfoResId(int requestInfo) {
        // Any nonzero code gives the set icon, even one missing from REQUEST_INFO_TYPE; only 0
        // gives the none icon.
        return requestInfo != 0
                ? R.drawable.request_info_set
                : R.drawable.request_info_none;
    }
}
