package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * The ret part of the login reply: {"appSession":{…},"user":{…}}.
 */
public class UserRet implements Serializable {
    private AppSession appSession;
    private User user;

    public AppSession getAppSession() {
        return appSession;
    }

    public User getUser() {
        return user;
    }

    /**
     * The logged-in user (ret.user).
     */
    public static class User implements Serializable {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
