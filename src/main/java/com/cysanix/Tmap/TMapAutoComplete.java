package com.cysanix.Tmap;

import java.util.ArrayList;

/**
@brief OpenAPI 연관 검색어
*/ 
public class TMapAutoComplete{
	
	/**
     * 연관 검색어 리스트에서 사용자가 입력한 단어
     */
    private String keyword = "";
    
    /**
     * 연관 검색어 리스트를 저장할 배열
     */
    private ArrayList<String> suggestions = new ArrayList<String>();
}
