/*
 * Holds one permission-name constant, nested as Manifest.permission like Android's generated
 * class.
 */
package com.dralatix.quickstart.conference.u2u2012;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dralatix.conference.permission.C2D_MESSAGE";
    }
}
