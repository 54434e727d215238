/*
 * Sends one file to a peer over TCP as an AsyncTask. The constructor connects at once through
 * TcpFileSender; start runs the task on a new thread pool, where the file is read in 2048-byte
 * chunks, each chunk is written to the connection and progress goes to the listener. cancel sets a
 * flag that the loop checks and closes the connection, which also makes a blocked write fail.
 */
package com.dratano.wifiintercom.network;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WifiFileSender extends AsyncTask<Void, Integer, Integer> {

    private String filePath;
    ParserCallback listener;
    private int percent = 0;
    /**
     * volatile, so a value set by cancel on another thread is seen by the sending loop.
     */
    private volatile boolean cancelled = false;
    TcpFileSender connection = null;

    public WifiFileSender(String filePath, ParserCallback listener, WifiTalkieContact peer) throws IOException {
        this.filePath = filePath;
        this.listener = listener;
        connection = new TcpFileSender(peer.getInetAddress());
    }

    private void sendFile() {
        File file = new File(filePath);
        try (InputStream stream = new FileInputStream(file)) {

            int fileLength = (int) file.length();

            byte[] bytes = new byte[2048];

            int totalLength = fileLength;
            int bytesRead = 0;
            // fileLength counts the bytes still to be sent
            while (fileLength > 0 && !cancelled) {
                // len is the smaller of 2048 and the bytes left, so a 5000-byte file is read as
                // 2048, 2048 and 904.
                int len = 2048;
                if (fileLength >len) {
                    len = 2048;
                } else {
                    len = fileLength;
                }
                int readSize = stream.read(bytes, 0, len);
                connection.write(bytes, 0, readSize);
                bytesRead += readSize;
                fileLength = fileLength-readSize;

                // 100L makes this long arithmetic, so bytesRead * 100 cannot overflow int; for the
                // 5000-byte file the steps give 40, 81 and 100.
                percent = (int) (bytesRead * 100L / totalLength);

                Log.d("BluecamLive :: WifiTalkieFileSender", "Percentage changed " + percent);

                this.listener.onTransferProgress(percent, bytesRead, totalLength);
            }

            // Reached on a normal end or after a cancel; close on a TcpFileSender that cancel
            // already closed does nothing.
            connection.close();
            connection = null;

        } catch (FileNotFoundException e) {
            Log.d("BluecamLive :: WifiTalkieFileSender", "!!!!!File not found exception " + this.filePath);
            // The connection was opened in the constructor, so it is closed here even though no
            // byte was sent.
            connection.close();
            this.listener.onShareFailed(file.getName());
        } catch (IOException e) {

            e.printStackTrace();
            connection.close();
            // A cancel closes the connection itself; only other errors are a failed share.
            if (!cancelled)
                this.listener.onShareFailed(file.getName());
        }


    }

    protected Integer sendInBackground(Void... params) {
        this.sendFile();
        return null;
    }

    /**
     * Each call builds a fresh pool, and shutdown right after the submit lets the queued task run
     * but accepts no more. An AsyncTask runs only once, so a second start on the same object
     * throws IllegalStateException.
     */
    public void start() {
        LinkedBlockingQueue<Runnable> Linkedqueue = new LinkedBlockingQueue<Runnable>(80);
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, Linkedqueue);
        cancelled = false;
        // executeOnExecutor needs API 11, so older releases use execute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(threadPool);
        } else {
            execute();
        }
        threadPool.shutdown();
    }

    /**
     * Closing the connection makes a blocked write throw, and the flag set first keeps that error
     * from being reported as a failed share.
     */
    public void cancel() {
        this.cancelled = true;
        if (this.connection != null)
            this.connection.close();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // sendInBackground returns null, so no result reaches onPostExecute.
        return sendInBackground(params);
    }
}
