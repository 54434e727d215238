/*
 * Receives UDP datagrams on a fixed local port through a MulticastSocket with a 1000 ms timeout.
 * receive waits, retrying after each timeout, until a datagram arrives or the public static
 * stopped flag is set from elsewhere.
 */
package com.dratano.wifiintercom.network;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;

public class UdpReader {

    private static String TAG = "Northwind::WifiTalkieUDPReader";
    private static int TIMEOUT_MS = 1000;
    MulticastSocket socket;
    public static boolean stopped = false;
    private int port = 0;
    DatagramPacket lastPacket = null;

    public UdpReader(int port, Context context) throws IOException {
        this.port = port;
        socket = new MulticastSocket(this.port);
        socket.setSoTimeout(TIMEOUT_MS);
        Log.d(TAG, "Intialiszing reading Socket :Success");
    }

    /**
     * Returns the datagram's length, with at most length bytes stored from bytes[offset], or 0 if
     * the flag ends the wait or an IOException occurs. A datagram longer than length is cut to fit
     * the buffer.
     */
    public int receive(byte[] bytes, int offset, int length) {
        DatagramPacket packet = new DatagramPacket(bytes, offset, length);
        int received = 0;
        // The flag is cleared on entry, so setting it true only stops a call already looping,
        // within about one timeout period.
        stopped = false;
        try {

            while (!stopped) {

                try {
                    Log.d(TAG, "Ready to receive data .IP: " + socket.getLocalAddress() +" Port : " + socket.getLocalPort());
                    socket.receive(packet);
                    received = packet.getLength();
                    Log.d(TAG, "received data of length " + packet.getLength());
                    break;

                } catch (InterruptedIOException ignored) {
                }

            }
        }catch (IOException e){
            Log.d(TAG, "IO exception while waiting for data .Details : " + e.getMessage());
            e.printStackTrace();

        }
        Log.d(TAG,"read data of length" + received);
        return received;

    }


}
