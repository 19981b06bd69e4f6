/*
 * Base RxJava subscriber that turns any request failure into one message string and passes it to
 * the subclass's _onError; onCompleted does nothing and onNext is left to subclasses.
 */
package org.zl.jtapp.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.app.App;
import org.zl.jtapp.model.Events;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class CallBack<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        // Connection and timeout failures map to fixed localized strings from the app context
        // instead of the raw exception text.
        if (e instanceof ConnectException) {
            _onError(App.getAppContext().getString(R.string.network_error_please_check));
        } else if (e instanceof SocketTimeoutException) {
            _onError(App.getAppContext().getString(R.string.connet_timeout));
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // A 404 gets its own message; every other HTTP status shares the unknown-error text.
            if (code == 404) {
                _onError(App.getAppContext().getString(R.string.not_resource_found));

            } else {
                _onError(App.getAppContext().getString(R.string.unknown_error));
            }
        } else {
            // Only this fallback branch checks for the login-timeout text and posts a
            // LoginTimeOutEvent; a null message is still passed on to _onError.
            if (e.getMessage() != null && e.getMessage().contains("登录超时")) {
                EventBus.getDefault().post(new Events.LoginTimeOutEvent());
            }
            _onError(e.getMessage());
        }
    }

    public abstract void _onError(String message);


}
