/*
 * Builds storage paths for the current school and user under external storage, and offers helpers
 * that read, write, delete, hash and age out files there. The root getters read the school id and
 * user id from UserManager on every call, so a path follows those ids and should be fetched after
 * they are set. Other getters add a fixed subfolder to getFileCachePath, getUserFileCachePath or
 * getBaseFilePath. The handwriting folder is both where writeHandWrite2File writes and the tree
 * that clearTwoWeekAgo prunes.
 */
package com.xh.module.taskrewardstu.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.xh.module.taskrewardstu.manager.UserManager;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class FileUtils {

    public static final String DIR_XUEHAI = "xuehai";
    public static final String DIR_FILE = "filebases";
    public static final String DIR_DATABASE = "databases";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_ANSWER_FILES = "answerfiles";
    public static final String DIR_NOTE_CACHE = "note";
    public static final String DIR_HANDWRITING = "handwriting";
    public static final String DIR_LOCAL_LOG = "localLog";
    public static final String DIR_GLIDE_CACHE = "glidecache";
    public static final String DIR_IMAGE = "images";// 图片缓存目录
    public static final String DIR_IMAGE_TEMP = "temp";// 临时图片目录
    public static final String DIR_ICONS = "icons";// 图标目录

    /**
     * Set once in the static initializer below and shared by checkIsUrl, so the regex is compiled
     * only once.
     */
    private static final Pattern HTTP_PATTERN;
    public static final String DIR_HOMEWORK = "homework";
    public static final String DIR_STROKE = "stroke";


    private FileUtils() {
    }
    
    /**
     * Returns null when either the school id or the user id is zero, so callers must check for
     * null. Otherwise the path is external root, DIR_XUEHAI, school id, DIR_DATABASE, package
     * name, user id. Unlike the other root getters, it creates no directory.
     */
    public static String getBaseDatabasePath() {
        File directory = Environment.getExternalStorageDirectory();
        int schoolId = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();
        String resultPath = null;
        if (schoolId != 0 && userId != 0) {
            resultPath = directory.getPath() + File.separator + DIR_XUEHAI + File.separator + schoolId + File.separator
                    + DIR_DATABASE + File.separator
                    + XhBaseApplication.getXhBaseApplication().getPackageName() + File.separator + userId;
        }
        return resultPath;
    }

    public static String getLocalPathForLecture(String serverPath) {
        if (TextUtils.isEmpty(serverPath)) {
            return "";
        }
        String md5 = getMD5FromServerPath(serverPath);
        String path = getFileCachePath() + File.separator + "lecture" + File.separator;
        return path + md5 + ".le";
    }

    /**
     * Has no user id in it, so every user of the same school shares this cache folder. mkdir
     * creates only the last level, and the path is returned whether or not that folder now exists.
     */
    public static String getFileCachePath() {
        File directory = Environment.getExternalStorageDirectory();
        int schoolId = UserManager.getInstance().getSchoolId();
        String resultPath = directory.getPath() + File.separator + DIR_XUEHAI + File.separator + schoolId
                + File.separator +DIR_FILE + File.separator + XhBaseApplication.sPackageName
                + File.separator + DIR_CACHE;
        File resultDir = new File(resultPath);
        if (!resultDir.exists()) {
            resultDir.mkdir();
        }
        return resultPath;
    }

    /**
     * Same layout as getFileCachePath with the user id added as one more level, so each user gets
     * a separate cache.
     */
    public static String getUserFileCachePath() {
        File directory = Environment.getExternalStorageDirectory();
        int schoolId = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();
        String resultPath = directory.getPath() + File.separator + DIR_XUEHAI + File.separator + schoolId
                + File.separator +DIR_FILE + File.separator +XhBaseApplication.sPackageName
                + File.separator + DIR_CACHE + File.separator + userId;
        File resultDir = new File(resultPath);
        if (!resultDir.exists()) {
            resultDir.mkdir();
        }
        return resultPath;
    }

    public static String getAnswerFilesDirPath() {
        return getUserFileCachePath() + File.separator + DIR_ANSWER_FILES;
    }

    public static String getAnswerFileSavePath(String url) {
        return getAnswerFilesDirPath() + File.separator + getFileNameByUrl(url);
    }

    /**
     * 获取文件MD5值, 忽略后缀
     */
    public static String getMD5FromServerPath(String serverPath) {
        if (TextUtils.isEmpty(serverPath)) {
            return "";
        }
        // When there is no '/', start is -1, so the stem begins at index 0.
        int start = serverPath.lastIndexOf('/');
        int end = serverPath.lastIndexOf('.');
        // A path that ends with '/' has no file name, so the result is empty.
        if (start + 1 >= serverPath.length()) {
            return "";
        }
        // Also covers the case where the name has no dot (end is -1) or the last dot sits before
        // the last slash. For example, "/f/abc.mp3" gives start 2, end 6 and returns "abc".
        if (start + 1 > end) {
            return "";
        }
        return serverPath.substring(start + 1, end);
    }

    /**
     * 获取处理mmkv目录的路径
     */
    public static String getMMKVPath() {
        // Ends with a separator; the mmkv folder is not created here.
        return getBaseFilePath() + File.separator + "mmkv" + File.separator;
    }

    /**
     * Per-user folder beside the shared cache folder rather than inside it. Like the other
     * getters, it creates only the last level.
     */
    public static String getBaseFilePath() {
        File directory = Environment.getExternalStorageDirectory();
        int schoolId = UserManager.getInstance().getSchoolId();
        long userId = UserManager.getInstance().getLongUserId();
        String resultPath = directory.getPath() + File.separator + DIR_XUEHAI + File.separator + schoolId
                + File.separator +DIR_FILE + File.separator +XhBaseApplication.sPackageName
                + File.separator + userId;
        File resultDir = new File(resultPath);
        if (!resultDir.exists()) {
            resultDir.mkdir();
        }
        return resultPath;
    }

    /**
     * Returns the whole string when there is no '/', and "" when the path ends with '/'.
     */
    private static String getListenerPostFixFromDbPath(String dbPath) {
        if (TextUtils.isEmpty(dbPath)) {
            return "";
        }
        int start = dbPath.lastIndexOf('/');
        if (start + 1 >= dbPath.length()) {
            return "";
        }
        return dbPath.substring(start + 1);
    }

    /**
     * Unlike the lecture path, this keeps the full name with its extension, under the shared
     * cache's listening folder.
     */
    public static String getLocalPathForListener(String dbPath) {
        if (TextUtils.isEmpty(dbPath)) {
            return "";
        }
        String postfix = getListenerPostFixFromDbPath(dbPath);
        String path = getFileCachePath() + File.separator + "listening" + File.separator;
        return path + postfix;
    }

    public static String getGlideCacheDirPath() {
        return getFileCachePath() + File.separator + DIR_GLIDE_CACHE;
    }

    public static String getNotePath() {
        return getUserFileCachePath() + File.separator + DIR_NOTE_CACHE;
    }

    public static String getLocalLogPath() {
        return getBaseFilePath() + File.separator + DIR_LOCAL_LOG;
    }



    public static String getHandwritingPath() {
        return getUserFileCachePath() + File.separator + DIR_HANDWRITING;
    }

    /**
     * Returns false for an empty path, a missing file or a failed delete. Exceptions are caught
     * and logged rather than thrown.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean result = false;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取用户的图片缓存目录
     */
    public static String getLocalImageCachePath() {
        // The trailing separator lets callers append a name directly; getLocalImageCacheTempPath
        // relies on it.
        StringBuilder builder = new StringBuilder();
        builder.append(getUserFileCachePath());
        builder.append(File.separator).append(DIR_IMAGE).append(File.separator);
        return builder.toString();
    }

    /**
     * 获取临时图片缓存目录
     */
    public static String getLocalImageCacheTempPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(getLocalImageCachePath()).append(DIR_IMAGE_TEMP).append(File.separator);
        return builder.toString();
    }

    /**
     * 将bitmap以JPEG格式存入本地图片缓存目录，并返回是否成功
     * 
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // The path argument is a name relative to the user's image cache folder. The bitmap is
        // written as JPEG at quality 80.
        File folder = new File(getLocalImageCachePath());
        // Starts as true, so an existing folder counts as success; only a failed mkdirs or a write
        // error makes it false.
        boolean isSuccess = true;
        if (!folder.exists()) {
            isSuccess = folder.mkdirs();
        }
        File bitmapFile = new File(folder, path);
        try (FileOutputStream outputStream = new FileOutputStream(bitmapFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 将bitmap缓存到本地，并返回存入本地路径
     * 
     */
    public static String saveBitmapToLocal(String path, Bitmap bitmap) {
        // Returns the target path even when the write failed, so the file may be missing or
        // partial.
        File folder = new File(getLocalImageCachePath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File bitmapFile = new File(folder, path);
        try (FileOutputStream outputStream = new FileOutputStream(bitmapFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapFile.getPath();
    }

    /**
     * 取URL最后一段作为文件名
     */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // split drops trailing empty strings, so "a/b/" yields "b". "/" yields an empty array,
        // which is why the length is checked.
        String[] urlArray = url.split("/");
        if (urlArray.length > 0) {
            return urlArray[urlArray.length - 1];
        }
        return "";
    }

    /**
     * Lines are joined without separators, so line breaks are lost. Bytes are decoded with the
     * platform default charset. On an IO error it returns whatever was read so far.
     */
    public static String readFromFile(File f) {

        StringBuilder result = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
            String s;
            while ((s = br.readLine()) != null) {
                result.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 从文件路径获取json串
     */
    public static String readString(String path) {

        // Three outcomes: "" for an empty path or a missing file, null if any exception is thrown,
        // otherwise the content decoded as UTF-8.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] bytes = new byte[in.available()];
                    in.read(bytes);
                    return new String(bytes, "UTF-8");
                }
            }
        } catch (Exception e) {

            return null;
        }

        return "";
    }

    /***********
     * 文件是否存在
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * 保存json串到文件，返回文件路径
     */
    public static String saveString(String json, String path) {
        // A null input is written as an empty file. Returns the absolute path, or null if the
        // write fails.
        if (json == null) {
            json = "";
        }
        try {
            File file = getFile(path);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(json.getBytes("UTF-8"));
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Splits the path at the last separator into folder and name. A path with no separator, or one
     * only at index 0, falls back to a generated name in getBaseFilePath. The folder is created if
     * needed.
     */
    private static File getFile(String path) {
        String dirPath = null;
        String fileName = null;
        if (!TextUtils.isEmpty(path)){
            int index = path.lastIndexOf(File.separator);
            if (index > 0 && index < path.length()) {
                dirPath = path.substring(0, index);
                fileName = path.substring(index);
            }
        }
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            dirPath = FileUtils.getBaseFilePath();
            // The name is built from the clock modulo 100000000 plus a random number below
            // 100000000, for example "12345678_4321.json".
            long fileNameLong = System.currentTimeMillis() % 100000000;
            Random random = new Random();
            int randomNumber = random.nextInt(100000000);
            fileName = fileNameLong + "_" + randomNumber + ".json";
        }
        File direct = new File(dirPath);
        if (!direct.exists()) {
            direct.mkdirs();
        }
        return new File(dirPath, fileName);
    }

    // 验证网址的正则
    static {
        StringBuilder sb = new StringBuilder();
        sb.append("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+");
        HTTP_PATTERN = Pattern.compile(sb.toString());
    }

    /**
     * 验证网址
     * 
     * @param url
     */
    public static boolean checkIsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Matcher matches = HTTP_PATTERN.matcher(url);
        // matches() tests the whole string, not a substring.
        return matches.matches();
    }

    /***********************
     * 保存文件到SD卡
     **/
    public static boolean write2SD(File targetFile, byte[] source) {
        if (source == null) {
            return false;
        }
        if (!targetFile.exists()) {
            targetFile.getParentFile().mkdirs();
        }
        OutputStream output = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                long size = getSDAvailableSize();
                // 空间不够
                if (source.length >= size) {
                    return false;
                }
                output = new BufferedOutputStream(new FileOutputStream(targetFile));
                output.write(source);
                output.flush();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on every path; it stays null when the method
            // returns before opening it.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return false;
    }

    /****************** 获取SD剩余空间 *********************/
    private static long getSDAvailableSize() {
        // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4096000. Returns 0 when storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    /**
     * 写入笔记文件到本地
     */
    public static String writeHandWrite2File(String htmlStr) {
        // The file name is the current millis, then "tmp", then the MD5 of the content, then
        // ".hw". The path is returned even if write2SD failed; the result is only logged.
        String md5Str = getMD5Str(htmlStr);
        String saveDir = getHandwritingPath();
        File file = new File(saveDir + File.separator + System.currentTimeMillis() + "tmp" + md5Str + ".hw");
        boolean result = write2SD(file, htmlStr.getBytes());
        Log.e(FileUtils.class.getSimpleName(), "笔记文件创建状态:" + result);
        return file.getAbsolutePath();
    }

    /**
     * 写入笔记文件到本地
     */
    public static String writeHandWrite2File(String htmlStr, String fileName) {

        // A null or empty fileName falls back to the generated handwriting name; otherwise
        // fileName is used as a full path.
        if (fileName == null || "".equals(fileName)) {
            String md5Str = getMD5Str(htmlStr);
            String saveDir = getHandwritingPath();
            fileName = saveDir + File.separator + System.currentTimeMillis() + "tmp" + md5Str + ".hw";
        }

        File file = new File(fileName);
        boolean result = write2SD(file, htmlStr.getBytes());
        Log.e(FileUtils.class.getSimpleName(), "笔记文件创建状态:" + result);
        return file.getAbsolutePath();
    }

    /**
     * Hashes the UTF-8 bytes of str and returns 32 lowercase hex characters.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a", which keeps the
            // result 32 characters long.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString().toLowerCase();
    }



    /**
     * Creates the folders but not the file; the returned File may not exist yet.
     */
    public static File createFile(String filePath, String fileName) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(filePath + File.separator + fileName);
    }

    /**
     * The comparison is strictly greater, so an entry is removed only once 15 or more whole days
     * have passed since it was last modified.
     */
    private static final int DAYS = 14;

    /**
     * 清理两周前的文件
     *
     */
    public static void clearTwoWeekAgo() {
        Date curDate = new Date();
        File file = new File(FileUtils.getHandwritingPath());
        FileUtils.deleteFiles(curDate, file);
    }

    /**
     * Handles children before the folder itself, so a folder whose aged contents were removed may
     * then be empty enough for File.delete. Folders are judged by their own lastModified time.
     */
    private static void deleteFiles(Date curDate, File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFiles(curDate, f);
                    }
                }
            }
            long lastTime = file.lastModified();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTime);
            Date date = calendar.getTime();
            if (FileUtils.getDistDates(curDate, date) > DAYS) {
                file.delete();
            }
        }
    }

    /**
     * Integer division truncates to whole days, and abs makes the order of the two dates
     * irrelevant. For example, 14.9 days gives 14 and is kept, while 15 days is deleted.
     */
    private static long getDistDates(Date startDate, Date endDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        long startTime = cal.getTimeInMillis();
        cal.setTime(endDate);
        long endTime = cal.getTimeInMillis();
        long distDays = (endTime - startTime) / (1000 * 60 * 60 * 24);
        return Math.abs(distDays);
    }

    /**
     * 文件拷贝，完成后删除原文件
     * 
     * @param sourceFile 原文件
     * @param targetFile 目标文件
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        if (targetFile.exists()) {
            targetFile.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // transferFrom copies from position 0 up to the source size in one call. Exceptions
            // propagate to the caller after the finally block closes whichever channels were
            // opened.
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(targetFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        // The source is deleted only once the copy has gone through.
        sourceFile.delete();
    }

    /**
     * Creates only the last folder level under getBaseFilePath.
     */
    public static String getIconsPath() {
        String path = getBaseFilePath() + File.separator + DIR_ICONS ;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return path;
    }


    /**
     * Maps a server name to a shared-cache path, inserting ".9" before the extension unless the
     * name already contains ".9.". For example, "img/btn.png" becomes "<cache>/btn.9.png" and
     * "img/btn.9.png" stays "btn.9.png". Returns "" for a trailing slash or when there is no dot
     * after the last slash.
     */
    public static String getCachePath(String name) {
        if(TextUtils.isEmpty(name)){
            return "";
        }

        int index = name.lastIndexOf('/');
        if (index + 1 >= name.length()) {
            return "";
        }

        int mIndex = name.lastIndexOf('.');
        if(index + 1 > mIndex){
            return "";
        }
        String path = getFileCachePath() + File.separator  ;
        // The check looks at the whole name, folder parts included, not just the final segment.
        if(name.contains(".9.")){
            return  path + name.substring(index + 1);
        }
        return path + name.substring(index + 1, mIndex) + ".9" + name.substring(mIndex) ;
    }


    /**
     * Same naming rule as getCachePath, but under the icons folder, which is created if missing.
     */
    public static String getLocalPath(String name) {
        if(TextUtils.isEmpty(name)){
            return "";
        }

        int index = name.lastIndexOf('/');
        if (index + 1 >= name.length()) {
            return "";
        }

        int mIndex = name.lastIndexOf('.');
        if(index + 1 > mIndex){
            return "";
        }
        String path = getIconsPath() + File.separator  ;
        if(name.contains(".9.")){
            return  path + name.substring(index + 1);
        }
        return path + name.substring(index + 1, mIndex) + ".9" + name.substring(mIndex) ;
    }
}
