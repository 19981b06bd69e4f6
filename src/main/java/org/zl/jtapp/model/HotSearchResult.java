package org.zl.jtapp.model;

import java.util.List;

/**
 * The hot search words, under the key "data" inside the envelope's data.
 */
public class HotSearchResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
