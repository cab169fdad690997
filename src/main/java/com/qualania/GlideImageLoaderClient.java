/*
 * Turns each loader call into one Glide request: it picks a request manager with Glide.with on the
 * Context, Activity or Fragment, loads a URL or resource id, applies RequestOptions, and sends the
 * result into an ImageView or a callback target. A few private helpers keep the many variants
 * alike: options sets the placeholder and the error image together, transformed and cacheFlags
 * build on it, show runs load-apply-into, and listener and progress turn Glide's two outcomes into
 * the app's listener calls. The class keeps no fields, so calls are independent of each other and
 * the lifecycle comes only from the object given to Glide.with.
 */
package com.qualania;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qualania.listener.IGetBitmapListener;
import com.qualania.listener.IGetDrawableListener;
import com.qualania.listener.IImageLoaderListener;
import com.qualania.listener.ImageSize;
import com.qualania.okhttp.OnGlideImageViewListener;
import com.qualania.okhttp.OnProgressListener;

import java.io.File;

/**
 * The Glide back end of ImageLoader. Context, Activity and Fragment variants differ only in the
 * lifecycle Glide ties the request to.
 */
public class GlideImageLoaderClient implements IImageLoaderClient {

    /**
     * A resource id of 0 means no image: then neither a placeholder nor an error image is set.
     * Otherwise the same image serves as both, so a failed load leaves the placeholder showing.
     */
    private static RequestOptions options(int placeholder) {
        RequestOptions o = new RequestOptions();
        return placeholder != 0 ? o.placeholder(placeholder).error(placeholder) : o;
    }

    /**
     * The raw Transformation is cast to a bitmap transformation for Glide; a null one gives the
     * plain placeholder options.
     */
    @SuppressWarnings("unchecked")
    private static RequestOptions transformed(int placeholder, Transformation t) {
        return t == null ? options(placeholder) : options(placeholder).transform((Transformation<Bitmap>) t);
    }

    private static void show(RequestManager rm, Object model, ImageView into, RequestOptions o) {
        // Glide cancels any earlier request on the same ImageView, so a recycled list row shows
        // only its latest image.
        rm.load(model).apply(o).into(into);
    }

