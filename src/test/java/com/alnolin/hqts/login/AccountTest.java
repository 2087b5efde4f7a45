/*
 * Runs the account screens (LoginActivity, LoginNewRegisterActivity in its register, account-login
 * and bind-WeChat types, FindPwdActivity, LoginOldActivity) against stubs/server under
 * Robolectric. Each test starts from an empty sp_user_info store. Where a test needs accounts, it
 * creates them directly through EricApp.getApiService() with account, and reads SMS codes back
 * with StubServer.lastCode. It then taps and types through the screens with click and type.
 * Outcomes are checked in the stored profile keys (user_id, user_token, user_phone,
 * user_wx_openid), in the intents a screen starts, in its result code and in the toasts. The
 * WeChat profile comes from UMShareAPI through wechatProfile, and the same map is used both to
 * bind server accounts and to drive the login screens.
 */
package com.alnolin.hqts.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.event.RefreshEvent;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.FindPwdActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.login.LoginNewRegisterActivity;
import com.alnolin.hqts.ui.login.LoginOldActivity;
import com.alnolin.hqts.ui.main.MainActivity;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account flows and the "login required" answer, through the login screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Starts at a time-derived value below 1,000,000, so phone numbers differ between runs as well
     * as between calls within a run.
     */
    private static int serial = (int) (System.nanoTime() % 1000000);
    private SPUtils sp;

    @Before
    public void setUp() {
        // The server is prepared and the phone-state permission granted before any screen is
        // built, because every test here builds at least one login screen.
        TestSupport.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sp = SPUtils.getInstance("sp_user_info");
        // Clearing the store makes every test begin logged out; several assertions expect user_id
        // to be "" when nothing was saved.
        sp.clear();
    }

    /** A WeChat user the server knows is logged in, its profile stored, LoginEvent + RefreshEvent posted, the screen closed. */
    @Test
    public void wechatLoginOfKnownUser() {
        Map<String, String> wx = wechatProfile();
        // The account is registered with this WeChat profile, so the server knows the user who
        // signs in with it below.
        LoginModel user = account(phone(), "pw1234", wx);
        Events events = new Events();
        // The subscriber is registered before the screen is built, so both posts are recorded, in
        // order, in events.got.
        EventBus.getDefault().register(events);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.ll_login_with_wechat);
            TestSupport.await(login::isFinishing);
            assertEquals(user.getId(), sp.getString("user_id"));
            assertEquals(wx.get("openid"), sp.getString("user_wx_openid"));
            assertTrue(sp.getString("user_token").length() > 0);
            assertTrue(events.got.get(0) instanceof LoginEvent);
            assertTrue(events.got.get(1) instanceof RefreshEvent);
        } finally {
            // The subscriber is unregistered in finally so that a failed assertion does not leave
            // it on the default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    /** WeChat login checks: the unticked agreement box stops it with its toast; an unknown WeChat user (code 40) goes to registration. */
    @Test
    public void wechatLoginAgreementAndUnknownUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        // The agreement box starts ticked, so this first click unticks it.
        click(login, R.id.iv_check_icon);
        click(login, R.id.ll_login_with_wechat);
        click(login, R.id.ll_login_with_phone);
        assertEquals("请阅读并同意《快赚用户协议》", ShadowToast.getTextOfLatestToast());
        // Both the WeChat and the phone button are refused, one toast each; neither starts a
        // screen, which the null next-started intent confirms.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        // A second click ticks the box again, so the same WeChat tap now reaches the server, which
        // does not know this profile.
        click(login, R.id.iv_check_icon);
        click(login, R.id.ll_login_with_wechat);
        Intent next = awaitStarted(login);
        assertEquals(LoginNewRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginNewRegisterActivity.TYPE_REGISTER, next.getIntExtra("type", 0));
        // The profile travels to the registration screen as a Serializable map under weChatInfo;
        // its unionid key is compared with a freshly fetched profile.
        assertEquals(wechatProfile().get("unionid"), ((Map<?, ?>) next.getSerializableExtra("weChatInfo")).get("unionid"));
        // Nothing is stored for an unknown user; login is left to the registration screen.
        assertEquals("", sp.getString("user_id"));
    }

    /** After WeChat sign-in, register with phone, SMS code (requested by "get code") and invite code; the screen closes. */
    @Test
    public void registerAfterWechat() {
        String phone = phone();
        LoginNewRegisterActivity screen = registerScreen();
        type(screen, R.id.et_register_phone, phone);
        click(screen, R.id.tv_get_phone_code);
        // Waiting for the success toast ensures the server has issued a code before lastCode reads
        // it.
        TestSupport.await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_register_code, StubServer.lastCode(phone));
        type(screen, R.id.et_register_invite_code, "888888");
        click(screen, R.id.tv_register);
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(phone, sp.getString("user_phone"));
        assertTrue(sp.getString("user_id").length() > 0);
    }

    /** From registration, bind the WeChat sign-in to an existing phone/password account instead. */
    @Test
    public void bindWechatToExistingAccount() {
        String phone = phone();
        LoginModel user = account(phone, "pw1234", null);
        LoginNewRegisterActivity register = registerScreen();
        // The WeChat profile is read back from the screen's own intent, so the openid checked at
        // the end is the one the screen carried.
        Map<?, ?> wx = (Map<?, ?>) register.getIntent().getSerializableExtra("weChatInfo");
        click(register, R.id.tv_bind_app_account);
        // Binding opens a second LoginNewRegisterActivity; it is built from that intent and
        // recognised by its bind text.
        Intent next = Shadows.shadowOf(register).getNextStartedActivity();
        LoginNewRegisterActivity bind = Robolectric.buildActivity(LoginNewRegisterActivity.class, next).setup().get();
        assertTrue(TestSupport.texts(bind).contains("绑定"));
        type(bind, R.id.et_bind_account, phone);
        type(bind, R.id.et_bind_pwd, "pw1234");
        click(bind, R.id.tv_bind_account);
        TestSupport.await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bind).getResultCode());
        assertEquals(user.getId(), sp.getString("user_id"));
        assertEquals(wx.get("openid"), sp.getString("user_wx_openid"));
    }

    /** Phone + password login of an account with WeChat stores the profile and closes the screen. */
    @Test
    public void passwordLogin() {
        String phone = phone();
        // This account is bound to WeChat, so a password login ends here; compare
        // bindWechatAfterPasswordLogin, whose account has no WeChat.
        LoginModel user = account(phone, "pw1234", wechatProfile());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ll_login_with_phone);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        LoginNewRegisterActivity screen = Robolectric.buildActivity(LoginNewRegisterActivity.class, next).setup().get();
        assertTrue(TestSupport.texts(screen).contains("立即登录"));
        type(screen, R.id.et_bind_account, phone);
        type(screen, R.id.et_bind_pwd, "pw1234");
        click(screen, R.id.tv_bind_account);
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(user.getId(), sp.getString("user_id"));
        assertEquals(phone, sp.getString("user_phone"));
    }

    /** A password login of an account without WeChat leads to binding WeChat, which logs it in. */
    @Test
    public void bindWechatAfterPasswordLogin() {
        String phone = phone();
        LoginModel user = account(phone, "pw1234", null);
        LoginNewRegisterActivity screen = Robolectric.buildActivity(LoginNewRegisterActivity.class,
                new Intent().putExtra("type", LoginNewRegisterActivity.TYPE_LOGIN_ACCOUNT)).setup().get();
        type(screen, R.id.et_bind_account, phone);
        type(screen, R.id.et_bind_pwd, "pw1234");
        click(screen, R.id.tv_bind_account);
        // Without a bound WeChat the login does not finish the screen. It starts a bind-WeChat
        // screen, which is awaited because the start follows the server answer.
        Intent next = awaitStarted(screen);
        assertEquals(LoginNewRegisterActivity.TYPE_BIND_WECHAT, next.getIntExtra("type", 0));
        LoginNewRegisterActivity bind = Robolectric.buildActivity(LoginNewRegisterActivity.class, next).setup().get();
        click(bind, R.id.ll_bind_wx_account);
        TestSupport.await(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_wx_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bind).getResultCode());
        assertEquals(user.getId(), sp.getString("user_id"));
        Map<String, String> byWechat = new HashMap<>();
        // The API map key is unionId while the profile key is unionid. Logging in by that id
        // through the API shows that the binding reached the server, not only the local store.
        byWechat.put("unionId", wechatProfile().get("unionid"));
        assertEquals(user.getId(), EricApp.getApiService().loginByWeChat(byWechat).blockingFirst().getData().getId());
    }

    /** Reset a forgotten password with an SMS code; the new password then logs in. */
    @Test
    public void resetPasswordBySmsCode() {
        String phone = phone();
        account(phone, "old123", null);
        // account already asked the server for a code, so this is the registration code. Waiting
        // for lastCode to differ from it proves the reset screen requested a new one.
        String oldCode = StubServer.lastCode(phone);
        LoginNewRegisterActivity login = Robolectric.buildActivity(LoginNewRegisterActivity.class,
                new Intent().putExtra("type", LoginNewRegisterActivity.TYPE_LOGIN_ACCOUNT)).setup().get();
        click(login, R.id.tv_login_get_pwd);
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        // The confirm button starts disabled; it only becomes enabled once the phone, code and new
        // password fields are filled, as checked below.
        assertFalse(find.findViewById(R.id.tv_find_pwd_sure).isEnabled());
        type(find, R.id.et_find_pwd_phone, phone);
        click(find, R.id.tv_find_pwd_get_code);
        TestSupport.await(() -> !oldCode.equals(StubServer.lastCode(phone)));
        type(find, R.id.et_find_pwd_code, StubServer.lastCode(phone));
        type(find, R.id.et_find_pwd, "new456");
        assertTrue(find.findViewById(R.id.tv_find_pwd_sure).isEnabled());
        click(find, R.id.tv_find_pwd_sure);
        TestSupport.await(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is checked by a direct API login rather than through a screen.
        assertTrue(loginByPassword(phone, "new456").isSuccess());
    }

    /** The user agreement opens from assets/protocol.html, from the login and the registration screen. */
    @Test
    public void userAgreement() throws Exception {
        LoginNewRegisterActivity register = registerScreen();
        // The registration screen's link is checked only by the intent it starts; the login
        // screen's link is followed into the web screen.
        click(register, R.id.tv_into_protocol);
        Intent fromRegister = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(LocalWebViewActivity.class.getName(), fromRegister.getComponent().getClassName());
        assertEquals("file:///android_asset/protocol.html", fromRegister.getStringExtra("url"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_into_protocol);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        LocalWebViewActivity web = Robolectric.buildActivity(LocalWebViewActivity.class, next).setup().get();
        assertTrue(TestSupport.texts(web).contains("用户协议"));
        // find walks the window's view tree to reach the WebView, whose shadow reports the URL it
        // last loaded.
        assertEquals("file:///android_asset/protocol.html", Shadows.shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        try (InputStream in = web.getAssets().open("protocol.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the asset
            // file itself is checked for the title text.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
    }

    /** A request answered "login required" clears the stored login, redraws 我的 and opens the login screen. */
    @Test
    public void loginRequiredClearsLoginAndAsksToLogIn() {
        TestSupport.login();
        // The stored login is kept but its token is replaced, so the next request made with it is
        // answered as login required.
        sp.put("user_token", "expired");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        GridView tabs = main.findViewById(R.id.gv_main_bottom);
        // Position 2 of the bottom grid is the 我的 tab; tapping it sends the request that gets the
        // login-required answer.
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        TestSupport.await(() -> sp.getString("user_id").isEmpty());
        // 我的 redraws as logged out.
        TextView name = main.findViewById(R.id.tv_user_name);
        TestSupport.await(() -> "未登录".equals(name.getText().toString()));
        List<String> started = new ArrayList<>();
        // Every started intent is drained, because the login screen need not be the first one
        // MainActivity starts.
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(LoginActivity.class.getName()));
        assertEquals("", sp.getString("user_token"));
        // The controller is taken down at the end, so this MainActivity does not stay around after
        // the test.
        controller.pause().stop().destroy();
    }

    /** The field checks of the register, bind/login and reset screens answer with their toasts and send nothing. */
    @Test
    public void fieldChecks() {
        String phone = phone();
        LoginNewRegisterActivity register = registerScreen();
        // All eight refused checks below add one toast each. The bind-WeChat tap adds none, which
        // the count of toasts + 8 at the end confirms.
        int toasts = ShadowToast.shownToastCount();
        // Seven digits are too short for a phone number; both the get-code and the register
        // buttons refuse it.
        type(register, R.id.et_register_phone, "1380000");
        click(register, R.id.tv_get_phone_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(register, R.id.tv_register);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phone, phone);
        type(register, R.id.et_register_code, "123456");
        click(register, R.id.tv_register);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        // The code is emptied while an invite code is now given, so the next refusal comes from a
        // later check.
        type(register, R.id.et_register_code, "");
        type(register, R.id.et_register_invite_code, "888888");
        click(register, R.id.tv_register);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginNewRegisterActivity login = Robolectric.buildActivity(LoginNewRegisterActivity.class,
                new Intent().putExtra("type", LoginNewRegisterActivity.TYPE_LOGIN_ACCOUNT)).setup().get();
        // Twelve digits are too long; the account-login screen refuses it just as the short number
        // is refused elsewhere.
        type(login, R.id.et_bind_account, "138000000012");
        type(login, R.id.et_bind_pwd, "pw");
        click(login, R.id.tv_bind_account);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_bind_account, phone);
        type(login, R.id.et_bind_pwd, "");
        click(login, R.id.tv_bind_account);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.et_find_pwd_phone, "1380000");
        type(find, R.id.et_find_pwd_code, "123456");
        type(find, R.id.et_find_pwd, "pw");
        click(find, R.id.tv_find_pwd_sure);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_find_pwd_phone, phone);
        type(find, R.id.et_find_pwd_code, "");
        click(find, R.id.tv_find_pwd_sure);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // the bind-WeChat screen as a login answer without a model opens it
        LoginNewRegisterActivity bind = Robolectric.buildActivity(LoginNewRegisterActivity.class,
                new Intent().putExtra("type", LoginNewRegisterActivity.TYPE_BIND_WECHAT)).setup().get();
        // Opened without a login model in its intent, the bind screen does not finish on this tap,
        // and the toast count shows it adds no toast.
        click(bind, R.id.ll_bind_wx_account);
        assertFalse(bind.isFinishing());
        TestSupport.await(() -> true);
        assertEquals(toasts + 8, ShadowToast.shownToastCount());
        // A null code shows that no code request for this phone ever reached the server.
        assertNull(StubServer.lastCode(phone));
        assertNull(Shadows.shadowOf(register).getNextStartedActivity());
        assertEquals("", sp.getString("user_id"));
    }

    /** LoginOldActivity, started by nothing, registers with password and logs in. */
    @Test
    public void oldLoginScreen() {
        String phone = phone();
        LoginOldActivity old = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        // This click switches LoginOldActivity from its login form to its registration form before
        // the register fields are filled.
        click(old, R.id.tv_register_layout);
        type(old, R.id.et_register_phone, phone);
        click(old, R.id.tv_get_phone_code);
        // The code is polled for directly, since no toast is asserted on this screen.
        TestSupport.await(() -> StubServer.lastCode(phone) != null);
        type(old, R.id.et_register_code, StubServer.lastCode(phone));
        type(old, R.id.et_register_invite_code, "888888");
        type(old, R.id.et_register_pwd, "pw1234");
        click(old, R.id.tv_fast_register);
        TestSupport.await(old::isFinishing);
        assertEquals(phone, sp.getString("user_phone"));
        String id = sp.getString("user_id");

        // logged out, then in again by password: the whole profile is stored, not just the token
        LoginOldActivity again = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        // The store is cleared after the second screen is built but before it logs in. The
        // assertions then show that this login alone wrote the token, id and phone.
        sp.clear();
        type(again, R.id.et_login_phone, phone);
        type(again, R.id.et_login_pwd, "pw1234");
        click(again, R.id.tv_fast_login);
        TestSupport.await(again::isFinishing);
        assertTrue(sp.getString("user_token").length() > 0);
        assertEquals(id, sp.getString("user_id"));
        assertEquals(phone, sp.getString("user_phone"));
    }

    // ---------------------------------------------------------------- helpers

    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(RefreshEvent event) {
            got.add(event);
        }
    }

    private static String phone() {
        // The number is 139 followed by the counter padded to eight digits. For example, a counter
        // of 4567 gives 13900004567, eleven digits, which passes the screens' phone check.
        return String.format("139%08d", ++serial);
    }

    /** The registration screen as the WeChat login opens it for an unknown WeChat user. */
    private LoginNewRegisterActivity registerScreen() {
        // A copy in a HashMap is put into the intent, so the extra is a Serializable map with the
        // same keys as the profile.
        Intent intent = new Intent().putExtra("type", LoginNewRegisterActivity.TYPE_REGISTER)
                .putExtra("weChatInfo", (Serializable) new HashMap<>(wechatProfile()));
        return Robolectric.buildActivity(LoginNewRegisterActivity.class, intent).setup().get();
    }

    /** The WeChat profile the sign-in stand-in gives on this device. */
    private static Map<String, String> wechatProfile() {
        Application app = RuntimeEnvironment.getApplication();
        final Map<String, String> out = new HashMap<>();
        // The callback has no activity and only copies the completed profile; on error or cancel
        // the returned map stays empty.
        UMShareAPI.get(app).getPlatformInfo(null, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onStart(SHARE_MEDIA media) {
            }

            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
                out.putAll(map);
            }

            public void onError(SHARE_MEDIA media, int action, Throwable t) {
            }

            public void onCancel(SHARE_MEDIA media, int action) {
            }
        });
        // Idling the main looper delivers the callback before the map is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** A server account with a password, bound to the WeChat profile when given (set up through the API). */
    private static LoginModel account(String phone, String password, Map<String, String> wx) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phone);
        // A code must be requested first, so that lastCode has one to send as verifyCode.
        EricApp.getApiService().requestPhoneCode(map).blockingFirst();
        map.put("verifyCode", StubServer.lastCode(phone));
        map.put("invitationCode", "888888");
        map.put("password", password);
        // With wx given, the account is registered already bound to that WeChat user, whose
        // unionid and openid are renamed to the API keys unionId and openId.
        if (wx != null) {
            map.put("unionId", wx.get("unionid"));
            map.put("openId", wx.get("openid"));
        }
        BaseModel<LoginModel> reply = EricApp.getApiService().registerAccount(map).blockingFirst();
        // The server's message is used as the failure text, so a refused registration shows why.
        assertTrue(reply.getMessage(), reply.isSuccess());
        return reply.getData();
    }

    private static BaseModel<LoginModel> loginByPassword(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("password", password);
        return EricApp.getApiService().loginByPassword(map).blockingFirst();
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it pops; getNextStartedActivity
        // removes it, so it could not be fetched a second time.
        final Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks a view and idles the main looper (ButterKnife drops a second click before that). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText notifies the field's text watchers at once, so button states that depend on the
     * fields, such as the reset confirm button, update without idling.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search in child order: it returns the view itself if it matches, else the first
     * match among its descendants, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
