/*
 * Server stand-in (see README): its HTTP side (JDK com.sun.net.httpserver).
 *   /cfg/configAndroid.cfg - the configuration file, Base64 of its UTF-8 XML (Util.decriptografa),
 *     naming this machine (setting "host") as FTP server and socket host;
 *   /api/v2/...            - the REST API of retrofit/RetrofitService: auth is a plain sign-in
 *     stand-in that issues a token, the other endpoints need it and answer from the data;
 *   /web_cep.php           - the postal-code lookup that FichaClienteActivity's fixed URL names,
 *     reached through -Dhttp.proxyHost/-Dhttp.proxyPort pointing at this server.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ServidorHttp implements HttpHandler {

	static final String CAMINHO_CONFIGURACAO = "/cfg/configAndroid.cfg";

	private static final Pattern VENDEDOR = Pattern.compile("/api/v2/vendedores/(\\d+)");
	private static final Pattern CONSCAD = Pattern.compile("/api/v2/nfe/conscad/uf/(\\w+)/cnpj/(\\d+)");
	private static final Pattern RECOMPRA = Pattern.compile("/api/v2/vendas/sugestao-recompra/empresas/(\\d+)/vendedores/(\\d+)/clientes/(\\d+)");

	private final Servidor servidor;
	private final Dados dados;
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	ServidorHttp(Servidor servidor) {
		this.servidor = servidor;
		this.dados = servidor.dados;
	}

	@Override
	public void handle(HttpExchange t) {
		try {
			String caminho = t.getRequestURI().getPath();
			Map<String, List<String>> q = parametros(t.getRequestURI().getRawQuery());
			if (caminho.equals(CAMINHO_CONFIGURACAO)) {
				envia(t, 200, "text/plain; charset=utf-8", Base64.getEncoder().encodeToString(configuracao().getBytes(StandardCharsets.UTF_8)));
			} else if (caminho.equals("/web_cep.php")) {
				envia(t, 200, "application/json; charset=utf-8", gson.toJson(cep(um(q, "cep"))));
			} else if (caminho.equals("/api/v2/auth") && t.getRequestMethod().equals("POST")) {
				autentica(t);
			} else if (!caminho.startsWith("/api/v2/")) {
				erro(t, 404, "NOT_FOUND", "Recurso nao encontrado: " + caminho);
			} else if (!tokens.contains(Dados.texto(t.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
				erro(t, 401, "UNAUTHORIZED", "Token ausente ou invalido.");
			} else {
				Object r = api(caminho, q);
				if (r == null) {
					erro(t, 404, "NOT_FOUND", "Recurso nao encontrado: " + caminho);
				} else {
					envia(t, 200, "application/json; charset=utf-8", gson.toJson(r));
				}
			}
		} catch (Exception e) {
			try {
				erro(t, 500, "INTERNAL_ERROR", String.valueOf(e));
			} catch (Exception ignorada) {
				// the client went away
			}
		} finally {
			t.close();
		}
	}

	/** The XML of the config file, in the layout setting "repositoriounico" names. */
	private String configuracao() {
		String host = Servidor.xml(servidor.host());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configuracao>\n"
				+ "<repositoriounico>" + Servidor.xml(servidor.valor("repositoriounico")) + "</repositoriounico>\n"
				+ "<servidorftp>" + host + "</servidorftp>\n"
				+ "<usuarioftp>" + Servidor.xml(servidor.valor("ftp.usuario")) + "</usuarioftp>\n"
				+ "<senhaftp>" + Servidor.xml(servidor.valor("ftp.senha")) + "</senhaftp>\n"
				+ "<portaftp>" + servidor.porta("ftp") + "</portaftp>\n"
				+ "<diretorioftp>" + Servidor.xml(servidor.valor("ftp.diretorio")) + "</diretorioftp>\n"
				+ "<portasocket>" + servidor.porta("palmatac") + "</portasocket>\n"
				+ "<portapalmatac>" + servidor.porta("palmatac") + "</portapalmatac>\n"
				+ "<portacargadados>" + servidor.porta("cargadados") + "</portacargadados>\n"
				+ "<portaimprimirnfe>" + servidor.porta("imprimirnfe") + "</portaimprimirnfe>\n"
				+ "<servidoralternativo>" + host + "</servidoralternativo>\n"
				+ "<servidoralternativoSegundario>" + host + "</servidoralternativoSegundario>\n"
				+ "</configuracao>\n";
	}

	/** Plain sign-in stand-in: any user name with a password gets a new token. */
	private void autentica(HttpExchange t) throws Exception {
		Map<?, ?> usuario = gson.fromJson(new InputStreamReader(t.getRequestBody(), StandardCharsets.UTF_8), Map.class);
		if (usuario == null || Dados.texto(usuario.get("usuario")).isEmpty() || Dados.texto(usuario.get("senha")).isEmpty()) {
			erro(t, 400, "BAD_REQUEST", "Usuario e senha sao obrigatorios.");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("type", "Bearer");
		r.put("token", token);
		envia(t, 200, "application/json; charset=utf-8", gson.toJson(r));
	}

	private Object api(String caminho, Map<String, List<String>> q) throws Exception {
		Matcher m;
		if ((m = VENDEDOR.matcher(caminho)).matches()) {
			Map<String, Object> v = dados.linha("select CODRCA, NOMRCA, IDEATV, IDEBLQ from VENDEDOR where CODRCA = ?", m.group(1));
			return v == null ? null : mapa("codigo", v.get("CODRCA"), "nome", v.get("NOMRCA"), "ativo", "S".equals(v.get("IDEATV")),
					"bloqueado", "S".equals(v.get("IDEBLQ")));
		}
		if ((m = CONSCAD.matcher(caminho)).matches()) {
			return consultaCadastro(m.group(1).toUpperCase(), m.group(2));
		}
		if ((m = RECOMPRA.matcher(caminho)).matches()) {
			return sugestaoRecompra(m.group(1), m.group(2), m.group(3));
		}
		switch (caminho) {
			case "/api/v2/estados":
				return pagina(q, dados.lista("select UF, NOMEST as NOME, CODIBGEPAIS from ESTADO order by " + ordem(q, "NOME", "nome=NOME", "uf=UF")), e ->
						mapa("uf", e.get("UF"), "nome", e.get("NOME"), "pais", mapa("codigoIbge", e.get("CODIBGEPAIS"), "nome", "BRASIL")));
			case "/api/v2/cidades":
				return pagina(q, dados.lista("select CODLOC as CODIGO, NOMLOC as NOME, UF from CIDADE where (? is null or UF = ?) and NOMLOC like coalesce(?, '%')"
						+ " order by " + ordem(q, "NOME", "nome=NOME", "codigo=CODIGO"), um(q, "estadoId"), um(q, "estadoId"), um(q, "nome")), c ->
						mapa("codigo", c.get("CODIGO"), "nome", c.get("NOME"), "uf", c.get("UF")));
			case "/api/v2/atividades":
				return pagina(q, dados.lista("select CODATV as CODIGO, NOMATV as NOME from ATIVIDADE order by " + ordem(q, "NOME", "nome=NOME", "codigo=CODIGO")), a ->
						mapa("codigo", a.get("CODIGO"), "nome", a.get("NOME")));
			case "/api/v2/clientes":
				return clientes(q, false);
			case "/api/v2/clientes/lista-publica":
				return clientes(q, true);
			case "/api/v2/livroDePrecos/reducoes":
				return reducoes(q);
			default:
				return null;
		}
	}

	/**
	 * Clients filtered by the query parameters. The public list holds the clients of no seller;
	 * SUFRAMA numbers are not kept here, so a suframa filter finds none.
	 */
	private Object clientes(Map<String, List<String>> q, boolean publica) throws Exception {
		StringBuilder where = new StringBuilder(" where 1 = 1");
		List<Object> args = new ArrayList<>();
		if (publica) {
			where.append(" and not exists (select 1 from VENDEDORCLIENTE V where V.CODCLI = C.CODCLI)");
		}
		filtro(where, args, " and C.CODATV = ?", um(q, "atividadeId"));
		filtro(where, args, " and C.CODLOC = ?", um(q, "cidadeId"));
		filtro(where, args, " and " + Recepcao.digitos("C.NUMCGC") + " = ?", um(q, "cpfCnpj") == null ? null : um(q, "cpfCnpj").replaceAll("\\D", ""));
		filtro(where, args, " and C.UF0LOCCLI = ?", um(q, "estadoId"));
		filtro(where, args, " and C.NOMFAN like ?", um(q, "fantasia"));
		filtro(where, args, " and C.NUMIE0 = ?", um(q, "inscricaoEstadual"));
		filtro(where, args, " and C.CODPRA = ?", um(q, "pracaId"));
		filtro(where, args, " and C.NOMCLI like ?", um(q, "razaoSocial"));
		filtro(where, args, " and C.CODSTA = ?", um(q, "statusId"));
		filtro(where, args, " and coalesce(S.IDEBLQ, 'N') = case ? when 'true' then 'S' else 'N' end", um(q, "estaBloqueado"));
		filtro(where, args, " and (exists (select 1 from VENDEDORCLIENTE V where V.CODCLI = C.CODCLI)) = (? = 'true')", um(q, "possuiVendedor"));
		String busca = um(q, "search") == null ? null : "%" + um(q, "search") + "%";
		filtro(where, args, " and (C.NOMCLI like ? or C.NOMFAN like ?)", busca, busca);
		if (um(q, "suframa") != null) {
			where.append(" and 1 = 0");
		}
		List<Map<String, Object>> linhas = dados.lista("select C.CODCLI as CODIGO, C.*, A.NOMATV, CID.NOMLOC from CLIENTE C left join ATIVIDADE A on A.CODATV = C.CODATV"
				+ " left join STATUSCLI S on S.CODSTA = C.CODSTA left join CIDADE CID on CID.CODLOC = C.CODLOC" + where + " order by "
				+ ordem(q, "C.CODCLI", "razaoSocial=C.NOMCLI", "nomeFantasia=C.NOMFAN", "codigo=C.CODCLI"),
				args.toArray());
		return pagina(q, linhas, c -> mapa("codigo", c.get("CODCLI"), "razaoSocial", c.get("NOMCLI"), "nomeFantasia", c.get("NOMFAN"),
				"cadastroFiscal", mapa("cpfCnpj", c.get("NUMCGC"), "inscricaoEstadual", c.get("NUMIE0")),
				"cadastroFinanceiro", mapa("enderecoDeCobranca", mapa("logradouro", c.get("ENDCLI"), "numero", null, "complemento", null,
						"bairro", c.get("NOMBAICLI"), "cidade", mapa("codigo", c.get("CODLOC"), "nome", c.get("NOMLOCCLI"), "uf", c.get("UF0LOCCLI")))),
				"cadastroComercial", mapa("atividade", mapa("codigo", c.get("CODATV"), "nome", c.get("NOMATV")), "telefone", c.get("NUMTELCLI"))));
	}

	/** Price drops of the given books within the last "dias" days, newest first. */
	private Object reducoes(Map<String, List<String>> q) throws Exception {
		List<Object> args = new ArrayList<>();
		args.add("-" + Integer.parseInt(um(q, "dias") == null ? "5" : um(q, "dias")) + " day");
		StringBuilder livros = new StringBuilder();
		for (String l : Dados.texto(um(q, "livroIdList")).split(",")) {
			if (l.trim().matches("\\d+")) {
				livros.append(livros.length() == 0 ? "?" : ", ?");
				args.add(l.trim());
			}
		}
		List<Map<String, Object>> linhas = livros.length() == 0 ? new ArrayList<>() : dados.lista("select * from HISTPRECO where VALPRC < VALPRCANT"
				+ " and DATALT >= date('now', ?) and CODLIV in (" + livros + ") order by DATALT desc, CODPRD, CODEMB", args.toArray());
		return pagina(q, linhas, r -> mapa("produto", mapa("codigo", r.get("CODPRD")), "embalagem", mapa("codigo", r.get("CODEMB")),
				"livro", mapa("codigo", r.get("CODLIV")), "preco", r.get("VALPRC"), "precoAnterior", r.get("VALPRCANT"), "reduzidoEm", r.get("DATALT")));
	}

	/** The SEFAZ taxpayer lookup (consCad), answered from the CONTRIBUINTE table. */
	private Object consultaCadastro(String uf, String cnpj) throws Exception {
		List<Object> cadastros = new ArrayList<>();
		for (Map<String, Object> c : dados.lista("select * from CONTRIBUINTE where CNPJ = ? and UF = ?", cnpj, uf)) {
			cadastros.add(mapa("IE", c.get("IE"), "CNPJ", c.get("CNPJ"), "UF", c.get("UF"), "cSit", c.get("CSIT"), "xNome", c.get("XNOME"),
					"xFant", c.get("XFANT"), "dIniAtiv", c.get("DINIATIV"), "ender", mapa("xLgr", c.get("XLGR"), "nro", c.get("NRO"),
							"xCpl", c.get("XCPL"), "xBairro", c.get("XBAIRRO"), "xMun", c.get("XMUN"), "CEP", c.get("CEP"))));
		}
		return mapa("infCons", mapa("verAplic", "SERVIDOR-STANDIN", "cStat", cadastros.isEmpty() ? 259 : 111,
				"xMotivo", cadastros.isEmpty() ? "Rejeicao: CNPJ da consulta nao cadastrado como contribuinte na UF" : "Consulta cadastro com uma ocorrencia",
				"UF", uf, "CNPJ", cnpj, "dhCons", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()), "infCad", cadastros));
	}

	/** Last price and quantity of each product the client bought from that seller and company. */
	private Object sugestaoRecompra(String empresa, String vendedor, String cliente) throws Exception {
		Set<String> vistos = new LinkedHashSet<>();
		List<Map<String, Object>> linhas = new ArrayList<>();
		for (Map<String, Object> i : dados.lista("select I.CODPRD, I.CODEMB, I.VALVDA, I.QTDPED from PEDIDOI I join PEDIDOC P on P.NUMPED = I.NUMPED"
				+ " where P.CODEMP = ? and P.CODRCA = ? and P.CODCLI = ? and P.CODSTA <> 'C' order by P.DATVDA desc, P.NUMPED desc", empresa, vendedor, cliente)) {
			if (vistos.add(i.get("CODPRD") + "." + i.get("CODEMB"))) {
				linhas.add(i);
			}
		}
		Map<String, List<String>> tudo = new HashMap<>();
		tudo.put("size", Collections.singletonList(String.valueOf(Math.max(1, linhas.size()))));
		return pagina(tudo, linhas, i -> mapa("produto", mapa("codigo", i.get("CODPRD")), "embalagem", mapa("codigo", i.get("CODEMB")),
				"ultimoPreco", i.get("VALVDA"), "ultimaQuantidade", i.get("QTDPED")));
	}

	/** The answer of the public postal-code service, from the CEP table. */
	private Map<String, Object> cep(String cep) throws Exception {
		Map<String, Object> c = dados.linha("select C.*, CID.NOMLOC, CID.UF from CEP C join CIDADE CID on CID.CODLOC = C.CODLOC where C.NUMCEP = ?",
				Dados.texto(cep).replaceAll("\\D", ""));
		if (c == null) {
			return mapa("resultado", "0", "resultado_txt", "sucesso - cep nao encontrado", "uf", "", "cidade", "", "bairro", "",
					"tipo_logradouro", "", "logradouro", "");
		}
		return mapa("resultado", "1", "resultado_txt", "sucesso - cep completo", "uf", c.get("UF"), "cidade", c.get("NOMLOC"),
				"bairro", c.get("NOMBAI"), "tipo_logradouro", c.get("TIPLOG"), "logradouro", c.get("NOMLOG"));
	}

	interface Conversao {
		Object converte(Map<String, Object> linha);
	}

	/** One page as ListaContent reads it (Spring Data page: content, last, pageable.pageNumber...). */
	private Map<String, Object> pagina(Map<String, List<String>> q, List<Map<String, Object>> linhas, Conversao conversao) {
		int pagina = Math.max(0, Integer.parseInt(um(q, "page") == null ? "0" : um(q, "page")));
		int tamanho = Math.max(1, Integer.parseInt(um(q, "size") == null ? "20" : um(q, "size")));
		int total = linhas.size();
		List<Object> conteudo = new ArrayList<>();
		for (Map<String, Object> l : linhas.subList(Math.min(total, pagina * tamanho), Math.min(total, (pagina + 1) * tamanho))) {
			conteudo.add(conversao.converte(l));
		}
		int paginas = (total + tamanho - 1) / tamanho;
		// The page carries no "sort" entry, neither at the top level nor inside "pageable", unlike
		// the JSON of a serialized Spring Data page, which includes both; the sort parameters only
		// set the row order.
		return mapa("content", conteudo, "pageable", mapa("pageNumber", pagina, "pageSize", tamanho, "offset", pagina * tamanho, "paged", true, "unpaged", false),
				"last", pagina >= paginas - 1, "totalElements", total, "totalPages", paginas, "number", pagina, "size", tamanho,
				"first", pagina == 0, "numberOfElements", conteudo.size(), "empty", conteudo.isEmpty());
	}

	/**
	 * ORDER BY from the sort parameters ("campo" or "campo,desc"); only the keys given as
	 * "campo=COLUNA" count, then the default.
	 */
	private static String ordem(Map<String, List<String>> q, String padrao, String... chaves) {
		Map<String, String> colunas = new HashMap<>();
		for (String c : chaves) {
			colunas.put(c.split("=")[0], c.split("=")[1]);
		}
		List<String> partes = new ArrayList<>();
		for (String s : q.getOrDefault("sort", Collections.emptyList())) {
			String[] p = s.split(",");
			if (colunas.containsKey(p[0])) {
				partes.add(colunas.get(p[0]) + (p.length > 1 && p[1].equalsIgnoreCase("desc") ? " desc" : ""));
			}
		}
		partes.add(padrao);
		return String.join(", ", partes);
	}

	private static void filtro(StringBuilder where, List<Object> args, String condicao, String... valores) {
		if (valores[0] != null && !valores[0].isEmpty()) {
			where.append(condicao);
			args.addAll(Arrays.asList(valores));
		}
	}

	private void erro(HttpExchange t, int status, String codigo, String mensagem) throws Exception {
		envia(t, status, "application/json; charset=utf-8", gson.toJson(mapa("status", status,
				"timestamp", Collections.singletonList(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())),
				"code", codigo, "errors", Collections.singletonList(mapa("message", mensagem)))));
	}

	private static void envia(HttpExchange t, int status, String tipo, String corpo) throws Exception {
		byte[] b = corpo.getBytes(StandardCharsets.UTF_8);
		t.getResponseHeaders().set("Content-Type", tipo);
		t.sendResponseHeaders(status, b.length);
		t.getResponseBody().write(b);
	}

	private static Map<String, List<String>> parametros(String query) throws Exception {
		Map<String, List<String>> q = new HashMap<>();
		for (String par : Dados.texto(query).split("&")) {
			if (!par.isEmpty()) {
				int i = par.indexOf('=');
				String nome = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
				q.computeIfAbsent(nome, k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String um(Map<String, List<String>> q, String nome) {
		List<String> v = q.get(nome);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static Map<String, Object> mapa(Object... chavesValores) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < chavesValores.length; i += 2) {
			m.put((String) chavesValores[i], chavesValores[i + 1]);
		}
		return m;
	}
}
