// Stand-in for the youth Banner library's com.youth.banner.Banner (not served): a FrameLayout
// that shows one image at a time through the app's ImageLoader, moves on to the next every two
// seconds while autoplay runs, and reports clicks with the image's position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
   private static final long DELAY_MILLIS = 2000;

   private final List<ImageView> pages = new ArrayList<>();
   private List<?> images = new ArrayList<>();
   private ImageLoader imageLoader;
   private OnBannerListener listener;
   private int current;

   private final Runnable nextPage = new Runnable() {
      @Override
      public void run() {
         showPage((current + 1) % pages.size());
         postDelayed(this, DELAY_MILLIS);
      }
   };

   public Banner(Context context) {
      this(context, null);
   }

   public Banner(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public Banner setImages(List<?> images) {
      this.images = images;
      return this;
   }

   public Banner setImageLoader(ImageLoader imageLoader) {
      this.imageLoader = imageLoader;
      return this;
   }

   public Banner setOnBannerListener(OnBannerListener listener) {
      this.listener = listener;
      return this;
   }

   /**
    * Builds one page per image, shows the first and starts autoplay.
    */
   public Banner start() {
      stopAutoPlay();
      removeAllViews();
      pages.clear();
      for (int i = 0; i < images.size(); i++) {
         final int position = i;
         ImageView page = new ImageView(getContext());
         page.setScaleType(ImageView.ScaleType.CENTER_CROP);
         page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                  listener.onBannerClick(position);
               }
            }
         });
         addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         imageLoader.displayImage(getContext(), images.get(i), page);
         pages.add(page);
      }
      if (!pages.isEmpty()) {
         showPage(0);
      }
      startAutoPlay();
      return this;
   }

   public void startAutoPlay() {
      removeCallbacks(nextPage);
      if (pages.size() > 1) {
         postDelayed(nextPage, DELAY_MILLIS);
      }
   }

   public void stopAutoPlay() {
      removeCallbacks(nextPage);
   }

   private void showPage(int position) {
      current = position;
      for (int i = 0; i < pages.size(); i++) {
         pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
      }
   }
}
