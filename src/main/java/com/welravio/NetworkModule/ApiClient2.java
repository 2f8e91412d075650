/*
 * Each call to getClient builds a new Retrofit against a fixed upload base URL, with a 350-second
 * connect and 300-second read timeout and a plain Gson converter, which is not lenient like
 * ApiClient's.
 */
package com.welravio.NetworkModule;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient2 {

   public static final String BASE_URL = "https://uploads-api.example/Api/";


    public static Retrofit getClient() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(350, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        return retrofit;
    }
}
