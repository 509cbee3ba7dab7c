/*
 * Parameter payload holding a list of URL strings and an integer current position, serialised to
 * JSON through BaseModel's toJson.
 */
package com.web.library.groups.webviewsdk.a;

import com.web.library.groups.webviewsdk.a.a.BaseModel;

import java.util.List;

public class PreviewParam extends BaseModel {

    private int currentPosition;

    private List<String> urls;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
