package network;

/**
 * An SMB host seen on the local network, by its NetBIOS name.
 */
public final class NetworkHost {
    public String name;
}
