// Small working replacement for AMap services' WalkStep (the SDK is not served): one leg of a walking route.
package com.amap.api.services.route;

public class WalkStep extends RouteStep {

	WalkStep(String instruction, String action) {
		super(instruction, action);
	}
}
