package com.cysanix.Tmap;

/**
@brief OpenAPI 주소 검색 정보
*/ 
public class TMapAddressInfo{
}
