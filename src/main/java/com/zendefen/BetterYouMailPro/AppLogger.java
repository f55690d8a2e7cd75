package com.zendefen.BetterYouMailPro;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fileaccess.FileStats;

final class AppLogger {



// -----------------------------------------------------------------------------
//  I. Log Data
// -----------------------------------------------------------------------------

    /*
     * Log calls are kept, but nothing is written anywhere.
     */
    public static void logException(String appChannel, Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        sw.toString();
    }

    public static void logMessage(String appChannel, String message) {
    }



// -----------------------------------------------------------------------------
//  II. Log File
// -----------------------------------------------------------------------------

    /*
     * This method submits logcat command to extract short term log data to
     * a text file in the given directory and wraps it in a zip file.
     */
    public static String exportLog(Context appContext, String bymInternalDir, String bymExternalDir) {
        String logPath = "";
        if (bymInternalDir == null || bymInternalDir.length() == 0) {
            if (bymExternalDir == null || bymExternalDir.length() == 0) {
                return logPath;
            }
            bymInternalDir = bymExternalDir;
        }
        String logFileName = bymInternalDir + "/log.txt";
        try {
            if (DataSizeFormatter.fileExists(logFileName)) {
                // if log file already exists, delete old logfile
                DataSizeFormatter.deleteFile(logFileName);
            }
            // create an empty log file
            FileOutputStream logOutputStream = appContext.openFileOutput("log.txt", Context.MODE_WORLD_READABLE);
            logOutputStream.close();
            // run logcat utility
            String logCatCommand = "logcat -d -v time -r 100000 -f " + logFileName + "\n";
            Runtime.getRuntime().exec(logCatCommand);
            // wait until logfile stops growing
            long logFileSize = -1;
            File logFile = new File(logFileName);
            while (logFileSize < FileStats.length(logFile)) {
                try {
                    logFileSize = FileStats.length(logFile);
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    logException(null, e);
                }
            }

            // now wrap this file in a zip file
            byte[] buffer = new byte[1024];
            // initialize zip streams
            FileInputStream fileInputStream = new FileInputStream(logFileName);
            ZipOutputStream zipOutputStream = null;
            boolean writeInternalFailed = true;
            File zipFile = null;
            try {

            // first attempt writing zip file to external dir
            if (bymExternalDir != null && bymExternalDir.length() > 0) {
                zipFile = new File(bymExternalDir + "/" + "BetterYouMailLog.zip");
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                if (zipFile.createNewFile()) {
                    writeInternalFailed = false;
                    FileOutputStream zipOutputStream1 = new FileOutputStream(zipFile);
                    zipOutputStream = new ZipOutputStream(zipOutputStream1);
                }
            }

            // if writing zip file to external directory failed
            if (writeInternalFailed) {
                // write log zip file to internal app directory
                FileOutputStream zipOutputStream1 = appContext.openFileOutput("BetterYouMailLog.zip", Context.MODE_WORLD_READABLE);
                zipOutputStream = new ZipOutputStream(zipOutputStream1);
            }
            // add file to output stream
            String zipEntryPath = "log.txt";
            ZipEntry zipEntry = new ZipEntry(zipEntryPath);
            zipOutputStream.putNextEntry(zipEntry);
            int fileBytesRead;
            while ((fileBytesRead = fileInputStream.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, fileBytesRead);
            }
            zipOutputStream.closeEntry();
            }
            finally {
                // close streams and finish zip process
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                fileInputStream.close();
            }

            if (writeInternalFailed) {
                logPath = new File(appContext.getFilesDir(), "BetterYouMailLog.zip").getAbsolutePath();
            }
            else {
                logPath = zipFile.getAbsolutePath();
            }

            DataSizeFormatter.deleteFile(logFileName);
        }
        catch (Exception e) {
            logException(null, e);
        }
        logMessage(null, "bymApp: log path=" + logPath);
        return logPath;
    }
}
