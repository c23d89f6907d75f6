package app.smb.connect;

import transport.PendingList;
import transport.ProtocolSettings;
import transport.TransportFactory;

import platform.ClientInfo;
import platform.MajorVersion;
import platform.MinorVersion;
import platform.OsType;

import handles.ConnectionHandle;
import handles.LockedMap;

import app.comic.model.ServerAccount;
import app.prefs2.LegacyMiddleware;
import app.prefs2.PreferenceStore;
import app.prefs2.SigningMiddleware;
import app.drawable.state.TaggedHolder;
import app.registry.EventDispatcher;

import client.ConnectionConfig;
import client.ConnectionFactory;

import action.ActionCallback;

import dialects.Dialect;

import encryption.EncryptionConfig;

import middleware.Middleware;

import smbsession.SmbConnection;

import remotefile.FileHandle;
import remotefile.FileMeta;
import remotefile.ReadStream;

import threading.ThreadProvider;

import clienterror.ConnectionException;

import event.bus.EventBus;

import net.valroza.ProxySocketFactory;

import smb.ErrorCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds one SMB session: connect() fills connectionHandle, session and connection, and
 * getConnection() reuses them while authentication stays valid.
 */
public final class ClientConnector {
    public ServerAccount config;
    public SmbConnection connection;
    public PreferenceStore session;
    public ConnectionHandle connectionHandle;

