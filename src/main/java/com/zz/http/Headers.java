/*
 * Stores header names mapped to lists of values, in the shape HttpURLConnection.getHeaderFields
 * returns, and joins one name's values into a single string. HeadersBuilder copies entries into
 * its own HashMap, which the built Headers then shares.
 */
package com.zz.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Headers
{

    private HashMap headerMap;

    Headers(HeadersBuilder builder)
    {
        this.headerMap = builder.headerMap;
    }

    public String getHeaderValue(String key)
    {
        StringBuilder sb = new StringBuilder();
        // Values must be Lists of Strings; a missing key or null list yields "", and [a, b] gives
        // "a;b".
        if (headerMap != null && headerMap.containsKey(key) && headerMap.get(key) != null)
        {
            int i = 0;
            do
            {
                if (i >= ((List) headerMap.get(key)).size())
                    break;
                sb.append((String) ((List) headerMap.get(key)).get(i));
                if (i < ((List) headerMap.get(key)).size() - 1)
                    sb.append(";");
                i++;
            } while (true);
        }
        return sb.toString();
    }

    public HashMap getHeaderMap()
    {
        return headerMap;
    }

    public static class HeadersBuilder
    {

        HashMap headerMap;

        public HeadersBuilder addAll(Map headers)
        {
            String key;
            // Entries are copied one at a time; a null key is kept, since HashMap accepts it.
            for (Iterator iterator = headers.keySet().iterator(); iterator.hasNext(); headerMap.put(key, headers.get(key)))
                key = (String) iterator.next();

            return this;
        }

        public Headers build()
        {
            return new Headers(this);
        }

        public HeadersBuilder()
        {
            headerMap = new HashMap();
        }
    }
}
