/*
 * Provides Glide's in-memory cache of decoded resources, bounded by total bytes rather than entry
 * count: getSize weighs each entry by resource.getSize(), the LRU base class evicts the oldest
 * entries past the limit, each eviction is passed to the listener Glide registers, and trimMemory
 * shrinks the cache under system memory pressure.
 */
package app.imagecache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

public class BitmapMemoryCache extends LruCache<Key, Resource<?>> implements MemoryCache {
    private MemoryCache.ResourceRemovedListener listener;

    @Override
    protected int getSize(Resource<?> resource) {
        return resource.getSize();
    }

    @Override
    protected void onItemEvicted(Key key, Resource<?> oldValue) {
        // Before a listener is set, evictions are not reported to anyone.
        if (listener != null) {
            listener.onResourceRemoved(oldValue);
        }
    }

    public BitmapMemoryCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int trimLevel) {
        // MODERATE (60) and COMPLETE (80) empty the cache; BACKGROUND (40) up to just below 60
        // halves it, e.g. a 20 MB limit trims to 10 MB; lower levels such as UI_HIDDEN (20) leave
        // it unchanged.
        if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }
}
