package app.server.holder;

import smb.ServerConfigFragment;

/**
 * Set on the server list adapter by ServerConfigFragment: a click on a found server
 * (ClickDispatcher kind 4) fills that fragment's host and path fields.
 */
public final class ServerConfigHolder {
    public final ServerConfigFragment fragment;

    public ServerConfigHolder(ServerConfigFragment fragment) {
        this.fragment = fragment;
    }
}
