/*
 * Lists a company's point-money requests filtered by state and a yyyyMMdd date range, offers a
 * menu for each request still at state 0, and has a form for filing a new request. Every server
 * call goes through getAppManager().sendStringRequest with name=value parameters. Results come
 * back as WEB_RECV_JSON notifications, which handleHttpResult routes by request type; the handlers
 * then read what is stored in getDataManager(). Receipt info is requested in onCreate, and the
 * new-request form will not open until it has arrived. A search is posted to handler and sent one
 * second later, and busy blocks repeat clicks until the list response is shown.
 */
package com.quaneria.companyuser.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyRequest;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyRequestInfo;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjKeyStringPairList;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.DlgKeyStringPairAdapter;
import com.quaneria.companyuser.ui.adapter.RecycleViewCompanyPointMoneyRequestListAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also handles its own clicks: onClick dispatches by view id for the two filter labels, the date
 * labels, search, add and back.
 */
public class CompanyPointMoneyRequestListActivity extends BaseActivity implements View.OnClickListener{

    private TextView typeLabel;//상태명
    private TextView startDateText;
    private TextView endDateText;

    // dates are kept as yyyyMMdd
    private int startDate;
    private int endDate;
    /**
     * State filter sent as sel_state_cd. onCreate sets it to -1, and updateTypeLabel turns it into
     * 0 whenever stateList has no pair for it.
     */
    private int stateCode;
    /**
     * Key of the last serviceTypeList pair matched by the form's spinner. It is a field, so it
     * carries over to the next form, and submitting is refused while it is 0 or less.
     */
    private int infoCode;
    /**
     * Raw amount text from the last form submit, kept as typed before parsing.
     */
    private String amountText;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleViewCompanyPointMoneyRequestListAdapter adapter;

    /**
     * Filter choices added once by buildStateList; pickStateType shows copies of them and
     * updateTypeLabel looks codes up in them.
     */
    private ObjKeyStringPairList stateList = new ObjKeyStringPairList();

    /**
     * Held while refreshList clears and refills the adapter, so the clear and the refill happen as
     * one step.
     */
    private final Object lock = new Object();

    /**
     * True from a search click until onListLoaded runs; while it is set, further search clicks do
     * nothing.
     */
    boolean busy = false;
    /**
     * Receipt info copied from the data manager; it stays null until that response arrives, and
     * while it is null the form does not open and requestSave only alerts.
     */
    private ObjCompanyPointMoneyRequestInfo receiptInfo = null;

    /**
     * Whichever menu or state-type dialog is open; each item-click handler dismisses it and sets
     * it to null before acting.
     */
    private CustomDialog currentDialog = null;

    /**
     * Any message starts a list request with progress, whatever its what value; only the search
     * button posts one.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            requestList(true);
            return true;
        }
    });

    /**
     * Runs on the receipt info response and again on every resume.
     */
    private void applyReceiptInfo() {
        this.receiptInfo = getDataManager().companyPointMoneyRequestInfo;
    }

    /**
     * Clears busy only after the list is redrawn, so a search click cannot slip in between the
     * two.
     */
    private void onListLoaded() {
        refreshList();
        busy = false;
        showProgress(false);
    }

    /**
     * Shared by the memo, state change and new request responses. procedureResult is cleared on both
     * paths so a later response cannot reuse it.
     */
    private void onSaveDone() {
        if (getDataManager().procedureResult != null) {
            if (getDataManager().procedureResult.returnMessage != null && getDataManager().procedureResult.returnMessage.length() > 0) {
                showAlert(getDataManager().procedureResult.returnMessage);
            }
            // Reloads the list with the current filter, without the progress indicator.
            requestList(false);
        } else {
            showAlert(getAppManager().getActivity().getString(R.string.strm_no_data));
        }
        getDataManager().procedureResult = null;
    }

    /**
     * Sends the current state code and the startDate to endDate range; the company type goes as -1
     * and the company id as 0. The reply comes back through onNotify to onListLoaded.
     */
    private void requestList(boolean showProgress) {
        if (showProgress) {
            showProgress(true);
        }
        int companyId = 0;

        String[] params = new String[]{
                "company_type=" + (-1),
                "sel_company_id=" + companyId,
                "sel_state_cd=" + stateCode,
                "search_df=" + startDate,
                "search_dt=" + endDate
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_LIST, params, null);
    }

