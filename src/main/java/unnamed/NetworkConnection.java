/*
 * Abstract connection through which the rest of the program sends and receives packets, with a
 * factory that picks the transport from a type number.
 */
package unnamed;

/**
 * <p>
 * 网络基类</p>
 */
public abstract class NetworkConnection {

    //when failed connect to server, retry or exit
    protected boolean retryOnError = false;

    /**
     * init connection, auto connect and close old connection
     */
    public abstract void open(String host, int port);

    /*
     * @param data packet data, if data is null, only connect and return whether packets are pending
     */
    public abstract boolean send(Object data);

    public abstract byte[] receive();

    public abstract int getState();

    public abstract void close();

    //create connection instance
    public static NetworkConnection create(int type) {
        // Type 0 gives a ConnectionThread and type 4 a SocketHttpConnection; every other value
        // becomes an HttpTunnel with that value as its mode, where 3 selects the proxy path.
        switch (type) {
            case 0:
                return new ConnectionThread();
            case 4:
                return new SocketHttpConnection();
        }
        return new HttpTunnel(type);
    }
}
