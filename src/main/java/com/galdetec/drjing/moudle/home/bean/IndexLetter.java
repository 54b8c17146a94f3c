/*
 * Holds one sort letter string, kept protected so subclasses can set it directly.
 */
package com.galdetec.drjing.moudle.home.bean;

public class IndexLetter {
	protected String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
