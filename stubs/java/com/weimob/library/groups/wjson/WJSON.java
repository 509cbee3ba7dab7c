// Stand-in for the unavailable com.weimob WJSON library: hands serialization on to fastjson.
package com.weimob.library.groups.wjson;

import com.alibaba.fastjson.JSON;

public final class WJSON {
    private WJSON() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
