/*
 * Toast whose content is an inflated custom layout holding one TextView. The static helpers build
 * a new instance on each call, set its text and show it for the short duration. setMessage
 * inflates the layout on first use and reuses the same TextView afterwards. Any message delivered
 * to the handler cancels this toast.
 */
package com.quaneria.companyuser.custom;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneria.companyuser.R;

public class MyToast extends Toast {
	private TextView text_view;
	private Context context;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyToast.this.cancel();
			super.handleMessage(msg);
		}
		
	};
	
	public MyToast(Context context) {
		super(context);
		
		this.context = context;
	}
	
	/**
	 * Throws Resources.NotFoundException when resId names no text resource.
	 */
	public static void showResourceText(Context context, int resId) throws Resources.NotFoundException {
		showToast(context, context.getResources().getText(resId));
	}
	
	public static void showToast(Context context, CharSequence text) {
		MyToast toast = new MyToast(context);
		toast.setMessage(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void setMessage(CharSequence message) {
		if (text_view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.ts_custom_toast, null);
	        text_view = (TextView)layout.findViewById(R.id.message1);
	        
	        setView(layout);
		}
		
		text_view.setText(message);
	}
}
