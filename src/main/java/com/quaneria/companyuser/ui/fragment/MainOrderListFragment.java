/*
 * Shows the signed-in company's orders as a filtered list, newest order id first, with a count
 * button for each state group, and lets the user act on a single order. Server replies come in
 * through onNotify and handleWebJson. A list reply makes rebuildOrderList copy DataManager's order
 * pool under its stateLock, keep the orders that pass matchesFilter, sort them and refresh the
 * adapter and counts on the UI thread. The search range is held as packed yyyymmdd ints and sent
 * by requestOrderList. Actions on an order go through confirm dialogs and the activity's busy
 * flag; their replies are read from, then cleared from, DataManager.procedureResult. onCreateView
 * must run before onResume, because every view field is looked up in initViews.
 */
package com.quaneria.companyuser.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.manager.DataManager;
import com.quaneria.companyuser.notify.TsNotify;
import com.quaneria.companyuser.object.ContainerOrderPool;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjKeyStringPairList;
import com.quaneria.companyuser.object.ObjMyCompany;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.OrderDetailActivity;
import com.quaneria.companyuser.ui.OrderNewActivity;
import com.quaneria.companyuser.ui.OrderRunningReportActivity;
import com.quaneria.companyuser.ui.SelectorObtainCompanyActivity;
import com.quaneria.companyuser.ui.adapter.DlgKeyStringPairAdapter;
import com.quaneria.companyuser.ui.adapter.RecycleViewOrderListAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;
import com.quaneria.companyuser.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * A single onClick handles all buttons and labels registered in initViews and tells them apart by
 * view id.
 */
