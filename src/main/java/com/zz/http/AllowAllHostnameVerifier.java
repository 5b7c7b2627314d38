package com.zz.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier
{

    /**
     * Held but never read.
     */
    final HttpConnection connection;
    AllowAllHostnameVerifier(HttpConnection httpconnection)
    {
        super();
        connection = httpconnection;
    }

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        // Accepts the host name only when the session's certificate names it.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
