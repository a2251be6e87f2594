// Stand-in for the image loader of the com.youth.banner 1.4 library, which is not served:
// the app says how a slide's view is made and how an image is put into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
