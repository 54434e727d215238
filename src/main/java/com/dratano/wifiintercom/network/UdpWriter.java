/*
 * Sends UDP datagrams from a socket bound to a given local port to a destination named by a host
 * string and port, and logs each payload as hex text.
 */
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
    /**
     * Each byte is masked to 0..255 and split into its high and low nibble, so {0x3C, 0x05}
     * becomes "3C05"; a null array gives null.
     */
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

    public UdpWriter(int port) throws SocketException {
        socket = new DatagramSocket(port);
    }

    /**
     * The destination is resolved on every call with InetAddress.getByName, which parses a dotted
     * address directly but may do a DNS lookup for a host name. Returns the packet length, or 0
     * with nothing sent when the socket is null.
     */
    public int send(byte[] bytes, int offset, int length, String ipAddress, int port) throws IOException {
        Log.d(TAG, "Writing data on UDP .length " + length+"destpacket ip "+ipAddress);
        // toHex encodes the whole array, so the log shows every byte of bytes, not only the range
        // being sent.
        Log.d(TAG," LXWriting : " +toHex(bytes));
        int written = 0;
        InetAddress inetAddress = InetAddress.getByName(ipAddress);
        DatagramPacket packet = new DatagramPacket(bytes, length, inetAddress, port);
        if (socket != null) {
            socket.send(packet);
            written = packet.getLength();
            Log.d(TAG,"Written "+length+" bytes to port"+port);
        }else{
            Log.d(TAG,"Socket is not initialised .Data write error");
        }
        return written;

    }

}
