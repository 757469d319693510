/*
 * Performs one blocking HTTP GET per call to obterEndereco for the URL fixed in the constructor.
 * It returns the whole body as a string or null, and always releases the connection in finally.
 */
package br.com.torronix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP GET of the postal-code (CEP) lookup URL; run it off the UI thread.
 */
public class WebClient {

	private final String url;

	public WebClient(String url) {
		this.url = url;
	}

	/**
	 * The response body (UTF-8), or null on any failure or a non-2xx status.
	 */
	public String obterEndereco() {
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 15 s, one for connecting and one for each wait on the read, so a dead
			// server ends in null instead of hanging.
			conexao.setConnectTimeout(15000);
			conexao.setReadTimeout(15000);
			// Dividing by 100 keeps the status class: 200 and 204 pass, while 301 or 404 return
			// null without reading the body.
			if (conexao.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream entrada = conexao.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = entrada.read(buffer)) != -1) {
				bytes.write(buffer, 0, lidos);
			}
			entrada.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after both the return and the exception path, so the connection is always
			// released.
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}
}
