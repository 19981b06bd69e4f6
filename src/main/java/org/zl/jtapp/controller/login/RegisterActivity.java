/*
 * Runs the sign-up screen. A text watcher on the mobile field and a one-second countdown on the
 * verify button share the second counter to decide when a code may be requested. getVerifyCode
 * sends the code request and starts that countdown, and register checks the form fields in order
 * before posting the account request. Both requests run on an IO thread and report on the main
 * thread, where failures are toasted. A successful registration posts a RegisterEvent on the
 * default EventBus and closes the screen.
 */
package org.zl.jtapp.controller.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.UserService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ModifyResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etInvoiceTitle)
    EditText etInvoiceTitle;
    @BindView(R.id.etVerify)
    EditText etVerify;
    @BindView(R.id.btnGetVerify)
    TextView btnGetVerify;
    @BindView(R.id.radio_group_reason)
    RadioGroup radioGroupReason;
    @BindView(R.id.rbPersonal)
    RadioButton rbPersonal;
    @BindView(R.id.rbOfficial)
    RadioButton rbOfficial;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regist_layout;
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
                // The button is enabled only for an 11-character number while no countdown is
                // ticking. While it ticks, second is below 60, so edits to the number cannot
                // re-enable the button early.
                if (s.length() == 11 && second == 60) {
                    btnGetVerify.setEnabled(true);
                } else {
                    btnGetVerify.setEnabled(false);
                }
            }
        });

    }

    @OnClick({R.id.img_back, R.id.btnGetVerify, R.id.btnRegister, R.id.tvLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                hideKeyBord();
                finish();
                break;
            case R.id.btnGetVerify:
                getVerifyCode();
                break;
            case R.id.btnRegister:
                register();
                break;
            case R.id.tvLogin:
                backToLogin();
                break;
        }
    }

    private void backToLogin() {
        finish();
    }

    /**
     * Checks run top to bottom, and the first failure toasts and returns, so each tap shows at
     * most one message and nothing is sent until every check passes.
     */
    private void register() {
        String name = etUserName.getText().toString();
        if (name.length() == 0) {
            toast("店名不能为空");
            return;
        }

        String mobile = etMobile.getText().toString();

        if (mobile.length() == 0) {
            toast(R.string.empty_mobile);
            return;
        }

        // The number must be exactly 11 characters and begin with 1; for example, a 10-digit
        // number or one starting with 2 stops here.
        if (mobile.length() != 11 || !mobile.startsWith("1")) {
            toast(R.string.incorrect_mobile);
            return;
        }

        String password = etPassword.getText().toString();
        if (password.length() == 0) {
            toast(R.string.empty_password);
            return;
        }
        // The text of etInvoiceTitle is what the request below sends as recommend_name.
        String invoiceTitle = etInvoiceTitle.getText().toString();
        if (invoiceTitle.length() == 0) {
            toast("推荐人不能为空");
            return;
        }


        String verifyCode = etVerify.getText().toString();
        // The code must be exactly 4 characters, and the text is not trimmed, so a space counts as
        // one of them.
        if (verifyCode.length() != 4) {
            toast(R.string.enter_right_veryfy_code);
            return;
        }


        // 个人 (personal) registers at level 1, 企业 (company) at level 2.
        int level = 1;
        // Any state other than rbPersonal being checked, including neither button checked, gives
        // level 2.
        if (radioGroupReason.getCheckedRadioButtonId() == R.id.rbPersonal) {
        } else {
            level = 2;
        }

        Subscriber<String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String s) {
                toast("注册成功");
                EventBus.getDefault().post(new Events.RegisterEvent());
                finish();
            }
        };

        addRequest(subscriber);
        // The request is sent on an IO thread, and the callbacks run on the main thread, which
        // lets them toast and finish the activity.
        HttpUtil.getUtil().getService(UserService.class).register(
                new JtRequest("name", name)
                        .addPair("mobile", mobile)
                        .addPair("level", level)
                        .addPair("code", verifyCode)
                        .addPair("password", password)
                        .addPair("recommend_name", invoiceTitle)
                        .build()
        ).flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Unlike register, this trims the number and checks only its length before requesting a code.
     */
    private void getVerifyCode() {
        String phone = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.please_insert_phone_number);
            return;
        }

        if (phone.length() != 11) {
            toast(R.string.incorrect_mobile);
            return;
        }

        Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
                // A failed request stops the pending tick and ends the countdown, so the
                // button then depends only on the number length.
                btnGetVerify.removeCallbacks(countdownTask);
                second = 60;
                btnGetVerify.setEnabled(etMobile.length() == 11 );
                btnGetVerify.setText(R.string.get_mobile_verify);
            }

            @Override
            public void onNext(ModifyResult s) {
                toast(R.string.get_verify_success);
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(UserService.class)
                .getMobileVerifyCode(
                        new JtRequest("mobile", phone)
                                .addToken()
                                .build()
                ).flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // The countdown starts as soon as the request is sent, not when it succeeds, and the error
        // callback above undoes it. Resetting second to 60 before posting makes the first run show
        // 60 at once.
        btnGetVerify.setEnabled(false);
        second = 60;
        btnGetVerify.post(countdownTask);
    }

    /**
     * Each run shows the current count and reschedules itself one second later. Starting from 60
     * it shows 60 down to 1; on the next run, about 60 seconds in, it resets second to 60,
     * re-enables the button whatever the number field holds, and restores the label.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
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
     * Shared by the watcher, the countdown and the error callback: 60 is the resting value, and
     * the count falls to 0 while a countdown runs.
     */
    int second = 60;

    @Override
    protected void onDestroy() {
        // The countdown is dropped before the views are unbound.
        btnGetVerify.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
