/*
 * Resets a forgotten password in two steps: request an SMS code for an 11-digit number, then
 * submit the number, the code and a new password entered twice to UserService.forgetPassword. The
 * field second is shared by the mobile TextWatcher, the countdown Runnable r and the code
 * request's error handler. It equals 60 only when no countdown is running, which the watcher
 * relies on to keep the get-code button disabled during a countdown. A successful reset closes the
 * screen.
 */
package org.zl.jtapp.controller.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码界面
 */
public class ForgetPswActivity extends BaseActivity {

    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.etNewPasswordConfirm)
    EditText etNewPasswordConfirm;
    @BindView(R.id.btnGetVerify)
    TextView btnGetVerify;

    /**
     * Seconds left on the countdown, with 60 meaning idle; r counts it down to 0, and both
     * completion and a request error reset it to 60.
     */
    int second = 60;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button for exactly 11 characters, but only when idle; for example,
                // editing the number while second is 42 keeps the button disabled until the
                // countdown ends.
                if (s.length() == 11 && second == 60) {
                    btnGetVerify.setEnabled(true);
                } else {
                    btnGetVerify.setEnabled(false);
                }
            }
        });
    }


    @OnClick({R.id.img_back, R.id.btnCommit, R.id.btnGetVerify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                hideKeyBord();
                finish();
                break;
            case R.id.btnCommit:
                commit();
                break;
            case R.id.btnGetVerify:
                getVerifyCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String phone = etMobile.getText().toString().trim();
        // Checks the trimmed number, while commit checks the untrimmed text and also requires a
        // leading 1.
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.please_insert_phone_number);
        } else if (phone.length() != 11) {
            toast(R.string.incorrect_mobile);
        } else {
            Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                    // On failure the countdown is cancelled and the button restored, enabled only
                    // if the field still holds 11 characters.
                    btnGetVerify.removeCallbacks(r);
                    second = 60;
                    btnGetVerify.setEnabled(etMobile.length() == 11);
                    btnGetVerify.setText(R.string.get_mobile_verify);
                }

                @Override
                public void onNext(ModifyResult s) {
                    toast(R.string.get_verify_success);
                }
            };
            addRequest(subscriber);
            HttpUtil.getUtil().getService(UserService.class)
                    .findPasswordCode(new JtRequest("mobile", phone).addToken().build())
                    .flatMap(new Transformer<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

            // The countdown starts right after subscribing, without waiting for the response; only
            // the error handler undoes it.
            btnGetVerify.setEnabled(false);
            second = 60;
            btnGetVerify.post(r);
        }
    }

    // 验证码倒计时，每秒刷新一次按钮文字
    Runnable r = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run shows 60 and leaves 59; each later run repeats after one
            // second, so the label counts 60 down to 1, and the run that sees 0 restores the
            // button.
            if (second == 0) {
                second = 60;
                btnGetVerify.setEnabled(true);
                btnGetVerify.setText(R.string.get_mobile_verify);
            } else {
                btnGetVerify.setText(getString(R.string.get_code_again, second));
                second--;
                btnGetVerify.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 提交忘记密码
     */
    private void commit() {
        // Checks run in order and stop at the first failure: empty mobile, mobile not 11
        // characters or not starting with 1, code not exactly 4 characters, either password empty,
        // passwords differing.
        String mobile = etMobile.getText().toString();
        if (mobile.length() == 0) {
            toast(R.string.empty_mobile);
        } else if (mobile.length() != 11 || !mobile.startsWith("1")) {
            toast(R.string.incorrect_mobile);
        } else {
            String verifyCode = etVerifyCode.getText().toString();
            if (verifyCode.length() != 4) {
                toast(R.string.enter_right_veryfy_code);
            } else {
                String passOne = etNewPassword.getText().toString();
                String passTwo = etNewPasswordConfirm.getText().toString();
                if (passOne.length() == 0) {
                    toast(R.string.please_enter_password);
                } else if (passTwo.length() == 0) {
                    toast(R.string.please_enter_password_again);
                } else if (!passOne.equals(passTwo)) {
                    toast(R.string.please_enter_same_pass);
                } else {
                    Subscriber<String> subscriber = new CallBack<String>() {
                        @Override
                        public void _onError(String errorMsg) {
                            toast(errorMsg);
                        }

                        @Override
                        public void onNext(String s) {
                            toast(R.string.pass_change_success);
                            // The screen closes only on success, so the entered values stay in
                            // place for a retry after an error.
                            finish();
                        }
                    };
                    addRequest(subscriber);
                    // Unlike the code request, this body carries no token.
                    HttpUtil.getUtil().getService(UserService.class)
                            .forgetPassword(
                                    new JtRequest("mobile", mobile)
                                            .addPair("code", verifyCode)
                                            .addPair("password", passOne)
                                            .build())
                            .flatMap(new Transformer<>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is dropped before the views are unbound.
        btnGetVerify.removeCallbacks(r);
        super.onDestroy();
    }
}
