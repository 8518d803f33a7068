/*
 * Shows the signed-in user's profile and lets them change nickname, real name, sex, institution,
 * password and avatar. initData loads the profile from /mobi/getUserMsg into the views and keeps
 * cncount for the real-name limit. Each edit puts a "type" code and the new value into the shared
 * BaseActivity.mapKeys and posts it to /mobi/updateUserMsg: 1 is nickname, 2 is real name, 3 is
 * sex, and InstitutionActivity sends 4. The avatar passes through onActivityResult in steps:
 * camera or gallery first, then the system crop activity writing to uritempFile, then decode,
 * display and upload.
 */
package com.sollaro.zizgcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.data.BaseInformation;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.PopuUpdate;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.view.CircleImageView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.information_layout)
public class InformationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.information_image)
    private CircleImageView information_image;
    @ViewInject(R.id.information_people)
    private TextView information_people;
    @ViewInject(R.id.information_name)
    private TextView information_name;
    @ViewInject(R.id.information_email)
    private TextView information_email;


    @ViewInject(R.id.back)
    private TextView back;

    @ViewInject(R.id.rela_nickname)
    private RelativeLayout rela_nickname;
    @ViewInject(R.id.information_newnickname)
    private TextView information_newnickname;


    @ViewInject(R.id.rela_realname)
    private RelativeLayout rela_realname;
    @ViewInject(R.id.information_newrealname)
    private TextView information_newrealname;


    @ViewInject(R.id.rela_institution)
    private RelativeLayout rela_institution;
    @ViewInject(R.id.information_institution)
    private TextView information_institution;


    @ViewInject(R.id.rela_updatepwd)
    private RelativeLayout rela_updatepwd;

    // 头像
    @ViewInject(R.id.rela_head)
    private RelativeLayout rela_head;

    @ViewInject(R.id.img_head)
    private CircleImageView img_head;

    /**
     * Holds whichever dialog was opened last, the avatar-source one or the sex one; each new open
     * replaces it, and the choice handlers dismiss it.
     */
    private Dialog dialog;
    private TextView photograph = null;
    private TextView photo = null;

    /**
     * Crop output location, set by startPhotoZoom and read back when the PHOTO_RESOULT result
     * arrives, so the crop must be started by this instance before that result is handled.
     */
    private Uri uritempFile;
    /**
     * Sex code sent to the server, "0" for man and "1" for woman, the same codes getInformation
     * reads.
     */
    private String peopleNum;
    /**
     * Last name-edit popup; onBackPressed closes it before leaving the screen.
     */
    PopupWindow popupWindow;


    @ViewInject(R.id.rela_sex)
    private RelativeLayout rela_sex;

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Count taken from the server profile; at 2 or more the real-name edit is refused with a
     * toast.
     */
    private int cncount;

    /**
     * Equals Activity.RESULT_CANCELED (0), so onActivityResult uses it to drop cancelled picks,
     * shots and crops.
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    /**
     * PHOTO_RESOULT is the request code startPhotoZoom passes to the crop activity.
     */
    private static final int PHOTO_RESOULT = 3;// 结果

    @Override
    public void initViewHandler() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getInformation();
    }


    /**
     * Fetches the profile and fills the screen; nothing changes when the token check flags the
     * reply or the "data" object does not parse.
     */
    private void getInformation() {
        Xutils.Get(Xutils.getDomainHost() + "/mobi/getUserMsg", null, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
                    BaseInformation informationContent = JSONTool.requestJSONClazz(JSONTool.requestJSONfindName(result, "data"), BaseInformation.class);
                    if (informationContent != null) {

                        // The same photo URL feeds both avatar views, with the default person icon
                        // as the placeholder.
                        ImageLoader.getInstance().displayImage(informationContent.fixPhotoUrl, information_image, OptionImageUtils.getPersonIcon());
                        ImageLoader.getInstance().displayImage(informationContent.fixPhotoUrl, img_head, OptionImageUtils.getPersonIcon());

                        String account = informationContent.account;
                        String name = informationContent.name;
                        String sex = informationContent.sex;
                        cncount = informationContent.cncount;
                        information_email.setText(account);
                        information_name.setText(name);
                        information_newnickname.setText(name);
                        // Sex "0" shows man and "1" shows woman; any other code leaves the label
                        // as laid out.
                        if (sex.equals("0")) {
                            information_people.setText(R.string.man);
                        } else if (sex.equals("1")) {
                            information_people.setText(R.string.women);
                        }

                        String truename = informationContent.truename;
                        information_newrealname.setText(truename);


                        String agency_id = informationContent.agencyid;
                        String agency_name = informationContent.agencyname;

                        // Agency id "0" means no institution, so the label is blanked instead of
                        // showing agencyname.
                        if (agency_id.equals("0")) {
                            information_institution.setText("");
                        } else {
                            information_institution.setText(agency_name);
                        }
                    }
                }

            }
        });
    }


    /**
     * Sends the image to the system crop activity for a square 300 by 300 JPEG written to
     * small.jpg on external storage; the result returns under request code PHOTO_RESOULT.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // A fixed file on external storage, so each crop overwrites the last one; the same Uri is
        // later decoded and uploaded.
        uritempFile = Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


        startActivityForResult(intent, PHOTO_RESOULT);

    }


    /**
     * xUtils routes clicks on the listed ids here. The password and institution rows start their
     * screen and finish this one, which is why InstitutionActivity starts this activity again when
     * it is done.
     */
    @Event(value = {R.id.back,
            R.id.rela_nickname,
            R.id.rela_sex,
            R.id.rela_head,
            R.id.rela_realname,
            R.id.rela_institution,
            R.id.rela_updatepwd})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rela_updatepwd:
                TransformController.transformController(this, UpdatePasswordActivity.class);
                finish();
                break;
            case R.id.rela_institution:
                // The institution can change only in the MOOC app type, and only when the stored
                // application_mooc_GeneralAccount flag is not 1; every other case shows the hint
                // toast.
                if (AppTypeUtils.isAppTypeMoocUtils()) {

                    int mooc_GeneralAccount = SharePrefUtil.getInt("application_mooc_GeneralAccount", 0);
                    if (mooc_GeneralAccount == 1) {
                        PromptManager.showToast(R.string.institution_show_hint);
                    } else {
                        TransformController.transformController(this, InstitutionActivity.class);
                        finish();
                    }
                } else {
                    PromptManager.showToast(R.string.institution_show_hint);
                }

                break;
            case R.id.rela_realname:
                // Example: cncount 2 shows update_realname_two and opens no popup, while 0 or 1
                // opens the edit popup.
                if (cncount >= 2) {
                    PromptManager.showToast(R.string.update_realname_two);
                } else {
                    // The popup colour is 0 for the Pmph app, else the MOOC or SPOC title colour;
                    // the callback acts only when state is true, with the typed text in content.
                    popupWindow = PopuUpdate.showPopuWinDeleteCourse(back, R.string.update_realname, 0, 0, R.string.update_realname_two, isAppPmph ? 0 : isAppMooc ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg, new PopuUpdate.OnDeleteState() {

                        @Override
                        public void state(boolean state, final String content) {
                            if (state) {
                                if (isRequestStr(content)) {
                                    // Type 2 tells /mobi/updateUserMsg that truename is the field
                                    // being changed.
                                    BaseActivity.mapKeys.put("type", "2");
                                    BaseActivity.mapKeys.put("truename", content);

                                    AppHttpRequest.simpleHttp("/mobi/updateUserMsg", mapKeys, true, new AppHttpRequest.AppHttpCallBack() {

                                        @Override
                                        public void callBack(boolean sucess) {
                                            if (sucess) {
                                                // The label is posted to the UI thread and set only
                                                // after the server reports success, so a failed
                                                // update leaves the old text.
                                                CommonUtil.runOnUIThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        information_newrealname.setText(content);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    PromptManager.showToast(R.string.please_enter_your_real_name);
                                }

                            }
                        }
                    });
                }


                break;
            case R.id.rela_nickname:

                popupWindow = PopuUpdate.showPopuWinDeleteCourse(back, R.string.update_nickname, 0, 0, R.string.please_enter_a_nickname, isAppPmph ? 0 : isAppMooc ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg, new PopuUpdate.OnDeleteState() {

                    @Override
                    public void state(boolean state, final String content) {
                        if (state) {
                            if (isRequestStr(content)) {
                                // Type 1 marks a nickname change on the same update endpoint.
                                BaseActivity.mapKeys.put("type", "1");
                                BaseActivity.mapKeys.put("name", content);

                                AppHttpRequest.simpleHttp("/mobi/updateUserMsg", mapKeys, true, new AppHttpRequest.AppHttpCallBack() {

                                    @Override
                                    public void callBack(boolean sucess) {
                                        if (sucess) {
                                            CommonUtil.runOnUIThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    information_newnickname.setText(content);
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                PromptManager.showToast(R.string.please_enter_a_nickname);
                            }

                        }
                    }
                });

                break;

            case R.id.rela_head:

                // The AlertDialog is shown before its window gets the custom layout, because
                // showing it installs the dialog's own content, which would replace a layout set
                // earlier.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.headimage_dialog_layout, null);


                dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);

                photograph = (TextView) layout.findViewById(R.id.photograph);
                photo = (TextView) layout.findViewById(R.id.photo);

                photograph.setOnClickListener(myOnClickListener);
                photo.setOnClickListener(myOnClickListener);

                break;

            case R.id.rela_sex:

                // The man and woman entries go to this activity's onClick, which saves the choice.
                LinearLayout sexLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);

                dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window sexWindow = dialog.getWindow();
                sexWindow.setContentView(sexLayout);

                TextView man = (TextView) sexLayout.findViewById(R.id.man);
                TextView woman = (TextView) sexLayout.findViewById(R.id.woman);
                man.setOnClickListener(this);
                woman.setOnClickListener(this);


                break;
        }
    }


    /**
     * Handles only the sex dialog. The label changes at once and the type 3 update is sent with no
     * callback, so a server failure does not show on screen.
     */
    @Override
    public void onClick(View view) {
        int number = -1;
        switch (view.getId()) {

            case R.id.man:
                number = R.string.man;
                peopleNum = "0";

                break;
            case R.id.woman:
                number = R.string.women;
                peopleNum = "1";

                break;
        }
        information_people.setText(number);

        mapKeys.put("type", "3");
        mapKeys.put("sex", peopleNum);

        AppHttpRequest.simpleHttp("/mobi/updateUserMsg", mapKeys, true, null);

        // dialog is checked here because this handler does not open it itself.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }


    /**
     * Avatar source choice: a gallery pick returns as PHOTO_ZOOM with the picked Uri, and a camera
     * shot returns as PHOTO_GRAPH with the photo written to temp.jpg on external storage.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view == photo) {

                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTO_ZOOM);
                dialog.dismiss();

            } else if (view == photograph) {

                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes to this file instead of returning the image in the result
                // intent, and onActivityResult reads the same path.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(getImageByCamera, PHOTO_GRAPH);
                dialog.dismiss();

            }
        }
    };

    /**
     * Chains the avatar steps: PHOTO_GRAPH and PHOTO_ZOOM both hand their image to startPhotoZoom,
     * and its crop returns as PHOTO_RESOULT, which decodes uritempFile, shows it and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTO_GRAPH) {

            File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");

            startPhotoZoom(Uri.fromFile(temp));

        }
        // The camera branch sits above this check because its image is in temp.jpg and needs
        // nothing from the intent; the gallery and crop branches do need it.
        if (intent == null) {
            return;
        }
        if (requestCode == PHOTO_ZOOM) {
            startPhotoZoom(intent.getData());
        }

        if (requestCode == PHOTO_RESOULT) {

            Bundle extras = intent.getExtras();

            // The crop's extras only gate this step; the image itself is read from uritempFile.
            if (extras != null) {
                Bitmap photo = null;
                try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                    photo = BitmapFactory.decodeStream(in);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Without the crop output the avatar stays as it was and nothing is uploaded.
                    return;
                }

                img_head.setImageBitmap(photo);
                information_image.setImageBitmap(photo);
                // The avatar is shown locally before the server answers; the upload sends the file
                // Uri string and hands the reply to updataInfoHandle.
                Xutils.UpLoadImg(Xutils.getDomainHost() + "/mobi/uploadUserPhoto", null, uritempFile.toString(), new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        AppHttpRequest.updataInfoHandle(result, true, null);
                    }
                });


            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back first closes an open name popup; only the next back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void initSucessView() {

    }
}
