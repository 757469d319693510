/*
 * Requests the dashboard HTML from the data server over a TCP socket during construction and saves
 * it in the local database. gerarHtmlOnline reads the hosts, RCA code and port from "atac.prefs",
 * tries the main host and then two fallbacks, sends the DASHBOARD request and passes the reply to
 * processaRetorno. processaRetorno reads the status, collects the HTML block and stores it through
 * DBAdapter.atualizaDashBoard, while retorno receives the status or the error text for the caller.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class AtualizarDashboard {

	private ATACContext ctx = ATACContext.getInstance();
	public String retorno = "Erro não indentificado.";
	
	String htmlDashboard;
	/**
	 * Sent as the first request line; the server picks the service from it.
	 */
	String servico = "DASHBOARD";
	
	private Context context;
	public AtualizarDashboard(Context context) {
		super();
		this.context = context;
		this.retorno = gerarHtmlOnline();
	}

	private String gerarHtmlOnline() {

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
		porta = Integer.parseInt(prefs.getString("porta_servidor_carga_dados",
				"8007"));

		try {
			serverAddr = InetAddress.getByName(servidor);
			InetAddress serverAddrAlternativo;
			InetAddress serverAddrAlternativoSegundario;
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

			// Only SocketException is caught here; any other failure during the exchange falls to
			// the outer catch and becomes "Erro: " plus the message.
			try {
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(s.getOutputStream())),
						true);

				// Request is "DASHBOARD", the RCA, the device id, a blank line and EOF, each on
				// its own line.
				out.print(servico + "\n");
				out.print(rca + "\n");
				out.println(ctx.getImeiAparelho());

				out.print("\nEOF\n");
				out.flush();
				BufferedReader in = new BufferedReader(
						new InputStreamReader(s.getInputStream(),
								"ISO-8859-1"));
				processaRetorno(in);
				s.close();

			} catch (SocketException e) {
				retorno = "Não foi possível conectar ao servidor!";
			}

		} catch (SocketException e) {
			retorno = "Não foi possível conectar ao servidor!";
		} catch (Exception e) {
			retorno = "Erro: " + e.getMessage();
		}

		return retorno;
	}

	private void processaRetorno(BufferedReader in) {
		// A linha seguinte a <DASHBOARD> traz o status; se for OK, o conteúdo
		// entre <TXT_HTML> e </TXT_HTML> é gravado no banco

		String conteudo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		String linha;

		boolean sair = false;

		try {

			while (!sair) {

				linha = in.readLine();

				// Lines before the tag are skipped, and only the one line right after it is read
				// as status.
				if (linha.equals("<DASHBOARD>")) {
					sair = true;
					conteudo = in.readLine();
				}

			}

			// Compared without trimming, so the status line must be exactly "OK"; any other text,
			// such as "OK ", is returned as it stands and nothing is saved.
			if (conteudo.equals("OK")) {

				htmlDashboard = "";

				sair = false;
				boolean copiar = false;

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
						htmlDashboard += linha;
					}

				}

				// The database is written only after the whole HTML block has been read; a read
				// failure jumps to the catch and leaves the stored dashboard as it was.
				DBAdapter db = new DBAdapter(this.context);
				db.atualizaDashBoard(htmlDashboard);
				db.close();
				retorno = conteudo;
			} else {
				retorno = conteudo;
			}

		} catch (Exception e) {
			// retorno becomes the exception message, replacing any status already read.
			retorno = e.getMessage();
		}

	}

}
