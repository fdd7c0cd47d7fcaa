/*
 * Declares a public class that has no fields or methods.
 */
package com.solmetia.app;

public class Constant {
}
