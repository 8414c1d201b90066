// Stand-in for the CC video SDK's DRMServer (the local proxy that decrypts the cloud's videos):
// only what this app calls. The stand-in videos are played straight from their server, so this
// class only holds a port number: start() picks a free local port, stop() forgets it, and the
// stream calls have nothing to do.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.ServerSocket;

public class DRMServer {
    private int port;

    public void start() {
        try {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        port = 0;
    }

    public void reset() {
    }

    public void disconnectCurrentStream() {
    }

    public void setRequestRetryCount(int count) {
        // Nothing is requested through this stand-in, so there is nothing to retry.
    }
}
