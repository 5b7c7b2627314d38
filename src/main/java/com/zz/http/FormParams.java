/*
 * Holds form fields gathered by a builder and renders them as URL-encoded key=value pairs joined
 * by &, used both as a GET query and as a POST body. The builder's map is shared rather than
 * copied, so a later put on the same builder still shows in an already built FormParams.
 */
package com.zz.http;

import android.text.TextUtils;

import com.zz.sdk2.login.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FormParams
{

    /**
     * Keys and values must be Strings for toString to render them, even though put accepts any
     * Object.
     */
    HashMap params;

    FormParams(FormParamsBuilder builder)
    {
        params = builder.params;
    }

    public HashMap getParams()
    {
        return params;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Pair order follows HashMap iteration, so it is not fixed.
        List keys = new ArrayList(params.keySet());
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            String param = (String) params.get(key);
            // Pairs with a null or empty key or value are dropped, e.g. {a:"1", b:""} renders as
            // "a=1".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(param))
                continue;
            // An "&" goes before every pair but the first one written.
            if (buffer.length() > 0)
                buffer.append("&");
            try
            {
                // Spaces become + and reserved characters %XX, e.g. key "a b" with value "x&y"
                // gives "a+b=x%26y".
                buffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(param, "UTF-8"));
            } catch (Exception ex)
            {
                Logger.log((new StringBuilder()).append("toString catched ex msg:").append(ex.getMessage()).toString());
            }
        }
        return buffer.toString();
    }

    public static class FormParamsBuilder
    {
        HashMap params;

        public FormParamsBuilder put(String key, Object value)
        {
            params.put(key, value);
            return this;
        }

        public FormParams build()
        {
            return new FormParams(this);
        }

        public FormParamsBuilder()
        {
            params = new HashMap();
        }
    }


}
