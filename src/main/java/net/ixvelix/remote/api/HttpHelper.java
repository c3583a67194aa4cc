package net.ixvelix.remote.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;

/**
 * Builds the HTTP client the panel calls run on, and reads responses.
 */
public class HttpHelper {

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} finally {
			is.close();
		}
		return sb.toString();
	}

	/**
	 * Trust-all accepts any certificate; a trust key (the SHA-256 fingerprint of a certificate, in
	 * hex) accepts that one certificate; otherwise the JVM's own trust store decides.
	 */
	public static HttpClient buildDefaultClient(int timeout, String userAgent, final boolean sslTrustAll,
			final String sslTrustKey) {
		SSLContext sslContext;
		try {
			if (sslTrustAll || sslTrustKey != null) {
				sslContext = new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
					@Override
					public boolean isTrusted(X509Certificate[] chain, String authType) {
						return sslTrustAll || fingerprint(chain[0]).equalsIgnoreCase(sslTrustKey);
					}
				}).build();
			} else {
				sslContext = SSLContexts.createSystemDefault();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
		return HttpClientBuilder.create().setUserAgent(userAgent).setDefaultRequestConfig(config)
				.setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext)).build();
	}

	private static String fingerprint(X509Certificate certificate) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
