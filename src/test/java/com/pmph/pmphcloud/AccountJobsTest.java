/*
 * Drives the account screens end to end against the test server that AppTest provides: tests start
 * an activity, type into fields by id, tap buttons, then check toasts, saved preferences and the
 * user record the server returns. Steps that wait on a reply use waitFor polling rather than fixed
 * delays. Failure paths are forced by pointing the app.host system property at an unreachable port
 * and then back at the server. The helpers here wrap toast checks, opening the next activity,
 * reading the server-side user and building the extras the screens read.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dolit.media.player.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.base.data.BaseCourseDetails;
import com.app.base.data.BaseLogin;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.utils.UserInfoUtils;
import com.sollaro.zizgcloud.activity.FeedbackActivity;
import com.sollaro.zizgcloud.activity.ForgetPassword;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.activity.InformationActivity;
import com.sollaro.zizgcloud.activity.InstitutionActivity;
import com.sollaro.zizgcloud.activity.LoginActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.OtherRelationInfoActivity;
import com.sollaro.zizgcloud.activity.RegisActivity;
import com.sollaro.zizgcloud.activity.SettingApplication;
import com.sollaro.zizgcloud.activity.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the account (issue 9): login, third-party login, register, password reset, profile, settings, feedback. */
public class AccountJobsTest extends AppTest {

