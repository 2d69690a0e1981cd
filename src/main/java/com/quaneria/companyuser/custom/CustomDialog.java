/*
 * Translucent dialog showing a title, a scrollable message, an optional custom view and up to
 * three buttons. The constructor only stores text and flags. Views are looked up and configured in
 * onCreate, which also sizes the window from the screen and the message length. Button taps go
 * through onClick to a CustomDialogListener and then dismiss the dialog; when copyable,
 * long-pressing the message copies it to the clipboard and shows a toast.
 */
package com.quaneria.companyuser.custom;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;

public class CustomDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {
	private String title = "";
	private String message = "";
	private String leftButtonText = "";
	private String rightButtonText = "";
	private String centerButtonText = "";
	private View customView = null;
	private LinearLayout buttonLayout = null;
	private boolean hasNoLeftButton = false;
	private boolean hasRightButton = false;
	private boolean hasCustomView = false;
	private boolean copyable = false;

	private CustomDialogListener listener = null;
	private View firstDivider = null;
	private View secondDivider = null;
	private Context context;
	
	public CustomDialog(Context context, String title, String message, String leftButtonText, String rightButtonText, String centerButtonText, CustomDialogListener listener, View customView, boolean copyable) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;

		// A null title and null center text fall back to string resources; other null texts become
		// empty strings.
		if(title == null) {
			this.title = context.getString(R.string.app_name);
		}else {
			this.title = title;
		}
		
		if(message == null) {
			this.message = "";
		}else {
			this.message = message;
		}

		if(leftButtonText == null) {
			this.leftButtonText = "";
		}else {	
			this.leftButtonText = leftButtonText;
		}
		
		if(rightButtonText == null) {
			this.rightButtonText = "";
		}else {
			this.rightButtonText = rightButtonText;
		}
		
		if(centerButtonText == null) {
			this.centerButtonText = context.getString(R.string.label_ok);
		}else {
			this.centerButtonText = centerButtonText;
		}
		
		this.listener = listener;
		
		// These test the constructor parameters, not the fields already defaulted above: a null
		// left text hides the left button while an empty string still shows it, and any non-null
		// right text shows the right button.
		hasNoLeftButton = leftButtonText == null;
		hasRightButton = rightButtonText != null;
		hasCustomView = customView != null;
		this.customView = customView;
		this.copyable = copyable;
	}

	/**
	 * Does nothing without a context, with a blank message, or when the dialog was not created
	 * copyable.
	 */
	private void copyMessageToClipboard() {
		if (context == null)
			return;
		if (TsUtil.isBlank(message))
			return;
		if (!copyable)
			return;
		// get clipboard service
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// create a clipboard item
		ClipData clip = ClipData.newPlainText(context.getPackageName(), message);
		clipboardManager.setPrimaryClip(clip);
		Toast.makeText(context, context.getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
	}

	// Text & Buttons
	private TextView titleView = null;
	/**
	 * All view references here stay null until onCreate runs.
	 */
	private TextView messageView = null;
	private Button centerButton = null;
	private Button rightButton = null;
	private Button leftButton = null;
	
	@Override
	public void onClick(View v) {
		// Each known button notifies the listener, if any, then breaks out to dismiss; other ids
		// return early and keep the dialog open.
		switch(v.getId()) {
			case R.id.dialog_center:
				if(listener != null) {
					listener.onCenterClick();
				}
				break;
			case R.id.dialog_right:
				if(listener != null) {
					listener.onRightClick();
				}
				break;
			case R.id.dialog_left:
				if(listener != null) {
					listener.onLeftClick();
				}
				break;
			default:
				return;
		}
		
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views can only be found after setContentView; earlier lookups would return null.
		setContentView(R.layout.layer_dialog_1);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_content);
		leftButton = (Button) findViewById(R.id.dialog_left);
		centerButton = (Button) findViewById(R.id.dialog_center);
		rightButton = (Button) findViewById(R.id.dialog_right);
		
		firstDivider = findViewById(R.id.dialog_divider1);
		secondDivider = findViewById(R.id.dialog_divider2);
		
		buttonLayout = (LinearLayout) findViewById(R.id.dialog_double);
		
		// To support scrolling on the message
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		LinearLayout leftButtonLayout = (LinearLayout) findViewById(R.id.dialog_left_pan);
		LinearLayout rightButtonLayout = (LinearLayout) findViewById(R.id.dialog_right_pan);
		
		// Hiding the left pane also hides the first divider, so no stray separator remains.
		if(hasNoLeftButton) {
			leftButtonLayout.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
		}else {
			leftButtonLayout.setVisibility(View.VISIBLE);
			firstDivider.setVisibility(View.VISIBLE);
		}
		
		// Without a right button, the whole dialog_double layout is hidden along with it.
		if(hasRightButton) {
			secondDivider.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
		}else {
			secondDivider.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		}
		
		titleView.setText(title);
		messageView.setText(message);
		leftButton.setText(leftButtonText);
		rightButton.setText(rightButtonText);
		centerButton.setText(centerButtonText);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);

		// A blank message hides its TextView, though the height below is still chosen from the
		// message length.
		if (TsUtil.isBlank(message))
			messageView.setVisibility(View.GONE);
		else
			messageView.setVisibility(View.VISIBLE);
		if (copyable)
			messageView.setOnLongClickListener(this);
		// Custom view, otherwise size the dialog by the message length
		LinearLayout customViewLayout = (LinearLayout)findViewById(R.id.dialog_custom);
		// Height as a fraction of screen height: a custom view keeps 0.7; otherwise messages under
		// 30 characters use 1.0, under 60 use 0.5, under 80 use 0.6, and longer ones 0.7. A
		// 45-character message gives a window half the screen tall.
		float dialogWeight = 0.7f;

		if(hasCustomView == true) {
			customViewLayout.addView(customView);
		}
		else {
			customViewLayout.setVisibility(View.GONE);

			if(30 > message.length()) {
				dialogWeight = 1.0f;
			}
			else if(60 > message.length()) {
				dialogWeight = 0.5f;
			}
			else if(80 > message.length()) {
				dialogWeight = 0.6f;
			}
		}
		
		// A fresh LayoutParams replaces the window's attributes and adds the 0.8 dim behind the
		// dialog; the size is set afterwards by setLayout.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;

		getWindow().setAttributes(lpWindow);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Both branches set the width to 80% of the screen and the height to dialogWeight of it;
		// API 30 and later read bounds from the current window metrics, earlier versions from the
		// default display.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Rect boundaryRect = wm.getCurrentWindowMetrics().getBounds();
			Window newWindow = getWindow();
			newWindow.setLayout((int) (boundaryRect.width() * 0.8f), (int)(boundaryRect.height() * dialogWeight));
			newWindow.setBackgroundDrawableResource(R.drawable.layout_background);
		} else {
			Display display = wm.getDefaultDisplay();
			Point size = new Point();

			display.getSize(size);

			Window newWindow = getWindow();
			newWindow.setLayout((int)(size.x * 0.8f), (int)(size.y * dialogWeight));
			newWindow.setBackgroundDrawableResource(R.drawable.layout_background);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_content:
				copyMessageToClipboard();
				break;
		}
		// Returning false leaves the long press unconsumed, so other handlers still receive it.
		return false;
	}
}
