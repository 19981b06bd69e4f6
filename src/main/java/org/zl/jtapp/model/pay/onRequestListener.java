/*
 * Callback pair that reports a request's outcome as either a data string or an error message.
 */
package org.zl.jtapp.model.pay;

public interface onRequestListener {
    void onSuccess(String data);
    void onError(String msg);
}
