/*
 * Creates sockets that all go through one fixed proxy, here Proxy.NO_PROXY for direct connections,
 * with a 5000 ms connect timeout. Every connecting createSocket overload turns its host or address
 * and port into socket addresses and calls connect, which binds to a local address when one is
 * given, connects, and on failure closes the socket before rethrowing; createSocket() returns an
 * unconnected socket.
 */
package net.valroza;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

public final class ProxySocketFactory extends SocketFactory
{
	public static final Logger logger = LoggerFactory.getLogger(ProxySocketFactory.class);

	public final Proxy proxy;
	public final int timeout;

	public ProxySocketFactory()
	{
		this.proxy = Proxy.NO_PROXY;
		this.timeout = 5000;
	}

	/**
	 * On an IOException or RuntimeException the half-made socket is closed, a close failure is
	 * attached as suppressed, and the original exception is rethrown, so no open socket reaches
	 * the caller.
	 */
	public Socket connect(InetSocketAddress remoteAddr, InetSocketAddress localAddr) throws IOException
	{
		Socket sock = new Socket(proxy);
		try
		{
			if (localAddr != null)
			{
				sock.bind(localAddr);
			}
			logger.debug("Connecting to {}", remoteAddr);
			sock.connect(remoteAddr, timeout);
		}
		catch (IOException | RuntimeException e)
		{
			try
			{
				sock.close();
			}
			catch (IOException closeEx)
			{
				e.addSuppressed(closeEx);
			}
			throw e;
		}

		return sock;
	}

	@Override
	public Socket createSocket()
	{
		return new Socket(proxy);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		// Building from a host name resolves it here; an unresolved name makes connect throw
		// UnknownHostException.
		final InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
		return connect(remoteAddr, null);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException
	{
		final InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
		final InetSocketAddress bindAddr = new InetSocketAddress(localAddr, localPort);
		return connect(remoteAddr, bindAddr);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException
	{
		final InetSocketAddress remoteAddr = new InetSocketAddress(address, port);
		return connect(remoteAddr, null);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException
	{
		final InetSocketAddress remoteAddr = new InetSocketAddress(address, port);
		final InetSocketAddress bindAddr = new InetSocketAddress(localAddr, localPort);
		return connect(remoteAddr, bindAddr);
	}
}
