package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ret part held by AccountBean: one page of care-account messages.
 */
public class AccountRet implements Serializable {
    private List<AccountDetail> list;

    public List<AccountDetail> getList() {
        return list;
    }
}
