/*
 * Holds one point money record from JSON: a deposit type name, the deposit amount, the resulting
 * balance, a memo and the registration time kept as a string.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjCompanyPointMoney {
    @SerializedName("deposit_type_nm")      public String depositTypeName;      // 작업의 구분
    @SerializedName("deposit_amount")       public int depositAmount;           // 작업 금액
    @SerializedName("new_amount")           public int newAmount;               // 반영된 잔액
    @SerializedName("memo")                 public String memo;                 // 기록
    @SerializedName("reg_datetime")         public String regDatetime;          // 기록된 시간
}
