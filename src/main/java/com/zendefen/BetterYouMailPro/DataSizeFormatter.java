package com.zendefen.BetterYouMailPro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;

import fileaccess.FileStats;

final class DataSizeFormatter {



//  -----------------------------------------------------------------------------
//  1. file data
//  -----------------------------------------------------------------------------

    // determine if file exists by path
    public static boolean fileExists(String filePath) {
        boolean fileExists = false;
        if (filePath != null && filePath.length() > 0) {
            try {
                // if given path is valid, initialize file object
                File tempFile = new File(filePath);
                // if file exists, return true
                fileExists = tempFile.exists();
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
        }
        return fileExists;
    }



    // read file data as string
    public static String readFileText(String filePath) {
        String fileText = "";
        if (filePath != null && filePath.length() > 0) {
            FileInputStream inputStream = null;
            try {
                File file = new File(filePath);
                inputStream = new FileInputStream(file);
                fileText = readAll(inputStream);
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
            finally {
                closeLogged(inputStream);
            }
        }
        return fileText;
    }



    // read file data as byte array
    public static byte[] readFileBytes(String filePath) {
        // if given path is invalid, return
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // if file does not exist, return
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // create byte array given file length
        byte[] fileBytes = new byte[(int) FileStats.length(file)];
        BufferedInputStream inputStream = null;
        try {
            // get buffered file input stream
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // read file data into file byte array
            inputStream.read(fileBytes, 0, fileBytes.length);
            // close file input stream
            inputStream.close();
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
            fileBytes = null;
        }
        finally {
            closeLogged(inputStream);
        }
        return fileBytes;
    }



    // read all data from given input stream
    private static String readAll(FileInputStream inputStream) {
        String fileData = "";
        BufferedReader reader = null;
        try {
            // if inputStream is valid, begin data read
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // set up buffer for read file data
                StringBuilder fileDataBuffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    fileDataBuffer.append(line).append("\n");
                }
                fileData = fileDataBuffer.toString();
            }
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
        }
        finally {
            closeLogged(reader);
        }
        return fileData;
    }



    // get the last modified timestamp of the given file
    private static long getLastModified(File file) {
        long lastModified = -1;
        if (file != null && file.exists()) {
            lastModified = FileStats.lastModified(file);
        }
        return lastModified;
    }



