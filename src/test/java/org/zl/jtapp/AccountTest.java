/*
 * Robolectric tests that drive the account screens through their views and check toasts, shared
 * preferences, started activities and the mall's member data. Most tests start from the logged-out
 * home screen and log in through the login form; logOut and loginTimeout start already logged in.
 * The helpers read the first price, the cart badge and the Mine tab's logged-out layout, look up
 * members by mobile and fill the register form.
 */
package org.zl.jtapp;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zl.jtapp.controller.AddressManagerActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.MyCommentListActivity;
import org.zl.jtapp.controller.fragment.MineFragment;
import org.zl.jtapp.controller.login.ForgetPswActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.login.RegisterActivity;
import org.zl.jtapp.controller.ordermanger.OrderMangerActivity;
import org.zl.jtapp.controller.ordermanger.ReturnActivity;
import org.zl.jtapp.controller.personal.CollectActivity;
import org.zl.jtapp.controller.personal.PersonInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's account: log in, register, reset a forgotten password, the Mine tab, log out, login timeout. */
public class AccountTest extends MallTestBase {
    /**
     * A mobile the tests register as a new member.
     */
    private static final String NEW_MOBILE = "13700000001";

    /** The price the first row of the 新品 tab shows. */
    private static String firstPrice(HomeActivity home) {
        // Reads the first row currently laid out; logged out it shows a masked price, logged in a
        // number.
        ListView list = home.findViewById(R.id.recycleGoods);
        return text(list.getChildAt(0), R.id.tv_prices);
    }

