/*
 * Holds a Context and builds the WebAPI Retrofit service from it; each createWebApi call makes a
 * new RetrofitProvider and HTTP client.
 */
package app.network.module;

import android.content.Context;

import np.com.harati.tendernotice.network.service.WebAPI;

public class NetworkModule {

    private Context context;

    public NetworkModule(Context context){
        this.context = context;
    }

    public WebAPI createWebApi(){
        return new RetrofitProvider().create(WebAPI.class , this.context);
    }

}
