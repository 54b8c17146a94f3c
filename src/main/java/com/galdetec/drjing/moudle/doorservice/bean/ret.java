package com.galdetec.drjing.moudle.doorservice.bean;

import java.util.List;

/**
 * The ret part of the address list reply: {"ret":{"list":[…]}}.
 */
public class ret {
    private List<list> list;

    public List<list> getList() {
        return list;
    }
}
