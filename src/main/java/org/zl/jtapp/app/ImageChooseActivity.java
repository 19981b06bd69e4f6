package org.zl.jtapp.app;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zhy.m.permission.MPermissions;

import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.util.UploadUtils;

import java.io.File;

/**
 * A screen that picks a picture from the album or the camera and uploads it. Subclasses receive the
 * uploaded picture in onImageUploadSuccess. Storage and camera are asked through MPermissions with request
 * code 60, answered by the subclass's $$PermissionProxy.
 */
public abstract class ImageChooseActivity extends BaseActivity implements ImageUploader {

    /**
     * Actions of dismissPopWindowByAction.
     */
    private static final int ACTION_CAMERA = 2;
    private static final int ACTION_ALBUM = 3;

    /**
     * Request codes; subclasses use 111-113 for their own screens.
     */
    private static final int REQ_CAMERA = 201;
    private static final int REQ_ALBUM = 202;
    private static final int REQ_PERMISSIONS = 60;

    private int action;

    /**
     * The file the camera writes to.
     */
    private File cameraFile;

    /**
     * 3 opens the album, 2 the camera.
     */
    public void dismissPopWindowByAction(int action) {
        this.action = action;
        MPermissions.requestPermissions(this, REQ_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Opens the album or the camera for the last requested action.
     */
    public void requestSDCardForPictureSuccess() {
        if (action == ACTION_ALBUM) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_ALBUM);
        } else if (action == ACTION_CAMERA) {
            cameraFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQ_CAMERA);
        }
    }

    public void requestSDCardForPictureFailed() {
        toast("权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQ_ALBUM && data != null) {
            path = PathUtil.getRealFilePath(this, data.getData());
        } else if (requestCode == REQ_CAMERA && cameraFile != null) {
            path = cameraFile.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(path)) {
            UploadUtils.upLoadImg(this, HttpUtil.getBaseUrl() + URLConstants.UPLOAD_IMAGE_URL, path,
                    new File(path).getName(), this);
        }
    }

    /**
     * Called on an OkHttp thread.
     */
    @Override
    public void onImgUploadResult(final String msg, final String fileUrl, final String fileId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(fileUrl)) {
                    onImageUploadSuccess(fileUrl, fileId);
                } else {
                    toast(msg);
                }
            }
        });
    }

    /**
     * The picture was uploaded: its URL and the server's file id.
     */
    protected abstract void onImageUploadSuccess(String url, String imgId);
}
