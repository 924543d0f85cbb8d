/*
 * Subclasses inherit a reflective view of their public instance fields: toMap copies them into an
 * insertion-ordered map, and toString serializes the object through NXJsonUtil.
 */
package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 결과/모델 클래스의 public 필드를 Map 과 JSON 으로 보여주는 기반 클래스
 */
public class NXClassInfo {

    public NXClassInfo() {
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // getFields also returns inherited public fields, so an NXToyResult subclass lists
        // errorCode and its siblings too; static and synthetic fields are left out.
        for (Field field : getClass().getFields()) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()))
                continue;
            try {
                map.put(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                map.put(field.getName(), null);
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
