package com.galdetec.drjing.moudle.doorservice.bean;

import java.util.List;

/**
 * The ret part of the address list reply: {"ret":{"list":[…]}}.
 */
public class AddressListRet {
    private List<AddressInfo> list;

    public List<AddressInfo> getList() {
        return list;
    }
}
