package com.galdetec.drjing.bean;

import java.io.Serializable;

/**
 * The reply envelope every gson bean shares: {"errorcode":1,"msg":"…","ret":{…}}. errorcode 1
 * means success; any other value is a failure whose msg is shown to the user.
 */
public class Base implements Serializable {
    private int errorcode;
    private String msg;

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }
}
