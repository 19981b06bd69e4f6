/*
 * Changes the login password. The save click runs modify, which checks the three inputs in order:
 * old password, new password, then repeated new password. If any check fails, it shows a toast and
 * sends nothing. Only when all inputs are filled and the two new entries match does it send all
 * three values with the token. A success shows a toast and closes the screen without returning any
 * result.
 */
package org.zl.jtapp.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

public class ModifypswActivity extends BaseActivity {

    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.et_new_psw)
    EditText etNewPsw;
    @BindView(R.id.et_check_psw)
    EditText etCheckPsw;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_psw_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.img_back, R.id.btn_save})
    public void onViewOnclick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                //提交修改密码
                modify();

                break;
        }
    }

    private void modify() {
        String psw = etPsw.getText().toString();
        // Each check uses length() == 0, so whitespace-only input counts as filled in and goes to
        // the server.
        if (psw.length() == 0) {
            toast("请输入原密码");
        } else {

            String newPsw = etNewPsw.getText().toString();
            String checkpsw = etCheckPsw.getText().toString();
            if (newPsw.length() == 0) {
                toast("请输入新密码");
            } else if (checkpsw.length() == 0) {
                toast("请再次输入新密码");
            } else if (!newPsw.equals(checkpsw)) {
                toast(R.string.please_enter_same_pass);
            } else {
                //请求网络

                Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
                    @Override
                    public void _onError(String errorMsg) {
                        toast(errorMsg);
                    }

                    @Override
                    public void onNext(ModifyResult s) {

                        toast(R.string.modify_success);
                        finish();

                    }
                };
                addRequest(subscriber);
                // The confirmation is sent as well as compared locally, so the server gets both
                // new entries.
                HttpUtil.getUtil()
                        .getService(UserService.class)
                        .modifyPassword(new JtRequest()
                                .addToken()
                                .addPair("old_password", psw)
                                .addPair("new_password", newPsw)
                                .addPair("confirm_new_password", checkpsw)
                                .build())
                        .flatMap(new Transformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);

            }
        }
    }
}
