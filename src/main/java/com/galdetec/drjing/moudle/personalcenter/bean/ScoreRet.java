package com.galdetec.drjing.moudle.personalcenter.bean;

import java.util.List;

/**
 * The ret part of the score reply: the user's score accounts (ret.list).
 */
public class ScoreRet {
    private List<ScoreAccount> list;

    public List<ScoreAccount> getList() {
        return list;
    }
}
