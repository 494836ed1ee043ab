// Stand-in for the youth Banner library's ImageLoader (not served): the app's way of putting one
// banner image into its view.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {
   /**
    * path is one entry of the list given to Banner.setImages; imageView is an ImageView.
    */
   public abstract void displayImage(Context context, Object path, View imageView);
}
