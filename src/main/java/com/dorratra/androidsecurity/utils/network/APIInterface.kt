package com.dorratra.androidsecurity.utils.network

import com.dorratra.androidsecurity.utils.flag.model.BackdoorData
import com.dorratra.androidsecurity.utils.flag.model.Data
import com.dorratra.androidsecurity.utils.flag.model.sqli.GetData
import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Lab API calls. The flag calls take the task code; the answer's "flag" is encoded for the
 * decoder of the calling screen.
 */
interface APIInterface {

    @GET("api/storage")
    fun getStorageFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/logs")
    fun checkLogI(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/deviceid")
    fun getDeviceIDFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/emulator")
    fun getEmulatorDetectFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/root")
    fun getRootDetectFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/backdoor")
    fun getBackdoorFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/socket")
    fun getSocketFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/encryption")
    fun getEncryptedFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/hash")
    fun getHashFlag(@Query("flag") flag: String): Observable<JsonObject>

    @POST("api/otp/login")
    fun checkUser(@Body params: HashMap<String, String>): Observable<JsonObject>

    @POST("api/otp/response/login")
    fun checkResponseManiUser(@Body params: HashMap<String, String>): Observable<JsonObject>

    @POST("api/otp/status/login")
    fun checkStatusManiUser(@Body params: HashMap<String, String>): Call<JsonObject>

    @POST("api/otp/status/verify")
    fun checkStatusManiOTP(@Body params: HashMap<String, String>): Call<JsonObject>

    @GET("api/otp/flag")
    fun getOTPFlag(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/otp/response/flag")
    fun getOTPFlagResponseMani(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/otp/status/flag")
    fun getOTPFlagStatusMani(@Query("flag") flag: String): Observable<JsonObject>

    @GET("api/otp/integrity/flag")
    fun getOTPFlagIntegrity(@Query("flag") flag: String): Observable<JsonObject>

    @POST("api/otp/integrity")
    fun checkResponseIntegrity(@Body params: HashMap<String, String?>): Call<JsonObject>

    @POST("api/otp/bruteforce")
    fun checkStatusBruteForce(@Body params: HashMap<String, String>): Call<JsonObject>

    @POST("api/otp/bruteforce2")
    fun checkStatusBruteForce2(@Body params: HashMap<String, String>): Call<JsonObject>

    @GET("api/caesar")
    fun getData(): Call<Data>

    @GET("api/sqli/users")
    fun getSQLiData(): Call<GetData>

    @GET("api/backdoor/bd")
    fun getBackdoorData(@Query("token") token: String): Call<BackdoorData>
}
