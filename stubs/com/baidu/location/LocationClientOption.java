// Stand-in for Baidu's location SDK (not served; a device): the request settings. The stand-in device
// reports the same fix whatever they say, so they are only accepted.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Battery_Saving }

	public void setCoorType(String coorType) {}
	public void setScanSpan(int scanSpan) {}
	public void setIsNeedAddress(boolean isNeedAddress) {}
	public void setAddrType(String addrType) {}
	public void setLocationMode(LocationMode mode) {}
}
