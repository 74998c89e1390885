/*
 * Shows the start screen for at least three seconds while a background task compares the installed
 * version with the shared ringtone list and copies local ringtones from assets, then opens the
 * menu. Two flags gate the switch: the posted timer sets helloStatus and the task's LOADING_END
 * message sets startStatus, and whichever arrives second calls turnToActivity. Both run on the
 * main thread. The parse helpers read a delimited catalogue from assets into a RingtoneDataList.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltetia.ultimateRemix.App;
import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.RingtoneData;
import com.zaltetia.ultimateRemix.RingtoneDataList;
import com.zaltetia.ultimateRemix.menu.activity.MenuActivity;
import com.zaltetia.ultimateRemix.util.FileUtil;

/**
 * 入口activity.
 */
public class StartActivity extends Activity
{
    /**
     * What onPostExecute sends to taskHandler once the background work is done.
     */
    public static final int LOADING_END = 102;
    public static final int UPDATE_PERCENT = 103;

    /**
     * True once the three-second display time has passed; onCreate sets it false first, so the
     * menu cannot open before the timer fires.
     */
    private boolean helloStatus = true;
    /**
     * True once the background task has finished.
     */
    private boolean startStatus = false;

    private Handler taskHandler;
    private Handler handler;

    /**
     * 显示下一个界面.
     */
    private void turnToActivity()
    {
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        helloStatus = false;

        setContentView(R.layout.start);

        taskHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case LOADING_END:
                        startStatus = true;
                        // For example, if loading ends at 1 s, helloStatus is still false, so
                        // nothing happens here and the timer opens the menu at 3 s.
                        if (helloStatus && startStatus)
                        {
                            turnToActivity();
                        }
                        break;

                    default:
                        break;
                }
            }

        };

        StartTask task = new StartTask();
        task.execute((Object[])null);

        // 设置界面显示时间为3秒
        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                helloStatus = true;
                // If the task is still running at 3 s, startStatus is false and the LOADING_END
                // branch opens the menu later instead.
                if (helloStatus && startStatus)
                {
                    turnToActivity();
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A screen that is left or turned during the splash drops its timer, and a loading end
        // that comes later finds helloStatus false, so only the showing screen opens the menu.
        helloStatus = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 后台获取RingtoneDataList, 判断版本并从asset拷贝本地铃声.
     */
    private class StartTask extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            parseRingtoneData();
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            taskHandler.sendEmptyMessage(LOADING_END);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Object... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

    }

    /**
     * 处理数据.
     */
    private void parseRingtoneData()
    {
        RingtoneDataList dataList = RingtoneDataList.getShareObject();
        // Stays empty if the package lookup throws, and then only a stored empty version compares
        // equal.
        String versionName = "";

        try
        {
            versionName = App.getInstance().getPackageManager()
                .getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
        }

        // pkgVersion must not be null here; a stored version that differs from the installed one,
        // ignoring case, sets updateStatus and records the new version in the shared list.
        if (!dataList.pkgVersion.equalsIgnoreCase(versionName))
        { // judge version state.
            dataList.updateStatus = true;
            dataList.pkgVersion = versionName;
        }
        else
        {
            dataList.updateStatus = false;
        }

        // copy local Ringtone file from asset
        FileUtil.copyLocalRing();
    }

    /**
     * 解析目录数据.
     * 
     * @param dataList
     * @param fileName
     */
    private void parse(RingtoneDataList dataList, String fileName)
    {
        // Marks where the text after the last delimiter begins; each of '=', '*' and '?' ends a
        // field at i and moves it to i + 1.
        int startIndex = 0;
        try
        {
            RingtoneData ringtoneData = null;
            byte[] btBuffer = FileUtil.encodeStream(getAssets().open("config_data/" + fileName));
            // The catalogue is a run of records such as "Pop*song@30s/1MB?=": the name before '*'
            // picks the category, each field ending in '?' becomes one ring of it, and '=' saves
            // the category built so far.
            String dataInfo = new String(btBuffer);
            for (int i = 0; i < dataInfo.length(); ++i)
            {
                if (dataInfo.charAt(i) == '=')
                {
                    // Only a category followed by '=' reaches SaveRingtoneData, and rings before
                    // any '*' are dropped because ringtoneData is still null.
                    if (ringtoneData != null)
                    {
                        dataList.SaveRingtoneData(ringtoneData);
                    }
                    startIndex = i + 1;
                }
                else if (dataInfo.charAt(i) == '*')
                {
                    String clsName = dataInfo.substring(startIndex, i);
                    ringtoneData = dataList.getRingtoneData(clsName);
                    dataList.AddObject(clsName);
                    startIndex = i + 1;
                }
                else if (dataInfo.charAt(i) == '?')
                {
                    String ringInfo = dataInfo.substring(startIndex, i);
                    App.showLog("ringInfo =" + ringInfo);
                    if (ringtoneData != null)
                    {
                        RingtoneData.ObjectElement element = ringtoneData.new ObjectElement();
                        element.className = ringtoneData.classDataName;
                        readRingtonInfo(ringInfo, element);
                        ringtoneData.addImageObject(element);
                    }
                    startIndex = i + 1;
                }
            }
        }
        catch (Exception e)
        {
            // A missing or unreadable asset is only logged, and records added to dataList before
            // the failure stay there.
            e.printStackTrace();
        }
    }

    /**
     * 读取RingtoneData数据.
     * 
     * @param info 以'@'和'/'分隔的铃声信息: 名称@时长/大小.
     * @param element
     */
    private void readRingtonInfo(String info, RingtoneData.ObjectElement element)
    {
        int index = 0;
        if (element != null)
        {
            for (int i = 0; i < info.length(); ++i)
            {
                if (info.charAt(i) == '@')
                {
                    element.ringtoneName = info.substring(index, i);
                    index = i + 1;
                }
                else if (info.charAt(i) == '/')
                {
                    element.ringTime = info.substring(index, i);
                    index = i + 1;
                }
            }
            // Traced on "song@30s/1MB": name "song", time "30s", size "1MB"; with no '@' or '/'
            // the whole string becomes the size and the other fields keep their values.
            element.ringSize = info.substring(index);
        }
    }
}
