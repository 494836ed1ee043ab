/*
 * Data binding mapper that maps no layouts of its own. It only returns the mappers of four other
 * modules, so binding lookups are handled by them.
 */
package com.dornezo.permission;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of four matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dornezo.DataBinderMapperImpl());
    result.add(new com.dornezo.report.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }
  private static final SparseIntArray EMPTY_SPARSE = new SparseIntArray(0);
}
