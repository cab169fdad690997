package com.lorvirex.fragment.bleadddev.blemanager.utlits;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Static logging front end. Every public overload ends in printLog, which checks isLevelLoggable
 * and then passes the text to writeLog. Overloads without a tag use defaultTag untruncated, and
 * overloads with a tag pass it through truncateTag first.
 */
public class LogUtil {
    // 默认的日志TAG
    public static final String defaultTag = "GlobalDebug";
    
    // 调试模式开关，非user版本的系统上默认开启
    public static boolean debugEnabled = !Build.TYPE.equals("user");
    
    // Android系统限制，日志TAG最大长度
    public static final int MAX_TAG_LENGTH = 23;
    
    /**
     * 使能log
     * @param debugEnabled 设置为true表示输出所有log
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        LogUtil.debugEnabled = debugEnabled;
    }

    /**
     * 是否处于调试模式
     * @return 返回true表示调试模式已开启
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 检查Log是否能输出
     * @param level Log level
     * @param tag Log tag
     * @return 返回true表示可以输出
     */
    public static boolean isLevelLoggable(int level, String tag) {
        // isTagLoggable runs before debugEnabled is tested. In debug mode an exception thrown from
        // Log.isLoggable therefore reaches the caller rather than being skipped. When debugEnabled
        // is true, every level passes whatever the tag settings are.
        return isTagLoggable(tag, level) || debugEnabled;
    }
    
    /**
     * 检查TAG是否能够输出
     * @param tag TAG名称
     * @param level log级别
     * @return 返回true表示可以输出
     */
    public static boolean isTagLoggable(String tag, int level) {
        boolean result = false;
        try {
            // The default tag works as a global switch: enabling it for a level lets every tag log
            // at that level.
            result = Log.isLoggable(tag, level) || Log.isLoggable(defaultTag, level);
        } catch (Exception e) {
            if (debugEnabled) {
                throw e;
            }
        }
        return result;
    }
    
    // 超过23个字符的TAG截取为前22个字符
    public static String truncateTag(String tag) {
        // A tag of exactly 23 characters is kept whole, and a longer one is cut to 22, e.g. 30
        // characters become 22. A null tag throws NullPointerException here.
        return (tag.length() > MAX_TAG_LENGTH) ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
    }
    
    /**
     * 实际输入log的方法
     * @param level log输出等级
     * @param tag log tag
     * @param msg 内容
     * @param ex 异常内容
     * @param args 格式化参数
     */
    public static void printLog(int level, String tag, String msg, Throwable ex, Object... args) {
        // msg must not be null once the level passes, because both String.format and the
        // StringBuilder in writeLog reject null. The check comes first so suppressed messages skip
        // formatting, but callers have already built the message and the caller suffix.
        if (isLevelLoggable(level, tag)) {
            if (args != null && args.length > 0) {
                // Locale.US keeps number formatting the same on every device locale. Without args
                // the message is never formatted, so a literal '%' stays as written.
                msg = String.format(Locale.US, msg, args);
            }
            writeLog(level, tag, msg, ex);
        }
    }
    
    /** 自定义Log输出流程 */
    public static void emptyLog(String tag, String msg, Throwable ex) {
    
    }
    
    /**
     * 执行log输出
     * @param level log输出等级
     * @param tag log tag
     * @param msg log 内容
     * @param ex 异常内容
     */
    public static void writeLog(int level, String tag, String msg, Throwable ex) {
        StringBuilder sb = new StringBuilder(msg);
        if (ex != null) {
            // The stack trace goes after a newline. emptyLog is handed msg and ex separately, not
            // this combined text.
            sb.append('\n').append(stackTraceToString(ex));
        }
        sb.toString();
        emptyLog(tag, msg, ex);
    }
    
    /**
     * 将异常栈信息转换成字符串
     * @param tr 异常
     * @return 异常栈信息
     */
    public static String stackTraceToString(Throwable tr) {
        // 4096 is only the initial capacity, and longer traces grow the buffer.
        final StringWriter sw = new StringWriter(4096);
        final PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        // The PrintWriter was made without auto-flush, so it is flushed before reading to keep
        // buffered text from being left out of the result.
        pw.flush();
        return sw.toString();
    }
    
    public static String callerInfo(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        sb.append("  \t===> ");
        // Index 3 is taken as the frame that called the public logging method. This relies on
        // elements coming from Thread.currentThread().getStackTrace() inside that method, so an
        // extra call layer in between shifts the reported frame. With fewer than four frames only
        // the arrow prefix is returned.
        if (elements.length >= 4) {
            String className = elements[3].getClassName();
            // lastIndexOf gives -1 when there is no dot, so the full name is kept. "a.b.Foo" gives
            // "Foo", and a nested class keeps its "Outer$Inner" form.
            sb.append(className.substring(className.lastIndexOf(".") + 1)).append(".");
            sb.append(elements[3].getMethodName()).append("(...)");
            sb.append(" [line ").append(elements[3].getLineNumber()).append("]");
        }
        return sb.toString();
    }

