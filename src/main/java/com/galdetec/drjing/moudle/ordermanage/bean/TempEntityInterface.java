/*
 * Declares hooks to reset and to store a temporary order entity; TempEntity implements both with
 * empty bodies.
 */
package com.galdetec.drjing.moudle.ordermanage.bean;

public interface TempEntityInterface {
	public void initTempEntity();
	public void saveDataToTempEntity();
}
