/*
 * Robolectric tests of the entry flow: the terms screen, the forced-update dialog, login by the
 * device's phone number, login by typed id and password, the mobile certification request, and
 * leaving the app. Each test sets up the device through device() or start(), lets IntroActivity
 * talk to the server, and follows the screens it opens with next(). The seeded server data decides
 * which branch is taken: one number has two accounts, another has no company, and an empty number
 * leads to the typed login.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.ConfigManager;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.ui.CompanyUserMobileCertifyReq;
import com.quaneria.companyuser.ui.IntroActivity;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.TermActivity;
import com.quaneria.stub.AppServer;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroLoginTest extends AppTestBase {
    /**
     * Always agrees to the terms, so IntroActivity goes straight on to login. An empty phone makes
     * it show the id/password form.
     */
    private static IntroActivity start(String phone) {
        device(true, phone);
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /**
     * The click returns at once and the login finishes later, so callers wait for its result
     * through next(), materialDialog() or waitFor.
     */
    private static void typeLogin(IntroActivity intro, String id, String pwd) {
        ((EditText) intro.findViewById(R.id.input_id)).setText(id);
        ((EditText) intro.findViewById(R.id.input_password)).setText(pwd);
        intro.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void termsMustBeTickedBeforeTheyAreStored() {
        // With the terms not agreed, IntroActivity must hand over to TermActivity first.
        device(false, PHONE);
        TermActivity term = next(Robolectric.buildActivity(IntroActivity.class).setup().get(), TermActivity.class);
        CheckBox agree = term.findViewById(R.id.agreeCheck);
        // Ticking and then unticking checks that confirm follows the box's final state, not an
        // earlier tick.
        agree.setChecked(true);
        agree.setChecked(false);
        term.findViewById(R.id.confirmButton).performClick();
        assertEquals("모든 이용 약관에 동의하셔야 이용 가능합니다.", toastText());
        assertFalse(AppManager.getInstance().getConfigManager().isTermAgreed());

        // Only a real tick makes confirm store the flag, restart IntroActivity and finish the
        // terms screen.
        agree.setChecked(true);
        term.findViewById(R.id.confirmButton).performClick();
        assertTrue(AppManager.getInstance().getConfigManager().isTermAgreed());
        assertEquals(IntroActivity.class.getName(), shadowOf(term).getNextStartedActivity().getComponent().getClassName());
        assertTrue(term.isFinishing());
    }

    @Test
    public void newerForcedVersionOpensUpdateDialogWhoseExitCloses() {
        // The server reports a higher version with low versions not allowed. The test expects a
        // dialog whose negative button closes the intro screen.
        AppServer.root().getAsJsonObject("app_info").addProperty("app_version", 1030);
        AppServer.root().getAsJsonObject("app_info").addProperty("is_allow_low_version", 0);
        IntroActivity intro = start(PHONE);
        MaterialDialog dialog = materialDialog();
        assertEquals("종료", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void phoneWithSeveralAccountsPicksOneAndLogsIn() {
        // This number has two seeded accounts, so a chooser list opens instead of a direct login.
        // Picking the second row, at index 1, logs into the account whose company id is 20.
        IntroActivity intro = start("01055556666");
        ListView rows = materialDialog().getListView();
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
        next(intro, MainActivity.class);
        assertEquals(20, AppManager.getInstance().getDataManager().myCompany.companyId);
    }

    @Test
    public void idAndPasswordLoginStoresThemAndPrefillsNextTime() {
        IntroActivity intro = start("");
        waitFor(() -> intro.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        // An empty password is rejected on the client with a toast, and the screen must not be
        // left busy.
        typeLogin(intro, "kim", "");
        assertEquals("아이디 및 비밀번호를 입력 해 주십시오", toastText());
        assertFalse(intro.isBusy());

        typeLogin(intro, "kim", "1234");
        next(intro, MainActivity.class);
        ConfigManager config = AppManager.getInstance().getConfigManager();
        assertEquals("kim", config.getLastLoginId());
        // A second start with no phone number shows the form again, with the stored password
        // filled in.
        IntroActivity again = start("");
        waitFor(() -> again.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        assertEquals("1234", ((EditText) again.findViewById(R.id.input_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        IntroActivity intro = start("");
        waitFor(() -> intro.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        // With a wrong password, the server's message appears in a material dialog and no screen
        // is started.
        typeLogin(intro, "kim", "0000");
        assertEquals("비밀번호가 맞지 않습니다.", materialDialog().getContentView().getText().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void uncertifiedAccountRequestsMobileCertification() {
        IntroActivity intro = start("");
        waitFor(() -> intro.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        // This account is not certified. The dialog's positive button opens the certification
        // screen, and the request sets certify_requested on the fourth users row, at index 3.
        typeLogin(intro, "park", "1111");
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        CompanyUserMobileCertifyReq certify = next(intro, CompanyUserMobileCertifyReq.class);
        certify.findViewById(R.id.btnCertify).performClick();
        // The reply comes back asynchronously, so the test waits for the dialog text before
        // clicking the dialog's button.
        waitFor(() -> "인증 요청을 보냈습니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        assertTrue(certify.isFinishing());
        assertEquals(1, AppServer.table("users").get(3).getAsJsonObject().get("certify_requested").getAsInt());
    }

    @Test
    public void failedCertificationRequestShowsNoNetworkMessage() {
        // The server fails this action. The screen must then show the no-network message and stay
        // open.
        AppServer.failAction("CompanyUserMobileCertify_Req");
        CompanyUserMobileCertifyReq certify = Robolectric.buildActivity(CompanyUserMobileCertifyReq.class).setup().get();
        certify.findViewById(R.id.btnCertify).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(certify.getString(R.string.error_unknown_nonet), dialogText());
        assertFalse(certify.isFinishing());
    }

    @Test
    public void companiesLoadedOpenMainWithTabs() {
        MainActivity main = login();
        // Login also starts BackgroundService. The main screen has three tabs, and selecting the
        // third moves the pager to index 2.
        assertEquals(BackgroundService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("업체 사용자 [ver.1.26.1]", main.getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void userWithoutCompanyGetsNoCompanyMessage() {
        IntroActivity intro = start("01033334444");
        assertEquals(intro.getString(R.string.error_user_no_company), materialDialog().getContentView().getText().toString());
    }

    @Test
    public void exitFromIntroMenuAndFromMain() {
        IntroActivity intro = start("");
        // Exit from the menu asks for confirmation, and the center button confirms it.
        shadowOf(intro).clickMenuItem(R.id.action_exit);
        clickDialog(R.id.dialog_center);
        assertTrue(intro.isFinishing());

        MainActivity main = login();
        // Back on the main screen also asks for confirmation. Confirming finishes the screen,
        // leaves no AppManager instance and stops the service.
        main.onBackPressed();
        clickDialog(R.id.dialog_center);
        assertTrue(main.isFinishing());
        assertNull(AppManager.getInstance());
        assertEquals(BackgroundService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
