/*
 * Static OpenAPI helpers. Each one builds a request URL from the static tmapUrl or rootUrl, runs
 * the HTTP call on a new background thread, and reports through a callback on that thread.
 * setRootUrl must be called first, since every URL starts from those fields. Server choice follows
 * the MapUtils.useTmapServer and useTlpServer flags, and a successful key check sets
 * MapUtils.isCertified.
 */
package com.cysanix.Tmap;

import com.cysanix.Tmap.util.HttpConnect;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
@brief 
OpenAPI 데이터 관리 클래스
*/ 
public class TMapData {
	private static String rootUrl;
	private static String tmapUrl;
	private static Map<String, TMapAutoComplete> autoCompleteCache = new LinkedHashMap<String, TMapAutoComplete>();
	private double minLongitude = 124.0;
	private double maxLongitude = 133.0;
	private double minLatitude = 32.0;
	private double maxLatitude = 39.0;
	
	protected interface CheckKeyResultListenerCallback {
		public void onResult(String code);
	}
	
	public enum TMapPathType {
		CAR_PATH, PEDESTRIAN_PATH, BICYCLE_PATH
	}
	
	/**
	@brief  
	Application type의 OpenAPI 접근 키 인증 절차를 확인 한다.
	*/
	protected static void checkApiKey(final String appType, final CheckKeyResultListenerCallback listener) {
		// Returns at once. The listener receives "OK" on HTTP 200; otherwise it gets the server's
		// error message, a fixed fallback message, or an exception message. With neither server
		// flag set, the thread returns without calling the listener.
		new Thread() {
			@Override
			public void run() {
				int statusCode = 0;

				HttpClient httpClient = HttpConnect.createHttpClient();
				try {
					StringBuilder urlBuilder = new StringBuilder();
					// TMAP mode sends version, format, appType and mobile version, while TLP mode
					// sends the key as bizAppId; the appKey header is sent in both modes.
					if (MapUtils.useTmapServer) {
						urlBuilder.append(tmapUrl)
						.append("js?version=1&format=xml")
						.append("&type=")
						.append(appType)
						.append("&mobileVersion=")
						.append(MapUtils.mobileVersion);
					} else if (MapUtils.useTlpServer) {
						urlBuilder.append(rootUrl)
						.append("/tlp/js?type=MOBILE")
						.append("&bizAppId=")
						.append(MapUtils.apiKey);
					} else {
						// Returning here still runs the finally block, so the client is shut down.
						return;
					}

					HttpGet getRequest = new HttpGet(urlBuilder.toString());
					getRequest.setHeader("appKey", MapUtils.apiKey);
					HttpResponse response = httpClient.execute(getRequest);
					statusCode = response.getStatusLine().getStatusCode();

					// Only status 200 counts as success; any other status has its body parsed as
					// XML.
					if (statusCode == 200) {
						MapUtils.isCertified = true;
						listener.onResult("OK");
					} else {
						InputStream inputStream = response.getEntity().getContent();
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder.parse(inputStream);

						if (document != null) {
							NodeList errorNodes = document.getElementsByTagName("error");
							String errorMessage = null;
							// Each error element overwrites errorMessage, so the last one's
							// message wins; if none is found the value stays null and the fixed
							// fallback text is used.
							for (int i = 0; i < errorNodes.getLength(); i++) {
								Element errorElement = (Element) errorNodes.item(i);
								errorMessage = HttpConnect.getTagValue(errorElement, "message");
							}
							if (errorMessage == null) {
								errorMessage = "ApiKey 인증에 실패 했습니다.";
							}
							listener.onResult(errorMessage);
						}

						inputStream.close();
					}
				} catch (ParserConfigurationException e) {
					// Parser and network failures pass their exception message, which can be null,
					// to the listener; runtime exceptions are not caught here.
					listener.onResult(e.getMessage());
				} catch (SAXException e) {
					listener.onResult(e.getMessage());
				} catch (ClientProtocolException e) {
					listener.onResult(e.getMessage());
				} catch (IOException e) {
					listener.onResult(e.getMessage());
				} finally {
					// Shuts down the connection manager on every exit path, so each call's client
					// is used exactly once.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	/**
	 * Fire-and-forget: only in TMAP mode does it send the same request as checkApiKey. The status
	 * is read and discarded, and network errors are ignored.
	 */
	protected static void reportUsage(final String appType) {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = HttpConnect.createHttpClient();
				try {
					StringBuilder urlBuilder = new StringBuilder();
					if (MapUtils.useTmapServer) {
						urlBuilder.append(tmapUrl)
						.append("js?version=1&format=xml")
						.append("&type=")
						.append(appType)
						.append("&mobileVersion=")
						.append(MapUtils.mobileVersion);
					} else {
						return;
					}

					HttpGet getRequest = new HttpGet(urlBuilder.toString());
					getRequest.setHeader("appKey", MapUtils.apiKey);
					HttpResponse response = httpClient.execute(getRequest);
					response.getStatusLine().getStatusCode();
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	public static void setRootUrl(String url) {
		rootUrl = url;
		// Example: root R gives tmapUrl R + "/tmap/"; both fields are static and shared by every
		// request method.
		tmapUrl =rootUrl + "/tmap/";
	}
	
	
	
	/**
	@brief 
	역지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface reverseGeocodingListenerCallback {
	}
	
	/**
	@brief 
	지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindAllPOIListenerCallback { 
	}
	
	/**
	@brief 
	일반 지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindAddressPOIListenerCallback {
	}
	
	/**
	@brief 
	Title 지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindTitlePOIListenerCallback {
	}
	
	/**
	@brief 
	Title 주변검색 지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindAroundNamePOIListenerCallback {
	}
	
	/**
	@brief 
	업종별 지오코딩 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface BizCategoryListenerCallback {
	}
	
	/**
	@brief 
	경로 탐색 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindPathDataListenerCallback {
	}
	
	/**
	@brief 
	경로 탐색 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindPathDataAllListenerCallback{
	}
	
	/**
	@brief 
	타임머신 경로 탐색 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindTimeMachineCarPathListenerCallback{
	}
	
	/**
	@brief 
	주변 키워드 검색 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface FindAroundKeywordPOIListenerCallback{
	}
	
	/**
	@brief 
	위도, 경도 치환 질의에 대한 응답 결과를 전달하는 콜백 인터페이스.
	*/
	public interface ConvertGPSToAddressListenerCallback{
	}
	
	/**
	@brief  
	응답 코드 정보 콜백 인터페이스.
	*/
	public interface OnResponseCodeInfoCallback {
	}
		
	/**
	@brief  
	연관 검색어 콜백 인터페이스.
	*/
	public interface AutoCompleteListenerCallback {
	}
	
	/**
	@brief  
	역라벨 정보 콜백 인터페이스.
	*/
	public interface findReverseLabelCallBack {
		/**
		 * Called on the worker thread started by findReverseLabel, so any view updates have to be
		 * posted to the main thread.
		 */
		public void onLabelFound(TMapLabelInfo labelInfo);
	}
	
	/**
	@brief 
	좌표 주변의 label 정보를 조회해 콜백으로 전달한다.
	*/
	public static void findReverseLabel(final TMapPoint point, final int level, final findReverseLabelCallBack callback) {
		// Returns at once. The worker queries the reverseLabel endpoint with WGS84 coordinates for
		// the point and level, and passes one TMapLabelInfo to the callback. Any exception,
		// including a failed request or parse, is swallowed, and then the callback is never
		// invoked.
		new Thread() {
			@Override
			public void run() {
				TMapLabelInfo labelInfo = new TMapLabelInfo();
				
				StringBuilder urlBuilder = new StringBuilder();
				try {
					urlBuilder.append(tmapUrl);
					urlBuilder.append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&bizAppId=" + MapUtils.bizAppId)
					.append("&centerLat=").append(point.getLatitude())
					.append("&centerLon=").append(point.getLongitude())
					.append("&reqLevel=").append(level);
				
					Document doc = HttpConnect.parseDocument(HttpConnect.sendRequest(urlBuilder.toString()));
					NodeList nodeList = doc.getElementsByTagName("poiInfo");
					
					// Each poiInfo overwrites the same object, so only the last one reaches the
					// callback; with no poiInfo, the callback gets a TMapLabelInfo with its
					// default fields.
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element labelElement = (Element) nodeList.item(i);
						labelInfo.id = HttpConnect.getTagValue(labelElement, "id");
						labelInfo.latitude = HttpConnect.getTagValue(labelElement, "poiLat");
						labelInfo.longitude = HttpConnect.getTagValue(labelElement, "poiLon");
						labelInfo.name = HttpConnect.getTagValue(labelElement, "name");
					}
					
					callback.onLabelFound(labelInfo);
				} catch (Exception e) {
				}
			}
		}.start();
		
	}
	
	
  
}
