package com.galdetec.drjing.moudle.doorservice.bean;

public class AddressEntity {
    /**
     * The single payload, the address list.
     */
    private AddressListRet ret;

    public AddressListRet getRet() {
        return ret;
    }

    public void setRet(AddressListRet ret) {
        this.ret = ret;
    }
}
