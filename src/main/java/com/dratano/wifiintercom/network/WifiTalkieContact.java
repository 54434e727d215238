package com.dratano.wifiintercom.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.dratano.wifiintercom.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * contains important contact information for a  wifi talkie user
 * 
 *
 */
public class WifiTalkieContact {
	
	
	private final String logTag = "WifiUtil:WifiTalkieContact";
	
	// Name of the user
	private String name = null;
	// Address in ip format
	private String address = null;
	// port to listen to
	private int port = 0;
	
	private DeviceType deviceType = DeviceType.DEVICE_TYPE_ANDROID;
	
	// Icon to display in the app
	private Bitmap icon = null;
	
	public WifiTalkieContact(String name,String address,int port,String deviceType,Bitmap icon){
		
		this.name = name;
		this.address = address;
		this.port = port;
		// An unknown or non-matching type becomes DEVICE_TYPE_ANDROID. A null type throws.
		this.deviceType = DeviceType.fromValue(deviceType);
		this.icon = icon;
	}
	
	
	
	/**
	 * @return the deviceType
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}
	
	/**
	 * @return the name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * @return the address
	 */
	public String getAddress(){
		return address;
	}
	
	
	/**
	 * @return address as InetAddress type
	 */
	public InetAddress getInetAddress(){
		
		InetAddress address = null;
		try {
			address = InetAddress.getByName(this.address);
		} catch (UnknownHostException e) {
			Log.d(logTag,"Error while getting inet address for "+this.address);
			e.printStackTrace();
		}
		return address;
	}
	
	/**
	 * @return the port number
	 */
	public int getPort(){
		return port;
	}
	
	/**
	 * @return the icon
	 */
	public Bitmap getIcon(){
		return icon;
	}
	
	
	/**
	 * Returns the static icon image of the device type
	 * 
	 * @return drawable resource id
	 */
	public int getIconResId()
	{
		int resId = R.drawable.android_icon;
		
		switch (deviceType) {
		case DEVICE_TYPE_ANDROID:
			resId = R.drawable.android_icon;
			break;
		case DEVICE_TYPE_PC:
			resId = R.drawable.computer_icon;
			break; 	
		// IPHONE, MAC and OTHER all share the iphone icon.
		default:
			resId = R.drawable.iphone_icon;
			break;
		}
		
		return resId;
	}
}
