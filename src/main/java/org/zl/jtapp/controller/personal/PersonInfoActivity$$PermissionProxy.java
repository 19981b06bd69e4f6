/*
 * Sends permission results for request code 60 to PersonInfoActivity.
 */
package org.zl.jtapp.controller.personal;

import com.zhy.m.permission.PermissionProxy;

public class PersonInfoActivity$$PermissionProxy implements PermissionProxy<PersonInfoActivity> {

    @Override
    public void grant(PersonInfoActivity source, int requestCode) {
        // Only request code 60, the code on PersonInfoActivity's @PermissionGrant and
        // @PermissionDenied methods, is handled. Any other code does nothing.
        switch (requestCode) {
            case 60:
                source.requestSDCardForPictureSuccess();
                break;
        }
    }

    @Override
    public void denied(PersonInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 60:
                source.requestSDCardForPictureFailed();
                break;
        }
    }

    @Override
    public void rationale(PersonInfoActivity source, int requestCode) {
    }

    /**
     * Always returns false, so this proxy never asks for a rationale to be shown.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
