/*
 * Turns a Throwable's stack trace into a String by printing it into an in-memory stream or writer,
 * for use in log lines and listener messages.
 */
package com.huawei.hms.videoeditor.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionTool {

    /**
     * Returns an empty string when printing fails, for example on a null argument.
     */
    public static String getExceptionDetail(Throwable e) {
        String str = "";
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(buf);
            e.printStackTrace(ps);
            // Decodes with the platform default charset, which matches the default encoding
            // PrintStream used.
            str = new String(buf.toByteArray());
            ps.close();
            buf.close();
        } catch (Throwable ex) {
        }

        return str;
    }

    /**
     * Chosen at compile time for arguments typed as Error; on failure it returns the text "null"
     * instead of an empty string.
     */
    public static String getExceptionDetail(Error e) {
        String str = "null";
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(buf);
            e.printStackTrace(ps);
            str = new String(buf.toByteArray());
            ps.close();
            buf.close();
        } catch (Throwable ex) {
        }

        return str;
    }

    /**
     * Throwable堆栈转为字符串
     *
     * @param ex
     * @throws Throwable
     */
    public static String getThrowableDetail(Throwable ex) throws Throwable {
        StringWriter writer = new StringWriter();
        try {
            // Autoflush is on, and the writer is read after the catch, so whatever was printed
            // before a failure is still returned.
            PrintWriter printWriter = new PrintWriter(writer, true);
            ex.printStackTrace(printWriter);
            printWriter.flush();
            writer.flush();
        } catch (Exception e) {
        }
        return writer.toString();
    }
}
