/*
 * Changes the account's mobile number in two steps on one screen. First, btn_next checks that the
 * original number and the login password are filled in, and verfy sends both to the server. When
 * verification succeeds, the original-number section and the next button are hidden and the
 * new-number section with the save button is shown. Second, btn_save runs modify, which checks the
 * new number locally and submits it. On success the screen returns result code 111 with a "phone"
 * extra.
 */
package org.zl.jtapp.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.UserService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ModifyResult;
import org.zl.jtapp.model.VerfyOldPhoneResult;
import org.zl.jtapp.util.PhoneUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPhoneActivity extends BaseActivity {

    /**
     * The fields below belong to two groups: the original-number and password inputs, and the
     * new-number input. verfy switches between the two groups by changing their visibility.
     */
    @BindView(R.id.et_orgin_phone)
    EditText etOrginPhone;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.ll_orginal)
    LinearLayout llOrginal;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_new_layout)
    LinearLayout llNewLayout;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @OnClick({R.id.img_back, R.id.btn_save, R.id.btn_next})
    public void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                //输入新手机号码
                modify();
                break;
            case R.id.btn_next:
                // The checks run in order, so an empty original number is reported before an empty
                // password, and the request goes out only when both are filled in.
                if (TextUtils.isEmpty(etOrginPhone.getText().toString())){
                    toast("请输入原手机号");
                }else if (TextUtils.isEmpty(etPsw.getText().toString())){

                    toast("请输入登录密码");

                }else {
                    //验证原手机号码与密码
                    verfy();
                }
                break;
        }
    }

    /**
     * Sends the original mobile number and the password together with the token. Neither field is
     * checked for format here, only for being non-empty.
     */
    private void verfy() {

        Subscriber<VerfyOldPhoneResult> subscriber = new CallBack<VerfyOldPhoneResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(VerfyOldPhoneResult data) {
                // These four visibility changes are the only step that leaves the verification
                // section. If the request fails, only a toast appears and the user stays on the
                // first step.
                llOrginal.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                llNewLayout.setVisibility(View.VISIBLE);


            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(UserService.class)
                .verfyOldPhone(new JtRequest()
                        .addToken()
                        .addPair("old_mobile", etOrginPhone.getText().toString())
                        .addPair("password", etPsw.getText().toString())
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * PhoneUtils.newPhoneValidation decides whether the new number is acceptable. When it returns
     * false, a toast appears and no request is sent.
     */
    private void modify() {


        if (!PhoneUtils.newPhoneValidation(etPhone.getText().toString())) {
            toast("请输入正确的手机号");
        } else {

            Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(ModifyResult data) {

                    Intent intent = new Intent();
                    // PersonInfoActivity reads this under the key "phone" and shows it in place of
                    // the old number.
                    intent.putExtra("phone", etPhone.getText().toString());
                    setResult(111, intent);
                    finish();

                    toast(R.string.modify_success);


                }
            };

            addRequest(subscriber);
            // Only the new number and the token are sent. The server gets no data from the earlier
            // verification step.
            HttpUtil.getUtil()
                    .getService(UserService.class)
                    .modifyPhone(new JtRequest()
                            .addToken()
                            .addPair("new_mobile", etPhone.getText().toString())
                            .build())
                    .flatMap(new Transformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        }
    }
}
