/*
 * Builds the Apache HttpClient the panel calls use, and turns response streams into strings.
 * buildDefaultClient picks the TLS trust rule from its two flags and wraps the resulting
 * SSLContext in the nested TlsSocketFactory. It registers that factory for https, next to the
 * plain factory for http, in a pooled connection manager. The factory connects a plain socket,
 * layers TLS over it and handshakes at once. Host-name checking is on only when the JVM trust
 * store decides, and fingerprint supplies the SHA-256 value a trust key is compared with.
 */
package net.ixvelix.remote.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;

/**
 * Builds the HTTP client the panel calls run on, and reads responses.
 */
public class HttpHelper {

	/**
	 * Reads the stream as UTF-8, line by line, and ends every line with a single newline, so CR LF
	 * endings come back as plain newlines and an empty stream gives an empty string; the stream is
	 * closed even if reading fails.
	 */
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
						// Only the server's own certificate, the first in the chain, is
						// fingerprinted; the lower-case hex from fingerprint matches a key written
						// in either case.
						return sslTrustAll || fingerprint(chain[0]).equalsIgnoreCase(sslTrustKey);
					}
				}).build();
			} else {
				sslContext = SSLContexts.createSystemDefault();
			}
		} catch (Exception e) {
			// Any failure setting up the trust material surfaces as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
		// One timeout, in milliseconds, bounds the connect, the wait for a pooled connection and
		// each socket read.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
		// The platform's own org.apache.http.conn.ssl classes shadow the library's, so TLS goes
		// through a socket factory of this class instead of SSLConnectionSocketFactory.
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory(sslContext, !sslTrustAll && sslTrustKey == null)).build());
		return HttpClientBuilder.create().setUserAgent(userAgent).setDefaultRequestConfig(config)
				.setConnectionManager(connections).build();
	}

	/**
	 * Connects sockets for https; verifyHostname, true only when the JVM trust store decides,
	 * makes the TLS layer check the certificate against the host name.
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		private final SSLContext sslContext;
		private final boolean verifyHostname;

		TlsSocketFactory(SSLContext sslContext, boolean verifyHostname) {
			this.sslContext = sslContext;
			this.verifyHostname = verifyHostname;
		}

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			// The host name, not the resolved address, goes to the TLS layer so it can be matched
			// against the certificate.
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose set to true makes closing the TLS socket also close the plain socket under
			// it.
			SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, target, port, true);
			if (verifyHostname) {
				SSLParameters parameters = ssl.getSSLParameters();
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(parameters);
			}
			// Handshaking here makes certificate and host-name failures show up while connecting
			// rather than at the first read or write.
			ssl.startHandshake();
			return ssl;
		}
	}

	private static String fingerprint(X509Certificate certificate) {
		try {
			StringBuilder hex = new StringBuilder();
			// Digest of the DER encoding with two hex digits per byte, so the result is 64
			// characters; any failure yields an empty string instead of an exception.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
