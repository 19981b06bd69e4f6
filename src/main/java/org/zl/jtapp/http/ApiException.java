/*
 * Unchecked exception whose message is the result code string given to its constructor.
 */
package org.zl.jtapp.http;

public class ApiException extends RuntimeException {


    public ApiException(String resultCode) {
        super(resultCode);
    }
}
