// Small working replacement for AMap services' route steps (the SDK is not served): one leg of a route, as an instruction and an action.
package com.amap.api.services.route;

public class RouteStep {
	private final String instruction;
	private final String action;

	RouteStep(String instruction, String action) {
		this.instruction = instruction;
		this.action = action;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getAction() {
		return action;
	}
}
