/*
 * Provides one process-wide entry point for image loading. It implements the same client interface
 * that it wraps and forwards its calls to a replaceable backing client. getInstance lazily builds
 * the one shared instance with double-checked locking over a volatile field, and the constructor
 * installs a GlideImageLoaderClient as the default backend. setClient swaps the backend at
 * runtime, pausing the old one and initialising the new one, while release tears the backend down
 * and clears the shared instance so the next getInstance starts fresh. Each forwarding method
 * checks the client for null first, so with no client, calls that return nothing are dropped and
 * the two value-returning methods yield null. A private helper defers a task until a view's next
 * layout pass and logs a height-based resized URL on the way.
 */
package com.qualania;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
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
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.util.kotlin.ResizeType;

import java.io.File;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

/**
 * Acting as an IImageLoaderClient itself lets callers hold either this facade or a concrete client
 * behind the same type. The facade adds no loading logic of its own beyond the null guard on the
 * wrapped client.
 */
public class ImageLoader implements IImageLoaderClient {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object. release sets it back to null, and because it is public, other code can
     * also read or overwrite it directly.
     */
    public static volatile ImageLoader instance;
    /**
     * Receives every forwarded call. It is null after release or after setClient is given null;
     * then calls that return nothing are ignored and getCacheDir and loadBitmap return null.
     */
    public IImageLoaderClient client;

    /**
     * Each new instance starts with a fresh GlideImageLoaderClient as its backend. Its init is not
     * called here; setClient calls init only on a client that it installs.
     */
    public ImageLoader() {
        if (client == null) {
            this.client = new GlideImageLoaderClient();
        }
    }

    /**
     * The unlocked null test keeps the common path free of synchronization. The second test inside
     * the lock stops two threads that both saw null from each building an instance. After release,
     * the next call builds a new ImageLoader with a new default client.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The current client is paused before anything else, then replaced and initialised only if a
     * different object was passed. Trace: with A installed, setClient(ctx, B) runs A.pause, stores
     * B and runs B.init. setClient(ctx, A) while A is installed runs A.pause and nothing more, so
     * A stays paused. setClient(ctx, null) pauses A and leaves no client, which turns later calls
     * into no-ops. The outgoing client is paused but never released.
     */
    public void setClient(Context context, IImageLoaderClient client) {
        if (this.client != null) {
            this.client.pause(context);
        }
        if (this.client != client) {
            this.client = client;
            if (this.client != null) {
                client.init(context);
            }
        }
    }

    /**
     * Does nothing, and it does not reach the backend; initClient and setClient are the paths that
     * run a backend's own setup.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Only the client installed at the time of the call is paused. A client removed earlier by
     * setClient is not touched.
     */
    @Override
    public void pause(Context context) {
        if (client != null) {
            client.pause(context);
        }
    }

    /**
     * This is the only path that resumes a client after setClient has paused it, because setClient
     * itself never calls resume.
     */
    @Override
    public void resume(Context context) {
        if (client != null) {
            client.resume(context);
        }
    }


    /**
     * The backend is released before the field is cleared, and then the shared instance is
     * dropped. Code still holding this object keeps running, but only as a no-op facade, while
     * getInstance hands out a new ImageLoader with a new default client.
     */
    @Override
    public void release(Context context) {
        if (client != null) {
            client.release(context);
            client = null;
        }
        // Cleared even when client was already null, so a second release still resets the
        // singleton.
        instance = null;
    }

    @Override
    public void loadImage(Context context, String url, ImageView into) {
        if (client != null) {
            client.loadImage(context, url, into);
        }

    }

    /**
     * Resource ids travel as plain ints and are not checked here. An invalid id reaches the
     * backend unchanged.
     */
    @Override
    public void loadResourceImage(Context context, int resourceId, ImageView into) {
        if (client != null) {
            client.loadResourceImage(context, resourceId, into);
        }
    }

