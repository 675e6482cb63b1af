/*
 * Turns a Glide key into a hex SHA-256 string and remembers up to 1000 recent results in an LRU
 * map, so a repeated key skips hashing. The lock covers only the lookup and the store, so two
 * threads that miss on the same key both hash it, and the later put stores the same value again.
 */
package app.imagecache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

class CacheKeyGenerator {

    private static final String HASH_ALGORITHM = "SHA-256";
    private static final int HASH_CACHE_SIZE = 1000;

    /**
     * Entries use the default size of 1, so the limit counts keys, not bytes.
     */
    private final LruCache<Key, String> cache = new LruCache<>(HASH_CACHE_SIZE);

    public String hashKey(Key key) {
        String resultHash;
        synchronized (cache) {
            resultHash = cache.get(key);
        }

        if (resultHash == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
                key.updateDiskCacheKey(digest);
                byte[] bytes = digest.digest();
                // SHA-256 yields 32 bytes, which become a 64-character hex string.
                resultHash = Util.sha256BytesToHex(bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized (cache) {
                cache.put(key, resultHash);
            }
        }
        return resultHash;
    }
}
