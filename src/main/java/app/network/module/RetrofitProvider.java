/*
 * Builds Retrofit service proxies that use an OkHttp client with a logging interceptor and
 * 20-second connect and read timeouts, a Gson converter, and a base URL that a system property can
 * override. Callbacks are posted to the main thread. create feeds buildHttpClient into
 * buildRetrofit, so each call produces a new client and a new Retrofit instance, while the
 * converter and the interceptor built in the constructor are shared across calls.
 */
package app.network.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private GsonConverterFactory gsonConverterFactory;
    private HttpLoggingInterceptor loggingInterceptor;

    public RetrofitProvider() {
        gsonConverterFactory = GsonConverterFactory.create();
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if(message.startsWith("{")){
                    Log.d("OKHTTP", message);
                }else{
                    Log.d("OKHTTP", message);
                }
            }
        });
        // At level NONE the interceptor passes traffic through and logs nothing; raise the level
        // to see headers or bodies under the OKHTTP tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public <T> T create(final Class<T> service, final Context context) {
        Retrofit retrofit = buildRetrofit(buildHttpClient()).build();
        return retrofit.create(service);
    }

    /**
     * The caller's client builder is built here, so later changes to that builder do not reach
     * this Retrofit instance.
     */
    public Retrofit.Builder buildRetrofit(OkHttpClient.Builder clientBuilder){
        return new Retrofit.Builder()
                .addConverterFactory(gsonConverterFactory)
                .baseUrl(System.getProperty("tendernotice.api", "https://www.noticeboard.example/androidApp/"))
                .client(clientBuilder.build())
                // Replies on the main thread, as Retrofit does by itself only on a Dalvik VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
    }

    public OkHttpClient.Builder buildHttpClient(){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(loggingInterceptor);//logging intercepotr
        clientBuilder.connectTimeout(20 , TimeUnit.SECONDS);
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        return clientBuilder;
    }
}
