/*
 * Runs the account flows against MuseumServer, which starts once for the class. The register and
 * login helpers fill the fields of At_Reg or At_Login and note how many toasts have been shown.
 * They then trigger the send and let awaitToast wait for the next toast, whose text is the result.
 * Tests compare that text exactly or by substring, and some also read what Tool_setting stored.
 * The last tests cover the login view inside New_MainActivity, the forgot-password address check,
 * and ThreadPoolUtils' rule that a key stays taken until it is released.
 */
package com.evvorix.hanghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.side.LeftMenuView;
import com.px.data.MyData;
import com.px.navigationmuseum.stru.Stru_LoginReply;
import com.px.tool.ThreadPoolUtils;
import com.px.tool.Tool_setting;
import com.px.widget.XEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import museumserver.MuseumServer;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MuseumServer.start();
    }

    // Idles the main looper until the server's answer has been toasted.
    static String awaitToast(int toastsBefore) throws InterruptedException {
        // Each step sleeps 10 ms of real time so the background request can progress, then runs
        // whatever it posted to the main looper. The cap is about 10 s; if no new toast arrives,
        // the latest older toast text, or null, is returned.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toastsBefore; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The id must name an EditText, otherwise the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The field order is et1 phone, et2 mail, et3 password, et4 password again. The nickname is
     * fixed.
     */
    static String register(String phone, String pwd, String pwdAgain, String mail) throws InterruptedException {
        At_Reg reg = Robolectric.buildActivity(At_Reg.class).setup().get();
        type(reg, R.id.et1, phone);
        type(reg, R.id.et2, mail);
        type(reg, R.id.et3, pwd);
        type(reg, R.id.et4, pwdAgain);
        type(reg, R.id.et_nickname, "航海迷");
        // Counting before the click keeps older toasts from being taken for this answer.
        int toasts = ShadowToast.shownToastCount();
        reg.findViewById(R.id.btn_reg).performClick();
        return awaitToast(toasts);
    }

    // Logs in through At_Login: the tap on the password field's right-hand icon.
    static String login(String account, String pwd) throws InterruptedException {
        // setup() is needed so the layout is inflated and findViewById can find the fields.
        At_Login login = Robolectric.buildActivity(At_Login.class).setup().get();
        type(login, R.id.et_name, account);
        XEditText et_pw = login.findViewById(R.id.et_pw);
        et_pw.setText(pwd);
        int toasts = ShadowToast.shownToastCount();
        // The event times come from the same uptime clock that real input events use.
        long now = SystemClock.uptimeMillis();
        // The login is sent by an ACTION_UP at x = getRight() - 1, y = 5. For a field at its
        // parent's left edge, that is its last pixel column, where the right-hand icon lies.
        et_pw.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, et_pw.getRight() - 1, 5, 0));
        return awaitToast(toasts);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // The password, with its space and '&', must be accepted at login exactly as it was
        // registered.
        assertEquals("注册成功", register("13900000001", "secret 1&2", "secret 1&2", "a@museum.example"));
        assertEquals("登陆成功", login("13900000001", "secret 1&2"));
        // This activity is only built, not set up; it serves as a Context for reading settings.
        Activity any = Robolectric.buildActivity(At_Login.class).get();
        // A non-empty id shows the login reply was stored.
        assertNotEquals("", Tool_setting.load(any, Stru_LoginReply.KEY_id, ""));
        assertEquals("13900000001", Tool_setting.load(any, Stru_LoginReply.KEY_account, ""));

        // Passing the toast text as the message prints it in full if the check fails.
        String refused = login("13900000001", "wrong");
        assertTrue(refused, refused.contains("密码错误"));
        // This number was never registered, so the server reports the account as unknown.
        assertTrue(login("13900000099", "secret1").contains("账号不存在"));
    }

    @Test
    public void registerChecksStopBeforeSending() throws Exception {
        // Each of these four attempts is stopped by a local check: an empty field, mismatched
        // passwords, a short phone number, or an address without a dot-suffix.
        assertEquals("有信息还没填写！", register("13900000002", "", "", "b@museum.example"));
        assertEquals("两次输入密码不一致！", register("13900000002", "pw1", "pw2", "b@museum.example"));
        assertEquals("手机号码格式错误！", register("12345", "pw1", "pw1", "b@museum.example"));
        assertEquals("邮箱格式错误！", register("13900000002", "pw1", "pw1", "b@museum"));
        // No dialog was shown during any of the refused attempts.
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("注册成功", register("13900000002", "pw1", "pw1", "b@museum.example"));
        // The same number a second time is refused by the server, and the toast says so.
        String taken = register("13900000002", "pw1", "pw1", "b@museum.example");
        assertTrue(taken, taken.contains("该账号已被注册"));
    }

    @Test
    public void loginAsksForEmptyFields() throws Exception {
        // With both fields checked, an empty account is reported first; the next line fills the
        // account so the password check is reached.
        assertEquals("请输入账户", login("", "secret"));
        assertEquals("请输入密码", login("13900000001", ""));
    }

    @Test
    public void mainScreenLoginView() throws Exception {
        // The result is not checked; the account only needs to exist for the login below.
        register("13900000003", "secret3", "secret3", "c@museum.example");
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        // The first child of myMoveView is the menu. Its child at index TITLES.length is the entry
        // just after the title entries, and tapping it selects the login tab.
        ViewGroup menu = (ViewGroup) main.myMoveView.getChildAt(0);
        menu.getChildAt(MyData.TITLES.length).performClick();
        assertEquals(MyData.TITLES.length, LeftMenuView.getCurrentTab());
        View login = main.itemLogin.view;
        assertTrue(login.isShown());
        // The account field starts empty even though a registration has just happened.
        assertEquals("", ((EditText) login.findViewById(R.id.et_name)).getText().toString());
        ((EditText) login.findViewById(R.id.et_name)).setText("13900000003");
        ((EditText) login.findViewById(R.id.et_pw)).setText("secret3");
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("登陆成功", awaitToast(toasts));
        // The account comes back from the settings under KEY_account after the in-view login.
        assertEquals("13900000003", Tool_setting.load(main, Stru_LoginReply.KEY_account, ""));

        login.findViewById(R.id.tv_look).performClick();
        // tv_look ends the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheAddress() {
        At_ForgetPW forget = Robolectric.buildActivity(At_ForgetPW.class).setup().get();
        type(forget, R.id.et_mail, "not-an-address");
        // Neither click waits on the server; the toast is read straight after each click.
        forget.findViewById(R.id.btn_findpw).performClick();
        assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_mail, "visitor@museum.example");
        forget.findViewById(R.id.btn_findpw).performClick();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadPoolRefusesAKeyStillRunning() throws Exception {
        // The count of two covers the two tasks expected to be accepted.
        final CountDownLatch ran = new CountDownLatch(2);
        assertTrue(ThreadPoolUtils.execute("key", ran::countDown));
        // The same key is refused while it is still held, whether or not its first task has run
        // yet.
        assertFalse(ThreadPoolUtils.execute("key", ran::countDown));
        assertTrue(ThreadPoolUtils.execute("other", ran::countDown));
        // Waiting until both accepted tasks have counted down proves they ran, not just that they
        // were queued.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Only isfinish releases the key. After it, the same key is accepted again, as the next
        // line checks.
        ThreadPoolUtils.isfinish("key");
        assertTrue(ThreadPoolUtils.execute("key", () -> { }));
        // Both keys are released at the end so neither stays held.
        ThreadPoolUtils.isfinish("key");
        ThreadPoolUtils.isfinish("other");
    }
}
