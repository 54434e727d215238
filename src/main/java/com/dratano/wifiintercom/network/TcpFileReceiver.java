/*
 * Accepts one incoming TCP connection on port 6079 and reads raw bytes from it. The constructor
 * binds, waits up to 3000 ms for a sender, and keeps the accepted socket's input stream for read.
 * read loops until data arrives or the stopped flag is set, and close sets that flag and shuts
 * both sockets. stopped is static, so a close on one instance also ends a read looping on any
 * other.
 */
package com.dratano.wifiintercom.network;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpFileReceiver {
    private ServerSocket serverSocket;
    private static int TIMEOUT_MS = 3000;
    private static String TAG = "Northwind::WifiTalkieTCPFileReceiver";
    Socket clientSocket ;
    public static boolean stopped= false;
    InputStream inputStream = null;

    public TcpFileReceiver(Context context) throws IOException {

            // A second receiver cannot bind while this server socket is still open; that bind
            // fails with an IOException.
            serverSocket = new ServerSocket(6079);
            serverSocket.setSoTimeout(TIMEOUT_MS);
            Log.d(TAG, "Intialiszing receiving Socket :Success");

                try {
                    // accept gives up after TIMEOUT_MS with a SocketTimeoutException, which is an
                    // IOException, so the server socket is closed before the rethrow and the port
                    // is freed.
                    clientSocket = serverSocket.accept();
                } catch (IOException e) {
                    serverSocket.close();
                    throw e;
                }
                Log.d(TAG, "Tcp Connection Created");
                inputStream = clientSocket.getInputStream();


    }

    /**
     * Returns one InputStream.read result: up to length bytes stored from bytes[offset], -1 at end
     * of stream, or 0 when an IOException ends the wait.
     */
    public int read(byte[] bytes,int offset,int length) {
        int readSize = 0;
        // Clearing the flag on entry means a close made before this call does not stop it; only
        // one made while the loop runs does.
        stopped=false;
        try {

            while (!stopped) {

                try {
                    Log.d(TAG, "Ready to receive TCP data .IP: " + clientSocket.getLocalAddress() +" Port : " + clientSocket.getLocalPort());
                    // A SocketTimeoutException is an InterruptedIOException, so a timed-out read
                    // retries while stopped is false. A close that shuts the socket during the
                    // read makes it fail with an IOException instead, and 0 is returned.
                    readSize = inputStream.read(bytes,offset,length);
                    Log.d(TAG, "received data of length " + readSize);
                    break;

                } catch (InterruptedIOException i) {
                                   }


            }
        }catch (IOException e){
            Log.d(TAG, "IO exception while waiting for data .Details : " + e.getMessage());
            e.printStackTrace();

        }
        Log.d(TAG,"read data of length" + bytes.length);
        return readSize;

    }


    public void close() {
        Log.i(TAG, "Closing TCP Reader..............");
        stopped = true;
        try {
            if (clientSocket != null) {
                                clientSocket.close();
                clientSocket = null;
            }
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception while closing the socket");
            e.printStackTrace();
        }
        Log.i(TAG, "TCP Reader Closed.......................");
    }
}
