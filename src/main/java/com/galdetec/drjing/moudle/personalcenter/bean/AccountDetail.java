package com.galdetec.drjing.moudle.personalcenter.bean;

/**
 * One account ("关爱账户") message. It has the same server fields as MsgDetail (id, subName,
 * content, msgtype, isread, addTime in seconds), so it is one.
 */
public class AccountDetail extends MsgDetail {
}
