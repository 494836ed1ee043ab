package com.dornezo.gameboost;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * This mapper has no layouts of its own, since LAYOUT_IDS is empty. Binding lookups go to the two
 * dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
      result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new material.com.base.DataBinderMapperImpl());
      return result;
   }
}
