/*
 * Checked exception that keeps a wrapped cause in its own field and folds the cause's text into
 * its messages. Printing to a given stream or writer takes one of two forms chosen by the static
 * isWebSite flag: plain text with the cause's trace after its own, or an HTML table of escaped
 * text, where a JException cause is nested as its own table.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.util.log.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class JException extends Exception {
    /**
     * The wrapped throwable lives only here; it is not handed to Exception, so getCause returns
     * null and getSuper is the way to reach it.
     */
    private Throwable cause;

    /**
     * One switch shared by every instance: when true, both printStackTrace overloads that take a
     * target write HTML instead of text.
     */
    public static boolean isWebSite = false;

    public JException(String msg) {
        super(msg);
    }

    public JException(String msg, Throwable throwable) {
        super(msg);
        cause = throwable;
    }

    /**
     * The message is taken from the wrapped throwable, so getMessage repeats it in brackets, e.g.
     * "disk full [disk full]".
     */
    public JException(Throwable throwable) {
        super(throwable.getMessage());
        cause = throwable;
    }

    public String getLocalizedMessage() {
        if (cause == null) {
            return super.getLocalizedMessage();
        } else {
            String subMsg = cause.getLocalizedMessage();
            // With a cause that has a localized message this gives "load failed [disk full]";
            // without one, only this exception's plain message.
            return subMsg == null ? super.getMessage() : super.getLocalizedMessage() + " [" + subMsg + "]";
        }
    }

    public String getMessage() {
        if (cause == null) {
            return super.getMessage();
        } else {
            String subMsg = cause.getMessage();
            // A cause without a message is named by its class, e.g. "save [java.io.IOException]".
            if (subMsg == null) {
                subMsg = cause.getClass().getName();
            }
            return super.getMessage() + " [" + subMsg + "]";
        }
    }

    /**
     * The headers go to Log. The trace goes to System.err through Throwable's own PrintStream
     * variant, so the cause below is printed once.
     */
    public void printStackTrace() {
        Log.println("[" + getClass().getName() + "]");
        super.printStackTrace(System.err);
        if (cause != null) {
            Log.println("");
            Log.println("[" + cause.getClass().getName() + "]");
            // A JException cause repeats this same routine one level down.
            cause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream stream) {
        if (isWebSite) {
            stream.print("<table width=\"100%\">");
            stream.print("<tr><td bgcolor=\"blue\"><font size=3 color=\"white\">" + getClass().getName() + " - " + StringUtil.toHtmlTxt(String.valueOf(getMessage())) + "</font></td></tr>");
            stream.print("<tr><td><font size=2>");
            stream.print("<tr><td>" + getHtmlStackTrace(this) + "</td></tr>");
            if (cause != null) {
                // A JException cause writes its own full table inside this cell, so a chain of
                // them renders as nested tables; any other cause gets a header row and its escaped
                // trace.
                if (cause instanceof JException) {
                    stream.print("<tr><td>");
                    cause.printStackTrace(stream);
                    stream.print("</td></tr>");
                } else {
                    stream.print("<tr><td bgcolor=\"blue\"><font size=3 color=\"white\">" + cause.getClass().getName() + " - " + StringUtil.toHtmlTxt(String.valueOf(cause.getMessage()))
                            + "</font></td></tr>");
                    stream.print("<tr><td><font size=2>");
                    stream.print("<tr><td>" + getCauseHtmlStackTrace(cause) + "</td></tr>");
                }
            }
            stream.print("</table>");
        } else {
            stream.println("[" + getClass().getName() + " - " + getMessage() + "]");
            // Throwable's own version prints only this trace, since the cause is not known to it;
            // the cause follows under its own header.
            super.printStackTrace(stream);
            if (cause != null) {
                stream.println();
                stream.println("[" + cause.getClass().getName() + "]");
                cause.printStackTrace(stream);
            }
        }
    }

    /**
     * Same output as the PrintStream overload, written to a PrintWriter.
     */
    public void printStackTrace(PrintWriter writer) {
        if (isWebSite) {
            writer.print("<table width=\"100%\">");
            writer.print("<tr><td bgcolor=\"blue\"><font size=3 color=\"white\">" + getClass().getName() + " - " + StringUtil.toHtmlTxt(String.valueOf(getMessage())) + "</font></td></tr>");
            writer.print("<tr><td><font size=2>");
            writer.print("<tr><td>" + getHtmlStackTrace(this) + "</td></tr>");
            if (cause != null) {
                if (cause instanceof JException) {
                    writer.print("<tr><td>");
                    cause.printStackTrace(writer);
                    writer.print("</td></tr>");
                } else {
                    writer.print("<tr><td bgcolor=\"blue\"><font size=3 color=\"white\">" + cause.getClass().getName() + " - " + StringUtil.toHtmlTxt(String.valueOf(cause.getMessage()))
                            + "</font></td></tr>");
                    writer.print("<tr><td><font size=2>");
                    writer.print("<tr><td>" + getCauseHtmlStackTrace(cause) + "</td></tr>");
                }
            }
            writer.print("</table>");
        } else {
            writer.println("[" + getClass().getName() + " - " + getMessage() + "]");
            super.printStackTrace(writer);
            if (cause != null) {
                writer.println();
                writer.println("[" + cause.getClass().getName() + "]");
                cause.printStackTrace(writer);
            }
        }
    }

    private String getHtmlStackTrace(Throwable th) {
        StringWriter stringWriter = null;
        try {
            stringWriter = new StringWriter();
            // Calls Throwable's version directly, so the HTML override is not re-entered and the
            // raw text can be escaped; it always renders this exception's own trace.
            super.printStackTrace(new PrintWriter(stringWriter));
            return StringUtil.toHtmlTxt(stringWriter.getBuffer().toString());
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    private String getCauseHtmlStackTrace(Throwable e) {
        StringWriter stringWriter = null;
        try {
            stringWriter = new StringWriter();
            // Reached only for causes that are not JException, so the trace written here is plain
            // text.
            e.printStackTrace(new PrintWriter(stringWriter));
            return StringUtil.toHtmlTxt(stringWriter.getBuffer().toString());
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    public String toString() {
        // Throwable.toString uses getLocalizedMessage, so the result carries the cause's text too.
        return super.toString();
    }

    public Throwable getSuper() {
        return cause;
    }
}
