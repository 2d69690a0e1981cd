/*
 * Robolectric tests of messaging. They cover sending to a driver or a shop, refusing to send blank
 * text or to send with no target, messages pushed over the sync socket that open a reading screen,
 * how the socket reader handles frames, and the list and compose screens. The send screens take
 * their target from DataManager.sendMsgTarget, which send() sets before building the activity, and
 * sent messages are checked in the server's sent_messages table. The socket tests drive SyncServer
 * directly: they count its connected clients, push or send frames, and drop connections.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.ISocketEvent;
import com.quaneria.companyuser.manager.SocketManager;
import com.quaneria.companyuser.object.ObjSendMsgTarget;
import com.quaneria.companyuser.protocol.NETHEAD;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.ui.MessageListActivity;
import com.quaneria.companyuser.ui.MessageWriteActivity;
import com.quaneria.companyuser.ui.ReceiveMessageActivity;
import com.quaneria.companyuser.ui.SendMsgToDriverActivity;
import com.quaneria.companyuser.ui.SendMsgToShopActivity;
import com.quaneria.stub.AppServer;
import com.quaneria.stub.SyncServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: messages to a driver or a shop, messages pushed by the sync server, the message screens. */
public class MessagesTest extends AppTestBase {

    @Test
    public void sendMessageToDriverAndToShop() {
        // Login creates the AppManager and DataManager that send() writes the target into.
        login();
        send(SendMsgToDriverActivity.class, 7, "김기사", R.id.send_msg_to_driver_tv_target_name,
                R.id.send_msg_to_driver_ed_msg_contents, R.id.send_msg_to_driver_bn_send);
        send(SendMsgToShopActivity.class, 21, "강남점", R.id.targetView, R.id.messageInput, R.id.buttonSend);
        JsonObject driver = AppServer.table("sent_messages").get(0).getAsJsonObject();
        JsonObject shop = AppServer.table("sent_messages").get(1).getAsJsonObject();
        // line() joins target type, id, msg_typ and body. The body is stored trimmed, without the
        // spaces typed around it.
        assertEquals("driver 7 0 오늘 3시 도착 바랍니다", line(driver));
        assertEquals("shop 21 0 오늘 3시 도착 바랍니다", line(shop));
    }

    @Test
    public void sendWithoutTargetSendsNothing() {
        // There is no login here, so DataManager holds no target, and neither screen may send.
        sendWithoutTarget(SendMsgToDriverActivity.class, R.id.send_msg_to_driver_ed_msg_contents, R.id.send_msg_to_driver_bn_send);
        sendWithoutTarget(SendMsgToShopActivity.class, R.id.messageInput, R.id.buttonSend);
        assertEquals(0, AppServer.table("sent_messages").size());
    }

