/*
 * Runs SMB network work off the UI thread for ServerConfigFragment and reports results back
 * through runOnUiThread. Mode 0 reads the manual form into a ServerAccount and tests it with
 * SmbProvider, posting a DispatchRunnable with the account on success or with the exception on
 * failure. Any other mode finds the device's site-local IPv4 address on a Wi-Fi or Ethernet
 * network and probes each host on it with anonymous credentials. Each host that answers is added,
 * with its NetBIOS name, to the fragment's server adapter. The static latestScan field and the
 * fragment's cancelled flag let a newer scan, a dismissal or a switch to manual input stop the
 * loop.
 */
package smb;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.util.Pair;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.DispatchRunnable;

import app.reader.menu.ComicAdapter;

import comicinfo.ComicFieldParser;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;

import app.comic.model.ServerAccount;

import jcifs.NetbiosAddress;

import app.filemanager.backend.SmbProvider;

import jcifs.config.PropertyConfiguration;

import jcifs.context.BaseContext;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public final class NetworkScanThread extends Thread {
    public final int mode;
    public final ServerConfigFragment owner;
    /**
     * The newest scanning thread. It is volatile so a running scan sees at once that it was
     * replaced and stops before its next host.
     */
    private static volatile NetworkScanThread latestScan;

    public NetworkScanThread(ServerConfigFragment serverConfigFragment, int mode) {
        this.mode = mode;
        this.owner = serverConfigFragment;
        // Only scans touch the shared state. A connection test in mode 0 leaves both cancelled and
        // latestScan as they are.
        if (mode != 0) {
            // Reset when the scan is created, so a dismissal or a switch to manual input made
            // after this stops the loop, and any older scan stops too.
            serverConfigFragment.cancelled = false;
            latestScan = this;
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ServerConfigFragment serverConfigFragment = this.owner;
                // Values are read from the form's views on this worker thread and trimmed, so
                // leading or trailing spaces do not reach the account.
                String hostText = serverConfigFragment.hostLayout.getEditText().getText().toString().trim();
                String pathText = serverConfigFragment.pathLayout.getEditText().getText().toString().trim();
                String userText = serverConfigFragment.userLayout.getEditText().getText().toString().trim();
                String passwordText = serverConfigFragment.passwordLayout.getEditText().getText().toString().trim();
                String domainText = serverConfigFragment.domainLayout.getEditText().getText().toString().trim();
                ServerAccount serverAccount = new ServerAccount();
                serverAccount.providerType = 4;
                serverAccount.host = hostText;
                serverAccount.user = pathText;
                serverAccount.path = userText;
                serverAccount.anonymous = serverConfigFragment.guestCheckBox.isChecked();
                serverAccount.username = passwordText;
                serverAccount.password = domainText;
                try {
                    // isConnected reports its failures as ErrorCodeException (thrown unchecked).
                    if (false) {
                        throw (ErrorCodeException) null;
                    }
                    SmbProvider smbProvider = new SmbProvider();
                    // The provider is given serverAccount.clone(), while the original
                    // serverAccount is the one posted on success.
                    smbProvider.account = serverAccount.clone();
                    // If isConnected returns false without throwing, the thread ends with nothing
                    // posted.
                    if (smbProvider.isConnected()) {
                        Activity activity = serverConfigFragment.getActivity();
                        // getActivity returns null once the fragment is detached, and the result
                        // is then dropped.
                        if (activity != null) {
                            activity.runOnUiThread(new DispatchRunnable(this, 8, serverAccount));
                        }
                        return;
                    }
                    return;
                } catch (ErrorCodeException e7) {
                    // A failure is posted to the UI as DispatchRunnable kind 9 carrying the
                    // exception, and the stack trace is logged.
                    Activity activity = serverConfigFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new DispatchRunnable(this, 9, e7));
                    }
                    e7.printStackTrace();
                    return;
                }
            default:
                ServerConfigFragment serverConfigFragment2 = this.owner;
                // Only an active Wi-Fi (type 1) or Ethernet (type 9) network is searched. With no
                // active network, or any other type, str stays null.
                ConnectivityManager systemService = (ConnectivityManager) KuroReaderApp.getInstance().getApplicationContext().getApplicationContext().getSystemService("connectivity");
                NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
                String str = null;
                if (activeNetworkInfo != null && (systemService.getActiveNetworkInfo().getType() == 1 || systemService.getActiveNetworkInfo().getType() == 9)) {
                    LinkProperties linkProperties = systemService.getLinkProperties(systemService.getActiveNetwork());
                    if (linkProperties != null) {
                        Iterator<LinkAddress> it = linkProperties.getLinkAddresses().iterator();
                        while (it.hasNext()) {
                            InetAddress address = it.next().getAddress();
                            // Takes the first IPv4 address that is neither loopback nor outside
                            // the site-local ranges (10/8, 172.16/12, 192.168/16), for example
                            // 192.168.1.37.
                            if (address instanceof Inet4Address) {
                                if (!address.isLoopbackAddress() && address.isSiteLocalAddress()) {
                                    str = address.getHostAddress();
                                    break;
                                }
                            }
                        }
                    }
                }
                if (str != null) {
                    String prefix = str.substring(0, str.lastIndexOf(46) + 1);
                    // probes every host of the local address block until cancelled
                    for (int i = 1; i <= 255 && !serverConfigFragment2.cancelled && latestScan == this; i++) {
                        String host = prefix.concat(String.valueOf(i));
                        String url = ComicFieldParser.join("smb://", host, "/");
                        try {
                            Properties properties = System.getProperties();
                            // Each host gets a fresh client context built from the system
                            // properties. The finally below closes it on every path, including
                            // continue.
                            BaseContext clientContext = new BaseContext(new PropertyConfiguration(properties));
                            try {
                                SmbFile remoteFile = new SmbFile(url, clientContext.withAnonymousCredentials());
                                try {
                                    // A null listing skips the host. The finally still runs, so
                                    // the context is closed.
                                    if (remoteFile.list() == null) {
                                        continue;
                                    }
                                } catch (SmbException ignored) {
                                    // the host still gets listed
                                } catch (Exception ignored) {
                                    // Any other failure skips the host. SmbException has to
                                    // stay caught above this, or those hosts would be dropped too.
                                    continue;
                                }
                                // Takes the first name that the NetBIOS lookup returns. An empty result
                                // throws, the outer catch takes it, and the host is dropped.
                                String name = clientContext.getNameServiceClient().getNbtAllByAddress(host)[0].getName().getName();
                                // The adapter field is read on each pass. The add and the posted
                                // refresh happen under the adapter's lock, and kind 0 then calls
                                // notifyDataSetChanged on the UI thread.
                                ComicAdapter comicAdapter = serverConfigFragment2.serverAdapter;
                                Pair pair = new Pair<>(host, name);
                                synchronized (comicAdapter) {
                                    comicAdapter.items.size();
                                    comicAdapter.items.add(pair);
                                    ((Activity) comicAdapter.source).runOnUiThread(new DeferredTaskRunnable(0, comicAdapter));
                                }
                            } finally {
                                clientContext.close();
                            }
                        } catch (Exception e8) {
                            // Any failure for one host, including the NetBIOS lookup, is logged
                            // and the loop goes on to the next host.
                            e8.printStackTrace();
                        }
                    }
                    // Runs after the loop ends, whether all hosts were probed or the scan was
                    // stopped. ViewStateUpdater mode 0 hides the progress view, and exceptions
                    // here, such as from a detached fragment, are ignored.
                    try {
                        if (serverConfigFragment2.getActivity() != null) {
                            serverConfigFragment2.getActivity().runOnUiThread(new ViewStateUpdater(serverConfigFragment2, 0));
                        }
                    } catch (Exception ignored) {
                    }
                } else if (serverConfigFragment2.getActivity() != null) {
                    // With no usable local address, mode 1 shows the tip card and hides both the
                    // list and the manual form.
                    serverConfigFragment2.getActivity().runOnUiThread(new ViewStateUpdater(serverConfigFragment2, 1));
                }
                return;
        }
    }
}
