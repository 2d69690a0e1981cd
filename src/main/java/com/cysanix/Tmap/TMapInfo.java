/*
 * Pairs a map point starting at (0, 0) with a level starting at 0.
 */
package com.cysanix.Tmap;

/**
@brief 
위치정보와 줌레벨을 가진다.
*/ 
public class TMapInfo {
	private TMapPoint point = new TMapPoint(0, 0);
	private int level = 0;
	

	
}
