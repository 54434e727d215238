/*
 * Opens a TCP connection to port 6079 on the given address, the port TcpFileReceiver listens on,
 * and writes byte ranges to it until close. The socket and its output stream are the only state;
 * write stores the stream so close can close it.
 */
package com.dratano.wifiintercom.network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TcpFileSender {
    private static String TAG = "Northwind::WifiTalkieTCPFileSender";
    private Socket socket;
    OutputStream outputStream;
    private static int TIMEOUT_MS = 3000;


    public TcpFileSender(InetAddress inetAddress) throws IOException {
        socket = new Socket(inetAddress,6079);
        // SO_TIMEOUT limits only blocking reads on this socket; the connect above and the writes
        // below do not use it.
        socket.setSoTimeout(TIMEOUT_MS);
        Log.d(TAG, "Intialiszing tcp Sending Socket :Success");
    }

    /**
     * Returns length as passed, not a count taken from the stream. An IOException is logged and
     * rethrown to the caller.
     */
    public int write(byte[] bytes, int offset, int length) throws IOException {

                try {
            Log.d(TAG, "Writing data on Tcp .length " + length+"destpacket ip "+socket.getInetAddress().getHostAddress());
            outputStream = socket.getOutputStream();
            if(outputStream!=null) {

                outputStream.write(bytes, offset, length);
                Log.d(TAG,"Writing data on Tcp success");
            }

        }catch(IOException e){
            Log.d(TAG,"IO exception while writing tcp data");
            throw e;
        }
        return length;
    }
    /**
     * Closing a socket's output stream also closes the socket. The fields are nulled so a second
     * close does nothing, and errors are only logged.
     */
    public void close() {
        Log.i(TAG, "Closing TCP Writer..............");

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception while closing the socket");
            e.printStackTrace();
        }
        Log.i(TAG, "TCP Writer Closed.......................");
    }
}
