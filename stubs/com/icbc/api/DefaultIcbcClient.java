/*
 * Stand-in for the bank SDK's client: POSTs the request's biz content as JSON to its service URL,
 * with the app id as query parameter app_id, and parses the JSON answer. It does no signing.
 */
package com.icbc.api;

import com.alibaba.fastjson.JSON;
import com.icbc.api.request.MybankEnterpriseTradeQhisdRequestV1;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class DefaultIcbcClient {
    private final String appId;

    public DefaultIcbcClient(String appId) {
        this.appId = appId;
    }

    public MybankEnterpriseTradeQhisdResponseV1 execute(MybankEnterpriseTradeQhisdRequestV1 request)
            throws IOException, InterruptedException {
        URI uri = URI.create(request.getServiceUrl() + "?app_id="
                + URLEncoder.encode(String.valueOf(appId), StandardCharsets.UTF_8));
        HttpRequest post = HttpRequest.newBuilder(uri).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(request.getBizContent()))).build();
        String body = HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).body();
        return JSON.parseObject(body, MybankEnterpriseTradeQhisdResponseV1.class);
    }
}
