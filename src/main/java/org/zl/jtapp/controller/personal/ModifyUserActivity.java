/*
 * Lets the user edit the account username and send it to the server. onCreate fills the field from
 * the "username" extra. The save click rejects an empty field and otherwise calls modifyNick,
 * which sends the value as "new_username". Only a successful response returns result code 111 with
 * a "username" extra and closes the screen.
 */
package org.zl.jtapp.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ModifyUserActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_user_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing or empty, the field starts blank. When it is present, the
        // caret goes after the last character, e.g. index 5 for "alice".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("username"))) {
            String username = getIntent().getStringExtra("username");
            etUsername.setText(username);
            etUsername.setSelection(username.length());
        }
    }

    @OnClick({R.id.img_back, R.id.btn_save})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                // An empty field shows a toast and makes no request, so the server never receives
                // an empty username.
                if (!TextUtils.isEmpty(etUsername.getText().toString())) {
                    modifyNick();
                } else {
                    toast("请输入新的昵称");
                }
                break;
        }
    }

    /**
     * Despite its name, this method calls modifyUserName with the key "new_username".
     */
    private void modifyNick() {
        Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(ModifyResult data) {

                Intent resultIntent = new Intent();
                // This key must match the one PersonInfoActivity reads for request code REQ_USER.
                resultIntent.putExtra("username", etUsername.getText().toString());
                // The result is set before finish so the caller gets it. Failures only show the
                // server's error message and leave the screen open.
                setResult(111, resultIntent);
                finish();
                toast(R.string.modify_success);
            }
        };

        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(UserService.class)
                .modifyUserName(new JtRequest()
                        .addToken()
                        .addPair("new_username", etUsername.getText().toString())
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
