/*
 * Shows the user's profile and is the entry point for editing it. setData fills the fields from a
 * PersonalInfoResult passed in the "info" extra. Clicks open the nickname, username and phone
 * editors for a result, and open the password and finance screens without one. onActivityResult
 * stores each returned value, updates its TextView and posts a ModifyEvent. Avatar changes go
 * through an ActionSheet into the ImageChooseActivity superclass. When the superclass reports an
 * upload, onImageUploadSuccess sends the image id to the server.
 */
package org.zl.jtapp.controller.personal;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.app.ImageChooseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.UserService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.PersonalInfoResult;
import org.zl.jtapp.view.ActionSheet;
import org.zl.jtapp.view.CircleImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PersonInfoActivity extends ImageChooseActivity {


    @BindView(R.id.img_avator)
    CircleImageView imgAvator;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * These copies of the current values are passed to the editors when they open.
     * onActivityResult refreshes them, so reopening an editor shows the latest value.
     */
    private String nickName;
    private String userName;
    private String phone;

    /**
     * onActivityResult matches results by these request codes only. ModifyPhoneActivity returns
     * result code 111, but resultCode itself is never checked.
     */
    private static final int REQ_PHONE = 111;
    private static final int REQ_USER = 112;
    private static final int REQ_NICK = 113;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_info_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        // initPermissions runs after setData, so the profile is shown even while the permission
        // prompt is open.
        initPermissions();
    }

    private void initPermissions() {
        //6.0权限，兼容
        if (Build.VERSION.SDK_INT >= 23) {

            new RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // A denial only shows a toast. The screen stays usable, and choosing
                            // an image later relies on the separate request-code-60 path.
                            if (!aBoolean) {

                                toast("权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用");


                            }
                        }
                    });
        }
    }

    private void setData() {
        // The launching intent must carry a PersonalInfoResult under "info". The field values are
        // read straight from it with no fallback.
        PersonalInfoResult infoResult = (PersonalInfoResult) getIntent().getSerializableExtra("info");
        nickName = infoResult.name;
        userName = infoResult.username;
        phone = infoResult.mobile;
        tvNick.setText(infoResult.name);
        tvUsername.setText(infoResult.username);
        tvPhone.setText(infoResult.mobile);


        // Glide loads head_img asynchronously into the round avatar view, using mContext from the
        // superclass.
        Glide.with(mContext).load(infoResult.head_img).into(imgAvator);
    }

    @OnClick({R.id.ll_nick, R.id.ll_modify_psw, R.id.ll_username, R.id.ll_phone, R.id.ll_modify_finance, R.id.img_back, R.id.ll_avator})
    public void onViewClicked(View view) {
        // One Intent is created for every click, but it is used only by the nickname, username and
        // phone cases, which add the current value as an extra.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_avator:
                showModifyDialog();
                break;
            case R.id.ll_nick:
                //修改昵称
                intent.putExtra("nick", nickName);
                intent.setClass(PersonInfoActivity.this, ModifyNickActivity.class);
                startActivityForResult(intent, REQ_NICK);
                break;
            case R.id.ll_modify_psw:
                startActivity(new Intent(PersonInfoActivity.this, ModifypswActivity.class));
                break;
            case R.id.ll_username:
                //修改用户名
                intent.putExtra("username", userName);
                intent.setClass(PersonInfoActivity.this, ModifyUserActivity.class);
                startActivityForResult(intent, REQ_USER);
                break;
            case R.id.ll_phone:
                //修改手机号
                intent.putExtra("phone", phone);
                intent.setClass(PersonInfoActivity.this, ModifyPhoneActivity.class);
                startActivityForResult(intent, REQ_PHONE);
                break;
            case R.id.ll_modify_finance:
                //修改财务信息
                startActivity(new Intent(PersonInfoActivity.this, ModifyFinanceActivity.class));
                break;
            // img_back is the last case, so the missing break has no effect.
            case R.id.img_back:
                finish();
        }
    }

    private void showModifyDialog() {
        ActionSheet.Builder dialog = new ActionSheet.Builder(this, getSupportFragmentManager());
        dialog.setCancelableOnTouchOutside(true);
        dialog.setCancelButtonTitle(R.string.cancel);
        // The button order sets the index in onOtherButtonClick: the album button is index 0 and
        // the camera button is index 1.
        dialog.setOtherButtonTitles(getString(R.string.photo_album), getString(R.string.take_a_picture));
        dialog.setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                // Any other index, such as one from a future third button, does nothing. onDismiss
                // is empty, so cancelling has no effect.
                if (index == 0) {
                    /**
                     * 调用系统相册，获取相册里的图片
                     */
                    dismissPopWindowByAction(3);
                } else if (index == 1) {
                    /**
                     * 调用拍照，获取拍照的图片
                     */
                    dismissPopWindowByAction(2);
                }

            }
        });
        dialog.show();
    }

    /**
     * These overrides only add the annotations that tie request code 60 to the superclass
     * handlers. The proxy class calls them by that code.
     */
    @Override
    @PermissionGrant(60)
    public void requestSDCardForPictureSuccess() {
        super.requestSDCardForPictureSuccess();
    }


    @Override
    @PermissionDenied(60)
    public void requestSDCardForPictureFailed() {
        super.requestSDCardForPictureFailed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Editors closed with back return without data, so nothing changes for them. The keys read
        // below must match the keys each editor puts in its result.
        if (data != null) {
            switch (requestCode) {
                case REQ_PHONE:
                    String sPhone = data.getStringExtra("phone");
                    tvPhone.setText(sPhone);
                    phone = sPhone;
                    // Phone, username and nickname changes are posted on EventBus so other
                    // screens can refresh.
                    EventBus.getDefault().post(new Events.ModifyEvent("phone", phone));

                    break;
                case REQ_USER:
                    String username = data.getStringExtra("username");
                    tvUsername.setText(username);
                    userName = username;

                    EventBus.getDefault().post(new Events.ModifyEvent("username", userName));


                    break;
                case REQ_NICK:
                    String newNick = data.getStringExtra("newNick");
                    tvNick.setText(newNick);
                    nickName = newNick;
                    EventBus.getDefault().post(new Events.ModifyEvent("nick", nickName));
                    break;
            }
        }
    }

    /**
     * url is used only for display here. The server receives imgId under "upload_0".
     */
    @Override
    protected void onImageUploadSuccess(final String url, String imgId) {



        Subscriber<PersonalInfoResult> subscriber = new CallBack<PersonalInfoResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(PersonalInfoResult modifyResult) {
                // The avatar shows the uploaded url right away. The posted event carries the
                // head_img returned by the server, which may be a different string.
                Glide.with(mContext).load(url).into(imgAvator);

                EventBus.getDefault().post(new Events.ModifyEvent("head", modifyResult.head_img));
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(UserService.class)
                .modifyHeadImage(new JtRequest()
                        .addToken()
                        .addPair("upload_0", imgId)
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);


    }
}
