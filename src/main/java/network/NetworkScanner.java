package network;

import android.content.Context;

import java.util.ArrayList;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.SmbFile;

/**
 * Finds the SMB hosts the network's browse service knows: every workgroup jcifs-ng lists under
 * "smb://", then the servers of each. Failures give what was found so far.
 */
public final class NetworkScanner {
    private NetworkScanner() {
    }

    public static ArrayList scan(Context context) {
        ArrayList<NetworkHost> hosts = new ArrayList<>();
        try {
            Properties properties = new Properties();
            properties.putAll(System.getProperties());
            BaseContext baseContext = new BaseContext(new PropertyConfiguration(properties));
            try {
                CIFSContext cifs = baseContext.withAnonymousCredentials();
                for (SmbFile workgroup : new SmbFile("smb://", cifs).listFiles()) {
                    for (SmbFile server : workgroup.listFiles()) {
                        NetworkHost host = new NetworkHost();
                        host.name = server.getName().replace("/", "");
                        hosts.add(host);
                    }
                }
            } finally {
                // Closing the context closes the transports its lookups opened.
                baseContext.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hosts;
    }
}
