/*
 * Describes an HTTP request: a URL, a GET or POST method, ordered parameters, headers and an
 * optional listener. Parameters are kept in a private singly linked list. For non-POST requests
 * they become a query string; for POST they become a UTF-8 form body. Headers feed a CacheControl
 * that is parsed lazily once. Subclasses turn network and file responses into results, and the
 * send methods pass lifecycle events to the listener when one is set.
 */
package com.evtalix.sdk.cache.funHttp.fun.request;

import android.net.Uri;

import com.evtalix.sdk.cache.funHttp.fun.HttpFileImpl;
import com.evtalix.sdk.cache.funHttp.fun.HttpImpl;
import com.evtalix.sdk.cache.funHttp.fun.response.CacheControl;
import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;
import com.evtalix.sdk.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求
 */
public abstract class Request<T> {
    /**
     * Used both as the charset name for URLEncoder and String conversions and as the message of
     * the RuntimeException thrown if that charset is rejected.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Keeps parameters in insertion order and keeps duplicate keys, unlike the header map.
     */
    private LinkedList mParams;
    private int mRequestMethod;
    private HttpResponse.Listener<T> mResponseListener;
    private String mUrl;
    private Map<String, String> mHeads;
    /**
     * Cached result of cacheControl(); null until the first call.
     */
    private volatile CacheControl cacheControl;

    public Request(String url) {
        this(url, Method.GET);
    }

    public Request(String url, int method) {
        this.mUrl = url;
        this.mRequestMethod = method;
        this.mParams = new LinkedList();
        this.mHeads = new HashMap<String, String>();
    }

    public String getUrl() {
        return mUrl;
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public byte[] getRequestBody() {
        // With no parameters there is no body at all, rather than an empty array.
        if (mParams.isEmpty()) return null;
        byte[] body = null;
        try {
            StringBuilder encodedParams = new StringBuilder();
            for (Node n : mParams) {
                // Uses form encoding, so a space becomes "+"; key "a" value "x y" gives "a=x+y&",
                // and every pair, including the last, ends with '&'.
                encodedParams.append(URLEncoder.encode(n.key, DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(n.value, DEFAULT_PARAMS_ENCODING));
                encodedParams.append('&');
            }
            body = encodedParams.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, uee);
        }

        return body;
    }

    public String getRequestUrl() {
        // GET, and any method other than POST, carries the parameters in the URL; POST, or no
        // parameters, keeps the bare URL.
        if (!mParams.isEmpty() && mRequestMethod != Method.POST) {
            return buildUrl();
        }
        return mUrl;
    }

    /**
     * 设置请求参数
     */
    public Request<T> param(String key, String value) {
        Logger.d("key=" + key + " value=" + value);
        // Unlike head(), which silently ignores nulls, a null here throws before anything is
        // stored.
        if (key == null || value == null)
            throw new NullPointerException("key：" + key + " value：" + value);
        // Each parameter is also stored as a header, so it reaches getHeads() and the CacheControl
        // parse.
        head(key,value);
        mParams.add(new Node(key, value));
        return this;
    }

    /**
     * 设置请求头
     */
    public Request<T> head(String key, String value) {
        if (key == null || value == null)
            return this;
        // Replaces any earlier value for the same key.
        mHeads.put(key, value);
        return this;
    }

    public CacheControl cacheControl() {
        // Reads the volatile field once into a local so the check and the return see the same
        // value.
        CacheControl result = cacheControl;
        // Parses the headers only on first use; headers added afterwards are not reflected in the
        // cached result.
        return result != null ? result : (cacheControl = CacheControl.parse(mHeads));
    }

    public Map<String, String> getHeads() {
        return mHeads;
    }

    public String convertString(byte[] data) {
        try {
            return new String(data, DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, e);
        }
    }

    /**
     * 请求回调监听，可以重复赋值
     */
    public Request<T> response(HttpResponse.Listener<T> listener) {
        this.mResponseListener = listener;
        return this;
    }

    public void sendStart() {
        // Each send method is a no-op when no listener has been set.
        if (mResponseListener != null)
            mResponseListener.onStart();
    }

    public void sendResponse(T response) {
        if (mResponseListener != null)
            mResponseListener.onResponse(response);
    }

    public void sendError(IOException e) {
        if (mResponseListener != null)
            mResponseListener.onError(e);
    }

    public void sendFinish() {
        if (mResponseListener != null)
            mResponseListener.onFinish();
    }

    public abstract HttpResponse<T> parseNetworkResponse(NetworkResponse response);

    public abstract HttpResponse<T> parseFileResponse(FileResponse response);

    /**
     * Keys and values are URL-encoded; the result always ends in "?" or "&", e.g. "u?a=1&".
     */
    public String buildUrl() {
        StringBuilder encodedParams = new StringBuilder();
        // The "?" is appended even with no parameters, so toString() of a request without
        // parameters shows "url?".
        encodedParams.append(mUrl).append("?");
        if (!mParams.isEmpty()) {
            for (Node n : mParams) {
                // Uri.encode turns a space into "%20", not the "+" used in the body.
                encodedParams.append(Uri.encode(n.key));
                encodedParams.append("=");
                encodedParams.append(Uri.encode(n.value));
                encodedParams.append("&");
            }
        }
        return encodedParams.toString();
    }

    public void execute() {
        HttpImpl.execute(this);
    }

    public void FileExecute() {
        HttpFileImpl.execute(this);
    }

    public String toString() {
        String details = "";
        // Methods other than GET and POST get an empty prefix; the URL is always shown in query
        // form, even for POST.
        switch (mRequestMethod) {
            case Method.GET:
                details = "GET";
                break;
            case Method.POST:
                details = "POST";
        }
        details += "==>" + buildUrl();
        return details;
    }


    /**
     * Values passed as the method argument of the constructor and compared in getRequestUrl() and
     * toString().
     */
    public interface Method {
        int GET = 0x00;
        int POST = 0x01;
    }

    private static class Node {
        String key;
        String value;
        /**
         * Link to the next parameter; null at the tail of the list.
         */
        Node next;

        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Minimal singly linked list holding only a head pointer, so each add walks to the tail.
     */
    private static class LinkedList implements Iterable<Node> {
        public Node head;

        public void add(Node n) {
            if (head == null)
                head = n;
            else {
                // Walks from the head to the last node; adding n parameters costs O(n²) steps in
                // total.
                Node temp = head;
                while (temp.next != null)
                    temp = temp.next;
                temp.next = n;
            }
        }

        public boolean isEmpty() {
            return head == null;
        }

        @Override
        public Iterator<Node> iterator() {
            return new Iterator<Node>() {
                // Each iterator starts from the head as it was when iterator() was called.
                Node temp = head;

                @Override
                public boolean hasNext() {
                    return temp != null;
                }

                @Override
                public Node next() {
                    Node t = temp;
                    temp = temp.next;
                    return t;
                }
            };
        }
    }
}
