/*
 * Opens an SMB session with smbj and hands out streams over files on it. connect resolves the host
 * in config, builds a client configuration, closes any earlier connection, then connects and
 * authenticates. The Session is kept in connection and the credentials in session. getConnection
 * reuses that Session while its connection is up and calls connect again otherwise. config must be
 * set before connect, and connect must have run before getConnection.
 */
package app.smb.connect;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.protocol.commons.Factory;
import com.hierynomus.security.jce.JceSecurityProvider;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.auth.Authenticator;
import com.hierynomus.smbj.auth.NtlmAuthenticator;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.transport.tcp.direct.DirectTcpTransportFactory;

import app.comic.model.ServerAccount;

import net.valroza.ProxySocketFactory;

import smb.ErrorCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class ClientConnector {
    public ServerAccount config;
    public Session connection;
    public AuthenticationContext session;
    public Connection connectionHandle;

    public final void connect() throws IOException, ErrorCodeException {
        ServerAccount config = this.config;
        // Resolve the host unless it is already an IPv4 address
        if (!config.user.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            String lookupHost = MultiPurposeHelper.lookupHost(config.user);
            if (lookupHost == null) {
                lookupHost = MultiPurposeHelper.resolveHost(config.user);
            }
            config.user = lookupHost;
        }
        SmbConfig.Builder builder = SmbConfig.builder();
        // Every setting goes through the smbj builder; SmbConfig.build() checks the dialects and
        // the encryption setting and copies the settings into the config the client keeps.

        Random random = new SecureRandom();
        byte[] buf = new byte[32];
        random.nextBytes(buf);
        builder.withRandomProvider(random);
        UUID clientGuid = UUID.randomUUID();
        if (clientGuid == null) {
            throw new IllegalArgumentException("Client GUID may not be null");
        }
        builder.withClientGuid(clientGuid);
        builder.withSocketFactory(new ProxySocketFactory());
        // Signing is not required, so servers that do not sign are still accepted.
        builder.withSigningRequired(false);
        builder.withDfsEnabled(false);
        builder.withMultiProtocolNegotiate(false);
        // Each buffer is 1048576 bytes, that is 1 MiB.
        builder.withReadBufferSize(1048576);
        builder.withWriteBufferSize(1048576);
        builder.withTransactBufferSize(1048576);
        builder.withSoTimeout(0L, TimeUnit.SECONDS);
        builder.withDialects(SMB2Dialect.SMB_3_1_1, SMB2Dialect.SMB_3_0_2, SMB2Dialect.SMB_3_0, SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_2_0_2);
        // Each timeout is 60 seconds.
        builder.withReadTimeout(60L, TimeUnit.SECONDS);
        builder.withWriteTimeout(60L, TimeUnit.SECONDS);
        builder.withTransactTimeout(60L, TimeUnit.SECONDS);
        builder.withEncryptData(false);
        // This 2-day socket timeout replaces the 0 set above, because the later setting wins.
        builder.withSoTimeout(2L, TimeUnit.DAYS);
        // Settings given again from here on (dfsEnabled, securityProvider, encryption,
        // multiProtocolNegotiate, transport factory, read buffer size, dialects, authenticators)
        // replace the earlier values.
        builder.withDfsEnabled(true);

        BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        builder.withSecurityProvider(new JceSecurityProvider(bouncyCastleProvider));
        // The NTLM factory is the only authenticator registered, so authentication below goes
        // through NTLM.
        builder.withAuthenticators(Arrays.asList(new Factory.Named[]{new NtlmAuthenticator.Factory()}));
        builder.withEncryptData(false);
        builder.withMultiProtocolNegotiate(true);

        builder.withTransportLayerFactory(new DirectTcpTransportFactory());
        builder.withReadBufferSize(1048576);
        // Only SMB 2.1 stays in the final dialect list, so the five dialects listed earlier are
        // never offered.
        builder.withDialects(SMB2Dialect.SMB_2_1);

        SmbConfig config2 = builder.build();
        // Any earlier connection is dropped before a new client is made. A failure to close is
        // ignored, so a reconnect still proceeds.
        if (this.connectionHandle != null) {
            // Closing the previous connection also closes its sessions.
            try {
                this.connectionHandle.close();
            } catch (IOException ignored) {
            }
        }
        // Each connect builds a fresh SMBClient from the configuration above.
        SMBClient factory = new SMBClient(config2);

        // config.user holds the resolved address by this point.
        this.connectionHandle = factory.connect(config.user);
        AuthenticationContext connectionContext;
        if (!config.anonymous) {
            String str2 = config.username;
            String str;
            // A missing username or password falls back to the same empty credentials as anonymous
            // access rather than failing.
            if (str2 == null || (str = config.password) == null) {
                connectionContext = new AuthenticationContext("", new char[0], null);
            } else {
                char[] passwordChars = str.toCharArray();
                String host = config.user;
                // The host is passed as the context's domain.
                connectionContext = new AuthenticationContext(str2, passwordChars, host);
            }
        } else {
            connectionContext = new AuthenticationContext("", new char[0], null);
        }

        this.session = connectionContext;
        // getConnection later checks this Session's connection to decide whether to reconnect.
        this.connection = this.connectionHandle.authenticate(connectionContext);
        if (!this.connection.getConnection().isConnected()) {
            // Authentication that leaves the connection closed is reported as error code 2.
            throw new ErrorCodeException(2);
        }
    }

    /**
     * Synchronized on this ClientConnector. The parallel path uses 8 threads and reads no
     * metadata. The sequential path reads through smbj's stream of the file.
     */
    public final synchronized InputStream openStream(File fileHandle, boolean useParallel) {
        // Either branch returns a stream that keeps fileHandle. The parallel path sets its fields
        // directly on a new ParallelDecodeStream.
        if (useParallel) {
            ParallelDecodeStream stream = new ParallelDecodeStream();
            stream.closed = false;
            stream.source = fileHandle;
            stream.threadCount = 8;
            return stream;
        } else {
            // smbj's own stream reads in blocks of the share's read buffer size, with its read
            // timeout.
            return new CloseableBufferedStream(fileHandle.getInputStream(), fileHandle, 1);
        }
    }

    public final Session getConnection() throws IOException, ErrorCodeException {
        // A reconnect replaces connection, so the Session returned after a drop differs from the
        // one held before.
        if (this.connection.getConnection().isConnected()) {
            return this.connection;
        } else {
            this.connect();
            return this.connection;
        }
    }
}
