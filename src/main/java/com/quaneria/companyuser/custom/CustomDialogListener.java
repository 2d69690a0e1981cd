/*
 * Callbacks CustomDialog calls when its left, center or right button is tapped.
 */
package com.quaneria.companyuser.custom;

public interface CustomDialogListener {
	void onLeftClick();
	void onCenterClick();
	void onRightClick();
}
