/*
 * Stand-in for one class of ARouter (com.alibaba:arouter-api): its ClassUtils finds the route
 * tables that arouter-compiler generates by opening the APK's dex files, which a JVM run under
 * Robolectric does not have. Here the same tables are found on the class path; the rest of ARouter
 * is the served library, and it loads and registers them as usual.
 */
package com.alibaba.android.arouter.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class ClassUtils {

    /** The names of the classes in {@code packageName} found in the class path's folders. */
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        Enumeration<URL> folders = ClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (folders.hasMoreElements()) {
            URL folder = folders.nextElement();
            if (!"file".equals(folder.getProtocol())) {
                continue;
            }
            File[] files;
            try {
                files = new File(folder.toURI()).listFiles();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(".class")) {
                    classNames.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
                }
            }
        }
        return classNames;
    }
}