public class MainOrderListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView orderRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleViewOrderListAdapter orderListAdapter;

    private TextView pendingCountText;
    private TextView issuedCountText;
    private TextView completedCountText;
    private TextView etcCountText;
    private TextView totalCountText;

    private String cachedKeyword = "";
    /**
     * Holds the keyword filter used by matchesFilter; an empty or blank value disables it. The
     * search dialog stores the trimmed text, and onResume clears it.
     */
    private String searchKeyword = "";
    
    /**
     * Guards the adapter's contents while rebuildOrderList, refreshOrder and removeOrder change
     * them; the notify step runs outside the lock, posted to the UI thread.
     */
    private final Object listLock = new Object();
    /**
     * Holds the list dialog that is open now, the action menu or the date-type picker, so that an
     * item click can dismiss it; it is reset to null after a dismiss or a center-button click.
     */
    private CustomDialog currentDialog = null;

    /**
     * Any message sent to this handler only requests the order list; applyDateFilter posts what 1
     * with a one-second delay, so the request runs on the main looper after that wait.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            requestOrderList();
            return true;
        }
    });

    /**
     * Static, so the last searched range outlives this fragment instance and is restored in onResume.
     * Only applyDateFilter writes these, so dates picked without pressing search are not kept.
     */
    public static int savedFromDate = 0;
    /**
     * A null text means no search has been applied yet, and onResume then keeps the dates set by
     * initViews.
     */
    public static String savedFromDateText = null;
    public static int savedToDate = 0;
    public static String savedToDateText = null;

    /**
     * Compares ids with explicit less-than checks and returns -1, 0 or 1, which puts smaller ids
     * first.
     */
    private static final Comparator<ObjOrder> orderAscComparator = new Comparator<ObjOrder>() {
        @Override
        public int compare(ObjOrder o1, ObjOrder o2) {
            return o1.orderId == o2.orderId ? 0 : (o1.orderId < o2.orderId ? -1 : 1);
        }
    };

    /**
     * Reverses the ascending rule, so larger ids come first; sortAndNotify uses it, and ids 5, 9,
     * 7 come out as 9, 7, 5.
     */
    private static final Comparator<ObjOrder> orderDescComparator = new Comparator<ObjOrder>() {
        @Override
        public int compare(ObjOrder o1, ObjOrder o2) {
            return o1.orderId == o2.orderId ? 0 : (o1.orderId < o2.orderId ? 1 : -1);
        }
    };

    /**
     * Kept as a separate entry point for onResume; it rebuilds the same way as any other full
     * refresh.
     */
    private void refreshOrderList() {
        rebuildOrderList();
    }

    /**
     * Sums the pool's counts into four groups: codes 0 to 2 are pending, 3 to 5 issued, 6 to 8
     * completed, and 9 is etc. The total is the sum of those four, so codes outside 0 to 9 are
     * never counted. If the pool is null, every label shows 0; if DataManager is null, the labels
     * keep their old text.
     */
    private void updateCountTexts() {
        DataManager db = getDataManager();
        if(null == db) return;

        ContainerOrderPool pool = db.containerOrderPool;
        int pendingCount = 0;
        int issuedCount = 0;
        int completedCount = 0;
        int etcCount = 0;
        int totalCount = 0;

        if (pool != null) {
            pendingCount = pool.getCount(0)
                    + pool.getCount(1)
                    + pool.getCount(2);
            issuedCount = pool.getCount(3)
                    + pool.getCount(4)
                    + pool.getCount(5);
            completedCount = pool.getCount(6)
                    + pool.getCount(7)
                    + pool.getCount(8);
            etcCount = pool.getCount(9);
            totalCount = pendingCount + issuedCount + completedCount + etcCount;
        }

        // The CRLF puts the group label on the first line of the button and the count on the
        // second.
        pendingCountText.setText("대/접\r\n"+String.valueOf(pendingCount));
        issuedCountText.setText("발/수\r\n"+String.valueOf(issuedCount));
        completedCountText.setText("완/취\r\n"+String.valueOf(completedCount));
        etcCountText.setText(getBaseActivity().getString(R.string.etc)+"\r\n"+String.valueOf(etcCount));
        totalCountText.setText(getBaseActivity().getString(R.string.all)+"\r\n"+String.valueOf(totalCount));
    }

    /**
     * Each group button is lit from one representative code only (2, 3 or 6), even though
     * toggleStateFilter flips all three codes of a group. If those codes drift apart, the button
     * shows only the state of code 2, 3 or 6. The total button is never restyled here.
     */
    private void updateStateButtons() {
        DataManager db = getDataManager();
        if(null == db) return;

        boolean pendingGroupOn = db.isOrderStateEnabled(2);
        pendingCountText.setTextColor(getResources().getColor(pendingGroupOn ? R.color.white : R.color.gray));
        pendingCountText.setBackgroundResource(pendingGroupOn ? R.drawable.button_corner_8_point_both_side : R.drawable.button_corner_8_gray);

        boolean issuedGroupOn = db.isOrderStateEnabled(3);
        issuedCountText.setTextColor(getResources().getColor(issuedGroupOn ? R.color.white : R.color.gray));
        issuedCountText.setBackgroundResource(issuedGroupOn ? R.drawable.button_corner_8_point_green : R.drawable.button_corner_8_gray);

        boolean completedGroupOn = db.isOrderStateEnabled(6);
        completedCountText.setTextColor(getResources().getColor(completedGroupOn ? R.color.white : R.color.gray));
        completedCountText.setBackgroundResource(completedGroupOn ? R.drawable.button_corner_8_red : R.drawable.button_corner_8_gray);

        // 기타 : state 9
        etcCountText.setTextColor(getResources().getColor(db.isOrderStateEnabled(9) ? R.color.white : R.color.gray));
        etcCountText.setBackgroundResource(db.isOrderStateEnabled(9) ? R.drawable.button_corner_8_purple : R.drawable.button_corner_8_gray);
    }

    /** 등록일 <-> 배송일 글자 갱신 */
    private void updateDateTypeLabel() {
        // dateType 0 gets the first label and any other value gets the second, matching keys 0 and
        // 1 in showDateTypePicker.
        dateTypeText.setText(dateType == 0 ? "등록일" : "배송일");
    }

    /**
     * The adapter starts with no data and is filled by rebuildOrderList; fixed size is set because
     * rows change the adapter, not the RecyclerView's own bounds.
     */
    private void initRecyclerView(View root) {
        orderRecyclerView = (RecyclerView) root.findViewById(R.id.order_list_recyclerview);
        orderRecyclerView.setHasFixedSize(true);

        layoutManager = new CustomLinearLayoutManager(getContext());
        orderRecyclerView.setLayoutManager(layoutManager);

        orderListAdapter = new RecycleViewOrderListAdapter(getBaseActivity(), null);
        orderListAdapter.setOnEntryClickListener(new RecycleViewOrderListAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View v, int groupIndex, int entryIndex) {
                // Only entryIndex is used to find the order; groupIndex is ignored, and a null
                // lookup opens no menu.
                ObjOrder item = orderListAdapter.getItem(entryIndex);
                if (null != item) {
                    showOrderActionMenu(item);
                }
            }
        });

        orderRecyclerView.setAdapter(orderListAdapter);
    }

    /**
     * Must run before anything reads the view fields; the date labels are found before setFromDate
     * and setToDate write to them.
     */
    private void initViews(View root) {
        initRecyclerView(root);

        dateTypeText = (TextView) root.findViewById(R.id.search_date_type_text);
        fromDateText = (TextView) root.findViewById(R.id.from_date_text);
        toDateText = (TextView) root.findViewById(R.id.to_date_text);

        pendingCountText = (TextView) root.findViewById(R.id.pending_count_text);
        issuedCountText = (TextView) root.findViewById(R.id.issued_count_text);
        completedCountText = (TextView) root.findViewById(R.id.completed_count_text);
        etcCountText = (TextView) root.findViewById(R.id.etc_count_text);
        totalCountText = (TextView) root.findViewById(R.id.total_count_text);

        Calendar fromCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and setFromDate expects 1 to 12, hence the +1. Both ends
        // start at today until onResume restores a saved range.
        setFromDate(fromCalendar.get(Calendar.YEAR), (fromCalendar.get(Calendar.MONTH)+1), fromCalendar.get(Calendar.DAY_OF_MONTH));

        Calendar toCalendar = Calendar.getInstance();
        setToDate(toCalendar.get(Calendar.YEAR), (toCalendar.get(Calendar.MONTH)+1), toCalendar.get(Calendar.DAY_OF_MONTH));

        pendingCountText.setOnClickListener(this);
        issuedCountText.setOnClickListener(this);
        completedCountText.setOnClickListener(this);
        etcCountText.setOnClickListener(this);
        totalCountText.setOnClickListener(this);

        ((TextView) root.findViewById(R.id.search_date_type_text)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.from_date_text)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.to_date_text)).setOnClickListener(this);

        ((ImageButton) root.findViewById(R.id.search_button)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.new_order_button)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.search_keyword_button)).setOnClickListener(this);
    }

    /**
     * state 필터 + 키워드 필터 매칭
     */
    private boolean matchesFilter(ObjOrder order) {
        // Rejects every order while DataManager is missing, then checks that the order's state
        // code is enabled, then the keyword. The keyword is a case-sensitive substring match
        // against productName or arriveLocateAddress. For example, the keyword "box" keeps an
        // order whose product name contains "box", even if its address does not.
        if(getDataManager() == null) return false;

        // state 필터 (enable/disable)
        if (!getDataManager().isOrderStateEnabled(order.stateCode)) return false;

        // 키워드 필터
        if(!TsUtil.isBlank(searchKeyword)) {
            boolean hasKeyword = false;
            if(!TsUtil.isBlank(order.productName) && order.productName.contains(searchKeyword)) hasKeyword = true;
            if(!TsUtil.isBlank(order.arriveLocateAddress) && order.arriveLocateAddress.contains(searchKeyword)) hasKeyword = true;
            if(!hasKeyword) return false;
        }

        return true;
    }

    /**
     * The dialog opens with the current keyword filled in. The search button stores the trimmed
     * text and rebuilds the list locally through the LIST_DATA_CHANGE path, so no server request
     * is made. The close button does nothing, and the keyword stays unchanged.
     */
    private void showSearchDialog() {
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        View view = inflater.inflate(R.layout.dialog_search_keyword, null);

        final EditText contentEdit = (EditText) view.findViewById(R.id.content_edit);
        contentEdit.setText(searchKeyword);

        getBaseActivity().showDialog(
                getString(R.string.search_keyword),
                "",
                getString(R.string.search),
                getString(R.string.close),
                new CustomDialogListener() {
                    @Override
                    public void onCenterClick() {
                        searchKeyword = contentEdit.getText().toString().trim();
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleMessage(TsNotify.createMessage(TsNotify.NOTIFY_WHAT.LIST_DATA_CHANGE));
                            }
                        });
                    }

                    @Override
                    public void onLeftClick() {}

                    @Override
                    public void onRightClick() {}
                },
                view
        );
    }

    private void openNewOrder() {
        Intent intent = new Intent(getBaseActivity(), OrderNewActivity.class);
        // Sends order id 0 under "_order_id" as a long, as OrderNewActivity reads it. The edit
        // menu entry uses the same key with the order's own id.
        intent.putExtra("_order_id", 0L);
        getBaseActivity().startActivityWithTransition(intent);
    }

    /**
     * Copies both labels and both packed dates into the static fields, so onResume can restore
     * them later. It then shows progress and asks for the list after one second;
     * onOrderListReceived hides the progress when the ORDER_LIST reply arrives.
     */
    private void applyDateFilter() {
        savedFromDateText = fromDateText.getText().toString();
        savedToDateText = toDateText.getText().toString();
        savedFromDate = fromDate;
        savedToDate = toDate;
        getBaseActivity().showProgress(true);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * -1 is the total button. 2, 3 and 6 flip each code of their group on its own, so mixed groups
     * stay mixed: codes 0 on, 1 off, 2 on become 0 off, 1 on, 2 off. Any other value, such as 9,
     * flips only that code. The buttons are then restyled, and the list is rebuilt from local data
     * without a server call.
     */
    private void toggleStateFilter(int stateCode) {
        DataManager db = getDataManager();
        if(null == db) return;

        if (stateCode == -1) {
            // 전체 토글: 대표 상태(2, 3, 6, 9)가 모두 활성이면 모두 비활성, 아니면 모두 활성
            boolean allEnabled = true;
            // The total counts as all on only if codes 2, 3, 6 and 9 are all enabled; then every
            // code is switched off, otherwise every code is switched on.
            allEnabled &= db.isOrderStateEnabled(2);
            allEnabled &= db.isOrderStateEnabled(3);
            allEnabled &= db.isOrderStateEnabled(6);
            allEnabled &= db.isOrderStateEnabled(9);

            boolean newVal = !allEnabled;
            // Writes codes 0 to one less than the number of ORDER_STATE constants, so states that
            // have no button of their own are switched as well.
            for(int i=0; i<ObjOrder.ORDER_STATE.values().length; i++) {
                db.setOrderStateEnabled(i, newVal);
            }
        } else if (stateCode == 2) {
            // 0, 1, 2를 각각 토글
            db.setOrderStateEnabled(0, !db.isOrderStateEnabled(0));
            db.setOrderStateEnabled(1, !db.isOrderStateEnabled(1));
            db.setOrderStateEnabled(2, !db.isOrderStateEnabled(2));
        } else if (stateCode == 3) {
            // 3, 4, 5를 각각 토글
            db.setOrderStateEnabled(3, !db.isOrderStateEnabled(3));
            db.setOrderStateEnabled(4, !db.isOrderStateEnabled(4));
            db.setOrderStateEnabled(5, !db.isOrderStateEnabled(5));
        } else if (stateCode == 6) {
            // 6, 7, 8을 각각 토글
            db.setOrderStateEnabled(6, !db.isOrderStateEnabled(6));
            db.setOrderStateEnabled(7, !db.isOrderStateEnabled(7));
            db.setOrderStateEnabled(8, !db.isOrderStateEnabled(8));
        } else {
            boolean current = db.isOrderStateEnabled(stateCode);
            db.setOrderStateEnabled(stateCode, !current);
        }

        updateStateButtons();
        rebuildOrderList();
    }

    /**
     * obj is cast to ProtocolHttpRest without a type check; reply types other than the four below
     * fall through and are ignored.
     */
    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if(null == obj) return;

        ProtocolHttpRest protocol = (ProtocolHttpRest) obj;
        switch (protocol.getType()) {
            case ORDER_LIST:
                onOrderListReceived();
                break;
            case ORDER_OBJ_GET:
                onOrderObjReceived();
                break;
            case ORDER_STATE_CHANGE:
                onOrderStateChanged();
                break;
            case ORDER_OBTAIN_DENY:
                onOrderObtainDenied();
                break;
        }
    }

    /**
     * Hides the progress shown by applyDateFilter, then rebuilds from the pool; the dates are not
     * applied here.
     */
    private void onOrderListReceived() {
        getBaseActivity().showProgress(false);
        rebuildOrderList();
        getBaseActivity().showProgress(false);
    }

    /**
     * Only hides the progress indicator; the list is not changed here.
     */
    private void onOrderObjReceived() {
        getBaseActivity().showProgress(false);
        getBaseActivity().showProgress(false);
    }

    /**
     * Clears the busy flag set by requestOrderObtainDeny. It shows any message from the server,
     * and on return code 1 removes the order whose id is in returnValue. A missing result shows
     * the server-error toast. procedureResult is then set to null, so the next reply cannot read a
     * stale value.
     */
    private void onOrderObtainDenied() {
        getBaseActivity().setBusy(false);
        getBaseActivity().showProgress(false);

        if(null != getDataManager().procedureResult) {
            if(null != getDataManager().procedureResult.returnMessage && 0 < getDataManager().procedureResult.returnMessage.length()) {
                getAppManager().showToast(getDataManager().procedureResult.returnMessage);
            }
            if(1 == getDataManager().procedureResult.returnCode) {
                removeOrder(getDataManager().procedureResult.returnValue);
            }
        } else {
            getAppManager().showToast(getAppManager().getActivity().getString(R.string.server_error));
        }
        getDataManager().procedureResult = null;
    }

    /**
     * Same reply handling as onOrderObtainDenied, but on return code 1 it requests that order
     * again with ORDER_OBJ_GET instead of changing the list itself.
     */
    private void onOrderStateChanged() {
        getBaseActivity().setBusy(false);
        getBaseActivity().showProgress(false);

        if(null != getDataManager().procedureResult) {
            if(null != getDataManager().procedureResult.returnMessage && 0 < getDataManager().procedureResult.returnMessage.length()) {
                getAppManager().showToast(getDataManager().procedureResult.returnMessage);
            }
            if(1 == getDataManager().procedureResult.returnCode) {
                requestOrderDetail(getDataManager().procedureResult.returnValue);
            }
        } else {
            getAppManager().showToast(getAppManager().getActivity().getString(R.string.server_error));
        }
        getDataManager().procedureResult = null;
    }

    /**
     * Posted to the UI thread because it may be called from network callbacks; the counts are
     * refreshed together with the rows, and nothing happens before the adapter exists.
     */
    private void notifyListChanged() {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != orderListAdapter) {
                    orderListAdapter.notifyDataSetChanged();
                    updateCountTexts();
                }
            }
        });
    }

    /**
     * Returns at once while another request is pending. The busy flag set here is cleared only in
     * onOrderObtainDenied, so further requests are blocked until that reply arrives.
     */
    private void requestOrderObtainDeny(long orderId) {
        BaseActivity activity = getBaseActivity();
        if(activity.isBusy()) return;

        activity.setBusy(true);
        activity.showProgress(true);

        String orderIdParam = "order_id="+orderId;
        String[] args = {orderIdParam};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_OBTAIN_DENY, args, null);
    }

    /**
     * Sends the old and new state codes with the extra fields fixed to 0 and empty. For order 42
     * moving from 2 to 4, the arguments begin "order_id=42", "req_old_state_cd=2",
     * "req_new_state_cd=4". The busy flag is cleared in onOrderStateChanged.
     */
    private void requestOrderStateChange(long orderId, int oldStateCode, int newStateCode) {
        BaseActivity activity = getBaseActivity();
        if(activity.isBusy()) return;

        activity.setBusy(true);
        activity.showProgress(true);

        String orderIdParam = "order_id="+orderId;
        String oldStateParam = "req_old_state_cd="+oldStateCode;
        String newStateParam = "req_new_state_cd="+newStateCode;
        String extraInt0Param = "extra_data_int_0="+0;
        String extraInt1Param = "extra_data_int_1="+0;
        String extraVar0Param = "extra_data_var_0="+"";
        String extraVar1Param = "extra_data_var_1="+"";
        String[] args = {orderIdParam, oldStateParam, newStateParam, extraInt0Param, extraInt1Param, extraVar0Param, extraVar1Param};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_STATE_CHANGE, args, null);
    }

    /**
     * Rebuilds the whole list: it clears the adapter, copies the pool's list while holding
     * db.stateLock so that lock is released quickly, then filters the copy while holding only
     * listLock. If the pool is null, the adapter is left as it was, but it is still sorted and
     * notified.
     */
    private void rebuildOrderList() {
        if(null == orderListAdapter) return;

        DataManager db = getDataManager();
        if(null == db) return;

        ContainerOrderPool pool = db.containerOrderPool;
        if(null != pool) {
            synchronized (listLock) {
                orderListAdapter.clear();

                ArrayList<ObjOrder> orderList = null;
                synchronized (db.stateLock) {
                    if(null != pool.getOrderList()) {
                        orderList = new ArrayList<ObjOrder>(pool.getOrderList());
                    }
                }

                if(null != orderList) {
                    for (ObjOrder order : orderList) {
                        if(null != order && matchesFilter(order)) {
                            orderListAdapter.addOrUpdateItem(order);
                        }
                    }
                }
            }
        }
        sortAndNotify();
    }

    /**
     * Packs the date as y*10000 + m*100 + d, so the int both compares and sends as yyyymmdd. The
     * label shows only month and day, each padded to two digits. m must be 1 to 12.
     */
    private void setFromDate(final int y, final int m, final int d) {
        fromDate = (y * 10000) + (m * 100) + d;
        fromDateText.setText((10 > m ? "0"+String.valueOf(m) : String.valueOf(m))+"-"
                +(10 > d ? "0"+String.valueOf(d) : String.valueOf(d))+""
        );
    }

    /**
     * Same packing and label format as setFromDate, applied to the end of the range.
     */
    private void setToDate(final int y, final int m, final int d) {
        toDate = (y * 10000) + (m * 100) + d;
        toDateText.setText((10 > m ? "0"+String.valueOf(m) : String.valueOf(m))+"-"
                +(10 > d ? "0"+String.valueOf(d) : String.valueOf(d))+""
        );
    }

    /**
     * The confirm button sends the deny request for this order's id; the cancel button does
     * nothing.
     */
    private void confirmDeny(final ObjOrder targetOrder) {
        getBaseActivity().showDialog(
                "수주거부 확인",
                "선택하신 오더의 수주를 '거부' 처리 하시겠습니까?",
                "확인",
                "취소",
                new CustomDialogListener() {
                    @Override
                    public void onCenterClick() {
                        requestOrderObtainDeny(targetOrder.orderId);
                    }

                    @Override
                    public void onLeftClick() {}

                    @Override
                    public void onRightClick() {}
                }
        );
    }

    /**
     * The title and message use the string resource of the target state. On confirm, the order's
     * current stateCode is sent as the old state beside the target code.
     */
    private void confirmStateChange(final ObjOrder targetOrder, final int targetStateCode) {
        String title = getString(ObjOrder.getOrderTypeStringRes(targetStateCode))+"처리";
        String msg = "선택하신 오더를"+getString(ObjOrder.getOrderTypeStringRes(targetStateCode))+"처리 하시겠습니까?";

        getBaseActivity().showDialog(
                title,
                msg,
                "확인",
                "취소",
                new CustomDialogListener() {
                    @Override
                    public void onCenterClick() {
                        requestOrderStateChange(targetOrder.orderId, targetOrder.stateCode, targetStateCode);
                    }

                    @Override
                    public void onLeftClick() {}

                    @Override
                    public void onRightClick() {}
                }
        );
    }

    /**
     * 오더 액션 메뉴 표시
     */
    private void showOrderActionMenu(final ObjOrder order) {
        DataManager db = getDataManager();
        if (null == db) {
            return;
        }

        ObjKeyStringPairList pairList = new ObjKeyStringPairList();

        if(1 == order.isMyOrder) {
            pairList.getPairs().add(new ObjKeyStringPair(100, "상세보기"));
            if (ObjOrder.ORDER_STATE.STATE_5.ordinal() > order.stateCode) {
                pairList.getPairs().add(new ObjKeyStringPair(101, "내용수정"));
            }
            if(ObjOrder.ORDER_STATE.STATE_0.ordinal() != order.stateCode) pairList.getPairs().add(new ObjKeyStringPair(0, "대기처리"));
            if(ObjOrder.ORDER_STATE.STATE_2.ordinal() != order.stateCode) {
                pairList.getPairs().add(new ObjKeyStringPair(2, "접수처리"));

            }
            if (ObjOrder.ORDER_STATE.STATE_3.ordinal() != order.stateCode) {
                pairList.getPairs().add(new ObjKeyStringPair(3, "발주처리"));

            }
        } else {
            pairList.getPairs().add(new ObjKeyStringPair(100, "상세보기"));
        }

        if(ObjOrder.ORDER_STATE.STATE_4.ordinal() != order.stateCode) pairList.getPairs().add(new ObjKeyStringPair(4, "수주완료"));
        if (ObjOrder.ORDER_STATE.STATE_3.ordinal() == order.stateCode) {
            pairList.getPairs().add(new ObjKeyStringPair(700, "수주거부"));
        }
        if (ObjOrder.ORDER_STATE.STATE_5.ordinal() != order.stateCode) pairList.getPairs().add(new ObjKeyStringPair(5, "배송처리"));


        if(ObjOrder.ORDER_STATE.STATE_6.ordinal()!= order.stateCode) pairList.getPairs().add(new ObjKeyStringPair(6, "완료처리"));

        if(1 == order.isMyOrder) {
            if(ObjOrder.ORDER_STATE.STATE_7.ordinal() != order.stateCode) pairList.getPairs().add(new ObjKeyStringPair(7, "취소처리"));
        }


        if(order.isMyOrder == 0) {
            pairList.getPairs().add(new ObjKeyStringPair(200, "진행정보 등록"));
        }

        String title = order.productName;
        List<ObjKeyStringPair> pairs = pairList.getPairs();

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        View view = inflater.inflate(R.layout.dialog_common_list, null);

        ListView listView = (ListView) view.findViewById(R.id.common_list_view);
        listView.setAdapter(new DlgKeyStringPairAdapter(getBaseActivity(), pairs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                currentDialog = null;

                // The row's id is used as the menu key; -1 shows a not-defined toast and does
                // nothing else.
                int itemId = (int) id;
                if (-1 == itemId) {
                    getAppManager().showToast(getString(R.string.not_defined_function));
                    return;
                }
                // State keys 0, 2, 4 and 5 fall through to one confirm call, and 6 to 9 confirm
                // the same way. Key 3 does not confirm here; it stores the order in DataManager
                // and opens the company selector. Keys 100 and 200 also store the order first, so
                // that the opened screen can read it. Key 101 passes the order id as an extra.
                switch (itemId) {
                    case 0:
                    case 2:

                    case 4:

                    case 5:
                        confirmStateChange(order, itemId);
                        break;
                    case 6:
                        confirmStateChange(order, itemId);
                        break;
                    case 7:
                        confirmStateChange(order, itemId);
                        break;
                    case 3:
                        getDataManager().setCurrentOrder(order);
                        Intent intent = new Intent(getBaseActivity(), SelectorObtainCompanyActivity.class);
                        getBaseActivity().startActivityWithTransition(intent);
                        break;
                    case 8:
                        confirmStateChange(order, itemId);
                        break;
                    case 9:
                        confirmStateChange(order, itemId);
                        break;
                    case 100:
                        getDataManager().setCurrentOrder(order);
                        Intent detailIntent = new Intent(getBaseActivity(), OrderDetailActivity.class);
                        getBaseActivity().startActivityWithTransition(detailIntent);
                        break;
                    case 101:
                        Intent editIntent = new Intent(getBaseActivity(), OrderNewActivity.class);
                        editIntent.putExtra("_order_id", order.orderId);
                        getBaseActivity().startActivityWithTransition(editIntent);
                        break;
                    case 200:
                        getDataManager().setCurrentOrder(order);
                        Intent reportIntent = new Intent(getBaseActivity(), OrderRunningReportActivity.class);
                        getBaseActivity().startActivityWithTransition(reportIntent);
                        break;
                    case 700:
                        confirmDeny(order);
                        break;
                }
            }
        });

        // The list inside the view carries the menu; the center button only drops the reference,
        // and the dialog is shown only if creation returned one.
        currentDialog = getBaseActivity().createDialog(
                title,
                "",
                new CustomDialogListener() {
                    @Override
                    public void onCenterClick() {
                        currentDialog = null;
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }
                },
                view
        );
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    /**
     * 등록일/배송일 타입 선택 다이얼로그
     */
    private void showDateTypePicker() {
        ObjKeyStringPairList pairList = new ObjKeyStringPairList();
        pairList.getPairs().add(new ObjKeyStringPair(0, "등록일"));
        pairList.getPairs().add(new ObjKeyStringPair(1, "배송일"));
        List<ObjKeyStringPair> pairs = pairList.getPairs();

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        View view = inflater.inflate(R.layout.dialog_common_list, null);

        ListView listView = (ListView) view.findViewById(R.id.common_list_view);
        listView.setAdapter(new DlgKeyStringPairAdapter(getBaseActivity(), pairs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                currentDialog = null;

                dateType = (int) id;
                updateDateTypeLabel();
            }
        });

        currentDialog = getBaseActivity().createDialog(
                "검색일자 타입",
                "",
                new CustomDialogListener() {
                    @Override
                    public void onCenterClick() {
                        currentDialog = null;
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }
                },
                view
        );
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    /**
     * Unpacks yyyymmdd into parts. DatePickerDialog months are zero-based, so 1 is subtracted
     * going in and added back in onDateSet. Picking a date only changes the label and fromDate;
     * the search button must be pressed to fetch and save it.
     */
    private void showFromDatePicker() {
        int year = fromDate / 10000;
        int month = (fromDate % 10000) / 100;
        int day = fromDate % 100;
        DatePickerDialog picker = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setFromDate(year, (month+1), dayOfMonth);
            }
        }, year, month-1, day);
        picker.show();
    }

    /**
     * Same unpacking and month shift as showFromDatePicker, for the end of the range.
     */
    private void showToDatePicker() {
        int year = toDate / 10000;
        int month = (toDate % 10000) / 100;
        int day = toDate % 100;
        DatePickerDialog picker = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setToDate(year, (month+1), dayOfMonth);
            }
        }, year, month-1, day);
        picker.show();
    }

    /**
     * Sorts newest id first only when there are rows, then always notifies, so an emptied list
     * still redraws and its counts update.
     */
    private void sortAndNotify() {
        if(0 < orderListAdapter.getItemCount()) {
            orderListAdapter.sortItems(orderDescComparator);
        }
        notifyListChanged();
    }

    /**
     * Updates one order without a full rebuild. The filter is checked again, so an order that
     * moved into a disabled state, or no longer matches the keyword, is removed. An id missing
     * from the pool changes nothing. The pool itself is not null-checked here.
     */
    public void refreshOrder(long orderId) {
        DataManager db = getDataManager();
        if (null == db || null == orderListAdapter) return;

        ObjOrder order = db.containerOrderPool.getOrder(orderId);
        if (null != order) {
            synchronized (listLock) {
                if (matchesFilter(order)) {
                    orderListAdapter.addOrUpdateItem(order);
                } else {
                    orderListAdapter.removeItem(order.orderId);
                }
            }
            notifyListChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Removes the row under listLock and then notifies; an id that is not in the adapter is passed
     * on unchanged to removeItem.
     */
    public void removeOrder(long orderId) {
        if (null == orderListAdapter) return;

        synchronized (listLock) {
            orderListAdapter.removeItem(orderId);
        }
        notifyListChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Needs DataManager and myCompany, otherwise nothing is sent. The date type and both packed
     * dates are copied first, because the local strings below reuse the names dateType, fromDate
     * and toDate. From that point those names refer to the "name=value" parameters, not the
     * fields.
     */
    public void requestOrderList() {
        if(null == getDataManager()) return;

        ObjMyCompany company = getDataManager().myCompany;
        if(null == company) return;

        int send_search_date_type = dateType;
        int send_search_date_f = fromDate;
        int send_search_date_t = toDate;

        String companyId = "sel_company_id="+company.companyId;
        String dateType = "search_date_type="+send_search_date_type;
        String fromDate = "search_date_f="+send_search_date_f;
        String toDate = "search_date_t="+send_search_date_t;

        String[] args = {companyId, dateType, fromDate, toDate};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_LIST, args, null);
    }

    /**
     * The ORDER_OBJ_GET reply reaches onOrderObjReceived, which only hides progress.
     */
    public void requestOrderDetail(long orderId) {
        if(null == getDataManager()) return;

        String orderIdParam = "order_id="+orderId;
        String[] args = {orderIdParam};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_OBJ_GET, args, null);
    }

    /**
     * ORDER_UPDATE and ORDER_INSERT update one row through refreshOrder, and ids of 0 or less are
     * ignored. LIST_DATA_CHANGE rebuilds the whole list; other kinds do nothing here.
     */
    @Override
    public void handleMessage(Message msg) {
        TsNotify.NOTIFY_WHAT notifyWhat = TsNotify.NOTIFY_WHAT.fromOrdinal(msg.what);
        switch (notifyWhat) {
            case ORDER_UPDATE:
            case ORDER_INSERT:
                // msg.obj must be a Long for these two kinds; it is unboxed here.
                long orderId = (Long) msg.obj;
                if(0 < orderId) {
                    refreshOrder(orderId);
                }
                break;
            case LIST_DATA_CHANGE: {
                rebuildOrderList();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drops every notification while the app is paused or the activity is inactive, so replies
     * that arrive then are not applied. Notifications other than web JSON go to the base class.
     */
    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if(getAppManager() == null || getAppManager().isPaused() || !getBaseActivity().isActive()) return;

        switch (appNotify) {
            case WEB_RECV_JSON:
                handleWebJson(appNotify, obj);
                break;
            default:
                super.onNotify(appNotify, obj);
                break;
        }
    }

    /**
     * The group buttons pass their representative codes 2, 3, 6 and 9; the total button passes -1,
     * which toggles every code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_count_text:
                toggleStateFilter(2);
                break;
            case R.id.issued_count_text:
                toggleStateFilter(3);
                break;
            case R.id.completed_count_text:
                toggleStateFilter(6);
                break;
            case R.id.etc_count_text:
                toggleStateFilter(9);
                break;
            case R.id.total_count_text:
                toggleStateFilter(-1);
                break;
            case R.id.search_date_type_text:
                showDateTypePicker();
                break;
            case R.id.from_date_text:
                showFromDatePicker();
                break;
            case R.id.to_date_text:
                showToDatePicker();
                break;
            case R.id.search_keyword_button:
                showSearchDialog();
                break;
            case R.id.new_order_button:
                openNewOrder();
                break;
            case R.id.search_button:
                applyDateFilter();
                break;
        }
    }

    /**
     * The order matters: the local state is refreshed first, then the saved range replaces today's
     * dates, and only then is the list requested. This way the server request uses the restored
     * range. The local rebuild does not read the dates.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The keyword filter is cleared every time onResume runs.
        searchKeyword = "";

        updateDateTypeLabel();
        updateStateButtons();
        updateCountTexts();
        refreshOrderList();

        if(null != savedFromDateText) {
            fromDateText.setText(savedFromDateText);
            fromDate = savedFromDate;
        }
        if(null != savedToDateText) {
            toDateText.setText(savedToDateText);
            toDate = savedToDate;
        }

        requestOrderList();
    }

    /**
     * These view references are package-private and stay null until initViews runs.
     */
    TextView dateTypeText;
    TextView fromDateText;
    TextView toDateText;

    /**
     * 0 or 1, set only by showDateTypePicker, and sent as search_date_type.
     */
    int dateType = 0;

    /**
     * Packed yyyymmdd start date; it is 0 until initViews sets it to today and may be replaced in
     * onResume.
     */
    int fromDate = 0;

    /**
     * Packed yyyymmdd end date, set and restored the same way as fromDate.
     */
    int toDate = 0;

}
