// Stand-in for the youth Banner library's click listener (not served).
package com.youth.banner.listener;

public interface OnBannerListener {
   /**
    * position is the index of the clicked image in the list given to setImages.
    */
   void onBannerClick(int position);
}
