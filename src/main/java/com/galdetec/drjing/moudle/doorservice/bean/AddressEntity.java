package com.galdetec.drjing.moudle.doorservice.bean;

public class AddressEntity {
    /**
     * The single payload, whose type is the class named ret in this package.
     */
    private ret ret;

    public com.galdetec.drjing.moudle.doorservice.bean.ret getRet() {
        return ret;
    }

    public void setRet(com.galdetec.drjing.moudle.doorservice.bean.ret ret) {
        this.ret = ret;
    }
}
