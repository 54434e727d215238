/*
 * Device types carried as one-digit strings; command 402 appends the Android code after the port,
 * and contacts decode it with fromValue.
 */
package com.dratano.wifiintercom.network;

/**
 * ENUM for Device Types Supported by the system
 *
 */
public enum DeviceType { 

	DEVICE_TYPE_ANDROID("1") ,DEVICE_TYPE_IPHONE("2") ,
	DEVICE_TYPE_PC("3") ,DEVICE_TYPE_MAC("4") ,
	DEVICE_TYPE_OTHER("5") ;

	private final String value;
	DeviceType(String value) { this.value = value; }
	public String getValue(){
		return value;
	}
	
	// Unknown values fall back to DEVICE_TYPE_ANDROID
	public static DeviceType fromValue(String value)
	{
		DeviceType deviceType = DEVICE_TYPE_ANDROID;
		
		// A null value throws NullPointerException here.
		if(value.equals(DEVICE_TYPE_ANDROID.getValue()))
			deviceType = DEVICE_TYPE_ANDROID;
		else if(value.equals(DEVICE_TYPE_IPHONE.getValue()))
			deviceType = DEVICE_TYPE_IPHONE;
		else if(value.equals(DEVICE_TYPE_PC.getValue()))
			deviceType = DEVICE_TYPE_PC;
		else if(value.equals(DEVICE_TYPE_MAC.getValue()))
			deviceType = DEVICE_TYPE_MAC;
		else if(value.equals(DEVICE_TYPE_OTHER.getValue()))
			deviceType = DEVICE_TYPE_OTHER;
		
		return deviceType;
	}
	

}
