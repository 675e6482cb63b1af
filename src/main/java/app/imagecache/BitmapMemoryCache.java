package app.imagecache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import cachekey.CacheKey;
import cacheutil.LruCache;
import resource.Resource;

/**
 * Memory cache whose capacity is counted in bytes reported by each resource, not in entry count.
 */
public class BitmapMemoryCache extends LruCache<CacheKey, Resource<?>> implements MemoryTrimmer {
    private MemoryTrimmer.Listener listener;

    @Override
    protected int getSize(Resource<?> resource) {
        // Size comes from the resource itself, so the max size passed to the constructor is a byte
        // budget.
        return resource.getSize();
    }

    @Override
    protected void onItemEvicted(CacheKey key, Resource<?> oldValue) {
        // Listener may be unset; evictions before setListener notify no one.
        if (listener != null) {
            listener.onResourceEvicted(oldValue);
        }
    }

    public BitmapMemoryCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onTrimMemory(int trimLevel) {
        // At moderate pressure or above everything is dropped; background level halves the budget,
        // e.g. a 20 MB cache trims to 10 MB. Lower levels keep the cache unchanged.
        if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setListener(MemoryTrimmer.Listener listener) {
        this.listener = listener;
    }
}
