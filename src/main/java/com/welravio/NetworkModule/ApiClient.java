package com.welravio.NetworkModule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // the backend's address: the string resource url, set when the application starts
    public static String BASE_URL;


    public static Retrofit getClient() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS).build();

        // Lenient parsing so slightly malformed server JSON is still accepted
        Gson g = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
             .addConverterFactory(GsonConverterFactory.create(g))
                .build();
        return retrofit;
    }
}
