/*
 * Lets the user edit invoice details and send them to the server. Tapping save runs modify, which
 * reads the eight text fields at that moment and sends them with the token to the modifyFinance
 * service. On the main thread it then either shows a success message and closes the screen, or
 * shows the error message and stays open. Nothing fills the fields when the screen opens, so they
 * start as the layout defines them.
 */
package org.zl.jtapp.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * 修改发票信息
 */

public class ModifyFinanceActivity extends BaseActivity {

    @BindView(R.id.etInvoice)
    EditText etInvoice;
    @BindView(R.id.etaxpayer)
    EditText etaxpayer;
    @BindView(R.id.etInvoiceAddress)
    EditText etInvoiceAddress;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etBank)
    EditText etBank;
    @BindView(R.id.etBankAccount)
    EditText etBankAccount;
    @BindView(R.id.etAccountName)
    EditText etAccountName;
    @BindView(R.id.etRemark)
    EditText etRemark;
    @BindView(R.id.btnSave)
    Button btnSave;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_finance_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @OnClick({R.id.img_back, R.id.btnSave})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnSave:
                // Each tap sends a new request with whatever the fields contain at that moment.
                modify();
                break;
        }
    }

    private void modify() {
        Subscriber<ModifyResult> subscriber = new CallBack<ModifyResult>() {
            @Override
            public void _onError(String errorMsg) {
                // On failure the screen stays open and keeps the entered text, so the user can
                // correct it and tap save again.
                toast(errorMsg);
            }

            @Override
            public void onNext(ModifyResult data) {
                toast(R.string.modify_success);
                // The screen closes only after the server accepts the change.
                finish();
            }
        };
        addRequest(subscriber);
        // Each field is sent as typed, so an empty field goes out as an empty value rather than
        // being left out; the pairing of fields to keys is fixed here, with etaxpayer filling
        // invoice_number and etMobile filling invoice_tel.
        JtRequest request = new JtRequest().addToken()
                .addPair("invoice_title", etInvoice.getText().toString())
                .addPair("invoice_number", etaxpayer.getText().toString())
                .addPair("invoice_address", etInvoiceAddress.getText().toString())
                .addPair("invoice_tel", etMobile.getText().toString())
                .addPair("invoice_bank", etBank.getText().toString())
                .addPair("invoice_bank_account", etBankAccount.getText().toString())
                .addPair("invoice_bank_account_name", etAccountName.getText().toString())
                .addPair("remark", etRemark.getText().toString())
                .build();
        HttpUtil.getUtil().getService(UserService.class)
                .modifyFinance(request)
                .flatMap(new Transformer<ModifyResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
