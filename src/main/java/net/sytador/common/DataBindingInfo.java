/*
 * Declares an empty class with no fields or methods.
 */
package net.sytador.common;

public class DataBindingInfo {

}
