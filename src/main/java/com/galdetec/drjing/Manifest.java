/*
 * Declares one constant string naming a custom Android permission for this app.
 */
package com.galdetec.drjing;

public final class Manifest {
  public static final class permission {
    public static final String drjing="getui.permission.GetuiService.com.galdetec.drjing";
  }
}
