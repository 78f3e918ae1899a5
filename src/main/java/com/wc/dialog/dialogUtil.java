/*
 * Declares an empty class with no fields or methods.
 */
package com.wc.dialog;

public class dialogUtil {

}
