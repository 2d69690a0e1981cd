/*
 * Builds a new delivery order or edits an existing one, choosing the mode from whether the
 * "_order_id" extra is positive. The form and a single ObjOrderNew are kept in step.
 * readFormIntoOrder copies the widgets into the order before submit, and bindOrderToViews with the
 * refresh methods copy the order back into the widgets. Each server call goes through
 * getAppManager().sendStringRequest with "key=value" strings. The reply comes back later through
 * onNotify as WEB_RECV_JSON, and handleProtocolResponse routes it by protocol type to a handler
 * that reads its result from the data manager. Most requests check and set a shared busy flag, and
 * every pick-list dialog reuses the single dialog field.
 */
package com.quaneria.companyuser.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjEventText;
import com.quaneria.companyuser.object.ObjEventTextList;
import com.quaneria.companyuser.object.ObjKeyObjectPair;
import com.quaneria.companyuser.object.ObjKeyObjectPairList;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjLocate;
import com.quaneria.companyuser.object.ObjLocateList;
import com.quaneria.companyuser.object.ObjLocateSelect;
import com.quaneria.companyuser.object.ObjMyCompany;
import com.quaneria.companyuser.object.ObjOrderNew;
import com.quaneria.companyuser.object.ObjProduct;
import com.quaneria.companyuser.object.ObjProductList;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.DlgCompanyAdapter;
import com.quaneria.companyuser.ui.adapter.DlgKeyObjectPairAdapter;
import com.quaneria.companyuser.ui.adapter.DlgKeyStringPairAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick method serves every clickable view and dispatches on the view id, so a newly wired
 * view also needs a case there.
 */
public class OrderNewActivity extends BaseActivity implements View.OnClickListener
{
	private TextView companyView;
	private EditText phoneInput;
	private EditText countInput;
	private TextView productNameView;
	private EditText memoInput;
	private EditText costInput;
	private CheckBox immediateCheckBox;
	private TextView dateView;
	private TextView timeView;
	private TextView locateView;
	private EditText addressDetailInput;
	private EditText remarkInput;
	private EditText recipientNameInput;
	private EditText recipientPhoneInput;
	private EditText requestMsgInput;
	private EditText requestMsg1Input;
	private EditText additionalCostInput;

	private Button calcButton;

	/**
	 * The order being composed. It is reset in onCreate, filled from the server detail in edit
	 * mode, and mutated by the pickers and by readFormIntoOrder before it is sent.
	 */
	private ObjOrderNew order = new ObjOrderNew();

	/**
	 * Starts as the data manager's own company in bindViews, can be changed from the company
	 * dialog, and is sent as company_id.
	 */
	private int companyId = 0;
	/**
	 * Zero means a new order. A positive value means edit mode, which locks the phone and count
	 * fields, changes the title and submit text, and skips the cancel confirmation.
	 */
	private long orderId = 0;

	/**
	 * Depth of the area picker currently shown. It is set by showLocateDialog and incremented by
	 * requestNextLocateLevel, and the reply handler uses it as the slot index into locateLists.
	 */
	private int locateLevel = 0;
	/**
	 * Id of the area picked at the previous level. Only entries whose parentId matches it are
	 * listed at the next level.
	 */
	private int parentLocateId = 0;

	/**
	 * In new mode, how many orders are still to be sent with this form. Each save with returnCode
	 * 1 decrements it, and the screen closes at zero. For example, count 2 stays open after the
	 * first success and closes after the second.
	 */
	private int count = 1;

	/**
	 * Holds the id and name picked at each area level, indexed by level; applyLocateSelection
	 * reads it to build the area text.
	 */
	private ObjLocateSelect locateSelection = new ObjLocateSelect();

	// 마지막 입력된 주소
	private String lastLocateAddress = "";

	// 지역별 추가비용을 임시저장 
	private int extraCost = 0;

