/*
 * Drives the profile screens opened from Mine under Robolectric. It checks each edit three ways:
 * the first member record in `mall.data()`, the person info labels, and the Mine tab's views.
 * `openPersonInfo` sets `home`, which `mine` and `relogin` need, so it runs first in every test.
 * Child screens finish on their own, but their results are handed back to person info by
 * `returnResult`. Picture changes start the album pick or the camera capture, feed a PNG back as
 * the result, then poll with `waitUntil` until `head_img` no longer ends with the seeded picture.
 */
package org.zl.jtapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.fragment.MineFragment;
import org.zl.jtapp.controller.personal.ModifyFinanceActivity;
import org.zl.jtapp.controller.personal.ModifyNickActivity;
import org.zl.jtapp.controller.personal.ModifyPhoneActivity;
import org.zl.jtapp.controller.personal.ModifyUserActivity;
import org.zl.jtapp.controller.personal.ModifypswActivity;
import org.zl.jtapp.controller.personal.PersonInfoActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: person info from Mine, the avatar, nickname, username, phone, password and invoice info. */
public class ProfileTest extends MallTestBase {

    /**
     * `avatarPermissionsAndCamera` compares the last toast with this exact text.
     */
    private static final String DENIED = "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用";

    /**
     * Set by `openPersonInfo`; `mine` and `relogin` read it.
     */
    private HomeActivity home;

    private PersonInfoActivity openPersonInfo() throws Exception {
        home = startHomeLoggedIn();
        return openFromMine(home, R.id.ll_person_info, PersonInfoActivity.class);
    }

    /** A view of the Mine tab. */
    private View mine(int id) {
        // Looking inside the Mine fragment shows whether the home screen refreshed after an edit,
        // without reopening it.
        return tab(home, MineFragment.class).findViewById(id);
    }

