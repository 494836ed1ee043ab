// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (not served): a
// RecyclerView adapter over a list of MultiItemEntity items that inflates one layout per item
// type, shows an optional header view above the items and lets the subclass bind each row in
// convert. Data positions count the items only; the header comes first in the adapter.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
   private static final int HEADER_VIEW = Integer.MIN_VALUE;

   private final SparseIntArray layouts = new SparseIntArray();
   private final List<T> data;
   private View headerView;

   public BaseMultiItemQuickAdapter(List<T> data) {
      this.data = data == null ? new ArrayList<T>() : data;
   }

   protected abstract void convert(BaseViewHolder helper, T item);

   protected void addItemType(int type, int layoutResId) {
      layouts.put(type, layoutResId);
   }

   public void setHeaderView(View header) {
      headerView = header;
      notifyDataSetChanged();
   }

   private int getHeaderLayoutCount() {
      return headerView == null ? 0 : 1;
   }

   public List<T> getData() {
      return data;
   }

   /**
    * The item at this data position, or null outside the list.
    */
   public T getItem(int position) {
      return position >= 0 && position < data.size() ? data.get(position) : null;
   }

   public void addData(T item) {
      data.add(item);
      notifyItemInserted(data.size() - 1 + getHeaderLayoutCount());
   }

   public void addData(int position, T item) {
      data.add(position, item);
      notifyItemInserted(position + getHeaderLayoutCount());
   }

   public void setData(int index, T item) {
      data.set(index, item);
      notifyItemChanged(index + getHeaderLayoutCount());
   }

   public void remove(int position) {
      data.remove(position);
      notifyItemRemoved(position + getHeaderLayoutCount());
   }

   @Override
   public int getItemCount() {
      return getHeaderLayoutCount() + data.size();
   }

   @Override
   public int getItemViewType(int position) {
      if (position < getHeaderLayoutCount()) {
         return HEADER_VIEW;
      }
      return ((MultiItemEntity) data.get(position - getHeaderLayoutCount())).getItemType();
   }

   @Override
   public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == HEADER_VIEW) {
         return new BaseViewHolder(headerView);
      }
      return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
   }

   @Override
   public void onBindViewHolder(BaseViewHolder holder, int position) {
      if (holder.getItemViewType() != HEADER_VIEW) {
         convert(holder, data.get(position - getHeaderLayoutCount()));
      }
   }
}
