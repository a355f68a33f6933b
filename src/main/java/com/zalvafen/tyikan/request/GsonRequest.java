package com.zalvafen.tyikan.request;

import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.n;
import com.android.volley.s;
import com.android.volley.toolbox.e;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends l<T> {

    private final n.b<T> listener;
    private Gson gson = new Gson();
    private TypeToken<T> typeToken;
    private Map<String, String> headers;
    private Map<String, String> params;
    /**
     * This resolves to "application/x-www-form-urlencoded; charset=UTF-8". It is returned for
     * every request, whatever the method.
     */
    private static final String      CONTENT_TYPE = String.format( "application/x-www-form-urlencoded; charset=%s", "UTF-8" );

    public GsonRequest( int method, String url, Map<String, String> headers,
            Map<String, String> params, TypeToken<T> typeToken, n.b<T> listener,
            n.a errorListener ) {
        super(method, url, errorListener);
        this.typeToken = typeToken;
        this.listener = listener;
        this.headers = headers;
        this.params = params;
    }

    @Override
    protected void b( T response ) {
        // Hands the parsed value to the listener given at construction, so that listener must not
        // be null.
        listener.a(response);
    }

    @Override
    protected n<T> a( i response ) {
        String json = null;
        try {
            // The bytes in response.b are always read as UTF-8, and Gson then builds the type held
            // by typeToken.
            json = new String(response.b, "UTF-8");
            return n.a(gson.fromJson(json, typeToken.getType()),
                    e.a(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return n.a(new k(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return n.a(new k(e));
        } catch (Exception e) {
            e.printStackTrace();
            return n.a(new s(e));
        } finally {
            // Runs on success and failure alike. json is still null if the byte decoding threw.
            Logger.debugFormat("the response is :%s",
                    StringUtils.removeWhitespace(json));
        }
    }

    @Override
    public Map<String, String> i() throws com.android.volley.a {
        // Null params falls back to super.i().
        if( null == params){
            return super.i();
        }
        return params;
    }

    @Override
    protected Map<String, String> n() throws com.android.volley.a {
        // May return null, because getJson passes no headers.
        return headers;
    }

    @Override
    public String p() {
        return CONTENT_TYPE;
    }
}
