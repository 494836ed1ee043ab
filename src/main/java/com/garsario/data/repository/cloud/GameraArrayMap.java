/*
 * An ArrayMap whose put drops null values and values whose toString is empty. It returns the value
 * without storing it, so any existing entry for that key stays unchanged.
 */
package com.garsario.data.repository.cloud;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class GameraArrayMap<K, V> extends ArrayMap<K, V> {
    @Override
    public V put(K key, V value) {
        if (value == null || TextUtils.isEmpty(value.toString())){
            return value;
        }
        return super.put(key, value);
    }
}
