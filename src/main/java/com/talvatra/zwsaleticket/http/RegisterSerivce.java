/*
 * Declares the Retrofit calls to the server. postdatatonet and PostCode take their address per
 * call through @Url, while the other calls use fixed paths resolved against the Retrofit base URL.
 */
package com.talvatra.zwsaleticket.http;

import com.talvatra.zwsaleticket.bean.Msg;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface    RegisterSerivce {

    /**
     * The content type is form-encoded, but the string is sent as the raw body rather than as form
     * fields.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Call<String> PostCode(@Url String url, @Body String qrcode);

    /**
     * Used by AccessNet for every request, with the JSON text passed unchanged as the body.
     */
    @Headers("Content-Type: application/json")
    @POST()
    Call<String> postdatatonet(@Url String interfacename, @Body String datainfo);

    @POST("ZTYCode.ashx")
    Call<String> PostZTYCode(@Body String qrcode);

    @FormUrlEncoded
    @POST("user/get_checkcode?")
    Call<Msg> getCheckCode(@Field("type") String type, @Field("datainfo") String imei);

    // 上传文件.
    @Multipart
    @POST("weixin/upload")
    Call<ResponseBody> upload(@Part MultipartBody.Part file);
}
