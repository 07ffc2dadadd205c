/*
 * Static logging helpers that write to Android logcat under one fixed tag, with each level checked
 * by Log.isLoggable for that tag. The debug, warn, error and info levels also pass the message to
 * writeLogtoFile. The overloads that take a tag build "tag -> message" and forward it to the
 * one-argument forms, so the fixed tag stays the logcat tag and the caller's tag becomes part of
 * the text. writeLogtoFile hands a WriteLogTask to ThreadFactory.getLooperExecuters() only when
 * WRITELOG is set.
 */
package com.gensee.utils;

import android.os.Environment;
import android.util.Log;

import com.gensee.common.RTConstant;

import java.text.SimpleDateFormat;

public class RTLog extends GenseeLog
{
    private final static String GS_TAG = "Gensee";
    
    private final static String LOG_FILE = "genseelog.log";
    
    /**
     * While this is false, writeLogtoFile returns before any task is made, so no line reaches the
     * file.
     */
    private final static boolean WRITELOG = false;
    
    /**
     * Shared with WriteLogTask, which uses it to stamp each line it writes to the file.
     */
    static final SimpleDateFormat M_DATE_FOMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Verbose text goes to logcat at info priority and, unlike d, w, e and i, is never passed to
     * writeLogtoFile.
     */
    public static void v(String string)
    {
        if(isLoggable(Log.VERBOSE))
        {
            Log.i(GS_TAG, string);
        }
    }
    
    public static void v(String tag, String string)
    {
        // String.valueOf turns a null tag into "null" instead of throwing; tag "Net" with string
        // "ok" logs "Net -> ok".
        v(new StringBuilder(String.valueOf(tag)).append(" -> ").append(string).toString());
    }
    
    public static void d(String string)
    {
        if(isLoggable(Log.DEBUG))
        {
            Log.d(GS_TAG, string);
        }
        
        // The isLoggable check gates only logcat; the file handoff runs at every call.
        writeLogtoFile("D",GS_TAG,string);
    }
    
    public static void d(String tag,String string)
    {
        d(new StringBuilder(String.valueOf(tag)).append(" -> ").append(string).toString());
    }
    
    /**
     * The prefixes nest: tag "A", funcName "f" and string "x" give "A -> f -> x".
     */
    public static void d(String tag,String funcName, String string)
    {
        d(tag,new StringBuilder(String.valueOf(funcName)).append(" -> ").append(string).toString());
    }
    
    
    public static void w(String string)
    {
        if(isLoggable(Log.WARN))
        {
            Log.w(GS_TAG, string);
        }
        
        writeLogtoFile("W",GS_TAG,string);
    }
    
    /**
     * Android enables INFO and above for a tag by default, so v and d print nothing unless the
     * tag's level is lowered.
     */
    private static boolean isLoggable(int level)
    {
        return Log.isLoggable(GS_TAG, level);
    }
    
    public static void e(Exception e)
    {
        // Only toString() is logged, which is the class name and message, with no stack trace.
        e(e.toString());
    }
    
    public static void e(String TAG,Exception e)
    {
        e(TAG,e.toString());
    }
    public static void e(String tag, String string)
    {
        e(new StringBuilder(String.valueOf(tag)).append(" -> ").append(string).toString());
    }
    
    public static void e(String string)
    {
        
        if(isLoggable(Log.ERROR))
        {
            Log.e(GS_TAG, string);
        }
        
        writeLogtoFile("E",GS_TAG,string);
    }
    
    public static void i(String tag, String string)
    {
        i(new StringBuilder(String.valueOf(tag)).append(" -> ").append(string).toString());
    }
    
    public static void i(String string)
    {
        if(isLoggable(Log.INFO))
        {
            Log.i(GS_TAG, string);
        }
        
        writeLogtoFile("I",GS_TAG,string);
    }
    
    /**
     * Returns null when external storage is not mounted, so callers must check; the file name here
     * is not the one WriteLogTask appends to.
     */
    public static String getRTLogFilePath()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return new StringBuilder(String.valueOf(RTConstant.LOG_DIR)).append(
                    "rtroutine.log").toString();
        }
        return null;
    }
    
    public static void writeLogtoFile(String level,String tag,String text)
    {
        if(!WRITELOG)
            return;
        WriteLogTask task = new WriteLogTask(level,tag,text);
        ThreadFactory.getLooperExecuters().execute(task);
    }
    
}