    public final void connect() throws IOException, ErrorCodeException {
        ServerAccount config = this.config;
        // Resolve the host unless it is already an IPv4 address
        if (!config.user.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            String lookupHost = MultiPurposeHelper.lookupHost(config.user);
            if (lookupHost == null) {
                // resolveHost is tried only when lookupHost returns null.
                lookupHost = MultiPurposeHelper.resolveHost(config.user);
            }
            // The stored host is overwritten, so createHandle, the credentials below and any later
            // reconnect all use the lookup result.
            config.user = lookupHost;
        }
        ActionCallback builder = new ActionCallback(24, false);
        ConnectionConfig connectionConfig = new ConnectionConfig();
        Set set = connectionConfig.dialects;
        // builder.settings is connectionConfig itself, so the casted writes through
        // builder.settings below change the same object.
        builder.settings = connectionConfig;

        Random random = connectionConfig.random;
        MajorVersion majorVersion = MajorVersion.WINDOWS_MAJOR_VERSION_6;
        MinorVersion minorVersion = MinorVersion.WINDOWS_MINOR_VERSION_1;
        OsType osType = OsType.WINDOWS;
        byte[] buf = new byte[32];
        int clientBuild = 7600;
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.major = majorVersion;
        clientInfo.minor = minorVersion;
        clientInfo.build = clientBuild;
        clientInfo.osType = osType;
        random.nextBytes(buf);
        UUID clientGuid = UUID.randomUUID();
        if (clientGuid == null) {
            throw new IllegalArgumentException("Client GUID may not be null");
        }
        connectionConfig.clientGuid = clientGuid;
        ProtocolSettings protocolSettings = new ProtocolSettings();
        ((ConnectionConfig) builder.settings).securityProvider = protocolSettings;
        connectionConfig.socketFactory = new ProxySocketFactory();
        connectionConfig.signingRequired = false;
        connectionConfig.dfsEnabled = false;
        connectionConfig.multiProtocolNegotiate = false;
        ((ConnectionConfig) builder.settings).readBufferSize = 1048576;
        connectionConfig.writeBufferSize = 1048576;
        connectionConfig.transactBufferSize = 1048576;
        TransportFactory transportFactory = ConnectionConfig.defaultTransport;
        if (transportFactory == null) {
            throw new IllegalArgumentException("Transport layer factory may not be null");
        }
        ((ConnectionConfig) builder.settings).transportFactory = transportFactory;
        builder.setIdleTimeout(0L, ConnectionConfig.defaultTimeout);
        Dialect dialect = Dialect.SMB_2_1;
        builder.setDialects(Dialect.SMB_3_1_1, Dialect.SMB_3_0_2, Dialect.SMB_3_0, dialect, Dialect.SMB_2_0_2);
        ArrayList list = new ArrayList();
        if (!ConnectionConfig.skipCustomProviders) {
            try {
                list.add((Middleware) LegacyMiddleware.class.newInstance());
            } catch (InstantiationException | IllegalAccessException |
                     ClassCastException e) {
                throw new ConnectionException(e);
            }
        }
        list.add(new SigningMiddleware());
        builder.setMiddlewares(list);
        TimeUnit timeUnit = ConnectionConfig.timeUnit;
        // Each timeout is 60 units of ConnectionConfig.timeUnit, stored in milliseconds; if the
        // unit is seconds, that is 60000.
        connectionConfig.readTimeout = timeUnit.toMillis(60L);
        timeUnit.toMillis(60L);
        connectionConfig.transactTimeout = timeUnit.toMillis(60L);
        connectionConfig.pendingList = new PendingList();
        connectionConfig.encryptionEnabled = false;
        builder.setIdleTimeout(2L, TimeUnit.DAYS);
        // Fields assigned again from here on (dfsEnabled, securityProvider, encryptionEnabled,
        // multiProtocolNegotiate, transportFactory, readBufferSize) replace the earlier values.
        // Only the last value of each is copied into config2.
        connectionConfig.dfsEnabled = true;

        BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        TaggedHolder taggedHolder = new TaggedHolder(17, bouncyCastleProvider);
        ((ConnectionConfig) builder.settings).securityProvider = taggedHolder;
        builder.setMiddlewares(Arrays.asList(new Middleware[]{new SigningMiddleware()}));
        connectionConfig.encryptionEnabled = false;
        connectionConfig.multiProtocolNegotiate = true;

        TransportFactory transportFactory2 = new TransportFactory();
        ((ConnectionConfig) builder.settings).transportFactory = transportFactory2;
        ((ConnectionConfig) builder.settings).readBufferSize = 1048576;
        builder.setDialects(dialect);

        // These checks run after the last setDialects call and encryptionEnabled assignment, so
        // they see the final settings.
        if (set.isEmpty()) {
            throw new IllegalStateException("At least one SMB dialect should be specified");
        }
        if (connectionConfig.encryptionEnabled && !Dialect.isSmb3Compatible(set)) {
            throw new IllegalStateException("If encryption is enabled, at least one dialect should be SMB3.x compatible");
        }

        // Carries the clientInfo built above and reaches the factory through
        // config2.encryptionConfig.
        EncryptionConfig encryptionConfig = new EncryptionConfig();
        encryptionConfig.clientInfo = clientInfo;
        encryptionConfig.keyProvider = null;
        encryptionConfig.enabled = true;
        encryptionConfig.strict = false;
        connectionConfig.encryptionConfig = encryptionConfig;

        // Copy the builder's settings into a new config
        ConnectionConfig config2 = new ConnectionConfig();
        // Dialects and middlewares are copied element by element into config2's own collections.
        // random, pendingList, securityProvider and encryptionConfig stay shared references.
        config2.dialects.addAll(connectionConfig.dialects);
        config2.middlewares.addAll(connectionConfig.middlewares);
        config2.socketFactory = connectionConfig.socketFactory;
        config2.random = connectionConfig.random;
        config2.clientGuid = connectionConfig.clientGuid;
        config2.signingRequired = connectionConfig.signingRequired;
        config2.dfsEnabled = connectionConfig.dfsEnabled;
        config2.securityProvider = connectionConfig.securityProvider;
        config2.readBufferSize = connectionConfig.readBufferSize;
        config2.readTimeout = connectionConfig.readTimeout;
        config2.writeBufferSize = connectionConfig.writeBufferSize;
        config2.transactBufferSize = connectionConfig.transactBufferSize;
        config2.transactTimeout = connectionConfig.transactTimeout;
        config2.transportFactory = connectionConfig.transportFactory;
        config2.socketTimeout = connectionConfig.socketTimeout;
        config2.multiProtocolNegotiate = connectionConfig.multiProtocolNegotiate;
        config2.pendingList = connectionConfig.pendingList;
        config2.encryptionEnabled = connectionConfig.encryptionEnabled;
        config2.encryptionConfig = connectionConfig.encryptionConfig;

        // Build ConnectionFactory
        ThreadProvider threadProvider = new ThreadProvider(1);
        EventBus registry = new EventBus(threadProvider);
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.registry = registry;
        // The factory holds config2, not connectionConfig. Later changes to connectionConfig reach
        // it only through those shared references.
        ConnectionFactory factory = new ConnectionFactory();
        factory.cache = new ConcurrentHashMap<>();
        LockedMap map2 = new LockedMap(0);
        map2.lock = new ReentrantLock();
        map2.map = new HashMap<>();
        factory.lockedMap = map2;
        factory.config = config2;
        factory.dispatcher = dispatcher;
        dispatcher.dispatch(factory);

        // The handle targets the host stored in config.user, after any lookup above.
        this.connectionHandle = factory.createHandle(config.user);
        PreferenceStore connectionContext;
        // Anonymous accounts, and accounts missing a username or password, get an empty name, an
        // empty password and a null host. Only full credentials carry the host.
        if (!config.anonymous) {
            String str2 = config.username;
            String str;
            if (str2 == null || (str = config.password) == null) {
                connectionContext = new PreferenceStore("", new char[0], null);
            } else {
                char[] passwordChars = str.toCharArray();
                String host = config.user;
                connectionContext = new PreferenceStore(str2, passwordChars, host);
            }
        } else {
            connectionContext = new PreferenceStore("", new char[0], null);
        }

        this.session = connectionContext;
        this.connection = this.connectionHandle.openConnection(connectionContext);
        // The connection and session are already assigned when this throws, so a later
        // getConnection() sees the invalid state and reconnects.
        if (!this.connection.authSession.state.isValid()) {
            throw new ErrorCodeException(2);
        }
    }

    /**
     * Synchronized on this ClientConnector. The parallel path uses 8 threads and reads no
     * metadata. The sequential path requires fileHandle.info to be a FileMeta, or the cast throws
     * ClassCastException.
     */
    public final synchronized InputStream openStream(FileHandle fileHandle, boolean useParallel) {
        if (useParallel) {
            ParallelDecodeStream stream = new ParallelDecodeStream();
            stream.closed = false;
            stream.source = fileHandle;
            stream.threadCount = 8;
            return stream;
        } else {
            FileMeta meta = (FileMeta) fileHandle.info;
            int blockSize = meta.blockSize;
            long length = meta.length;
            return new CloseableBufferedStream(new ReadStream(fileHandle, blockSize, length), fileHandle, 1);
        }
    }

    /**
     * Requires a prior connect(), since a null connection throws NullPointerException here.
     * Reconnecting replaces connection, session and connectionHandle.
     */
    public final SmbConnection getConnection() throws IOException, ErrorCodeException {
        if (this.connection.authSession.state.isValid()) {
            return this.connection;
        } else {
            this.connect();
            return this.connection;
        }
    }
}
