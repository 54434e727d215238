package com.dratano.wifiintercom.network;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpWriter {
    DatagramSocket socket;

    private String TAG ="Bluecam::UDPWriter";


    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String toHex(byte[] bytes) {
        if(bytes!=null){
            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }

            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (char c : hexChars) {
                sb.append(c);
            }
            return sb.toString();
        }else
            return null;
    }

    public UdpWriter(int i) throws SocketException {
        socket = null;
        socket = new DatagramSocket(i);
    }

    public int send(byte[] bytes, int offset, int ln, String s, int port) throws IOException {
        int j;
        Log.d(TAG, "Writing data on UDP .length " + ln+"destpacket ip "+s);
        Log.d(TAG," LXWriting : " +toHex(bytes));
        j = 0;
        InetAddress inetaddress = InetAddress.getByName(s);
        DatagramPacket datagrampacket = new DatagramPacket(bytes, ln, inetaddress, port);
        if (socket != null) {
            socket.send(datagrampacket);
            j = datagrampacket.getLength();
            Log.d(TAG,"Written "+ln+" bytes to port"+port);
        }else{
            Log.d(TAG,"Socket is not initialised .Data write error");
        }
        return j;

    }

}
