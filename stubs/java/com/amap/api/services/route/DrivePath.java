// Small working replacement for AMap services' DrivePath (the SDK is not served): a driving route as a list of steps.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
	private final List<DriveStep> steps;

	DrivePath(List<DriveStep> steps) {
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
