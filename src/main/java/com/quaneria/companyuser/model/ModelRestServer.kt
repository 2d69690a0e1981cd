/*
 * Sends one HTTP request as soon as the object is built, stores the parsed reply on the shared
 * data manager and tells the UI. The init block calls sendRequest, which builds a three-entry key
 * array from the protocol and the login key and passes it to dispatchRequest. dispatchRequest runs
 * the web call on the IO scope, picks it by the protocol's path, and hands a successful reply to
 * handleJsonResponse or deliverPicture. Results and failures go through appManager.notifyUi on the
 * main scope when no Handler was given, or as a Message sent to that Handler. All three scopes
 * share one Job.
 */
package com.quaneria.companyuser.model

import android.os.Debug
import android.os.Handler
import android.os.Message
import android.util.Log

import com.quaneria.companyuser.R
import com.quaneria.companyuser.common.TsLibraryUtil
import com.quaneria.companyuser.event.IAppNotify
import com.quaneria.companyuser.manager.AppManager
import com.quaneria.companyuser.notify.TsNotify
import com.quaneria.companyuser.`object`.ObjApplicationInfo
import com.quaneria.companyuser.`object`.ObjCompanyPointMoneyList
import com.quaneria.companyuser.`object`.ObjCompanyPointMoneyRequestInfo
import com.quaneria.companyuser.`object`.ObjCompanyPointMoneyRequestList
import com.quaneria.companyuser.`object`.ObjCompanyReportDailyOrderList
import com.quaneria.companyuser.`object`.ObjCustAdditionalCost
import com.quaneria.companyuser.`object`.ObjDriverList
import com.quaneria.companyuser.`object`.ObjEventTextList
import com.quaneria.companyuser.`object`.ObjLocateList
import com.quaneria.companyuser.`object`.ObjLoginInfoHttp
import com.quaneria.companyuser.`object`.ObjLoginUserList
import com.quaneria.companyuser.`object`.ObjMyCompanyList
import com.quaneria.companyuser.`object`.ObjMyInfo
import com.quaneria.companyuser.`object`.ObjNoticeDetail
import com.quaneria.companyuser.`object`.ObjNoticeList
import com.quaneria.companyuser.`object`.ObjOrder
import com.quaneria.companyuser.`object`.ObjOrderAlarmMemoLocate
import com.quaneria.companyuser.`object`.ObjOrderDetail
import com.quaneria.companyuser.`object`.ObjOrderList
import com.quaneria.companyuser.`object`.ObjOrderRunningReportSummary
import com.quaneria.companyuser.`object`.ObjProcedureResult
import com.quaneria.companyuser.`object`.ObjProductList
import com.quaneria.companyuser.`object`.ObjSelectorObtainCompanyList
import com.quaneria.companyuser.`object`.ObjSelectorObtainCompanyPictureList
import com.quaneria.companyuser.protocol.ProtocolHttpRest
import com.quaneria.companyuser.ui.base.BaseActivity
import com.google.gson.JsonObject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Constructor arguments are kept as properties because the reply, error and notify paths read
 * protocol, activity and handler after the request has been launched.
 */
