/*
 * Retrofit call that fetches whatever resource is at a full URL given per call and returns the raw
 * response body.
 */
package com.talvatra.zwsaleticket.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FileDownloadService {

    // 动态下载文件地址只需要把接口和@Url注解结合
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
