/*
 * Screen for adding a delivery address or editing one passed in through the DATA intent extra:
 * onCreate fills the form and the remembered province, city and area, a tap on the area row opens
 * a bottom popup of three linked wheels, and Save sends the form to the address service. The popup
 * is built once and reused; each opening dims the window, slides the wheels up and loads the
 * province tree from a local file or the network on an IO thread, then preselects the remembered
 * ids on the main thread. The current ids and the three name fields are shared state written by
 * onCreate or the popup's confirm button and read by the preselection and by saveOrUpdate.
 */
package org.zl.jtapp.controller;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.ApiException;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AddressService;
import org.zl.jtapp.model.AddressBean;
import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ProvinceBean;
import org.zl.jtapp.util.DensityUtils;
import org.zl.jtapp.util.FileUtil;
import org.zl.jtapp.util.ScreenUtil;
import org.zl.jtapp.util.SystemUtil;
import org.zl.jtapp.view.WheelPicker;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 地址详情
 */
public class AddressInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the AddressBean to edit; when the extra is absent, addressBean stays
     * null and the screen works in add mode, which changes the title, the success toast and
     * whether an id is sent.
     */
    public static final String DATA = "_data";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etAddressBelong)
    EditText etAddressBelong;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.etAddressDetail)
    EditText etAddressDetail;
    @BindView(R.id.cbDefault)
    CheckBox cbDefault;

    /**
     * Popup holding the three wheels; created on the first call to loadAreaListBean and kept for
     * later openings, so the wheels and their selection listeners are set up only once.
     */
    protected PopupWindow wheelPopup;
    private WheelPicker wpProvince;
    private WheelPicker wpCity;
    private WheelPicker wpArea;
    ProgressBar pbArea;

    /**
     * -2 means no id is known; it is skipped by the preselection loops, so the wheels keep their
     * current positions. onCreate sets these from the edited address and the confirm button sets
     * them from the wheels.
     */
    int currentProvinceId = -2;
    int currentCityId = -2;
    int currentAreaId = -2;
    String provinceName;
    String cityName;
    String areaName;

    AddressBean addressBean;
    /**
     * True from the start of the slide-out animation until the popup is actually dismissed 200 ms
     * later.
     */
    boolean isWindowMissing = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen was opened to add an address; all of the prefilling below runs only
        // in edit mode.
        addressBean = getIntent().getParcelableExtra(DATA);
        if (addressBean != null) {
            etAddressBelong.setText(addressBean.linkman);
            etMobile.setText(addressBean.mobile);
            etAddressDetail.setText(addressBean.addrDetail);
            tvArea.setText(addressBean.province + "," + addressBean.city + "," + addressBean.area);
            cbDefault.setChecked(addressBean.defaultFlag == 1);
            provinceName = addressBean.province;
            cityName = addressBean.city;
            areaName = addressBean.area;
            // The ids are parsed from text; if one isn't a number the empty catch leaves it at -2,
            // so that wheel is not preselected while the saved names still show in tvArea and are
            // still sent on save.
            try {
                currentProvinceId = Integer.valueOf(addressBean.provinceId);
            } catch (NumberFormatException e) {
            }
            try {
                currentCityId = Integer.valueOf(addressBean.cityId);
            } catch (NumberFormatException e) {
            }
            try {
                currentAreaId = Integer.valueOf(addressBean.areaId);
            } catch (NumberFormatException e) {
            }
        }
        tvTitle.setText(addressBean == null ? "新增" : "修改");
    }

    @OnClick({R.id.img_back, R.id.llChooseArea, R.id.tvSave, R.id.tvArea})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                hideKeyBord();
                finish();
                break;
            // Both the row and the text inside it open the area picker.
            case R.id.llChooseArea:
            case R.id.tvArea:
                loadAreaListBean();
                break;
            case R.id.tvSave:
                saveOrUpdate();
                break;
        }
    }

    /**
     * Slides the content panel 230 dp down over 200 ms and dismisses the popup only after the same
     * delay, so the animation is seen before the window disappears; the dismiss then fires the
     * listener that restores full window opacity.
     */
    protected void dismissWheelWindow() {
        isWindowMissing = true;
        int tranY = DensityUtils.dp2px(mContext, 230);
        ObjectAnimator.ofFloat(wheelPopup.getContentView().findViewById(R.id.flContent), "translationY", tranY)
                .setDuration(200)
                .start();
        wheelPopup.getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                isWindowMissing = false;
                wheelPopup.dismiss();
            }
        }, 200);
    }

    /**
     * Opens the area picker. The popup must exist before showAtLocation, the layout listener is
     * added after showing so it acts on the laid-out panel, and the data load starts last so its
     * callback fills wheels that already exist. Each call runs the load again, even when the
     * wheels already hold data.
     */
    private void loadAreaListBean() {
        Window window = getWindow();
        WindowManager.LayoutParams lpw = window.getAttributes();
        // Dims the activity to 80 % opacity behind the popup; the OnDismissListener set below puts
        // it back to 1.0.
        lpw.alpha = 0.8f;
        window.setAttributes(lpw);

        if (wheelPopup == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_wheel, null);
            wpProvince = (WheelPicker) view.findViewById(R.id.wpProvince);
            // Each wheel gets a third of the screen width; for example 1080 px gives 360 px per
            // wheel, with integer division dropping any remainder.
            int width = ScreenUtil.getScreenWidth(mContext) / 3;
            ViewGroup.LayoutParams lp = wpProvince.getLayoutParams();
            lp.width = width;
            wpProvince.setLayoutParams(lp);

            wpCity = (WheelPicker) view.findViewById(R.id.wpCity);
            ViewGroup.LayoutParams lpCity = wpCity.getLayoutParams();
            lpCity.width = width;
            wpCity.setLayoutParams(lpCity);

            wpArea = (WheelPicker) view.findViewById(R.id.wpArea);
            ViewGroup.LayoutParams lpArea = wpArea.getLayoutParams();
            lpArea.width = width;
            wpArea.setLayoutParams(lpArea);

            view.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWheelWindow();
                }
            });

            pbArea = (ProgressBar) view.findViewById(R.id.pbArea);

            // Changing the province resets the city wheel to its first entry and fills the area
            // wheel from that first city, so the lower wheels follow the new province; a province
            // with no cities empties the area wheel.
            wpProvince.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    if (data instanceof ProvinceBean) {
                        List<ProvinceBean.CityListBean> cityList = ((ProvinceBean) data).cityList;
                        wpCity.setSelectedItemPosition(0);
                        wpCity.setData(cityList);
                        if (cityList != null && cityList.size() > 0) {
                            wpArea.setSelectedItemPosition(0);
                            wpArea.setData(cityList.get(0).areaList);
                        } else {
                            wpArea.clear();
                        }
                    }
                }
            });

            // Changing the city likewise resets the area wheel to its first entry and loads that
            // city's areas.
            wpCity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    if (data instanceof ProvinceBean.CityListBean) {
                        wpArea.setSelectedItemPosition(0);
                        wpArea.setData(((ProvinceBean.CityListBean) data).areaList);
                    }
                }
            });

            wheelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            wheelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    WindowManager.LayoutParams lpw = window.getAttributes();
                    lpw.alpha = 1.0f;
                    window.setAttributes(lpw);
                }
            });

            // The window's own animation is turned off because the slide-in and slide-out are done
            // with ObjectAnimator on flContent.
            wheelPopup.setAnimationStyle(0);
            // On Android 7.0 and later, devices whose brand string equals exactly HONOR get flat
            // wheels instead of curved ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (SystemUtil.getDeviceBrand().equals("HONOR")) {
                    wpProvince.setCurved(false);
                    wpCity.setCurved(false);
                    wpArea.setCurved(false);
                }
            }
        }

        // Shows the full-screen popup over the activity's content view at offset 0,0.
        wheelPopup.showAtLocation((View) findViewById(android.R.id.content), 0, 0, 0);
        // Runs once per opening: the listener removes itself on the first layout pass, then places
        // the panel 230 dp below its resting spot and animates it up to 0 in 200 ms, the reverse
        // of dismissWheelWindow.
        wheelPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                wheelPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tranY = DensityUtils.dp2px(mContext, 230);
                wheelPopup.getContentView().findViewById(R.id.flContent).setTranslationY(tranY);
                ObjectAnimator.ofFloat(wheelPopup.getContentView().findViewById(R.id.flContent), "translationY", 0)
                        .setDuration(200)
                        .start();
            }
        });

        // Set again on every opening; setOnClickListener replaces the previous listener, so only
        // one is active. The popup starts closing before the selection is read.
        wheelPopup.getContentView().findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWheelWindow();

                ProvinceBean provinceBean = (ProvinceBean) wpProvince.getSelectedData();
                ProvinceBean.CityListBean cityData = (ProvinceBean.CityListBean) wpCity.getSelectedData();

                ProvinceBean.CityListBean.AreaListBean areaData = (ProvinceBean.CityListBean.AreaListBean) wpArea.getSelectedData();
                // nothing to take over while the area data is missing or incomplete
                if (provinceBean == null || cityData == null || areaData == null) {
                    return;
                }
                currentProvinceId = provinceBean.id;
                currentCityId = cityData.id;
                currentAreaId = areaData.id;

                provinceName = provinceBean.name;
                cityName = cityData.name;
                areaName = areaData.name;
                tvArea.setText(provinceName + "," + cityName + "," + areaName);
            }
        });

        // A new subscriber per opening, registered through addRequest. An error only shows a toast
        // and leaves the progress bar as it is; onNext hides it and rebuilds the wheels from the
        // top level down.
        CallBack<List<ProvinceBean>> subscriber = new CallBack<List<ProvinceBean>>() {

            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(List<ProvinceBean> areaBeen) {
                pbArea.setVisibility(View.GONE);
                wpProvince.setData(areaBeen);
                if (areaBeen.size() > 0) {
                    // Each level is preselected by matching the remembered id: province first,
                    // then its cities, then that city's areas. With provinceId 11 and cityId 1101,
                    // the province with id 11 is selected, then its city list is searched for
                    // 1101; an id not found leaves that wheel at its current position.
                    if (currentProvinceId != -2) {
                        for (int i = 0; i < areaBeen.size(); i++) {
                            ProvinceBean provinceBean = areaBeen.get(i);
                            if (provinceBean.id == currentProvinceId) {
                                wpProvince.setSelectedItemPosition(i);
                                break;
                            }
                        }
                    }

                    // Read back from the wheel rather than from the loop, so the cities follow
                    // whichever province is actually selected, matched or not.
                    ProvinceBean selectedProvince = (ProvinceBean) wpProvince.getSelectedData();
                    List<ProvinceBean.CityListBean> cityList = selectedProvince.cityList;
                    wpCity.setData(cityList);

                    if (cityList != null && currentCityId != -2) {
                        for (int i = 0; i < cityList.size(); i++) {
                            ProvinceBean.CityListBean cityListBean = cityList.get(i);
                            if (cityListBean.id == currentCityId) {
                                wpCity.setSelectedItemPosition(i);
                                break;
                            }
                        }
                    }

                    ProvinceBean.CityListBean cityData = (ProvinceBean.CityListBean) wpCity.getSelectedData();
                    if (cityData != null) {
                        List<ProvinceBean.CityListBean.AreaListBean> areaList = cityData.areaList;
                        wpArea.setData(areaList);
                        if (areaList != null && currentAreaId != -2) {
                            for (int i = 0; i < areaList.size(); i++) {
                                ProvinceBean.CityListBean.AreaListBean areaListBean = areaList.get(i);
                                if (areaListBean.id == currentAreaId) {
                                    wpArea.setSelectedItemPosition(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // No city is selected, so there are no areas to show.
                        wpArea.clear();
                    }
                } else {
                    // An empty province list empties the city wheel; the area wheel keeps whatever
                    // it held.
                    wpCity.clear();
                }
            }
        };
        addRequest(subscriber);

        // Two-stage chain: the first map fetches the raw JSON text and the second parses and
        // validates it. Both subscribeOn calls name Schedulers.io(), so file and network work stay
        // off the main thread, and observeOn delivers the result to the main thread, where the
        // subscriber touches the wheels.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The local file is tried first. The network is used only when it is
                        // empty; a success is saved below, so later opens skip the request.
                        String data = FileUtil.readDataFromFile(mContext);
                        if (TextUtils.isEmpty(data)) {
                            try {
                                data = HttpUtil.getUtil().loadAreaData();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed network read becomes an ApiException carrying the
                                // localized network-error text, which ends the chain as an error
                                // for the subscriber.
                                throw new ApiException(getString(R.string.network_error_please_check));
                            }
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<ProvinceBean>>() {
                    @Override
                    public List<ProvinceBean> call(String s) {
                        // Code "0" is success, and only then is the text saved. Any other code
                        // throws ApiException with the server message, JSON that parses to null
                        // throws "json exception", and empty input throws with that empty string.
                        if (!TextUtils.isEmpty(s)) {
                            Type type = new TypeToken<BaseResult<List<ProvinceBean>>>() {
                            }.getType();
                            BaseResult<List<ProvinceBean>> result = new Gson().fromJson(s, type);
                            if (result != null) {
                                if (result.code.equals("0")) {
                                    FileUtil.saveDataToFile(mContext, s);
                                    return result.data;
                                } else {
                                    throw new ApiException(result.message);
                                }
                            }
                            throw new ApiException("json exception");
                        } else {
                            throw new ApiException(s);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Checks the fields in a fixed order and shows only the first problem: contact, mobile,
     * detail, then area. The area check uses &&, so it fails only when all three names are empty;
     * a province name with empty city and area names passes. When all checks pass, one request
     * with the token and form fields goes to the address service.
     */
    private void saveOrUpdate() {
        String contact = etAddressBelong.getText().toString();
        String mobile = etMobile.getText().toString();
        String detail = etAddressDetail.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            toast("请填写联系人名称");
        } else if (TextUtils.isEmpty(mobile)) {
            toast("请填写联系人手机号");
        } else if (TextUtils.isEmpty(detail)) {
            toast("请填写详细地址");
        } else if (TextUtils.isEmpty(provinceName)
                && TextUtils.isEmpty(cityName)
                && TextUtils.isEmpty(areaName)) {
            toast("请选择地址所在区域");
        } else {

            CallBack<String> subscriber = new CallBack<String>() {

                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(String s) {
                    toast(addressBean == null ? "添加成功" : "保存成功");
                    // Posts a RefreshEvent tagged "address" on the default EventBus before closing
                    // the screen.
                    EventBus.getDefault().post(new Events.RefreshEvent("address"));
                    finish();
                }
            };
            addRequest(subscriber);
            JtRequest request = new JtRequest().addToken();
            // Only an edited address sends its id; a new address is sent without one.
            if (addressBean != null) {
                request.addPair("id", Long.valueOf(addressBean.id));
            }
            request.addPair("linkman", contact);

            request.addPair("province_name", provinceName);
            request.addPair("city_name", cityName);
            request.addPair("area_name", areaName);

            request.addPair("addr_detail", detail);
            request.addPair("mobile", mobile);
            // The checkbox is sent as 1 when checked and 0 otherwise, the same coding onCreate
            // reads from defaultFlag.
            request.addPair("default_flag", Integer.valueOf(cbDefault.isChecked() ? 1 : 0));

            // The response passes through Transformer in flatMap, the call runs on an IO thread,
            // and the result is delivered on the main thread, where the callback shows its toast
            // and may finish the activity.
            HttpUtil.getUtil().getService(AddressService.class)
                    .saveOrUpdateAddress(request.build())
                    .flatMap(new Transformer<String>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

}
