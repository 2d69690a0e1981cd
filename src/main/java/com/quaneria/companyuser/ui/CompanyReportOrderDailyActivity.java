/*
 * Shows a daily order report for one company or for all companies over a date range. The user
 * picks a company from a list dialog and the two dates from date pickers. Dates are kept as
 * yyyymmdd integers and shown as MM-DD. Search sets requesting, shows progress and posts a delayed
 * message; the handler then sends the HTTP request with the company id and both dates. The reply
 * comes back through onNotify as WEB_RECV_JSON, and onReportLoaded copies the reports from the
 * data manager into the adapter and clears requesting.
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
import com.quaneria.companyuser.object.ObjDriverDailyReport;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjKeyStringPairList;
import com.quaneria.companyuser.object.ObjMyCompany;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.DlgKeyStringPairAdapter;
import com.quaneria.companyuser.ui.adapter.RecycleViewCompanyReportOrderDailyAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CompanyReportOrderDailyActivity extends BaseActivity implements View.OnClickListener {

    int companyId;
    /**
     * Both hold year*10000 + month*100 + day with a 1-based month, so month 3, day 7 of year Y is
     * stored as Y*10000 + 307.
     */
    int startDateValue, endDateValue;

    TextView companyNameView, startDateView, endDateView;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleViewCompanyReportOrderDailyAdapter reportAdapter;
    /**
     * Held only while updateReportList clears and refills the adapter.
     */
    private final Object listLock = new Object();

    /**
     * Set by the search click and cleared only by onReportLoaded; while it is set, further search
     * clicks are ignored.
     */
    boolean requesting = false;

    /**
     * Any message runs requestReport, whatever its what value. The search click posts one with a
     * one-second delay, so the request is sent from here, not from onClick.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            requestReport();

            return true;
        }
    });

    /**
     * The title and the back handler are set only when the support action bar exists. The left
     * layout goes to onClick, where it acts as back.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        if(actionbar != null){
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowCustomEnabled(false);

            //상단타이틀 변경
            TextView title = (TextView)toolbar.findViewById(R.id.tvToolBarTitle);
            title.setText(R.string.title_activity_companyreportorderdaily);

            LinearLayout backButton = (LinearLayout)toolbar.findViewById(R.id.layoutToolBarLeft);
            backButton.setOnClickListener(this);
        }
    }

    private void refreshCompanyLabel(){
        updateCompanyLabel();
    }

    private void updateCompanyLabel()
    {
        // A companyId of 0 stands for all companies. An id not found in myCompanyList also falls
        // back to 0, so the request never carries an unknown company.
        if(0 != companyId) {
            ObjMyCompany preCom = getDataManager().myCompanyList.findCompany(companyId);
            if(preCom != null){
                companyNameView.setText(preCom.companyName);
                return;
            }
        }
        companyId = 0;
        companyNameView.setText("전체회사");
    }

    /**
     * The adapter starts with no list; items are added later by updateReportList. Entry clicks are
     * received but do nothing.
     */
    private void setupRecyclerView(){

        recyclerView = (RecyclerView)findViewById(R.id.rvContainer);
        recyclerView.setHasFixedSize(true);

        //레이아웃 매니저는 linearLayoutManager
        layoutManager = new CustomLinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        //recyclerView 어댑터 등록
        reportAdapter = new RecycleViewCompanyReportOrderDailyAdapter(this, null);

        reportAdapter.setOnEntryClickListener(new RecycleViewCompanyReportOrderDailyAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View v, int pos, int iEntryIndex) {

            }
        });

        recyclerView.setAdapter(reportAdapter);
    }

    private void setupViews(){

        companyNameView = (TextView)findViewById(R.id.companyTextView);
        startDateView = (TextView)findViewById(R.id.startDateTextView);
        endDateView = (TextView)findViewById(R.id.endDateTextView);

        // The default range runs from six days before today to today, seven days inclusive.
        // Calendar.MONTH is 0-based, hence the +1 before storing.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        setStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        calendar = Calendar.getInstance();
        setEndDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));

        findViewById(R.id.companyTextView).setOnClickListener(this);
        findViewById(R.id.startDateTextView).setOnClickListener(this);
        findViewById(R.id.endDateTextView).setOnClickListener(this);

        findViewById(R.id.btnSearch).setOnClickListener(this);

    }

    /**
     * Null payloads and replies of any other type are ignored.
     */
    private void handleJsonResponse(IAppNotify.APP_NOTIFY event, Object objIn)
    {
        if (objIn == null) return;
        ProtocolHttpRest objHttpProtocol = (ProtocolHttpRest) objIn;

        switch (objHttpProtocol.getType()) {

            case COMPANY_REPORTORDERDAILY:

                onReportLoaded();

                break;
        }
    }

    /**
     * Also reached from onResume while requesting is still set, so either path clears the flag and
     * hides progress.
     */
    private void onReportLoaded()
    {
        updateReportList();

        requesting = false;
        showProgress(false);
    }

    /**
     * With companyId 0 the arguments read sel_company_id=0 followed by the two yyyymmdd dates.
     * Progress is already showing from the search click, and the reply arrives through onNotify.
     */
    private void requestReport()
    {
        showProgress(true);
        String[] strArg = {"sel_company_id="+companyId, "search_df="+startDateValue, "search_dt="+endDateValue};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_REPORTORDERDAILY, strArg, null);
    }

    /**
     * Items are replaced only when the data manager has a report list; null entries are skipped.
     * notifyDataSetChanged runs even when the reports are null, and in that case the old items
     * stay.
     */
    private void updateReportList()
    {
        if(reportAdapter == null) return;
        if(getDataManager().companyReportDailyOrderList == null) return;

        ArrayList<ObjDriverDailyReport> reports = getDataManager().companyReportDailyOrderList.getReports();

        if(reports != null) {
            synchronized (listLock){
                reportAdapter.clear();
                for (ObjDriverDailyReport obj : reports) {
                    if (obj != null) {
                        reportAdapter.addItem(obj);
                    }
                }
            }
        }

        reportAdapter.notifyDataSetChanged();
    }

    private void setStartDate(int year, int month, int date)
    {
        // Month 3 and day 7 give 307 plus the year part. The label drops the year and pads both
        // parts to two digits, giving 03-07.
        startDateValue = year*10000 + month*100 + date;
        String strMonth = (10 > month) ? "0"+String.valueOf(month) : String.valueOf(month);
        String strDate = (10 > date) ? "0"+String.valueOf(date) : String.valueOf(date);
        startDateView.setText(strMonth+"-"+strDate+"");
    }

    private void setEndDate(int year, int month, int date)
    {
        // Built the same way as the start date. Nothing checks that the end date comes after the
        // start date.
        endDateValue = year*10000 + month*100 + date;
        String strMonth = (10 > month) ? "0"+String.valueOf(month) : String.valueOf(month);
        String strDate = (10 > date) ? "0"+String.valueOf(date) : String.valueOf(date);
        endDateView.setText(strMonth+"-"+strDate+"");
    }

    private void showStartDatePicker(){

        // Decodes yyyymmdd: Y*10000 + 307 gives year Y, month 3 and day 7. The month is passed as
        // month-1 because DatePickerDialog uses 0-based months.
        int year = (startDateValue / 10000);
        int month = ((startDateValue % 10000) / 100);
        int date = (startDateValue % 100);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date) {

                // The picker returns a 0-based month, and +1 restores the stored form. Changing a
                // date sends no request; only search does.
                setStartDate(year, month+1, date);

            }
        }, year, month-1, date);

        datePickerDialog.show();

    }

    private void showEndDatePicker(){

        int year = (endDateValue / 10000);
        int month = ((endDateValue % 10000) / 100);
        // Same decoding as the start picker, applied to endDateValue.
        int date = (endDateValue % 100);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date) {

                setEndDate(year, month+1, date);

            }
        }, year, month-1, date);

        datePickerDialog.show();

    }

    /**
     * Kept so that a row click can dismiss the dialog. It is set back to null after a pick or a
     * center-button press.
     */
    private CustomDialog companyDialog;
    private void showCompanyPicker()
    {
        ObjKeyStringPairList list = new ObjKeyStringPairList();
        // Key 0 for all companies comes first, followed by each company in myCompanyList order.
        list.getPairs().add(new ObjKeyStringPair(0, "전체회사"));

        for(ObjMyCompany item : getDataManager().myCompanyList.getCompanies()){
            list.getPairs().add(new ObjKeyStringPair(item.companyId, item.companyName));
        }

        final List<ObjKeyStringPair> strSelList = list.getPairs();

        View viewDlg = LayoutInflater.from(this).inflate(R.layout.dlg_select_item, null);
        ListView listView = (ListView)viewDlg.findViewById(R.id.SearchListView);

        DlgKeyStringPairAdapter adapter = new DlgKeyStringPairAdapter(this, strSelList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(companyDialog != null) {
                    if(companyDialog.isShowing()) {
                        companyDialog.dismiss();
                    }
                }
                companyDialog = null;

                // The row id reported by the adapter becomes the company id. An id of -1 shows an
                // alert and leaves companyId unchanged.
                int dlgColId = (int)id;

                //0번은 기본값
                if(-1 != dlgColId) {
                    companyId = dlgColId;
                    runOnUiThread(new Runnable() {
                        public void run()
                        {
                            // An id that is not found in myCompanyList is reset to 0 here.
                            updateCompanyLabel();
                        }
                    });

                } else {

                    showAlert(getString(R.string.company_not_exist));
                }
            }
        }));


        // Only the center button does anything, and it just drops the reference. createDialog may
        // return null, so show is guarded.
        companyDialog = createDialog("회사 선택", "", new CustomDialogListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onCenterClick() {
                companyDialog = null;
            }
        }, viewDlg);

        if(companyDialog != null) companyDialog.show();

    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY event, Object objIn)
    {
        // Notifications are dropped while the HTTP manager is missing or closed or the activity is
        // not visible. A report reply dropped here leaves requesting set until onResume shows it.
        if((getAppManager() == null) || getAppManager().isPaused() || !isActive())
        {
            return;
        }

        switch (event)
        {
            // Only JSON replies are handled here; every other event goes to BaseActivity.
            case WEB_RECV_JSON: { handleJsonResponse(event, objIn); break; }

            default: { super.onNotify(event, objIn); return; }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.layoutToolBarLeft:
                super.onBackPressed();
                break;
            case R.id.companyTextView:
                showCompanyPicker();
                break;
            case R.id.startDateTextView:
                showStartDatePicker();
                break;
            case R.id.endDateTextView:
                showEndDatePicker();
                break;
            case R.id.btnSearch:
                // The progress indicator and the flag are set before the one-second delay, so
                // repeated taps within that window send no second request.
                if(!requesting){
                    showProgress(true);
                    requesting = true;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup user interface
        setContentView(R.layout.activity_companyreportorderdaily);

        // The label is not set here; onResume sets it through refreshCompanyLabel.
        companyId = 0;

        setupToolbar();
        setupViews();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label is refreshed on every resume, so a company no longer found in myCompanyList
        // falls back to all companies.
        refreshCompanyLabel();
        // If the request is still in flight, the list shows the data already held and the flag
        // clears. A later reply is still shown if the activity is active when it arrives.
        if (requesting) onReportLoaded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending search message so that requestReport does not run after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
