/*
 * Shows the companies that can take the current order, found by the order's product and arrival
 * region, and lets the user assign the order to one of them. Each onResume reads the current order
 * from the data manager and sends a region search. The reply comes back through onNotify and
 * handleResponse, and showCompanies refills the adapter from the data manager's company list.
 * Tapping an entry sends an order state change naming that company and its product price, and a
 * return code of 1 closes the screen. A busy flag is set before that request and cleared on its
 * reply, so only one change runs at a time.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.object.ObjSelectorObtainCompany;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.RecycleViewSelectorObtainCompanyAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 지역기반, 상품 조회시 업체 리스트 출력
 */
public class SelectorObtainCompanyActivity extends BaseActivity
		implements View.OnClickListener {
	
	/*
	 *	Members
	 */
	// 리싸이클러뷰
	private RecyclerView		recyclerView;
	private RecyclerView.LayoutManager		layoutManager;
	private RecycleViewSelectorObtainCompanyAdapter adapter;
	/**
	 * Held while the adapter is cleared and refilled in showCompanies, so those steps run as one
	 * block against any other holder of this lock.
	 */
	private final Object		listLock = new Object();
	
	// 주문정보
	private ObjOrder			order = null;
	
	/*
	 * methods
	 */
	/**
	 * 업체 선택 처리
	 */
	private void selectCompany(ObjSelectorObtainCompany company) {
		// 주문 상태 변경 처리
		requestStateChange(this.order, company);
	}
	
	/**
	 * 리사이클러뷰 초기 설정
	 */
	private void initRecyclerView() {
		// 리사이클러뷰 지정
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		
		// 사이즈 지정.
		recyclerView.setHasFixedSize(true);

		// linear 레이아웃 메니저 사용
		layoutManager = new CustomLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		// Starts with no list passed in; entries arrive later through addCompany when the search
		// reply is handled.
		adapter = new RecycleViewSelectorObtainCompanyAdapter(this, null);
		adapter.setOnEntryClickListener(new RecycleViewSelectorObtainCompanyAdapter.OnEntryClickListener() {
			@Override
			public void onEntryClick(View view, int position, int id) {
				// The listener's id, not the list position, is used to look the company up; a null
				// result means no matching entry, and the tap is ignored.
				ObjSelectorObtainCompany company = adapter.getCompany(id);
				if(company != null) {
					// 해당 아이템 선택
					selectCompany(company);
				}
			}
		});
		
		// 리사이클러뷰에 어댑터 지정
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * 툴바 초기화
	 */
	private void initToolbar() {
		// 툴바
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_cm);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);
			
			// 타이틀 설정
			TextView title = (TextView)toolbar.findViewById(R.id.tv_app_bar_title);
			title.setText(R.string.str_title_select_company);
			
			LinearLayout back = (LinearLayout)toolbar.findViewById(R.id.ll_app_bar_back);
			back.setOnClickListener(this);
		}
	}
	
	/**
	 * 이벤트 리스너 처리
	 */
	private void initListeners() {
	}
	
	/**
	 * 이벤트 처리
	 */
	private void handleResponse(IAppNotify.APP_NOTIFY notify, Object obj) {
		// A notification without a payload carries no response type, so it is dropped.
		if(null == obj) { return; }
		
		ProtocolHttpRest rest = (ProtocolHttpRest)obj;
		
		switch (rest.getType()) {
		case OBTAIN_COMPANY_SEARCH_BY_LOCATE:
			onLocateSearched();
			break;
		case ORDER_STATE_CHANGE:
			onOrderStateChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 지역기반 업체 조회 결과 처리
	 */
	private void onLocateSearched() {
		showCompanies();
		
		// 화면 갱신이 끝난후 프로그래스바 제거
		showProgress(false);
	}
	
	/**
	 * 주문 상태 변경 완료
	 */
	private void onOrderStateChanged() {
		// Busy is cleared on every reply, success or not, so the user can pick a company again if
		// the screen stays open.
		setBusy(false);
		showProgress(false);
		
		if(null != getDataManager().procedureResult) {
			// Only a non-empty server message is shown; a null or empty one shows nothing.
			if(null != getDataManager().procedureResult.returnMessage && 0 < getDataManager().procedureResult.returnMessage.length()) {
				showAlert(getDataManager().procedureResult.returnMessage);
			}
			
			// Only return code 1 leaves the screen; any other code keeps the list up for another
			// choice.
			if(1 == getDataManager().procedureResult.returnCode) {
				onBackPressed();
			}
		} else {
			// With no procedure result at all, a generic request error text is shown.
			showAlert(getAppManager().getActivity()
					.getString(R.string.str_err_request_error));
		}
	}
	
	/**
	 * 주문 상태 변경 요청
	 */
	private void requestStateChange(ObjOrder order, ObjSelectorObtainCompany company) {
		// Repeat taps while a change request is pending are dropped; busy is cleared only when the
		// ORDER_STATE_CHANGE reply arrives.
		if(isBusy()) { 
			return; 
		}
		
		setBusy(true);
		showProgress(true);
		
		// Seven slots, one per param++ write below; adding a parameter needs a larger array, or
		// the next write throws ArrayIndexOutOfBoundsException.
		String[] params = new String[7];
		
		// 주문 일련번호
		int param = 0;
		params[param++] = "order_id=" + order.orderId;
		
		// 기존 주문 상태 코드
		params[param++] = "req_old_state_cd=" + order.stateCode;

		// 변경 주문 상태 코드
		params[param++] = "req_new_state_cd=" + ObjOrder.ORDER_STATE.STATE_3.ordinal();
		
		// 업체 아이디
		params[param++] = "extra_data_int_0=" + company.companyId;
		
		params[param++] = "extra_data_int_1=" + company.productPrice;
		
		// The two text extras are sent with empty values.
		params[param++] = "extra_data_var_0=";
		
		params[param++] = "extra_data_var_1=";
		
		// The reply arrives later through onNotify, which routes it to onOrderStateChanged.
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_STATE_CHANGE, params, null);
	}
	
	/**
	 * 지역기반 조회 요청
	 */
	private void requestLocateSearch(ObjOrder order) {
		// The progress shown here is hidden in onLocateSearched after the list is redrawn.
		showProgress(true);
		
		String[] params = new String[5];

		// 주문 일련번호
		int param = 0;
		params[param++] = "order_id=" + order.orderId;
		
		// 제품 아이디
		params[param++] = "product_id=" + order.productId;
		
		// 지역 대분류 아이디
		params[param++] = "locate_lev0_id=" + order.arriveLocateLev0Id;
		
		// 지역 중분류 아이디
		params[param++] = "locate_lev1_id=" + order.arriveLocateLev1Id;
		
		// 지역 소분류 아이디
		params[param++] = "locate_lev2_id=" + order.arriveLocateLev2Id;
		
		// Sent on every onResume, so returning to this screen reruns the search with the current
		// order.
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.OBTAIN_COMPANY_SEARCH_BY_LOCATE, params, null);
	}
	
	/**
	 * 업체들을 출력
	 */
	private void showCompanies() {
		if(null == adapter) { return; }
		if(null == getDataManager().selectorObtainCompanyList) { return; }
		
		ArrayList<ObjSelectorObtainCompany> list = getDataManager().selectorObtainCompanyList.getCompanies();
		// When the company list is null, the adapter keeps its old entries but is still refreshed.
		if(null != list) {
			synchronized (listLock) {
				// 화면 항목 삭제
				adapter.clearCompanies();
				
				// Null entries are skipped, so the adapter can hold fewer items than the list; for
				// example, three entries with one null give two rows.
				for(ObjSelectorObtainCompany company : list) {
					if(null != company) {
						adapter.addCompany(company);
					}
				}
			}
		}
		
		// 어댑터 새로고침
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNotify(IAppNotify.APP_NOTIFY notify, Object obj) {
		// Replies that arrive while the app is paused or this activity is inactive are ignored
		// here and not queued.
		if(null == getAppManager() || getAppManager().isPaused()) {
			return;
		}
		if(!isActive()) {
			return;
		}

		switch (notify) {
		case WEB_RECV_JSON:
			// http 수신
			handleResponse(notify, obj);
			break;
			
		default:
			// Notification types other than HTTP JSON are left to the base activity.
			super.onNotify(notify, obj);
			break;
		}
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.ll_app_bar_back:
			// 뒤로 가기 버튼
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_company);

		// 타이틀 설정
		initToolbar();
		
		// 이벤트 리스너 설정
		initListeners();
		
		// 목록 초기화
		initRecyclerView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a data manager or a current order there is nothing to search for, so the screen
		// closes.
		if(null == getDataManager()) {
			// 앱 데이터 없음
			finish();
			return;
		}

		// 선택된 주문 개체를 가져온다.
		this.order = getDataManager().getCurrentOrder();
		if(null == this.order) {
			// 선택한 주문 정보가 없음.
			finish();
			return;
		}
		
		// 선택된 주문에 대한 업체 조회
		requestLocateSearch(this.order);
	}
}
