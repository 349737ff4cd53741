package net.sytador.common;

/**
 * a collection of constant in android library.
 */

public class BR {
    /**
     * Integer ids for bindable properties, numbered from 0.
     */
    public static final int _all = 0;
    public static final int item = 1;
    public static final int listener = 2;
    public static final int holder = 3;
}
