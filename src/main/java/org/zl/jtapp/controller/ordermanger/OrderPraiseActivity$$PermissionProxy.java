/*
 * Routes permission results for request code 60 to OrderPraiseActivity. A grant calls
 * requestSDCardForPictureSuccess and a denial calls requestSDCardForPictureFailed; any other code
 * is ignored.
 */
package org.zl.jtapp.controller.ordermanger;

import com.zhy.m.permission.PermissionProxy;

public class OrderPraiseActivity$$PermissionProxy implements PermissionProxy<OrderPraiseActivity> {

    @Override
    public void grant(OrderPraiseActivity source, int requestCode) {
        switch (requestCode) {
            case 60:
                source.requestSDCardForPictureSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(OrderPraiseActivity source, int requestCode) {
        switch (requestCode) {
            case 60:
                source.requestSDCardForPictureFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(OrderPraiseActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code, and rationale above does nothing for any code.
        return false;
    }
}
