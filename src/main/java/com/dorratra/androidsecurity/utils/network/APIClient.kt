package com.dorratra.androidsecurity.utils.network

import android.os.Handler
import android.os.Looper

import com.dorratra.androidsecurity.utils.AppConstant

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit service for the lab API at AppConstant.BASE_URL, made on first use.
 */
class APIClient {

    companion object {

        private val apiInterface: APIInterface by lazy {
            Retrofit.Builder()
                .baseUrl(AppConstant.BASE_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Callbacks on the main thread, as Retrofit does on a device
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(APIInterface::class.java)
        }

        @JvmStatic
        fun getAPIClient(): APIInterface = apiInterface
    }
}
