/*
 * Drives the app's account screens under Robolectric against a local stub server: registration
 * with an SMS code, phone login, logout, password recovery and change, phone change, profile
 * editing with an avatar upload, feedback, about, the agreement, the update row, cache clearing
 * and network failure. Each test builds the activity it needs, fills fields with type() and
 * presses buttons through tapToToast(), which waits until the app's asynchronous reply appears as
 * a toast with the exact expected text. Sign-in state is read back from PerfHelper preferences,
 * from the userinfo table through userRows() and from in-app broadcasts through sent().
 * Server-side effects are checked by posting to the server directly through canLogin() and me().
 * One server is started per class in startServer() and kept in the inherited static field.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.act.AboutUsAct;
import com.jalteza.yiyou.act.FeedBackAct;
import com.jalteza.yiyou.act.ForgetPwdAct;
import com.jalteza.yiyou.act.ForgetPwdSecondAct;
import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.MineInfoAct;
import com.jalteza.yiyou.act.UpdatePhoneAct;
import com.jalteza.yiyou.act.UpdatePwdAct;
import com.jalteza.yiyou.act.ZhucexieyiAct;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.PerfHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import static com.jalteza.yiyou.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerCase {

    /**
     * Runs once before any test in the class, so all tests share one server and the accounts it
     * holds; that is why each test uses its own phone number.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * Replaces the whole field text in one setText call with no key events; the id must name a
     * TextView (an EditText counts) in the activity, or the cast or a null view throws.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and idles until a new toast reads the text. */
    static void tapToToast(Activity a, int id, String toast) {
        // Counting toasts before the click means a toast with the same text left by an earlier
        // step cannot satisfy the wait; only one shown after this click counts.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        try {
            // The latest toast must be both new and an exact match, so a different message
            // arriving first keeps the wait going until Idle.until fails with an AssertionError.
            Idle.until(() -> ShadowToast.shownToastCount() > before && toast.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // Rethrows with the last toast actually seen, so a failure names the message the app
            // showed instead of a bare timeout; the original error is kept as the cause.
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** Main with its Mine tab shown. */
    static MainActivity mine() {
        // setup() takes the activity through create, start and resume before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMine).performClick();
        // Waits until user_layout can be found, since the Mine content may only be in the view
        // tree once the click has been processed.
        Idle.until(() -> main.findViewById(R.id.user_layout) != null);
        return main;
    }

    static List<UserInfoBean> userRows() {
        // Reads every UserInfoBean in the userinfo table; the tests treat an empty list as signed
        // out.
        return SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
    }

    /** Whether the app sent the in-app broadcast message. */
    static boolean sent(String message) {
        // Scans every broadcast the application has sent during the test and matches on the string
        // extra named action, not on the Intent's own action; a match left by any earlier step
        // also counts.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (message.equals(i.getStringExtra("action"))) return true;
        }
        return false;
    }

    /** Main with its Mine tab shown for a newly registered and signed-in user. */
    static MainActivity mineLoggedIn(String phone) throws Exception {
        // The session is set up before Main is built, and the wait on mine_rl7, which the logout
        // and stale-session tests expect to be hidden when signed out, confirms the signed-in
        // layout is showing.
        Session.login(server, phone);
        MainActivity main = mine();
        Idle.until(() -> main.findViewById(R.id.mine_rl7).isShown());
        return main;
    }

    /** Whether the server takes the phone and password. */
    static boolean canLogin(String phone, String password) throws Exception {
        // A reply counts as accepted only if its raw text contains the literal "code": 1 with the
        // space after the colon; the phone and password go into the form body as they are.
        return Session.post(server, "//login/login", "type=0&userPhone=" + phone + "&userPassword=" + password).contains("\"code\": 1");
    }

    /** The latest dialog, checked to carry the title and message. */
    static InteractionDialog dialog(String title, String message) {
        // Takes the most recently recorded dialog and casts it, so a dialog of another type throws
        // ClassCastException; title and message must match exactly or the test fails here.
        InteractionDialog dialog = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.futils_dialog_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.futils_dialog_message)).getText().toString());
        return dialog;
    }

    /** The signed-in user as the server holds it. */
    static JSONObject me() throws Exception {
        // Returns only the data object of the personalCenter reply; a reply without data throws
        // JSONException.
        return new JSONObject(Session.post(server, "//user/personalCenter", "")).getJSONObject("data");
    }

    @Test
    public void registerWithSmsCode() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The register form opens inside LoginAct itself, not as a new activity.
        login.findViewById(R.id.regist_btn).performClick();
        assertTrue(login.findViewById(R.id.regist_view).isShown());
        type(login, R.id.r_phone, "13900000001");
        // The first tap asks for a code and, once the success toast appears, the button shows the
        // 60-second countdown label.
        tapToToast(login, R.id.login_yzm_btn, "获取验证码成功");
        assertEquals("60秒后重发", text(login, R.id.login_yzm_btn));
        // A second tap during the countdown is expected to be turned away with the wait-and-retry
        // toast.
        tapToToast(login, R.id.login_yzm_btn, "验证码已发送,请稍候重试");
        // The code is read back from the server for this phone; the third argument differs per
        // flow, 0 here, 2 for password recovery and 3 for phone change.
        type(login, R.id.r_yzm, Session.code(server, "13900000001", 0));
        type(login, R.id.r_pwd, "secret1");
        type(login, R.id.r_pwd_sec, "secret1");
        tapToToast(login, R.id.r_go, "注册成功!");
        // After a successful registration the login view returns, already filled with the new
        // phone and password.
        assertTrue(login.findViewById(R.id.login_view).isShown());
        assertEquals("13900000001", text(login, R.id.l_phone));
        assertEquals("secret1", text(login, R.id.l_pwd));
    }

    @Test
    public void registerChecksEachFieldInTurnAndShowsTheServersRefusal() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.regist_btn).performClick();
        // A seven-digit phone is refused by both the code button and the submit button.
        type(login, R.id.r_phone, "1390000");
        tapToToast(login, R.id.login_yzm_btn, "请输入正确的手机号!");
        tapToToast(login, R.id.r_go, "请输入正确的手机号!");
        type(login, R.id.r_phone, "13900000002");
        tapToToast(login, R.id.r_go, "请输入正确的验证码");
        // Any six digits pass the local code check; this code was never sent, so the server
        // refuses it at the end.
        type(login, R.id.r_yzm, "000000");
        tapToToast(login, R.id.r_go, "请输入密码");
        // Five characters trigger the six-character minimum; 123456 below has exactly six and
        // passes.
        type(login, R.id.r_pwd, "12345");
        tapToToast(login, R.id.r_go, "密码至少六位");
        type(login, R.id.r_pwd, "123456");
        tapToToast(login, R.id.r_go, "请再次输入密码");
        type(login, R.id.r_pwd_sec, "123457");
        tapToToast(login, R.id.r_go, "两次密码不一致");
        type(login, R.id.r_pwd_sec, "123456");
        tapToToast(login, R.id.r_go, "验证码错误");
        // The server's refusal leaves the register view showing.
        assertTrue(login.findViewById(R.id.regist_view).isShown());
    }

    @Test
    public void phoneLoginFromTheMineTab() throws Exception {
        // The account exists on the server before the test; the tests expect its password to be
        // abc123.
        Session.register(server, "13900000003");
        MainActivity main = mine();
        main.findViewById(R.id.user_layout).performClick();
        // While signed out, tapping user_layout opens LoginAct, which Idle.open returns.
        LoginAct login = Idle.open(main, LoginAct.class);
        type(login, R.id.l_phone, "13900000003");
        type(login, R.id.l_pwd, "abc12");
        // abc12 differs from the account's password, so the server refuses it before the right one
        // is tried.
        tapToToast(login, R.id.l_go, "密码错误");
        type(login, R.id.l_pwd, "abc123");
        tapToToast(login, R.id.l_go, "登录成功!");
        assertTrue(login.isFinishing());
        // The stored session id is expected to be 32 characters long and to appear inside the
        // saved cookie header.
        assertEquals(32, PerfHelper.getStringData("sessionId").length());
        assertTrue(PerfHelper.getStringData("SetCookie").contains(PerfHelper.getStringData("sessionId")));
        assertEquals("13900000003", userRows().get(0).getUserPhone());
        // A successful login is expected to broadcast the good message.
        assertTrue(sent("good"));
    }

    @Test
    public void loginNeedsAPhoneAndAPassword() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // An invalid phone is reported before the empty password is; with a valid phone the
        // password check comes next.
        type(login, R.id.l_phone, "2390000000");
        tapToToast(login, R.id.l_go, "请输入正确的手机号!");
        type(login, R.id.l_phone, "13900000004");
        tapToToast(login, R.id.l_go, "请输入密码");
        // The back button only finishes the activity.
        login.findViewById(R.id.login_back).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartySignInIsUnavailableAndStaysOnLogin() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // Both third-party buttons only show the authorisation toast; the rest of the test checks
        // that nothing was signed in.
        tapToToast(login, R.id.act_login_chat, "即将调起第三方授权");
        tapToToast(login, R.id.act_login_qq, "即将调起第三方授权");
        // A condition that holds at once still gives pending tasks a chance to run before the
        // checks below.
        Idle.until(() -> true);
        assertFalse(login.isFinishing());
        // An empty sessionId shows no login took place.
        assertEquals("", PerfHelper.getStringData("sessionId"));
    }

    @Test
    public void mineShowsTheSignedInUser() throws Exception {
        MainActivity main = mineLoggedIn("13900000005");
        // LoginCheck reads 1 while signed in; the stale-session test expects 2 after the app signs
        // the user out.
        assertEquals("1", PerfHelper.getStringData("LoginCheck"));
        // A new account shows a generated nickname made of the fixed prefix followed by digits.
        assertTrue(text(main, R.id.mine_name).matches("用户\\d+"));
        assertFalse(main.findViewById(R.id.mine_login).isShown());
        assertEquals("总共购买了0件", text(main, R.id.mine_total_buy));
        assertEquals("总共发布了0次", text(main, R.id.mine_total_public));
        assertEquals("暂无签名", text(main, R.id.mine_sign));
        assertEquals("V1.0.0", text(main, R.id.mversion));
    }

    @Test
    public void aStaleSessionIsDroppedAndMineShowsTheLoginPrompt() {
        // Fakes a signed-in state the server does not know: a session id it never issued,
        // LoginCheck 1 and a local user row.
        PerfHelper.setInfo("sessionId", "stale");
        PerfHelper.setInfo("LoginCheck", "1");
        UserInfoBean row = new UserInfoBean();
        row.setId("7");
        SQLStored.get(new SQLConfig("userinfo")).insert(row);
        MainActivity main = mine();
        // Main is expected to notice the rejected session, set LoginCheck to 2 and delete the
        // local row; both are awaited together because they happen asynchronously.
        Idle.until(() -> "2".equals(PerfHelper.getStringData("LoginCheck")) && userRows().isEmpty());
        assertEquals("", PerfHelper.getStringData("sessionId"));
        assertTrue(main.findViewById(R.id.mine_login).isShown());
        assertFalse(main.findViewById(R.id.mine_rl7).isShown());
        // While signed out, the change-password row leads to login instead.
        main.findViewById(R.id.mine_rl1).performClick();
        Idle.started(main, LoginAct.class);
    }

    @Test
    public void logoutFromMine() throws Exception {
        MainActivity main = mineLoggedIn("13900000006");
        main.findViewById(R.id.mine_rl7).performClick();
        // Logout first asks for confirmation; the right-hand button confirms.
        dialog("退出登录", "是否确定退出登录？").findViewById(R.id.futils_dialog_right).performClick();
        Idle.until(() -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PerfHelper.getStringData("sessionId"));
        assertTrue(userRows().isEmpty());
        // Signing out is expected to broadcast both the logout and the good messages.
        assertTrue(sent("logout") && sent("good"));
        // The layout switch is awaited on its own because it may come after the toast.
        Idle.until(() -> !main.findViewById(R.id.mine_rl7).isShown());
        assertTrue(main.findViewById(R.id.mine_login).isShown());
    }

    @Test
    public void forgotPasswordInTwoSteps() throws Exception {
        Session.register(server, "13900000007");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The forgot-password link in LoginAct and the code button in ForgetPwdAct share the id
        // wj_btn, so the same id is tapped on two different screens.
        login.findViewById(R.id.wj_btn).performClick();
        ForgetPwdAct first = Idle.open(login, ForgetPwdAct.class);
        type(first, R.id.f_phone, "13900000007");
        tapToToast(first, R.id.wj_btn, "获取验证码成功");
        assertEquals("60秒后重发", text(first, R.id.wj_btn));
        type(first, R.id.f_yzm, Session.code(server, "13900000007", 2));
        // Continuing does not wait for the server: the first step finishes at once and passes
        // phone and code on to the second step.
        first.findViewById(R.id.af_go).performClick();
        assertTrue(first.isFinishing());
        ForgetPwdSecondAct second = Idle.open(first, ForgetPwdSecondAct.class);
        type(second, R.id.f_pwd, "newpass");
        type(second, R.id.f_pwdsec, "newpass");
        tapToToast(second, R.id.af_togo, "找回密码成功");
        assertTrue(second.isFinishing());
        // The new password is proved by logging in with it on the server directly.
        assertTrue(canLogin("13900000007", "newpass"));
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndTheCode() throws Exception {
        Session.register(server, "13900000008");
        ForgetPwdAct first = Robolectric.buildActivity(ForgetPwdAct.class).setup().get();
        type(first, R.id.f_phone, "139");
        tapToToast(first, R.id.wj_btn, "请输入正确的手机号!");
        // With the code field empty, continuing is refused with the missing-parameters toast.
        tapToToast(first, R.id.af_go, "请填写必要参数");
        // The second step is started directly with the extras the first step passes, using a code
        // the server never sent, so its local checks can be run and the server's refusal seen
        // last.
        Intent step2 = new Intent().putExtra("phone", "13900000008").putExtra("yzm", "123456");
        ForgetPwdSecondAct second = Robolectric.buildActivity(ForgetPwdSecondAct.class, step2).setup().get();
        tapToToast(second, R.id.af_togo, "请输入密码");
        type(second, R.id.f_pwd, "newpass");
        // Unlike registration, an empty confirmation field here gives the mismatch toast rather
        // than its own prompt.
        tapToToast(second, R.id.af_togo, "两次密码不一致");
        type(second, R.id.f_pwdsec, "newpass");
        tapToToast(second, R.id.af_togo, "验证码错误");
        assertFalse(second.isFinishing());
        // The original password still works, so the refused reset changed nothing.
        assertTrue(canLogin("13900000008", "abc123"));
    }

    @Test
    public void changePasswordThenLoggedOut() throws Exception {
        MainActivity main = mineLoggedIn("13900000009");
        main.findViewById(R.id.mine_rl1).performClick();
        UpdatePwdAct update = Idle.open(main, UpdatePwdAct.class);
        // Session.PASSWORD is the password the signed-in account is expected to have.
        type(update, R.id.old_pwd, Session.PASSWORD);
        type(update, R.id.new_pwd, "changed1");
        type(update, R.id.old_pwdsec, "changed1");
        tapToToast(update, R.id.up_go, "密码修改成功!");
        // The screen is still open right after the success toast and finishes a little later, by
        // which time the user is signed out.
        assertFalse(update.isFinishing());
        Idle.until(update::isFinishing);
        assertEquals("", PerfHelper.getStringData("sessionId"));
        assertTrue(sent("logout"));
        assertTrue(canLogin("13900000009", "changed1"));
    }

    @Test
    public void changePasswordChecksItsFields() throws Exception {
        Session.login(server, "13900000010");
        UpdatePwdAct update = Robolectric.buildActivity(UpdatePwdAct.class).setup().get();
        // The checks run in this order: old password, new password, confirmation match, then
        // length, and only then the server; wrong1 is never checked locally, so the last refusal
        // comes from the server.
        tapToToast(update, R.id.up_go, "请输入原密码");
        type(update, R.id.old_pwd, "wrong1");
        tapToToast(update, R.id.up_go, "请输入新密码");
        type(update, R.id.new_pwd, "short");
        // Mismatch is checked before length, so a short new password with an empty confirmation
        // gets the mismatch toast.
        tapToToast(update, R.id.up_go, "两次密码不一致！");
        type(update, R.id.old_pwdsec, "short");
        tapToToast(update, R.id.up_go, "密码至少六位");
        type(update, R.id.new_pwd, "longer1");
        type(update, R.id.old_pwdsec, "longer1");
        tapToToast(update, R.id.up_go, "原密码错误");
        // The account's password is unchanged after the refusal.
        assertTrue(canLogin("13900000010", Session.PASSWORD));
    }

    @Test
    public void changePhone() throws Exception {
        MainActivity main = mineLoggedIn("13900000011");
        main.findViewById(R.id.mine_rl2).performClick();
        UpdatePhoneAct update = Idle.open(main, UpdatePhoneAct.class);
        // The current phone number is shown as a label.
        assertEquals("手机号：13900000011", text(update, R.id.phone));
        type(update, R.id.p_phone, "13900000012");
        tapToToast(update, R.id.yzm_btn, "获取验证码成功");
        // 3 fetches the code the server sent for the phone change to the new number.
        type(update, R.id.p_yzm, Session.code(server, "13900000012", 3));
        tapToToast(update, R.id.up_go, "修改手机号成功！");
        assertTrue(update.isFinishing());
        // The new number logs in with the unchanged password.
        assertTrue(canLogin("13900000012", Session.PASSWORD));
    }

    @Test
    public void changePhoneNeedsAPhoneAndACode() {
        UpdatePhoneAct update = Robolectric.buildActivity(UpdatePhoneAct.class).setup().get();
        type(update, R.id.p_phone, "12345");
        // A five-digit phone is refused before any code is requested, and submitting with no code
        // is refused too.
        tapToToast(update, R.id.yzm_btn, "请输入正确的手机号!");
        tapToToast(update, R.id.up_go, "请输入验证码");
    }

    @Test
    public void editProfileWithAnAvatarFromTheGallery() throws Exception {
        MainActivity main = mineLoggedIn("13900000013");
        String nick = text(main, R.id.mine_name);
        // While signed in, user_layout opens the profile editor instead of login.
        main.findViewById(R.id.user_layout).performClick();
        MineInfoAct info = Idle.open(main, MineInfoAct.class);
        assertEquals(nick, text(info, R.id.user_name));
        assertEquals("暂无签名", text(info, R.id.user_sign));
        // Tapping the avatar is expected to start a picture picker, which Screen.pickPicture
        // answers with the copied file.
        info.findViewById(R.id.user_pic).performClick();
        File picture = new File(info.getCacheDir(), "face.png");
        // The picture is copied into the activity's cache directory; Files.copy throws if face.png
        // is already there.
        Files.copy(new File("stubs/server/files/img/avatar.png").toPath(), picture.toPath());
        Screen.pickPicture(info, picture);
        ImageView face = info.findViewById(R.id.user_pic);
        // A drawable on the avatar view shows the picked picture was loaded.
        Idle.until(() -> face.getDrawable() != null);
        type(info, R.id.user_name, "行者");
        type(info, R.id.user_sign, "在路上");
        tapToToast(info, R.id.up_go, "资料修改成功");
        assertTrue(info.isFinishing());
        JSONObject user = me();
        assertEquals("行者", user.getString("userNickname"));
        assertEquals("在路上", user.getString("signature"));
        // The saved image address is the base URL plus a key of icon_ and fourteen digits; the
        // uploaded bytes are looked up under that key in the system temp directory and must match
        // the picked file's length.
        String key = user.getString("userImage").replace("http://images.example/", "");
        assertTrue(key.matches("icon_\\d{14}"));
        assertEquals(picture.length(), new File(System.getProperty("java.io.tmpdir"), "qiniu-standin/" + key).length());
    }

    @Test
    public void aRefusedSaveAfterTheUploadSavesOnTheNextTap() throws Exception {
        Session.login(server, "13900000017");
        // Starts the editor directly with the name, sign and userpic extras it reads.
        MineInfoAct info = Robolectric.buildActivity(MineInfoAct.class, new Intent().putExtra("name", "行者").putExtra("sign", "").putExtra("userpic", "")).setup().get();
        info.findViewById(R.id.user_pic).performClick();
        File picture = new File(info.getCacheDir(), "face.png");
        Files.copy(new File("stubs/server/files/img/avatar.png").toPath(), picture.toPath());
        Screen.pickPicture(info, picture);
        // The real session id is kept aside, and an unknown one makes the save after the picture
        // upload fail.
        String session = PerfHelper.getStringData("sessionId");
        PerfHelper.setInfo("sessionId", "expired");
        info.findViewById(R.id.up_go).performClick();
        // Waits until none of the dialogs shown so far is still showing, so the failed save has
        // fully ended before the checks.
        Idle.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // The refused save leaves the editor open.
        assertFalse(info.isFinishing());
        PerfHelper.setInfo("sessionId", session);
        // With the real session back, a second tap saves and the image address still has the
        // uploaded key form.
        tapToToast(info, R.id.up_go, "资料修改成功");
        assertTrue(me().getString("userImage").matches("http://images.example/icon_\\d{14}"));
    }

    @Test
    public void anEmptiedFieldIsLeftOutAndKeepsItsValue() throws Exception {
        Session.login(server, "13900000014");
        String nick = me().getString("userNickname");
        Intent extras = new Intent().putExtra("name", nick).putExtra("sign", "").putExtra("userpic", "");
        MineInfoAct info = Robolectric.buildActivity(MineInfoAct.class, extras).setup().get();
        // An emptied nickname is left out of the request, so the server keeps the old one.
        type(info, R.id.user_name, "");
        type(info, R.id.user_sign, "只改签名");
        tapToToast(info, R.id.up_go, "资料修改成功");
        JSONObject user = me();
        assertEquals(nick, user.getString("userNickname"));
        assertEquals("只改签名", user.getString("signature"));
        // The avatar was not touched and keeps its default image.
        assertTrue(user.getString("userImage").endsWith("/img/avatar.png"));
    }

    @Test
    public void feedbackWithoutLogin() {
        MainActivity main = mine();
        // Feedback works without signing in; content and then contact are required, in that order.
        main.findViewById(R.id.mine_rl4).performClick();
        FeedBackAct feedback = Idle.open(main, FeedBackAct.class);
        tapToToast(feedback, R.id.af_go, "请输入您的反馈");
        type(feedback, R.id.f_edit1, "语音讲解很好听");
        tapToToast(feedback, R.id.af_go, "请输入您的联系方式");
        type(feedback, R.id.f_edit2, "13900000015");
        tapToToast(feedback, R.id.af_go, "反馈成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTheCompanyText() {
        MainActivity main = mine();
        main.findViewById(R.id.mine_rl5).performClick();
        AboutUsAct about = Idle.open(main, AboutUsAct.class);
        assertEquals("当前版本：V1.0.0", text(about, R.id.appver));
        // The company text arrives from the server and is awaited, while the version label is set
        // at once.
        Idle.until(() -> text(about, R.id.comdes).startsWith("我们是一家专注于本地旅游服务的公司"));
    }

    @Test
    public void agreementIsStoredByTheMineTabAndShownAsHtml() {
        LoginAct before = Robolectric.buildActivity(LoginAct.class).setup().get();
        before.findViewById(R.id.zhuce).performClick();
        // Before Main has run, the agreement screen shows nothing because the text has not been
        // stored yet.
        assertEquals("", text(Idle.open(before, ZhucexieyiAct.class), R.id.zhuce));
        MainActivity main = mine();
        // Showing the Mine tab stores the agreement text in the zhuce preference.
        Idle.until(() -> !"".equals(PerfHelper.getStringData("zhuce")));
        main.findViewById(R.id.user_layout).performClick();
        LoginAct login = Idle.open(main, LoginAct.class);
        login.findViewById(R.id.zhuce).performClick();
        ZhucexieyiAct agreement = Idle.open(login, ZhucexieyiAct.class);
        assertEquals("注册协议", agreement.getTitle().toString());
        String shown = text(agreement, R.id.zhuce);
        // The stored text is rendered as HTML, so no paragraph tags remain in what is shown.
        assertTrue(shown.startsWith("用户注册协议") && !shown.contains("<p>"));
    }

    @Test
    public void mineRowSaysTheAppIsUpToDate() {
        MainActivity main = mine();
        // This server offers no newer version, so the row only toasts and no update dialog
        // appears.
        tapToToast(main, R.id.mine_rl3, "当前已是最新版本");
        assertFalse(ShadowDialog.getLatestDialog() instanceof InteractionDialog);
    }

    @Test
    public void clearCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "old.bin");
        // 5120 zero bytes make the label read 5.00K, since 5120 / 1024 = 5.
        Files.write(cached.toPath(), new byte[5120]);
        MainActivity main = mine();
        Idle.until(() -> "5.00K".equals(text(main, R.id.act_set_cache_size)));
        main.findViewById(R.id.mine_rl6).performClick();
        dialog("清除缓存", "确认清除所有缓存？").findViewById(R.id.futils_dialog_right).performClick();
        // Clearing updates the label to 0K at once and deletes the file.
        assertEquals("0K", text(main, R.id.act_set_cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void networkFailuresChangeNoLoginStateAndShowTheirToasts() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing it right away leaves a port number that
        // nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the app's HTTP calls at that closed port, so every request in the body is
        // expected to fail.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:" + closed);
        try {
            // A preset session that must survive the failed requests unchanged.
            PerfHelper.setInfo("sessionId", "kept");
            PerfHelper.setInfo("LoginCheck", "1");
            MainActivity main = mine();
            main.findViewById(R.id.mine_rl4).performClick();
            FeedBackAct feedback = Idle.open(main, FeedBackAct.class);
            type(feedback, R.id.f_edit1, "a");
            type(feedback, R.id.f_edit2, "b");
            tapToToast(feedback, R.id.af_go, "反馈失败");
            assertEquals("kept", PerfHelper.getStringData("sessionId"));
            assertEquals("1", PerfHelper.getStringData("LoginCheck"));
            LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
            type(login, R.id.r_phone, "13900000016");
            tapToToast(login, R.id.login_yzm_btn, "获取验证码失败");
            // A failed code request puts the button back to its idle label instead of starting the
            // countdown.
            assertEquals("获取验证码", text(login, R.id.login_yzm_btn));
        } finally {
            // Runs even if an assertion fails, so later tests in the class go back to the shared
            // server.
            server.use();
        }
    }
}
