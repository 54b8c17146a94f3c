/*
 * Two no-argument hooks: one resets a temporary parameter holder and one fills it.
 */
package com.galdetec.drjing.entity;

public interface TempEntityInterface {
    void initTempEntity();

    void saveDataToTempEntity();
}