    // get file timestamp (internal/external) of given file name
    public static long getFileTimestamp(Context appContext, String fileName, boolean writeToExternal) {
        boolean invalidFileName = TextUtils.isEmpty(fileName);
        long fileTimestamp = -1;
        try {
            // if given filename is valid, proceed
            if (!invalidFileName) {
                File fileDir;
                if (writeToExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                fileTimestamp = getLastModified(new File(fileDir, fileName));
            }
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
        }
        return fileTimestamp;
    }



    // determine how old a given file (internal/external) is
    public static boolean isFileFresh(Context appContext, String fileName, long age, boolean writeToExternal) {
        boolean invalidFileName = TextUtils.isEmpty(fileName);
        boolean isFileFresh = false;
        try {
            // if given filename is valid, proceed
            if (!invalidFileName) {
                File fileDir;
                if (writeToExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                File file = new File(fileDir, fileName);
                if (file.exists()) {
                    long fileTime = FileStats.lastModified(file);
                    if (fileTime > System.currentTimeMillis() - age) {
                        isFileFresh = true;
                    }
                }
            }
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
        }
        return isFileFresh;
    }



    // copy given bytes to given path
    private static boolean writeBytes(String filePath, byte[] fileBytes) {
        boolean fileWritten = false;
        if (filePath != null && filePath.length() > 0) {
            FileOutputStream fileOutputStream = null;
            try {
                // initialize file output stream
                fileOutputStream = new FileOutputStream(filePath);
                // write bytes to given path
                fileOutputStream.write(fileBytes);
                // close output stream
                fileOutputStream.close();
                fileWritten = true;
                // change file permissions
                makeReadable(filePath);
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
            finally {
                closeLogged(fileOutputStream);
            }
        }
        return fileWritten;
    }



    // write given stream to given path
    private static boolean writeStream(String filePath, ByteArrayOutputStream outputStream, boolean addXingHeader) {
        boolean fileWritten = false;
        if (filePath != null && filePath.length() > 0) {
            FileOutputStream fileOutputStream = null;
            try {
                // initialize file output stream
                fileOutputStream = new FileOutputStream(filePath);
                // write mp3 bytes to given path embedding Xing header if required
                if (addXingHeader) {
                    byte[] mp3Bytes = outputStream.toByteArray();
                    Mp3Header mp3Header = new Mp3Header(mp3Bytes, true);
                    // the tag frame: header, CRC if protected, empty side info, then the 16-byte tag
                    // and its zero padding up to the frame's own length; a frame too short for the
                    // tag gets none
                    int frameBytesLeft = (mp3Header.protectionBit == 0 ? 2 : 0) + mp3Header.sideInfoWords;
                    int xingPaddingLeft = mp3Header.frameSize() - 4 - frameBytesLeft - 16;
                    if (mp3Header.isValid && !mp3Header.isVbr && xingPaddingLeft >= 0) {
                        String frameSyncBits = "11111111111";
                        String versionIdBits = ByteUtils.toPaddedBinary(mp3Header.versionId, 2);
                        String layerIdBits = ByteUtils.toPaddedBinary(mp3Header.layerId, 2);
                        String protectionBit = ByteUtils.toPaddedBinary(mp3Header.protectionBit, 1);
                        String bitrateIndexBits = ByteUtils.toPaddedBinary(mp3Header.bitrateIndex, 4);
                        String sampleRateIndexBits = ByteUtils.toPaddedBinary(mp3Header.sampleRateIndex, 2);
                        String paddingBit = ByteUtils.toPaddedBinary(mp3Header.paddingBit, 1);
                        String privateBit = ByteUtils.toPaddedBinary(mp3Header.privateBit, 1);
                        String channelModeBits = ByteUtils.toPaddedBinary(mp3Header.channelMode, 2);
                        String modeExtensionBits = "00";
                        String copyrightBit = ByteUtils.toPaddedBinary(mp3Header.copyright, 1);
                        String originalBit = ByteUtils.toPaddedBinary(mp3Header.original, 1);
                        String emphasisBits = ByteUtils.toPaddedBinary(mp3Header.emphasis, 2);
                        // build full frame header bits
                        String frameBits = frameSyncBits
                                         + versionIdBits
                                         + layerIdBits
                                         + protectionBit
                                         + bitrateIndexBits
                                         + sampleRateIndexBits
                                         + paddingBit
                                         + privateBit
                                         + channelModeBits
                                         + modeExtensionBits
                                         + copyrightBit
                                         + originalBit
                                         + emphasisBits;

                        DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);

                        dataOutputStream.write(ByteUtils.longToBytes(Long.parseLong(frameBits, 2)), 0, 4);
                        dataOutputStream.write(ByteUtils.fillBytes((byte) 0, frameBytesLeft), 0, frameBytesLeft);
                        dataOutputStream.writeBytes("Xing");
                        dataOutputStream.write(ByteUtils.intToBytesBigEndian(3), 0, 4);
                        dataOutputStream.write(ByteUtils.intToBytesBigEndian(mp3Header.totalFrames), 0, 4);
                        dataOutputStream.write(ByteUtils.intToBytesBigEndian(mp3Header.totalBytes), 0, 4);
                        dataOutputStream.write(ByteUtils.fillBytes((byte) 0, xingPaddingLeft), 0, xingPaddingLeft);
                        dataOutputStream.write(mp3Bytes);

                        dataOutputStream.close();
                    }
                    else {
                        // otherwise, write stream unchanged
                        outputStream.writeTo(fileOutputStream);
                    }
                }
                else {
                    // if adding Xing header is not required, write to stream
                    outputStream.writeTo(fileOutputStream);
                }
                fileWritten = true;
            }
            catch (Exception e) {
                fileWritten = false;
                AppLogger.logException(null, e);
            }
            finally {
                closeLogged(fileOutputStream);
            }
            if (fileWritten) {
                // change file permissions
                makeReadable(filePath);
            }
        }
        return fileWritten;
    }



    // copy given bytes to a file
    public static boolean saveBytes(Context appContext, String fileName, byte[] fileBytes, boolean writeToExternal) {
        boolean fileSaved = false;
        boolean invalidFileName = TextUtils.isEmpty(fileName);
        // if given file name is valid, proceed
        if (!invalidFileName) {
            String fileSavePath = null;
            // initialize file save path list if necessary
            synchronized (DataSizeFormatter.class) {
                if (App.pendingFilePaths == null) {
                    App.pendingFilePaths = new ArrayList<String>();
                }
            }
            // if fileName is still not empty, proceed to file save
            if (!invalidFileName) {
                // build file save path
                File fileDir;
                if (writeToExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                fileSavePath = fileDir + "/" + fileName;

                // add fileSavePath to file save path list
                synchronized (DataSizeFormatter.class) {
                    App.pendingFilePaths.add(fileSavePath);
                }
                // write bytes to given fileName
                fileSaved = writeBytes(fileSavePath, fileBytes);
            }
            if (fileSavePath != null) {
                synchronized (DataSizeFormatter.class) {
                    App.pendingFilePaths.remove(fileSavePath);
                }
            }
        }
        return fileSaved;
    }



    // copy mp3 bytes to a file
    public static boolean saveStream(Context appContext, String fileName, ByteArrayOutputStream outputStream, boolean writeToExternal, boolean addXingHeader) {
        boolean fileSaved = false;
        boolean invalidFileName = TextUtils.isEmpty(fileName);
        // if given file name and output stream are valid, proceed
        if ((outputStream != null) && !invalidFileName) {
            String fileSavePath = null;
            // initialize file save path list if necessary
            synchronized (DataSizeFormatter.class) {
                if (App.pendingFilePaths == null) {
                    App.pendingFilePaths = new ArrayList<String>();
                }
            }
            // if fileName is still not empty, proceed to file save
            if (!invalidFileName) {
                // build file save path
                File fileDir;
                if (writeToExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                fileSavePath = fileDir + "/" + fileName;

                // add fileSavePath to file save path list
                synchronized (DataSizeFormatter.class) {
                    App.pendingFilePaths.add(fileSavePath);
                }
                // write bytes to given fileName
                fileSaved = writeStream(fileSavePath, outputStream, addXingHeader);
            }
            if (fileSavePath != null) {
                synchronized (DataSizeFormatter.class) {
                    App.pendingFilePaths.remove(fileSavePath);
                }
            }
        }
        return fileSaved;
    }



    // if given file exists, set read permissions
    public static boolean makeReadable(String filePath) {
        boolean fileMadeReadable = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    // file exists, set read permissions
                    file.setReadable(true, false);
                    fileMadeReadable = true;
                }
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
        }
        return fileMadeReadable;
    }



    // delete file with given filepath
    public static boolean deleteFile(String filePath) {
        boolean fileDeleted = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    fileDeleted = file.delete();
                }
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
        }
        return fileDeleted;
    }



