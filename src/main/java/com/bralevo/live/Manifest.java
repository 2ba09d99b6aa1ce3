/*
 * One permission name: the application id plus a permission suffix.
 */
package com.bralevo.live;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.samplecasino.livecasino.permission.C2D_MESSAGE";
    }
}
