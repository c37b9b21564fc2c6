/*
 * A Volley request whose params go either into the url or into the form body, depending on the
 * method, with the stored cookie sent as a Cookie header. Volley calls parseNetworkResponse to
 * turn the response bytes into one clazz instance, then deliverResponse passes that instance to
 * the listener. A parse failure becomes a ParseError that goes to the error listener instead.
 */
package com.jalririo.app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose UTF-8 body is read with Gson into clazz. GET puts the params on the url, POST
 * sends them as a form; both send the web pages' cookie.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url is fixed at construction, so for GET the params are already in it; Volley uses
        // getParams only for methods that send a body, such as POST.
        super(method, method == Method.GET ? VolleyUtils.newUrl(url, params) : url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return VolleyUtils.stripNulls(params);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = PreferencesUtils.getString(PreferencesUtils.KEY_COOKIE);
        // An empty or never-stored cookie sends no header at all, rather than an empty Cookie
        // value.
        if (!StringUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            // The body is decoded as UTF-8 whatever the Content-Type says, and the cache entry is
            // built from the response headers.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError rather than an exception; valid JSON of a
            // different shape still parses, leaving unmatched fields at their defaults.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
