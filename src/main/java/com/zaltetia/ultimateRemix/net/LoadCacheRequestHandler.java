/*
 * Passes the callbacks of one asynchronous HTTP request on to a LoadDataHandler. Given a cache
 * key, it also stores each successful body in shared preferences. When the request finishes it
 * removes itself from RequestClient.running.
 */
package com.zaltetia.ultimateRemix.net;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaltetia.ultimateRemix.util.SharedPreferecesUtil;

/**
 * 加载缓存的request handler.
 */
public class LoadCacheRequestHandler extends AsyncHttpResponseHandler
{
    private Activity mActivity = null;
    private LoadDataHandler mHandler = null;
    private String mCacheName = "";
    /**
     * Set only by the constructor that takes a cache key.
     */
    private boolean isSave = false;

    public LoadCacheRequestHandler(Activity activity, LoadDataHandler handler)
    {
        mActivity = activity;
        mHandler = handler;
    }

    public LoadCacheRequestHandler(Activity activity, String cacheKey, LoadDataHandler handler)
    {
        mActivity = activity;
        mHandler = handler;
        mCacheName = cacheKey;
        isSave = true;
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        super.onFailure(error, content);
        // The handler must be non-null. Where no body came back, the error's message stands in for it.
        mHandler.onFailure(error.getMessage(), content != null ? content : error.getMessage());
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        // Removal happens before the handler's onFinish, so the handler already sees the request
        // gone from the list.
        RequestClient.running.remove(this);
        mHandler.onFinish();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mHandler.onStart();
    }

    @Override
    public void onSuccess(int statusCode, String content)
    {
        super.onSuccess(statusCode, content);
        if (isSave)
        {
            // save to shared preferances.
            SharedPreferecesUtil.putString(mActivity, "ringtone_szV2", mCacheName, content);
        }
        mHandler.onSuccess(content);
    }

}
