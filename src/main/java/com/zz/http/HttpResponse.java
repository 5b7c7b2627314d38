/*
 * Read-only result of one HTTP exchange, holding the status code, raw body bytes and response
 * headers that HttpConnection fills through the builder.
 */
package com.zz.http;

import android.util.Log;

import java.net.HttpURLConnection;

public class HttpResponse
{

    private int statusCode;
    private byte body[];
    private Headers headers;

    HttpResponse(HttpResponseBuilder builder)
    {
        statusCode = builder.statusCode;
        body = builder.body;
        headers = builder.headers;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public boolean isSuccess()
    {
        // Only 200 counts as success, so 201 or 204 return false.
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public Headers getHeaders()
    {
        return headers;
    }

    public String getBodyString()
    {
        // Stays "" when body is null or decoding throws.
        String result = "";
        try
        {
        	Log.d("http", "HttpResponse:" + StreamUtils.bytesToString(body));
        	
        	// readString reads line by line and ends every line with "\n", so a body "ok" comes
        	// back as "ok\n".
        	result = StreamUtils.bytesToString(body);

        } catch (Exception e) {}
        return result;
    }

    public static class HttpResponseBuilder
    {
        int statusCode;
        byte body[];
        Headers headers;

        public HttpResponseBuilder setStatusCode(int statusCode)
        {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder setHeaders(Headers headers)
        {
            this.headers = headers;
            return this;
        }

        public HttpResponseBuilder setBody(byte[] body)
        {
            this.body = body;
            return this;
        }

        public HttpResponse build()
        {
            return new HttpResponse(this);
        }

        public HttpResponseBuilder()
        {
            // -1 marks a response whose status was never set.
            statusCode = -1;
        }
    }

}
