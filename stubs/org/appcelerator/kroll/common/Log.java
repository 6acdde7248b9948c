// Stand-in for the app runtime's Log, which no registry serves: writes errors to standard error.
package org.appcelerator.kroll.common;

public class Log {
    public static void e(String tag, String msg, Throwable t) {
        System.err.println(tag + ": " + msg);
        t.printStackTrace();
    }
}
