/*
 * Base for models that render as JSON through WJSON. toString returns that same JSON, so logging
 * or concatenating a model serialises it.
 */
package com.web.library.groups.webviewsdk.a.a;

import com.weimob.library.groups.wjson.WJSON;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public String toJson() {
        return WJSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return this.toJson();
    }
}
