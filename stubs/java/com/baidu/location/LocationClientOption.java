// Stand-in for the Baidu location SDK (a device, not rebuilt): options are accepted and do nothing.
package com.baidu.location;

public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean enabled) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiNumber(int number) {
	}

	public void disableCache(boolean disabled) {
	}
}