    private static JsonObject member() {
        // Index 0 is the logged-in demo member, which every check of saved values relies on.
        return mall.data().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** Hands a finished child screen's result back to the screen that started it, as Android would. */
    private static void returnResult(Activity parent, Activity child) throws Exception {
        // The child must have finished already. The child's starting intent, result code and
        // result intent go to the parent's shadow, and settling lets the parent refresh.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }

    private static void tapSheet(String title) throws Exception {
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the title, ignoring case. The
        // first match is tapped, and no match makes `found.get(0)` throw.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** The address Glide was last asked to show in the view (its request sits in the view's tag). */
    private static Object shownUrl(View view) throws Exception {
        // The object in the view's tag is read by reflection through a field named `model`.
        // `getDeclaredField` looks only at that object's own class, so it throws
        // `NoSuchFieldException` if the field is declared in a superclass.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private void relogin(String account, String password) throws Exception {
        // Logging out and in again with the new values shows that the change was stored, not just
        // displayed.
        tap(mine(R.id.btn_exit));
        logIn(home, account, password);
    }

    @Test
    public void personInfoShowsProfile() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        assertEquals("演示小店", text(info, R.id.tv_nick));
        assertEquals("demo", text(info, R.id.tv_username));
        assertEquals(DEMO_MOBILE, text(info, R.id.tv_phone));
        assertEquals(mall.baseUrl() + "/static/blue.png", shownUrl(info.findViewById(R.id.img_avator)));
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        // Permissions are granted before opening, so the sheet goes straight to the picker. The
        // pick intent is read from the application's shadow.
        grantPictures();
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_avator));
        tapSheet("从相册选择");
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = writePng(new File(info.getExternalCacheDir(), "album.png"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> !member().get("head_img").getAsString().endsWith("/static/blue.png"));
        settle();

        String head = member().get("head_img").getAsString();
        assertTrue(head.endsWith(".png"));
        // The downloaded bytes must equal the written file, which shows the upload stored this
        // exact picture.
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), readAll(in));
        }
        assertEquals(head, shownUrl(info.findViewById(R.id.img_avator)));
        // Both person info and the Mine tab must show the new address.
        assertEquals(head, shownUrl(mine(R.id.img_avator)));
    }

    @Test
    public void changeNickname() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_nick));
        ModifyNickActivity nick = follow(ModifyNickActivity.class);
        // The field starts filled with the current nickname.
        assertEquals("演示小店", text(nick, R.id.et_nick));
        type(nick, R.id.et_nick, "新昵称");
        tap(nick.findViewById(R.id.btn_save));
        assertEquals("修改成功", lastToast());
        returnResult(info, nick);

        assertEquals("新昵称", member().get("name").getAsString());
        assertEquals("新昵称", text(info, R.id.tv_nick));
        assertEquals("新昵称", ((TextView) mine(R.id.tv_user)).getText().toString());
        // Person info opened again from Mine shows the new nickname too
        tap(mine(R.id.ll_person_info));
        assertEquals("新昵称", text(follow(PersonInfoActivity.class), R.id.tv_nick));
    }

    @Test
    public void changeUsername() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_username));
        ModifyUserActivity user = follow(ModifyUserActivity.class);
        assertEquals("demo", text(user, R.id.et_username));
        type(user, R.id.et_username, "shop01");
        tap(user.findViewById(R.id.btn_save));
        returnResult(info, user);

        assertEquals("shop01", member().get("username").getAsString());
        assertEquals("shop01", text(info, R.id.tv_username));
        assertEquals("shop01", ((TextView) mine(R.id.tv_user)).getText().toString());
    }

    @Test
    public void changePhoneInTwoSteps() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_phone));
        ModifyPhoneActivity phone = follow(ModifyPhoneActivity.class);
        type(phone, R.id.et_orgin_phone, DEMO_MOBILE);
        type(phone, R.id.et_psw, DEMO_PASSWORD);
        // The first step checks the current phone and password. Passing it swaps the old-number
        // layout for the new-number one.
        tap(phone.findViewById(R.id.btn_next));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ll_new_layout).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.ll_orginal).getVisibility());
        type(phone, R.id.et_phone, "13700000001");
        tap(phone.findViewById(R.id.btn_save));
        returnResult(info, phone);

        assertEquals("13700000001", member().get("mobile").getAsString());
        assertEquals("13700000001", text(info, R.id.tv_phone));
        assertEquals("13700000001", ((TextView) mine(R.id.tv_phone)).getText().toString());
        // Logging in with the new number works, and Mine shows it.
        relogin("13700000001", DEMO_PASSWORD);
        assertEquals(View.VISIBLE, mine(R.id.ll_person_info).getVisibility());
        assertEquals("13700000001", ((TextView) mine(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // The password screen finishes on its own, and nothing is handed back because person info
        // shows no password.
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_modify_psw));
        ModifypswActivity psw = follow(ModifypswActivity.class);
        type(psw, R.id.et_psw, DEMO_PASSWORD);
        type(psw, R.id.et_new_psw, "654321");
        type(psw, R.id.et_check_psw, "654321");
        tap(psw.findViewById(R.id.btn_save));
        assertEquals("修改成功", lastToast());
        assertTrue(psw.isFinishing());
        assertEquals("654321", member().get("password").getAsString());

        relogin(DEMO_MOBILE, "654321");
        assertEquals(View.VISIBLE, mine(R.id.ll_person_info).getVisibility());
    }

    @Test
    public void saveInvoiceInformation() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_modify_finance));
        ModifyFinanceActivity finance = follow(ModifyFinanceActivity.class);
        // `ids`, `values` and `keys` are parallel arrays. Each field's text must be saved under
        // the key at the same index in `member.invoice`.
        int[] ids = {R.id.etInvoice, R.id.etaxpayer, R.id.etInvoiceAddress, R.id.etMobile, R.id.etBank,
                R.id.etBankAccount, R.id.etAccountName, R.id.etRemark};
        String[] values = {"演示小店有限公司", "91110000123456789X", "北京市朝阳区建国路1号", "010-12345678",
                "工商银行", "6222000011112222", "演示小店", "月结"};
        for (int i = 0; i < ids.length; i++) {
            type(finance, ids[i], values[i]);
        }
        tap(finance.findViewById(R.id.btnSave));
        assertEquals("修改成功", lastToast());
        assertTrue(finance.isFinishing());

        JsonObject invoice = member().getAsJsonObject("invoice");
        String[] keys = {"invoice_title", "invoice_number", "invoice_address", "invoice_tel", "invoice_bank",
                "invoice_bank_account", "invoice_bank_account_name", "remark"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], invoice.get(keys[i]).getAsString());
        }
    }

    /** Without permissions the screen asks Android and toasts a denial; MPermissions asks again for the camera. */
    @Test
    public void avatarPermissionsAndCamera() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        // Opening the screen asks Android for the permissions, so no denial toast appears until
        // they are answered.
        assertNotEquals(DENIED, lastToast());
        answerPermissions(info, false);
        assertEquals(DENIED, lastToast());
        tap(info.findViewById(R.id.ll_avator));
        tapSheet("拍照");
        // The camera choice asks again with request code 60. A denial adds exactly one toast.
        assertEquals(60, shadowOf(info).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        int toasts = ShadowToast.shownToastCount();
        info.onRequestPermissionsResult(60, PICTURE_PERMISSIONS, denied);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(DENIED, lastToast());
        // only Android's permission request was started, no camera
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // asked again, the user grants
        tap(info.findViewById(R.id.ll_avator));
        tapSheet("拍照");
        // Granting and then answering with the last requested code starts the camera.
        grantPictures();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, PICTURE_PERMISSIONS,
                granted);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the picture must already be at the `EXTRA_OUTPUT`
        // path when the result arrives.
        writePng(new File(output.getPath()));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> !member().get("head_img").getAsString().endsWith("/static/blue.png"));
        settle();
        assertEquals(member().get("head_img").getAsString(), shownUrl(mine(R.id.img_avator)));
    }

    /** An empty nickname never reaches the stand-in; a taken username shows the stand-in's message. */
    @Test
    public void nameRules() throws Exception {
        // The nickname screen stays open while the username screen is opened from person info.
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_nick));
        ModifyNickActivity nick = follow(ModifyNickActivity.class);
        type(nick, R.id.et_nick, "");
        tap(nick.findViewById(R.id.btn_save));
        assertEquals("请输入新的昵称", lastToast());
        assertFalse(nick.isFinishing());

        tap(info.findViewById(R.id.ll_username));
        ModifyUserActivity user = follow(ModifyUserActivity.class);
        type(user, R.id.et_username, "13900000000");
        tap(user.findViewById(R.id.btn_save));
        assertEquals("该用户名已存在", lastToast());
        assertFalse(user.isFinishing());
        // The refused username leaves the stored one unchanged.
        assertEquals("demo", member().get("username").getAsString());
    }

    /** A wrong old phone or password shows the stand-in's message; a malformed new phone is refused here. */
    @Test
    public void phoneRules() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_phone));
        ModifyPhoneActivity phone = follow(ModifyPhoneActivity.class);
        type(phone, R.id.et_orgin_phone, DEMO_MOBILE);
        type(phone, R.id.et_psw, "000000");
        tap(phone.findViewById(R.id.btn_next));
        assertEquals("原手机号或密码错误", lastToast());
        assertEquals(View.GONE, phone.findViewById(R.id.ll_new_layout).getVisibility());

        type(phone, R.id.et_psw, DEMO_PASSWORD);
        tap(phone.findViewById(R.id.btn_next));
        // This 10-digit number is refused on the device; the stored mobile stays the demo one.
        type(phone, R.id.et_phone, "2370000000");
        tap(phone.findViewById(R.id.btn_save));
        assertEquals("请输入正确的手机号", lastToast());
        assertEquals(DEMO_MOBILE, member().get("mobile").getAsString());
    }

    /** The four password checks in their order, then the stand-in refuses a wrong old password. */
    @Test
    public void passwordRules() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        tap(info.findViewById(R.id.ll_modify_psw));
        ModifypswActivity psw = follow(ModifypswActivity.class);
        // This first try has a mismatched confirmation but an empty old password, and the
        // old-password message wins, so that check runs first.
        type(psw, R.id.et_new_psw, "654321");
        type(psw, R.id.et_check_psw, "654320");
        tap(psw.findViewById(R.id.btn_save));
        assertEquals("请输入原密码", lastToast());
        type(psw, R.id.et_psw, "111111");
        type(psw, R.id.et_new_psw, "");
        tap(psw.findViewById(R.id.btn_save));
        assertEquals("请输入新密码", lastToast());
        type(psw, R.id.et_new_psw, "654321");
        type(psw, R.id.et_check_psw, "");
        tap(psw.findViewById(R.id.btn_save));
        assertEquals("请再次输入新密码", lastToast());
        type(psw, R.id.et_check_psw, "654320");
        tap(psw.findViewById(R.id.btn_save));
        assertEquals("两次输入的密码不一致", lastToast());
        type(psw, R.id.et_check_psw, "654321");
        tap(psw.findViewById(R.id.btn_save));
        // All local checks pass here, and the mall still refuses. The stored password is unchanged
        // and the screen stays open.
        assertEquals("原密码错误", lastToast());
        assertFalse(psw.isFinishing());
        assertEquals(DEMO_PASSWORD, member().get("password").getAsString());
    }

    /**
     * Copies the stream 4096 bytes at a time until `read` returns -1 at the end; a 0 cannot occur
     * with this non-empty buffer.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
