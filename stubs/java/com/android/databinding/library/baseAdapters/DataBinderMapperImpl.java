// Stand-in for the data binding adapters library's mapper (not served): it maps no layouts and
// depends on no other mapper.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
