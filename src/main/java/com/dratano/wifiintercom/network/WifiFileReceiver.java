/*
 * Writes an incoming file, frame by frame, to a temporary file in a chosen directory and renames
 * it to its final name once the expected size has arrived. The constructor opens the temp file;
 * receiveFrame appends data, reports progress, and finishes or fails the transfer through the
 * ParserCallback. A null output stream marks a failed receive, after which frames are ignored.
 */
package com.dratano.wifiintercom.network;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WifiFileReceiver {
    private String savePath = Environment.getExternalStorageDirectory().getPath()+"/WifiShared/";
    String fileName;
    OutputStream outputStream;
    ParserCallback listener;
    File tempFile;

    long fileSize = 0;

    long bytesReceived = 0;
    private int percent = 0;

    public WifiFileReceiver(String name, ParserCallback listener, long size, File saveDir) {

        // getName drops any directory part of the sent name, so "docs/a.txt" is saved as "a.txt"
        // inside saveDir.
        this.fileName = new File(name).getName();
        this.fileSize = size;
        savePath = new File(saveDir, this.fileName).getPath();
        this.listener = listener;

        try {
            // mkdir creates only the last directory level; if a parent is missing, saveDir stays
            // absent and createTempFile fails into the IOException catch below.
            if (!saveDir.exists())
                saveDir.mkdir();
            // Data goes to a separate temp file, so the final path only appears after the size
            // check below passes.
            tempFile = File.createTempFile("fileName", this.fileName, saveDir);

            this.outputStream = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            this.listener.onShareFailed(fileName);
            this.outputStream = null;
            e.printStackTrace();
        } catch (IOException e) {
            this.listener.onShareFailed(fileName);
            this.outputStream = null;
            e.printStackTrace();
        }

    }

    public void closeStream() {
        try {
            this.outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            this.outputStream = null;
            this.tempFile = null;
        }
    }

    public void receiveFrame(byte[] data, int length) {
        if (this.outputStream != null) {
            try {
                Log.d("BluecamLive :: WifiTalkieFileReceiver", "OnfileFrameReceived of length " + length);
                this.outputStream.write(data, 0, length);
                this.outputStream.flush();

                this.bytesReceived += length;
                // Long arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25. A fileSize of 0
                // makes this division throw ArithmeticException, which passes out of this method.
                percent = (int) ((this.bytesReceived * 100) / this.fileSize);

                listener.onReceiveProgress(percent, (int) this.bytesReceived, (int) this.fileSize);
                listener.onTransferProgress(percent, (int) this.bytesReceived, (int) this.fileSize);
                Log.d("BluecamLive :: WifiTalkieFileReceiver", "Percentage changed " + percent + " byteReceived " + this.bytesReceived);

                // whole file received: move the temp file to its final place
                if (this.bytesReceived >= fileSize) {
                    this.outputStream.flush();
                    this.outputStream.close();
                    // renameTo reports a failed move by returning false rather than throwing, so
                    // its result picks the callbacks.
                    if (tempFile.renameTo(new File(savePath))) {
                        listener.onShareFinished(fileName);
                        listener.onReceiveFinished(fileName);
                    } else {
                        listener.onShareFailed(fileName);
                        listener.onReceiveFailed(fileName);
                    }
                }

            } catch (IOException e) {
                // These failure callbacks report the temp file's name, not fileName. The stream is
                // then nulled so later frames are ignored.
                listener.onShareFailed(tempFile.getName());
                try {
                    this.outputStream.close();
                } catch (IOException ignored) {
                }
                this.outputStream = null;
                e.printStackTrace();
                listener.onReceiveFailed(tempFile.getName());
            }
        }
    }
}
