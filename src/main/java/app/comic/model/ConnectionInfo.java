/*
 * Plain mutable holder for one connection's type, address, login, remote path and timeout.
 */
package app.comic.model;

public final class ConnectionInfo {
    public int type;
    public String host;
    public int port;
    public String user;
    public String secret;
    public String remotePath;
    public int timeout;
}