    @Test
    public void receivedMessageIsShown() {
        login();
        // Existing connections are dropped first, so the wait below counts the socket opened by
        // this service.
        SyncServer.dropClients();
        // create() runs only onCreate, which the test expects to open the socket. The service is
        // destroyed in finally so its connection does not outlive the test.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        try {
            waitFor(() -> SyncServer.clients() > 0);
            // The pushed message must make the service start ReceiveMessageActivity. The started
            // intent then fills the screen's four fields.
            SyncServer.push("{\"msg_id\":5,\"head\":\"배송 지연\",\"body\":\"눈으로 30분 늦습니다\",\"reg_date\":\"2026-12-15 10:00\",\"reg_prsn\":\"본사\"}");
            Intent[] started = new Intent[1];
            // The activity is started from the application, not from an activity, so the
            // application's shadow is polled.
            waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(ReceiveMessageActivity.class.getName(), started[0].getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(ReceiveMessageActivity.class, started[0]).setup().get();
            assertEquals("메시지 읽기", text(screen, R.id.titleText));
            assertEquals("배송 지연|본사|2026-12-15 10:00|눈으로 30분 늦습니다", text(screen, R.id.subjectText) + "|"
                    + text(screen, R.id.senderText) + "|" + text(screen, R.id.dateText) + "|" + text(screen, R.id.contentText));
            screen.findViewById(R.id.confirmButton).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void frameWithBadMainCodeIsSkippedAndEmptyBodyKeepsTheConnection() throws Exception {
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Events come from the socket's own thread, so they go into a blocking queue that the test
        // polls with timeouts, independent of the main looper.
        SocketManager socket = new SocketManager("127.0.0.1", SyncServer.port(), new ISocketEvent() {
            public void onConnectFailed() { }
            public void onConnected() { }
            public void onDisconnected() { bodies.add("disconnected"); }
            public void onReceive(NETHEAD header, byte[] body, int bodySize) {
                bodies.add(new String(body, 0, bodySize, StandardCharsets.UTF_8));
            }
        });
        // The count is taken before start so the wait notices this socket even when other clients
        // are already connected.
        int before = SyncServer.clients();
        socket.start();
        try {
            waitFor(() -> SyncServer.clients() > before);
            // All three frames go out in one write, so the reader must split them. The first has
            // another main code and must be skipped, the empty body must still be delivered, and
            // the third must arrive on the same connection.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(SyncServer.frame((short) 0x1234, "{\"head\":\"bad\"}"));
            out.write(SyncServer.frame(SyncServer.MAIN_CODE, ""));
            out.write(SyncServer.frame(SyncServer.MAIN_CODE, "{\"head\":\"good\"}"));
            SyncServer.send(out.toByteArray());
            assertEquals("", bodies.poll(10, TimeUnit.SECONDS));
            assertEquals("{\"head\":\"good\"}", bodies.poll(10, TimeUnit.SECONDS));
            // A short poll confirms that nothing else arrives, including the skipped frame.
            assertEquals(null, bodies.poll(300, TimeUnit.MILLISECONDS));
            // the server closes the connection: the loop ends and releases the socket
            SyncServer.dropClients();
            assertEquals("disconnected", bodies.poll(10, TimeUnit.SECONDS));
            assertFalse(socket.isConnected());
        } finally {
            // stop() in finally releases the socket even when an assertion has failed.
            socket.stop();
        }
    }

    @Test
    public void messageListAndCompose() {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("메시지 리스트", text(list, R.id.toolbar_title));
        list.findViewById(R.id.btn_write).performClick();
        MessageWriteActivity write = next(list, MessageWriteActivity.class);
        assertEquals("메시지 보내기", text(write, R.id.toolbar_title));
        write.findViewById(R.id.tv_comp_select).performClick();
        assertPicker("대상회사 선택");
        write.findViewById(R.id.tv_staff_select).performClick();
        assertPicker("대상직원 선택");
    }

    /** Opens the screen for the target, checks the blank-text alert, sends, reads the reply and closes. */
    private static void send(Class<? extends Activity> type, int targetId, String targetName, int nameId, int inputId, int sendId) {
        ObjSendMsgTarget target = new ObjSendMsgTarget();
        target.targetId = targetId;
        target.targetName = targetName;
        // The target is set before the activity is built, because the name view must already show
        // it after setup.
        AppManager.getInstance().getDataManager().sendMsgTarget = target;
        Activity screen = Robolectric.buildActivity(type).setup().get();
        assertEquals(targetName, text(screen, nameId));
        ((EditText) screen.findViewById(inputId)).setText("   ");
        screen.findViewById(sendId).performClick();
        assertEquals("보내실 내용을 입력 해 주십시오.", dialogText());
        clickDialog(R.id.dialog_center);
        ((EditText) screen.findViewById(inputId)).setText(" 오늘 3시 도착 바랍니다 ");
        screen.findViewById(sendId).performClick();
        waitFor(() -> "메시지를 보냈습니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        assertTrue(screen.isFinishing());
    }

    /** Opens the screen while app data holds no target, types a message and presses send (sent after a second). */
    private static void sendWithoutTarget(Class<? extends Activity> type, int inputId, int sendId) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        ((EditText) screen.findViewById(inputId)).setText("오늘 3시 도착 바랍니다");
        screen.findViewById(sendId).performClick();
        // Two seconds of looper time covers the delayed send, so the empty-table check afterwards
        // is meaningful.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static String line(JsonObject m) {
        // target_id and msg_typ use JsonElement.toString, so numbers print without quotes. Type
        // and body use getAsString, which gives the plain string without JSON quotes.
        return m.get("target_type").getAsString() + " " + m.get("target_id") + " " + m.get("msg_typ") + " " + m.get("msg_body").getAsString();
    }

    private static void assertPicker(String title) {
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, picker.getTitleView().getText().toString());
        // Both pickers are expected to list nine entries, whichever selector opened them.
        assertEquals(9, picker.getListView().getAdapter().getCount());
    }
}
