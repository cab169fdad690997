/*
 * Declares what one image loading back end must offer, using Glide types such as
 * DiskCacheStrategy, Transformation, BitmapTransformation and TransitionOptions in its signatures.
 * Many operations come in variants keyed by an Android Context, a Fragment and often an Activity;
 * the rest of each signature adds a URL or int resource id, a placeholder, cache flags, a
 * transformation, a size or a listener. Results go to the caller through an ImageView argument,
 * through a listener, or as a return value (only loadBitmap and getCacheDir return one). Nothing
 * in these signatures fixes an order among init, pause, resume and release.
 */
package com.qualania;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.qualania.listener.IGetBitmapListener;
import com.qualania.listener.IGetDrawableListener;
import com.qualania.listener.IImageLoaderListener;
import com.qualania.listener.ImageSize;
import com.qualania.okhttp.OnGlideImageViewListener;
import com.qualania.okhttp.OnProgressListener;
import java.io.File;

/**
 * What ImageLoader forwards to: one image loading back end (GlideImageLoaderClient).
 */
public interface IImageLoaderClient {
    void init(Context context);

    void pause(Context context);

    void resume(Context context);

    void release(Context context);

    void loadImage(Context context, String url, ImageView into);

    /**
     * Resource variants take an int resource id where the URL variants take a String.
     */
    void loadResourceImage(Context context, int resourceId, ImageView into);

