package com.norvivik.wechatbeauty.faceunity.entity;

import java.util.HashMap;
import java.util.Map;

/** One custom-makeup choice: the makeup parameters it sets, by name. */
public class MakeupItem {
    private final Map<String, Object> paramMap;

    public MakeupItem(Map<String, Object> paramMap) {
        // A null map becomes an empty HashMap. A given map is kept by reference, so later changes
        // to it show here.
        this.paramMap = paramMap != null ? paramMap : new HashMap<>();
    }

    public Map<String, Object> getParamMap() { return paramMap; }
}