    /**
     * Casts to TextView so both plain and editable fields work; an id missing from the activity's
     * layout makes this throw.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for the toast, then forgets it, so that a later wait for the same text needs a new one. */
    private static void waitToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset, a second waitToast for the same text would pass at once on the old
        // toast, as in the sex edit, where the real-name step has already shown the success text.
        ShadowToast.reset();
    }

    private static void assertToast(int id) {
        // Reads only the latest toast and does not wait, so it suits checks the screen makes
        // locally before any request is sent.
        assertEquals(str(id), ShadowToast.getTextOfLatestToast());
    }

    private static String str(int id) {
        // Resolves a string resource through the application, so expected texts follow the app's
        // own resources instead of copied literals.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until an activity was started (after a reply), then starts it. */
    private static Activity opened(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so next can still take it once a reply
        // has made the screen start one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The signed-in user as the server keeps it. */
    private static JSONObject serverUser() throws Exception {
        // Uses the app's current token, so the result reflects whichever account the last
        // successful login or switch left signed in; try-with-resources closes the stream.
        try (InputStream in = new URL(server.url() + "/mobi/getUserMsg?access_token=" + AppTypeUtils.getAppToken()).openStream()) {
            // The \A delimiter makes next return the whole body as one token; the user object sits
            // under the data key of the reply.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /**
     * Builds the extras MainActivity reads for its starting tab: an int under bundle_key inside a
     * bundle stored under intent_key; tests pass 2 for the tab that holds the sign-in entry.
     */
    private static Intent tab(int index) {
        Bundle b = new Bundle();
        b.putInt("bundle_key", index);
        return new Intent().putExtra("intent_key", b);
    }

    /**
     * Wraps a parcelable model under bundle_key; callers put the bundle under intent_key and may
     * add more keys, as the video test does.
     */
    private static Bundle modelBundle(Parcelable model) {
        Bundle b = new Bundle();
        b.putParcelable("bundle_key", model);
        return b;
    }

    @Test
    public void loginChecksFieldsShowsServerMessageAndRefreshesMyTab() {
        final Activity main = start(MainActivity.class, tab(2));
        assertTrue(texts(main).contains("立即登录"));
        tap(main.findViewById(R.id.no_load_immediately));
        final Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());

        // An empty form is refused locally, so the toast is already present without waiting.
        tap(login.findViewById(R.id.login_btn));
        assertToast(R.string.user_pass_null);
        type(login, R.id.user_name, "student");
        type(login, R.id.pass_word, "654321");
        tap(login.findViewById(R.id.login_btn));
        // A wrong password goes to the server; its message is shown and the login screen stays
        // open.
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.pass_word, "123456");
        tap(login.findViewById(R.id.login_btn));
        // Success finishes the login screen; the toast and the name saved under
        // application_mooc_username are checked only after that.
        waitFor(login::isFinishing);
        assertToast(R.string.loging_success);
        assertEquals("小明", SharePrefUtil.getString("application_mooc_username", ""));
        // the app_qx_login broadcast refreshes the My tab with the user's details
        waitFor(() -> texts(main).contains("小明") && !texts(main).contains("立即登录"));
    }

    @Test
    public void failedLoginAndErrorPageAreNotLeftWaitingOrTakenForSuccess() {
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.user_name, "student");
        type(login, R.id.pass_word, "123456");
        // app.host is a JVM-wide property, so it is restored below; left at port 1, later requests
        // in this test run would fail.
        System.setProperty("app.host", "http://127.0.0.1:1"); // no network answer
        View button = login.findViewById(R.id.login_btn);
        tap(button);
        // The button is unclickable while the request runs; becoming clickable again shows the
        // failure path re-enabled it rather than leaving it waiting.
        waitFor(button::isClickable);
        assertFalse(login.isFinishing());
        // an HTML page in place of the JSON answer is a failure
        System.setProperty("app.host", server.url());
        AtomicReference<Boolean> state = new AtomicReference<>();
        // The request helper is called directly on a path that serves HTML; the AtomicReference
        // stays null until the callback answers, then holds its success flag.
        AppHttpRequest.appQuitState("/files/error.html", new HashMap<>(), (ok, body) -> state.set(ok));
        waitFor(() -> state.get() != null);
        assertFalse(state.get());
    }

    @Test
    public void thirdPartyLoginSignsInBoundBindsOrSkipsBinding() throws Exception {
        // QQ id bound to student in the seed: signs in at once
        Activity login = start(LoginActivity.class, null);
        // This account is already bound on the server, so login finishes with no bind screen.
        tap(login.findViewById(R.id.qq));
        waitFor(login::isFinishing);
        assertEquals("小明", SharePrefUtil.getString("application_mooc_username", ""));
        assertTrue(SharePrefUtil.getBoolean("application_mooc_other_loging_state", false));

        // WeChat unbound: bind to an existing account (both fields needed)
        SharePrefUtil.clear(login);
        login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.weixin));
        Activity bind = opened(login);
        assertEquals(OtherRelationInfoActivity.class, bind.getClass());
        type(bind, R.id.user_name, "school");
        // Only the account is filled, so the bind is refused locally before any request.
        tap(bind.findViewById(R.id.login_btn));
        assertToast(R.string.association_hint);
        type(bind, R.id.pass_word, "123456");
        tap(bind.findViewById(R.id.login_btn));
        waitFor(bind::isFinishing);
        // A successful bind also finishes the login screen underneath.
        assertTrue(login.isFinishing());
        assertEquals("安和医学院", SharePrefUtil.getString("application_mooc_username", ""));
        // The server confirms the token now belongs to the bound account.
        assertEquals("school", serverUser().getString("account"));

        // Weibo unbound: in MOOC, sign in without binding; the stored type serves the silent re-login
        SharePrefUtil.clear(login);
        login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.weibo));
        bind = opened(login);
        // Skipping the bind signs in as a plain third-party user.
        tap(bind.findViewById(R.id.unassociation_info));
        waitFor(bind::isFinishing);
        assertEquals("第三方用户", SharePrefUtil.getString("application_mooc_username", ""));

        // an institution account signed in without binding keeps openid and type for the mode switch
        SharePrefUtil.clear(login);
        // Starts the bind screen directly with a prepared login model whose first value is 2;
        // skipping the bind saves that 2 under application_mooc_pass.
        Activity other = start(OtherRelationInfoActivity.class, new Intent().putExtra("intent_key", modelBundle(
                new BaseLogin("2", "wechat-unionid-1001", "wechat-openid-1001", "", "", ""))));
        tap(other.findViewById(R.id.unassociation_info));
        waitFor(other::isFinishing);
        assertEquals("2", SharePrefUtil.getString("application_mooc_pass", ""));
        // The token is captured first so the wait can see moocChangeSpoc replace it; the new token
        // then belongs to the institution account.
        final String token = AppTypeUtils.getAppToken();
        UserInfoUtils.moocChangeSpoc();
        waitFor(() -> !token.equals(AppTypeUtils.getAppToken()));
        assertEquals("school", serverUser().getString("account"));
    }

    @Test
    public void registerGetsCodeChecksFormAndNewAccountLogsIn() {
        final String mobile = "13900000009";
        Activity regis = start(RegisActivity.class, null);
        // Asking for a code with no number is refused locally.
        tap(regis.findViewById(R.id.get_verification));
        assertToast(R.string.please_phone);
        type(regis, R.id.phone_name, mobile);
        tap(regis.findViewById(R.id.get_verification));
        TextView codeBtn = regis.findViewById(R.id.get_verification);
        // The button turns into a 60-second countdown at once and stays unclickable while it runs.
        assertEquals("重新发送(60)", codeBtn.getText().toString());
        assertFalse(codeBtn.isClickable());
        // server.lastCode stays null until the server has issued a code for this number.
        waitFor(() -> server.lastCode(mobile) != null);

        // A number starting with 12 fails the local format check.
        type(regis, R.id.phone_name, "12900000009");
        tap(regis.findViewById(R.id.regis_btn));
        assertToast(R.string.mobile_phone_format_is_wrong);
        type(regis, R.id.phone_name, mobile);
        type(regis, R.id.verification, "123");
        tap(regis.findViewById(R.id.regis_btn));
        // A three-digit code is refused locally before the password is looked at.
        assertToast(R.string.verificationcontentstr_state);
        // A six-digit code that is sure to differ from the issued one passes the local checks, so
        // only the server can reject it.
        String wrong = server.lastCode(mobile).equals("000000") ? "111111" : "000000";
        type(regis, R.id.verification, wrong);
        // abc12 and abcdefg each fail a different local password rule, shown by different toasts;
        // abc12345 passes both and reaches the server, which rejects the code.
        type(regis, R.id.pass_word, "abc12");
        tap(regis.findViewById(R.id.regis_btn));
        assertToast(R.string.password_number_hint);
        type(regis, R.id.pass_word, "abcdefg");
        tap(regis.findViewById(R.id.regis_btn));
        assertToast(R.string.pass_format_hint);
        type(regis, R.id.pass_word, "abc12345");
        tap(regis.findViewById(R.id.regis_btn));
        waitToast("验证码错误");

        type(regis, R.id.verification, server.lastCode(mobile));
        tap(regis.findViewById(R.id.regis_btn));
        // Registering finishes the screen and opens login; the new account gets a default name
        // ending in the number's last four digits, 0009 for 13900000009.
        waitFor(regis::isFinishing);
        assertToast(R.string.register_success);
        Activity login = next(regis);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.user_name, mobile);
        type(login, R.id.pass_word, "abc12345");
        tap(login.findViewById(R.id.login_btn));
        waitFor(login::isFinishing);
        assertEquals("用户0009", SharePrefUtil.getString("application_mooc_username", ""));
    }

    @Test
    public void forgottenPasswordIsResetWithCodeAndLogsIn() {
        final String mobile = "13800000001";
        Activity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.forget_password));
        Activity forget = next(login);
        assertEquals(ForgetPassword.class, forget.getClass());
        type(forget, R.id.phone_name, mobile);
        tap(forget.findViewById(R.id.get_verification));
        waitFor(() -> server.lastCode(mobile) != null);
        type(forget, R.id.verification, server.lastCode(mobile));
        type(forget, R.id.pass_word, "new12345");
        // The two new passwords differ in one digit, so the form is refused locally.
        type(forget, R.id.two_pass_word, "new12346");
        tap(forget.findViewById(R.id.subtim));
        assertToast(R.string.new_password_no_equals);
        type(forget, R.id.two_pass_word, "new12345");
        tap(forget.findViewById(R.id.subtim));
        // The reset finishes its screen and returns to the same login activity, which is then
        // reused with the new password.
        waitFor(forget::isFinishing);
        assertToast(R.string.forget_pass_success);

        type(login, R.id.user_name, "student");
        type(login, R.id.pass_word, "new12345");
        tap(login.findViewById(R.id.login_btn));
        waitFor(login::isFinishing);
        assertEquals("小明", SharePrefUtil.getString("application_mooc_username", ""));
    }

    @Test
    public void mobilesWhoseSecondDigitIsSixOrNineGetCodes() {
        Activity regis = start(RegisActivity.class, null);
        type(regis, R.id.phone_name, "19900000009");
        tap(regis.findViewById(R.id.get_verification));
        waitFor(() -> server.lastCode("19900000009") != null);
        Activity forget = start(ForgetPassword.class, null);
        type(forget, R.id.phone_name, "16600000006");
        tap(forget.findViewById(R.id.get_verification));
        waitFor(() -> server.lastCode("16600000006") != null);
    }

    @Test
    public void profileShowsUserAndEditsNicknameRealNameSexAndAvatar() throws Exception {
        signIn("student", "123456");
        final InformationActivity info = start(InformationActivity.class, null);
        // The real name appears only after the profile request answers, so the other fields are
        // checked after waiting for it.
        waitFor(() -> texts(info).contains("王小明"));
        assertTrue(texts(info).containsAll(Arrays.asList("student", "小明", "男", "安和医学院")));

        tap(info.findViewById(R.id.rela_nickname));
        edit("小明同学");
        waitFor(() -> texts(info).contains("小明同学"));
        tap(info.findViewById(R.id.rela_realname));
        edit("王晓明");
        waitFor(() -> texts(info).contains("王晓明"));

        ShadowToast.reset(); // the real-name edit toasts the same success text
        tap(info.findViewById(R.id.rela_sex));
        ShadowDialog.getLatestDialog().findViewById(R.id.woman).performClick();
        waitToast(str(R.string.Information_modify_success));
        assertTrue(texts(info).contains("女"));
        JSONObject user = serverUser();
        assertEquals("小明同学", user.getString("name"));
        assertEquals("王晓明", user.getString("truename"));
        // The server stores one real-name change and sex 1 for the woman choice.
        assertEquals(1, user.getIntValue("cncount"));
        assertEquals("1", user.getString("sex"));

        // avatar: gallery pick, then what the crop returns (its output file small.jpg) is uploaded
        ShadowToast.reset();
        tap(info.findViewById(R.id.rela_head));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // Choosing photo starts a gallery pick for a result; returning a content uri makes the
        // activity start the crop.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes a 30×30 JPEG at the crop's output path itself before returning the crop
        // result.
        File small = new File(Environment.getExternalStorageDirectory(), "small.jpg");
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", small);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
        // The upload is done once the server's photo url ends in .jpg; equal lengths show the
        // uploaded bytes are those of small.jpg.
        waitFor(() -> serverUser().getString("fixPhotoUrl").endsWith(".jpg"));
        String photo = serverUser().getString("fixPhotoUrl");
        assertEquals(small.length(), new URL(photo).openConnection().getContentLengthLong());
    }

    /** Confirms the edit popup with the given text. */
    private static void edit(String text) {
        // Takes the most recently shown popup, so it must run right after the tap that opens the
        // edit popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.content)).setText(text);
        popup.getContentView().findViewById(R.id.delete_sure).performClick();
    }

    @Test
    public void profileChangesAgencyThenPasswordAndNewPasswordLogsIn() throws Exception {
        signIn("student", "123456");
        Activity info = start(InformationActivity.class, null);
        tap(info.findViewById(R.id.rela_institution));
        // Opening the institution choice finishes the profile screen; a fresh one opens after the
        // change.
        assertTrue(info.isFinishing());
        final Activity inst = next(info);
        assertEquals(InstitutionActivity.class, inst.getClass());
        final RecyclerView list = inst.findViewById(R.id.recycler);
        // All eight institutions load first; typing then filters the list down to the single
        // match.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        type(inst, R.id.institution_edit, "滨海");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the row fills the edit box with the full institution name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("滨海医学院", ((TextView) inst.findViewById(R.id.institution_edit)).getText().toString());
        tap(inst.findViewById(R.id.institution_finish));
        waitToast(str(R.string.Information_modify_success));
        // agencyid 3 on the server is the institution just chosen.
        assertEquals("3", serverUser().getString("agencyid"));
        final Activity info2 = next(inst);
        waitFor(() -> texts(info2).contains("滨海医学院"));

        tap(info2.findViewById(R.id.rela_updatepwd));
        Activity pwd = next(info2);
        assertEquals(UpdatePasswordActivity.class, pwd.getClass());
        // An empty form is refused locally.
        tap(pwd.findViewById(R.id.update_password_btn));
        assertToast(R.string.password_etype);
        type(pwd, R.id.used_passwors, "000000");
        type(pwd, R.id.new_password, "abc12345");
        type(pwd, R.id.pass_word, "abc12346");
        tap(pwd.findViewById(R.id.update_password_btn));
        assertToast(R.string.new_password_no_equals);
        type(pwd, R.id.pass_word, "abc12345");
        tap(pwd.findViewById(R.id.update_password_btn));
        // The old password 000000 passes the local checks, so this failure toast comes from the
        // server.
        waitToast(str(R.string.Information_modify_failure));
        type(pwd, R.id.used_passwors, "123456");
        tap(pwd.findViewById(R.id.update_password_btn));
        waitFor(pwd::isFinishing);

        SharePrefUtil.clear(pwd);
        // Signing in with the new password shows the change took effect on the server.
        signIn("student", "abc12345");
    }

    @Test
    public void profileRefusesThirdRealNameAndAgencyOfInstitutionAccount() {
        // An institution account may change neither its real name nor its agency; both taps only
        // show a toast and the screen stays open.
        signIn("school", "123456");
        final Activity info = start(InformationActivity.class, null);
        waitFor(() -> texts(info).contains("安和医学院教务处"));
        tap(info.findViewById(R.id.rela_realname));
        assertToast(R.string.update_realname_two);
        tap(info.findViewById(R.id.rela_institution));
        assertToast(R.string.institution_show_hint);
        assertFalse(info.isFinishing());
    }

    @Test
    public void settingsSwitchesVersionCheckAndCache() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // A 2048-byte file in the external cache shows as 2.00KB; clearing the cache deletes it
        // and shows 0.0.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img.tmp"))) {
            out.write(new byte[2048]);
        }
        final SettingApplication set = start(SettingApplication.class, null);
        assertEquals("2.00KB", ((TextView) set.findViewById(R.id.cache_value)).getText().toString());
        tap(set.findViewById(R.id.delete_cache_rele));
        assertEquals("0.0", ((TextView) set.findViewById(R.id.cache_value)).getText().toString());
        assertFalse(new File(cache, "img.tmp").exists());

        // Both switches start off; after the taps each preference is true and the switch art is
        // green.
        assertFalse(green(set.findViewById(R.id.g_look_video_value)));
        tap(set.findViewById(R.id.g_look_video_value));
        tap(set.findViewById(R.id.g_down_video_value));
        assertTrue(SharePrefUtil.getBoolean("application_3g_look_video", false));
        assertTrue(SharePrefUtil.getBoolean("application_3g_download_video", false));
        assertTrue(green(set.findViewById(R.id.g_look_video_value)));
        // on mobile data the player plays at once instead of asking
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        // Mobile data is active and mobile playback was just allowed, so the promo video plays
        // without a prompt.
        BaseCourseDetails details = new BaseCourseDetails();
        details.propaganda_video = server.url() + "/files/promo-1001.mp4";
        Bundle b = modelBundle(details);
        // The state string selects the promo-video case, which reads propaganda_video from the
        // model.
        b.putString("intent_key", TransformController.STATE.PROPAGANDA_VIDEO);
        final FullVideoViewActivity video = start(FullVideoViewActivity.class, new Intent().putExtra("intent_key", b));
        final VideoView view = video.findViewById(R.id.video_view);
        waitFor(view::isPlaying);

        // version 3.2 on the server, 3.1 here: offered, and the APK is downloaded and handed to the installer
        tap(set.findViewById(R.id.app_version_rela));
        // The check answers asynchronously, so the test waits until the offer dialog is showing;
        // its message carries the server's release notes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("优化视频播放"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        // Accepting downloads the APK and starts the installer with the package-archive MIME type
        // on a non-empty file.
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // Raising the installed version name to the server's 3.2 makes the next check show the
        // default update message instead of an offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(set.getPackageName()).versionName = "3.2";
        tap(set.findViewById(R.id.app_version_rela));
        waitToast(str(R.string.app_update_msg_default));
    }

    /** Whether the switch art that a setting shows is green, the colour of "on". */
    private static boolean green(TextView setting) throws Exception {
        // Finds the resource that the left compound drawable was made from, then decodes that PNG.
        int art = shadowOf(setting.getCompoundDrawables()[0]).getCreatedFromResId();
        BufferedImage png = ImageIO.read(setting.getResources().openRawResource(art));
        int rgb = png.getRGB(png.getWidth() / 2, png.getHeight() / 2);
        // Samples the centre pixel: green must beat red by more than 0x40, so 0x30A050 counts,
        // since 0xA0 > 0x30 + 0x40 = 0x70, but grey 0x808080 does not.
        return ((rgb >> 8) & 0xff) > ((rgb >> 16) & 0xff) + 0x40;
    }

    @Test
    public void settingsShowsUserAndSignOutClearsBothModes() {
        // The institution account signs in under one app_type value and the student under the
        // other, so both modes hold a login before sign-out.
        SharePrefUtil.saveString("app_type", "联盟spoc");
        signIn("school", "123456");
        SharePrefUtil.saveString("app_type", "联盟慕课");
        signIn("student", "123456");
        final Activity main = start(MainActivity.class, tab(2));
        waitFor(() -> texts(main).contains("小明"));
        SettingApplication set = start(SettingApplication.class, null);
        assertTrue(texts(set).containsAll(Arrays.asList("小明", "student@example.com")));
        // Sign-out finishes settings and clears the stored login of both modes, and the main
        // screen's tab returns to the sign-in entry.
        tap(set.findViewById(R.id.quit_login));
        assertTrue(set.isFinishing());
        assertEquals("", SharePrefUtil.getString("application_mooc_load", ""));
        assertEquals("", SharePrefUtil.getString("application_spoc_load", ""));
        waitFor(() -> texts(main).contains("立即登录"));

        set = start(SettingApplication.class, null);
        // Once signed out, settings hides the sign-out row, and its sign-in row opens the login
        // screen.
        assertEquals(View.GONE, set.findViewById(R.id.quit_login).getVisibility());
        tap(set.findViewById(R.id.immediately_load));
        assertEquals(LoginActivity.class, next(set).getClass());
    }

    @Test
    public void feedbackNeedsContentAndContactThenIsSent() {
        Activity feed = start(FeedbackActivity.class, null);
        tap(feed.findViewById(R.id.submit));
        // Content is checked before contact, each with its own toast.
        assertToast(R.string.feed_content_empty);
        type(feed, R.id.feed_content, "视频播放偶尔卡顿");
        tap(feed.findViewById(R.id.submit));
        assertToast(R.string.feed_phone_empty);
        type(feed, R.id.feed_phone, "13800000001");
        // a request that fails leaves submit open for another try
        System.setProperty("app.host", "http://127.0.0.1:1");
        // With the host unreachable the submit fails; submit becoming clickable again and the
        // error toast show it was re-enabled.
        tap(feed.findViewById(R.id.submit));
        waitFor(() -> feed.findViewById(R.id.submit).isClickable());
        assertToast(R.string.subtim_erroe);
        // Restoring the host lets the same screen send the feedback and finish.
        System.setProperty("app.host", server.url());
        tap(feed.findViewById(R.id.submit));
        waitFor(feed::isFinishing);
        assertToast(R.string.thank_feed);
    }
}
