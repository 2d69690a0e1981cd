/*
 * Shows the home screen as a grid of eight tappable menu cells and turns a tap into the matching
 * screen, a toast or a logout. MenuAdapter binds each grid position to the icon and label at the
 * same index of the two resource arrays. onItemClick maps that same position to an action, so the
 * arrays and the switch must keep one order. App notifications pass through onNotify. JSON
 * responses are handed to handleJsonResponse only while the app and the hosting activity are
 * active.
 */
package com.quaneria.companyuser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.CompanyCallMoneyListActivity;
import com.quaneria.companyuser.ui.CompanyPointMoneyListActivity;
import com.quaneria.companyuser.ui.CompanyPointMoneyRequestListActivity;
import com.quaneria.companyuser.ui.CompanyReportOrderDailyActivity;
import com.quaneria.companyuser.ui.LoginUserInfoActivity;
import com.quaneria.companyuser.ui.base.BaseFragment;

/**
 * Registers itself as the grid's click listener in setupGrid, so every tap arrives at onItemClick
 * with the adapter position.
 */
public class MainMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public MainMenuFragment() {
		viewTypeOne = 1;
		viewTypeTwo = 2;
		viewTypeThree = 3;
	}	
	
	// drawable resource ids of the grid menu icons
	private final static int[] MENU_ICON_RES_IDS = {
		R.drawable.menu_myinfo,
		R.drawable.menu_report,
		R.drawable.menu_money,
		R.drawable.menu_money,
		R.drawable.menu_request,
		R.drawable.menu_prepare1,
		R.drawable.menu_prepare2,
		R.drawable.menu_logout
	};
	// string resource ids of the grid menu labels
	private final static int[] MENU_LABEL_RES_IDS = {
		R.string.menu_my_info,
		R.string.menu_report_daily,
		R.string.menu_point_money,
		R.string.menu_call_money,
		R.string.menu_point_money_request,
		R.string.menu_prepare1,
		R.string.menu_prepare2,
		R.string.menu_logout
	};	

	private View rootView;
	
	private final int viewTypeOne;
	private final int viewTypeTwo;
	private final int viewTypeThree;
	
	/**
	 * The item count comes from the icon array alone, and getView indexes the label array with the
	 * same position. The label array must therefore be at least as long as the icon array. The
	 * position itself serves as both item and id, so no separate model objects exist.
	 */
	public class MenuAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return MENU_ICON_RES_IDS.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new cell is inflated only when the grid offers no recycled view. Otherwise the
				// recycled one is reused.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_item_main_menu, null);
			}
			// Both icon and label are set on every call, because a recycled convertView still
			// shows whatever position it last displayed.
			ImageView icon = convertView.findViewById(R.id.menu_item_icon);
			icon.setImageDrawable(getResources().getDrawable(MENU_ICON_RES_IDS[position]));
			TextView label = convertView.findViewById(R.id.menu_item_label);
			label.setText(MENU_LABEL_RES_IDS[position]);
			return convertView;
		}

	}

	private void initMenuState() {
		if (getAppManager() == null)
			return;
	}

	private void setupGrid(View rv) {
		GridView gv = (GridView) rv.findViewById(R.id.main_menu_grid);
		MenuAdapter adapter = new MenuAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);		
	}
	
	private void onSetupDone() {
	}
	
	/**
	 * Ignores a null payload. The cast assumes every WEB_RECV_JSON payload is a ProtocolHttpRest;
	 * any other type would throw ClassCastException.
	 */
	private void handleJsonResponse(IAppNotify.APP_NOTIFY notify, Object object) {
		if (object == null)
			return;
		ProtocolHttpRest rest = (ProtocolHttpRest) object;
		switch (rest.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
		setupGrid(rootView);
        return rootView;
	}

	@Override
	public void handleMessage(Message msg) {
		initMenuState();
	}

	@Override
	public void onNotify(IAppNotify.APP_NOTIFY notify, Object object) {
		// Notifications that arrive while the app is paused or the activity is inactive are
		// dropped rather than queued.
		if (getAppManager() == null || getAppManager().isPaused()
			|| getBaseActivity().isActive() == false) {
			return;
		}
		switch (notify) {
		case WEB_RECV_JSON:
			handleJsonResponse(notify, object);
			break;
		default:
			// Every notification other than WEB_RECV_JSON falls through to BaseFragment's
			// handling.
			super.onNotify(notify, object);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Cases follow the array order. Positions 2 and 3 share one icon but open different
		// screens. Only position 0 goes through startActivityWithTransition. Positions 5 and 6 open nothing
		// and only show a toast.
		switch (position) {
		// Example: tapping the third cell gives position 2 and opens
		// CompanyPointMoneyListActivity. Tapping the fourth cell, which shows the same icon, gives
		// position 3 and opens CompanyCallMoneyListActivity.
		case 0:
			intent = new Intent(getActivity(), LoginUserInfoActivity.class);
			getBaseActivity().startActivityWithTransition(intent);
			break;
		case 1:
			intent = new Intent(getActivity(), CompanyReportOrderDailyActivity.class);
			getActivity().startActivity(intent);
			break;
		case 2:
			intent = new Intent(getActivity(), CompanyPointMoneyListActivity.class);
			getActivity().startActivity(intent);
			break;
		case 3:
			intent = new Intent(getActivity(), CompanyCallMoneyListActivity.class);
			getActivity().startActivity(intent);
			break;
		case 4:
			intent = new Intent(getActivity(), CompanyPointMoneyRequestListActivity.class);
			getActivity().startActivity(intent);
			break;
		case 5:
		case 6:
			getAppManager().showToast("해당 기능을 준비 중 입니다.");
			break;
		case 7:
			// Position 7 is the last array entry, the logout icon and label. It delegates to the
			// base activity rather than starting a screen.
			getBaseActivity().logout();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		// initMenuState runs before onSetupDone each time the fragment comes back to the
		// foreground.
		initMenuState();
		onSetupDone();
	}

}
