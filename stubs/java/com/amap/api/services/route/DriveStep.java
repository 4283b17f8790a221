// Small working replacement for AMap services' DriveStep (the SDK is not served): one leg of a driving route.
package com.amap.api.services.route;

public class DriveStep extends RouteStep {

	DriveStep(String instruction, String action) {
		super(instruction, action);
	}
}
