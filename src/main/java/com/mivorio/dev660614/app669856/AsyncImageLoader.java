/*
 * Loads bitmaps from the app's assets by path. A live cached bitmap is returned at once; otherwise
 * the request is queued for one background worker. loadBitmap and the worker share the pending
 * list under its lock, and the worker takes requests in order. For each request it decodes the
 * asset through BitmapDecoder, sizing it from DeviceInfo, stores the result in the soft cache and
 * posts the callback through the Handler. The Context is held weakly, so requests are dropped once
 * it has been collected.
 */
package com.mivorio.dev660614.app669856;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoader {

    private static final String TAG = "com.mivorio.dev660614.app669856.x";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the loader must be
     * built on a thread that has one. Every callback then runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    private final LoadWorker workerTask = new LoadWorker();
    private final ArrayList<LoadRequest> pending;
    final BitmapCache cache;
    /**
     * A weak reference keeps the loader from holding the Context alive; the worker checks it
     * before each decode.
     */
    private WeakReference<Context> contextRef = null;
    private Thread workerThread = new Thread(workerTask);

    private AsyncImageLoader(BitmapCache cache, Context context)
    {
        this.cache = cache;
        pending = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<Context>(context);
    }

    public static AsyncImageLoader create(Context context) {
        return new AsyncImageLoader(new SoftBitmapCache(), context);
    }

    /**
     * On a hit this returns the drawable and never calls the callback. On a miss it returns null,
     * and the callback comes later only if decoding succeeds. An IOException or a null bitmap
     * produces no callback.
     */
    public final BitmapDrawable loadBitmap(String path, LoadCallback callback) {

        // A present key can still yield null once its soft reference is cleared; that case falls
        // through and queues a fresh decode.
        if (cache.containsBitmap(path)){
            Bitmap bitmap = cache.getBitmap(path);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        // Not cached: queue the request and decode it on a background thread.
        final LoadRequest request = new LoadRequest(path, callback);
        synchronized (pending) {
            pending.add(request);

            boolean doLaunch;

            // A Thread can be started only once, so a finished worker is replaced. A running
            // worker picks up the new request in its loop; one that has left its loop has already
            // put a new thread in its place.
            if (workerThread.getState() == Thread.State.NEW)
                doLaunch = true;
            else if (workerThread.getState() == Thread.State.TERMINATED) {
                workerThread = new Thread(workerTask);
                doLaunch = true;
            } else
                doLaunch = false;

            if (doLaunch)
                workerThread.start();
        }

        return null;
    }

    /**
     * Shared by the caller's thread and the worker, so each access holds the cache's lock. Soft
     * references let the collector reclaim bitmaps under memory pressure, so getBitmap may
     * return null for a present key.
     */
    protected static final class SoftBitmapCache implements BitmapCache {

        private final HashMap<String, SoftReference<Bitmap>> bitmaps;

        public SoftBitmapCache(){
            bitmaps = new HashMap< String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap getBitmap(String key) {
            return bitmaps.get(key).get();
        }

        @Override
        public final synchronized void putBitmap(String key, Bitmap bitmap) {
            bitmaps.put(key, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean containsBitmap(String key) {
            return bitmaps.containsKey(key);
        }
    }

    /**
     * Keys are asset paths; loader and worker call it from different threads.
     */
    protected static interface  BitmapCache
    {
        Bitmap getBitmap(String key);

        void   putBitmap(String key , Bitmap bitmap);

        boolean containsBitmap(String key);
    }

    /**
     * Callback may be null; the worker checks before each delivery.
     */
    final class LoadRequest{
        final String path;
        final LoadCallback callback;
        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    /**
     * Called on the Handler's thread, not the worker's.
     */
    public interface LoadCallback{
        void onBitmapLoaded(BitmapDrawable bitmap);
    }


    final class LoadWorker implements Runnable {
        @Override
        public final void run() {
            // Holding the worker's own monitor means a replacement thread started while an exiting
            // one is still inside run waits until the old one leaves.
            synchronized(this) {
                while (true) {

                    // First in, first out. The list is read and left under the lock that
                    // loadBitmap adds under, so no request is added unseen.
                    final LoadRequest request;
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            // The replacement is stored while pending's lock is still held, so a
                            // loadBitmap call racing this exit sees a NEW thread and starts it.
                            workerThread = new Thread(workerTask);
                            break;
                        }
                        request = pending.remove(0);
                    }
                    if (request == null) {
                        break;
                    }

                    // Two queued requests for one path decode it once; the second is answered from
                    // the cache. The posted task re-reads the cache because the soft reference may
                    // clear before it runs.
                    if (cache.containsBitmap(request.path) && cache.getBitmap(request.path) != null) {
                        mainHandler.post(new Runnable() {
                            public final void run() {
                                if (request.callback != null) {
                                    Bitmap bitmap = cache.getBitmap(request.path);
                                    if (bitmap != null)
                                        request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
                                }
                            }
                        });
                        continue;
                    }

                    // If the Context has been collected, the request is discarded with no
                    // callback.
                    Context context = null;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }

                    if (context != null) {
                        // An IOException from opening, decoding or closing silently drops this
                        // request, and the loop continues with the next.
                        try {
                            final InputStream inputStream = context.getResources().getAssets().open(request.path);
                            try {
                                // The limits are filled only while the decoder reports none; a
                                // non-positive size from DeviceInfo leaves them unset, so the
                                // check repeats next time.
                                if (!BitmapDecoder.hasMaxSize()) {
                                    int maxSize = DeviceInfo.getMaxBitmapSize();
                                    if (maxSize > 0) {
                                        BitmapDecoder.maxHeight = maxSize;
                                        BitmapDecoder.maxWidth = maxSize;
                                    }
                                }
                                Bitmap bitmap = BitmapDecoder.decodeStream(inputStream, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                if (bitmap != null) {
                                    cache.putBitmap(request.path, bitmap);
                                    // Unlike the cache-hit paths, this drawable is built with the
                                    // Context's resources.
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    mainHandler.post(new Runnable() {
                                        public final void run() {
                                            if (request.callback != null)
                                                request.callback.onBitmapLoaded(drawable);
                                        }
                                    });
                                }
                            } finally {
                                // The finally block releases the stream even when decoding throws.
                                inputStream.close();
                            }
                        } catch (IOException ex) {
                        }
                    }

                }
            }
        }
    }
}
