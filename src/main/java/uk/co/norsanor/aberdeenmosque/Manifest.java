/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package uk.co.norsanor.aberdeenmosque;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "uk.co.norsanor.aberdeenmosque.permission.C2D_MESSAGE";
    }
}
