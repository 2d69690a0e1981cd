/*
 * Holds only an empty nested callback interface for location changes, with no methods.
 */
package com.cysanix.Tmap;

/**
@brief 
GPS 상태 변경 정보 관리 클래스.
*/ 
public class TMapGpsManager {

	public interface onLocationChangedCallback {	
		
	}
	
}