    private void requestReceiptInfo() {
        int companyId = 0;
        String[] params = new String[]{
                "sel_company_id=" + companyId
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_RECEIPT_INFO_GET, params, null);
    }

    private void requestSave(int amount, int info) {
        // Needs receipt info and an amount no larger than its possibleAmount; otherwise nothing is sent
        // and the user is asked to check the amount.
        if (receiptInfo != null && amount <= receiptInfo.possibleAmount) {
            int companyId = 0;
            String[] params = new String[]{
                    "sel_company_id=" + companyId,
                    "request_amount=" + amount,
                    "request_info=" + info
            };
            getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_OBJ_SAVE, params, null);
        } else {
            showAlert("올바른 금액을 입력 해 주십시오. \r\n최대 금액을 확인해 주십시오.");
        }
    }

    /**
     * The memo goes into the parameter as given; the result is handled by onSaveDone.
     */
    private void saveProceedMemo(int nid, String memo) {
        String[] params = new String[]{
                "nid=" + nid,
                "proceed_memo=" + memo
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_PROCEEDMEMO_SAVE, params, null);
    }

    private void changeState(int nid, int stateCode) {
        String[] params = new String[]{
                "nid=" + nid,
                "state_cd=" + stateCode
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANYPOINTMONEY_REQUEST_STATE_CHANGE, params, null);
    }

    /**
     * Rebuilds the adapter from the data manager's request list and skips null entries. It does
     * nothing before setupRecyclerView has run or before any list is stored.
     */
    private void refreshList() {
        if (adapter == null) {
            return;
        }
        if (getDataManager().companyPointMoneyRequestList == null) {
            return;
        }
        ArrayList<ObjCompanyPointMoneyRequest> list = getDataManager().companyPointMoneyRequestList.getRequests();
        if (list != null) {
            synchronized (lock) {
                adapter.clear();
                for (ObjCompanyPointMoneyRequest request : list) {
                    if (request == null) continue;
                    adapter.addItem(request);
                }
            }
        }
        // Also runs when getRequests returned null; in that case the previous items stay on
        // screen.
        adapter.notifyDataSetChanged();
    }

    private void setStartDate(int year, int month, int day) {
        // Each part gets its own digits: year*10000 + month*100 + day. The label shows only the
        // month and day, each padded to two digits, so month 3 and day 7 become "03-07".
        startDate = (year * 10000) + (month * 100) + day;
        String monthText = 10 > month ? "0" + String.valueOf(month) : String.valueOf(month);
        String dayText = 10 > day ? "0" + String.valueOf(day) : String.valueOf(day);
        startDateText.setText(monthText + "-" + dayText + "");
    }

    private void setEndDate(int year, int month, int day) {
        // Same encoding and label format as setStartDate, but for the end of the range.
        endDate = (year * 10000) + (month * 100) + day;
        String monthText = 10 > month ? "0" + String.valueOf(month) : String.valueOf(month);
        String dayText = 10 > day ? "0" + String.valueOf(day) : String.valueOf(day);
        endDateText.setText(monthText + "-" + dayText + "");
    }

    private void showReceiptNotice() {
        // Falls back to the no-data string when receipt info has not arrived yet.
        String msg = receiptInfo == null ? getString(R.string.strm_no_data) : receiptInfo.receiptInfo;
        showAlert(msg);
    }

    /**
     * Only the center button acts: it saves memo against the request's id, and the result comes
     * back to onSaveDone.
     */
    private void confirmProceedMemo(final ObjCompanyPointMoneyRequest request, final String memo) {
        showDialog("진행메모 변경",
                "선택하신 건의 진행메모를 [ " + memo + " ] 으로 변경 하시겠습니까?",
                "확인", "취소",
                new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onCenterClick() {
                        saveProceedMemo(request.id, memo);
                    }
                });
    }

    private void confirmCancel(final ObjCompanyPointMoneyRequest request) {
        showDialog("출금요청 취소",
                "선택하신 건의 출금요청을 취소 하시겠습니까?",
                "확인", "취소",
                new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onCenterClick() {
                        // Sends state code 8 for this request; the result is handled by
                        // onSaveDone, which also reloads the list.
                        changeState(request.id, 8);
                    }
                });
    }

    private void showRequestMenu(final ObjCompanyPointMoneyRequest item) {
        // Only requests still at state 0 get the menu; a null item or any other state only gets a
        // toast.
        if (item == null || item.stateCode != 0) {
            getAppManager().showToast("처리된 건 입니다");
            return;
        }

        // Menu keys 100 to 102 and 107 are what the click switch below matches on.
        ObjKeyStringPairList dlgList = new ObjKeyStringPairList();
        dlgList.getPairs().add(new ObjKeyStringPair(100, "세금계산서 발행정보"));
        dlgList.getPairs().add(new ObjKeyStringPair(101, "세금계산서 - 홈텍스 발행완료"));
        dlgList.getPairs().add(new ObjKeyStringPair(102, "세금계산서 - 우편발송 완료"));
        dlgList.getPairs().add(new ObjKeyStringPair(107, "출금요청을 취소하기"));

        List<ObjKeyStringPair> listData = dlgList.getPairs();

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dlg_list, null);
        ListView list = (ListView) view.findViewById(R.id.dlg_list_lvLayout);
        list.setAdapter(new DlgKeyStringPairAdapter(this, listData));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                currentDialog = null;
                // The row id is used as the menu key, so the switch depends on the adapter
                // returning each pair's key as its id. An id of -1 shows the invalid-type alert
                // instead.
                int menuKey = (int) id;
                if (-1 != menuKey) {
                    switch (menuKey) {
                        default:
                            break;
                        case 107:
                            confirmCancel(item);
                            break;
                        case 100:
                            showReceiptNotice();
                            break;
                        case 101:
                            confirmProceedMemo(item, "세금계산서 홈텍스발행");
                            break;
                        case 102:
                            confirmProceedMemo(item, "세금계산서 우편발송");
                            break;
                    }
                } else {
                    showAlert(getString(R.string.strm_invalid_type));
                }
            }
        });

        // The dialog is kept in currentDialog so the list's click handler can close it; the center
        // button only forgets it.
        currentDialog = createDialog("메뉴", "", new CustomDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCenterClick() {
                currentDialog = null;
            }
        }, view);

        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    private void pickStartDate() {
        // Splits yyyyMMdd back into parts, so a value ending in 1231 gives m 12 and d 31. The
        // month is passed minus one because DatePickerDialog counts months from 0, and onDateSet
        // adds the one back.
        int y = startDate / 10000;
        int m = startDate % 10000 / 100;
        int d = startDate % 100;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                setStartDate(year, month + 1, day);
            }
        }, y, m - 1, d);
        dialog.show();
    }

    private void pickEndDate() {
        // Same decoding as pickStartDate, but for endDate.
        int y = endDate / 10000;
        int m = endDate % 10000 / 100;
        int d = endDate % 100;
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                setEndDate(year, month + 1, day);
            }
        }, y, m - 1, d);
        dialog.show();
    }

    private void pickStateType() {
        ObjKeyStringPairList dlgList = new ObjKeyStringPairList();
        // Copies each pair into a fresh list, so the dialog's adapter never holds stateList's own
        // list.
        for (ObjKeyStringPair pair : stateList.getPairs()) {
            dlgList.getPairs().add(new ObjKeyStringPair(pair.key, pair.value));
        }

        List<ObjKeyStringPair> listData = dlgList.getPairs();

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dlg_list, null);
        ListView list = (ListView) view.findViewById(R.id.dlg_list_lvLayout);
        list.setAdapter(new DlgKeyStringPairAdapter(this, listData));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                currentDialog = null;
                // The row id becomes the new filter code. Nothing is sent here; the choice only
                // takes effect on the next search.
                int changeStateCode = (int) id;
                if (position >= 0) {
                    stateCode = changeStateCode;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTypeLabel();
                        }
                    });
                } else {
                    showAlert(getString(R.string.strm_invalid_type));
                }
            }
        });

        currentDialog = createDialog("타입 선택", "", new CustomDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCenterClick() {
                currentDialog = null;
            }
        }, view);

        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    private void initTypeLabel() {
        updateTypeLabel();
    }

    /**
     * A code with no pair falls back to 0 and the same label as pair 0. This is how the -1 set in
     * onCreate becomes 0 before the first search, since buildStateList only adds keys 0 to 3.
     */
    private void updateTypeLabel() {
        ObjKeyStringPair pair = stateList.findPair(stateCode);
        if (pair == null) {
            stateCode = 0;
            typeLabel.setText("전체");
            return;
        }
        typeLabel.setText(pair.value);
    }

    private void buildStateList() {
        // Appends without clearing, so calling it a second time would add duplicate pairs;
        // onCreate calls it once.
        List<ObjKeyStringPair> list = stateList.getPairs();
        if (list != null) {
            list.add(new ObjKeyStringPair(0, "전체"));
            list.add(new ObjKeyStringPair(1, "요청"));
            list.add(new ObjKeyStringPair(2, "송금"));
            list.add(new ObjKeyStringPair(3, "기타"));
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.companypointmoneyrequestlist_rvListView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no items; refreshList fills it after each list response.
        adapter = new RecycleViewCompanyPointMoneyRequestListAdapter(this, null);
        adapter.setOnEntryClickListener(new RecycleViewCompanyPointMoneyRequestListAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View v, int row, int position) {
                // A tapped row opens the menu for its request, or does nothing if the adapter has
                // no item at that position.
                ObjCompanyPointMoneyRequest request = adapter.getItem(position);
                if (request != null) {
                    showRequestMenu(request);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
            TextView btnTitle = (TextView) toolbar.findViewById(R.id.topTitleLayout_btnTitle);
            btnTitle.setText(R.string.strt_pointmoney_request_list);
            LinearLayout btnBack = (LinearLayout) toolbar.findViewById(R.id.topTitleLayout_btnBack);
            // The back button gets its listener only when an action bar is present.
            btnBack.setOnClickListener(this);
        }
    }

    private void setupViews() {
        typeLabel = (TextView) findViewById(R.id.companypointmoneyrequestlist_tvType);
        startDateText = (TextView) findViewById(R.id.companypointmoneyrequestlist_tvStartDate);
        endDateText = (TextView) findViewById(R.id.companypointmoneyrequestlist_tvEndDate);

        // By default the range runs from two days before today to today. Calendar months start at
        // 0, hence the +1 before the setters.
        Calendar startDateValue = Calendar.getInstance();
        startDateValue.add(Calendar.DAY_OF_MONTH, -2);
        setStartDate(startDateValue.get(Calendar.YEAR), startDateValue.get(Calendar.MONTH) + 1, startDateValue.get(Calendar.DAY_OF_MONTH));
        Calendar endDateValue = Calendar.getInstance();
        setEndDate(endDateValue.get(Calendar.YEAR), endDateValue.get(Calendar.MONTH) + 1, endDateValue.get(Calendar.DAY_OF_MONTH));

        // The labels must be found before the setters above run, because they write into
        // startDateText and endDateText.
        findViewById(R.id.companypointmoneyrequestlist_tvType).setOnClickListener(this);
        findViewById(R.id.companypointmoneyrequestlist_tvStartDate).setOnClickListener(this);
        findViewById(R.id.companypointmoneyrequestlist_tvEndDate).setOnClickListener(this);
        findViewById(R.id.companypointmoneyrequestlist_btnSearch).setOnClickListener(this);
        findViewById(R.id.companypointmoneyrequestlist_btnAdd).setOnClickListener(this);
    }

    private void showRequestDialog() {
        // Returns without any message until receipt info has arrived, because the form text needs
        // its possibleMemo and possibleAmount.
        if (receiptInfo == null || getDataManager() == null) {
            return;
        }
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_companypointmoneyrequest_form, null);
        dialog.setTitle(getString(R.string.strt_company_pointmoney_request));
        dialog.setMessage(receiptInfo.possibleMemo + "\r\n"
                + " ( 최대: " + TsUtil.formatNumber(receiptInfo.possibleAmount)
                + " )"
                + "\r\n출금요청은 매월 5, 15, 25일 처리됩니다");
        final Spinner spnInfo = (Spinner) dialogView.findViewById(R.id.dialog_companypointmoneyrequest_form_spnInfo);
        // The spinner lists the data manager's serviceTypeList, and a selection only counts if
        // findPair resolves it.
        List<ObjKeyStringPair> listType = getDataManager().serviceTypeList.getPairs();
        spnInfo.setAdapter(new DlgKeyStringPairAdapter(this, listType));
        final EditText edtAmount = (EditText) dialogView.findViewById(R.id.dialog_companypointmoneyrequest_form_edtAmount);
        edtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        spnInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position > -1) {
                    // Looks the row id up as a key in serviceTypeList; infoCode is unchanged when
                    // no pair matches.
                    ObjKeyStringPair pair = getDataManager().serviceTypeList.findPair((int) id);
                    if (pair != null) {
                        infoCode = pair.key;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dialog.setPositiveButton(R.string.app_request, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                // Blocks submitting until a pair with a positive key has been picked.
                if (infoCode <= 0) {
                    showAlert("계산서 항목을 선택하여 주십시오.");
                    return;
                }
                amountText = edtAmount.getText().toString();
                // The amount must parse to more than 0; the maximum is checked later in
                // requestSave.
                int amount = TsUtil.parseIntSafely(amountText);
                if (amountText == null || amount <= 0) {
                    showAlert("요금을 입력하여 주십시오.");
                    return;
                }
                requestSave(amount, infoCode);
                dlg.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Null data is ignored. The data is cast to ProtocolHttpRest only to read its type; each
     * handler reads its result from the data manager, not from data.
     */
    private void handleHttpResult(final IAppNotify.APP_NOTIFY notify, final Object data) {
        if (data == null) {
            return;
        }
        ProtocolHttpRest obj = ((ProtocolHttpRest) data);
        switch (obj.getType()) {
            default:
                break;
            case COMPANYPOINTMONEY_REQUEST_LIST:
                onListLoaded();
                break;
            case COMPANYPOINTMONEY_REQUEST_RECEIPT_INFO_GET:
                applyReceiptInfo();
                break;

            case COMPANYPOINTMONEY_REQUEST_PROCEEDMEMO_SAVE:
            case COMPANYPOINTMONEY_REQUEST_STATE_CHANGE:
            // Memo saves, state changes and new requests share one handler that shows any return
            // message and reloads the list.
            case COMPANYPOINTMONEY_REQUEST_OBJ_SAVE:
                onSaveDone();
                break;
        }
    }

    @Override
    public void onNotify(final IAppNotify.APP_NOTIFY notify, final Object data) {
        // Notifications are dropped while the app core is closing or this activity is not active.
        // onResume takes up the list and receipt info stored meanwhile.
        if (getAppManager() == null || getAppManager().isPaused() || !isActive()) {
            return;
        }
        // Only JSON replies are handled here; every other notification goes to the base activity.
        switch (notify) {
            default:
                super.onNotify(notify, data);
                break;
            case WEB_RECV_JSON:
                handleHttpResult(notify, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order matters. stateCode is set before initTypeLabel reads it, buildStateList runs
     * before any lookup, and setupViews runs before labels are written. Only receipt info is
     * requested here; the list waits for the first search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companypointmoneyrequestlist);
        stateCode = -1;

        buildStateList();
        setupToolbar();
        setupViews();
        setupRecyclerView();
        initTypeLabel();
        requestReceiptInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.companypointmoneyrequestlist_tvType:
                pickStateType();
                break;
            case R.id.companypointmoneyrequestlist_tvStartDate:
                pickStartDate();
                break;
            case R.id.companypointmoneyrequestlist_tvEndDate:
                pickEndDate();
                break;
            case R.id.companypointmoneyrequestlist_btnSearch:
                if (!busy) {
                    showProgress(true);
                    busy = true;
                    // The list request starts one second later through handler; requestList shows
                    // progress again when it runs.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case R.id.companypointmoneyrequestlist_btnAdd:
                showRequestDialog();
                break;
            case R.id.topTitleLayout_btnBack:
                // Calls the base back handling directly, not the override above.
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a pending delayed search so it cannot send a request after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (getDataManager() != null) {
            // Clears the shared receipt info, so a later instance has none until its own response
            // arrives.
            getDataManager().companyPointMoneyRequestInfo = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyReceiptInfo();
        // If a search is still marked busy, redraws whatever list the data manager holds now and
        // clears busy, even if that search's reply has not come in yet.
        if (busy) onListLoaded();
    }
}
