package com.galdetec.drjing.moudle.personalcenter.bean;

import java.util.List;

/**
 * The ret part of the score reply: the user's score accounts (ret.list).
 */
public class Ret {
    private List<list> list;

    public List<list> getList() {
        return list;
    }
}
