package com.galdetec.drjing.moudle.personalcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the MsgDetail list of a message response. getList returns the very list last set, or null
 * if none was set.
 */
public class MsgRet implements Serializable
{
	public List<MsgDetail> list;

	public void setList(List<MsgDetail> list) {
		this.list = list;
	}

	public List<MsgDetail> getList() {
		return list;
	}

}
