package com.cysanix.Tmap;

/**
@brief 
OpenAPI 지오코딩 정보
*/

public class TMapGeocodingInfo {
}
