package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * One member card of the user (ret.list of the cards reply).
 */
public class MemberCardInfo implements Serializable {
    /**
     * Sent as memberCardId when paying.
     */
    private int id;
    /**
     * The card number, sent as cardId when deleting.
     */
    private String cardId;

    public int getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }
}
