/*
 * Maps each request kind in the HTTP enum to a server page path and an action name through the
 * static buildProtocolData, which builds a new HttpProtocolData on each call. Instances separately
 * carry one request's kind and URL through plain getters and setters, starting as null and an
 * empty string. All but the three picture kinds use getList.aspx or getObject.aspx with a named
 * action; PICTURE_SAVE, PICTURE_LOAD and PICTURES_LOAD point at their own pages with an empty
 * action.
 */
package com.quaneria.companyuser.protocol;

//----------------------------------------------
// 網路協定：HTTP
//----------------------------------------------
public class ProtocolHttpRest
{
	//----------------------------------------------
	// 封包格式資料
	//----------------------------------------------
	public static class HttpProtocolData
	{
		/**
		 * Bare page name with no host or slash; stays empty if buildProtocolData has no case for
		 * the kind.
		 */
		public String path = "";
		/**
		 * Server operation name sent with the path; empty for the three picture kinds, which
		 * differ only by page.
		 */
		public String action = "";
	}

	//----------------------------------------------
	// HTTP REST API Enum定義
	//----------------------------------------------
	public enum HTTP
	{
		/**
		 * buildProtocolData matches by constant, not by ordinal, so the order here does not matter
		 * to it. Each new constant still needs a case there, or it maps to empty strings.
		 */
		APPLICATION_INFO_GET,
		COMPANY_USER_LOGIN_USER_LIST,
		COMPANY_USER_LOGIN,
		COMPANY_USER_LOGIN_WITH_PWD,
		COMPANY_USER_COMPANY_LIST,
		COMPANY_USER_INFO_GET,
		COMPANY_SHOP_LIST_BY_CID,
		COMPANY_SHOP_LIST,
		COMPANY_DRIVER_LIST,
		SHOP_ADDR_LIST,
		ORDER_LIST,
		ORDER_OBJ_GET,
		ORDER_OBJ_NEW,
		ORDER_DETAIL_GET,
		ORDER_RUNNING_REPORT_SUMMARY_GET,
		ORDER_RUNNING_REPORT_LOAD,
		ORDER_RUNNING_REPORT_SAVE,
		ORDER_CHANGE_SHOP_COST,
		ORDER_CHANGE_CUST_COST,
		ORDER_CHANGE_CUST_PAY_TYPE,
		ORDER_DRIVER_ASSIGN,
		ORDER_STATE_CHANGE,
		ORDER_OBTAIN_DENY,
		PRODUCT_LIST,
		EVENT_TEXT_LIST,
		LOCATE_LIST,
		OBTAIN_COMPANY_SEARCH_BY_LOCATE,
		COMPANYCALLMONEY_LIST,
		COMPANYPOINTMONEY_LIST,
		COMPANYPOINTMONEY_REQUEST_LIST,
		COMPANYPOINTMONEY_REQUEST_RECEIPT_INFO_GET,
		COMPANYPOINTMONEY_REQUEST_PROCEEDMEMO_SAVE,
		COMPANYPOINTMONEY_REQUEST_STATE_CHANGE,
		COMPANYPOINTMONEY_REQUEST_OBJ_SAVE,
		COMPANY_REPORTORDERDAILY,
		DRIVER_LIST,
		DRIVER_LOCATE_GET,
		DRIVER_LOCATE_LIST,
		SHOP_LIST,
		SHOP_LOCATE_GET,
		DRIVER_OBJ_NEW,
		SHOP_OBJ_NEW,
		NOTICE_LIST,
		NOTICE_DETAIL_GET,
		SEND_MSG_TO_SHOP,
		SEND_MSG_TO_DRIVER,
		RECV_FROM_DRIVER_MSG_GET,
		RECV_FROM_SHOP_MSG_GET,
		ORDER_REPORT_PICTURE_LIST,
		ORDER_CUST_ADDITIONAL_COST,
		COMPANY_USER_MOBILE_CERTIFY_REQ,
		ORDER_LOCATE_ALARM_MEMO,
		PICTURE_SAVE,
		PICTURE_LOAD,
		PICTURES_LOAD,
		ORDER_CHANGE_CUSTOMER
	}

	/**
	 * Null until setType is called, so getType can return null.
	 */
	private HTTP type = null ;        //Request類型
	/**
	 * Empty until setUrl is called.
	 */
	private String url = "";          //Request URL

	/**
	 * Sets nothing; type and url keep their field defaults until the setters run.
	 */
	public ProtocolHttpRest() {
	}

