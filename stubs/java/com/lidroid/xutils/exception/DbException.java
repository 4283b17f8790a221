// Small working replacement for xUtils 2's DbException (the library is not served): why a DbUtils call failed.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