    /** The cart tab's badge. */
    private static TextView badge(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tablayout);
        // Tab 3 is the cart; its custom view carries the piece-count badge.
        return tabs.getTabAt(3).getCustomView().findViewById(R.id.nav_tv_dot);
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static JsonObject member(String mobile) {
        // Linear scan of the mall's members by mobile; null when none matches, which the tests use
        // to assert nothing was created.
        for (JsonElement e : mall.data().getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void assertLoggedOutMine(HomeActivity home) {
        View mine = tab(home, MineFragment.class);
        assertEquals(View.VISIBLE, visibility(mine, R.id.ll_no_login));
        assertEquals(View.VISIBLE, visibility(mine, R.id.btn_login));
        assertEquals(View.GONE, visibility(mine, R.id.ll_person_info));
        assertEquals(View.GONE, visibility(mine, R.id.btn_exit));
    }

    /** Requests a code on Register or ForgetPsw and returns the one the stand-in sent. */
    private static String requestCode(Activity a, String mobile) throws Exception {
        type(a, R.id.etMobile, mobile);
        tap(a.findViewById(R.id.btnGetVerify));
        // Null when the mall sent no code, as for an unregistered mobile on the reset screen.
        return mall.lastCode(mobile);
    }

    private static void fillRegister(RegisterActivity reg, String name, String mobile, String password,
                                     String recommender, String code) {
        type(reg, R.id.etUserName, name);
        type(reg, R.id.etMobile, mobile);
        type(reg, R.id.etPassword, password);
        type(reg, R.id.etInvoiceTitle, recommender);
        type(reg, R.id.etVerify, code);
    }

    @Test
    public void logIn() throws Exception {
        HomeActivity home = startHome();
        // Before login the price is masked.
        assertEquals("***", firstPrice(home));
        LoginActivity login = openLogin(home);
        submitLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", lastToast());
        // A successful login stores a non-empty token and the mobile as the user name.
        assertFalse(sp("user_token", "").isEmpty());
        assertEquals(DEMO_MOBILE, sp("UserName", ""));
        assertEquals(View.GONE, home.findViewById(R.id.ll_login).getVisibility());
        View mine = tab(home, MineFragment.class);
        assertEquals(View.VISIBLE, visibility(mine, R.id.ll_person_info));
        assertEquals(DEMO_MOBILE, text(mine, R.id.tv_phone));
        // After login the list shows a real number, whole or decimal.
        assertTrue(firstPrice(home).matches("\\d+(\\.\\d+)?"));
    }

    @Test
    public void register() throws Exception {
        HomeActivity home = startHome();
        LoginActivity login = openLogin(home);
        click(login.findViewById(R.id.tvRegister));
        RegisterActivity reg = follow(RegisterActivity.class);
        String code = requestCode(reg, NEW_MOBILE);
        assertEquals("验证码已发送", lastToast());
        assertTrue(code.matches("\\d{4}"));
        fillRegister(reg, "新开小店", NEW_MOBILE, "abc123", "演示小店", code);
        // Choosing this option makes the new member level 2, checked below.
        click(reg.findViewById(R.id.rbOfficial));
        click(reg.findViewById(R.id.btnRegister));
        settle();
        assertEquals("注册成功", lastToast());
        assertEquals("2", member(NEW_MOBILE).get("level").getAsString());
        assertTrue(reg.isFinishing());
        // Registration closes both the register screen and the login screen under it.
        assertTrue(login.isFinishing());
        assertEquals("新开小店", member(NEW_MOBILE).get("name").getAsString());

        // The new account can log in at once and its shop name shows on the Mine tab.
        LoginActivity again = openLogin(home);
        submitLogin(again, NEW_MOBILE, "abc123");
        assertTrue(again.isFinishing());
        assertEquals("新开小店", text(tab(home, MineFragment.class), R.id.tv_user));
    }

    @Test
    public void forgottenPassword() throws Exception {
        HomeActivity home = startHome();
        LoginActivity login = openLogin(home);
        click(login.findViewById(R.id.tvForgetPass));
        ForgetPswActivity forget = follow(ForgetPswActivity.class);
        String code = requestCode(forget, DEMO_MOBILE);
        type(forget, R.id.etVerifyCode, code);
        type(forget, R.id.etNewPassword, "654321");
        type(forget, R.id.etNewPasswordConfirm, "654320");
        click(forget.findViewById(R.id.btnCommit));
        // The mismatch is reported immediately, before any settle.
        assertEquals("两次输入的密码不一致", lastToast());
        type(forget, R.id.etNewPasswordConfirm, "654321");
        click(forget.findViewById(R.id.btnCommit));
        settle();
        assertEquals("密码修改成功", lastToast());
        assertTrue(forget.isFinishing());

        // The old password no longer works after the reset; the login screen stays open until the
        // new one is used.
        submitLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals("账号或密码错误", lastToast());
        assertFalse(login.isFinishing());
        submitLogin(login, DEMO_MOBILE, "654321");
        assertTrue(login.isFinishing());
    }

    @Test
    public void mineTab() throws Exception {
        HomeActivity home = startHome();
        selectTab(home, 4);
        assertLoggedOutMine(home);
        // Logged out, the cart badge is hidden.
        assertEquals(View.GONE, badge(home).getVisibility());

        LoginActivity login = openLogin(home);
        submitLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        View mine = tab(home, MineFragment.class);
        assertEquals(View.GONE, visibility(mine, R.id.ll_no_login));
        assertEquals(View.VISIBLE, visibility(mine, R.id.img_avator));
        assertEquals(DEMO_MOBILE, text(mine, R.id.tv_phone));
        assertEquals("演示小店", text(mine, R.id.tv_user));
        // the demo member's cart holds 2 + 1 + 1 pieces
        assertEquals("4", badge(home).getText().toString());
        assertEquals(View.VISIBLE, badge(home).getVisibility());

        int[] orderEntries = {R.id.ll_all, R.id.ll_pay, R.id.ll_deliver, R.id.ll_get, R.id.ll_praise};
        // Each order entry passes its index as the type extra: all 0, pay 1, deliver 2, get 3,
        // praise 4.
        for (int type = 0; type < orderEntries.length; type++) {
            click(mine.findViewById(orderEntries[type]));
            assertEquals(type, peekStarted().getIntExtra("type", -1));
            // Each screen is closed and pending work run before the next entry is tried.
            follow(OrderMangerActivity.class).finish();
            settle();
        }
        int[] entries = {R.id.ll_collect, R.id.ll_record, R.id.ll_address, R.id.ll_my_praise, R.id.ll_person_info};
        Class<?>[] screens = {CollectActivity.class, ReturnActivity.class, AddressManagerActivity.class,
                MyCommentListActivity.class, PersonInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(mine.findViewById(entries[i]));
            // asSubclass gives follow a Class of Activity from the untyped array.
            follow(screens[i].asSubclass(Activity.class)).finish();
            settle();
        }
    }

    @Test
    public void logOut() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        selectTab(home, 4);
        click(tab(home, MineFragment.class).findViewById(R.id.btn_exit));
        settle();
        // Logging out clears the stored token, and the Mine tab, badge, login bar and prices all
        // return to the logged-out state.
        assertEquals("", sp("user_token", ""));
        assertLoggedOutMine(home);
        assertEquals(View.GONE, badge(home).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
        assertEquals("***", firstPrice(home));
    }

    @Test
    public void loginTimeout() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        selectTab(home, 4);
        mall.reset(); // the stand-in forgets the token the app holds
        click(tab(home, MineFragment.class).findViewById(R.id.ll_collect));
        CollectActivity collect = follow(CollectActivity.class);
        settle();
        // A request with a token the mall no longer knows clears the token, shows a login-timeout
        // toast and opens login, while the collect screen stays open behind it.
        assertTrue(lastToast().contains("登录超时"));
        assertEquals("", sp("user_token", ""));
        follow(LoginActivity.class);
        assertFalse(collect.isFinishing());
        assertLoggedOutMine(home);
        assertEquals(View.GONE, badge(home).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void cartTabGate() throws Exception {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        selectTab(home, 3);
        // Selecting the cart while logged out opens login and the pager stays on the first page.
        LoginActivity login = follow(LoginActivity.class);
        assertEquals(0, pager.getCurrentItem());

        submitLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        selectTab(home, 3);
        // Once logged in, no screen is started and the cart page shows with its settle bar.
        assertNull(peekStarted());
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.flSettle).getVisibility());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loginChecksEmptyFieldsThenAsksTheMall() throws Exception {
        LoginActivity login = openLogin(startHome());
        submitLogin(login, "", DEMO_PASSWORD);
        assertEquals("请输入账号", lastToast());
        submitLogin(login, DEMO_MOBILE, "");
        assertEquals("请输入密码", lastToast());
        submitLogin(login, DEMO_MOBILE, "wrong");
        assertEquals("账号或密码错误", lastToast());
        assertFalse(login.isFinishing());
        assertEquals("", sp("user_token", ""));
    }

    @Test
    public void registerChecksFieldsInOrder() throws Exception {
        LoginActivity login = openLogin(startHome());
        click(login.findViewById(R.id.tvRegister));
        RegisterActivity reg = follow(RegisterActivity.class);
        // Each row is name, mobile, password, recommender, code and the expected toast; each fills
        // one more field, so the rows show the order of the checks. A mobile starting with 2 and
        // one of 9 digits both fail the format check.
        String[][] cases = {
                {"", "", "", "", "", "店名不能为空"},
                {"店", "", "", "", "", "手机号不能为空"},
                {"店", "23700000000", "", "", "", "手机号格式不正确"},
                {"店", "137000000", "", "", "", "手机号格式不正确"},
                {"店", NEW_MOBILE, "", "", "", "密码不能为空"},
                {"店", NEW_MOBILE, "pw", "", "", "推荐人不能为空"},
                {"店", NEW_MOBILE, "pw", "荐", "123", "请输入4位验证码"},
        };
        for (String[] c : cases) {
            fillRegister(reg, c[0], c[1], c[2], c[3], c[4]);
            click(reg.findViewById(R.id.btnRegister));
            // The mobile doubles as the assertion message, telling failing rows apart.
            assertEquals(c[1], c[5], lastToast());
        }
        // None of the refused forms started another screen.
        assertNull(peekStarted());
        // the mall refuses a code it did not issue
        String code = requestCode(reg, NEW_MOBILE);
        // Any code other than the issued one: 1111 only if the issued one is 0000.
        fillRegister(reg, "店", NEW_MOBILE, "pw", "荐", code.equals("0000") ? "1111" : "0000");
        click(reg.findViewById(R.id.btnRegister));
        settle();
        assertEquals("验证码错误", lastToast());
        assertNull(member(NEW_MOBILE));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void codeButtonCountsDownAndRecoversFromAnError() throws Exception {
        LoginActivity login = openLogin(startHome());
        click(login.findViewById(R.id.tvRegister));
        RegisterActivity reg = follow(RegisterActivity.class);
        TextView button = reg.findViewById(R.id.btnGetVerify);
        type(reg, R.id.etMobile, "1370000000");
        // The button stays disabled for a 10-digit mobile, and a click still reports the format.
        assertFalse(button.isEnabled());
        click(button);
        assertEquals("手机号格式不正确", lastToast());
        type(reg, R.id.etMobile, "");
        click(button);
        assertEquals("请输入手机号", lastToast());

        requestCode(reg, NEW_MOBILE);
        // Sending starts a 60-second countdown on the disabled button.
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        // After 30.5s, 30 seconds are left; another 30.5s ends it and re-enables the button.
        idleFor(30500);
        assertEquals("30秒后重新获取", button.getText().toString());
        idleFor(30500);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        // a refused request stops the countdown at once
        requestCode(reg, DEMO_MOBILE);
        // Registration refuses an already registered mobile, and the countdown is reset at once.
        assertEquals("该手机号已注册", lastToast());
        assertEquals("获取验证码", button.getText().toString());
        type(reg, R.id.etMobile, NEW_MOBILE);
        assertTrue(button.isEnabled());

        // resetting a password needs a registered mobile
        reg.finish();
        click(login.findViewById(R.id.tvForgetPass));
        ForgetPswActivity forget = follow(ForgetPswActivity.class);
        // The reset screen sends no code for an unregistered mobile.
        assertNull(requestCode(forget, "13700000002"));
        assertEquals("该手机号未注册", lastToast());
        type(forget, R.id.etMobile, DEMO_MOBILE);
        assertTrue(forget.findViewById(R.id.btnGetVerify).isEnabled());
    }

    @Test
    public void mineEntriesSendALoggedOutUserToLogin() throws Exception {
        HomeActivity home = startHome();
        selectTab(home, 4);
        View mine = tab(home, MineFragment.class);
        int[] entries = {R.id.ll_all, R.id.ll_pay, R.id.ll_deliver, R.id.ll_get, R.id.ll_praise, R.id.ll_collect,
                R.id.ll_record, R.id.ll_address, R.id.ll_my_praise, R.id.ll_person_info, R.id.ll_no_login};
        // Logged out, every entry, the logged-out panel included, leads to login.
        for (int id : entries) {
            click(mine.findViewById(id));
            // getNextStartedActivity removes the intent it returns, so each pass checks the
            // activity started by that click.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
