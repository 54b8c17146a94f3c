/*
 * Holds only the session code, and implements Serializable so the whole bean can be stored through
 * DataKeeper.put.
 */
package com.galdetec.drjing.entity;

import java.io.Serializable;

/**
 * The session the application holds (DrJingApplication.getAppSession).
 */
public class AppSessionEntity implements Serializable {

    private String sessionCode;

    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }
}
