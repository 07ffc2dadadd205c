/*
 * Appends one timestamped line to a log file under RTConstant.LOG_DIR. RTLog.writeLogtoFile
 * creates one task per message and gives it to an executor, so level, tag and text are captured
 * when the call is made and formatted only when the task runs.
 */
package com.gensee.utils;

import com.gensee.common.RTConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

  class WriteLogTask implements Runnable
{
    private final String level;

    private final String tag;

    private final String text;

    WriteLogTask(String level, String tag, String text)
    {
        this.level = level;
        this.tag = tag;
        this.text = text;
    }

    @Override
    public void run()
    {
        Date nowtime = new Date();

        // Line shape is time, ":", level, ":", tag, four spaces, text, e.g. "<time>:D:Tag
        // hello".
        String needWriteMessage = RTLog.M_DATE_FOMAT.format(nowtime) + ":"
                + level + ":" + tag + "    " + text;

        File dir = new File(RTConstant.LOG_DIR);
        if (!dir.exists())
        {
            // The mkdirs result is ignored; if the folder can't be made, FileWriter throws
            // IOException, the trace is printed and the line is lost.
            dir.mkdirs();
        }
        File file = new File(RTConstant.LOG_DIR, "genseelog.log");
        try
        {
            // True opens the file in append mode, so earlier lines are kept.
            FileWriter filerWriter = new FileWriter(file, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

}
