// Stand-in for the Banner widget library (not served): the image loader base class a banner uses
// to make and fill each page's ImageView (subclassed by the app's MainFragment.GlideImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image at path in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** Makes the ImageView for one banner page. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