    // delete the given file name in given directory (internal or external)
    public static boolean deleteCachedFile(Context appContext, String fileName, boolean deleteExternal) {
        if (!TextUtils.isEmpty(fileName)) {
            String filePath;
            if (deleteExternal) {
                filePath = getExternalDir() + "/" + fileName;
            }
            else {
                filePath = getInternalDir(appContext) + "/" + fileName;
            }
            return deleteFile(filePath);
        }
        else {
            return false;
        }
    }



    // determine if file of given fileName exists and if size is nonzero
    public static boolean existsAndNonEmpty(Context appContext, String fileName, boolean useExternal) {
        boolean fileReadable = false;
        boolean invalidFileName = TextUtils.isEmpty(fileName);
        try {
            // if filename is empty, return false
            if (!invalidFileName) {
                File fileDir;
                if (useExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                File file = new File(fileDir, fileName);
                if (file.exists()) {
                    String filePath = fileDir + "/" + fileName;
                    // check file save path list to determine if file is actively being written
                    synchronized (DataSizeFormatter.class) {
                        if (App.pendingFilePaths == null) {
                            App.pendingFilePaths = new ArrayList<String>();
                        }
                    }
                    // if file path is in list begin waiting for file access
                    if (!App.pendingFilePaths.isEmpty()) {
                        // check status of file save path list
                        int waits = 0;
                        while (isPathPending(filePath)) {
                            // wait half a second for file save to complete
                            waits++;
                            try {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException ignored) { }
                            if (waits > 10) {
                                // stop waiting after eleven tries
                                break;
                            }
                        }
                    }
                    // if file length is greater than zero, return true
                    if (FileStats.length(file) > 0) {
                        fileReadable = true;
                    }
                    else {
                        // file is empty, delete it from directory
                        file.delete();
                    }
                }
            }
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
        }
        return fileReadable;
    }



    // close the given stream if it was opened, logging a failure to close
    private static void closeLogged(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
                AppLogger.logException(null, e);
            }
        }
    }



    // check under lock if given file path is pending a save
    private static boolean isPathPending(String filePath) {
        synchronized (DataSizeFormatter.class) {
            return App.pendingFilePaths.contains(filePath);
        }
    }



    // add given file name to object file save flag list unless already pending or forced
    private static boolean addPendingObject(String fileName, boolean force) {
        synchronized (DataSizeFormatter.class) {
            if (!force && App.pendingObjectFiles.contains(fileName)) {
                return false;
            }
            App.pendingObjectFiles.add(fileName);
            return true;
        }
    }



    // get the size of the file having given fileName in given directory (internal or external)
    public static long getFileSizeIn(Context appContext, String fileName, boolean searchExternal) {
        if (!TextUtils.isEmpty(fileName)) {
            String filePath;
            if (searchExternal) {
                filePath = getExternalDir() + "/" + fileName;
            }
            else {
                filePath = getInternalDir(appContext) + "/" + fileName;
            }
            return getFileSize(filePath);
        }
        else {
            return -1;
        }
    }



    // get the size of the file at given file path
    private static long getFileSize(String filePath) {
        long fileSize = -1;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    fileSize = FileStats.length(file);
                }
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
        }
        return fileSize;
    }



    // copy object to a file
    public static boolean saveObject(Context appContext, String fileName, Object fileObject, boolean saveExternal) {
        boolean fileSaved = false;
        if (!TextUtils.isEmpty(fileName)) {
            // check file save flag list to determine if file is actively being written
            synchronized (DataSizeFormatter.class) {
                if (App.pendingObjectFiles == null) {
                    App.pendingObjectFiles = new ArrayList<String>();
                }
            }
            int waits = 0;
            // add fileName to file save flag list once no save of it is pending
            while (!addPendingObject(fileName, false)) {
                // wait one second for file save to complete
                waits++;
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ignored) { }
                if (waits > 15) {
                    // stop waiting after sixteen tries
                    addPendingObject(fileName, true);
                    break;
                }
            }

            FileOutputStream fileOutputStream = null;
            String filePath = null;
            try {
                File fileDir;
                if (saveExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                if (fileDir != null) {
                    filePath = fileDir + "/" + fileName;
                    fileOutputStream = new FileOutputStream(filePath);
                    ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
                    outputStream.writeObject(fileObject);
                    outputStream.close();
                    fileSaved = true;
                }
            } catch (Exception e) {
                AppLogger.logException(null, e);
            } finally {
                closeLogged(fileOutputStream);
            }
            // if file was opened but not fully written, remove it
            if (!fileSaved && fileOutputStream != null) {
                deleteFile(filePath);
            }
            // remove fileName from file save flag list
            synchronized (DataSizeFormatter.class) {
                App.pendingObjectFiles.remove(fileName);
            }
        }
        return fileSaved;
    }



    // retrieve object from a file
    public static Object loadObject(Context appContext, String fileName, boolean retrieveExternal) {
        Object fileObject = null;
        if (!TextUtils.isEmpty(fileName)) {
            FileInputStream fileInputStream = null;
            try {
                File fileDir;
                if (retrieveExternal) {
                    fileDir = getExternalDir();
                }
                else {
                    fileDir = getInternalDir(appContext);
                }
                if (fileDir != null) {
                    File file = new File(fileDir, fileName);
                    if (file.exists() && file.isFile()) {
                        fileInputStream = new FileInputStream(file);
                        // any app can write to shared storage: from there only a byte array is read
                        ObjectInputStream inputStream = !retrieveExternal ? new ObjectInputStream(fileInputStream) : new ObjectInputStream(fileInputStream) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!byte[].class.getName().equals(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(), "not a byte array");
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        fileObject = inputStream.readObject();
                        inputStream.close();
                    }
                }
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
            }
            finally {
                closeLogged(fileInputStream);
            }
        }
        return fileObject;
    }



    // copy internal message file to external app sharing directory
    public static String copyToShared(Context appContext, String fileName) {
        String sourceAudioPath = "";
        if (!TextUtils.isEmpty(fileName)) {
            // get message filename
            String fileSuffix = App.settings.getAudioExtension();
            // set up connection for reading file to bytes
            File sourceFile = new File(getInternalDir(appContext), fileName + fileSuffix);
            FileInputStream inputStream = null;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                inChannel = inputStream.getChannel();

                // first attempt external writing
                FileOutputStream sharedFileOutputStream = null;
                boolean writeInternalFailed = true;
                File sharedDir = getExternalDir();
                if (sharedDir != null) {
                    writeInternalFailed = false;
                    File sharedFile = new File(sharedDir, "message" + fileSuffix);
                    if (sharedFile.exists()) {
                        sharedFile.delete();
                    }
                    if (sharedFile.createNewFile()) {
                        sharedFileOutputStream = new FileOutputStream(sharedFile);
                    }
                    else {
                        writeInternalFailed = true;
                    }
                }

                // if external writing failed or writing directly to external was not allowed
                if (writeInternalFailed) {
                    sharedDir = getInternalDir(appContext);
                    File sharedFile = new File(sharedDir, "message" + fileSuffix);
                    if (sharedFile.exists()) {
                        sharedFile.delete();
                    }
                    if (sharedFile.createNewFile()) {
                        sharedFileOutputStream = new FileOutputStream(sharedFile);
                    }
                }

                // write to output stream
                if (sharedFileOutputStream != null) {
                    // read from input stream and write to output stream
                    outChannel = sharedFileOutputStream.getChannel();
                    outChannel.transferFrom(inChannel, 0, inChannel.size());

                    sourceAudioPath = sharedDir.getAbsolutePath() + "/" + "message" + fileSuffix;
                }
                else {
                    sourceAudioPath = "";
                }
            }
            catch (Exception e) {
                AppLogger.logException(null, e);
                sourceAudioPath = "";
            }
            // close all I/O resources
            finally {
                try {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                } catch (Exception ignored) { }
            }
        }
        // mark shared message file as visible
        if (!TextUtils.isEmpty(sourceAudioPath)) {
            makeReadable(sourceAudioPath);
        }
        AppLogger.logMessage(null, "bymApp: shared msg path: " + sourceAudioPath);
        return sourceAudioPath;
    }



    // formats data sizes and units for settings display
    public static String formatMegabytes(long bytes) {
        double backupSize = (((double) bytes) / 1048576);
        return new DecimalFormat("#.##").format(backupSize);
    }



    private static String formatKilobytes(long bytes) {
        double backupSize = (((double) bytes) / 1024);
        return new DecimalFormat("#.##").format(backupSize);
    }



    public static String formatBytes(long bytes) {
        String backupSize;
        if (bytes < 1048576) {
            backupSize = formatKilobytes(bytes) + " Kb";
        }
        else {
            backupSize = formatMegabytes(bytes) + " Mb";
        }
        return backupSize;
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableSpace(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        long bytesAvailable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        else {
            bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        }
        return bytesAvailable;
    }



    /**
     * Determine the whole size of given dir (internal or external)
     * @param dir dir to compute size of
     * @return size of files in given directory
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                size += getDirectorySize(file);
            }
            else {
                size += FileStats.length(file);
            }
        }
        return size;
    }



    // get internal application directory
    public static File getInternalDir(Context appContext) {
        return appContext.getFilesDir();
    }



    // get external application directory
    public static File getExternalDir() {
        boolean createSuccess = false;
        File externalFileDir = null;
        try {
            externalFileDir = new File(Environment.getExternalStorageDirectory() + "/BetterYouMail/");
            if (!externalFileDir.exists()) {
                createSuccess = externalFileDir.mkdirs();
            }
            else {
                createSuccess = true;
            }
        }
        catch (Exception e) {
            AppLogger.logException(null, e);
        }
        if (!createSuccess) {
            externalFileDir = null;
        }
        return externalFileDir;
    }
}
