/*
 * Posts a block's result as JSON through OkHttp.
 */
package com.obnerex.community.feedback

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

import java.io.IOException

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * block runs first and a new Jackson mapper serializes its result. execute() blocks the current
 * thread, and the caller owns the returned Response.
 */
@Throws(IOException::class)
suspend fun <T> OkHttpClient.postJson(url: String, block: suspend () -> T): Response =
    this.newCall(
        Request.Builder()
            .url(url)
            .post(
                RequestBody.create(
                    MediaType.get("application/json"),
                    jacksonObjectMapper().writeValueAsBytes(block())
                )
            )
            .build()
    ).execute()
