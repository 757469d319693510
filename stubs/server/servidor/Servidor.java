/*
 * Server stand-in for the company's servers, which can't be had here (see README). One small
 * program, listening on loopback, that does their work from its own data (Dados, seed.sql):
 *   HTTP  - the configuration file, the REST API and the postal-code lookup (ServidorHttp);
 *   FTP   - Apache FtpServer over its folder tree (data load, pictures, NF-e/HTML, uploads);
 *   8006  - receives orders, client records, quotations, non-sales and survey answers (Recepcao);
 *   8007  - data load and the other commands (Comandos);
 *   8009  - NF-e printing (NotaFiscal).
 * Settings: stubs/server/servidor.properties, each one overridable with -Dservidor.<key>=value
 * (or by the Properties a test hands to the constructor). Start: main, or inicia()/para().
 */
package servidor;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Servidor {

	/** Answers one socket request (its lines up to EOF) with the bytes to send back. */
	interface Atendimento {
		byte[] responde(List<String> pedido) throws Exception;
	}

	private final Properties config = new Properties();
	private final Map<String, Integer> portas = new HashMap<>();
	private final List<ServerSocket> sockets = new ArrayList<>();
	private final InetAddress loopback = InetAddress.getLoopbackAddress();
	private ExecutorService tarefas;
	private HttpServer http;
	private FtpServer ftp;
	Dados dados;

	public Servidor(Properties extras) throws Exception {
		File arquivo = new File(System.getProperty("servidor.config", "stubs/server/servidor.properties"));
		try (Reader r = new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8)) {
			config.load(r);
		}
		config.setProperty("seed", new File(arquivo.getParentFile(), "seed.sql").getPath());
		for (String chave : System.getProperties().stringPropertyNames()) {
			if (chave.startsWith("servidor.") && !chave.equals("servidor.config")) {
				config.setProperty(chave.substring("servidor.".length()), System.getProperty(chave));
			}
		}
		config.putAll(extras);
	}

	public void inicia() throws Exception {
		tarefas = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "servidor");
			t.setDaemon(true);
			return t;
		});
		dados = new Dados(new File(pasta(), "dados/servidor.db"), new File(valor("seed")));
		for (Map<String, Object> v : dados.lista("select CODRCA from VENDEDOR")) {
			pastaRca(Dados.texto(v.get("CODRCA")));
		}
		for (String s : new String[] {"pictures", "pedvenda", "cotacao", "backupBanco"}) {
			new File(unico() ? raizFtp() : pastaFv(), s).mkdirs();
		}

		http = HttpServer.create(new InetSocketAddress(loopback, numero("porta.http")), 0);
		http.createContext("/", new ServidorHttp(this));
		http.setExecutor(tarefas);
		http.start();
		portas.put("http", http.getAddress().getPort());

		iniciaFtp();
		escuta("palmatac", new Recepcao(this));
		escuta("cargadados", new Comandos(this));
		escuta("imprimirnfe", new NotaFiscal(this));
	}

	public void para() {
		if (http != null) http.stop(0);
		if (ftp != null) ftp.stop();
		for (ServerSocket s : sockets) {
			try {
				s.close();
			} catch (Exception e) {
				// already closed
			}
		}
		if (tarefas != null) tarefas.shutdownNow();
		try {
			if (dados != null) dados.close();
		} catch (Exception e) {
			// nothing left to close
		}
	}

	/** The port a service listens on ("http", "ftp", "palmatac", "cargadados", "imprimirnfe"). */
	public int porta(String servico) {
		return portas.get(servico);
	}

	/** The address of the configuration file, what the app's endereco_configuracao takes. */
	public String enderecoConfiguracao() {
		return "http://" + host() + ":" + porta("http") + ServidorHttp.CAMINHO_CONFIGURACAO;
	}

	/** The stand-in's folder: its data (dados/) and the FTP tree (ftp/). */
	public File pasta() {
		return new File(valor("pasta")).getAbsoluteFile();
	}

	/** The root of the FTP tree. */
	public File raizFtp() {
		return new File(pasta(), "ftp");
	}

	String valor(String chave) {
		return config.getProperty(chave, "").trim();
	}

	int numero(String chave) {
		return Integer.parseInt(valor(chave));
	}

	/** The host name it announces to the app (config file and REST base URL). */
	String host() {
		return valor("host");
	}

	String urlApi() {
		return "http://" + host() + ":" + porta("http") + "/";
	}

	/** diretorio_ftp_fv: the folder of the data loads, NF-e and HTML files. */
	File pastaFv() {
		return new File(raizFtp(), unico() ? "fv" : valor("ftp.diretorio"));
	}

	/** The single-repository layout, whose folders are fixed in the app. */
	boolean unico() {
		return valor("repositoriounico").equals("S");
	}

	File pastaRca(String rca) {
		File f = new File(pastaFv(), rca.replace("/", ""));
		f.mkdirs();
		return f;
	}

	/**
	 * Null when the seller exists and is active; otherwise the refusal the app shows. An inactive
	 * or blocked seller gets [COD547], the app's remote kill.
	 */
	String vendedorAtivo(String rca) throws Exception {
		Map<String, Object> v = dados.linha("select IDEATV, IDEBLQ from VENDEDOR where CODRCA = ?", rca);
		if (v == null) {
			return "Vendedor " + rca + " nao cadastrado.";
		}
		if (!"S".equals(v.get("IDEATV")) || "S".equals(v.get("IDEBLQ"))) {
			return "Vendedor " + rca + " inativo ou bloqueado. [COD547]";
		}
		return null;
	}

	/** As vendedorAtivo, and the device must be registered for that seller. */
	String acesso(String rca, String imei) throws Exception {
		String erro = vendedorAtivo(rca);
		if (erro == null && dados.linha("select 1 from APARELHO where CODRCA = ? and NUMIMEI = ?", rca, imei) == null) {
			erro = "Aparelho " + imei + " nao cadastrado para o vendedor " + rca
					+ ". Solicite o cadastro do IMEI do aparelho no cadastro de vendedor, aba PALM.";
		}
		return erro;
	}

	/** An order the seller sent, by the app's number, with its status name; or null. */
	Map<String, Object> pedido(String rca, String numpedplm) throws Exception {
		return dados.linha("select P.*, coalesce(S.NOMSTA, P.CODSTA) as NOMSTA from PEDIDOC P left join STATUSPED S on S.CODSTA = P.CODSTA"
				+ " where P.CODRCA = ? and P.NUMPEDPLM = ?", rca, numpedplm);
	}

	/** Text as an XML element value. */
	static String xml(Object o) {
		return Dados.texto(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Text inside HTML, ASCII only (the app reads some replies as UTF-8, others as ISO-8859-1). */
	static String html(Object o) {
		StringBuilder sb = new StringBuilder();
		for (char c : xml(o).toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
		}
		return sb.toString();
	}

	/** A number as the app's lines carry it: no decimals when whole, otherwise with a dot. */
	static String numero(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private void iniciaFtp() throws Exception {
		raizFtp().mkdirs();
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory ouvinte = new ListenerFactory();
		ouvinte.setServerAddress(loopback.getHostAddress());
		ouvinte.setPort(numero("porta.ftp"));
		fabrica.addListener("default", ouvinte.createListener());

		PropertiesUserManagerFactory usuarios = new PropertiesUserManagerFactory();
		usuarios.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager gerente = usuarios.createUserManager();
		BaseUser usuario = new BaseUser();
		usuario.setName(valor("ftp.usuario"));
		usuario.setPassword(valor("ftp.senha"));
		usuario.setHomeDirectory(raizFtp().getPath());
		usuario.setAuthorities(Arrays.<Authority>asList(new WritePermission(),
				new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0)));
		gerente.save(usuario);
		fabrica.setUserManager(gerente);

		ftp = fabrica.createServer();
		ftp.start();
		portas.put("ftp", ((DefaultFtpServer) ftp).getListener("default").getPort());
	}

	private void escuta(String servico, Atendimento atendimento) throws Exception {
		ServerSocket ss = new ServerSocket(numero("porta." + servico), 50, loopback);
		sockets.add(ss);
		portas.put(servico, ss.getLocalPort());
		tarefas.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					tarefas.execute(() -> atende(s, atendimento));
				} catch (Exception e) {
					// closed by para()
				}
			}
		});
	}

	/**
	 * Reads the request up to its EOF line (the app does not half-close), writes the reply and
	 * closes. Requests are ISO-8859-1 or plain ASCII, so they are read as ISO-8859-1.
	 */
	private void atende(Socket s, Atendimento atendimento) {
		try (Socket socket = s) {
			socket.setSoTimeout(60000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			List<String> pedido = new ArrayList<>();
			for (String l = in.readLine(); l != null && !l.equals("EOF"); l = in.readLine()) {
				pedido.add(l);
			}
			OutputStream out = socket.getOutputStream();
			out.write(atendimento.responde(pedido));
			out.flush();
			socket.shutdownOutput();
			socket.setSoTimeout(2000);
			InputStream resto = socket.getInputStream();
			while (resto.read() >= 0) {
				// waits for the app to close, so no unread byte resets the reply
			}
		} catch (Exception e) {
			System.err.println("[servidor] " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		Servidor servidor = new Servidor(new Properties());
		servidor.inicia();
		Runtime.getRuntime().addShutdownHook(new Thread(servidor::para));
		System.out.println("[servidor] configuracao: " + servidor.enderecoConfiguracao());
		System.out.println("[servidor] FTP " + servidor.porta("ftp") + ", sockets " + servidor.porta("palmatac") + "/"
				+ servidor.porta("cargadados") + "/" + servidor.porta("imprimirnfe") + ", pasta " + servidor.pasta());
		Thread.currentThread().join();
	}
}
