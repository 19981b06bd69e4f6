package org.zl.jtapp.controller.ordermanger;

import com.zhy.m.permission.PermissionProxy;

/**
 * Routes permission results for request code 60, asked by ImageChooseActivity, to the inherited
 * picture methods. Other codes are ignored, and a rationale is never requested.
 */
public class CommitRefundActivity$$PermissionProxy implements PermissionProxy<CommitRefundActivity> {

    @Override
    public void grant(CommitRefundActivity source, int requestCode) {
        if (requestCode == 60) {
            source.requestSDCardForPictureSuccess();
        }
    }

    @Override
    public void denied(CommitRefundActivity source, int requestCode) {
        if (requestCode == 60) {
            source.requestSDCardForPictureFailed();
        }
    }

    @Override
    public void rationale(CommitRefundActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
