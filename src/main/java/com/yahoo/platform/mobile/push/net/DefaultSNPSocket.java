/*
 * Wraps a plain TCP socket for the push connection and exposes integer-coded send and receive
 * calls over its streams. connect opens the socket through the overridable createSocket and stores
 * the host and port, so a repeat call with the same endpoint succeeds without reconnecting. Send
 * and receive use the streams captured at connect time and return a count, or -1 when no stream
 * exists, -3 on an IOException, and, in the ranged overloads, -2 when offset plus length exceeds
 * the array. close shuts the socket and clears mSocket so a later connect can open a new one;
 * subclasses set mIsSSL to skip the half-close step.
 */
package com.yahoo.platform.mobile.push.net;

import com.yahoo.platform.mobile.push.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class DefaultSNPSocket implements ISNPSocket {

    private static final String TAG = "DefaultSNPSocket";

    /**
     * Set only after a successful connect, and compared against the arguments of any later connect
     * while mSocket is still held.
     */
    private String mIP;
    private int mPort;

    /**
     * A non-null value means a socket is open; connect and close both decide what to do from this
     * field.
     */
    private Socket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Set by createSocket each time a socket is made, then read by close to decide whether the
     * half-close calls are allowed.
     */
    protected boolean mIsSSL = false;

    /**
     * Hook for subclasses; it must return an already connected socket. The Socket constructor
     * resolves and connects in one step, so its exceptions go straight to initSocket.
     */
    protected Socket createSocket(String ip, int port) throws UnknownHostException, IOException {
        mIsSSL = false;
        return new Socket(ip, port);
    }

    /**
     * Returns false on any failure after logging it. The socket and both streams are assigned in
     * order; on IOException whatever was assigned is closed and nulled, so connect still sees
     * mSocket as null and a retry starts fresh.
     */
    private boolean initSocket(String ip, int port) {

        boolean result = true;

        try {
            mSocket = createSocket(ip, port);

            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch(UnknownHostException e1) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "initSocket() - exception 1 : " + e1);
            }
            result = false;
        } catch(IOException e2) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "initSocket() - exception 2 : " + e2);
            }

            try {
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
                
                if (mOutputStream != null) {
                    mOutputStream.close(); 
                    mOutputStream = null;
                }
                
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;

                    if(Log.sLevel <= 6) {
                        Log.e(TAG, "initSocket() - close socket.");
                    }
                }
            } catch (IOException e3) {
                // If any close throws, all three fields are nulled anyway, so the instance is
                // treated as disconnected.
                mSocket = null;
                mInputStream = null;
                mOutputStream = null;

                if(Log.sLevel <= 6) {
                    Log.e(TAG, "initSocket() - exception 3 : " + e3);
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public synchronized boolean connect(String ip, int port) {
        boolean result = true;

        if(mSocket != null) {

            // mIP was stored by the connect that set mSocket, so this compares against the
            // endpoint that is actually open.
            if(this.mIP.equals(ip) && (port == this.mPort)) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "connect() - already with same ip/port!");
                }
            } else {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "connected() - " + this.mIP + ":" + this.mPort + "already. return false.");
                }
                result = false;
            }

        } else {
            if(!initSocket(ip, port)) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "initSocket() failed!");
                }

                result = false;
            } else {
                this.mIP = ip;
                this.mPort = port;
            }
        }

        return result;
    }

    @Override
    public int receiveData(byte[] pack) {

        int result = 0;

        if(mInputStream == null) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "receiveData(buf) - mInputStream == null");
            }

            result = -1;
        } else {
            try {
                result = mInputStream.read(pack);

            } catch(IOException e1) {

                if(Log.sLevel <= 6) {
                    Log.e(TAG, "receiveData(buf) - exception : " + e1);
                }

                result = -3;
            }
        }

        return result;
    }

    @Override
    public int receiveData(byte[] pack, int offset, int size) {
        int result = 0;

        if(mInputStream == null) {

            if(Log.sLevel <= 6) {
                Log.e(TAG, "receiveData(buf, offset, count) - mInputStream == null");
            }

            result = -1;
        } else if(pack.length < offset + size) {

            if(Log.sLevel <= 6) {
                Log.e(TAG, "receiveData(buf, offset, count) - buff not enough");
            }

            result = -2;
        } else {
            try {

                if (Log.sLevel <= 3) {
                    Log.d(TAG, "receiveData()... start, count : " + size);
                }

                // The first read may return fewer than size bytes; the loop below fills the rest.
                result = mInputStream.read(pack, offset, size);

                if (Log.sLevel <= 3) {
                    Log.d(TAG, "receiveData()... receive : " + result);
                }

                int tmp = result;

                // keep reading until the requested count is filled or the stream ends
                while (tmp > 0 && result < size) {
                    if (Log.sLevel <= 3) {
                        Log.d(TAG, "receiveData()... start, count : " + size);
                    }

                    // Each pass reads into the unfilled tail. Example: size 10, first read returns
                    // 4, so this reads up to 6 bytes at offset+4; if it returns 6, result is 10
                    // and the loop stops. A read of 0 also ends the loop with a short count.
                    tmp = mInputStream.read(pack, offset + result, size - result);

                    if (Log.sLevel <= 3) {
                        Log.d(TAG, "receiveData()... receive : " + tmp);
                    }

                    result += tmp;
                }

            } catch(IOException e2) {

                if(Log.sLevel <= 6) {
                    Log.e(TAG, "receiveData(buf,offset, count) - exception : " + e2);
                }

                result = -3;
            }
        }

        return result;
    }

    @Override
    public int sendData(byte[] pack) {
        int result = 0;

         if(mOutputStream == null) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "sendData() - mOutput == null.");
            }
            result = -1;
         } else {
            try {
                mOutputStream.write(pack);
                mOutputStream.flush();
            } catch(IOException e) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "sendData() - exception : " + e);
                }
                result = -3;
                return result;
            }

            result = pack.length;
        }

        return result;
    }

    @Override
    public int sendData(byte[] pack, int offset, int length) {
        int result = 0;

        if(mOutputStream == null) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "sendData(,,) - mOutput == null.");
            }
            result = -1;
        } else if(pack.length < offset + length) {
            if(Log.sLevel <= 6) {
                Log.e(TAG, "sendData(,,) - data not enough...");
            }
            result = -2;
        } else {
            try {
                mOutputStream.write(pack, offset, length);
                mOutputStream.flush();
            } catch(IOException e) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "sendData() - exception : " + e);
                }

                result = -3;
                return result;
            }

            result = length;
        }

        return result;
    }

    @Override
    public boolean close() {
        if(Log.sLevel <= 4) {
            Log.i(TAG, "close socket " + mSocket);
        }

        synchronized(this) {
            boolean result = true;

            if(mSocket == null) {
                if(Log.sLevel <= 6) {
                    Log.e(TAG, "close() - not opened");
                }
            } else {
                try {
                    // SSLSocket does not support shutdownInput or shutdownOutput, so the
                    // half-close is done only for plain sockets, sending the end of the output
                    // before the socket is closed.
                    if (!mIsSSL) {
                        mSocket.shutdownOutput();
                        mSocket.shutdownInput();
                    }
                    // If any step here throws, the later stream closes are skipped, though the
                    // socket is still closed in finally. The streams keep their old references,
                    // and only mSocket is cleared.
                    mOutputStream.close();
                    mInputStream.close();
                    mSocket.close();

                    if(Log.sLevel <= 4) {
                        Log.i(TAG, "close() - close socket");
                    }

                } catch(SocketException e1) {
                    if(Log.sLevel <= 6) {
                        Log.e(TAG, "close() - socket exception : " + e1);
                    }
                    result = false;
                } catch(IOException e2) {
                    if(Log.sLevel <= 6) {
                        Log.e(TAG, "close() - exception : " + e2);
                    }
                    result = false;
                } finally {
                    try {
                        // Closing an already closed Socket has no effect, so this second close
                        // only matters when the try block threw before mSocket.close ran.
                        mSocket.close();
                    } catch (IOException e3) {
                        if(Log.sLevel <= 6) {
                            Log.e(TAG, "close() - socket close exception : " + e3);
                        }
                    }
                    mSocket = null;
                }
            }

            return result;
        }
    }
}
