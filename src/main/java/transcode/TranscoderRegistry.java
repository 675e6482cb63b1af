package transcode;

import java.util.HashMap;
import java.util.Map;

import transcode.c_2;
import transcode.e_2;
import z2.g_2;

/**
 * A class for storing and retrieving transcoders.
 */
public class TranscoderRegistry {
  // Shared lookup key; access is guarded by synchronizing on it.
  private static final g_2 lookupKey = new g_2();
  private final Map<g_2, c_2<?, ?>> transcoders = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <Z, R> c_2<Z, R> get(Class<Z> resourceClass,
      Class<R> transcodeClass) {
    // Same source and target class means no conversion, so a shared pass-through transcoder is
    // returned without looking in the map.
    if (resourceClass.equals(transcodeClass)) {
      return (c_2<Z, R>) e_2.b();
    }

    c_2<Z, R> result;
    // The static key is reused for every lookup, so it is filled and read under its own lock to
    // stop threads overwriting each other.
    synchronized (lookupKey) {
      lookupKey.a(resourceClass, transcodeClass);
      result = (c_2<Z, R>) transcoders.get(lookupKey);
    }
    if (result == null) {
      throw new IllegalArgumentException("No transcoder registered for " + resourceClass + " and "
          + transcodeClass);
    }

    return result;
  }

  public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass,
      c_2<Z, R> transcoder) {
    // A new key object is stored, so later changes to the shared lookup key cannot alter stored
    // entries.
    transcoders.put(new g_2(decodedClass, transcodedClass), transcoder);
  }

}
