/*
 * Declares an empty class with no fields or methods.
 */
package com.dallavo.bean;

public class yuBaseBean {

}
