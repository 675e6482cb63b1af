/*
 * Dagger factory that yields a ReportsInteractor from ProviderModule.provideService(); the single
 * shared instance holds no state, so each get() calls the module anew.
 */
package providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for {@link ReportsInteractor} backed by {@link ProviderModule#provideService()}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceFactory implements Factory<ReportsInteractor> {
  private static final ServiceFactory INSTANCE = new ServiceFactory();

  @Override
  public ReportsInteractor get() {
    return provide();
  }

  public static ServiceFactory create() {
    return INSTANCE;
  }

  public static ReportsInteractor provide() {
    // A null from the module makes this throw.
    return Preconditions.checkNotNullFromProvides(ProviderModule.provideService());
  }
}
