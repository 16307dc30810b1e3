/*
 * Supplies the app-wide networking objects to Dagger as singletons: one Retrofit built on a shared
 * OkHttpClient and Gson. Every call passes the request-header interceptor, then the
 * response-header interceptor, then the logging interceptor. Gson drops fields declared by
 * RealmObject itself and reads JSON string arrays into a RealmList of RealmString.
 */
package www.crionline.cn.library.api

import android.app.Application
import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import dagger.Module
import dagger.Provides
import io.realm.RealmList
import io.realm.RealmObject
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import www.crionline.cn.library.data.tool.RealmString
import www.crionline.cn.library.util.buildConfig
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class ApiModule(private val httpUrl: String) {

    @Provides
    @Singleton
    fun provideCriRetrofit(client: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder().baseUrl(httpUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideInterceptor(): HttpLoggingInterceptor {
        // Messages are written at error level only while buildConfig is true; otherwise they are
        // dropped.
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> if (buildConfig) Log.e(ApiModule::class.java.simpleName, message) })
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor;
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(application: Application, interceptor: HttpLoggingInterceptor): OkHttpClient {
        val timeOut = 10L
        // 10 * 1024 * 1024 gives 10,485,760 bytes, a 10 MiB disk cache under the app cache
        // directory.
        val cacheSize = 10 * 1024 * 1024.toLong()
        val cacheDir = File(application.cacheDir, "http")
        val cache = Cache(cacheDir, cacheSize)

        // Interceptors run in the order they are added, so the token header is already set when
        // the logging interceptor sees the request.
        return OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(HttpRequestHeaderInterceptor())
                .addInterceptor(HttpResponseHeaderInterceptor())
                .addInterceptor(interceptor)
                .build()
    }


    @Provides
    @Singleton
    fun provideHttpUrl() = httpUrl

    @Provides
    @Singleton
    fun provideGson(): Gson {

        return GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                // Only fields whose declaring class is RealmObject itself are skipped; fields
                // declared in subclasses are still serialized.
                override fun shouldSkipField(f: FieldAttributes): Boolean =
                    f.declaringClass == RealmObject::class.java
            })
            .registerTypeAdapter(object : TypeToken<RealmList<RealmString>>() {}.type, object : TypeAdapter<RealmList<RealmString>>() {
                override fun write(out: JsonWriter?, value: RealmList<RealmString>?) {

                }

                // An array like ["a","b"] becomes a list of two RealmString items and an empty
                // array gives an empty list; any token other than an array start makes beginArray
                // throw.
                override fun read(mJsonReader: JsonReader): RealmList<RealmString> {
                    val  items = RealmList<RealmString>()
                    mJsonReader.beginArray()
                    while (mJsonReader.hasNext()) {
                        items.add(RealmString(mJsonReader.nextString()))
                    }
                    mJsonReader.endArray()
                    return items
                }
            })
            .create()
    }
}
