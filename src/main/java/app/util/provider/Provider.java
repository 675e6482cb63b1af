/*
 * Declares provide, which takes a Supplier and returns a value of its type T.
 */
package app.util.provider;

public interface Provider {
    <T> T provide(Supplier<T> supplier);

    interface Supplier<T> {
        T get();
    }
}
