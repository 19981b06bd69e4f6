package org.zl.jtapp.http;

import org.zl.jtapp.model.BaseResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the envelope: code "0" emits data (which may be null), any other code fails with the
 * server's message.
 */
public class Transformer<T> implements Func1<BaseResult<T>, Observable<T>> {

    @Override
    public Observable<T> call(BaseResult<T> result) {
        if ("0".equals(result.code)) {
            return Observable.just(result.data);
        }
        return Observable.error(new ApiException(result.message));
    }
}
