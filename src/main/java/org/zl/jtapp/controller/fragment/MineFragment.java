/*
 * Shows the personal center: a login prompt when logged out, or profile details fetched from the
 * server when logged in, and passes the cart count to HomeActivity's tab badge. The last fetched
 * profile is cached in infoResult. Tapping the profile passes that cache to PersonInfoActivity,
 * and ModifyEvent edits it in place. Login and cart-change events refetch the profile, while
 * logout and token timeout switch back to the prompt with a zero badge. Taps on entries that need
 * an account open LoginActivity instead when logged out.
 */
package org.zl.jtapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.AddressManagerActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.MyCommentListActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.ordermanger.OrderMangerActivity;
import org.zl.jtapp.controller.ordermanger.ReturnActivity;
import org.zl.jtapp.controller.personal.CollectActivity;
import org.zl.jtapp.controller.personal.PersonInfoActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.UserService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.PersonalInfoResult;
import org.zl.jtapp.util.SPUtils;
import org.zl.jtapp.view.CircleImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment {
    @BindView(R.id.img_avator)
    CircleImageView img_avator;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_person_info)
    LinearLayout llPersonInfo;
    @BindView(R.id.ll_no_login)
    LinearLayout llNoLogin;
    @BindView(R.id.tv_user)
    TextView tvUser;
    Unbinder unbinder;

    private boolean isFirst = true;
    /**
     * Null until a profile fetch succeeds; passed to PersonInfoActivity and patched in place by
     * ModifyEvent.
     */
    private PersonalInfoResult infoResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registration lets login, cart, edit and timeout events update this view after it is
        // built.
        EventBus.getDefault().register(this);
        onVisible();
    }


    /**
     * Picks the layout by login state. When logged in the switch waits for loadData's result, so a
     * failed fetch only shows a toast and leaves the views as inflated. When logged out it shows
     * the login prompt and sets the tab count to 0.
     */
    private void onVisible() {
        if (App.getLoginState()) {
            loadData();
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            llPersonInfo.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);

            ((HomeActivity) mContext).setTabNums(0);
        }
    }

    /**
     * Called at start, on login and on each cart change; the whole profile is refetched each time
     * because it is the only source of cart_num here.
     */
    private void loadData() {
        Subscriber<PersonalInfoResult> subscriber = new CallBack<PersonalInfoResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(PersonalInfoResult data) {
                llNoLogin.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                llPersonInfo.setVisibility(View.VISIBLE);
                btnExit.setVisibility(View.VISIBLE);
                // Cached for the ll_person_info tap and for later ModifyEvent edits.
                infoResult = data;

                tvPhone.setText(data.mobile);
                tvUser.setText(data.name);

                ((HomeActivity) mContext).setTabNums(data.cart_num);

                // Falls back to the personal_center image when head_img cannot be loaded.
                Glide
                        .with(mContext)
                        .load(data.head_img)
                        .error(R.mipmap.personal_center)
                        .into(img_avator);
            }
        };
        addRequest(subscriber);

        HttpUtil
                .getUtil()
                .getService(UserService.class)
                .personalInfo(new JtRequest().addToken().build())
                .flatMap(new Transformer<PersonalInfoResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Order entries differ only in the type extra passed to OrderMangerActivity: 0 for ll_all, 1
     * for ll_pay, 2 for ll_deliver, 3 for ll_get and 4 for ll_praise. Each other account entry
     * falls back to LoginActivity when App.getLoginState() is false.
     */
    @OnClick({R.id.ll_all, R.id.ll_no_login, R.id.ll_pay, R.id.ll_deliver, R.id.ll_get, R.id.ll_praise, R.id.ll_collect, R.id.ll_record, R.id.ll_address, R.id.btn_login, R.id.ll_person_info,R.id.ll_my_praise,R.id.btn_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type", 0));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_no_login:
            case R.id.btn_login:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.ll_person_info:
                // Gated on the cached profile rather than on login state, so a logged-in user
                // whose fetch has not yet succeeded is still sent to login.
                if (infoResult == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, PersonInfoActivity.class).putExtra("info",
                            infoResult));
                }
                break;
            case R.id.ll_pay:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type", 1));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_deliver:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type", 2));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_get:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type", 3));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_praise:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type", 4));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_collect:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, CollectActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_record:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, ReturnActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_address:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, AddressManagerActivity.class).putExtra("_id",
                            ""));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_my_praise:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, MyCommentListActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // The LoginOutEvent makes HomeFragment show its login banner. Writing an empty
            // user_token replaces the stored token. The badge resets as in the other logged-out states.
            case R.id.btn_exit:
                EventBus.getDefault().post(new Events.LoginOutEvent());
                SPUtils.put(mContext, "user_token", "");
                llNoLogin.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                llPersonInfo.setVisibility(View.GONE);
                btnExit.setVisibility(View.GONE);
                ((HomeActivity) mContext).setTabNums(0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe
    public void onEventMainThread(Events.ModifyEvent event) {
        // Each edit type updates both the label and the cached profile, so a later
        // PersonInfoActivity launch sees the new value without a refetch. username and nick both
        // write tvUser but different fields, and other types are ignored.
        if ("username".equals(event.getmType())) {
            tvUser.setText(event.getmValue());
            infoResult.username = event.getmValue();
        } else if ("nick".equals(event.getmType())) {
            tvUser.setText(event.getmValue());
            infoResult.name = event.getmValue();
        } else if ("phone".equals(event.getmType())) {
            tvPhone.setText(event.getmValue());
            infoResult.mobile = event.getmValue();
        } else if ("head".equals(event.getmType())) {
            Glide
                    .with(mContext)
                    .load(event.getmValue())
                    .error(R.mipmap.personal_center)
                    .into(img_avator);
            infoResult.head_img = event.getmValue();
        }
    }

    @Subscribe
    public void onEventMainThread(Events.CartNumChangeEvent event) {
        // A cart change refetches the full profile to refresh the badge from cart_num.
        loadData();
    }

    @Subscribe
    public void onEventMainThread(Events.LoginEvent event) {
        // After login the profile fetch also switches the screen to the logged-in layout.
        loadData();
    }

    @Subscribe
    public void onEventMainThread(Events.LoginTimeOutEvent event) {
        // Same logged-out layout and zero badge as the exit button, but user_token is not cleared
        // and no LoginOutEvent is posted.
        llNoLogin.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.VISIBLE);
        llPersonInfo.setVisibility(View.GONE);
        btnExit.setVisibility(View.GONE);

        ((HomeActivity) mContext).setTabNums(0);
    }
}
