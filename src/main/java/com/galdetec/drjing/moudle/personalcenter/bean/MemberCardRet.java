/*
 * Serializable container for a reply's member card list; its getter returns the list as stored,
 * with no copy, and it may be null.
 */
package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the MemberCardInfo entries (ret.list).
 */
public class MemberCardRet implements Serializable {
    private List<MemberCardInfo> list;

    public List<MemberCardInfo> getList() {
        return list;
    }
}