    @Override
    public void loadImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.loadImageWithPlaceholder(context, imageUrl, into, placeHolderResId);
        }
    }

    /**
     * The Fragment is passed as is, not converted to a Context, so the backend receives the
     * fragment object itself.
     */
    @Override
    public void loadFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.loadFragmentImageWithPlaceholder(fragment, imageUrl, into, placeHolderResId);
        }
    }

    @Override
    public void loadResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.loadResourceImageWithPlaceholder(context, imageRes, into, placeHolderResId);
        }
    }

    /**
     * Nothing is returned; the bitmap reaches the caller only through the listener. With no client
     * the listener is never called, so a caller waiting on it gets no callback at all.
     */
    @Override
    public void loadBitmapAsync(Context context, String imageUrl, IGetBitmapListener listener) {
        if (client != null) {
            client.loadBitmapAsync(context, imageUrl, listener);
        }
    }

    /**
     * The placeholder id is forwarded alongside the listener. As with loadBitmapAsync, no callback
     * fires when no client is set.
     */
    @Override
    public void loadDrawableAsync(Context context, String imageUrl, int placeHolderResId, IGetDrawableListener listener) {
        if (client != null) {
            client.loadDrawableAsync(context, imageUrl, placeHolderResId, listener);
        }
    }

    @Override
    public void loadFragmentImage(Fragment fragment, String imageUrl, ImageView into) {
        if (client != null) {
            client.loadFragmentImage(fragment, imageUrl, into);
        }
    }

    @Override
    public void loadActivityImage(Activity activity, String url, ImageView into) {
        if (client != null) {
            client.loadActivityImage(activity, url, into);
        }

    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView into) {
        if (client != null) {
            client.displayImage(context, imageUrl, into);
        }
    }

    @Override
    public void displayFragmentImage(Fragment fragment, String imageUrl, ImageView into) {
        if (client != null) {
            client.displayFragmentImage(fragment, imageUrl, into);
        }
    }

    @Override
    public void displayActivityImage(Activity activity, String imageUrl, ImageView into) {
        if (client != null) {
            client.displayActivityImage(activity, imageUrl, into);
        }
    }

    /**
     * Only the memory-cache switch is forwarded. displayImageWithFlags below adds a separate
     * disk-cache switch.
     */
    @Override
    public void displayImageFlagged(Context context, String imageUrl, ImageView target, boolean skipMemoryCache) {
        if (client != null) {
            client.displayImageFlagged(context, imageUrl, target, skipMemoryCache);
        }
    }

    /**
     * The two booleans are forwarded in the order they arrive, memory first and then disk.
     * Swapping them at a call site silently changes which cache is skipped.
     */
    @Override
    public void displayImageWithFlags(Context context, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) {
        if (client != null) {
            client.displayImageWithFlags(context, imageUrl, target, skipMemoryCache, skipDiskCache);
        }
    }

    @Override
    public void displayFragmentImageWithFlags(Fragment fragment, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) {
        if (client != null) {
            client.displayFragmentImageWithFlags(fragment, imageUrl, target, skipMemoryCache, skipDiskCache);
        }
    }

    @Override
    public void displayActivityImageWithFlags(Activity activity, String imageUrl, ImageView target, boolean skipMemoryCache, boolean skipDiskCache) {
        if (client != null) {
            client.displayActivityImageWithFlags(activity, imageUrl, target, skipMemoryCache, skipDiskCache);
        }
    }

    /**
     * The DiskCacheStrategy is passed through unchanged. The target view comes last here, unlike
     * most display methods, where it follows the URL.
     */
    @Override
    public void displayImageWithCacheStrategy(Context context, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) {
        if (client != null) {
            client.displayImageWithCacheStrategy(context, imageUrl, diskCacheStrategy, into);
        }
    }

    @Override
    public void displayFragmentImageWithCacheStrategy(Fragment fragment, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) {
        if (client != null) {
            client.displayFragmentImageWithCacheStrategy(fragment, imageUrl, diskCacheStrategy, into);
        }
    }

    @Override
    public void displayActivityImageWithCacheStrategy(Activity activity, String imageUrl, DiskCacheStrategy diskCacheStrategy, ImageView into) {
        if (client != null) {
            client.displayActivityImageWithCacheStrategy(activity, imageUrl, diskCacheStrategy, into);
        }
    }

    /**
     * Takes an int id instead of a URL string. There are Context and Fragment versions of this
     * call but no Activity one.
     */
    @Override
    public void displayContextResourceImage(Context context, int resourceId, ImageView into) {
        if (client != null) {
            client.displayContextResourceImage(context, resourceId, into);
        }
    }

    @Override
    public void displayFragmentResourceImage(Fragment fragment, int resourceId, ImageView into) {
        if (client != null) {
            client.displayFragmentResourceImage(fragment, resourceId, into);
        }
    }

    /**
     * Uses the raw Transformation type with the placeholder id last. The displayTransformedImage
     * family further down takes BitmapTransformation instead. Both are forwarded without
     * inspection.
     */
    @Override
    public void displayContextResourceTransformed(Context context, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) {
        if (client != null) {
            client.displayContextResourceTransformed(context, resourceId, into, transformation, resourcePlaceholder);
        }
    }

    @Override
    public void displayFragmentResourceTransformed(Fragment fragment, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) {
        if (client != null) {
            client.displayFragmentResourceTransformed(fragment, resourceId, into, transformation, resourcePlaceholder);
        }
    }

    @Override
    public void displayActivityResourceTransformed(Activity activity, int resourceId, ImageView into, Transformation transformation, int resourcePlaceholder) {
        if (client != null) {
            client.displayActivityResourceTransformed(activity, resourceId, into, transformation, resourcePlaceholder);
        }
    }

    @Override
    public void displayImageWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.displayImageWithPlaceholder(context, imageUrl, into, placeHolderResId);
        }
    }

    @Override
    public void displayFragmentImageWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.displayFragmentImageWithPlaceholder(fragment, imageUrl, into, placeHolderResId);
        }
    }

    @Override
    public void displayResourceImageWithPlaceholder(Context context, int imageRes, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.displayResourceImageWithPlaceholder(context, imageRes, into, placeHolderResId);
        }
    }

    @Override
    public void displayFragmentResourceImageWithPlaceholder(Fragment fragment, int imageRes, ImageView into, int placeHolderResId) {
        if (client != null) {
            client.displayFragmentResourceImageWithPlaceholder(fragment, imageRes, into, placeHolderResId);
        }
    }

    /**
     * The placeholder id comes before the transformation here, whereas it comes after it in
     * displayContextResourceTransformed.
     */
    @Override
    public void displayTransformedWithPlaceholder(Context context, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) {
        if (client != null) {
            client.displayTransformedWithPlaceholder(context, imageUrl, into, placeHolderResId, transformation);
        }
    }

    @Override
    public void displayFragmentTransformedWithPlaceholder(Fragment fragment, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) {
        if (client != null) {
            client.displayFragmentTransformedWithPlaceholder(fragment, imageUrl, into, placeHolderResId, transformation);
        }
    }

    @Override
    public void displayActivityTransformedWithPlaceholder(Activity activity, String imageUrl, ImageView into, int placeHolderResId, Transformation transformation) {
        if (client != null) {
            client.displayActivityTransformedWithPlaceholder(activity, imageUrl, into, placeHolderResId, transformation);
        }
    }

    /**
     * Preload methods still receive the target ImageView, and the facade forwards it without
     * deciding whether anything is drawn into it.
     */
    @Override
    public void preloadFragmentImage(Fragment fragment, String imageUrl, ImageView into) {
        if (client != null) {
            client.preloadFragmentImage(fragment, imageUrl, into);
        }
    }

    @Override
    public void preloadImage(Context context, String imageUrl, ImageView into) {
        if (client != null) {
            client.preloadImage(context, imageUrl, into);
        }
    }

    /**
     * With no client this returns null, so callers must check for null before using the File.
     */
    @Override
    public File getCacheDir(Context context) {
        if (client != null) {
            return client.getCacheDir(context);
        }
        return null;
    }

    /**
     * The result comes back as the return value rather than through a listener, so the caller
     * waits for as long as the backend call takes. It is null when no client is set.
     */
    @Override
    public Bitmap loadBitmap(Context context, String imageUrl) {
        if (client != null) {
            return client.loadBitmap(context, imageUrl);
        }
        return null;
    }

    /**
     * Unlike init, this reaches the backend. It is the route for setting up the default client
     * installed by the constructor, which setClient never initialises.
     */
    @Override
    public void initClient(Context context) {
        if (client != null) {
            client.initClient(context);
        }
    }

    @Override
    public void displayTransformedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation) {
        if (client != null) {
            client.displayTransformedImage(context, imageUrl, target, placeHolderResId, transformation);
        }
    }

    @Override
    public void displayFragmentTransformedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, BitmapTransformation transformation) {
        if (client != null) {
            client.displayFragmentTransformedImage(fragment, imageUrl, target, placeHolderResId, transformation);
        }
    }

    /**
     * No placeholder in this variant. displayResourceTransformedWithPlaceholder below takes one
     * between the target and the transformation.
     */
    @Override
    public void displayResourceTransformedImage(Context context, int imageRes, ImageView target, BitmapTransformation transformation) {
        if (client != null) {
            client.displayResourceTransformedImage(context, imageRes, target, transformation);
        }

    }

    @Override
    public void displayFragmentResourceTransformedImage(Fragment fragment, int imageRes, ImageView target, BitmapTransformation transformation) {
        if (client != null) {
            client.displayFragmentResourceTransformedImage(fragment, imageRes, target, transformation);
        }
    }

    @Override
    public void displayResourceTransformedWithPlaceholder(Context context, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation) {
        if (client != null) {
            client.displayResourceTransformedWithPlaceholder(context, imageRes, target, placeHolderResId, transformation);
        }
    }

    @Override
    public void displayFragmentResourceTransformedWithPlaceholder(Fragment fragment, int imageRes, ImageView target, int placeHolderResId, BitmapTransformation transformation) {
        if (client != null) {
            client.displayFragmentResourceTransformedWithPlaceholder(fragment, imageRes, target, placeHolderResId, transformation);
        }
    }

    /**
     * The ImageSize is handed over as is; the facade reads none of its fields.
     */
    @Override
    public void displaySizedImage(Context context, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize) {
        if (client != null) {
            client.displaySizedImage(context, imageUrl, target, placeHolderResId, imageSize);
        }
    }

    @Override
    public void displayFragmentSizedImage(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, ImageSize imageSize) {
        if (client != null) {
            client.displayFragmentSizedImage(fragment, imageUrl, target, placeHolderResId, imageSize);
        }
    }

    /**
     * Takes a single skipCache flag, unlike the two flags of displayImageWithFlags; which caches
     * it covers is up to the backend.
     */
    @Override
    public void displayImageWithFlag(Context context, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache) {
        if (client != null) {
            client.displayImageWithFlag(context, imageUrl, target, placeHolderResId, skipCache);
        }
    }

    @Override
    public void displayFragmentImageWithFlag(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, boolean skipCache) {
        if (client != null) {
            client.displayFragmentImageWithFlag(fragment, imageUrl, target, placeHolderResId, skipCache);
        }
    }

    /**
     * The listener is forwarded as given. With no client it is never invoked, the same as with the
     * async loaders.
     */
    @Override
    public void displayImageWithListener(Context context, String url, ImageView target, IImageLoaderListener listener) {
        if (client != null) {
            client.displayImageWithListener(context, url, target, listener);
        }
    }

    @Override
    public void displayFragmentImageWithListener(Fragment fragment, String url, ImageView target, IImageLoaderListener listener) {
        if (client != null) {
            client.displayFragmentImageWithListener(fragment, url, target, listener);
        }
    }

    @Override
    public void displayImageWithPlaceholderListener(Context context, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener) {
        if (client != null) {
            client.displayImageWithPlaceholderListener(context, imageUrl, target, placeHolderResId, listener);
        }
    }

    @Override
    public void displayFragmentImageWithPlaceholderListener(Fragment fragment, String imageUrl, ImageView target, int placeHolderResId, IImageLoaderListener listener) {
        if (client != null) {
            client.displayFragmentImageWithPlaceholderListener(fragment, imageUrl, target, placeHolderResId, listener);
        }
    }

    /**
     * Cancellation is scoped by the owner object passed in. With no client there is nothing to
     * cancel, and the call returns quietly.
     */
    @Override
    public void cancelContextRequests(Context context) {
        if (client != null) {
            client.cancelContextRequests(context);
        }
    }

    @Override
    public void cancelFragmentRequests(Fragment fragment) {
        if (client != null) {
            client.cancelFragmentRequests(fragment);
        }
    }

    @Override
    public void cancelActivityRequests(Activity activity) {
        if (client != null) {
            client.cancelActivityRequests(activity);
        }
    }

    /**
     * Clears a single view rather than every request of an owner; compare cancelContextRequests
     * above.
     */
    @Override
    public void clearContextImage(Context context, ImageView target) {
        if (client != null) {
            client.clearContextImage(context, target);
        }
    }

    @Override
    public void clearFragmentImage(Fragment fragment, ImageView target) {
        if (client != null) {
            client.clearFragmentImage(fragment, target);
        }
    }

    @Override
    public void clearActivityImage(Activity activity, ImageView target) {
        if (client != null) {
            client.clearActivityImage(activity, target);
        }
    }

    /**
     * Width and height are forwarded without range checks, so zero or negative values reach the
     * backend unchanged.
     */
    @Override
    public void preloadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int width, int height) {
        if (client != null) {
            client.preloadFragmentImageWithSize(fragment, imageUrl, target, width, height);
        }
    }

    @Override
    public void preloadImageWithSize(Context context, String imageUrl, ImageView target, int width, int height) {
        if (client != null) {
            client.preloadImageWithSize(context, imageUrl, target, width, height);
        }
    }

    /**
     * The float scaleFactor sits before the target view, an order shared by the three scaled
     * variants.
     */
    @Override
    public void displayFragmentImageScaled(Fragment fragment, String imageUrl, float scaleFactor, ImageView target) {
        if (client != null) {
            client.displayFragmentImageScaled(fragment, imageUrl, scaleFactor, target);
        }
    }

    @Override
    public void displayActivityImageScaled(Activity activity, String imageUrl, float scaleFactor, ImageView target) {
        if (client != null) {
            client.displayActivityImageScaled(activity, imageUrl, scaleFactor, target);
        }
    }

    @Override
    public void displayImageScaled(Context context, String imageUrl, float scaleFactor, ImageView target) {
        if (client != null) {
            client.displayImageScaled(context, imageUrl, scaleFactor, target);
        }
    }

    /**
     * The listener and the explicit size are forwarded together; the facade attaches nothing of
     * its own.
     */
    @Override
    public void displayImageWithGlideListener(Context context, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener) {
        if (client != null) {
            client.displayImageWithGlideListener(context, imageUrl, target, width, height, onGlideImageViewListener);
        }
    }

    @Override
    public void displayActivityImageWithGlideListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener) {
        if (client != null) {
            client.displayActivityImageWithGlideListener(activity, imageUrl, target, width, height, onGlideImageViewListener);
        }
    }

    @Override
    public void displayFragmentImageWithGlideListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnGlideImageViewListener onGlideImageViewListener) {
        if (client != null) {
            client.displayFragmentImageWithGlideListener(fragment, imageUrl, target, width, height, onGlideImageViewListener);
        }
    }

    /**
     * The progress listener travels with the width and height. With no client, no progress
     * callback is ever delivered.
     */
    @Override
    public void displayImageWithProgressListener(Context context, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener) {
        if (client != null) {
            client.displayImageWithProgressListener(context, imageUrl, target, width, height, onProgressListener);
        }
    }

    @Override
    public void displayActivityImageWithProgressListener(Activity activity, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener) {
        if (client != null) {
            client.displayActivityImageWithProgressListener(activity, imageUrl, target, width, height, onProgressListener);
        }
    }

    @Override
    public void displayFragmentImageWithProgressListener(Fragment fragment, String imageUrl, ImageView target, int width, int height, OnProgressListener onProgressListener) {
        if (client != null) {
            client.displayFragmentImageWithProgressListener(fragment, imageUrl, target, width, height, onProgressListener);
        }
    }

    @Override
    public void loadImageWithSize(Context context, String imageUrl, ImageView target, int width, int height) {
        if (client != null) {
            client.loadImageWithSize(context, imageUrl, target, width, height);
        }
    }

    @Override
    public void loadFragmentImageWithSize(Fragment fragment, String imageUrl, ImageView target, int width, int height) {
        if (client != null) {
            client.loadFragmentImageWithSize(fragment, imageUrl, target, width, height);
        }
    }

    /**
     * TransitionOptions is a raw type here and is forwarded unchanged, placed before the target
     * view.
     */
    @Override
    public void displayFragmentImageWithTransitionAnimation(Fragment fragment, String imageUrl, TransitionOptions transitionOptions, ImageView target) {
        if (client != null) {
            client.displayFragmentImageWithTransitionAnimation(fragment, imageUrl, transitionOptions, target);
        }
    }

    @Override
    public void displayActivityImageWithTransitionAnimation(Activity activity, String imageUrl, TransitionOptions transitionOptions, ImageView target) {
        if (client != null) {
            client.displayActivityImageWithTransitionAnimation(activity, imageUrl, transitionOptions, target);
        }
    }

    @Override
    public void displayImageWithTransitionAnimation(Context context, String imageUrl, TransitionOptions transitionOptions, ImageView target) {
        if (client != null) {
            client.displayImageWithTransitionAnimation(context, imageUrl, transitionOptions, target);
        }
    }

    /**
     * The facade keeps no reference to the bound owner, so the binding lives only in the current
     * client and is not carried over to a client installed later by setClient.
     */
    @Override
    public void bindActivity(Activity activity) {
        if (client != null) {
            client.bindActivity(activity);
        }
    }

    @Override
    public void bindFragment(Fragment fragment) {
        if (client != null) {
            client.bindFragment(fragment);
        }
    }

    /**
     * Both URLs and the placeholder id are forwarded untouched, with no null or empty check on
     * either string.
     */
    @Override
    public void displayImageWithFallbackPlaceholder(Context context, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) {
        if (client != null) {
            client.displayImageWithFallbackPlaceholder(context, primaryUrl, fallbackUrl, placeholderResId, target);
        }
    }

    @Override
    public void displayFragmentImageWithFallbackPlaceholder(Fragment fragment, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) {
        if (client != null) {
            client.displayFragmentImageWithFallbackPlaceholder(fragment, primaryUrl, fallbackUrl, placeholderResId, target);
        }
    }

    @Override
    public void displayActivityImageWithFallbackPlaceholder(Activity activity, String primaryUrl, String fallbackUrl, int placeholderResId, ImageView target) {
        if (client != null) {
            client.displayActivityImageWithFallbackPlaceholder(activity, primaryUrl, fallbackUrl, placeholderResId, target);
        }
    }

    /**
     * fallbackUrls is a single String. The facade does not split or parse it; it is forwarded as
     * is.
     */
    @Override
    public void displayImageWithFallback(Context context, String primaryUrl, String fallbackUrls, ImageView target) {
        if (client != null) {
            client.displayImageWithFallback(context, primaryUrl, fallbackUrls, target);
        }
    }

    @Override
    public void displayFragmentImageWithFallback(Fragment fragment, String primaryUrl, String fallbackUrls, ImageView target) {
        if (client != null) {
            client.displayFragmentImageWithFallback(fragment, primaryUrl, fallbackUrls, target);
        }
    }

    @Override
    public void displayActivityImageWithFallback(Activity activity, String primaryUrl, String fallbackUrls, ImageView target) {
        if (client != null) {
            client.displayActivityImageWithFallback(activity, primaryUrl, fallbackUrls, target);
        }
    }

    // Waits for the view's next layout, logs the height-resized URL and then runs the job.
    private void resizeUrlThenRun(String url, @NotNull ImageView v, Callable<Void> job) {
        // The job waits for the next global layout callback, by which time the view has been
        // measured and its height can drive the resize.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the callback runs only once. Otherwise each later layout
                // pass would resize, log and run the job again.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Computed from the view's height alone, per ResizeType.Height. The result is used
                // only in the log line below; the job never receives it.
                String newUrl = ExtensionFunctionKt.getResizedUrl(url, v.getHeight(), ResizeType.Height);
                // No separator precedes the height and newUrl labels, so a 300 by 200 view logs as
                // width = 300height = 200newUrl = followed by the URL.
                ExtensionFunctionKt.logCallerClass("width = " + v.getWidth() + "height = " + v.getHeight() + "newUrl = " + newUrl);
                // Exceptions from the job are caught and printed, so they do not escape
                // onGlobalLayout into the layout pass. The listener is already removed, so a
                // failed job is not retried.
                try {
                    job.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
