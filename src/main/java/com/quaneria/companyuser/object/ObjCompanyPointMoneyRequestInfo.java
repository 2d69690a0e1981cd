/*
 * Holds the possible amount, receipt info and memo given for a point money request, mapped from
 * JSON.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjCompanyPointMoneyRequestInfo {
    @SerializedName("possible_amount")      public int possibleAmount;
    @SerializedName("receipt_info")         public String receiptInfo;
    @SerializedName("possible_memo")        public String possibleMemo;
}
