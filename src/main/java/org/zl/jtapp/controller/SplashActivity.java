/*
 * Shows a sequence of welcome images fetched from the server, then opens HomeActivity. loadData
 * requests the image URLs. On success the first image fills the screen, and mhandler steps through
 * the rest every 3 seconds with KEY_BG messages, using the shared index and bgList. A failed
 * request or an empty list schedules KEY_JUMP_MAIN instead, so Home opens after 3 seconds in every
 * case. Skipping or destroying the activity clears any pending messages.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.WelcomeBgResult;
import org.zl.jtapp.util.ScreenUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.img_bg)
    ImageView imgBg;

    private static final int KEY_JUMP_MAIN = 546;
    private static final int KEY_BG = 819;
    /**
     * Created with the activity on the main thread. index is advanced before it is used, so each
     * KEY_BG shows the next image. With three URLs, images show at 0, 3 and 6 seconds; at 9
     * seconds index reaches 3 and Home opens.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_JUMP_MAIN:
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                    break;
                case KEY_BG:
                    index++;
                    if (index < bgList.size()) {
                        // The image view is resized to the full screen each time before Glide
                        // loads the image.
                        ViewGroup.LayoutParams lp = imgBg.getLayoutParams();
                        lp.width = ScreenUtil.getScreenWidth(SplashActivity.this);
                        lp.height = ScreenUtil.getScreenHeight(SplashActivity.this);
                        imgBg.setLayoutParams(lp);
                        Glide.with(SplashActivity.this).load(bgList.get(index)).into(imgBg);
                        mhandler.sendEmptyMessageDelayed(KEY_BG, 3000L);
                    } else {
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.btn_skip)
    public void skip(){
        // Any pending KEY_BG or KEY_JUMP_MAIN is dropped here, so skipping does not open Home a
        // second time.
        mhandler.removeCallbacksAndMessages(null);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no delayed step opens Home after this activity is gone.
        mhandler.removeCallbacksAndMessages(null);
    }

    private int index = 0;
    private List<String> bgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
    }

    private void loadData() {
        Subscriber<List<WelcomeBgResult>> subscriber = new CallBack<List<WelcomeBgResult>>() {
            @Override
            public void _onError(String errorMsg) {
                // A network failure still reaches Home, after the same 3 second delay.
                mhandler.sendEmptyMessageDelayed(KEY_JUMP_MAIN, 3000);
            }

            @Override
            public void onNext(List<WelcomeBgResult> data) {
                // Cleared first so that only this response's URLs are shown.
                bgList.clear();
                for (WelcomeBgResult result : data)
                    bgList.add(result.getImg_url());

                // 没有背景图时直接进入主页
                if (bgList.isEmpty()) {
                    mhandler.sendEmptyMessageDelayed(KEY_JUMP_MAIN, 3000);
                    return;
                }

                ViewGroup.LayoutParams lp = imgBg.getLayoutParams();
                lp.width = ScreenUtil.getScreenWidth(SplashActivity.this);
                lp.height = ScreenUtil.getScreenHeight(SplashActivity.this);
                imgBg.setLayoutParams(lp);
                // index is 0 here. The first KEY_BG, 3 seconds later, moves to the second image.
                Glide.with(SplashActivity.this).load(bgList.get(index)).into(imgBg);
                mhandler.sendEmptyMessageDelayed(KEY_BG, 3000);
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(AppService.class)
                .getwelcomeBg(new JtRequest().build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash_layout;
    }
}
