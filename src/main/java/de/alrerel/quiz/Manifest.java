/*
 * Exposes one custom permission name as a constant under a nested permission class.
 */
package de.alrerel.quiz;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "de.alrerel.quiz.permission.C2D_MESSAGE";
    }

}
