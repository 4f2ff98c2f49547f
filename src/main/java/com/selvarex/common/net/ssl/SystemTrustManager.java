/*
 * Passes client and server certificate checks to the platform's default X509TrustManager, which it
 * looks up again on every check.
 */
package com.selvarex.common.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An X509TrustManager that checks certificate chains against the platform's default trust store.
 * 
 */
final class SystemTrustManager implements X509TrustManager
{

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		getDefaultTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		getDefaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	private static X509TrustManager getDefaultTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e)
		{
			// Factory setup failures surface as CertificateException, so callers of the check
			// methods see a failed certificate check rather than another exception type.
			throw new CertificateException(e);
		}
		// Reached when the factory yields no X509TrustManager.
		throw new CertificateException("No default X509TrustManager available");
	}

}
