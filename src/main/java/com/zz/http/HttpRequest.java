/*
 * Describes a request by method, URL, form params and headers for HttpClient to execute. The
 * builder defaults to GET with an empty Headers, post switches it to POST, and build rejects a
 * null URL. HttpClient later rewrites the URL through setUrl when it follows a redirect.
 */
package com.zz.http;

public class HttpRequest
{
    private String method;
    private String url;
    private FormParams params;
    private Headers headers;

    HttpRequest(HttpRequestBuilder builder)
    {
        url = builder.url;
        method = builder.method;
        params = builder.params;
        headers = builder.headers;
    }

    public String getUrl()
    {
        return url;
    }

    public void setHeaders(Headers headers)
    {
        this.headers = headers;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getMethod()
    {
        return method;
    }

    public FormParams getParams()
    {
        return params;
    }

    public static class HttpRequestBuilder
    {
        String method;
        String url;
        FormParams params;
        Headers headers;

        public HttpRequestBuilder post()
        {
            method = "POST";
            return this;
        }

        public HttpRequestBuilder setParams(FormParams params)
        {
            this.params = params;
            return this;
        }

        public HttpRequestBuilder setUrl(String url)
        {
            this.url = url;
            return this;
        }

        public HttpRequest build()
        {
            // Only null is rejected here; an empty or malformed URL passes and fails later in
            // HttpConnectionBuilder.build.
            if (url == null)
                throw new IllegalStateException("url == null");
            else
                return new HttpRequest(this);
        }

        public HttpRequestBuilder()
        {
            method = "GET";
            headers = (new com.zz.http.Headers.HeadersBuilder()).build();
        }
    }

}
