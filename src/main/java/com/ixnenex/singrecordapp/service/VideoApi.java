/*
 * Retrofit endpoint that fetches the MediaStream list for one video id via GET /getvideobyid with
 * a videoId query on the video host.
 */
package com.ixnenex.singrecordapp.service;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.ixnenex.singrecordapp.entity.MediaStream;

public interface VideoApi {

    @GET("/getvideobyid")
    Call< ArrayList< MediaStream > > getVideoById(@Query("videoId") String videoId);

}
