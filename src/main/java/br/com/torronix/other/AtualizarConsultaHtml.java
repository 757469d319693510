/*
 * Fetches one report's HTML from a data server over a raw TCP socket while the object is being
 * constructed. baixarHtmlOnline reads the hosts, RCA code and port from the "atac.prefs" shared
 * preferences, connects to the main host or one of two fallbacks, sends a line-based request and
 * hands the reply stream to processaRetorno. processaRetorno fills the public fields retorno,
 * holding status or error text, and html, holding the page body, which callers read once the
 * constructor returns. All network work runs synchronously on the constructing thread.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torronix.ATACContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class AtualizarConsultaHtml {

	/**
	 * Stays null unless the server status is OK; otherwise holds the lines between the HTML tags
	 * joined with no separator.
	 */
	public String html;

	public String retorno = "Erro não indentificado.";
	private ATACContext ctx = ATACContext.getInstance();
	private long codigoRelatorio;

	private Context context;

	public AtualizarConsultaHtml(Context context,
			long codigoRelatorio) {
		super();
		this.context = context;
		this.codigoRelatorio = codigoRelatorio;
		// Blocks until the whole exchange ends, so retorno and html are final once construction
		// finishes.
		this.retorno = baixarHtmlOnline();
	}

	private String baixarHtmlOnline() {

		Socket s;
		InetAddress serverAddr;

		String servidor, servidorAlternativo, servidorAlternativoSegundario, rca;
		int porta;

		SharedPreferences prefs = context.getSharedPreferences("atac.prefs",
				context.MODE_PRIVATE);
		servidor = prefs.getString("servidor_ftp", "");
		servidorAlternativo = prefs.getString("servidor_alternativo", "");
		servidorAlternativoSegundario = prefs.getString(
				"servidor_alternativo_segundario", "");
		rca = prefs.getString("rca", "");
		// The port is kept as a string preference with "8007" as default; parsing runs before the
		// try, so a non-numeric value throws NumberFormatException out of the constructor.
		porta = Integer.parseInt(prefs.getString("porta_servidor_carga_dados",
				"8007"));

		try {
			// The main host is resolved here and each fallback only when its attempt is reached, so a
			// lookup failure lands in the outer catch only for the main or the last host.
			serverAddr = InetAddress.getByName(servidor);
			InetAddress serverAddrAlternativo;
			InetAddress serverAddrAlternativoSegundario;
			// Each host gets at most 1000 ms to accept the connection; a failure of any kind moves
			// on to the next host in order.
			try {
				s = new Socket(); 
				s.connect(new InetSocketAddress(serverAddr, porta), 1000); 
			} catch(Exception erro) {
				try {
					serverAddrAlternativo = InetAddress.getByName(servidorAlternativo);
					s = new Socket(); 
					s.connect(new InetSocketAddress(serverAddrAlternativo, porta), 1000); 
				} catch(Exception erro2) {
					serverAddrAlternativoSegundario = InetAddress.getByName(servidorAlternativoSegundario);
					s = new Socket(); 
					s.connect(new InetSocketAddress(serverAddrAlternativoSegundario, porta), 1000); 
					retorno = "Não foi possível conectar ao servidor!";
				} 
			}

			try {
				
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(s.getOutputStream())),
						true);

				ctx.getImeiAparelho();
				// Request is the service name, RCA, report code and device id, one per line, then
				// a blank line and EOF; e.g. RCA "12" and report 345 send "HTML_UNICO", "12",
				// "345", the id, "", "EOF".
				out.print("HTML_UNICO\n");
				out.print(rca + "\n");
				out.print(this.codigoRelatorio + "\n");
				out.println(ctx.getImeiAparelho());
				out.print("\nEOF\n");						
				
				out.flush(); // Flush the data
				// The reply is decoded as ISO-8859-1, so each byte maps to one character.
				BufferedReader in = new BufferedReader(
						new InputStreamReader(s.getInputStream(),
								"ISO-8859-1"));
				processaRetorno(in);
				s.close();

			} catch (SocketException e) {
				retorno = "Não foi possível conectar ao servidor!";
			} catch (Exception e) {
				retorno = "Erro: " + e.getMessage();
			}

		} catch (SocketException e) {
			retorno = "Não foi possível conectar ao servidor!";
		} catch (Exception e) {
			retorno = "Erro: " + e.getMessage();
		}

		return retorno;
	}

	/**
	 * Tags must be alone on their lines; if the stream ends before a closing tag, readLine returns
	 * null, equals throws NullPointerException and the catch puts the exception text in retorno.
	 */
	private void processaRetorno(BufferedReader in) {
		// <RETORNO>
		// <STATUS>OK</STATUS>
		// </RETORNO>

		String linha;

		boolean sair = false;
		boolean copiar = false;

		String ret = "";

		try {

			while (!sair) {

				linha = in.readLine();

				if (linha.equals("<STATUS>")) {
					copiar = true;
					continue;
				}
				if (linha.equals("</STATUS>")) {
					sair = true;
					continue;
				}

				if (copiar) {
					ret = ret + linha + " ";
				}

			}

			// Each status line is kept with a trailing space, so lines "<STATUS>", "OK",
			// "</STATUS>" give "OK ", which the trim below accepts.
			retorno = ret;

			if (ret.trim().equals("OK")) {

				sair = false;
				copiar = false;

				// Lines are appended without newlines, so the server's line breaks are dropped
				// from the stored HTML.
				html = "";

				while (!sair) {

					linha = in.readLine();

					if (linha.equals("<TXT_HTML>")) {
						copiar = true;
						continue;
					}
					if (linha.equals("</TXT_HTML>")) {
						sair = true;
						continue;
					}

					if (copiar) {
						html += linha;
					}

				}

			}

		} catch (Exception e) {
			retorno = e.toString();
		}

	}

}
