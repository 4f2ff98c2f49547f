/*
 * Wraps a TLS SSLContext built on SystemTrustManager and sends each socket creation call on to
 * that context's socket factory. As a result, connections made through it check servers against
 * the platform's default trust store.
 */
package com.selvarex.common.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * An SSLSocketFactory backed by a TLS context that uses SystemTrustManager.
 * 
 */
public final class SystemTrustSocketFactory extends SSLSocketFactory
{
	/**
	 * Set only in the constructor, and used by every override in this class.
	 */
	private SSLSocketFactory delegateFactory;

	public SystemTrustSocketFactory()
	{
		SSLContext sslContext;
		
		try
		{
			sslContext = SSLContext.getInstance("TLS");
			// This single trust manager decides every certificate check for sockets from this
			// factory, and a fresh SecureRandom seeds the TLS randomness.
			sslContext.init(null, new TrustManager[] { new SystemTrustManager() }, new SecureRandom());
			delegateFactory = sslContext.getSocketFactory();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (KeyManagementException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		// Layers TLS over the already connected socket s; autoClose decides whether closing the
		// TLS socket also closes s.
		return delegateFactory.createSocket(s, host, port, autoClose);
	}
	
	@Override
	public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return delegateFactory.createSocket(host, port, localHost, localPort);
	}
	
	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException
	{
		return delegateFactory.createSocket(host, port);
	}
	
	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return delegateFactory.createSocket(host, port, localHost, localPort);
	}
	
	@Override
	public final Socket createSocket(String host, int port) throws IOException
	{
		return delegateFactory.createSocket(host, port);
	}
	
	/**
	 * This override declares no IOException, so when the delegate fails, the stack trace is
	 * printed and null is returned in place of an unconnected socket.
	 */
	@Override
	public final Socket createSocket()
	{
		Socket defaultSocket = null;
		try
		{
			defaultSocket = delegateFactory.createSocket();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return defaultSocket;
	}
	
	@Override
	public final String[] getDefaultCipherSuites()
	{
		return delegateFactory.getSupportedCipherSuites();
	}
	
	@Override
	public final String[] getSupportedCipherSuites()
	{
		return delegateFactory.getSupportedCipherSuites();
	}
}
