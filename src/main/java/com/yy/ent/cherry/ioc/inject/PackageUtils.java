/*
 * Gathers names into a sorted, duplicate-free set, so results come out in alphabetical order.
 * Class-loader directories are walked recursively and jars are filtered by path prefix. The dex is
 * read only as a fallback and only with a non-null Context. Scan failures are logged, and the
 * names found so far are returned.
 */
package com.yy.ent.cherry.ioc.inject;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the class names of a package: "a.b.*" (or "a.b") means every class under a.b, its
 * sub-packages included. The class path's directories and jars are read; when they hold none (an
 * installed app), the app's dex is read.
 */
public class PackageUtils {
    private static final String TAG = "PackageUtils";

    public static String[] findClassesInPackage(String pattern, Context ctx) {
        // "a.b.*" and "a.b" both give the package "a.b" and the resource path "a/b".
        String pkg = pattern.endsWith(".*") ? pattern.substring(0, pattern.length() - 2) : pattern;
        Set<String> names = new TreeSet<String>();
        String path = pkg.replace('.', '/');
        try {
            // The thread's context loader is preferred, and this class's loader is used when the
            // thread has none.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = PackageUtils.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // A file URL's path is percent-encoded, hence the decode, e.g. %20 back to a
                    // space.
                    scanDir(new File(URLDecoder.decode(url.getPath(), "UTF-8")), pkg, names);
                } else if ("jar".equals(url.getProtocol())) {
                    String file = url.getPath();
                    // For jar:file:/x/y.jar!/a/b the path is file:/x/y.jar!/a/b, and the cut
                    // between the first colon and "!/" leaves /x/y.jar.
                    file = file.substring(file.indexOf(':') + 1, file.indexOf("!/"));
                    scanJar(new File(URLDecoder.decode(file, "UTF-8")), path, names);
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "scan class path error", e);
        }
        // Checked after the class-path scan, so an installed app whose classes are only in its dex
        // still gets a list.
        if (names.isEmpty() && ctx != null) {
            scanDex(ctx, pkg, names);
        }
        return names.toArray(new String[names.size()]);
    }

    private static void scanDir(File dir, String pkg, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                // Each subdirectory extends the package name, so sub-packages are included; nested
                // class files such as A$B.class are listed too.
                scanDir(f, pkg + "." + name, names);
            } else if (name.endsWith(".class")) {
                // 6 is the length of ".class".
                names.add(pkg + "." + name.substring(0, name.length() - 6));
            }
        }
    }

    private static void scanJar(File file, String path, Set<String> names) throws Exception {
        JarFile jar = new JarFile(file);
        try {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The slash keeps a/b from matching a sibling such as a/bc.
                if (name.startsWith(path + "/") && name.endsWith(".class")) {
                    names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                }
            }
        } finally {
            jar.close();
        }
    }

    @SuppressWarnings("deprecation")
    private static void scanDex(Context ctx, String pkg, Set<String> names) {
        try {
            dalvik.system.DexFile dex = new dalvik.system.DexFile(ctx.getPackageCodePath());
            Enumeration<String> entries = dex.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                // The dot likewise excludes sibling packages; dex entries already carry dotted
                // names.
                if (name.startsWith(pkg + ".")) {
                    names.add(name);
                }
            }
        } catch (Throwable e) {
            MLog.error(TAG, "scan dex error", e);
        }
    }
}
