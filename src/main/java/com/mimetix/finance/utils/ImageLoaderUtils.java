/*
 * Wraps the Universal Image Loader singleton to load images from a URL into ImageViews. An image
 * goes either into a newly inflated banner view or into an existing view with a placeholder.
 * ImageLoader must be initialised before either method is called.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.R;

public class ImageLoaderUtils {


    /**
     * 创建banner View
     */
    public static ImageView createBannerView(Context context, String url, DisplayImageOptions options) {
        // The layout's root must be an ImageView for this cast to work. Inflating with a null
        // parent leaves the root's layout_ attributes unapplied, so the caller's container decides
        // its size.
        ImageView bannerView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageLoader.getInstance().displayImage(url, bannerView, options);
        return bannerView;
    }

    public static void displayImage(String imgUrl, ImageView mImageView, int defaultImage) {
        // A value of -1 means no placeholder, so the loader's default display options apply.
        if (defaultImage == -1) {
            ImageLoader.getInstance().displayImage(imgUrl, mImageView);
        } else {
            // The same drawable is shown while loading, for an empty URL and on failure. The image
            // is cached both in memory and on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage).showImageOnLoading(defaultImage)
                    .cacheInMemory(true).cacheOnDisc(true).build();

            ImageLoader.getInstance().displayImage(imgUrl, mImageView, options);
        }

    }
}
