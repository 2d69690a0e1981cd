/*
 * Pairs support-car entries read from the JSON key "list" with a loaded flag that starts false.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//----------------------------------------------
// 支援車體清單物件型態
//----------------------------------------------
public class ObjSupportCarList
{
	/**
	 * Preset to an empty list rather than null, so it stays empty when the key is missing.
	 */
	@SerializedName("list")
	private List<ObjSupportCar> cars = new ArrayList<ObjSupportCar>();

	private boolean loaded = false;
}
