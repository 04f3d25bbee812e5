package com.syvatix.sdk.http.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The FileService can execute the method of annotation to do deleting, downloading, and uploading file.
 *
 */
public interface FileService {

    @DELETE
    Observable<ResponseBody> deleteFile(@Url String fileURL);

    /**
     * The body is streamed, not buffered, so the caller must read and close it.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileURL);

    @PUT
    Observable<ResponseBody> uploadFile(@Url String fileURL, @Body RequestBody file);
}
