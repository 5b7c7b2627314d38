/*
 * Performs one HTTP or HTTPS exchange with HttpURLConnection and keeps the status, headers and
 * whole body in memory. HttpConnectionBuilder checks the URL, picks HTTP or HTTPS from its scheme,
 * appends GET params to the query and fills default timeouts. execute then runs the matching
 * private method, which writes a form-encoded body for POST, reads the reply, unzips it when
 * gzip-encoded and closes everything, before copying the result into an HttpResponse. Response
 * data lives in instance fields, so running execute again overwrites the previous result.
 */
package com.zz.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnection
{

    private String method;
    private String url;
    /**
     * Stays 0 until getResponseCode succeeds in executeHttp or executeHttps.
     */
    private int statusCode;
    /**
     * May be swapped for a GZIPInputStream wrapper; closing the wrapper in finally also closes the
     * stream it wraps.
     */
    private InputStream responseStream;
    private byte[] responseBody;
    private Headers responseHeaders;

    private FormParams params;
    private Headers headers;

    private int connectTimeout;
    private int readTimeout;

    /**
     * Set from the URL scheme by checkScheme and used by execute to choose executeHttps over
     * executeHttp.
     */
    private boolean useHttps;

    HttpConnection(HttpConnectionBuilder builder)
    {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.useHttps = builder.useHttps;
        this.headers = builder.headers;
    }

    private void executeHttp() throws Exception
    {
        URL url = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;

        try
        {

            url = new URL(this.url);
            // openConnection only prepares the connection; network traffic starts at
            // getOutputStream or getResponseCode.
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headers != null && headers.getHeaderMap() != null)
            {
                Iterator iterator = headers.getHeaderMap().keySet().iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    String key = (String) iterator.next();
                    // All values of one header are joined with ';' by getHeaderValue and sent as a
                    // single request property.
                    connection.setRequestProperty(key, headers.getHeaderValue(key));
                } while (true);
            }
            if (method.equalsIgnoreCase("POST"))
            {
                connection.setRequestMethod("POST");
                // Matches the encoding FormParams.toString produces, which is why build leaves
                // POST params out of the URL.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // With no params, the POST goes out with no body.
                if (params != null && params.getParams() != null && params.getParams().size() > 0)
                {
                    // URLEncoder output is ASCII, so the byte count equals the character count,
                    // e.g. "a=1&b=2" gives Content-Length 7.
                    byte data[] = params.toString().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    outputStream = connection.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();
                }
            } else
            if (method.equalsIgnoreCase("GET"))
                connection.setRequestMethod("GET");
            else
                throw new IllegalArgumentException((new StringBuilder()).append("unsupported http method:").append(method).toString());
            // getResponseCode sends the request and reads the status line; for statuses of 400 and
            // above the following getInputStream throws, so execute rethrows instead of returning
            // a response.
            statusCode = connection.getResponseCode();
            responseStream = connection.getInputStream();
            // Server headers become the response Headers, each name keeping its list of values.
            responseHeaders = (new com.zz.http.Headers.HeadersBuilder()).addAll(connection.getHeaderFields()).build();
            // equals is case-sensitive, so only a Content-Encoding of exactly "gzip" triggers
            // decompression.
            if (responseStream != null && "gzip".equals(connection.getContentEncoding()))
                responseStream = new GZIPInputStream(responseStream);
            // The whole body is buffered in memory before the finally block closes the stream.
            responseBody = StreamUtils.readBytes(responseStream);

        } catch (Exception e)
        {
            // Rethrown unchanged; the finally block releases the connection and streams before the
            // caller sees it.
            throw e;
        } finally
        {
            try
            {
                // If URL parsing or openConnection failed, connection is null and the
                // NullPointerException is absorbed by this catch.
                connection.disconnect();
            } catch (Exception ex) {}
            try
            {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {}
            try
            {
                if (responseStream != null)
                    responseStream.close();
            } catch (Exception ex) { }
        }

    }

    /**
     * Same steps as executeHttp, except that the connection is an HttpsURLConnection with a host
     * name verifier set before any I/O.
     */
    private void executeHttps() throws Exception
    {
        URL url = null;
        OutputStream outputStream = null;
        HttpsURLConnection connection = null;
        try
        {
            url = new URL(this.url);
            // The cast holds because checkScheme sets useHttps only for URLs starting with https:.
            connection = (HttpsURLConnection) url.openConnection();
            // Uses the strict host name verifier from org.apache.http for this connection.
            connection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headers != null && headers.getHeaderMap() != null)
            {
                Iterator iterator = headers.getHeaderMap().keySet().iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    String key = (String) iterator.next();
                    connection.setRequestProperty(key, headers.getHeaderValue(key));
                } while (true);
            }
            if (method.equalsIgnoreCase("POST"))
            {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                if (params != null && params.getParams() != null && params.getParams().size() > 0)
                {
                    byte data[] = params.toString().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    outputStream = connection.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();
                }
            } else
            if (method.equalsIgnoreCase("GET"))
                connection.setRequestMethod("GET");
            else
                throw new IllegalArgumentException((new StringBuilder()).append("unsupported http method:").append(method).toString());
            statusCode = connection.getResponseCode();
            responseStream = connection.getInputStream();
            responseHeaders = (new com.zz.http.Headers.HeadersBuilder()).addAll(connection.getHeaderFields()).build();
            if (responseStream != null && "gzip".equals(connection.getContentEncoding()))
                responseStream = new GZIPInputStream(responseStream);
            responseBody = StreamUtils.readBytes(responseStream);
        } catch (Exception e)
        {
            throw e;
        } finally
        {
            try
            {
                connection.disconnect();
            } catch (Exception ex) { }
            try
            {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) { }
            try
            {
                if (responseStream != null)
                    responseStream.close();
            } catch (Exception ex) {	}
        }
    }

    public HttpResponse execute() throws Exception
    {
        // useHttps was fixed by checkScheme during build.
        if(useHttps)
            executeHttps();
        else executeHttp();
        // If the exchange failed it threw before this line, so a returned response carries a
        // status read by getResponseCode.
        return (new com.zz.http.HttpResponse.HttpResponseBuilder()).setStatusCode(statusCode).setBody(responseBody).setHeaders(responseHeaders).build();
    }

    public static class HttpConnectionBuilder
    {
        String url;
        String method;
        FormParams params;
        int connectTimeout;
        int readTimeout;
        boolean useHttps;
        Headers headers;

        private boolean checkScheme()
        {
            if (url.regionMatches(true, 0, "http:", 0, 5))
                useHttps = false;
            else
            if (url.regionMatches(true, 0, "https:", 0, 6))
                useHttps = true;
            else
                return false;
            return true;
        }

        private void appendQueryParams()
        {
            // An empty params map leaves the URL unchanged.
            if (params != null && params.getParams().size() > 0)
            {
                if (url.contains("="))
                    url += "&";
                else
                    url += "?";
                url += params.toString();
            }
        }

        public HttpConnectionBuilder setConnectTimeout(int connectTimeout)
        {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpConnectionBuilder setParams(FormParams params)
        {
            this.params = params;
            return this;
        }

        public HttpConnectionBuilder setUrl(String url)
        {
            this.url = url;
            return this;
        }

        public HttpConnection build()
        {
            // The empty check must run before checkScheme, which calls regionMatches on url and
            // would throw NullPointerException for null.
            if (TextUtils.isEmpty(url))
                throw new IllegalArgumentException("url\u4E0D\u80FD\u4E3A\u7A7A");
            if (!checkScheme())
                throw new IllegalArgumentException((new StringBuilder()).append("url\u4E0D\u5408\u6CD5:").append(url).toString());
            // method must already be set, since a null method throws NullPointerException here;
            // only GET moves params into the URL, and POST keeps them for the body.
            if (method.equalsIgnoreCase("GET"))
                appendQueryParams();
            // Zero or less becomes 10000 ms, which covers the 0 that HttpClientBuilder starts
            // with.
            if (connectTimeout <= 0)
                connectTimeout = 10000;
            if (readTimeout <= 0)
                readTimeout = 10000;
            return new HttpConnection(this);
        }

        public HttpConnectionBuilder setReadTimeout(int readTimeout)
        {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpConnectionBuilder setMethod(String method)
        {
            this.method = method;
            return this;
        }

    }

}
