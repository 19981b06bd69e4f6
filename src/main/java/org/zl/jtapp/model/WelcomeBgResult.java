package org.zl.jtapp.model;

/**
 * One welcome screen image.
 */
public class WelcomeBgResult {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