class ModelRestServer(
	private var activity: BaseActivity?,
	private var protocol: ProtocolHttpRest.HTTP?,
	private var requestBody: ByteArray?,
	private var requestParams: Array<String>?,
	private var handler: Handler?
) {
	/**
	 * One Job is the parent of all three scopes, so cancelling it would stop every coroutine this
	 * instance launched.
	 */
	private val job = Job()
	/**
	 * Each getter builds a fresh context from the same job, but each scope below reads its getter
	 * only once, when the object is constructed.
	 */
	private val defaultContext: CoroutineContext
		get() = job + Dispatchers.Default
	private val ioContext: CoroutineContext
		get() = job + Dispatchers.IO
	private val mainContext: CoroutineContext
		get() = job + Dispatchers.Main
	private val defaultScope = CoroutineScope(defaultContext)
	private val ioScope = CoroutineScope(ioContext)
	private val mainScope = CoroutineScope(mainContext)

	/**
	 * While the cached value is null, the getter calls AppManager.getInstance() again, so a
	 * manager created later is still found; outside code can read it but not set it.
	 */
	var appManager: AppManager? = AppManager.getInstance()
		get() {
			if (field == null) {
				field = AppManager.getInstance()
			}
			return field
		}
		private set

	/**
	 * Runs after the property initializers above, so the scopes and appManager already exist when
	 * the request starts.
	 */
	init {
		sendRequest(protocol, requestBody, requestParams, handler)
	}

	/**
	 * 공통 예외 처리
	 */
	private fun reportError(message: String?) {
		// The object only carries the protocol type; the failure text is failed_rect_retro_fit
		// formatted with the type name joined to the message, e.g. ORDER_LIST and "timeout" give
		// the argument "ORDER_LISTtimeout".
		val response = ProtocolHttpRest().apply {
			type = protocol
			url = ""
		}

		if (handler == null) {
			// the failure text travels in url, as postNotify's failures carry theirs
			response.url = String.format(activity!!.getString(R.string.failed_rect_retro_fit), "${response.type}$message")
			mainScope.launch {
				appManager!!.notifyUi(
					IAppNotify.APP_NOTIFY.WEB_RECV_FAIL,
					response
				)
			}
		} else {
			// With a handler, the text goes in obj and arg1 is 0, whereas postNotify puts the
			// protocol ordinal in arg1.
			mainScope.launch {
				val msg = Message().apply {
					what = IAppNotify.APP_NOTIFY.WEB_RECV_FAIL.ordinal
					arg1 = 0
					obj = String.format(activity!!.getString(R.string.failed_rect_retro_fit), "${response.type}$message")
				}
				handler!!.sendMessage(msg)
			}
		}
	}

	/**
	 * 이미지 수신 처리
	 */
	private fun deliverPicture(protocol: ProtocolHttpRest.HTTP?, response: Response<ResponseBody>) {
		// When no manager is present or it is paused, the received bytes are dropped without any
		// notification.
		if (!isAvailable()) return

		// 사진 정보 수신 요청
		if (protocol == ProtocolHttpRest.HTTP.PICTURE_LOAD || protocol == ProtocolHttpRest.HTTP.PICTURES_LOAD) {
			// The raw ResponseBody is passed to the UI unread, so the receiver must consume the
			// stream.
			mainScope.launch {
				appManager!!.notifyUi(
					IAppNotify.APP_NOTIFY.RECV_PICTURE_BYTE_ARRAY,
					response.body()
				)
			}
		}
	}

	/**
	 * Splits each entry on "=": "id=7" gives id to 7, "flag" gives flag to "", and "a=b=c" has
	 * three parts and is skipped. LinkedHashMap keeps parameter order, and a repeated key keeps
	 * its last value. Null params give an empty map; an exception gives null.
	 */
	private fun parseKeyValues(requestParams: Array<String>?): Map<String, String>? {
		return try {
			val keyValues: MutableMap<String, String> = LinkedHashMap()
			if (requestParams != null) {
				for (keyValue in requestParams) {
					val value = keyValue.split("=".toRegex()).toTypedArray()
					if (2 == value.size) {
						val key = value[0]
						keyValues[key] = value[1]
					} else if (1 == value.size) {
						val key = value[0]
						keyValues[key] = ""
					}
				}
			}
			keyValues
		} catch (ex: Exception) {
			null
		}
	}
	/**
	 * Replaces the whole order pool with the parsed orders, or clears it when parsing yields null.
	 * A null or empty body changes nothing.
	 */
	private fun handleOrderList(response: Response<JsonObject>?) {
		if (response != null && response.body() != null) {
			// JSON → 객체 변환
			val list = TsLibraryUtil.fromJsonSafely(
				response.body(),
				ObjOrderList::class.java
			)

			val dataManager = appManager!!.dataManager
			// 잠금 후 orderRecvList 초기화
			synchronized(dataManager.stateLock) {
				if (list != null) dataManager.containerOrderPool.replaceAll(list.orders)
				else dataManager.containerOrderPool.clear()
			}
		}
	}
	/**
	 * Adds one parsed order to the pool under the lock, then posts ORDER_UPDATE with its orderId
	 * after releasing the lock; a body that fails to parse adds nothing and posts nothing.
	 */
	private fun handleOrderObject(response: Response<JsonObject>?) {
		if (response != null && response.body() != null) {
			// JSON → 객체 변환
			val obj = TsLibraryUtil.fromJsonSafely(
				response.body(),
				ObjOrder::class.java
			)
			obj?.let {
				val dataManager = appManager!!.dataManager
				synchronized(dataManager.stateLock) {
					dataManager.containerOrderPool.addOrder(obj)
				}

				appManager!!.postNotify(
					TsNotify.NOTIFY_WHAT.ORDER_UPDATE, it.orderId
				)
			}
		}
	}

	/**
	 * The url field carries the message text, e.g. the HTTP failure message or an empty string
	 * after a JSON reply. Nothing is sent when no manager is present, the manager is paused, or
	 * notify is null.
	 */
	private fun postNotify(url: String?, notify: IAppNotify.APP_NOTIFY?) {
		if (!isAvailable()) return
		if (notify == null) return

		val response = ProtocolHttpRest().apply {
			type = protocol
			this.url = url
		}

		if (handler == null) {
			mainScope.launch {
				appManager!!.notifyUi(
					notify,
					response
				)
			}
		} else {
			// The Message carries the notify ordinal in what, the protocol ordinal in arg1 and the
			// text in obj, so the handler can tell which request it answers.
			handler?.let {
				mainScope.launch {
					response?.let {
						val msg = Message().apply {
							what = notify.ordinal
							arg1 = protocol!!.ordinal
							obj = response.url
						}
						handler!!.sendMessage(msg)
					}
				}
			}
		}
	}

	/**
	 * 이벤트 전송
	 */
	private fun postEvent(url: String?, notify: IAppNotify.APP_NOTIFY?) {
		postNotify(url, notify)
	}

	/**
	 * Json 응답 처리
	 */
	private fun handleJsonResponse(protocol: ProtocolHttpRest.HTTP?, response: Response<JsonObject>) {
		// Each branch parses the body into its type and overwrites one dataManager field. A null
		// parse result is stored as-is, so readers must expect null. Protocols not listed store
		// nothing but still trigger the notification at the end.
		if (!isAvailable()) return

		appManager?.let {
			val dataManager = it.dataManager
			when (protocol) {
				ProtocolHttpRest.HTTP.APPLICATION_INFO_GET
				-> dataManager.applicationInfo = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjApplicationInfo::class.java
				)

				ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN_USER_LIST
				-> dataManager.loginUserList = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjLoginUserList::class.java
				)
				ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN,
				ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN_WITH_PWD 				-> dataManager.loginInfoHttp = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjLoginInfoHttp::class.java
				)

				ProtocolHttpRest.HTTP.COMPANY_USER_COMPANY_LIST 				-> dataManager.myCompanyList = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjMyCompanyList::class.java
				)

				ProtocolHttpRest.HTTP.COMPANY_USER_INFO_GET				-> dataManager.myInfo = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjMyInfo::class.java
				)
				ProtocolHttpRest.HTTP.COMPANY_DRIVER_LIST				-> dataManager.driverList = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjDriverList::class.java
				)
				ProtocolHttpRest.HTTP.ORDER_LIST				-> { handleOrderList(response) }
				ProtocolHttpRest.HTTP.ORDER_OBJ_GET				-> { handleOrderObject(response) }
				ProtocolHttpRest.HTTP.ORDER_DETAIL_GET
				-> dataManager.orderDetail = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjOrderDetail::class.java
				)
				ProtocolHttpRest.HTTP.ORDER_RUNNING_REPORT_SUMMARY_GET
				-> dataManager.orderRunningReportSummary = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjOrderRunningReportSummary::class.java
				)
				// All these write procedureResult, so each reply overwrites the previous one and a
				// listener must read it before the next such request returns.
				ProtocolHttpRest.HTTP.ORDER_OBJ_NEW,
				ProtocolHttpRest.HTTP.ORDER_CHANGE_SHOP_COST,
				ProtocolHttpRest.HTTP.ORDER_CHANGE_CUST_COST,
				ProtocolHttpRest.HTTP.ORDER_CHANGE_CUST_PAY_TYPE,
				ProtocolHttpRest.HTTP.ORDER_DRIVER_ASSIGN,
				ProtocolHttpRest.HTTP.ORDER_STATE_CHANGE,
				ProtocolHttpRest.HTTP.ORDER_OBTAIN_DENY,
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_PROCEEDMEMO_SAVE,
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_STATE_CHANGE,
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_OBJ_SAVE,
				ProtocolHttpRest.HTTP.SEND_MSG_TO_SHOP,
				ProtocolHttpRest.HTTP.SEND_MSG_TO_DRIVER,
				ProtocolHttpRest.HTTP.COMPANY_USER_MOBILE_CERTIFY_REQ,
				ProtocolHttpRest.HTTP.PICTURE_SAVE,
				-> dataManager.procedureResult = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjProcedureResult::class.java
				)

				ProtocolHttpRest.HTTP.PRODUCT_LIST
				-> dataManager.productList = TsLibraryUtil.fromJsonSafely(
					response.body(),
					ObjProductList::class.java
				)

				ProtocolHttpRest.HTTP.EVENT_TEXT_LIST
				-> dataManager.eventTextList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjEventTextList::class.java
				)
				ProtocolHttpRest.HTTP.LOCATE_LIST
				-> dataManager.locateList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjLocateList::class.java
				)
				ProtocolHttpRest.HTTP.OBTAIN_COMPANY_SEARCH_BY_LOCATE
				-> dataManager.selectorObtainCompanyList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjSelectorObtainCompanyList::class.java
				)
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_LIST
				-> dataManager.companyPointMoneyList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCompanyPointMoneyList::class.java
				)
				// The call-money list reuses the point-money type but is stored in its own field.
				ProtocolHttpRest.HTTP.COMPANYCALLMONEY_LIST
				-> dataManager.companyCallMoneyList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCompanyPointMoneyList::class.java
				)
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_LIST
				-> dataManager.companyPointMoneyRequestList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCompanyPointMoneyRequestList::class.java
				)
				ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_RECEIPT_INFO_GET
				-> dataManager.companyPointMoneyRequestInfo = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCompanyPointMoneyRequestInfo::class.java
				)
				ProtocolHttpRest.HTTP.COMPANY_REPORTORDERDAILY
				-> dataManager.companyReportDailyOrderList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCompanyReportDailyOrderList::class.java
				)
				ProtocolHttpRest.HTTP.NOTICE_LIST,
					-> dataManager.noticeList = TsLibraryUtil.fromJsonSafely(
						response.body(), ObjNoticeList::class.java
					)
				ProtocolHttpRest.HTTP.NOTICE_DETAIL_GET
					-> dataManager.noticeDetail = TsLibraryUtil.fromJsonSafely(
						response.body(), ObjNoticeDetail::class.java
					)
				ProtocolHttpRest.HTTP.ORDER_REPORT_PICTURE_LIST
				-> dataManager.selectorObtainCompanyPictureList = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjSelectorObtainCompanyPictureList::class.java
				)
				ProtocolHttpRest.HTTP.ORDER_CUST_ADDITIONAL_COST
				-> dataManager.custAdditionalCost = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjCustAdditionalCost::class.java
				)
				ProtocolHttpRest.HTTP.ORDER_LOCATE_ALARM_MEMO
				-> dataManager.orderAlarmMemoLocate = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjOrderAlarmMemoLocate::class.java
				)
				ProtocolHttpRest.HTTP.ORDER_CHANGE_CUSTOMER
				-> dataManager.procedureResult = TsLibraryUtil.fromJsonSafely(
					response.body(), ObjProcedureResult::class.java
				)
				else -> {}
			}
		}
		// Posted after the field is written, so a listener reacting to WEB_RECV_JSON reads the
		// updated dataManager.
		postEvent("", IAppNotify.APP_NOTIFY.WEB_RECV_JSON)
	}


	/**
	 * True only when a manager exists, it is not paused and its dataManager is not null.
	 */
	private fun isAvailable(): Boolean {
		if (appManager == null) {
			return false
		} else if (appManager!!.isPaused) {
			return false
		} else if (appManager!!.dataManager == null) {
			return false
		}
		return true
	}

	fun sendRequest(
		protocol: ProtocolHttpRest.HTTP?,
		requestBody: ByteArray?,
		requestParams: Array<String>?,
		handler: Handler?
	) {
		// 디버거 연결 시 대기 (디버깅 용도)
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger()
		}

		// Without a manager or activity, the call returns silently and no notification is sent.
		if (appManager == null) return
		if (activity == null) return
		// the reply is stored and reported under this request's protocol and handler
		this.protocol = protocol
		this.handler = handler

		// The login key is read at send time, so a request sent before login carries whatever key
		// is stored then.
		val lastKey = appManager!!.dataManager.loginKey
		val protocolData = ProtocolHttpRest.buildProtocolData(protocol)
		// Order matters: index 0 is the first key, 1 the protocol action, 2 the login key. getList
		// and getObject take all three; the report calls skip index 1.
		val keyValues = arrayOf(
			"YOUR_API_KEY",
			protocolData.action,
			lastKey
		)
		dispatchRequest(protocolData, keyValues, requestBody, requestParams, handler)
	}
	fun dispatchRequest(
		protocolData: ProtocolHttpRest.HttpProtocolData,
		keyValues: Array<String>,
		requestBody: ByteArray?,
		requestParams: Array<String>?,
		handler: Handler?
	) {
		try {
			// launch returns at once, so the outer catch only covers failures while launching;
			// errors during the call reach the inner catch.
			ioScope.launch {
				var response: Response<*>? = null
				// Parsed before the call; if parsing threw, a null map is passed on to the web
				// call.
				val keyValueMap = parseKeyValues(requestParams)
				try {
					appManager!!.let { manager ->

						when (protocolData.path) {
							"order_running_report_get.aspx", "order_running_report_data_get.aspx" -> {
								// Byte 단위 통신
								val byteResponse: Response<ResponseBody> =
									manager.webEvent.getOrderRunningReport(protocolData.path,
										keyValues[0], keyValues[2], keyValueMap
									)

								// Byte replies bypass handleJsonResponse, so no dataManager field
								// is written for these paths.
								if (byteResponse.isSuccessful && byteResponse.body() != null) {
									// deliverPicture acts only for PICTURE_LOAD and PICTURES_LOAD, so a
									// successful byte reply for any other protocol posts nothing.
									deliverPicture(protocol, byteResponse)
								} else {
									Log.e("zenasoft", "Error Occurred: ${byteResponse.message()}")
									postEvent(
										byteResponse.message(),
										IAppNotify.APP_NOTIFY.WEB_RECV_FAIL
									)
								}
								// Leaves the coroutine so the JSON handling below never sees a
								// byte reply.
								return@launch
							}

							"getList.aspx" -> {
								response = manager.webEvent.getList(
									keyValues[0], keyValues[1], keyValues[2], keyValueMap
								)
							}

							"getObject.aspx" -> {
								response = manager.webEvent.getObject(
									keyValues[0], keyValues[1], keyValues[2], keyValueMap
								)
							}

							"order_running_report_set.aspx" -> {
								// The body is sent as raw octet-stream; a null body throws here
								// and is reported as WEB_RECV_FAIL by the catch below.
								val requestFile = requestBody!!.toRequestBody("application/octet-stream".toMediaType())
								response = manager.webEvent.setOrderRunningReport(keyValues[0], keyValues[2], requestFile)
							}
						}
						// A path matching no branch leaves response null; the thrown
						// NullPointerException is caught below and reported as WEB_RECV_FAIL.
						response?.let {


							// JSON 응답 처리
							if (it.isSuccessful && it.body() != null) {
								// The cast works because getList, getObject and
								// setOrderRunningReport are the only calls that set response, and
								// all three replies are handled as JsonObject.
								handleJsonResponse(protocol, it as Response<JsonObject>)
							} else {
								Log.e("zenasoft", "Error Occurred11: ${it.message()}" + "protocol: ${protocol!!.name}")
								postEvent(it.message(), IAppNotify.APP_NOTIFY.WEB_RECV_FAIL)
							}
						}?: throw NullPointerException()
					}

				} catch (e: Exception) {
					// Catches any exception from the call, the parsing or the handlers, logs it
					// and posts it as WEB_RECV_FAIL with the exception's message.
					Log.e("zenasoft", "Error Occurred22: ${e.message}" + "protocol: ${protocol!!.name}")
					postEvent(e.message, IAppNotify.APP_NOTIFY.WEB_RECV_FAIL)
				}
			}
		} catch (ex: Exception) {
			// Only launch failures arrive here, and they use reportError's format rather than
			// postNotify's.
			reportError(ex.message)
		}
	}
}
