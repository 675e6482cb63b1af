/*
 * Dagger factory that hands out a ReportsInteractor from ProviderModule.provideRepository(); one
 * shared instance serves all callers, and each get() asks the module again.
 */
package providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Factory for {@link ReportsInteractor} backed by {@link ProviderModule#provideRepository()}. */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryFactory implements Factory<ReportsInteractor> {
  private static final RepositoryFactory INSTANCE = new RepositoryFactory();

  @Override
  public ReportsInteractor get() {
    return provide();
  }

  public static RepositoryFactory create() {
    return INSTANCE;
  }

  public static ReportsInteractor provide() {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(ProviderModule.provideRepository());
  }
}
