package com.dornezo.screencapture;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * This mapper has no layouts of its own, since LAYOUT_IDS is empty. Binding lookups go to the
 * mappers of the modules this one uses; the list capacity of 8 matches that count.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
      result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.dornezo.DataBinderMapperImpl());
      result.add(new com.dornezo.opencv.DataBinderMapperImpl());
      result.add(new com.dornezo.permission.DataBinderMapperImpl());
      result.add(new com.dornezo.report.DataBinderMapperImpl());
      result.add(new gamera.global360.com.libmediaprocess.DataBinderMapperImpl());
      result.add(new material.com.base.DataBinderMapperImpl());
      result.add(new material.com.floating_window.DataBinderMapperImpl());
      return result;
   }
}
