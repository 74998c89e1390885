/*
 * A do-nothing callback set; callers subclass it and override only the calls they need, so the
 * others do nothing.
 */
package com.zaltetia.ultimateRemix.net;

/**
 * 用于{@link com.loopj.android.http.AsyncHttpResponseHandler}有返回值回调的封装.
 */
public class LoadDataHandler
{
    public void onStart()
    {
    }

    public void onLoadCaches(String data)
    {
    }

    public void onSuccess(String data)
    {
    }

    public void onFailure(String error, String message)
    {
    }

    public void onFinish()
    {
    }
}
