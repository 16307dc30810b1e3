/*
 * Dagger factory for the OkHttpClient. Each get pulls the Application and the
 * HttpLoggingInterceptor from their providers and passes them to ApiModule.provideOkHttpClient, so
 * the client is built from whatever those providers return at that moment. In the graph shown, its
 * output in turn feeds ApiModule_ProvideCriRetrofitFactory.
 */
package www.crionline.cn.library.api;

import android.app.Application;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public ApiModule_ProvideOkHttpClientFactory(ApiModule module,
      Provider<Application> applicationProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The provider calls happen inside get, not in the constructor. A null client from the module
    // throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(applicationProvider.get(), interceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module,
      Provider<Application> applicationProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    // The static create is the same as calling the constructor.
    return new ApiModule_ProvideOkHttpClientFactory(module, applicationProvider, interceptorProvider);
  }
}
