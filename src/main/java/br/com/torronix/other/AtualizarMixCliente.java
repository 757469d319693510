/*
 * Downloads one client's product mix from the data server over a TCP socket while constructing,
 * then replaces that client's rows in the local database. baixarMixClienteOnline reads the hosts,
 * RCA code and port from "atac.prefs", tries the main host and two fallbacks, sends the
 * ATUALIZA_MIX_CLIENTE request with the client code and passes the reply to processaRetorno.
 * processaRetorno checks the status, turns each JSON line into a MixCliente in a local list, then
 * deletes the client's old mix and inserts the new items through DBAdapter. retorno carries the
 * status or error text back to the caller.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.modelClasse.MixCliente;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AtualizarMixCliente {
	/**
	 * Set to a new empty list in the constructor before the download starts.
	 */
	public List<MixCliente> mixProdutos;
	public String retorno = "Erro não indentificado.";

	private Context context;
	/**
	 * Sent as the third request line and used as the key for both the delete and each insert.
	 */
	private Integer codigoCliente;
	
	private ATACContext ctx = ATACContext.getInstance();
	
	public AtualizarMixCliente(Context context, Integer codigoCliente) {
		super();
		this.context = context;
		this.codigoCliente = codigoCliente;
		this.mixProdutos = new ArrayList<MixCliente>();
		// Runs the whole network and database exchange before the constructor returns.
		this.retorno = baixarMixClienteOnline();
	}

	private String baixarMixClienteOnline() {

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
			// Each host gets at most 1000 ms to connect; failures cascade from the main host to
			// the first and then the second fallback.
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

				// Request lines are service name, RCA, client code and device id, then a blank
				// line and EOF; e.g. client 77 sends "ATUALIZA_MIX_CLIENTE", the RCA, "77", the
				// id, "", "EOF".
				out.print("ATUALIZA_MIX_CLIENTE\n");
				out.print(rca + "\n");
				out.print(this.codigoCliente + "\n");
				out.println(ctx.getImeiAparelho());

				out.print("\nEOF\n");
				out.flush();

				// The reply is decoded as ISO-8859-1, one character per byte.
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

	private void processaRetorno(BufferedReader in) {
		// Status entre <STATUS> e </STATUS>; se OK, cada linha entre
		// <MIXCLIENTE> e </MIXCLIENTE> traz um JSON {"REGISTRO":[{...}]}

		String linha;
		boolean sair = false;
		boolean copiar = false;
		String ret = "";

		try {
			DBAdapter dba;

			// A stream that ends before the closing tag makes readLine return null and equals
			// throw, sending control to the catch below.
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

			this.retorno = ret;

			// Trim is needed because each status line is stored with a trailing space, e.g. "OK ".
			if (ret.trim().equals("OK")) {
				
				List<MixCliente> novoMix = new ArrayList<MixCliente>();
				
				// Every line is parsed before the client's old mix is touched.
			
				
				sair = false;
				copiar = false;

				while (!sair) {
					linha = in.readLine();
					if (linha.equals("<MIXCLIENTE>")) {
						copiar = true;
						continue;
					}
					if (linha.equals("</MIXCLIENTE>")) {
						sair = true;
						continue;
					}
					if (copiar) {
						// Only the first object of the REGISTRO array is read, so further objects
						// on the same line are ignored; bad JSON or a missing key throws
						// JSONException and the catch replaces the OK status with the exception
						// text.
						JSONObject registro = new JSONObject(
								linha).getJSONArray("REGISTRO")
								.getJSONObject(0);
						
						// The ten JSON keys map by position to the MixCliente constructor, so its
						// argument order must match this list.
						MixCliente mixCliente = new MixCliente(registro.getInt("CODPRD"), registro.getString("DATULTPED"), registro
								.getInt("CODPRZPAG"),  registro.getString("NOMPRZPAG"), registro.getString("CODCOB"), registro
								.getString("NOMCOB"), registro.getDouble("PERDSC"), registro.getDouble("VALVDA"), 
							registro.getInt("QTDVDATOT"),registro.getInt("QTDVDAMES"));
						
						novoMix.add(mixCliente);
						
					}
				}
				
				// The database is opened only after parsing succeeded, so a parse error never
				// opens it.
				dba = new DBAdapter(this.context);

				// The client's old mix is deleted only after the whole list was read and parsed.
				dba.excluirMixCliente(codigoCliente);
				// Items are inserted in the order the server sent them, with no removal of
				// repeated products.
				for (MixCliente item : novoMix) {
					dba.inserirMixCliente(codigoCliente, item);
				}
				dba.close();

			}

		} catch (Exception e) {
			// retorno becomes the exception's class and message, replacing any status set above.
			retorno = e.toString();
		}
	}

}