    /**
     * placeHolderResId is also an int resource id, never a URL, so a placeholder can't be loaded
     * from the network through this parameter.
     */
    void loadImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId);

    void loadFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId);

    void loadResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId);

    /**
     * The Bitmap arrives through IGetBitmapListener.onBitmap, not through a view, so this needs no
     * ImageView.
     */
    void loadBitmapAsync(Context context, String imageUrl, IGetBitmapListener listener);

    /**
     * Works like loadBitmapAsync but for a Drawable via IGetDrawableListener.onDrawable, and it
     * also takes a placeholder resource id.
     */
    void loadDrawableAsync(Context context, String imageUrl, int placeHolderResId, IGetDrawableListener listener);

    void loadFragmentImage(Fragment fragment, String imageUrl, ImageView into);

    void loadActivityImage(Activity activity, String url, ImageView into);

    void displayImage(Context context, String imageUrl, ImageView into);

    void displayFragmentImage(Fragment fragment, String imageUrl, ImageView into);

    void displayActivityImage(Activity activity, String imageUrl, ImageView into);

    /**
     * Takes only the memory-cache flag; displayImageWithFlags adds a second, separate flag for the
     * disk cache.
     */
    void displayImageFlagged(Context context, String imageUrl, ImageView target, boolean skipMemoryCache);

    void displayImageWithFlags(Context context, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache);

    void displayFragmentImageWithFlags(Fragment fragment, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache);

    void displayActivityImageWithFlags(Activity activity, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache);

    /**
     * Here disk caching is chosen by a Glide DiskCacheStrategy value rather than by booleans.
     */
    void displayImageWithCacheStrategy(Context context, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into);

    void displayFragmentImageWithCacheStrategy(Fragment fragment, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into);

    void displayActivityImageWithCacheStrategy(Activity activity, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into);

    void displayContextResourceImage(Context context, int resourceId, ImageView into);

    void displayFragmentResourceImage(Fragment fragment, int resourceId, ImageView into);

    /**
     * Takes the general Glide Transformation, while the displayTransformedImage group further down
     * takes the narrower BitmapTransformation.
     */
    void displayContextResourceTransformed(Context context, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder);

    void displayFragmentResourceTransformed(Fragment fragment, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder);

    void displayActivityResourceTransformed(Activity activity, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder);

    void displayImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId);

    void displayFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId);

    void displayResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId);

    void displayFragmentResourceImageWithPlaceholder(Fragment fragment, int imageRes, ImageView into, int placeHolderResId);

    void displayTransformedWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation);

    void displayFragmentTransformedWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation);

    void displayActivityTransformedWithPlaceholder(Activity activity, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation);

    /**
     * Preload methods still take an ImageView target; the WithSize forms further down add explicit
     * width and height in pixels.
     */
    void preloadFragmentImage(Fragment fragment, String imageUrl, ImageView into);

    void preloadImage(Context context, String imageUrl, ImageView into);

    /**
     * The File is handed back as the return value instead of through a listener.
     */
    File getCacheDir(Context context);

    /**
     * Counterpart of loadBitmapAsync that gives the Bitmap back as the return value rather than
     * through IGetBitmapListener.
     */
    Bitmap loadBitmap(Context context, String imageUrl);

    void initClient(Context context);

    void displayTransformedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation);

    void displayFragmentTransformedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation);

    void displayResourceTransformedImage(Context context, int imageRes, ImageView target, BitmapTransformation transformation);

    void displayFragmentResourceTransformedImage(Fragment fragment, int imageRes, ImageView target, BitmapTransformation transformation);

    void displayResourceTransformedWithPlaceholder(Context context, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation);

    void displayFragmentResourceTransformedWithPlaceholder(Fragment fragment, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation);

    /**
     * ImageSize bundles width and height into one immutable object, where the WithSize methods
     * take them as two separate ints.
     */
    void displaySizedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize);

    void displayFragmentSizedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize);

    /**
     * A single skipCache flag here, unlike displayImageWithFlags, which sets memory and disk
     * caching apart.
     */
    void displayImageWithFlag(Context context, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache);

    void displayFragmentImageWithFlag(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache);

    /**
     * IImageLoaderListener covers both outcomes: onLoadComplete with the url and view, or
     * onLoadFailed with the same two plus an Exception.
     */
    void displayImageWithListener(Context context, String url, ImageView target, IImageLoaderListener listener);

    void displayFragmentImageWithListener(Fragment fragment, String url, ImageView target, IImageLoaderListener listener);

    void displayImageWithPlaceholderListener(Context context, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener);

    void displayFragmentImageWithPlaceholderListener(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener);

    void cancelContextRequests(Context context);

    void cancelFragmentRequests(Fragment fragment);

    void cancelActivityRequests(Activity activity);

    /**
     * Unlike the cancel methods, which take only the Context, Fragment or Activity, clearing names
     * one ImageView target.
     */
    void clearContextImage(Context context, ImageView target);

    void clearFragmentImage(Fragment fragment, ImageView target);

    void clearActivityImage(Activity activity, ImageView target);

    void preloadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int width, int height);

    void preloadImageWithSize(Context context, String imageUrl, ImageView target, int width, int height);

    /**
     * scaleFactor is a float passed next to the URL, not a size in pixels.
     */
    void displayFragmentImageScaled(Fragment fragment, String imageUrl, float scaleFactor, ImageView target);

    void displayActivityImageScaled(Activity activity, String imageUrl, float scaleFactor, ImageView target);

    void displayImageScaled(Context context, String imageUrl, float scaleFactor, ImageView target);

    /**
     * OnGlideImageViewListener reports an int percent, a done flag and a GlideException, but not
     * the URL being loaded.
     */
    void displayImageWithGlideListener(Context context, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener);

    void displayActivityImageWithGlideListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener);

    void displayFragmentImageWithGlideListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener);

    /**
     * OnProgressListener reports raw longs with the imageUrl, so one listener can serve several
     * loads; 512 of 2048 bytes read arrives as bytesRead 512 and totalBytes 2048, not as 25
     * percent.
     */
    void displayImageWithProgressListener(Context context, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener);

    void displayActivityImageWithProgressListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener);

    void displayFragmentImageWithProgressListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener);

    void loadImageWithSize(Context context, String imageUrl, ImageView target, int width, int height);

    void loadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int width, int height);

    /**
     * TransitionOptions is Glide's type describing the transition used when the loaded image is
     * shown.
     */
    void displayFragmentImageWithTransitionAnimation(Fragment fragment, String imageUrl, TransitionOptions transitionOptions, ImageView target);

    void displayActivityImageWithTransitionAnimation(Activity activity, String imageUrl, TransitionOptions transitionOptions, ImageView target);

    void displayImageWithTransitionAnimation(Context context, String imageUrl, TransitionOptions transitionOptions, ImageView target);

    void bindActivity(Activity activity);

    void bindFragment(Fragment fragment);

    /**
     * Takes a primary URL, one fallback URL and a placeholder resource id; the
     * displayImageWithFallback group further down takes the same URLs without a placeholder.
     */
    void displayImageWithFallbackPlaceholder(Context context, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target);

    void displayFragmentImageWithFallbackPlaceholder(Fragment fragment, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target);

    void displayActivityImageWithFallbackPlaceholder(Activity activity, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target);

    /**
     * fallbackUrls is a single String, the same type as primaryUrl.
     */
    void displayImageWithFallback(Context context, String primaryUrl, String fallbackUrls, ImageView target);

    void displayFragmentImageWithFallback(Fragment fragment, String primaryUrl, String fallbackUrls, ImageView target);

    void displayActivityImageWithFallback(Activity activity, String primaryUrl, String fallbackUrls, ImageView target);
}
