/*
 * Lets the user edit a nickname, send it to the server and hand the saved value back to the
 * caller. onCreate fills the field from the "nick" extra. The save click checks the field is not
 * empty and then calls modifyNick. Only a successful response sets result code 111 with a
 * "newNick" extra and closes the screen.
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

public class ModifyNickActivity extends BaseActivity {


    @BindView(R.id.et_nick)
    EditText etNick;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_nick_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is optional, and when it is missing or empty the field starts blank. Putting
        // the cursor at the end lets the user append; for "Tom" the caret goes to index 3.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("nick"))) {
            String nick = getIntent().getStringExtra("nick");
            etNick.setText(nick);
            etNick.setSelection(nick.length());
        }

    }

    @OnClick({R.id.img_back, R.id.btn_save})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                // An empty field shows a prompt toast and sends no request.
                if (!TextUtils.isEmpty(etNick.getText().toString())) {
                    modifyNick();
                } else {
                    toast("请输入新的昵称");
                }
                break;
        }
    }

    private void modifyNick() {
        Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(ModifyResult data) {

                Intent resultIntent = new Intent();
                // PersonInfoActivity reads this value under the key "newNick", so both sides must
                // use the same key.
                resultIntent.putExtra("newNick", etNick.getText().toString());
                // setResult has to come before finish, or the caller receives no data.
                setResult(111, resultIntent);
                finish();
                toast(R.string.modify_success);
            }
        };

        addRequest(subscriber);
        // The request runs on an IO thread, and observeOn moves the callbacks to the main thread
        // so they can touch views. The response passes through Transformer before the subscriber
        // gets a ModifyResult.
        HttpUtil.getUtil()
                .getService(UserService.class)
                .modifyNick(new JtRequest()
                        .addToken()
                        .addPair("new_name", etNick.getText().toString())
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
