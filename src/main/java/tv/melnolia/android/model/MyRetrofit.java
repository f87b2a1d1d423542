/*
 * Builds Retrofit proxies for the two server interfaces, each over its own OkHttp client and Gson
 * converter. Every call creates a new client and Retrofit instance, and nothing is cached.
 */
package tv.melnolia.android.model;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;

public class MyRetrofit {

    private static Retrofit getRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Stetho's interceptor is attached only in debug or beta builds, so traffic can be
        // inspected there.
        if (Config.DEBUG || Config.BETA) {
            builder.networkInterceptors().add(new StethoInterceptor());
        }

        return new Retrofit.Builder()
                .baseUrl(Config.getServerUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static Retrofit getDetailRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        if (Config.DEBUG || Config.BETA) {
            builder.networkInterceptors().add(new StethoInterceptor());
        }

        return new Retrofit.Builder()
                .baseUrl(DI.i().getConf().getDetailServerUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ExchangeService getExchangeService() {
        return getRetrofit().create(ExchangeService.class);
    }

    public static DetailExchangeService getDetailExchangeService() {
        return getDetailRetrofit().create(DetailExchangeService.class);
    }

}
