/*
 * Common base for screens. onCreate fetches the app-wide AppManager and, through it, the data and
 * config managers. onResume hands the screen back to AppManager, and a resumed flag records
 * whether the screen is in the foreground. App notifications pass through handleNotify, which
 * turns WEB_RECV_FAIL into WEB_RECV_JSON so subclasses handle both in one place. The class also
 * provides dialog helpers that delegate to AppManager, one reused progress dialog, logout and exit
 * flows, and phone-call helpers that check the CALL_PHONE permission. A main-looper Handler
 * forwards messages to handleHandlerMessage for subclasses to override.
 */
package com.quaneria.companyuser.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.ConfigManager;
import com.quaneria.companyuser.manager.DataManager;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.ui.IntroActivity;

public class BaseActivity extends AppCompatActivity implements IAppNotify
{
	/**
	 * True only between onResume and onPause; showProgress shows nothing while it is false.
	 */
	private boolean resumed = false;
	/**
	 * Cleared on every onResume, so a busy state never carries over a pause.
	 */
	private boolean busy = false;
	private MaterialDialog progressDialog;
	/**
	 * Bound to the main looper, so messages sent through sendHandlerMessage from any thread are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message message)
		{
			BaseActivity.this.handleHandlerMessage(message);
		}
	};
	private AppManager appManager;
	private DataManager dataManager;
	private ConfigManager configManager;
	private InputMethodManager inputMethodManager;

	public boolean isActive()
	{
		return this.resumed;
	}

	public boolean isBusy()
	{
		return this.busy;
	}

	public ConfigManager getConfigManager()
	{
		return configManager;
	}

	public DataManager getDataManager()
	{
		return this.dataManager;
	}

	public AppManager getAppManager()
	{
		return this.appManager;
	}

	/**
	 * Forwards to handleNotify, the method subclasses override to react to each notification type.
	 */
	public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object message)
	{
		handleNotify(appNotify, message);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If no instance is returned, the data and config managers stay null and their getters
		// return null.
		this.appManager = AppManager.getOrCreateInstance(this);
		if (this.appManager != null)
		{
			this.dataManager = this.appManager.getDataManager();
			this.configManager = this.appManager.getConfigManager();
		}
		this.inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	}

	public void onAppManagerInit(boolean created)
	{
	}

	/** No active network: shows the internet error and returns true. */
	public boolean hasNoNetwork()
	{
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			return false;
		}
		showAlert(getString(R.string.notice_internet_error));
		return true;
	}

	/** Asks, then stops the service, forgets the login and returns to the intro screen. */
	public void logout()
	{
		// Only onCenterClick acts; the other two callbacks leave the dialog with no effect.
		showDialog(getString(R.string.STR_TITLE_CONFIRM), getString(R.string.menu_logout), getString(R.string.STR_LABEL_OK), getString(R.string.STR_LABEL_CANCEL), new CustomDialogListener()
		{
			public void onRightClick()
			{
			}

			public void onLeftClick()
			{
			}

			public void onCenterClick()
			{
				stopService(new Intent(BaseActivity.this, BackgroundService.class));
				DataManager data = getDataManager();
				// Login, company, order and notice data are dropped before leaving, so the intro
				// screen starts with no user state.
				data.loginInfoHttp = null;
				data.myCompany = null;
				data.myCompanyList = null;
				data.containerOrderPool.clear();
				data.noticeList = null;
				Intent intent = new Intent(BaseActivity.this, IntroActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
				// return to a logged-in screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	protected void handleHandlerMessage(Message message)
	{
	}

	public void handleNotify(IAppNotify.APP_NOTIFY type, Object obj)
	{
		try
		{
			// Notifications are dropped while there is no AppManager or it reports paused, as
			// exitApp sets.
			if (getAppManager() == null || getAppManager().isPaused())
			{
				return;
			}
			switch (type)
			{

			case WEB_RECV_FAIL:
			    if (getAppManager() != null && getAppManager().getDataManager() != null) {
			        // A payload that is not a ProtocolHttpRest throws ClassCastException here,
			        // which the catch below shows as an error alert.
			        ProtocolHttpRest result = (ProtocolHttpRest)obj;
					// The failure is passed on to the screen as WEB_RECV_JSON with the same payload,
					// so the screen re-reads its (unfilled) data field and ends its wait.
					onNotify(APP_NOTIFY.WEB_RECV_JSON, result);
                }
				break;
			default:
				break;

			}
		}
		catch (Exception expt)
		{
			// Any exception from handling, including one from a subclass's WEB_RECV_JSON handling
			// reached through onNotify, is formatted into the error string and shown.
			showAlert(String.format(getString(R.string.STR_MESSAGE_ERROR), expt.getMessage()));
		}
	}

	public void sendHandlerMessage(Message message)
	{
		this.handler.sendMessage(message);
	}

	public void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	public void confirmExit()
	{
		showDialog(getString(R.string.STR_TITLE_CONFIRM_EXIT), getString(R.string.STR_MESSAGE_CONFIRM_EXIT), getString(R.string.STR_LABEL_OK), getString(R.string.STR_LABEL_CANCEL), new CustomDialogListener()
		{

			public void onRightClick()
			{
			}

			public void onLeftClick()
			{

			}

			public void onCenterClick()
			{
				exitApp();
			}
		});
	}

	public void exitApp()
	{
		// The service is stopped first, then AppManager is marked paused so handleNotify ignores
		// late notifications. Only after that is the instance destroyed and the screen finished.
		stopService(new Intent(this, BackgroundService.class));
		if (this.appManager != null)
		{
			this.appManager.setPaused(true);
		}
		if (this.appManager != null)
		{
			AppManager.destroyInstance();
		}
		finish();
	}

	public void showAlert(String message)
	{
		// Nothing is shown once the activity is finishing, which avoids attaching a dialog to a
		// closing window.
		if (!isFinishing())
		{
			getAppManager().showDialog(this, null, message, null, null, null, null, null, false);
		}
	}

	public void showAlert(String message, CustomDialogListener listener)
	{
		if (!isFinishing())
		{
			getAppManager().showDialog(this, null, message, null, null, null, listener, null, false);
		}
	}

	public void showAlert(String title, String message)
	{
		if (!isFinishing())
		{
			getAppManager().showDialog(this, title, message, null, null, null, null, null, false);
		}
	}

	public void showAlert(String title, String message, CustomDialogListener listener)
	{
		if (!isFinishing())
		{
			getAppManager().showDialog(this, title, message, null, null, null, listener, null, false);
		}

	}

	/**
	 * Returns null while finishing, so callers must check the result. The single button uses the
	 * commit label.
	 */
	public CustomDialog createDialog(String title, String message, CustomDialogListener listener, View view)
	{
		if (!isFinishing())
		{
			return getAppManager().createDialog(this, title, message, null, null, getString(R.string.STR_LABEL_COMMIT), listener, view, false);
		}
		return null;
	}

	public void showDialog(String title, String message, String okLabel, String cancelLabel, CustomDialogListener listener)
	{
		if (!isFinishing())
		{
			// cancelLabel goes in AppManager's fourth argument and okLabel in its sixth, so the
			// order of these parameters differs from AppManager's.
			getAppManager().showDialog(this, title, message, cancelLabel, null, okLabel, listener, null, false);
		}
	}

	public void showDialog(String title, String message, String okLabel, String cancelLabel, CustomDialogListener listener, View view)
	{
		if (!isFinishing())
		{
			getAppManager().showDialog(this, title, message, cancelLabel, null, okLabel, listener, view, false);
		}
	}

	/**
	 * Reuses a single dialog. A show request is ignored unless the screen is resumed, but hiding
	 * works at any time.
	 */
	public void showProgress(boolean show)
	{
		if (show)
		{
			if (isActive())
			{
				if (this.progressDialog == null)
				{
					this.progressDialog = new MaterialDialog.Builder(this).content(R.string.STR_DIALOG_WAIT).progress(true, 0).build();
				}
				if (!this.progressDialog.isShowing())
				{
					this.progressDialog.show();
				}
			}
		}
		else if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
	}

	public void showProgress(boolean show, boolean cancelable)
	{
		if (show)
		{
			if (isActive())
			{
				if (this.progressDialog == null)
				{
					this.progressDialog = new MaterialDialog.Builder(this).content(R.string.STR_DIALOG_WAIT).progress(true, 0).build();
					// cancelable is applied only when the dialog is first built; later calls with
					// a different value do not change the existing dialog.
					this.progressDialog.setCancelable(cancelable);
				}
				if (!this.progressDialog.isShowing())
				{
					this.progressDialog.show();
				}
			}
		}
		else if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
	}

	public void startActivityWithTransition(Intent intent)
	{
		startActivity(intent);
		// Called right after startActivity so the custom enter and exit animations replace the
		// default transition.
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses only a dialog that is still showing while the window has lost focus.
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()) && (!hasWindowFocus()))
		{
			this.progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.appManager != null)
		{
			// Re-registers this screen with AppManager on every resume, so the screen most
			// recently resumed is the one handed over.
			this.appManager.setActivity(this);
		}
		this.resumed = true;
		setBusy(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.resumed = false;
	}

	public void confirmCallPhone(final String phone)
	{
		// Null or short numbers are ignored: "12345" (5 chars) returns here, "123456" goes on.
		if ((phone == null) || (6 > phone.length()))
		{
			return;
		}
		// Without the permission a toast is shown and no confirmation dialog appears.
		int hasPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		if (PackageManager.PERMISSION_GRANTED != hasPerm)
		{
			getAppManager().showToast("전화걸기 권한이 없습니다. 설정 해 주십시오.");
			return;
		}
		showDialog(getString(R.string.STR_TITLE_CONFIRM), String.format(getString(R.string.STR_TITLE_PHONE_CALL_FMT), phone), getString(R.string.STR_LABEL_OK), getString(R.string.STR_LABEL_CANCEL), new CustomDialogListener()
		{

			public void onRightClick()
			{
			}

			public void onLeftClick()
			{

			}

			public void onCenterClick()
			{
				callPhone(phone);
			}
		});
	}

	public void callPhone(final String phone)
	{
		// Repeats the same checks because callPhone is public and can be called without going
		// through confirmCallPhone.
		if ((phone == null) || (6 > phone.length()))
		{
			return;
		}

		int hasPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		if (PackageManager.PERMISSION_GRANTED != hasPerm)
		{
			getAppManager().showToast("전화걸기 권한이 없습니다. 설정 해 주십시오.");
		}
		else
		{
			// ACTION_CALL places the call directly, without opening the dialer first, which is why
			// CALL_PHONE must be granted.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
	}
}