    /**
     * Reports the outcome with the caller's url and view, not Glide's model and target; a null
     * listener is allowed.
     */
    private static RequestListener<Drawable> listener(String url, ImageView view, IImageLoaderListener l) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean first) {
                if (l != null) l.onLoadFailed(url, view, e);
                // Returning false lets Glide go on and show the error image or the loaded picture;
                // true would leave the view untouched.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean first) {
                if (l != null) l.onLoadComplete(url, view);
                return false;
            }
        };
    }

    /**
     * There are no partial values: progress is reported once, at the end, and either listener may
     * be null.
     */
    private static RequestListener<Drawable> progress(String url, OnGlideImageViewListener g, OnProgressListener p) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean first) {
                // Failure is 0 with the flag true and the exception passed on.
                if (g != null) g.onProgress(0, true, e);
                if (p != null) p.onProgress(url, 0, 0, true, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean first) {
                // Success is 100 for the percentage listener and 1 of 1 for the byte-style
                // listener, each with the flag true and no exception.
                if (g != null) g.onProgress(100, true, null);
                if (p != null) p.onProgress(url, 1, 1, true, null);
                return false;
            }
        };
    }

    /** placeholder doubles as the error image; a radius (dp) above 0 rounds the corners. */
    private static void sized(RequestManager rm, Context c, String url, ImageView into, int placeholder, int radiusDp) {
        // Example of the radius: 8 dp on a 2.75 density screen gives (int) 22.0 = 22 px of corner.
        RequestOptions o = options(placeholder);
        if (radiusDp > 0) {
            // CenterCrop runs first, so the corners are cut from the cropped picture and stay
            // round when the view's aspect differs from the image.
            o = o.transform(new CenterCrop(), new RoundedCorners((int) (radiusDp * c.getResources().getDisplayMetrics().density)));
        }
        show(rm, url, into, o);
    }

    private static void fallback(RequestManager rm, String primary, String fallbackUrl, int placeholder, ImageView into) {
        // The fallback request runs only after the primary one fails, and both requests use the
        // same placeholder options.
        rm.load(primary).apply(options(placeholder)).error(rm.load(fallbackUrl).apply(options(placeholder))).into(into);
    }

    /**
     * Nothing to set up: Glide creates itself on the first Glide.with or Glide.get, and the
     * lifecycle is bound anew on each call.
     */
    @Override public void init(Context context) { }
    @Override public void pause(Context context) { // a page that leaves with its activity has no requests left to pause
        // Glide.with throws for an Activity that is already destroyed, so such a context is not
        // passed to it.
        if (!(context instanceof Activity && ((Activity) context).isDestroyed())) Glide.with(context).pauseRequests();
    }
    /**
     * Restarts requests stopped by pause or by the cancel methods below.
     */
    @Override public void resume(Context context) { Glide.with(context).resumeRequests(); }
    /**
     * Empties only Glide's memory cache; the disk cache is kept. Glide expects this call on the
     * main thread.
     */
    @Override public void release(Context context) { Glide.get(context).clearMemory(); }
    @Override public void initClient(Context context) { init(context); }
    @Override public void bindActivity(Activity activity) { }
    @Override public void bindFragment(Fragment fragment) { }

    /**
     * No placeholder and no error image; a failed load leaves the view blank.
     */
    @Override public void loadImage(Context context, String url, ImageView into) { show(Glide.with(context), url, into, options(0)); }
    @Override public void loadResourceImage(Context context, int resourceId, ImageView into) { show(Glide.with(context), resourceId, into, options(0)); }
    @Override public void loadImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId) { show(Glide.with(context), imageUrl, into, options(placeHolderResId)); }
    @Override public void loadFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId) { show(Glide.with(fragment), imageUrl, into, options(placeHolderResId)); }
    @Override public void loadResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId) { show(Glide.with(context), imageRes, into, options(placeHolderResId)); }
    @Override public void loadFragmentImage(Fragment fragment, String imageUrl, ImageView into) { show(Glide.with(fragment), imageUrl, into, options(0)); }
    @Override public void loadActivityImage(Activity activity, String url, ImageView into) { show(Glide.with(activity), url, into, options(0)); }

    /**
     * The image is decoded at its original size because this CustomTarget is given no size, and it
     * is tied to the context's lifecycle.
     */
    @Override
    public void loadBitmapAsync(Context context, String imageUrl, IGetBitmapListener listener) {
        Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The listener gets the bitmap on the main thread, once per successful load.
                if (listener != null) listener.onBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Null here also covers a bad or null URL.
                if (listener != null) listener.onBitmap(null); // no bitmap could be loaded
            }

            // The bitmap was already handed over, so there is no view to clear here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) { }
        });
    }

    @Override
    public void loadDrawableAsync(Context context, String imageUrl, int placeHolderResId, IGetDrawableListener listener) {
        // The placeholder options make Glide pass the placeholder to onLoadFailed below as the
        // error drawable.
        Glide.with(context).load(imageUrl).apply(options(placeHolderResId)).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (listener != null) listener.onDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) listener.onDrawable(errorDrawable); // the placeholder, or null without one
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) { }
        });
    }

    /**
     * The display methods without extra options forward to the matching load method, so both names
     * behave the same.
     */
    @Override public void displayImage(Context context, String imageUrl, ImageView into) { loadImage(context, imageUrl, into); }
    @Override public void displayFragmentImage(Fragment fragment, String imageUrl, ImageView into) { loadFragmentImage(fragment, imageUrl, into); }
    @Override public void displayActivityImage(Activity activity, String imageUrl, ImageView into) { loadActivityImage(activity, imageUrl, into); }
    @Override public void displayImageFlagged(Context context, String imageUrl, ImageView target, boolean skipMemoryCache) { displayImageWithFlags(context, imageUrl, target, skipMemoryCache, false); }
    /**
     * Only the two flags are set; there is no placeholder or error image.
     */
    @Override public void displayImageWithFlags(Context context, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) { show(Glide.with(context), imageUrl, target, cacheFlags(skipMemoryCache, skipDiskCache)); }
    @Override public void displayFragmentImageWithFlags(Fragment fragment, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) { show(Glide.with(fragment), imageUrl, target, cacheFlags(skipMemoryCache, skipDiskCache)); }
    @Override public void displayActivityImageWithFlags(Activity activity, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) { show(Glide.with(activity), imageUrl, target, cacheFlags(skipMemoryCache, skipDiskCache)); }

    /**
     * AUTOMATIC is Glide's default, so skipDiskCache false keeps normal disk caching; NONE neither
     * reads from nor writes to the disk cache.
     */
    private static RequestOptions cacheFlags(boolean skipMemoryCache, boolean skipDiskCache) {
        return options(0).skipMemoryCache(skipMemoryCache).diskCacheStrategy(skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * The caller's strategy replaces the default for this request only; there is no placeholder.
     */
    @Override public void displayImageWithCacheStrategy(Context context, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) { show(Glide.with(context), imageUrl, into, options(0).diskCacheStrategy(diskCacheStrategy)); }
    @Override public void displayFragmentImageWithCacheStrategy(Fragment fragment, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) { show(Glide.with(fragment), imageUrl, into, options(0).diskCacheStrategy(diskCacheStrategy)); }
    @Override public void displayActivityImageWithCacheStrategy(Activity activity, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) { show(Glide.with(activity), imageUrl, into, options(0).diskCacheStrategy(diskCacheStrategy)); }
    @Override public void displayContextResourceImage(Context context, int resourceId, ImageView into) { loadResourceImage(context, resourceId, into); }
    @Override public void displayFragmentResourceImage(Fragment fragment, int resourceId, ImageView into) { show(Glide.with(fragment), resourceId, into, options(0)); }
    /**
     * With a null transformation the resource is shown unchanged, with the placeholder as the
     * error image.
     */
    @Override public void displayContextResourceTransformed(Context context, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) { show(Glide.with(context), resourceId, into, transformed(resourcePlaceholder, transformation)); }
    @Override public void displayFragmentResourceTransformed(Fragment fragment, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) { show(Glide.with(fragment), resourceId, into, transformed(resourcePlaceholder, transformation)); }
    @Override public void displayActivityResourceTransformed(Activity activity, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) { show(Glide.with(activity), resourceId, into, transformed(resourcePlaceholder, transformation)); }
    @Override public void displayImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId) { loadImageWithPlaceholder(context, imageUrl, into, placeHolderResId); }
    @Override public void displayFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId) { loadFragmentImageWithPlaceholder(fragment, imageUrl, into, placeHolderResId); }
    @Override public void displayResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId) { loadResourceImageWithPlaceholder(context, imageRes, into, placeHolderResId); }
    @Override public void displayFragmentResourceImageWithPlaceholder(Fragment fragment, int imageRes, ImageView into, int placeHolderResId) { show(Glide.with(fragment), imageRes, into, options(placeHolderResId)); }
    @Override public void displayTransformedWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) { show(Glide.with(context), imageUrl, into, transformed(placeHolderResId, transformation)); }
    @Override public void displayFragmentTransformedWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) { show(Glide.with(fragment), imageUrl, into, transformed(placeHolderResId, transformation)); }
    @Override public void displayActivityTransformedWithPlaceholder(Activity activity, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) { show(Glide.with(activity), imageUrl, into, transformed(placeHolderResId, transformation)); }
    /**
     * The view argument is not used: the image is fetched at its original size into Glide's
     * caches, and nothing is shown.
     */
    @Override public void preloadFragmentImage(Fragment fragment, String imageUrl, ImageView into) { Glide.with(fragment).load(imageUrl).preload(); }
    @Override public void preloadImage(Context context, String imageUrl, ImageView into) { Glide.with(context).load(imageUrl).preload(); }
    /**
     * Glide's default disk cache folder inside the app's cache directory.
     */
    @Override public File getCacheDir(Context context) { return Glide.getPhotoCacheDir(context); }

    /** Blocks until loaded: call it off the main thread. Null when the image cannot be loaded. */
    @Override
    public Bitmap loadBitmap(Context context, String imageUrl) {
        try {
            // submit() with no size asks for the original size, and get() waits for it; the
            // blocking is the reason for the off-main-thread rule.
            return Glide.with(context).asBitmap().load(imageUrl).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The BitmapTransformation goes through the same cast as the raw Transformation variants.
     */
    @Override public void displayTransformedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation) { show(Glide.with(context), imageUrl, target, transformed(placeHolderResId, transformation)); }
    @Override public void displayFragmentTransformedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation) { show(Glide.with(fragment), imageUrl, target, transformed(placeHolderResId, transformation)); }
    /**
     * 0 as the placeholder, so neither a placeholder nor an error image is set.
     */
    @Override public void displayResourceTransformedImage(Context context, int imageRes, ImageView target, BitmapTransformation transformation) { show(Glide.with(context), imageRes, target, transformed(0, transformation)); }
    @Override public void displayFragmentResourceTransformedImage(Fragment fragment, int imageRes, ImageView target, BitmapTransformation transformation) { show(Glide.with(fragment), imageRes, target, transformed(0, transformation)); }
    @Override public void displayResourceTransformedWithPlaceholder(Context context, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation) { show(Glide.with(context), imageRes, target, transformed(placeHolderResId, transformation)); }
    @Override public void displayFragmentResourceTransformedWithPlaceholder(Fragment fragment, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation) { show(Glide.with(fragment), imageRes, target, transformed(placeHolderResId, transformation)); }
    /**
     * override sets the decode size in px whatever the view's size; imageSize must not be null.
     */
    @Override public void displaySizedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize) { show(Glide.with(context), imageUrl, target, options(placeHolderResId).override(imageSize.getWidth(), imageSize.getHeight())); }
    @Override public void displayFragmentSizedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize) { show(Glide.with(fragment), imageUrl, target, options(placeHolderResId).override(imageSize.getWidth(), imageSize.getHeight())); }
    /**
     * skipCache affects only the memory cache; the disk cache is still read and written.
     */
    @Override public void displayImageWithFlag(Context context, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache) { show(Glide.with(context), imageUrl, target, options(placeHolderResId).skipMemoryCache(skipCache)); }
    @Override public void displayFragmentImageWithFlag(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache) { show(Glide.with(fragment), imageUrl, target, options(placeHolderResId).skipMemoryCache(skipCache)); }
    /**
     * No placeholder here, so on failure the view is cleared and the listener hears onLoadFailed.
     */
    @Override public void displayImageWithListener(Context context, String url, ImageView target, IImageLoaderListener listener) { Glide.with(context).load(url).listener(listener(url, target, listener)).into(target); }
    @Override public void displayFragmentImageWithListener(Fragment fragment, String url, ImageView target, IImageLoaderListener listener) { Glide.with(fragment).load(url).listener(listener(url, target, listener)).into(target); }
    /**
     * The placeholder is also the error image, and the listener is still told of the failure.
     */
    @Override public void displayImageWithPlaceholderListener(Context context, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener) { Glide.with(context).load(imageUrl).apply(options(placeHolderResId)).listener(listener(imageUrl, target, listener)).into(target); }
    @Override public void displayFragmentImageWithPlaceholderListener(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener) { Glide.with(fragment).load(imageUrl).apply(options(placeHolderResId)).listener(listener(imageUrl, target, listener)).into(target); }
    /**
     * Pauses the manager's requests rather than dropping them; they start again on resume or when
     * the lifecycle next starts.
     */
    @Override public void cancelContextRequests(Context context) { Glide.with(context).pauseRequests(); }
    @Override public void cancelFragmentRequests(Fragment fragment) { Glide.with(fragment).pauseRequests(); }
    @Override public void cancelActivityRequests(Activity activity) { Glide.with(activity).pauseRequests(); }
    /**
     * Cancels the view's request and frees its image; the view then shows that request's
     * placeholder, or nothing.
     */
    @Override public void clearContextImage(Context context, ImageView target) { Glide.with(context).clear(target); }
    @Override public void clearFragmentImage(Fragment fragment, ImageView target) { Glide.with(fragment).clear(target); }
    @Override public void clearActivityImage(Activity activity, ImageView target) { Glide.with(activity).clear(target); }
    /**
     * Width and height are px of the cached copy; a later load must ask for the same size to hit
     * it.
     */
    @Override public void preloadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int width, int height) { Glide.with(fragment).load(imageUrl).preload(width, height); }
    @Override public void preloadImageWithSize(Context context, String imageUrl, ImageView target, int width, int height) { Glide.with(context).load(imageUrl).preload(width, height); }
    /**
     * thumbnail(scaleFactor) also loads a copy scaled by the factor, e.g. 0.1 for a tenth of the
     * size, shown until the full image arrives.
     */
    @Override public void displayFragmentImageScaled(Fragment fragment, String imageUrl, float scaleFactor, ImageView target) { Glide.with(fragment).load(imageUrl).thumbnail(scaleFactor).into(target); }
    @Override public void displayActivityImageScaled(Activity activity, String imageUrl, float scaleFactor, ImageView target) { Glide.with(activity).load(imageUrl).thumbnail(scaleFactor).into(target); }
    @Override public void displayImageScaled(Context context, String imageUrl, float scaleFactor, ImageView target) { Glide.with(context).load(imageUrl).thumbnail(scaleFactor).into(target); }
    /**
     * Sizes are px given to override; the listener hears only the end, as 100 or 0.
     */
    @Override public void displayImageWithGlideListener(Context context, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener l) { Glide.with(context).load(imageUrl).override(width, height).listener(progress(imageUrl, l, null)).into(target); }
    @Override public void displayActivityImageWithGlideListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener l) { Glide.with(activity).load(imageUrl).override(width, height).listener(progress(imageUrl, l, null)).into(target); }
    @Override public void displayFragmentImageWithGlideListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener l) { Glide.with(fragment).load(imageUrl).override(width, height).listener(progress(imageUrl, l, null)).into(target); }
    /**
     * The byte-style listener gets 1 of 1 on success and 0 of 0 on failure, never partial counts.
     */
    @Override public void displayImageWithProgressListener(Context context, String imageUrl, ImageView target, int width, int height, OnProgressListener l) { Glide.with(context).load(imageUrl).override(width, height).listener(progress(imageUrl, null, l)).into(target); }
    @Override public void displayActivityImageWithProgressListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnProgressListener l) { Glide.with(activity).load(imageUrl).override(width, height).listener(progress(imageUrl, null, l)).into(target); }
    @Override public void displayFragmentImageWithProgressListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnProgressListener l) { Glide.with(fragment).load(imageUrl).override(width, height).listener(progress(imageUrl, null, l)).into(target); }

    /** The callers pass a placeholder image and a corner radius in dp (0: square corners) as the last two. */
    @Override public void loadImageWithSize(Context context, String imageUrl, ImageView target, int placeholder, int radiusDp) { sized(Glide.with(context), context, imageUrl, target, placeholder, radiusDp); }
    /**
     * requireContext throws while the fragment is not attached, so call this only from an attached
     * fragment.
     */
    @Override public void loadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int placeholder, int radiusDp) { sized(Glide.with(fragment), fragment.requireContext(), imageUrl, target, placeholder, radiusDp); }

    /**
     * A null TransitionOptions loads with no transition; the raw type is accepted through an
     * unchecked call.
     */
    @SuppressWarnings("unchecked")
    private static void transition(RequestManager rm, String url, TransitionOptions t, ImageView target) {
        RequestBuilder<Drawable> b = rm.load(url);
        (t == null ? b : b.transition(t)).into(target);
    }

    /**
     * No placeholder or error image; only the cross-fade or other transition is added.
     */
    @Override public void displayFragmentImageWithTransitionAnimation(Fragment fragment, String imageUrl, TransitionOptions transitionOptions, ImageView target) { transition(Glide.with(fragment), imageUrl, transitionOptions, target); }
    @Override public void displayActivityImageWithTransitionAnimation(Activity activity, String imageUrl, TransitionOptions transitionOptions, ImageView target) { transition(Glide.with(activity), imageUrl, transitionOptions, target); }
    @Override public void displayImageWithTransitionAnimation(Context context, String imageUrl, TransitionOptions transitionOptions, ImageView target) { transition(Glide.with(context), imageUrl, transitionOptions, target); }
    /**
     * Both the primary and the fallback request use placeholderResId as placeholder and error
     * image.
     */
    @Override public void displayImageWithFallbackPlaceholder(Context context, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) { fallback(Glide.with(context), primaryUrl, fallbackUrl, placeholderResId, target); }
    @Override public void displayFragmentImageWithFallbackPlaceholder(Fragment fragment, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) { fallback(Glide.with(fragment), primaryUrl, fallbackUrl, placeholderResId, target); }
    @Override public void displayActivityImageWithFallbackPlaceholder(Activity activity, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) { fallback(Glide.with(activity), primaryUrl, fallbackUrl, placeholderResId, target); }
    /**
     * The placeholder is 0, so neither request has a placeholder or an error image; if both loads
     * fail, the view stays blank.
     */
    @Override public void displayImageWithFallback(Context context, String primaryUrl, String fallbackUrls, ImageView target) { fallback(Glide.with(context), primaryUrl, fallbackUrls, 0, target); }
    @Override public void displayFragmentImageWithFallback(Fragment fragment, String primaryUrl, String fallbackUrls, ImageView target) { fallback(Glide.with(fragment), primaryUrl, fallbackUrls, 0, target); }
    @Override public void displayActivityImageWithFallback(Activity activity, String primaryUrl, String fallbackUrls, ImageView target) { fallback(Glide.with(activity), primaryUrl, fallbackUrls, 0, target); }
}
