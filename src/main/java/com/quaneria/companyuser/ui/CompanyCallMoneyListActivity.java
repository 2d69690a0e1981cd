/*
 * Shows a list of company money records held in the data manager's companyCallMoneyList, filtered
 * by a deposit type and a start and end date, in a RecyclerView. The filter lives in three int
 * fields (depositType, startDate, endDate), which requestList sends as the search_df, search_dt
 * and deposit_type parameters. Pressing refresh sets refreshing and posts a handler message that
 * calls requestList one second later. The reply comes back through onNotify as WEB_RECV_JSON;
 * handleListResponse accepts only a COMPANYCALLMONEY_LIST reply and calls onListLoaded, which
 * copies the data into the adapter and clears refreshing. Picking a type or a date only updates
 * the labels, and the list reloads only when refresh is pressed.
 */
package com.quaneria.companyuser.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjCompanyPointMoney;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjKeyStringPairList;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.DlgKeyStringPairAdapter;
import com.quaneria.companyuser.ui.adapter.RecycleViewCompanyPointMoneyListAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CompanyCallMoneyListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleViewCompanyPointMoneyListAdapter adapter;

    /**
     * Key of the selected type filter, sent as deposit_type. onCreate sets it to -1, and
     * updateTypeLabel falls back to -1 when the key is not in typeList.
     */
    int depositType;
    /**
     * Dates are stored as year*10000 + month*100 + day with a 1-based month. For example, month 3,
     * day 7 of year Y gives Y*10000 + 307, which the date pickers split back into parts.
     */
    int startDate;
    int endDate;

    TextView    typeLabel;
    TextView    startDateView;
    TextView    endDateView;


    /**
     * Filled once by initTypeList. It is the source for both the type dialog rows and the label
     * lookup in updateTypeLabel.
     */
    private ObjKeyStringPairList typeList = new ObjKeyStringPairList();

    /**
     * Taken only around the clear-and-refill in updateListAdapter.
     */
    private final Object lock = new Object();

    /**
     * True from a refresh press until onListLoaded runs. It blocks repeated refresh presses and
     * tells onResume that a load was started.
     */
    boolean refreshing = false;

    /**
     * The type picker that is showing, or null. It is cleared when a row is picked or the center
     * button is pressed.
     */
    private CustomDialog typeDialog = null;

    /**
     * Any message, whatever its what value, triggers requestList. The refresh button posts one
     * with a one-second delay, and onDestroy removes any that are still pending.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            requestList();
            return true;
        }
    });

    /**
     * The keys are not contiguous (-1, 0, 1, 5, 9, 10). The -1 entry matches the default set in
     * onCreate. If getPairs returns null, nothing is added, and every later lookup then falls back
     * to -1.
     */
    private void initTypeList() {
        List<ObjKeyStringPair> pairs = typeList.getPairs();
        if (pairs == null)     return;

        pairs.add(new ObjKeyStringPair(-1, "전체내역"));
        pairs.add(new ObjKeyStringPair(0, "오더수익금"));
        pairs.add(new ObjKeyStringPair(1, "오더수수료"));
        pairs.add(new ObjKeyStringPair(5, "오더비용"));
        pairs.add(new ObjKeyStringPair(9, "프로그램"));
        pairs.add(new ObjKeyStringPair(10, "기타항목"));
    }

    private void refreshTypeLabel() {
        updateTypeLabel();

    }

    /**
     * After this runs, depositType is always a key that typeList can find, or -1. An unknown key
     * is replaced by -1 and shows the same text as the -1 entry.
     */
    private void updateTypeLabel() {
        ObjKeyStringPair kv = typeList.findPair(depositType);
        if (kv == null) {
            depositType = -1;
            typeLabel.setText("전체내역");
            return;
        }
        typeLabel.setText(kv.value);
    }

    /**
     * The adapter starts with no data and is filled only by updateListAdapter. Clicks on entries
     * are accepted but do nothing.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.rv_recyclerView);
        // 리싸이클러뷰에 표시할 아이템이 고정되어있는 고정사이즈일경우 true(고정된사이즈가 아닐경우 false)
        recyclerView.setHasFixedSize(true);
        // LayoutManager 설정
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecycleViewCompanyPointMoneyListAdapter(this, null);
        adapter.setOnEntryClickListener(new RecycleViewCompanyPointMoneyListAdapter.OnEntryClickListener() {

            @Override
            public void onEntryClick(View v, int position, int _id) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the action bar's own title and home items and uses the toolbar's custom title view
     * instead. The back arrow is wired only when an action bar exists.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            TextView titleView = (TextView)toolbar.findViewById(R.id.title);
            titleView.setText(R.string.point_money_callmoney_request);

            LinearLayout leftMenu = (LinearLayout)toolbar.findViewById(R.id.action_left_menu);
            leftMenu.setOnClickListener(this);
        }
    }

    /**
     * The three TextViews must be found before setStartDate and setEndDate run, because those
     * methods write to them. Calendar.MONTH is zero-based, hence the +1.
     */
    private void initDateViews() {
        typeLabel = (TextView)findViewById(R.id.typeLabel);
        startDateView = (TextView)findViewById(R.id.startDateLabel);
        endDateView = (TextView)findViewById(R.id.endDateLabel);

        Calendar cal = Calendar.getInstance();
        // The default start is two days before today. Calendar.add handles the rollover into the
        // previous month or year.
        cal.add(Calendar.DATE, -2);
        setStartDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

        // A fresh instance is needed because the previous one was moved back two days.
        cal = Calendar.getInstance();
        setEndDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

        findViewById(R.id.typeLabel).setOnClickListener(this);
        findViewById(R.id.startDateLabel).setOnClickListener(this);
        findViewById(R.id.endDateLabel).setOnClickListener(this);

        findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointmoney_finance_request_list);

        depositType = -1;

        // initDateViews must run here, because onResume calls updateTypeLabel right after onCreate
        // and needs typeLabel to be set.
        initTypeList();
        initToolbar();
        initDateViews();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTypeLabel();
        // If a refresh was started, this shows whatever list the data manager holds now, hides the
        // progress and clears the flag.
        if (refreshing) onListLoaded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so that requestList cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns on null data. Otherwise it casts data to ProtocolHttpRest, and only a
     * COMPANYCALLMONEY_LIST reply reaches onListLoaded; other reply types are ignored.
     */
    private void handleListResponse(IAppNotify.APP_NOTIFY event, Object data) {
        if(data == null)   return;

        ProtocolHttpRest.HTTP type;

        ProtocolHttpRest proto = (ProtocolHttpRest)data;
        type = proto.getType();

        switch(type) {
            case COMPANYCALLMONEY_LIST:
                onListLoaded();
                break;
        }
    }

    /**
     * Fills the list first, then clears the flag so the refresh button works again, then hides the
     * progress shown by the refresh press or by requestList.
     */
    private void onListLoaded() {
        updateListAdapter();
        refreshing = false;
        showProgress(false);
    }

    /**
     * Sends the current filter fields; for example, depositType -1 is sent as "deposit_type=-1".
     * The result is not returned here but arrives later through onNotify.
     */
    private void requestList() {
        showProgress(true);
        String[] strParam = new String[] {
                "search_df=" + String.valueOf(startDate),
                "search_dt=" + String.valueOf(endDate),
                "deposit_type=" + String.valueOf(depositType),
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYCALLMONEY_LIST, strParam, null);
    }

    /**
     * Returns without notifying if the adapter or the data manager's list is null. If getPoints
     * returns null, the old rows stay but notifyDataSetChanged still runs. Null entries are
     * skipped.
     */
    private void updateListAdapter() {
        if (adapter == null)
            return;
        if (getDataManager().companyCallMoneyList == null)
            return;
        ArrayList<ObjCompanyPointMoney> items = getDataManager().companyCallMoneyList.getPoints();
        if (items != null) {
            synchronized (lock) {
                adapter.clear();
                for (ObjCompanyPointMoney item : items) {
                    if (item == null) continue;
                    adapter.addItem(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates both the stored date and the label. The label shows only the zero-padded month and
     * day, so month 3, day 12 shows "03-12" and the year is not shown.
     */
    private void setStartDate(int nYear, int nMonth, int nDay) {
        startDate = nYear * 10000 + nMonth * 100 + nDay;
        String month = 10 > nMonth ? "0" + String.valueOf(nMonth) : String.valueOf(nMonth);
        String day = 10 > nDay ? "0" + String.valueOf(nDay) : String.valueOf(nDay);
        startDateView.setText(month + "-" + day + "");
    }

    /**
     * Uses the same encoding and label format as setStartDate, for the end of the range.
     */
    private void setEndDate(int nYear, int nMonth, int nDay) {
        endDate = nYear * 10000 + nMonth * 100 + nDay;
        String month = 10 > nMonth ? "0" + String.valueOf(nMonth) : String.valueOf(nMonth);
        String day = 10 > nDay ? "0" + String.valueOf(nDay) : String.valueOf(nDay);
        endDateView.setText(month + "-" + day + "");
    }

    /**
     * Decodes startDate. For Y*10000 + 307, the remainder by 10000 is 307, so month = 307/100 = 3
     * and day = 307%100 = 7. The month is passed as month - 1 because DatePickerDialog months are
     * zero-based, and onDateSet adds 1 back.
     */
    private void showStartDatePicker() {
        int year = startDate / 10000;
        int month = (startDate % 10000) / 100;
        int day = startDate % 100;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                setStartDate(year, month + 1, dayOfMonth);
            }
        }, year, month - 1, day);
        dialog.show();
    }

    /**
     * Same decoding as showStartDatePicker, for the end date. Choosing a date only stores it; the
     * list does not reload.
     */
    private void showEndDatePicker() {
        int year = endDate / 10000;
        int month = (endDate % 10000) / 100;
        int day = endDate % 100;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                setEndDate(year, month + 1, dayOfMonth);
            }
        }, year, month - 1, day);
        dialog.show();
    }

    /**
     * Builds its own copy of typeList so the dialog adapter gets a separate list. Picking a row
     * closes the dialog and stores the new type.
     */
    private void showTypeDialog() {
        ObjKeyStringPairList pairList = new ObjKeyStringPairList();
        for (ObjKeyStringPair pair : typeList.getPairs()) {
            pairList.getPairs().add(new ObjKeyStringPair(pair.key, pair.value));
        }

        List<ObjKeyStringPair> pairs = pairList.getPairs();

        LayoutInflater inflater = LayoutInflater.from(CompanyCallMoneyListActivity.this);
        View root = inflater.inflate(R.layout.dialog_role_select, null);

        // Set ListView
        ListView listView = (ListView)root.findViewById(R.id.lvName);
        DlgKeyStringPairAdapter adapter = new DlgKeyStringPairAdapter(CompanyCallMoneyListActivity.this, pairs);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                if(typeDialog != null && typeDialog.isShowing()) {
                    typeDialog.dismiss();
                }
                typeDialog = null;

                // The row id reported by DlgKeyStringPairAdapter is narrowed to int and used as
                // the new deposit type. updateTypeLabel then resets it to -1 if typeList does not
                // know it.
                int id = (int)rowId;
                if (position >= 0) {
                    depositType = id;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTypeLabel();
                        }
                    });
                } else {
                    getAppManager().showToast(getString(R.string.error_input_value));
                }
            }
        });

        // createDialog wraps the inflated list view. Only the center button clears the stored
        // reference, and the dialog is shown only if creation returned non-null.
        typeDialog = createDialog("타입 선택", "", new CustomDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCenterClick() {
                typeDialog = null;
            }
        }, root);
        if (typeDialog != null) {
            typeDialog.show();
        }
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY event, Object data) {
        // Notifications are dropped while another request is still running or the page is
        // inactive. A list reply dropped while inactive is shown by onResume.
        if(getAppManager() == null || getAppManager().isBusy()) return;
        if(isActive() == false)   return;

        switch(event) {
            case WEB_RECV_JSON:
                handleListResponse(event, data);
                break;

            default:
                super.onNotify(event, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The back arrow calls super.onBackPressed directly. The type label opens the picker, and each
     * date label opens its picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_left_menu:
                super.onBackPressed();
                break;

            case R.id.typeLabel:
            case R.id.btn_type_dialog:
                showTypeDialog();
                break;

            case R.id.startDateLabel:
                showStartDatePicker();
                break;

            case R.id.endDateLabel:
                showEndDatePicker();
                break;

            // Ignored while a refresh is running. Progress is shown at once, and the request
            // itself goes out one second later through handler message 1.
            case R.id.btn_refresh:
                if (!refreshing) {
                    showProgress(true);
                    refreshing = true;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }
}
