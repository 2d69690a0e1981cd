/*
 * Shows a scrolling list of messages, with a write button that opens MessageWriteActivity. The
 * adapter starts with no data and marks an entry as selected when it is tapped. Replies arrive
 * through onNotify. Only a WEB_RECV_JSON reply of type ORDER_STATE_CHANGE is acted on: the result
 * held by the data manager is read, and that result may close the screen.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomLinearLayoutManager;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjMessage;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.RecycleViewMessageListAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleViewMessageListAdapter messageAdapter;
    Button writeButton;

    private final Object lock = new Object();

    boolean isLoading = false;
    private ObjMessage selectedMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list);

        initToolbar();
        initWriteButton();
        initRecyclerView();
    }

    private void initRecyclerView()
    {
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        // Tells the RecyclerView that content changes do not alter its own size, so layout can
        // skip re-measuring it.
        recyclerView.setHasFixedSize(true);

        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with a null data set; rows appear only after data reaches the adapter.
        messageAdapter = new RecycleViewMessageListAdapter(this, null);
        messageAdapter.setOnEntryClickListener(new RecycleViewMessageListAdapter.OnEntryClickListener() {
            public void onEntryClick(View view, int position, int objectId) {

                // Selection is keyed by the entry's objectId, not its list position, so it follows
                // the item and not the row.
                messageAdapter.selectEntry(objectId);
            }
        });
        recyclerView.setAdapter(messageAdapter);
    }

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with its default title, home and custom parts turned
        // off, so the layout's own title view and back area are what show.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            TextView titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
            titleView.setText("메시지 리스트");

            LinearLayout backButton = (LinearLayout)toolbar.findViewById(R.id.toolbar_back_button);
            backButton.setOnClickListener(this);
        }
    }

    private void initWriteButton()
    {
        writeButton = (Button) findViewById(R.id.btn_write);
        writeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the compose screen on top of this one; this list stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), MessageWriteActivity.class);
                startActivity(intent);
            }
        });
    }

    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj)
    {
        if (obj == null) return;
        ProtocolHttpRest rest = (ProtocolHttpRest)obj;
        // Reply types other than ORDER_STATE_CHANGE are ignored here.
        switch (rest.getType())
        {
            case ORDER_STATE_CHANGE:
                onOrderStateChanged();
                break;
        }
    }

    /**
     * Busy and progress are cleared first, so the screen is usable whatever the reply holds. A
     * non-empty server message is shown, and a result of 1 then closes the screen. A null
     * procedureResult shows the receiving-error text instead.
     */
    private  void onOrderStateChanged()
    {
        setBusy(false);
        showProgress(false);
        if (getDataManager().procedureResult != null) {
            if ((getDataManager().procedureResult.returnMessage != null) && (getDataManager().procedureResult.returnMessage.length() > 0)) showAlert(getDataManager().procedureResult.returnMessage);
            if (1 == getDataManager().procedureResult.returnCode) {
                onBackPressed();
            }
        } else {
            showAlert(getAppManager().getActivity().getString(R.string.alert_message_receiving_error));
        }
    }

    /**
     * Nothing happens while the app manager is missing or paused, or while this activity is
     * inactive; other notification kinds go to the base class.
     */
    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if (getAppManager() == null) return;
        if (getAppManager().isPaused()) return;
        if (!isActive()) return;
        switch (appNotify) {
            case WEB_RECV_JSON:
                handleWebJson(appNotify, obj);
                break;
            default:
                super.onNotify(appNotify, obj);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Both the toolbar back area and a btn_back view close the screen through the default back
     * handling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
            case R.id.btn_back:
                super.onBackPressed();
                break;
        }
    }
}
