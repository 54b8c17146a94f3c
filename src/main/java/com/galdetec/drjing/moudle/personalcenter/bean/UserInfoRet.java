package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;

/**
 * The ret part held by UserInfoBean; no caller reads its fields yet.
 */
public class UserInfoRet implements Serializable {
}
