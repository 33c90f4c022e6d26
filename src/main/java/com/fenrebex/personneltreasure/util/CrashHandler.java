/*
 * Handles uncaught exceptions by logging each one to a daily file, reporting it to Bugly and
 * Umeng, then recovering by finishing activities. init must run once with a context: it keeps the
 * previous default handler, installs this singleton, and re-enters the main Looper inside a loop,
 * so exceptions thrown while handling main-thread messages reach uncaughtException instead of
 * ending the process. After a crash with one activity left, HomeActivity is restarted; a second
 * such crash within three seconds kills the process.
 */
package com.fenrebex.personneltreasure.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.umcrash.UMCrash;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CrashHandler implements Thread.UncaughtExceptionHandler {


    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Cleared after each single-activity restart and set back by a timer 3000 ms later; while it
     * is cleared, that path kills the process.
     */
    private static boolean isRestart = true;

    private boolean handleException(Throwable ex) {
        String model = "Crash";
        String errormsg;
        errormsg = "e";
        writeLogtoFile(errormsg, model, obtainExceptionInfo(ex));
        //Bugly
        CrashReport.postCatchedException(ex);
        //友盟
        UMCrash.generateCustomLog(ex, "UmengCrashException");
        // True for any non-null throwable, so uncaughtException skips the previous handler and
        // goes on to its own recovery.
        return ex != null;
    }

    private String obtainExceptionInfo(Throwable throwable) {
        StringWriter mStringWriter = new StringWriter();
        PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
        throwable.printStackTrace(mPrintWriter);
        mPrintWriter.close();
        String logMessage = mStringWriter.toString();
        return logMessage;
    }


    private static String ExceptionLOG = "app_Log.txt";

    private void setCrachHandler() {
        // The posted runnable runs inside the main loop and calls Looper.loop() again; when a
        // message throws, the catch reports it and the while loop resumes message handling. Only
        // Exception is caught, so an Error still escapes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Exception e) {
                        if (INSTANCE != null) {
                            INSTANCE.uncaughtException(Looper.getMainLooper().getThread(), e);
                        }

                    }
                }
            }
        });
    }

    private static final String FORMAT_LOG = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_LOG_FILE = "yyyy-MM-dd";

    /**
     * Appends one entry, "<time>type---tag" followed by the text, to a file in DeviceUtil's log
     * directory named by the yyyy-MM-dd date plus app_Log.txt, so each day gets its own file. An
     * IOException is printed and swallowed.
     */
    public static void writeLogtoFile(String mylogtype, String tag, String text) {
        LogUtil.i("Exception",text);
        Date nowtime = new Date();
        String needWriteFileDate = DateFormat.format(FORMAT_LOG_FILE, nowtime).toString();
        String needWriteLog = "<" + DateFormat.format(FORMAT_LOG, nowtime) + ">" + mylogtype + "---"
                + tag
                + "\n" + text;
        File file = new File(DeviceUtil.getSaveLogPath(), needWriteFileDate + ExceptionLOG);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter filerWriter = new FileWriter(file, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteLog);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void init(Context context) {

        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        setCrachHandler();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }
        //只剩一个Activity时结束全部并重启，否则只结束栈顶的Activity
        if (PersonnelTreasureApplication.getInstance().getActivityCount() == 1) {
            PersonnelTreasureApplication.getInstance().finishAllActivities();//退出栈中所有的activity
            if (isRestart) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                // NEW_TASK is required because mContext is the context given to init, not
                // necessarily an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                LogUtil.i("start");
            } else {
                LogUtil.i("killProcess");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                System.gc();
            }
            isRestart = false;
            // Each restart schedules the flag reset on a new Timer.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isRestart = true;
                }
            }, 3000);
        } else {
            PersonnelTreasureApplication.getInstance().finishTopActivity();
        }
    }
}
