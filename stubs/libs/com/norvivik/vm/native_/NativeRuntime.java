// Stand-in for the container's native runtime (libVARuntime.so), which is not in the repo: it hooks
// file-system calls in native code. Here the rules are only kept and the path mapping is done in
// plain Java; no native hook is started.
package com.norvivik.vm.native_;

import java.util.ArrayList;
import java.util.List;

public class NativeRuntime {

    private static final List<String[]> redirects = new ArrayList<>();
    private static final List<String> keptPaths = new ArrayList<>();

    public static synchronized void redirectPath(String origPath, String newPath) {
        redirects.add(new String[]{origPath, newPath});
    }

    public static synchronized void keepPath(String path) {
        keptPaths.add(path);
    }

    public static void startNativeHook(String soPath, String nativeLibDir, int sdkInt, int previewSdkInt) {
    }

    /** Applies the first matching redirect rule unless the path is kept; otherwise returns the path. */
    public static synchronized String getRedirectPath(String path) {
        if (path == null) return null;
        for (String kept : keptPaths) {
            if (path.startsWith(kept)) return path;
        }
        for (String[] rule : redirects) {
            if (path.startsWith(rule[0])) return rule[1] + path.substring(rule[0].length());
        }
        return path;
    }
}
