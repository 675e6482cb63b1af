/*
 * Maps pairs of resource and target classes to Glide ResourceTranscoders. register stores a
 * transcoder under a new MultiClassKey for the pair, replacing any earlier one for that pair. get
 * returns the unit transcoder when both classes are equal, and otherwise looks up the pair and
 * throws if nothing is registered.
 */
package transcode;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

/**
 * A class for storing and retrieving transcoders.
 */
public class TranscoderRegistry {
  // Shared lookup key; access is guarded by synchronizing on it.
  private static final MultiClassKey lookupKey = new MultiClassKey();
  private final Map<MultiClassKey, ResourceTranscoder<?, ?>> transcoders = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <Z, R> ResourceTranscoder<Z, R> get(Class<Z> resourceClass,
      Class<R> transcodeClass) {
    if (resourceClass.equals(transcodeClass)) {
      return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
    }

    ResourceTranscoder<Z, R> result;
    synchronized (lookupKey) {
      // Setting and reading happen in one block so another thread cannot change the shared key
      // between the two steps.
      lookupKey.set(resourceClass, transcodeClass);
      result = (ResourceTranscoder<Z, R>) transcoders.get(lookupKey);
    }
    if (result == null) {
      throw new IllegalArgumentException("No transcoder registered for " + resourceClass + " and "
          + transcodeClass);
    }

    return result;
  }

  public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass,
      ResourceTranscoder<Z, R> transcoder) {
    // A fresh key is stored because lookupKey is changed on every get and must never sit in the
    // map itself.
    transcoders.put(new MultiClassKey(decodedClass, transcodedClass), transcoder);
  }

}
