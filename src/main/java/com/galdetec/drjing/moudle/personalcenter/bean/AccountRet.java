package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * The ret part held by AccountBean; no caller reads its fields yet.
 */
public class AccountRet implements Serializable {
}
