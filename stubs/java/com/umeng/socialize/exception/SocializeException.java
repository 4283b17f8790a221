// Stand-in for the UMeng social sharing SDK (not rebuilt): an error reported to a sign-in listener.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
