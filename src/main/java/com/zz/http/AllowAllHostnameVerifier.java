package com.zz.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier
{

    /**
     * Held but never read; verify ignores it.
     */
    final HttpConnection connection;
    AllowAllHostnameVerifier(HttpConnection httpconnection)
    {
        super();
        connection = httpconnection;
    }

    @Override
    public boolean verify(String s, SSLSession sslsession)
    {
        // Accepts every host name for any session it is attached to.
        return true;
    }
}
