/*
 * Declares a public class with no fields or methods.
 */
package com.draledex.advertise;

public class TAG {
}
