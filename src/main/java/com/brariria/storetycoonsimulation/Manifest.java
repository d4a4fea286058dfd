/*
 * Holds this app package's custom permission name as a compile-time string constant, nested inside
 * a permission holder class.
 */
package com.brariria.storetycoonsimulation;

public final class Manifest {

  public static final class permission {

    /** The desired permission identifier. */
    public static final java.lang.String C2D_MESSAGE = "com.brariria.storetycoonsimulation.permission.C2D_MESSAGE";
  }
}
