/*
 * A Volley request that decodes the response body as UTF-8 and uses Gson to turn it into the type
 * held by a TypeToken, then passes the result to the listener. A bad encoding or bad JSON becomes
 * a ParseError, and any other exception becomes a VolleyError. The body text is logged whether
 * parsing succeeds or fails. The request body is sent as URL-encoded form data built from the map
 * returned by getParams.
 */
package com.zalvafen.tyikan.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private Gson gson = new Gson();
    private TypeToken<T> typeToken;
    private Map<String, String> headers;
    private Map<String, String> params;
    /**
     * Resolves to "application/x-www-form-urlencoded; charset=UTF-8", which matches Volley's
     * default UTF-8 encoding of getParams into the body.
     */
    private static final String      CONTENT_TYPE = String.format( "application/x-www-form-urlencoded; charset=%s", "UTF-8" );

    public GsonRequest( int method, String url, Map<String, String> headers,
            Map<String, String> params, TypeToken<T> typeToken, Response.Listener<T> listener,
            Response.ErrorListener errorListener ) {
        super(method, url, errorListener);
        this.typeToken = typeToken;
        this.listener = listener;
        this.headers = headers;
        this.params = params;
    }

    @Override
    protected void deliverResponse( T response ) {
        // listener is not checked for null, so the constructor must receive a non-null listener.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse( NetworkResponse response ) {
        String json = null;
        try {
            // The bytes in response.data are always read as UTF-8, and Gson then builds the type held
            // by typeToken.
            json = new String(response.data, "UTF-8");
            // parseCacheHeaders lets Volley's cache follow the server's cache headers for this
            // entry.
            return Response.success(gson.<T>fromJson(json, typeToken.getType()),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        } finally {
            // Runs on success and on every failure; json is still null when the failure happened
            // before the bytes were decoded.
            Logger.debugFormat("the response is :%s",
                    StringUtils.removeWhitespace(json));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null params falls back to super.getHeaders().
        if( null == params){
            return super.getHeaders();
        }
        // When params is non-null, that map is sent as the request headers.
        return params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the constructor's headers map, and Volley encodes it into the body for POST; a
        // null or empty map leaves the body empty.
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }
}
