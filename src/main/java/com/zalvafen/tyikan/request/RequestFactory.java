/*
 * Builds Volley requests whose outcome goes to a listener chosen by the constructor. There are
 * JSON requests that GsonRequest parses into T, and plain string requests. For a parsed result
 * that is the app's Response bean, only codes 0, 136 and 709997 reach onSuccess, and any other
 * code goes to onError. A network failure becomes a Response carrying the HTTP status, or -1, and
 * a message. The requests are returned unsent, so the caller must add them to a Volley queue.
 */
package com.zalvafen.tyikan.request;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;

import java.util.Map;

public class RequestFactory<T> {

    /**
     * Each constructor sets only one of these two fields and the other stays null. Callbacks from
     * a factory built with EmptyStringListener therefore never reach a listener for JSON requests,
     * and callbacks from a factory built with a ResponseListener never reach one for string
     * requests.
     */
    private ResponseListener<T> responseListener;
    private ResponseListener<String> stringListener;

    /**
     * 获取指定json字符串的请求
     *
     * @param responseListener 用于接收解析后的json数据，
     *                         请看{@link ResponseListener#onSuccess(Object)}
     */
    public RequestFactory(ResponseListener<T> responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * 获取普通的请求
     *
     * @param stringListener 用于后台访问服务端，服务端返回的消息
     */
    public RequestFactory(EmptyStringListener stringListener) {
        // EmptyStringListener is a ResponseListener<String>, so it fills stringListener and leaves
        // responseListener null.
        this.stringListener = stringListener;
    }

    private GsonRequest<T> createGsonRequest(int method, String url,
                                             Map<String, String> headers, Map<String, String> params,
                                             TypeToken<T> typeToken) {

        GsonRequest<T> request = new GsonRequest<T>(method, url, headers,
                params, typeToken,
                new com.android.volley.Response.Listener<T>() {

                    @Override
                    public void onResponse(T response) {

                        // Only a Response bean, or a subclass of it, is checked by isSuccess. For
                        // example, code 136 goes to onSuccess and code 1 goes to onError with the
                        // same object. Any other type of T goes to onSuccess without a check.
                        if (response instanceof Response) {
                            if (!isSuccess((Response) response)
                                    || response == null) {
                                if (responseListener != null) {
                                    responseListener.onError((Response) response);
                                }
                            } else {
                                if (responseListener != null) {
                                    responseListener.onSuccess(response);
                                }
                            }
                        } else {
                            if (responseListener != null) {
                                responseListener.onSuccess(response);
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            // The error becomes a Response with the HTTP status (-1 without a reply) as its code and the error message as its
            // text, or R.string.unknow when that message is empty. This keeps onError's argument
            // non-null on this path.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (responseListener != null) {
                    Response response = new Response();
                    response.setCode(error.networkResponse == null ? -1 : error.networkResponse.statusCode);
                    response.setMsg(StringUtils.isEmpty(error.getMessage()) ? AppContext
                            .getInstance().getContext()
                            .getString(R.string.unknow) : error.getMessage());
                    responseListener.onError(response);
                }
            }
        });

        return request;

    }

    public GsonRequest<T> getJson(String url, TypeToken<T> typeToken) {
        Logger.debugFormat("the get request url is: %s", url);
        // Method 0 is Volley's GET, and no header or param map is passed.
        return createGsonRequest(0, url, null, null, typeToken);

    }

    public GsonRequest<T> postJson(String url, Map<String, String> params,
                                   TypeToken<T> typeToken) {
        Logger.debugFormat("the post request url is :%s", url);
        Logger.debugFormat("the post requst body is :%s",
                params == null ? "" : params.toString());
        // Method 1 is POST. params is passed in the headers slot, and GsonRequest.getParams
        // returns that slot, so the params are form-encoded into the body. Because the params slot
        // is null, getHeaders falls back to Volley's defaults.
        return createGsonRequest(1, url, params, null, typeToken);

    }

    private StringRequest createStringRequest(int method, String url,
                                                         Map<String, String> headers, Map<String, String> params) {

        StringRequest request = new StringRequest(method, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (stringListener != null) {
                            // String bodies are passed on as received, with no result-code check.
                            stringListener.onSuccess(response);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (stringListener != null) {
                    Response response = new Response();
                    response.setCode(error.networkResponse == null ? -1 : error.networkResponse.statusCode);
                    response.setMsg(StringUtils.isEmpty(error.getMessage()) ? AppContext
                            .getInstance().getContext()
                            .getString(R.string.unknow) : error.getMessage());
                    stringListener.onError(response);
                }
            }
        }) {
            // the headers and params given, as the JSON requests pass theirs; none keeps Volley's
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? super.getHeaders() : headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null map here means the request has no form body.
                return params;
            }
        };
        return request;
    }

    public StringRequest getString2(String url) {
        Logger.debugFormat("the get request url is:%s", url);
        // A GET with no extra headers or params.
        return createStringRequest(0, url, null, null);
    }


    /**
     * 判断是否成功
     *
     * @param res
     * @return
     */
    private boolean isSuccess(Response res) {
        // True only for a non-null res whose code is 0, 136 or 709997. For example, code 500 gives
        // false.
        return res != null
                && (res == null || (res.getCode() == 0 || res.getCode() == 136 || res
                .getCode() == 709997));
    }

    /**
     * 请求结果监听器，可以通过此接口获取到解析后的数据
     */
    public interface ResponseListener<T> {

        /**
         * 请求成功后的回调，值得注意的是这个回调处于{@link com.android.volley.Request#deliverResponse(Object)}中
         * 故回调中的内容如果用来更新UI组件是需要注意的
         *
         * @param response 已经解析后的响应数据
         */
        public void onSuccess(T response);

        /**
         * Receives either the parsed Response whose code failed isSuccess or a Response built from
         * a VolleyError.
         */
        public void onError(Response response);
    }

    /**
     * A listener that ignores both outcomes, for requests whose result the caller does not need.
     */
    public static class EmptyStringListener implements ResponseListener<String> {


        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onError(Response response) {
        }
    }
}
