package org.zl.jtapp.app;

/**
 * Receives the outcome of an image upload. On failure fileUrl and fileId are empty strings.
 */
public interface ImageUploader {
    void onImgUploadResult(String msg, String fileUrl, String fileId);
}
