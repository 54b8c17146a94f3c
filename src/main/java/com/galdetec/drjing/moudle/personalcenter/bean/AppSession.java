package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * The session that login returns (ret.appSession): the user id and the code that signs later
 * requests.
 */
public class AppSession implements Serializable {
    private int userId;
    private String sessionCode;

    public int getUserId() {
        return userId;
    }

    public String getSessionCode() {
        return sessionCode;
    }
}
