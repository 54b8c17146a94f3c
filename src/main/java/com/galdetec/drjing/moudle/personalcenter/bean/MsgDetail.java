/*
 * Serializable record of one message, with public fields plus a plain getter and setter for each.
 * MsgListAdapter reads subName, msgtype, isread and addTime.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

public class MsgDetail implements Serializable {
    public int id;
    public String content;
    public String subName;
    public int msgFrom;
    /**
     * In the message list, values 0 to 4 select an icon and other values select none.
     */
    public int msgtype;
    /**
     * 0 is shown as unread; any other value is shown as read.
     */
    public int isread;
    public int userId;
    public String del;
    /**
     * Seconds; MsgListAdapter multiplies it by 1000 for a Date, so 60 becomes 60000 ms. Keeping it
     * long keeps that product in long range.
     */
    public long addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