    /**
     * 记录Warning等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     */
    public static void warn(String message, Throwable exception) {
        // The caller suffix is built before the loggable check, so the stack trace is captured
        // even when nothing is output.
        printLog(android.util.Log.WARN,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }

    /**
     * 记录Warning等级的log日志
     * @param message 记录内容
     */
    public static void warn(String message) {
        printLog(android.util.Log.WARN,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }

    /**
     * 记录Verbose等级的log日志
     * @param message
     */
    public static void verbose(String message) {
        printLog(android.util.Log.VERBOSE,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Error等级的log日志
     * @param message
     */
    public static void error(String message) {
        printLog(android.util.Log.ERROR,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    /**
     * 记录Debug等级的log日志
     * @param message
     */
    public static void debug(String message) {
        printLog(android.util.Log.DEBUG,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /** * 记录Info等级的log日志
     * @param message
     */
    public static void info(String message) {
        printLog(android.util.Log.INFO,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }

    /**
     * 记录Warning等级的log日志
     * @param message
     * @param destClass true表示在log中输出调用者
     */
    public static void warn(String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.WARN,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            // With destClass false the message is passed unchanged and no stack trace is taken.
            printLog(android.util.Log.WARN,  defaultTag, message, null);
        }
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param message
     * @param destClass true表示在log中输出调用者
     */
    public static void verbose(String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.VERBOSE,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.VERBOSE,  defaultTag, message, null);
        }
    }
    
    /**
     * 记录Error等级的log日志
     * @param message
     * @param destClass true表示在log中输出调用者
     */
    public static void error(String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.ERROR,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.ERROR,  defaultTag, message, null);
        }
    }
    
    /**
     * 记录Info等级的log日志
     * @param message
     * @param destClass true表示在log中输出调用者
     */
    public static void info(String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.INFO,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.INFO,  defaultTag, message, null);
        }
    }

    /**
     * 记录Debug等级的log日志
     * @param message
     * @param destClass true表示在log中输出调用者
     */
    public static void debug(String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.DEBUG,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.DEBUG,  defaultTag, message, null);
        }
    }
    
    /**
     * 记录Error等级的log日志
     * @param message 记录的内容
     * @param exception 异常信息
     */
    public static void error(String message, Throwable exception) {
        printLog(android.util.Log.ERROR,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param message 记录的内容
     * @param exception 异常信息
     */
    public static void verbose(String message, Throwable exception) {
        printLog(android.util.Log.VERBOSE,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Info等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     */
    public static void info(String message, Throwable exception) {
        printLog(android.util.Log.INFO,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }

    /**
     * 记录Debug等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     */
    public static void debug(String message, Throwable exception) {
        printLog(android.util.Log.DEBUG,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }

    /**
     * 记录Warning等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void warn(String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.WARN,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.WARN,  defaultTag, message, exception);
        }
    }
    
    /**
     * 记录Error等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void error(String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.ERROR,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.ERROR,  defaultTag, message, exception);
        }
    }
    
    /**
     * 记录Info等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void info(String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.INFO,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.INFO,  defaultTag, message, exception);
        }
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void verbose(String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.VERBOSE,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.VERBOSE,  defaultTag, message, exception);
        }
    }
    
    /**
     * 记录Debug等级的log日志
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void debug(String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.DEBUG,  defaultTag, message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.DEBUG,  defaultTag, message, exception);
        }
    }
    
    // 下面是各个log等级，指定了tag的log输出
    
    /**
     * * 记录Debug等级的log日志
     * @param tag 日志TAG
     * @param message 记录的内容
     */
    
    public static void debug(String tag, String message) {
        // The tag is truncated before the loggable check, so Log.isLoggable only ever sees the
        // shortened tag.
        printLog(android.util.Log.DEBUG,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Error等级的log日志
     * @param tag 日志TAG
     * @param message
     */
    public static void error(String tag, String message) {
        printLog(android.util.Log.ERROR,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Info等级的log日志
     * @param tag 日志TAG
     * @param message
     */
    public static void info(String tag, String message) {
        printLog(android.util.Log.INFO,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param tag 日志TAG
     * @param message
     */
    public static void verbose(String tag, String message) {
        printLog(android.util.Log.VERBOSE,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Warning等级的log日志
     * @param tag 日志TAG
     * @param message
     */
    public static void warn(String tag, String message) {
        printLog(android.util.Log.WARN,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
    }
    
    /**
     * 记录Debug等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param args 多参数内容
     */
    public static void debug(String tag, String message, Object... args) {
        // Only this family passes args. Fixed-arity overloads win overload resolution, so a single
        // boolean or Throwable after the message selects those overloads instead of becoming a
        // format argument. The caller suffix is appended before formatting and contains no format
        // specifiers.
        printLog(android.util.Log.DEBUG,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null, args);
    }
    
    /**
     * 记录Error等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param args 多参数内容
     */
    public static void error(String tag, String message, Object... args) {
        printLog(android.util.Log.ERROR,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null, args);
    }
    
    /**
     * 记录Info等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param args 多参数内容
     */
    public static void info(String tag, String message, Object... args) {
        printLog(android.util.Log.INFO,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null, args);
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param args 多参数内容
     */
    public static void verbose(String tag, String message, Object... args) {
        printLog(android.util.Log.VERBOSE,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null, args);
    }
    
    /**
     * 记录Warning等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param args 多参数内容
     */
    public static void warn(String tag, String message, Object... args) {
        printLog(android.util.Log.WARN,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null, args);
    }
    
    /**
     * 记录Debug等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param destClass 记录内容是否附带调用者信息
     */
    public static void debug(String tag, String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.DEBUG, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.DEBUG, truncateTag(tag), message, null);
        }
    }
    
    /**
     * 记录Error等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param destClass 记录内容是否附带调用者信息
     */
    public static void error(String tag, String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.ERROR, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.ERROR, truncateTag(tag), message, null);
        }
    }
    
    /**
     * 记录Info等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param destClass 记录内容是否附带调用者信息
     */
    public static void info(String tag, String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.INFO, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.INFO, truncateTag(tag), message, null);
        }
    }
    
    /**
     * 记录Verbose等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param destClass 记录内容是否附带调用者信息
     */
    public static void verbose(String tag, String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.VERBOSE, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.VERBOSE, truncateTag(tag), message, null);
        }
    }
    
    /**
     * 记录Warning等级的log日志
     * @param tag 日志TAG
     * @param message
     * @param destClass 记录内容是否附带调用者信息
     */
    public static void warn(String tag, String message, boolean destClass) {
        if (destClass) {
            printLog(android.util.Log.WARN, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), null);
        } else {
            printLog(android.util.Log.WARN, truncateTag(tag), message, null);
        }
    }
    
   
    /**
     * 记录Verbose等级的log日志
     * @param tag
     * @param message
     * @param exception
     */
    public static void verbose(String tag, String message, Throwable exception) {
        printLog(android.util.Log.VERBOSE,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Error等级的log日志
     * @param tag
     * @param message
     * @param exception
     */
    public static void error(String tag, String message, Throwable exception) {
        printLog(android.util.Log.ERROR,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Info等级的log日志
     * @param tag
     * @param message
     * @param exception
     */
    public static void info(String tag, String message, Throwable exception) {
        printLog(android.util.Log.INFO,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Debug等级的log日志
     * @param tag
     * @param message
     * @param exception
     */
    public static void debug(String tag, String message, Throwable exception) {
        printLog(android.util.Log.DEBUG,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }
    
    /**
     * 记录Warning等级的log日志
     * @param tag
     * @param message
     * @param exception
     */
    public static void warn(String tag, String message, Throwable exception) {
        printLog(android.util.Log.WARN,  truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
    }

    /**
     * 记录Debug等级的log日志
     * @param tag 日志TAG
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void debug(String tag, String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.DEBUG, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.DEBUG, truncateTag(tag), message, exception);
        }
    }

    /**
     * 记录Error等级的log日志
     * @param tag 日志TAG
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void error(String tag, String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.ERROR, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.ERROR, truncateTag(tag), message, exception);
        }
    }

    /**
     * 记录Info等级的log日志
     * @param tag 日志TAG
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void info(String tag, String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.INFO, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.INFO, truncateTag(tag), message, exception);
        }
    }

    /**
     * 记录Verbose等级的log日志
     * @param tag 日志TAG
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void verbose(String tag, String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.VERBOSE, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.VERBOSE, truncateTag(tag), message, exception);
        }
    }

    /**
     * 记录Warning等级的log日志
     * @param tag 日志TAG
     * @param message 记录内容
     * @param exception 异常信息
     * @param isDest true表示记录内容包括调用者信息
     */
    public static void warn(String tag, String message, Throwable exception, boolean isDest) {
        if (isDest) {
            printLog(android.util.Log.WARN, truncateTag(tag), message + callerInfo(Thread.currentThread().getStackTrace()), exception);
        } else {
            printLog(android.util.Log.WARN, truncateTag(tag), message, exception);
        }
    }
}
