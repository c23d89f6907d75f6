package clients;

import app.comic.model.ServerAccount;
import app.smb.connect.ClientConnector;

import smb.ErrorCodeException;

import java.io.IOException;
import java.util.HashMap;

/**
 * The smbj sessions of the app, one ClientConnector per stored account. A connector is made and
 * connected the first time its account is asked for; later calls reuse it while the account is
 * unchanged (ClientConnector.getConnection reconnects a dropped session).
 */
public final class SmbjConnections {
    public static SmbjConnections instance;
    public final HashMap<ServerAccount, ClientConnector> connectors = new HashMap<>();

    public static synchronized SmbjConnections getInstance() {
        if (instance == null) {
            instance = new SmbjConnections();
        }
        return instance;
    }

    public final synchronized ClientConnector connect(ServerAccount account) throws IOException, ErrorCodeException {
        ClientConnector connector = connectors.get(account);
        if (connector == null) {
            connector = new ClientConnector();
            // The connector may rewrite the host of its account with the resolved address, so it
            // gets its own copy and the key stays as the caller gave it.
            connector.config = account.clone();
            connector.connect();
            connectors.put(account.clone(), connector);
        } else {
            connector.getConnection();
        }
        return connector;
    }
}
