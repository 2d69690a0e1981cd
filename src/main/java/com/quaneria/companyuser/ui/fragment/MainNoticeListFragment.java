/*
 * Shows the notice list in a RecyclerView, newest notice id first, and opens a detail screen when
 * an entry is tapped. If the data manager has no notice list yet, loadNotices shows a progress
 * indicator and posts a delayed main-thread message. That message sends a NOTICE_LIST HTTP
 * request. When a WEB_RECV_JSON notification of type NOTICE_LIST arrives, the progress indicator
 * is hidden and populateAdapter rebuilds the adapter from the data manager's list. Loading is
 * triggered from onResume and from setUserVisibleHint. The latter only runs once onCreateView has
 * created the adapter.
 */
package com.quaneria.companyuser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjNotice;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.NoticeDetailActivity;
import com.quaneria.companyuser.ui.adapter.RecycleViewNoticeListAdapter;
import com.quaneria.companyuser.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Comparator;

public class MainNoticeListFragment extends BaseFragment implements View.OnClickListener {
	
	View rootView;
	private RecyclerView recyclerView = null;
	private RecyclerView.LayoutManager layoutManager;
	private RecycleViewNoticeListAdapter noticeAdapter = null;

	private final Object noticeLock = new Object();
	private boolean viewCreated = false;
	
	/**
	 * Reverses natural id order: compare(3, 7) returns 1, so id 7 sorts ahead of id 3. Equal ids
	 * compare as 0.
	 */
	private static final Comparator<ObjNotice> NOTICE_ID_DESC = new Comparator<ObjNotice>() {
		@Override
		public int compare(ObjNotice o1, ObjNotice o2) {
			if (o1.noticeId == o2.noticeId) {
				return 0;
			} else if (o1.noticeId < o2.noticeId) {
				return 1;
			} else {
				return -1;
			}
		}
	};	
	
	private void refreshIfAttached() {
		if (getAppManager() == null)
			return;
		populateAdapter();
	}
	
	private void setupRecyclerView(View rv) {
		recyclerView = (RecyclerView) rv.findViewById(R.id.noticeRecycleView);
        recyclerView.setHasFixedSize(true);
		layoutManager = new CustomLinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts with no items. Entries come only from populateAdapter.
		noticeAdapter = new RecycleViewNoticeListAdapter(getAppManager().getActivity(), null);
		
		noticeAdapter.setOnEntryClickListener(new RecycleViewNoticeListAdapter.OnEntryClickListener() {
			@Override
			public void onEntryClick(View v, int viewType, int adapterPosition) {
				// getItem may return null for the tapped position; in that case nothing is opened.
				ObjNotice obj = noticeAdapter.getItem(adapterPosition);
				if (obj != null) {
					Intent intent = new Intent(getAppManager().getActivity(), NoticeDetailActivity.class);
					// The detail screen receives only the notice id under "sel_obj_key", not the
					// notice object.
					intent.putExtra("sel_obj_key", obj.noticeId);
					getAppManager().getActivity().startActivityWithTransition(intent);
				}
			}
		});
		
		recyclerView.setAdapter(noticeAdapter);
		noticeAdapter.sortItems(NOTICE_ID_DESC);
	}
		
	private void setupViews(View rv) {
		setupRecyclerView(rv);
	}
	
	private void handleNoticeListResponse(IAppNotify.APP_NOTIFY notify, Object object) {
		if (object == null)
			return;
		ProtocolHttpRest rest = (ProtocolHttpRest) object;
		switch (rest.getType()) {
		case NOTICE_LIST:
			// The progress indicator that loadNotices turned on is switched off here when the list
			// response arrives.
			getAppManager().getActivity().showProgress(false);
			populateAdapter();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bound to the main looper, so the request is sent on the UI thread. The message's what value
	 * is ignored.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			requestNoticeList();
		}
	};
	
	private void loadNotices() {
		if (getAppManager() == null || getAppManager().isPaused())
			return;
		// A request is scheduled only when nothing is cached. With a cached list, the screen is
		// filled from it without any network call.
		if (getDataManager().noticeList == null) {
			getAppManager().getActivity().showProgress(true);
			uiHandler.sendEmptyMessageDelayed(1, 1000);
		}
		// populate with whatever data is already loaded
		refreshIfAttached();
		// noticeAdapter is dereferenced without a null check. Callers must run only after
		// setupRecyclerView, which is why setUserVisibleHint waits for viewCreated.
		noticeAdapter.sortItems(NOTICE_ID_DESC);
	}
	
	private void requestNoticeList() {
		getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.NOTICE_LIST, null, null);
	}

	/**
	 * Returns without touching the adapter when it or the cached list is missing. Otherwise it
	 * clears the adapter and refills it with every non-null notice, so repeated calls never
	 * duplicate entries.
	 */
	private void populateAdapter() {
		if (noticeAdapter == null)
			return;
		if (getDataManager().noticeList == null)
			return;
		ArrayList<ObjNotice> list = getDataManager().noticeList.getNotices();
		if (list != null) {
			synchronized(noticeLock) {
				noticeAdapter.clear();
				for (ObjNotice obj : list) {
					if (obj != null) {
						noticeAdapter.addItem(obj);
					}
				}
			}
			// Sorting happens after all items are added, then one notifyDataSetChanged redraws the
			// whole list.
			noticeAdapter.sortItems(NOTICE_ID_DESC);
			noticeAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notice_list, container, false);
		setupViews(rootView);
		// Set only after setupViews has built the adapter, so a visibility change before this
		// point cannot reach loadNotices.
		this.viewCreated = true;
        return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && this.viewCreated) {
		    loadNotices();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onNotify(IAppNotify.APP_NOTIFY notify, Object object) {
		// Responses that arrive while the app is paused or the activity is inactive are dropped.
		// Their data is picked up from the data manager on the next loadNotices.
		if (getAppManager() == null || getAppManager().isPaused()
			|| getBaseActivity().isActive() == false) {
			return;
		}
		switch (notify) {
		case WEB_RECV_JSON:
			handleNoticeListResponse(notify, object);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume. The cached list is shown immediately if present; otherwise a
		// fetch is scheduled.
		loadNotices();
	}

}
