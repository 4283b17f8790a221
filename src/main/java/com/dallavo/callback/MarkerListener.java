/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.dallavo.callback;

public interface MarkerListener {
	
}
