/*
 * Supplies the data-binding runtime with the mappers of every listed module, so generated bindings
 * from any of them resolve through one entry point; this class adds no layouts of its own.
 */
package material.com.top;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty with capacity 0 and never filled in this class.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, sized for the eleven mappers added below.
    List<DataBinderMapper> folderBinder = new ArrayList<DataBinderMapper>(11);
    folderBinder.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.gameboost.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.keepalive.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.opencv.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.permission.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.report.DataBinderMapperImpl());
    folderBinder.add(new com.dornezo.screencapture.DataBinderMapperImpl());
    folderBinder.add(new gamera.global360.com.libmediaprocess.DataBinderMapperImpl());
    folderBinder.add(new material.com.base.DataBinderMapperImpl());
    folderBinder.add(new material.com.floating_window.DataBinderMapperImpl());
    return folderBinder;
  }
}
