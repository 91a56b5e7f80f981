package app.network.module;

import android.content.Context;
import android.util.Log;

import i.h0.a;
import i.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private GsonConverterFactory gsonConverterFactory;
    private a loggingInterceptor;

    public RetrofitProvider() {
        gsonConverterFactory = GsonConverterFactory.create();
        // Every line handed to this callback goes to logcat under the tag OKHTTP.
        loggingInterceptor = new a(new a.b_2() {
            @Override
            public void a(String message) {
                if(message.startsWith("{")){
                    Log.d("OKHTTP", message);
                }else{
                    Log.d("OKHTTP", message);
                }
            }
        });
        loggingInterceptor.d(a.a_2.NONE);
    }

    public <T> T create2(final Class<T> service, final Context context) {
        // Each call builds a new client and a new Retrofit; no instance is reused.
        Retrofit retrofit = buildRetrofit(buildHttpClient()).build();
        return retrofit.create(service);
    }

    /**
     * The builder is built here, so changes made to it after this call are not seen.
     */
    public Retrofit.Builder buildRetrofit(x.b_2 clientBuilder){
        // Retrofit requires a base URL ending in "/"; this one is the same as TenderApiClient's
        // URL.
        return new Retrofit.Builder()
                .addConverterFactory(gsonConverterFactory)
                .baseUrl("https://www.noticeboard.example/androidApp/")
                .client(clientBuilder.b());
    }

    public x.b_2 buildHttpClient(){
        x.b_2 clientBuilder = new x.b_2();
        clientBuilder.a(loggingInterceptor);//logging intercepotr
        // Both values are 20 seconds; TenderApiClient uses 30000 ms instead.
        clientBuilder.f(20 , TimeUnit.SECONDS);
        clientBuilder.h(20, TimeUnit.SECONDS);
        return clientBuilder;
    }
}
