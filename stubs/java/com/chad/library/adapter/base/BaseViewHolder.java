// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served): a RecyclerView holder
// that finds the views of its row.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
   public BaseViewHolder(View view) {
      super(view);
   }

   @SuppressWarnings("unchecked")
   public <V extends View> V getView(int viewId) {
      return (V) itemView.findViewById(viewId);
   }
}
