package com.sysalin.core.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;

/**
 * Sends one HTTP request for the download framework and hands back the response, whose body
 * the caller reads.
 */
public interface Downloader {

    HttpResponse execute(HttpRequestBase request) throws IOException;
}
