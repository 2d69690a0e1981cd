package com.quaneria.companyuser.object;

//----------------------------------------------
// 支援車體資料型態
//----------------------------------------------

public class ObjSupportCar
{
}
