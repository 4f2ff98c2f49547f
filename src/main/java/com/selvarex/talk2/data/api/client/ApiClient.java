/*
 * Builds Retrofit service proxies for four APIs over one shared OkHttp client. The static block
 * creates the shared pieces once: a callback thread, a Gson converter that parses UpdateInfo with
 * AppUpdateDeserializer, and a client that runs AuthInterceptor and then the logging interceptor.
 * Each accessor takes a builder from newRetrofitBuilder and adds its own base URL. Every call
 * therefore makes a new Retrofit instance, while the client, converter and executor are reused.
 */
package com.selvarex.talk2.data.api.client;

import com.selvarex.talk2.TalkApplication;
import android.os.Process;

import com.google.gson.GsonBuilder;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.data.api.apiinterface.RegistrationApiInterface;
import com.selvarex.talk2.data.api.apiinterface.Talk2ApiInterface;
import com.selvarex.talk2.data.api.apiinterface.UpdaterApiInterface;
import com.selvarex.talk2.data.api.apiinterface.VCMApiInterface;
import com.selvarex.talk2.data.api.deserializer.AppUpdateDeserializer;
import com.selvarex.talk2.data.api.interceptor.AuthInterceptor;
import com.selvarex.talk2.data.api.response.UpdateInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

  /**
   * Public and mutable; registrationApi and talk2Api read it on each call, so a change affects
   * only proxies built after it.
   */
  public static String baseUrl = "https://api.service.example/brandx/";
  private static final OkHttpClient client;
  private static final Executor executor;
  private static final GsonConverterFactory gsonConverterFactory;
  private static final HttpLoggingInterceptor loggingInterceptor;

  static {
    // Level NONE logs nothing; it is assigned before client below, whose builder takes its current
    // value.
    loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    // Callbacks of enqueued calls run on this one thread, one after another, instead of on the
    // Android main thread.
    executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(final Runnable r) {
        return new Thread() {
          @Override public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            r.run();
          }
        };
      }
    });
    gsonConverterFactory = GsonConverterFactory.create(
        new GsonBuilder().registerTypeAdapter(UpdateInfo.class, new AppUpdateDeserializer()).create());
    // Interceptors run in the order they are added, so the logging interceptor would see the
    // headers that AuthInterceptor sets.
    client = new OkHttpClient.Builder()
        .addInterceptor(new AuthInterceptor())
        .addInterceptor(loggingInterceptor)
        .build();
  }

  private static Retrofit.Builder newRetrofitBuilder() {
    return new Retrofit.Builder().client(client)
        .addConverterFactory(gsonConverterFactory)
        .callbackExecutor(executor);
  }

  public static RegistrationApiInterface registrationApi() {
    return newRetrofitBuilder().baseUrl(baseUrl).build().create(RegistrationApiInterface.class);
  }

  public static Talk2ApiInterface talk2Api() {
    return newRetrofitBuilder().baseUrl(baseUrl).build().create(Talk2ApiInterface.class);
  }

  public static VCMApiInterface vcmApi() {
    return newRetrofitBuilder().baseUrl(TalkApplication.address("https://api.service.example/vcm/")).build().create(VCMApiInterface.class);
  }

  public static UpdaterApiInterface updaterApi() {
    return newRetrofitBuilder().baseUrl(TalkApplication.address("https://updater.service.example/v1/")).build().create(UpdaterApiInterface.class);
  }

}
