/*
 * Retrofit endpoint that reads a ConfigResponse from GET /json on the IP API host.
 */
package com.ixnenex.singrecordapp.service;

import retrofit2.Call;
import retrofit2.http.GET;

import com.ixnenex.singrecordapp.entity.ConfigResponse;

public interface IpApi {
    @GET("/json")
    Call< ConfigResponse > getIpInfo();
}
