/*
 * Checked exception that carries an integer code, a message and an exception text, set through
 * chained setters that each return this. getJsonException builds one with code 601 for JSON
 * parsing failures, and getString renders any Throwable's stack trace as text.
 */
package com.base.log.exception;

import com.base.IPublic;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 基础回调的异常类
 */
public class ApiException extends Exception implements IPublic {
    private static final int JSONExceptionCode = 601; //json解析类异常

    private int code;
    private String msg;
    private String exception;

    public static int getJSONExceptionCode() {
        return JSONExceptionCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this so calls can be chained, as getJsonException does.
     */
    public ApiException setCode(int code) {
        this.code = code;
        return this;
    }


    public String getMsg() {
        return msg;
    }


    public ApiException setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getException() {
        return exception;
    }

    public ApiException setException(String exception) {
        this.exception = exception;
        return this;
    }

    /**
     * Wraps a JSON parse failure: code 601, the given message, and the given exception text.
     */
    public static ApiException getJsonException(String msg, String exception) {
        return new ApiException()
                .setCode(JSONExceptionCode)
                .setMsg(msg)
                .setException(exception);
    }

    /**
     * 获取异常堆栈
     */
    public static String getString(Throwable e) {
        String ret;
        // A null argument gives the fixed text "null throwable" rather than failing.
        if (e == null) {
            ret = "null throwable";
        } else {
            // printStackTrace writes through the PrintWriter into the StringWriter, so its buffer
            // ends up holding the full trace, including causes.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            ret = stringWriter.toString();
        }
        return ret;
    }
}
