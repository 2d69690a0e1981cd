/*
 * Lets the user write a message to a driver and send it. onResume takes the send target from the
 * data manager and shows its name. The send button checks the trimmed input, shows progress and
 * posts a message that fires one second later. At that point sendMessageRequest re-checks the
 * target and text and sends the request under the busy flag. The reply comes back through onNotify
 * and handleResponse to onSendSuccess, which shows any server message and, for return code 1,
 * leaves the screen.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjSendMsgTarget;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

/**
 * 기사에게 메시지 전송 화면
 */
public class SendMsgToDriverActivity extends BaseActivity
	implements View.OnClickListener {
	
	/*
	 *	Members
	 */
	// 기사명
	private TextView			targetName;
	
	// 전송 메시지
	private EditText			messageInput;
	
	// target 정보
	private ObjSendMsgTarget	target = null;
	
	// handler
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The request reads the EditText and may change the progress view, so it is run on the
			// UI thread.
			SendMsgToDriverActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 메시지 전송 요청
					sendMessageRequest();
				}
			});

			return true;
		}
	});
	
	/*
	 * methods
	 */
	/**
	 * 대상 명을 화면에 출력한다.
	 */
	private void showTargetName() {
		// Nothing is shown until onResume has loaded a target.
		if(null == target) { return; }
		
		targetName.setText(target.targetName);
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
			title.setText(R.string.str_title_send_msg_to_driver);
			
			// 뒤로가기 버튼
			LinearLayout back = (LinearLayout)toolbar.findViewById(R.id.ll_app_bar_back);
			back.setOnClickListener(this);
		}
	}

	/**
	 * UI 변수 설정
	 */
	private void initViews() {
		// 기사명
		targetName = (TextView)findViewById(R.id.send_msg_to_driver_tv_target_name);
		
		// 전송 메시지
		messageInput = (EditText)findViewById(R.id.send_msg_to_driver_ed_msg_contents);
		
		// 보내기 버튼
		Button send = (Button)findViewById(R.id.send_msg_to_driver_bn_send);
		send.setOnClickListener(this);
		
		// 취소 버튼
		Button cancel = (Button)findViewById(R.id.send_msg_to_driver_bn_cancel);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * 메시지 전송
	 */
	private void sendMessage() {
		// 메시지 내용에 따라 프로그래스바를 처리한다.
		String message = messageInput.getText().toString().trim();
		// An empty or all-space input, for example "   " trimmed to length 0, shows the alert
		// instead of sending.
		if(message != null && 0 != message.length()) {
			showProgress(true);
			// The actual send happens in sendMessageRequest one second later, and it re-reads the
			// input, so the text at that moment is what is sent.
			handler.sendEmptyMessageDelayed(1, 1 * 1000);
			return;
		}
		// 메시지 입력이 필요합니다.
		showAlert("\ubcf4\ub0b4\uc2e4 \ub0b4\uc6a9\uc744 \uc785\ub825 \ud574 \uc8fc\uc2ed\uc2dc\uc624.");
	}

	/**
	 * 이벤트 처리
	 */
	private void handleResponse(IAppNotify.APP_NOTIFY notify, Object obj) {
		if(null == obj) { return; }
		
		ProtocolHttpRest rest = (ProtocolHttpRest)obj;
		
		switch (rest.getType()) {
			case SEND_MSG_TO_DRIVER:
				onSendSuccess();
				break;
			default:
				break;
		}
	}

	/*
	 * callbacks
	 */
	/**
	 * 메시지 전송 완료
	 */
	private void onSendSuccess() {
		// Progress and busy are reset first, so a new send is possible whatever the result.
		showProgress(false);
		setBusy(false);
		
		if(null != getDataManager().procedureResult) {
			if(0 < getDataManager().procedureResult.returnMessage.length()) {
				// With a message, the return code is acted on only when the dialog's center button
				// is pressed.
				showAlert(getDataManager().procedureResult.returnMessage, new CustomDialogListener() {
					@Override
					public void onRightClick() {

					}

					@Override
					public void onLeftClick() {

					}

					@Override
					public void onCenterClick() {
						if(1 == getDataManager().procedureResult.returnCode) {
							onBackPressed();
						}
						// The result is cleared after use, so a later reply does not act on it.
						getDataManager().procedureResult = null;
					}
				});

			} else {
				// Without a message, the same return-code rule runs at once.
				if(1 == getDataManager().procedureResult.returnCode) {
					onBackPressed();
				}
				getDataManager().procedureResult = null;
			}
			
		}
	}

	/**
	 * 메시지를 전송한다.
	 */
	private void sendMessageRequest() {
		// No target, a target id of 0 or an empty message sends nothing and hides the progress.
		int targetId = null == target ? 0 : target.targetId;
		// A null Editable is treated as an empty message.
		String msg = messageInput.getText() == null ? "" : messageInput.getText().toString().trim();
		
		if(0 == targetId || 0 == msg.length()) {
			showProgress(false);
			return;
		}
		
		// A second send while one is pending is dropped; busy is cleared in onSendSuccess.
		if(isBusy()) {
			return;
		}
		
		setBusy(true);

		// Three slots, one per param++ write below.
		String[] params = new String[3]; 
		
		// 대상 id
		int param = 0;
		params[param++] = "target_id=" + targetId;
		
		// 메시지 타입
		params[param++] = "msg_typ=" + 0;
		
		// 메시지 본문
		params[param++] = "msg_body=" + msg;
		
		// The reply is handled by onSendSuccess via onNotify and handleResponse.
		getAppManager()
			.sendStringRequest(ProtocolHttpRest.HTTP.SEND_MSG_TO_DRIVER, params, null);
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
		// No break: the back arrow falls through to the cancel case, so both leave the screen the
		// same way.
		case R.id.ll_app_bar_back:
			// 뒤로가기 버튼
		case R.id.send_msg_to_driver_bn_cancel:
			// 취소버튼
			onBackPressed();
			break;
			
		case R.id.send_msg_to_driver_bn_send:
			// 메시지 보내기
			sendMessage();
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_send_message_to_driver);
		
		// 타이틀 설정
		initToolbar();
		
		// UI 변수 설정
		initViews();
	}
	
	@Override
	protected void onResume() {
		// The target is re-read on every resume, so a change in the data manager shows up when
		// returning to this screen.
		super.onResume();
		
		// 메시지 전송을 위한 대상 정보를 가져온다.
		target = getDataManager().sendMsgTarget;
		
		// 대상 명을 화면에 출력한다.
		showTargetName();
	}
}
