// Stand-in for the UMeng social sharing SDK (not rebuilt): the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
