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
    /**
     * The money left on the card, shown in the list.
     */
    private int balance;

    public int getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }

    public int getBalance() {
        return balance;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