	/**
	 * The one open list dialog. Each item click dismisses and nulls it before acting, so a
	 * follow-up dialog can take its place.
	 */
	private CustomDialog 		dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_new);

		Intent intent = getIntent();
		// Without the extra, the value defaults to 0, which selects new-order mode.
		orderId = intent.getLongExtra("_order_id", 0);

		// Both setupToolbar and bindViews read orderId, so it must be assigned before these calls.
		setupToolbar();
		bindViews();

		// In edit mode the widgets are refreshed only once the detail reply arrives, in
		// onOrderDetailReceived.
		order.reset();
		if (0 < orderId)
			requestOrderDetail(orderId);
		else
			refreshAllViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// 상세 오더 정보 제거
		if (getDataManager() != null)
			getDataManager().orderDetail = null;
	}

	private void setupToolbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);

			String title = (0 == orderId) ? getString(R.string.TitleNewOrder) : getString(R.string.TitleOrderModify);
			TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
			titleTv.setText(title);

			LinearLayout back = (LinearLayout) toolbar.findViewById(R.id.toolbar_back);
			back.setOnClickListener(this);
		}
	}

	private void bindViews()
	{
		companyView = (TextView) findViewById(R.id.order_new_company);

		phoneInput = (EditText) findViewById(R.id.order_new_callno);
		// An edited order keeps its phone number and count, so those fields are disabled.
		if (0 < orderId)
			phoneInput.setEnabled(false);
		countInput = (EditText) findViewById(R.id.order_new_count);
		if (0 < orderId)
			countInput.setEnabled(false);
		productNameView = (TextView) findViewById(R.id.order_new_product);
		memoInput = (EditText) findViewById(R.id.order_new_product_memo);
		costInput = (EditText) findViewById(R.id.order_new_cust_cost);
		immediateCheckBox = (CheckBox) findViewById(R.id.order_new_instantly);
		dateView = (TextView) findViewById(R.id.order_new_requestdate);
		timeView = (TextView) findViewById(R.id.order_new_requesttime);

		locateView = (TextView) findViewById(R.id.order_new_locate);
		addressDetailInput = (EditText) findViewById(R.id.order_new_edit_addr);
		remarkInput = (EditText) findViewById(R.id.order_new_edit_remark);
		recipientNameInput = (EditText) findViewById(R.id.order_new_edit_recipient);
		recipientPhoneInput = (EditText) findViewById(R.id.order_new_edit_tel);
		requestMsgInput = (EditText) findViewById(R.id.order_new_requestmemo);
		requestMsg1Input = (EditText) findViewById(R.id.order_new_requestmemo_1);
		additionalCostInput = (EditText) findViewById(R.id.order_new_edit_add_cost);

		calcButton = (Button) findViewById(R.id.order_new_submit_copy);

		productNameView.setOnClickListener(this);

		immediateCheckBox.setOnClickListener(this);

		dateView.setOnClickListener(this);

		timeView.setOnClickListener(this);

		locateView.setOnClickListener(this);

		TextView eventTextView = (TextView) findViewById(R.id.order_new_requestmemo_add);
		eventTextView.setOnClickListener(this);

		Button submitOrderButton = (Button) findViewById(R.id.order_new_submit);
		submitOrderButton.setOnClickListener(this);

		Button cancelButton = (Button) findViewById(R.id.order_new_cancel);
		cancelButton.setOnClickListener(this);

		companyView.setOnClickListener(this);

		calcButton.setOnClickListener(this);

		if (0 < orderId)
			submitOrderButton.setText(R.string.BtnModifyOrder);

		// Leaving the detail-address field with text in it triggers the extra-cost lookup.
		// requestAdditionalCost itself skips the request if the combined address has not changed
		// since the last lookup.
		addressDetailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == false) {
					if (addressDetailInput != null && TsUtil.isBlank(addressDetailInput.getText().toString()) == false)
						requestAdditionalCost();
				}
			}
		});

		// Reads myCompany from the data manager without a null check, so it must already be loaded
		// when this screen opens.
		companyId = getDataManager().myCompany.companyId;
		companyView.setText(getDataManager().myCompany.companyName);
	}

	public void confirmCancel()
	{
		// Only a new order asks for confirmation. In that dialog, only the left callback closes
		// the screen, and the other callbacks leave the form open.
		if (0 == orderId)
		{
			final String title = (0 == orderId) ? "접수취소" : "수정취소" ;
			final String message = (0 == orderId) ? "주문 접수를 취소하고 창을 닫으시겠습니까?" : "주문 수정을 취소하고 창을 닫으시겠습니까?";

			showDialog(title, message, "입력계속"
					, "취소닫기"
					, new CustomDialogListener()
					{
						@Override
						public void onRightClick()
						{
						}

						@Override
						public void onLeftClick()
						{
							onBackPressed();
						}

						@Override
						public void onCenterClick()
						{
						}
					});
		}
		else
			// 수정 화면에서는 확인 없이 바로 닫는다
			onBackPressed();
	}

	public void onProductFieldClicked()
	{
		showProductDialog();
	}

	public void onLocateFieldClicked()
	{
		showLocateDialog( 0, 0 );
	}

	public void onEventTextFieldClicked()
	{
		showEventTextDialog();
	}

	@Override
	public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object object)
	{
		// Replies arriving while the app is paused or this activity is inactive are dropped, so
		// their handlers never run and never clear the busy flag.
		if (getAppManager() == null || getAppManager().isPaused())
			return;
		if (isActive() == false)
			return;

		switch (appNotify)
		{
			case WEB_RECV_JSON:
				handleProtocolResponse(appNotify, object);
				break;
			default:
				super.onNotify(appNotify, object);
				break;
		}
	}

	private void handleProtocolResponse(IAppNotify.APP_NOTIFY appNotify, Object object)
	{
		if (object == null)
			return;

		// The WEB_RECV_JSON payload is taken to be the finished ProtocolHttpRest request, and its
		// type selects the handler.
		ProtocolHttpRest protocol = (ProtocolHttpRest) object;
		switch (protocol.getType())
		{
			case ORDER_OBJ_NEW:
				onOrderSaved();
				break;
			case ORDER_DETAIL_GET:
				onOrderDetailReceived();
				break;
			case PRODUCT_LIST:
				onProductListReceived();
				break;
			case EVENT_TEXT_LIST:
				onEventTextListReceived();
				break;
			case ORDER_CUST_ADDITIONAL_COST:
				onAdditionalCostReceived();
				break;
			case ORDER_LOCATE_ALARM_MEMO:
				onLocateAlarmMemoReceived();
				break;
			case LOCATE_LIST:
				onLocateListReceived();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.order_new_product:
				onProductFieldClicked();
				break;
			// The date and the time field both open the date picker, and that picker chains into
			// the time-slot dialog, so a time is always chosen after a date.
			case R.id.order_new_requestdate:
				showDatePicker();
				break;
			case R.id.order_new_requesttime:
				showDatePicker();
				break;
			case R.id.order_new_submit_copy:	// 요금계산
				requestAdditionalCost();
				break;
			case R.id.order_new_submit:
				submitOrder();
				break;
			case R.id.order_new_cancel:
				confirmCancel();
				break;
			// Only the checked state matters here: clearRequestDate acts when the box has just
			// been checked.
			case R.id.order_new_instantly:
				clearRequestDate();
				break;
			case R.id.order_new_locate:
				onLocateFieldClicked();
				break;
			case R.id.order_new_company:
				showCompanyDialog();
				break;
			case R.id.toolbar_back:
				confirmCancel();
				break;
			case R.id.order_new_requestmemo_add:
				onEventTextFieldClicked();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Drops any chosen date and time when "immediate" is checked. Unchecking the box changes
	 * nothing until a date is picked.
	 */
	private void clearRequestDate()
	{
		if (immediateCheckBox.isChecked() && order.custRequestDate != 0)
		{
			order.custRequestDate = 0;
			order.custRequestTime = 0;
			refreshDateViews();
		}
	}

	private void showDatePicker()
	{
		// Picking a date means the order is not immediate, so the box is cleared first.
		immediateCheckBox.setChecked(false);

		int today = order.custRequestDate;
		if (today == 0)
			today = TsUtil.getToday();

		// Dates are packed as year*10000 + month*100 + day, so integer division by 10000 gives the
		// year, the remainder over 100 gives the month, and the last two digits give the day.
		int year = today / 10000;
		int month = today % 10000 / 100;
		int day = today % 100;

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, so 1 is added here and 1 is subtracted when
				// the dialog opens.
				setRequestDate(year, month + 1, dayOfMonth);
			}
		}, year, month - 1, day);

		datePickerDialog.show();
	}

	private void setRequestDate( int year, int month, int day )
	{
		if (order == null)
			return;

		// Packs the date in the same year*10000 + month*100 + day form that showDatePicker
		// unpacks.
		order.custRequestDate = (year * 10000) + (month * 100) + day;

		showTimeSlotDialog();
	}

	private void submitOrder()
	{
		// The form is copied into the order first, so validation sees what is currently on screen.
		readFormIntoOrder();

		String errorMessage = order.validateInput();
		if (errorMessage != null) {
			showAlert(errorMessage);
			return;
		}

		// A delivery date is required unless "immediate" is checked.
		if (!immediateCheckBox.isChecked() && order.custRequestDate == 0) {
			showAlert("배달일시를 입력(선택) 해 주십시오");
			return;
		}


		// The area is checked through the text shown in locateView, because the order stores only
		// the combined address string.
		if (locateView.getText().toString().trim().length() == 0) {
			showAlert("배달지역을 입력(선택) 해 주십시오");
			return;
		}

		final String title = (0 == orderId) ? "접수확인" : "수정확인" ;
		final String message = (0 == orderId) ?  "입력하신 내용으로 신규 주문을 접수 하시겠습니까?" : "입력하신 내용으로 주문을 수정 하시겠습니까?";
		final String yesString = (0 == orderId) ?  "주문접수" : "주문수정";
		final String noString = "취소";

		showDialog( title, message, yesString
				, noString
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						// Only the center callback sends the order; the left and right callbacks
						// do nothing here.
						requestOrderSave(order);
					}
				});
	}

	private void readFormIntoOrder()
	{
		if (order == null)
			return;

		String phone = phoneInput.getText().toString();
		// Dashes are removed before trimming, so "12-34" is stored as "1234".
		phone = phone.replace( "-", "" );
		phone = phone.trim();
		order.callNo = phone;

		// The count field is disabled in edit mode, so it is read only for a new order.
		if (0 == orderId)
		{
			String count = countInput.getText().toString().trim();
			this.count = TsUtil.parseIntSafely(count);
		}

		String memo = memoInput.getText().toString().trim();
		order.productMemo = memo;

		String cost = costInput.getText().toString().trim();
		order.custCost = TsUtil.parseIntSafely(cost);

		String additionalCost = additionalCostInput.getText().toString();
		order.custAdditionalCost = TsUtil.parseIntSafely( additionalCost );

		// Checking "immediate" overrides any date and time held in the order.
		if (immediateCheckBox.isChecked())
		{
			order.custRequestDate = 0;
			order.custRequestTime = 0;
		}

		String locateName = locateView.getText().toString().trim();
		String detailAddr = addressDetailInput.getText().toString().trim();
		// The area name and the detail text are joined with a space and trimmed. For example, area
		// "A B" with an empty detail gives "A B". requestAdditionalCost builds the same string.
		String fullAddress = (locateName + " " + detailAddr).trim();
		order.arriveLocateAddress = fullAddress;

		String address2 = remarkInput.getText().toString().trim();
		order.arriveLocateRemark = address2;

		String recipientName = recipientNameInput.getText().toString().trim();
		order.arriveRecvPrsnName = recipientName;

		String recipientPhone = recipientPhoneInput.getText().toString().replace("-", "").trim();
		order.arriveRecvPrsnTelNo = recipientPhone;

		String requestMsg = requestMsgInput.getText().toString().trim();
		order.custReqMsg0 = requestMsg;

		String requestMsg1 = requestMsg1Input.getText().toString().trim();
		order.custReqMsg1 = requestMsg1;
	}

	private void refreshAllViews()
	{
		bindOrderToViews();
		refreshProductView();
		refreshDateViews();
		refreshRequestView();
	}

	/**
	 * 상품 목록 요청
	 */
	private void requestProductList()
	{
		// The busy flag keeps a second list request from starting while one is in flight;
		// onProductListReceived clears it.
		if (isBusy())
			return;
		if (getDataManager() == null)
			return;

		setBusy(true);
        showProgress(true);
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.PRODUCT_LIST, null, null);
	}

	private void onProductListReceived()
	{
		setBusy(false);
        showProgress(false);

		String message = null;
		// A null list after the reply is reported as a network error and an empty list gets its
		// own message. Otherwise the dialog is reopened, and this time it finds the list loaded.
		if (getDataManager().productList != null)
		{
			if (getDataManager().productList == null || getDataManager().productList.getProducts().size() == 0)
				message = "상품목록을 가져올 수 없습니다. 네트워크 상태를 확인 해 주십시오";
			else
			{
				showProductDialog();
				return;
			}
		}
		else
			message = getString(R.string.NetErrorCommon);
		showAlert(message);
	}

	/**
	 * 경조사어 목록 요청
	 */
	private void requestEventTexts()
	{
		if (isBusy())
			return;
		if (getDataManager() == null)
			return;

		setBusy(true);
		showProgress(true);

		// Asks for every event text: type 0 and an empty search key. Filtering happens locally in
		// showEventTextDialog.
		String eventTypeVal = "event_type=" + 0;
		String searchKeyVal = "search_key=" + "";
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.EVENT_TEXT_LIST, new String[]{ eventTypeVal, searchKeyVal }, null);
	}

	private void onEventTextListReceived()
	{
		setBusy(false);
		showProgress(false);

		String message = null;
		// Follows the same pattern as onProductListReceived: a null list, an empty list, or
		// reopening the dialog now that the list is loaded.
		if (getDataManager().eventTextList != null)
		{
			if (getDataManager().eventTextList == null || getDataManager().eventTextList.getEvents().size() == 0)
				message = "경조사어 목록을 가져올 수 없습니다. 네트워크 상태를 확인 해 주십시오";
			else
			{
				showEventTextDialog();
				return;
			}
		}
		else
			message = getString(R.string.NetErrorCommon);
		showAlert(message);
	}

	/**
	 * The picked item's row id becomes the parent for the next level. The level is advanced before
	 * the request, so the reply is stored one slot deeper. Unlike most other requests, this one
	 * does not check the busy flag.
	 */
	private void requestNextLocateLevel(int lowerLocateId )
	{
		locateLevel++;
		parentLocateId = lowerLocateId;

		// The cache array must exist to receive the reply, so without it the picker stops with a
		// failure alert.
		if (getDataManager().locateLists == null)
		{
			showAlert(getString(R.string.locate_fail));
			return;
		}

		String levVal = "lev=" + locateLevel;
		String parentVal = "parent=" + parentLocateId;

		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.LOCATE_LIST, new String[]{ levVal, parentVal }, null);
	}

	private void onLocateListReceived()
	{
		if (getDataManager().locateList != null)
		{
			// The received list is cached at the current level only when that index fits the
			// array. The dialog is then reopened at the same level and parent, so a null reply
			// shows whatever is already in that slot.
			if (locateLevel < getDataManager().locateLists.length) {
				getDataManager().locateLists[locateLevel] = getDataManager().locateList;
			}
		}

		showLocateDialog(locateLevel, parentLocateId);
	}

	private void requestOrderDetail( long oid )
	{
		// Only a positive id is requested, which matches the edit-mode test in onCreate.
		if (0 >= oid)
			return;

		showProgress(true);

		String orderIdVal = "order_id=" + oid;
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_DETAIL_GET, new String[] { orderIdVal }, null);
	}

	private void onOrderDetailReceived()
	{
		// A missing detail closes the screen, because edit mode cannot show anything without it.
		if (getDataManager().orderDetail != null)
		{
			order.fillFromDetail(getDataManager().orderDetail);
			refreshAllViews();

			showProgress(false);
		}
		else
			onBackPressed();
	}

	private void requestAdditionalCost()
	{
		// The address is built exactly as readFormIntoOrder builds it, so the comparison with
		// lastLocateAddress matches what would be submitted.
		String locateName = locateView.getText().toString().trim();
		String detailAddr = addressDetailInput.getText().toString().trim();
		String fullNewAddress = (locateName + " " + detailAddr).trim();

		// 주소가 바뀌지 않은 경우 , 결과를 가져올 필요 없음
		if (fullNewAddress.equals(lastLocateAddress) == true)
			return;

		// While another request runs nothing is recorded, so the address is asked for on the next
		// try. It is recorded before the empty check.
		if ( isBusy() )
			return;

		lastLocateAddress = fullNewAddress;

		if ("".equals(fullNewAddress)) {
			Toast.makeText(this.getApplicationContext(), "배달지역을 먼저 선택해 주세요.", Toast.LENGTH_SHORT ).show();
			return;
		}

		setBusy(true);
		showProgress(true);

		// lastLocateAddress equals fullNewAddress at this point, so the request sends the address
		// just recorded.
		String locate = "locate_address=" + lastLocateAddress;

		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_CUST_ADDITIONAL_COST, new String[]{ locate }, null );
	}

	private void onAdditionalCostReceived()
	{
        // Stays 0 when the reply carries no cost result, so the memo request is still sent but no
        // cost prefix is added.
        int costVal = 0;
		if (getDataManager().custAdditionalCost != null)
		{
			Log.d("test", " locate_lev0_id == " + getDataManager().custAdditionalCost.locate0Id);
			Log.d("test", " locate_lev1_id == " + getDataManager().custAdditionalCost.locate1Id);
			Log.d("test", " locate_lev2_id == " + getDataManager().custAdditionalCost.locate2Id);
			Log.d("test", " cust_additional_cost == " + getDataManager().custAdditionalCost.additionalCost);

			// The server's extra cost overwrites whatever the user typed in the additional-cost
			// field.
			additionalCostInput.setText( "" + getDataManager().custAdditionalCost.additionalCost );
			costVal = getDataManager().custAdditionalCost.additionalCost;
		}

		// The busy flag must be cleared before chaining, or requestLocateAlarmMemo would return at
		// once on isBusy. The progress indicator stays up until the memo arrives.
		setBusy(false);

		// Chains straight into the area memo request with the cost just received, the product's
		// category, and the address that was looked up.
		requestLocateAlarmMemo( costVal
				, order.productCategory
				, lastLocateAddress
		);
	}

	private void requestLocateAlarmMemo( int extraCost, int productCategory, String locateAddress )
	{
		if (isBusy())
			return;

		setBusy(true);
		showProgress(true);

		// Kept in the field so the memo reply can prefix it, since the reply carries only the memo
		// text.
		this.extraCost = extraCost;

		String categoryVal = "product_category=" + productCategory;
		String locateVal = "locate_address=" + locateAddress;
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_LOCATE_ALARM_MEMO, new String[]{ categoryVal, locateVal }, null);
	}

	private void onLocateAlarmMemoReceived()
	{
		setBusy(false);
        showProgress(false);

		if ( getDataManager().orderAlarmMemoLocate != null )
		{
			// A positive cost is prepended to the memo followed by two CRLF line breaks. The
			// prefix is written into the data manager's memo object itself, not into a copy.
			if ( this.extraCost > 0 )
			{
				String extraCostDesc = "추가요금: " + String.valueOf( this.extraCost ) + "\r\n\r\n";
				getDataManager().orderAlarmMemoLocate.alarmMemo = extraCostDesc + getDataManager().orderAlarmMemoLocate.alarmMemo;
			}

			// The alert appears only when there is text after the optional prefix, so a zero cost
			// with an empty memo shows nothing.
			if (getDataManager().orderAlarmMemoLocate.alarmMemo.length() > 0)
				showAlert("지역 알림메모", getDataManager().orderAlarmMemoLocate.alarmMemo);
		}
	}

	/**
	 * The parameter shadows the order field, and the local orderId string shadows the orderId
	 * field. The company comes from the companyId field, not from the order.
	 */
	private void requestOrderSave( ObjOrderNew order )
	{
		if (isBusy())
			return;

		setBusy(true);
        showProgress(true);

		// 주문정보를 보낸다
		String companyIdVal = "company_id=" + companyId;
		String orderId = "order_id=" + order.orderId;
		String phoneNo = "call_no=" + order.callNo;
		String productId = "product_id=" + order.productId;
		String productCategory = "product_category=" + order.productCategory;
		String productName = "product_nm=" + order.productName;
		String memo = "product_memo=" + order.productMemo;
		String requestDate = "cust_request_date=" + order.custRequestDate;
		String requestTime = "cust_request_time=" + order.custRequestTime;
		String cost = "cust_cost=" + order.custCost;
		String additionalCost = "cust_additional_cost=" + order.custAdditionalCost;
		String locateAddr = "arv_locate_address=" + order.arriveLocateAddress;
		String locateRemark = "arv_locate_remark=" + order.arriveLocateRemark;
		String recipientName = "arv_recv_prsn_nm=" + order.arriveRecvPrsnName;
		String recipientTelNo = "arv_recv_prsn_tel_no=" + order.arriveRecvPrsnTelNo;
		String reqMsg0 = "cust_req_msg_0=" + order.custReqMsg0;
		String reqMsg1 = "cust_req_msg_1=" + order.custReqMsg1;

		// Values are joined to their keys as plain strings; this method does no encoding.
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_OBJ_NEW, new String[] { companyIdVal, orderId, phoneNo, productId, productCategory, productName
				, memo, requestDate, requestTime, cost, additionalCost, locateAddr, locateRemark, recipientName
				, recipientTelNo, reqMsg0, reqMsg1}, null);
	}

	// 주문생성/수정
	private void onOrderSaved()
	{
		showProgress(false);

		if ( getDataManager().procedureResult != null )
		{
			// A returnCode of 1 counts as a successful save and uses up one of the orders still to
			// send.
			if ( 1 == getDataManager().procedureResult.returnCode )
				this.count --;

			if ( getDataManager().procedureResult.returnMessage.length() > 0 )
			{
				// After each save in new mode, the count field shows how many orders are still to
				// be sent.
				if(0 == orderId){
					// 남은 접수 건수 표시
					countInput.setText(String.valueOf(count));
				}

				// When there is a message, closing is deferred to the alert's center button.
				// Without a message, the same close test runs right away.
				showAlert(getDataManager().procedureResult.returnMessage, new CustomDialogListener() {
					@Override
					public void onLeftClick() {

					}

					@Override
					public void onRightClick() {

					}

					@Override
					public void onCenterClick() {
						// Closes only after a success, and then only in edit mode or once the
						// count reaches zero. The stored result is cleared before leaving.
						if( 1 == getDataManager().procedureResult.returnCode && (0 < orderId || count <= 0) ){
							setResult( RESULT_OK );
							getDataManager().procedureResult = null;
							onBackPressed();
						}
					}
				});
			}else{
				if( 1 == getDataManager().procedureResult.returnCode && (0 < orderId || count <= 0) ){
					setResult( RESULT_OK );
					getDataManager().procedureResult = null;
					onBackPressed();
				}
			}
		}

		// The busy flag is cleared on every path, including a missing result, so another save can
		// be tried.
		setBusy(false);
	}

	private void showTimeSlotDialog()
	{
		if (getDataManager() == null)
			return;

		if (order.custRequestDate == 0)
		{
			showAlert("먼저 일자를 선택 해 주십시오");
			return;
		}

		String title = getString(R.string.select_time);

		// Each row id is treated as an hour-like slot code. The time is stored as id*100, and ids
		// 1 and 2 stand for the two whole-day slots that refreshDateViews labels.
		List<ObjKeyStringPair> times = getDataManager().pickupTimeList.getPairs();
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
		ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
		listView.setAdapter(new DlgKeyStringPairAdapter(this, times));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				if ( null != dialog && dialog.isShowing() ) {
					dialog.dismiss();
				}
				dialog = null;

				int index = (int) id;
				// A row id of -1 is treated as no valid selection.
				if (-1 != index) {
					// For example, row id 14 stores 1400, and picking minute id 30 next makes it
					// 1430. Row id 1 stores 100, which refreshDateViews divides back to slot 1.
					order.custRequestTime = index * 100;

					if ( 1 == index || 2 == index )	// 오전, 당일온것들은 추가 시간설정 없음
						refreshDateViews();
					else
						showExtraTimeDialog();	// 시간 , 분 추가 입력
				} else
					showAlert(getString(R.string.failed_selection));
			}
		});

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						// Dismissing through the center button only forgets the dialog; the date
						// stays set and the time stays whatever it was.
						dialog = null;
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}

	}

	private void showExtraTimeDialog()
	{
		if (getDataManager() == null)
			return;

		String title = getString(R.string.select_time);
		List<ObjKeyStringPair> times = getDataManager().minuteList.getPairs();

		View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
		ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
		listView.setAdapter(new DlgKeyStringPairAdapter(this, times));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				if ( null != dialog && dialog.isShowing() ) {
					dialog.dismiss();
				}
				dialog = null;

				int index = (int) id;
				if (-1 != index) {
					// Adds the minute id to the hour stored by showTimeSlotDialog, for example
					// 1400 + 30 = 1430.
					order.custRequestTime = order.custRequestTime + index;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{

							refreshDateViews();
						}
					});
				} else
					showAlert(getString(R.string.failed_selection));
			}
		});

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						dialog = null;
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}

	}

	private void refreshDateViews()
	{
		if (order == null)
			return;

		// A date of 0 means immediate delivery, so the box is checked and both text fields are
		// cleared.
		if (order.custRequestDate == 0)
		{
			immediateCheckBox.setChecked(true);
			dateView.setText("");
			timeView.setText("");
		} else
		{
			immediateCheckBox.setChecked(false);

			dateView.setText(TsUtil.formatDate(order.custRequestDate));

			// Dividing by 100 recovers the slot id. Slots 1 and 2 get fixed labels, and any other
			// value is formatted as a time of day.
			int time = order.custRequestTime / 100;
			if (1 == time)
			{
				timeView.setText("오전중");
			} else if (2 == time)
			{
				timeView.setText("당일중");
			} else
				timeView.setText(TsUtil.formatTimeOfDay(order.custRequestTime));
		}
	}

	private void refreshRequestView()
	{
		if (order == null)
			return;

		// Only the first request message is written here; the second is set in bindOrderToViews.
		requestMsgInput.setText(order.custReqMsg0);
	}

	private void refreshProductView()
	{
		if (order == null)
			return;

		productNameView.setText( order.productName );
	}

	// 회사 정보 창
	private void showCompanyDialog()
    {
        if (getDataManager() == null)
            return;

        String title = getString(R.string.company_names);
        ArrayList<ObjMyCompany> companies = getDataManager().myCompanyList.getCompanies();

        View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
        ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
        listView.setAdapter(new DlgCompanyAdapter(this, companies));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
                if ( null != dialog && dialog.isShowing() ) {
                    dialog.dismiss();
                }
                dialog = null;

                // Unlike the other pickers, this one uses the click position to index the same
                // list that was given to the adapter.
                ObjMyCompany company = getDataManager().myCompanyList.getCompanies().get(idx);
                if (company != null) {
                    companyId = company.companyId;

                    companyView.setText(company.companyName);
                } else
                    showAlert(getString(R.string.failed_selection));
            }
        });

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						dialog = null;
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}
    }

    // 상품 선택 창
    private void showProductDialog()
    {
        // When the list is not loaded yet it is fetched first, and onProductListReceived reopens
        // this dialog once it arrives.
        ObjProductList productList = getDataManager().productList;
        if (productList == null)
        {
            requestProductList();
            return;
        }

        ObjKeyObjectPairList pairs = new ObjKeyObjectPairList();

        for (ObjProduct product : productList.getProducts())
        {
            // Null products are skipped, so list positions can differ from product positions; the
            // click handler therefore passes the row id to findPair, not the position.
            if (product == null)
                continue;

            ObjKeyObjectPair pair = new ObjKeyObjectPair(product.productId, product.productName, product);
            pairs.getPairs().add(pair);
        }

        String title = getString(R.string.select_product);

		List<ObjKeyObjectPair> pairList = pairs.getPairs();
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
		ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
		listView.setAdapter(new DlgKeyObjectPairAdapter(this, pairList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				if ( null != dialog && dialog.isShowing() ) {
					dialog.dismiss();
				}
				dialog = null;

				int index = (int) id;
				if (-1 != index) {
					ObjKeyObjectPair pair = pairs.findPair(index);

					ObjProduct product = (ObjProduct) pair.object;
					if (product != null) {
						// Category, id and name are copied together. The category is later sent
						// with the area memo request and with the order.
						order.productCategory = product.category;
						order.productId = product.productId;
						order.productName = product.productName;
					}

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshProductView();
						}
					});
				} else
					showAlert(getString(R.string.failed_selection));
			}
		});

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						dialog = null;
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}
    }

	private void showEventTextDialog()
	{
		ObjEventTextList events = getDataManager().eventTextList;
		if (events == null)
		{
			requestEventTexts();
			return;
		}

		// The current first request message acts as a filter. An empty field lists every entry;
		// otherwise only texts containing it as a substring are listed.
		String keyword = requestMsgInput.getText().toString().trim();

		ObjKeyObjectPairList pairs = new ObjKeyObjectPairList();

		for (ObjEventText event : events.getEvents())
		{
			if (event == null)
				continue;

			if (keyword.length() == 0 || event.eventText.contains(keyword))
			{
				ObjKeyObjectPair pair = new ObjKeyObjectPair(event.id, event.eventText, event);
				pairs.getPairs().add(pair);
			}
		}

		String title = getString(R.string.select_req_msg);

		List<ObjKeyObjectPair> pairList = pairs.getPairs();
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
		ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
		listView.setAdapter(new DlgKeyObjectPairAdapter(this, pairList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				if ( null != dialog && dialog.isShowing() ) {
					dialog.dismiss();
				}
				dialog = null;

				int index = (int) id;
				if (-1 != index) {
					ObjKeyObjectPair pair = pairs.findPair(index);

					ObjEventText event = (ObjEventText) pair.object;
					if (event != null) {
						// The picked text replaces the first request message, and
						// refreshRequestView then writes it back into the field.
						order.custReqMsg0 = event.eventText;
					}

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshRequestView();
						}
					});
				} else
					showAlert(getString(R.string.failed_selection));
			}
		});

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						dialog = null;
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}
	}

	// level 
	private void showLocateDialog( int lev, int parentId )
	{
		// Keeps the shared level in step with the dialog being shown, so requestNextLocateLevel
		// advances from here.
		locateLevel = lev;

		ObjKeyObjectPairList pairs = new ObjKeyObjectPairList();

		ObjLocateList locates = null;
		// Uses the cached list for this level. A missing array, an index out of range, or no
		// entries under the given parent all leave the list empty and end in the failure alert.
		if (getDataManager().locateLists != null)
		{
			if ( lev < getDataManager().locateLists.length )
				locates = getDataManager().locateLists[lev];
		}

		if (locates != null)
		{
			for ( ObjLocate locate : locates.getLocates() )
			{
				if (locate == null)
					continue;

				// 상위 지역이 일치하는 항목만
				if ( locate.parentId != parentId )
					continue;

				ObjKeyObjectPair pair = new ObjKeyObjectPair(locate.locateId, locate.name, locate);
				pairs.getPairs().add(pair);
			}
		}

		if (pairs.getPairs().size() == 0)
		{
			showAlert(getString(R.string.locate_fail));
			return;
		}

		String title = getString( R.string.select_locate );
		// Opening level 0 starts a fresh selection. Deeper levels append the names already chosen,
		// so level 2 shows the title plus the level-0 and level-1 names.
		if ( lev == 0 )
		{
			locateSelection.reset();
		}
		else
		{
			for ( int i = 0; i < lev; i++ )
				title = title + " " + locateSelection.selectedNames[i];
		}

		List<ObjKeyObjectPair> pairList = pairs.getPairs();
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_base_layout, null );
		ListView listView = (ListView)view.findViewById(R.id.dlg_base_listview);
		listView.setAdapter(new DlgKeyObjectPairAdapter(this, pairList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
				if ( null != dialog && dialog.isShowing() ) {
					dialog.dismiss();
				}
				dialog = null;

				int index = (int) id;
				if (-1 != index) {
					ObjKeyObjectPair pair = pairs.findPair(index);

					ObjLocate locate = (ObjLocate) pair.object;
					if (locate != null) {
						// Records the pick at this level before moving on, so applyLocateSelection
						// and the next title can read it.
						locateSelection.selectedIds[lev] = locate.locateId;
						locateSelection.selectedNames[lev] = locate.name;
					}
					// Below maxLevel the next level is fetched with this row id as its parent; at
					// maxLevel the selection is applied.
					if ( ObjLocateSelect.maxLevel > lev ) {
						requestNextLocateLevel(index);
					} else {
						applyLocateSelection();
					}
				} else
					showAlert(getString(R.string.locate_fail));
			}
		});

		dialog = createDialog( title, ""
				, new CustomDialogListener()
				{
					@Override
					public void onRightClick()
					{
					}

					@Override
					public void onLeftClick()
					{
					}

					@Override
					public void onCenterClick()
					{
						dialog = null;
						// The center button applies whatever levels have been picked so far, so a
						// selection can end short of the deepest level.
						applyLocateSelection();
					}
				}, view);
		if (null != dialog) {
			dialog.show();
		}
	}

	/**
	 * Joins the picked names from level 0 through maxLevel, stopping at the first level whose id
	 * is 0. For example, ids 5, 9, 0 with names A and B give "A B". The selection arrays must hold
	 * maxLevel + 1 entries.
	 */
	private void applyLocateSelection()
	{
		String address = "";
		for ( int i = 0; i <= ObjLocateSelect.maxLevel; i++ )
		{
			if ( locateSelection.selectedIds[i] == 0 )
				break;

			address = address + (i > 0 ? " " : "") + (locateSelection.selectedNames[i] != null ? locateSelection.selectedNames[i] : "");
		}
		address = address.trim();

		final String fAddress = address;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				locateView.setText( fAddress );

				// Moves focus to the detail address; leaving that field afterwards triggers the
				// extra-cost lookup.
				addressDetailInput.requestFocus();
			}
		});
	}

	private void bindOrderToViews()
	{
		if (order == null)
			return;
		if (getDataManager() == null)
			return;

		phoneInput.setText( order.callNo );
		if (0 == orderId)
			countInput.setText( String.valueOf(count) );

		memoInput.setText( order.productMemo );

		// A zero cost is shown as an empty field, while the additional cost below is shown even
		// when it is 0.
		String cost = (order.custCost == 0) ? "" : String.valueOf(order.custCost);
		costInput.setText( cost );

		String address = order.arriveLocateAddress;
		// When the order has a level-0 area, the area name is rebuilt from the cached lists and
		// its length is cut from the front of the stored address. For example, stored "A B 12"
		// with names A and B gives "A B", which has length 3, so the detail becomes "12". Only
		// lengths are compared, not the text itself.
		if (order.arriveLocateLev0Id > 0)
		{
			// 대/소지역 이름이 차지하는 길이만큼 주소 앞부분을 공백과 함께 제거

			ObjLocateList locates0 = ((getDataManager().locateLists.length <= 0) ? null : getDataManager().locateLists[0]);
			ObjLocateList locates1 = ((1 < getDataManager().locateLists.length) ? getDataManager().locateLists[1] : null);

			String locateName = "";
			if (locates0 != null && order.arriveLocateLev0Id > 0)
			{
				ObjLocate locate0 = locates0.findLocate(order.arriveLocateLev0Id);

				locateName += locate0.name;
			}

			if (locates1 != null && order.arriveLocateLev1Id > 0)
			{
				ObjLocate locate1 = locates1.findLocate(order.arriveLocateLev1Id);

				locateName += " " + locate1.name;
			}

			locateView.setText(locateName);

			if ( locateName.length() > 0 )
			{
				// The cut is applied only when the address is at least as long as the area name,
				// which keeps substring in range.
				if (locateName.length() <= address.length())
					address = address.substring(locateName.length()).trim();
			}

			Log.d("test", " address ===  " + address );
		}
		addressDetailInput.setText(address);

		remarkInput.setText(order.arriveLocateRemark);
		recipientNameInput.setText(order.arriveRecvPrsnName);
		recipientPhoneInput.setText(order.arriveRecvPrsnTelNo);
		requestMsg1Input.setText(order.custReqMsg1);
		additionalCostInput.setText( "" + order.custAdditionalCost );
	}

}
