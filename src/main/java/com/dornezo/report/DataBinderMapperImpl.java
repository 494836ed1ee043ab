/*
 * Data-binding mapper that overrides only collectDependencies, which returns a new list holding
 * fresh mapper instances from the base-adapters library and the material.com.base module. The list
 * is sized for exactly those two.
 */
package com.dornezo.report;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
    
    private static final SparseIntArray EMPTY_ARRAY = new SparseIntArray(0);
    
    @Override
    public List<android.databinding.DataBinderMapper> collectDependencies() {
        ArrayList<android.databinding.DataBinderMapper> result = new ArrayList<android.databinding.DataBinderMapper>(2);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new material.com.base.DataBinderMapperImpl());
        return result;
    }
}
