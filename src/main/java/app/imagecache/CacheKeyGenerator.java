package app.imagecache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cachekey.CacheKey;
import cacheutil.HexUtil;
import cacheutil.LruCache;

/**
 * Maps cache keys to hex SHA-256 strings, remembering up to 1000 recent results.
 */
class CacheKeyGenerator {

    private static final String HASH_ALGORITHM = "SHA-256";
    private static final int HASH_CACHE_SIZE = 1000;

    private final LruCache<CacheKey, String> cache = new LruCache<>(HASH_CACHE_SIZE);

    public String hashKey(CacheKey key) {
        String resultHash;
        // Lookup and insert are locked separately, so two threads may both hash the same key; the
        // second put overwrites with an equal value.
        synchronized (cache) {
            resultHash = cache.get(key);
        }

        if (resultHash == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
                // The key feeds its own bytes into the digest, so equal keys must write identical
                // bytes.
                key.updateDigest(digest);
                byte[] bytes = digest.digest();
                // A 32-byte SHA-256 digest becomes a 64-character hex string.
                resultHash = HexUtil.toHex(bytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // If hashing threw, resultHash is still null here and null is both stored and
            // returned.
            synchronized (cache) {
                cache.put(key, resultHash);
            }
        }
        return resultHash;
    }
}
