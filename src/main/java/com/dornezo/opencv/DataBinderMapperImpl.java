/*
 * Data binding mapper for this module. It contributes no layout IDs of its own and delegates to
 * the four dependency mappers returned by collectDependencies.
 */
package com.dornezo.opencv;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray ID_LOOKUP;

  @Override
  public List<DataBinderMapper> collectDependencies() {

    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);

    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dornezo.DataBinderMapperImpl());
    result.add(new com.dornezo.report.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }

  static {

    // Created with capacity zero and never filled, so the lookup table holds no entries.
    ID_LOOKUP = new SparseIntArray(0);
  }
}
