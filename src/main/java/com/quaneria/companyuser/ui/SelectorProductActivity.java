/*
 * Sets up the product selection screen's toolbar with a back button, shows the progress indicator
 * and schedules a callback one second after creation. The delayed message goes to the handler,
 * which calls onDelayedTimeout whatever the message is. HTTP notifications pass through onNotify
 * to handleResponse, whose switch matches no response type; other notifications go to the base
 * activity.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

/**
 * 제품 선택 
 */
public class SelectorProductActivity extends BaseActivity
		implements View.OnClickListener {
	
	/*
	 *	handler
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what is not checked, so any message sent to this handler ends in
			// onDelayedTimeout.
			onDelayedTimeout();

			// Returning true marks the message as handled by this callback.
			return true;
		}
	});

	/*
	 * methods
	 */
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
			title.setText(R.string.str_title_select_product);
			
			LinearLayout back = (LinearLayout)toolbar.findViewById(R.id.ll_app_bar_back);
			back.setOnClickListener(this);
		}
	}
	
	/**
	 * 뷰 초기화
	 */
	private void initViews() {
	}
	
	/**
	 * 이벤트 처리
	 */
	private void handleResponse(IAppNotify.APP_NOTIFY notify, Object obj) {
		if(null == obj) { return; }
		
		ProtocolHttpRest rest = (ProtocolHttpRest)obj;
		
		switch (rest.getType()) {
		default:
			break;
		}
	}
	
	/*
	 * Callbacks
	 */
	/**
	 * 지연시간 만기시 콜백
	 */
	private void onDelayedTimeout() {
	}
	
	@Override
	public void onNotify(IAppNotify.APP_NOTIFY notify, Object obj) {
		// Notifications are ignored while the app is paused or this activity is inactive.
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
		
		setContentView(R.layout.activity_select_product);

		// 타이틀 설정
		initToolbar();
		
		// 뷰 초기화
		initViews();
		
		// Progress is shown here, before the one-second message below is posted.
		showProgress(true);
		
		// Message what 1 is delivered after 1000 ms on the handler's looper; the callback ignores
		// the value.
		handler.sendEmptyMessageDelayed(1, 1000);
	}
}
