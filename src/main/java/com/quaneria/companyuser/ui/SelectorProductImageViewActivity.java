/*
 * Displays a company's pictures for one product in a ViewPager with previous and next buttons and
 * a page counter. onCreate reads the company and product ids from the intent extras and requests
 * the picture list. The reply fills the data manager's list, which fillPictures copies into a map
 * and a queue of report data ids. loadNextPicture then fetches one picture at a time: each byte
 * reply arrives as RECV_PICTURE_BYTE_ARRAY, is merged into its map entry and starts the next
 * fetch. When the queue is empty, the map's values are sorted by picture id and handed to the
 * pager adapter.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjSelectorObtainCompanyPicture;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.PagerImageAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import okhttp3.ResponseBody;

/**
 * 발주 보고 사진 전시 Activity
 */
public class SelectorProductImageViewActivity extends BaseActivity
		implements View.OnClickListener {
	/*
	 *	Members
	 */
	// 발주보고 사진 페이저
	private ViewPager		viewPager = null;
	
	// 이미지 어댑터
	private PagerImageAdapter pagerAdapter = null;
	
	// 현재 페이지 번호
	public TextView 		pageNumber;
	
	// 페이지 총 개수 표시
	private TextView		pageTotal;
	
	// 이전/다음 버튼
	private Button 			prevButton;
	
	private Button 			nextButton;
	
	// 불러오기 카운터
	public int				loadIndex = 0;
	
	// 페이지 총 개수
	private static int		pictureCount = 0;
	
	// 업체 아이디
	public int obtainCompanyId;

	// 제품 아이디
	public int productId;
	
	// 그림자료 Id 대기순서
	private Queue<Long> pendingIds = new LinkedList<Long>();
	
	// 그림 자료 정보 collection
	private HashMap<Long, ObjSelectorObtainCompanyPicture> pictures = new HashMap<Long, ObjSelectorObtainCompanyPicture>();
	
	// picture Id comparator
	private static final Comparator<ObjSelectorObtainCompanyPicture> PICTURE_ID_COMPARATOR = new Comparator<ObjSelectorObtainCompanyPicture>() {
		@Override
		public int compare(ObjSelectorObtainCompanyPicture left, ObjSelectorObtainCompanyPicture right) {
			// Uses a three-way comparison instead of subtraction, so no overflow can occur
			// whatever the ids; sorting with it puts the pager in ascending picture id order.
			if(left.pictureId == right.pictureId) {
				return 0;
			} else if(left.pictureId < right.pictureId) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	
	/*
	 * methods
	 */
	/**
	 * 그림자료 목록 요청
	 */
	private void requestPictureList() {
		// 대기창
		showProgress(true);
		
		// Two slots, one per param++ write below.
		String[] params = new String[2];
		
		// 업체 아이디
		int param = 0;
		params[param++] = "obtain_company_id=" + obtainCompanyId;
		
		// 제품 아이디
		params[param++] = "product_id=" + productId;

		// The reply is routed by onNotify and handleResponse to onPictureListLoaded.
		getAppManager()
			.sendStringRequest(ProtocolHttpRest.HTTP.ORDER_REPORT_PICTURE_LIST, params, null);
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
			title.setText("\ubc30\uc1a1 \uc0ac\uc9c4 \ubcf4\uae30");
			
			LinearLayout back = (LinearLayout)toolbar.findViewById(R.id.ll_app_bar_back);
			back.setOnClickListener(this);
		}
	}
	
	/**
	 * 이전/다음 버튼과 페이지 표시 초기화
	 */
	private void initButtons(){
		prevButton = (Button)findViewById(R.id.button_pre);
		nextButton = (Button)findViewById(R.id.button_next);
		pageNumber = (TextView)findViewById(R.id.pageNumber);
		pageTotal = (TextView)findViewById(R.id.pageTotal);

		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing until the picture list has arrived.
				if(null == getDataManager().selectorObtainCompanyPictureList) { return; }
				
				if(null != viewPager) {	
					int page = viewPager.getCurrentItem();
					// Stops at the first page; on page 0 the click is ignored.
					if (page > 0) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					}
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null == getDataManager().selectorObtainCompanyPictureList) { return; }
				
				if(null != viewPager){
					int page = viewPager.getCurrentItem();
					// The bound comes from the data manager's list size; for example, with 4
					// pictures page 3 is the last, because 3 + 1 < 4 fails.
					if (page + 1 < getDataManager().selectorObtainCompanyPictureList.getPictures().size()) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
			}
		});
	}
	
	/**
	 * 이벤트 처리
	 */
	private void handleResponse(IAppNotify.APP_NOTIFY notify, Object obj) {
		if(null == obj) { return; }
		
		ProtocolHttpRest rest = (ProtocolHttpRest)obj;
		
		switch (rest.getType()) {
		case ORDER_REPORT_PICTURE_LIST:
			// 그림 목록 처리결과 반환
			onPictureListLoaded();
			break;
		default:
			break;
		}
	}
	
	/*
	 * callbacks
	 */
	/**
	 * 그림 자료 반환
	 */
	private void onPictureBytes(IAppNotify.APP_NOTIFY notify, Object obj) {
		// The payload of a RECV_PICTURE_BYTE_ARRAY notification is cast to an OkHttp ResponseBody;
		// a null body returns before loadNextPicture is called.
		ResponseBody body = (ResponseBody)obj;
		
		if(null == body) { return; }
		
		// An IOException leaves this picture without data; the chain goes on with the next one.
		try {
			// 그림자료 오브젝트 생성
			ObjSelectorObtainCompanyPicture loadedPicture = new ObjSelectorObtainCompanyPicture();
			loadedPicture.parseFromBytes(body.bytes());

			// The parsed report data id is the map key that fillPictures used for pictures with a
			// positive report data id, so the loaded data lands on its list entry.
			ObjSelectorObtainCompanyPicture picture = pictures.get(loadedPicture.reportDataId);
			picture.updateFrom(loadedPicture);
			
			// 다음 그림을 불러온다.
			loadNextPicture();
		} catch (IOException e) {
			e.printStackTrace();
			loadNextPicture();
		}
	}
	
	/**
	 * 그림 자료 목록 반환
	 */
	private void onPictureListLoaded() {
		if(null != getDataManager().selectorObtainCompanyPictureList) {
			// pictureCount is static, so its value is shared by every instance of this activity.
			pictureCount = getDataManager().selectorObtainCompanyPictureList.getPictures().size();
			pageTotal.setText(String.valueOf(pictureCount));
			// With no pictures the page number shows 0, since no page will ever be selected.
			if(pictureCount == 0){
				pageNumber.setText("0");
			}
			// 그림 아이디 대기열 등록
			fillPictures();
		}
		showProgress(false);
	}

	/**
	 * 다음 그림을 불러온다
	 */
	private void loadNextPicture() {
		// Fetches are chained: one request is sent, and the next starts only from onPictureBytes
		// after its reply.
		if(0 < pendingIds.size()) {
			Long imageId = pendingIds.poll();
			// A null or non-positive id has nothing to fetch; loadIndex is counted up and the next
			// id is tried at once by recursion.
			if(null != imageId && 0 < imageId) {
				String[] params = new String[1];
				
				// 그림 일련번호
				int param = 0;
				params[param++] = "nid=" + imageId;
				
				getAppManager()
					.sendStringRequest(ProtocolHttpRest.HTTP.PICTURES_LOAD, params, null);
			} else {
				++loadIndex;
				loadNextPicture();
			}
		} else {
			// 대기열의 아이디를 다 불러왔으므로 추출해서 view pager에 채운다.
			showProgress(false);
			ArrayList<ObjSelectorObtainCompanyPicture> targets = new ArrayList<ObjSelectorObtainCompanyPicture>(pictures.values());
			// HashMap order is unspecified, so the values are sorted before display. Example:
			// report data ids 12, 0 and 7 with picture ids 3, 1 and 2 give keys 12, 1 and 7 and a
			// queue of 12, 0, 7. 12 and 7 are fetched, 0 is skipped, and the pager shows picture
			// ids 1, 2, 3.
			Collections.sort(targets, PICTURE_ID_COMPARATOR);
			showPictures(targets);
		}
	}
	
	/**
	 * 그림 아이디 대기열 등록
	 */
	private void fillPictures() {
		showProgress(true);
		
		// 모든 목록 정보를 등록한다.
		pictures.clear();
		
		for(ObjSelectorObtainCompanyPicture picture : getDataManager().selectorObtainCompanyPictureList.getPictures()) {
			// Every picture's report data id is queued, including non-positive ones, which
			// loadNextPicture skips.
			pendingIds.offer(picture.reportDataId);
			long reportDataId = picture.reportDataId;
			// Keyed by report data id when it is positive, else by picture id, so entries without
			// report data still get a key and are shown.
			pictures.put((0 < reportDataId ? reportDataId : picture.pictureId), picture);
		}
		
		// 대기열을 보내고
		loadNextPicture();
	}
	
	/**
	 * 그림 자료를 화면에 출력
	 */
	private void showPictures(ArrayList<ObjSelectorObtainCompanyPicture> targets) {
		// 그림 자료를 view pager에 설정한다.
		pagerAdapter = new PagerImageAdapter(this, targets);
		// A new adapter is built on each call, replacing any earlier one.
		viewPager.setAdapter(pagerAdapter);
		
		// 스크롤 이벤트 등록 리스너
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
	
			@Override
			public void onPageScrollStateChanged(int position) {
			}
	
			// 선택된 페이지 번호를 갱신
			@Override
			public void onPageSelected(int position) {
				if(null != pageNumber) {
					// Pager positions start at 0, so position 0 shows as page 1.
					pageNumber.setText("" + (position + 1));
				}
			}
		});

		showProgress(false);
	}

	@Override
	public void onNotify(IAppNotify.APP_NOTIFY notify, Object obj) {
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
		// Picture bytes come as their own notification type, not as a JSON reply, and go straight
		// to onPictureBytes.
		case RECV_PICTURE_BYTE_ARRAY:
			// 그림 요청 처리결과 수신
			onPictureBytes(notify, obj);
			break;
			
		default:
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
		
		setContentView(R.layout.activity_select_product_image_view);


		Intent intent = getIntent();

		// The company and product ids come from intent extras under these keys; the list request
		// below sends both.
		obtainCompanyId = intent.getExtras().getInt("getDataCid");
		productId = intent.getExtras().getInt("getDataPid");

		Log.d("test", " getCid = " + obtainCompanyId);
		Log.d("test", " getPid = " + productId);

		// 발주보고 페이저 설정
		viewPager = (ViewPager)findViewById(R.id.pager);
		
		// 타이틀 설정
		initToolbar();
		// 버튼 설정
		initButtons();

		// 그림자료 목록 요청
		requestPictureList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picture list shared through the data manager when this screen is destroyed;
		// the pager buttons return early while it is null.
		if(null != getDataManager()) {
			// 그림자료 목록 해제
			getDataManager().selectorObtainCompanyPictureList = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
