/*
 * Logs a user in with an account and password through UserService.login. On success it stores the
 * returned token as user_token and the account as UserName through SPUtils, posts a LoginEvent and
 * closes. The saved UserName prefills the account field the next time the screen opens. The screen
 * also links to registration and password recovery, and it finishes when a RegisterEvent is posted
 * on EventBus, which it registers for in onCreate.
 */
package org.zl.jtapp.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.UserService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.LoginResult;
import org.zl.jtapp.util.SPUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etPassword)
    EditText etPassword;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The empty default means nothing is prefilled on first use; when there is a name, the
        // cursor is placed after the restored text.
        String userName = (String) SPUtils.get(this, "UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            etAccount.setText(userName);
            etAccount.setSelection(userName.length());
        }
    }

    @OnClick({R.id.tvRegister, R.id.tvForgetPass, R.id.btnLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRegister: // 跳转注册界面
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tvForgetPass: // 跳转忘记密码界面
                startActivity(new Intent(mContext, ForgetPswActivity.class));
                break;
            case R.id.btnLogin:
                login();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Declared final so that onNext can save the account that was actually submitted, even if
        // the field changes while the request runs.
        final String account = etAccount.getText().toString();
        final String password = etPassword.getText().toString();
        // Only emptiness is checked, with no trimming, so an account made only of spaces passes.
        if (account.length() == 0) {
            toast(R.string.please_enter_account);
        } else if (password.length() == 0) {
            toast(R.string.please_enter_password);
        } else {
            hideKeyBord();
            Subscriber<LoginResult> subscriber = new CallBack<LoginResult>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(LoginResult s) {
                    toast("登录成功");
                    /** 存储Token */
                    SPUtils.put(mContext, "user_token", s.token);
                    SPUtils.put(mContext, "UserName", account);
                    // Posted after both values are handed to SPUtils, so LoginEvent subscribers
                    // can already read the new token.
                    EventBus.getDefault().post(new Events.LoginEvent());
                    finish();
                }
            };
            addRequest(subscriber);
            HttpUtil.getUtil().getService(UserService.class)
                    .login(new JtRequest("username", account)
                            .addPair("password", password)
                            .build())
                    .flatMap(new Transformer<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    @Subscribe
    public void onEventMainThread(Events.RegisterEvent event){
        // Any posted RegisterEvent closes this screen, whatever its contents.
        finish();
    }
}
