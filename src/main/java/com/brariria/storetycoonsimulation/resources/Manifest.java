/*
 * Declares a permission string constant identical in value to the root-package Manifest, but under
 * the resources package.
 */
package com.brariria.storetycoonsimulation.resources;

public final class Manifest {

  public static final class permission {

    /** The desired permission identifier. */
    public static final java.lang.String C2D_MESSAGE = "com.brariria.storetycoonsimulation.permission.C2D_MESSAGE";
  }
}
