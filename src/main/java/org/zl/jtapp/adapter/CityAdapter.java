/*
 * Shows city names and, when a name is tapped, asks the server to select that city. On success it
 * broadcasts the choice over EventBus and closes the hosting screen. The row's click listener
 * captures its bean and hands it to chooseCity, which builds a token request carrying the city id
 * and handles the response on the main thread.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.CityService;
import org.zl.jtapp.model.CityBean;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityAdapter extends BaseListAdapter<CityBean.CityListBean> {

    public CityAdapter(Context context, List<CityBean.CityListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = newView(R.layout.item_city);
        }
        TextView tvCityName = getView(convertView, R.id.tvCityName);
        final CityBean.CityListBean cityListBean = list.get(position);
        tvCityName.setText(cityListBean.name);
        // The listener is set anew on every getView so a recycled row selects the city it
        // currently shows.
        tvCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity(cityListBean);
            }
        });

        return convertView;
    }

    /**
     * The context is cast to BaseActivity here and in both callbacks, so this adapter must be
     * created with a BaseActivity or a tap throws ClassCastException.
     */
    private void chooseCity(final CityBean.CityListBean cityListBean) {
        Subscriber<String> callBack = new CallBack<String>() {

            @Override
            public void _onError(String errorMsg) {
                ((BaseActivity) context).toast(errorMsg);
            }

            @Override
            public void onNext(String t) {
                // The event carries the tag "city_choose" plus the chosen city's name and id, and
                // is posted before this screen finishes.
                EventBus.getDefault().post(new Events.RefreshEvent("city_choose", cityListBean.name, cityListBean.id));
                ((BaseActivity) context).finish();
            }
        };
        ((BaseActivity) context).addRequest(callBack);
        // The request runs on the io scheduler while results arrive on the main thread, which
        // toast and finish need because they touch the UI; the subscriber is handed to addRequest
        // before the subscription starts.
        HttpUtil.getUtil().getService(CityService.class)
                .chooseCity(new JtRequest().addToken().addPair("city_id", cityListBean.id).build())
                .flatMap(new Transformer<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }
}
