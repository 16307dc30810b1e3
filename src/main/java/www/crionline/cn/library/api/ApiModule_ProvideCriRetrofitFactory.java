/*
 * Dagger factory that builds a Retrofit. On each get call it reads the current OkHttpClient and
 * Gson from their providers, hands both to ApiModule.provideCriRetrofit, and rejects a null
 * result.
 */
package www.crionline.cn.library.api;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideCriRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideCriRetrofitFactory(ApiModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Each get calls the module and both providers again, and this factory keeps no instance of
    // its own.
    return Preconditions.checkNotNull(
        module.provideCriRetrofit(clientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    // The static create is another way into the constructor, taking the same three arguments.
    return new ApiModule_ProvideCriRetrofitFactory(module, clientProvider, gsonProvider);
  }
}
