package com.galdetec.drjing.entity;

import java.io.Serializable;

/**
 * The signed-in user; Serializable because DrJingUserPreferences stores it through DataKeeper.
 */
public class SysUserEntity implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