	public String getUrl() {
		return this.url;
	}

	public HTTP getType() {
		return this.type;
	}

	/**
	 * Stored exactly as given, with no null or format check.
	 */
	public void setUrl(String value) {
		this.url = value;
	}

	public void setType(HTTP value) {
		this.type = value;
	}

	/**
	 * Looks up the page and action for protocolId and returns them in a new object, so changing
	 * the result affects no other caller. Example: ORDER_OBJ_NEW gives path getObject.aspx and
	 * action Order_ObjNew5.
	 */
	public static HttpProtocolData buildProtocolData(HTTP protocolId) {
		// 封包基本格式
		HttpProtocolData protocolData = new HttpProtocolData();
		// Switching on a null enum throws NullPointerException, so protocolId must not be null;
		// there is no default branch.
		switch (protocolId) {
			case APPLICATION_INFO_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Application_InfoGet";
				break;
			case COMPANY_USER_LOGIN_USER_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "CompanyUser_LoginUserList";
				break;
			case COMPANY_USER_LOGIN:
				protocolData.path = "getObject.aspx";
				// The action carries a trailing 2 that the enum name lacks; only the string
				// reaches the server, so keep it exactly as written.
				protocolData.action = "CompanyUser_Login2";
				break;
			case COMPANY_USER_LOGIN_WITH_PWD:
				protocolData.path = "getObject.aspx";
				// Same trailing 2 as the plain login action, on the same object page.
				protocolData.action = "CompanyUser_LoginWithPwd2";
				break;
			case COMPANY_USER_COMPANY_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "CompanyUser_CompanyList";
				break;
			case COMPANY_USER_INFO_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "CompanyUser_InfoGet";
				break;

			// The action wording Company_ShopGetByCid differs from the enum name; only the string
			// reaches the server.
			case COMPANY_SHOP_LIST_BY_CID:
				protocolData.path = "getList.aspx";
				protocolData.action = "Company_ShopGetByCid";
				break;
			case COMPANY_SHOP_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Company_ShopList";
				break;
			// Case order inside the switch has no effect on matching, so this shop case can sit
			// among the company ones.
			case SHOP_LOCATE_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Shop_LocateGet";
				break;

			case COMPANY_DRIVER_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Company_DriverList";
				break;

			case DRIVER_LOCATE_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Driver_LocateGet";
				break;

			case DRIVER_LOCATE_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Driver_LocateList";
				break;

			case SHOP_ADDR_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "ShopAddr_List";
				break;
			case ORDER_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Order_List";
				break;
			case ORDER_OBJ_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ObjGet";
				break;
			case ORDER_OBJ_NEW:
				protocolData.path = "getObject.aspx";
				// The action ends in 5, which the enum name does not; the suffix is part of what
				// the server receives.
				protocolData.action = "Order_ObjNew5";
				break;
			case ORDER_DETAIL_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_DetailGet";
				break;
			case ORDER_RUNNING_REPORT_SUMMARY_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "OrderRunningReport_SummaryGet";
				break;
			case ORDER_RUNNING_REPORT_LOAD:
				protocolData.path = "getObject.aspx";
				protocolData.action = "OrderRunningReport_ObjLoad";
				break;
			case ORDER_RUNNING_REPORT_SAVE:
				protocolData.path = "getObject.aspx";
				protocolData.action = "OrderRunningReport_ObjSave";
				break;
			case ORDER_CHANGE_SHOP_COST:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ChangeShopCost";
				break;
			case ORDER_CHANGE_CUST_COST:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ChangeCustCost";
				break;
			case ORDER_CHANGE_CUST_PAY_TYPE:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ChangeCustPayType";
				break;
			// This is the last constant in the enum but is grouped here with the other order
			// changes; placement does not affect lookup.
			case ORDER_CHANGE_CUSTOMER:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ChangeCustomer";
				break;
			case ORDER_DRIVER_ASSIGN:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_DriverAssign";
				break;
			case ORDER_STATE_CHANGE:
				protocolData.path = "getObject.aspx";
				// The action ends in 2 although the enum name has no suffix.
				protocolData.action = "Order_StateChange2";
				break;

			case ORDER_OBTAIN_DENY:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Order_ObtainDeny";
				break;
			case ORDER_REPORT_PICTURE_LIST:
				protocolData.path = "getList.aspx";
				// The action prefix ObtainCompany_ differs from the enum's ORDER_ prefix.
				protocolData.action = "ObtainCompany_OrderReportPictureList";
				break;

			case PRODUCT_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Product_List";
				break;
			case EVENT_TEXT_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "EventText_List";
				break;
			case DRIVER_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Driver_List";
				break;
			case LOCATE_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Locate_List";
				break;
			case OBTAIN_COMPANY_SEARCH_BY_LOCATE:
				protocolData.path = "getList.aspx";
				// The action ends in 3; the enum name carries no such suffix.
				protocolData.action = "ObtainCompany_SearchByLocate3";
				break;

			case SHOP_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Shop_List";
				break;

			case COMPANYCALLMONEY_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "CompanyCallMoney_List";
				break;

			case COMPANYPOINTMONEY_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "CompanyPointMoney_List";
				break;

			case COMPANYPOINTMONEY_REQUEST_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "CompanyPointMoneyRequest_List";
				break;

			case COMPANYPOINTMONEY_REQUEST_RECEIPT_INFO_GET:
				protocolData.path = "getObject.aspx";
				// The enum name mentions a receipt, but the action sent is
				// CompanyPointMoneyRequest_InfoGet.
				protocolData.action = "CompanyPointMoneyRequest_InfoGet";
				break;

			case COMPANYPOINTMONEY_REQUEST_PROCEEDMEMO_SAVE:
				protocolData.path = "getObject.aspx";
				protocolData.action = "CompanyPointMoneyRequest_ProceedMemoSave";
				break;

			case COMPANYPOINTMONEY_REQUEST_STATE_CHANGE:
				protocolData.path = "getObject.aspx";
				protocolData.action = "CompanyPointMoneyRequest_StateChange";
				break;

			case COMPANYPOINTMONEY_REQUEST_OBJ_SAVE:
				protocolData.path = "getObject.aspx";
				// The action ends in 2, unlike the enum name.
				protocolData.action = "CompanyPointMoneyRequest_ObjSave2";
				break;

			case COMPANY_REPORTORDERDAILY:
				protocolData.path = "getList.aspx";
				protocolData.action = "Company_ReportOrderDaily";
				break;

			case DRIVER_OBJ_NEW:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Driver_ObjNew";
				break;

			case SHOP_OBJ_NEW:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Shop_ObjNew";
				break;

			case NOTICE_LIST:
				protocolData.path = "getList.aspx";
				protocolData.action = "Notice_List";
				break;

			case NOTICE_DETAIL_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "Notice_DetailGet";
				break;

			case ORDER_CUST_ADDITIONAL_COST:
				protocolData.path = "getObject.aspx";
				// The action gains a _Get ending that the enum name lacks.
				protocolData.action = "OrderCustAdditionalCost_Get";
				break;

			case SEND_MSG_TO_DRIVER:
				protocolData.path = "getObject.aspx";
				protocolData.action = "SendMsgToDriver";
				break;
			case SEND_MSG_TO_SHOP:
				protocolData.path = "getObject.aspx";
				protocolData.action = "SendMsgToShop";
				break;
			case RECV_FROM_DRIVER_MSG_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "RecvFromDriverMsgGet";
				break;
			case RECV_FROM_SHOP_MSG_GET:
				protocolData.path = "getObject.aspx";
				protocolData.action = "RecvFromShopMsgGet";
				break;

			case COMPANY_USER_MOBILE_CERTIFY_REQ:
				protocolData.path = "getObject.aspx";
				protocolData.action = "CompanyUserMobileCertify_Req";
				break;

			case ORDER_LOCATE_ALARM_MEMO:
				protocolData.path = "getObject.aspx";
				// Word order differs from the enum: the action puts AlarmMemo before Locate.
				protocolData.action = "OrderAlarmMemoLocate_Get";
				break;

			case PICTURE_SAVE:
				// The picture kinds use dedicated pages and leave action empty, so here the page
				// alone tells save, single load and multi load apart.
				protocolData.path = "order_running_report_set.aspx";
				protocolData.action = "";
				break;
			case PICTURE_LOAD:
				protocolData.path = "order_running_report_get.aspx";
				protocolData.action = "";
				break;
			case PICTURES_LOAD:
				protocolData.path = "order_running_report_data_get.aspx";
				protocolData.action = "";
				break;
		}

		// Reached for every non-null kind; an enum constant without a case would come back with
		// both fields still empty rather than failing.
		return protocolData;
	}

}
