package smb2;

import app.comic.model.ServerAccount;
import app.smb.connect.StreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

/**
 * The jcifs-ng contexts of the app, one per stored account. connect builds the context with the
 * account's credentials (anonymous accounts get jcifs' anonymous login) and checks it by asking
 * the server for its share list, so a wrong password or an unreachable host fails here.
 */
public final class JcifsConnections {
    public static JcifsConnections instance;
    public final HashMap<ServerAccount, StreamFactory> sessions = new HashMap<>();

    public static synchronized JcifsConnections getInstance() {
        if (instance == null) {
            instance = new JcifsConnections();
        }
        return instance;
    }

    public final synchronized StreamFactory connect(ServerAccount account) throws IOException {
        StreamFactory session = sessions.get(account);
        if (session != null) {
            return session;
        }
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        CIFSContext context = new BaseContext(new PropertyConfiguration(properties));
        if (account.anonymous) {
            context = context.withAnonymousCredentials();
        } else {
            context = context.withCredentials(new NtlmPasswordAuthenticator(account.username, account.password));
        }
        try (SmbFile probe = new SmbFile("smb://" + account.user + "/", context)) {
            probe.list();
        }
        session = new StreamFactory();
        session.engine = account.clone();
        session.context = context;
        sessions.put(account.clone(), session);
        return session;
    }
}
