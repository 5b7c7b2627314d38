/*
 * Runs one HttpRequest through a fresh HttpConnection using the builder's timeouts, and follows a
 * single 301 or 302 redirect. withRequest must be called before execute.
 */
package com.zz.http;

import java.net.HttpURLConnection;

public class HttpClient
{
    /**
     * execute reads its method, URL and params, and rewrites its URL when redirected.
     */
    private HttpRequest request;
    /**
     * Zero or less lets HttpConnectionBuilder.build substitute 10000 ms.
     */
    private int connectTimeout;
    private int readTimeout;

    public HttpClient()
    {
        this(new HttpClientBuilder());
    }

    HttpClient(HttpClientBuilder builder)
    {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public HttpClient withRequest(HttpRequest request)
    {
        this.request = request;
        return this;
    }

    public HttpResponse execute() throws Exception
    {
        HttpResponse response = (new com.zz.http.HttpConnection.HttpConnectionBuilder()).setConnectTimeout(connectTimeout).setReadTimeout(readTimeout).setMethod(request.getMethod()).setUrl(request.getUrl()).setParams(request.getParams()).build().execute();
        // Only one hop is followed; a second redirect response is returned as is. The retry reuses
        // the same method and params, so a POST is re-sent as a POST.
        if (response.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM || response.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP)
        {
            String location = response.getHeaders().getHeaderValue("Location");
            // With no Location header this is "", and HttpConnectionBuilder.build then throws
            // IllegalArgumentException for the empty URL.
            request.setUrl(location);
            response = (new com.zz.http.HttpConnection.HttpConnectionBuilder()).setConnectTimeout(connectTimeout).setReadTimeout(readTimeout).setMethod(request.getMethod()).setUrl(location).setParams(request.getParams()).build().execute();
        }
        return response;
    }

    public static class HttpClientBuilder
    {
        int connectTimeout;
        int readTimeout;

        public HttpClientBuilder setConnectTimeout(int connectTimeout)
        {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpClient build()
        {
            return new HttpClient(this);
        }

        public HttpClientBuilder setReadTimeout(int readTimeout)
        {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpClientBuilder()
        {
            // Zero here defers to the 10000 ms default applied by HttpConnectionBuilder.build.
            connectTimeout = 0;
            readTimeout = 0;
        }
    }

}
