/*
 * Server stand-in (see README): the commands of port 8007 (porta_servidor_carga_dados), answered
 * from the stand-in's data. CARGADADOS builds the data load atacandroid179.zip in the FTP tree;
 * VALIDARCA, DASHBOARD, HTML_UNICO, ATUALIZAESTOQUE, ATUALIZA_MIX_CLIENTE, ATUALIZAULTIMOSPRECOS,
 * ATUALIZAULTIMOSPEDIDOS, STATUSPED and REENVIOEMAILNFE answer as the app reads them. Every
 * command checks the seller and the device id it carries; CARGADADOS locks the load with the
 * device id registered for the seller, so another device cannot open it.
 */
package servidor;

import com.google.gson.Gson;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Comandos implements Servidor.Atendimento {

	static final String VERSAO_BANCO = "179";
	static final String ARQUIVO_CARGA = "atacandroid179.zip";

	/** The tables the app imports from a load (SincronizarActivity.importaBanco), MENSAGEM last. */
	static final List<String> TABELAS = Arrays.asList("PARAMATU", "CLIENTE", "LIVROPRECO", "PRODUTO", "TRIBPRODUTO",
			"CLIENTELIVROESP", "EMPRESAPRODUTO", "OFERTAI", "PRAZOPAGCLI", "TIPOCONTATOCLI", "CLIENTEEMPRESALIVRO", "CATEGORIA",
			"SUBCATEGORIA", "LIVRO", "LISTAC", "LISTAI", "LISTAEMPRESA", "LISTAATIVIDADE", "LISTACLIENTE", "VERBAMIXPED", "PRAZOPAG",
			"COBRANCA", "STATUSCLI", "ESTOQUE", "PRAZOPAGCOB", "STATUSPED", "ACESSOEMPRESAPALM", "VERBAVALORPED", "RELATORIOC",
			"RELATORIOI", "RELATORIOHTML", "ATIVIDADE", "PEDCOMPRAI", "ESPECIENF", "MODALIDADEENTREGA", "CONTATOCLI", "RECPARC",
			"PESQUISAPALMC", "PESQUISAPALMP", "PESQUISAPALMO", "EMPRESAMODALIDADE", "COMBOC", "COMBOATIVIDADE", "COMBOEMPRESA",
			"COMBOGRUPOC", "COMBOGRUPOI", "SIMILARC", "SIMILARI", "VASILHAME", "CONCORRENTE", "BRINDE", "ENDERECOCLIENTE",
			"MOTNAOVENDA", "PARAMETRONF", "LISTACLIENTEC", "LISTACLIENTEI", "FAMILIA", "INFOSTATUS", "CLIENTEFAIXAFUNC",
			"BRINDEEMPRESA", "BRINDEATIVIDADE", "BRINDECLIENTE", "VARIANTE", "PRACALIVRO", "LIVROESPECIAL", "REBAIXAPRECOC",
			"REBAIXAPRECOEMP", "REBAIXAPRECOCLI", "REBAIXAPRECOPRAZO", "REBAIXAPRECOPROD", "TRIBCLIENTE", "RESTVENDAPROD",
			"RESTVENDACIDADE", "FAIXAMARGEMVDA", "MENSAGEM");

	private final Servidor servidor;
	private final Dados dados;
	private final Gson gson = new Gson();

	Comandos(Servidor servidor) {
		this.servidor = servidor;
		this.dados = servidor.dados;
	}

	@Override
	public byte[] responde(List<String> p) throws Exception {
		String comando = campo(p, 0).trim();
		String rca = campo(p, 1).trim();
		switch (comando) {
			case "CARGADADOS":
				return texto(cargaDados(rca, campo(p, 2).trim(), campo(p, 3).trim(), campo(p, 4).trim()), StandardCharsets.UTF_8);
			case "VALIDARCA": {
				String erro = servidor.acesso(rca, campo(p, 2).trim());
				return texto("RETORNO\n-\n" + (erro == null ? "OK" : erro) + "\nFim da Transmissao !\n", StandardCharsets.UTF_8);
			}
			case "DASHBOARD": {
				String erro = servidor.acesso(rca, campo(p, 2).trim());
				return texto("<DASHBOARD>\n" + (erro == null ? "OK\n<TXT_HTML>\n" + dashboard(rca) + "\n</TXT_HTML>" : erro) + "\n",
						StandardCharsets.ISO_8859_1);
			}
			case "ATUALIZAESTOQUE":
				return bloco(servidor.acesso(rca, campo(p, 3).trim()), "PRODUTOS", "PRODUTO", StandardCharsets.UTF_8,
						"select CODEMP, CODPRD, cast(IDENIVEST as real) as IDENIVEST, cast(coalesce(IDENIVESTCMP, 0) as real) as IDENIVESTCMP,"
								+ " coalesce(VALCUSREA, 0) as VALCUSREA from ESTOQUE order by CODEMP, CODPRD");
			case "ATUALIZA_MIX_CLIENTE":
				return bloco(servidor.acesso(rca, campo(p, 3).trim()), "MIXCLIENTE", "REGISTRO", StandardCharsets.ISO_8859_1,
						"select I.CODPRD, strftime('%d/%m/%Y', max(P.DATVDA)) as DATULTPED,"
								+ " (select P2.NUMPED from PEDIDOI I2 join PEDIDOC P2 on P2.NUMPED = I2.NUMPED where P2.CODCLI = P.CODCLI"
								+ "   and I2.CODPRD = I.CODPRD and P2.CODSTA <> 'C' order by P2.DATVDA desc, P2.NUMPED desc limit 1) as ULTIMO,"
								+ " sum(I.QTDPED) as QTDVDATOT, sum(case when P.DATVDA >= date('now', 'start of month') then I.QTDPED else 0 end) as QTDVDAMES"
								+ " from PEDIDOI I join PEDIDOC P on P.NUMPED = I.NUMPED where P.CODCLI = ? and P.CODSTA <> 'C'"
								+ " group by I.CODPRD order by I.CODPRD", campo(p, 2).trim());
			case "ATUALIZAULTIMOSPRECOS":
				return bloco(servidor.acesso(rca, campo(p, 6).trim()), "ULTIMOSPRECOS", "REGISTRO", StandardCharsets.UTF_8,
						"select P.CODCLI, I.CODPRD, I.CODEMB, P.CODPRZPAG, strftime('%d/%m/%Y', P.DATVDA) as DATPED,"
								+ " coalesce(I.VALLIV, I.VALVDA) as VALLIV, I.VALVDA from PEDIDOI I join PEDIDOC P on P.NUMPED = I.NUMPED"
								+ " where P.CODCLI = ? and I.CODPRD = ? and I.CODEMB = ? and P.CODSTA <> 'C'"
								+ " order by P.DATVDA desc, P.NUMPED desc limit 10", campo(p, 2).trim(), campo(p, 4).trim(), campo(p, 5).trim());
			case "ATUALIZAULTIMOSPEDIDOS":
				return ultimosPedidos(rca, campo(p, 2).trim(), campo(p, 3).trim(), campo(p, 4).trim());
			case "HTML_UNICO":
				return relatorioHtml(rca, campo(p, 2).trim(), campo(p, 3).trim());
			case "STATUSPED":
				return statusPedido(rca, campo(p, 2).trim(), campo(p, 3).trim());
			case "REENVIOEMAILNFE":
				return texto("<STATUS>\n" + reenvioEmail(rca, campo(p, 2).trim(), campo(p, 4).trim()) + "\n</STATUS>\n", StandardCharsets.ISO_8859_1);
			default:
				return texto("<STATUS>\nComando desconhecido: " + comando + "\n</STATUS>\n", StandardCharsets.UTF_8);
		}
	}

	private String cargaDados(String rca, String versao, String tipo, String imei) {
		String msg;
		boolean ok = false;
		try {
			Map<String, Object> aparelho = dados.linha("select NUMIMEI from APARELHO where CODRCA = ? order by NUMIMEI <> ?", rca, imei);
			msg = aparelho == null ? servidor.acesso(rca, imei) : servidor.vendedorAtivo(rca);
			if (msg == null && !VERSAO_BANCO.equals(versao)) {
				msg = "Versao de banco " + versao + " nao suportada (o servidor gera a " + VERSAO_BANCO + "); atualize o aplicativo.";
			}
			if (msg == null) {
				msg = geraCarga(rca, tipo, Dados.texto(aparelho.get("NUMIMEI")));
				ok = true;
			}
		} catch (Exception e) {
			msg = "Erro gerando a carga de dados: " + e.getMessage();
		}
		return "CARGA DE DADOS\n<ARQ>\n<CARGA>\n<STATUS>" + (ok ? "OK" : "ERRO") + "</STATUS>\n<MSG>" + Servidor.xml(msg)
				+ "</MSG>\n</CARGA>\n</ARQ>\n";
	}

	/**
	 * Builds the SQLite file the app attaches (every imported table as DBHelper creates it, the
	 * clients and client rows of this seller only, PARAMATU stamped for this load, a sales report
	 * from the orders received) and zips it into <fv>/<rca>/ with that device id as password.
	 */
	private String geraCarga(String rca, String tipo, String imei) throws Exception {
		File pastaCarga = new File(servidor.pasta(), "dados/carga/" + rca);
		pastaCarga.mkdirs();
		File banco = new File(pastaCarga, "atacandroid" + VERSAO_BANCO + ".db");
		Files.deleteIfExists(banco.toPath());
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
		Calendar validade = Calendar.getInstance();
		validade.add(Calendar.DAY_OF_MONTH, servidor.numero("validade.dias"));
		Map<String, Object> vendedor = dados.linha("select NOMRCA, CODLIV from VENDEDOR where CODRCA = ?", rca);
		Map<String, Object> contagem;

		synchronized (dados) {
			dados.executa("attach database ? as carga", banco.getPath());
			try {
				for (String t : TABELAS) {
					String sql = Dados.texto(dados.linha("select sql from main.sqlite_master where type = 'table' and name = ?", t).get("SQL"));
					dados.executa(sql.replaceFirst("(?i)^\\s*create\\s+table\\s+(if\\s+not\\s+exists\\s+)?", "CREATE TABLE carga."));
					if (dados.linha("select 1 from pragma_table_info(?, 'main') where name = 'CODCLI'", t) == null) {
						dados.executa("insert into carga." + t + " select * from main." + t);
					} else {
						dados.executa("insert into carga." + t + " select * from main." + t
								+ " where CODCLI is null or CODCLI in (select CODCLI from VENDEDORCLIENTE where CODRCA = ?)", rca);
					}
				}
				dados.executa("update carga.PARAMATU set IDETIPATU = ?, DATATU = ?, DATVLD = ?, NOMRCA = ?, CODLIVRCA = ?, NOMURLSRVWEB = ?",
						"P".equals(tipo) ? "P" : "T", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), dia.format(validade.getTime()), vendedor.get("NOMRCA"),
						vendedor.get("CODLIV"), servidor.urlApi());
				dados.executa("update carga.CLIENTE set DATULTPED = (select strftime('%d/%m/%Y', max(P.DATVDA)) from main.PEDIDOC P"
						+ " where P.CODCLI = CLIENTE.CODCLI and P.CODSTA <> 'C')");
				relatorioVendas(rca);
				contagem = dados.linha("select (select count(*) from carga.CLIENTE) as CLIENTES, (select count(*) from carga.PRODUTO) as PRODUTOS");
			} finally {
				dados.executa("detach database carga");
			}
		}

		File zip = new File(servidor.pastaRca(rca), ARQUIVO_CARGA);
		Files.deleteIfExists(zip.toPath());
		Files.deleteIfExists(new File(zip.getPath() + ".old").toPath());
		ZipParameters parametros = new ZipParameters();
		parametros.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parametros.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		parametros.setEncryptFiles(true);
		parametros.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
		parametros.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
		parametros.setPassword(imei);
		new ZipFile(zip).addFile(banco, parametros);
		Files.delete(banco.toPath());

		return "Carga gerada: " + contagem.get("CLIENTES") + " clientes, " + contagem.get("PRODUTOS") + " produtos. Dados validos ate "
				+ new SimpleDateFormat("dd/MM/yyyy").format(validade.getTime()) + ".";
	}

	/** Report 2's lines (RELATORIOI): this month's orders received from the seller (rca twice), total and per client. */
	private static final String DO_MES = " from main.PEDIDOC P where P.CODRCA = ? and P.CODSTA <> 'C' and P.DATVDA >= date('now', 'start of month')";
	private static final String VENDAS_DO_MES = "select 2, 1, 'TOTAL DO MES' as NOMLAN, coalesce(sum(P.VALPED), 0) as VALLAN, null,"
			+ " count(*) || ' pedido(s)' as OBSLAN, 1 as NUMSEQ, 1" + DO_MES + " union all select 2, 1 + row_number() over (order by sum(P.VALPED) desc),"
			+ " substr(coalesce(C.NOMCLI, P.CODCLI), 1, 30), sum(P.VALPED), 1, count(*) || ' pedido(s)', 1 + row_number() over (order by sum(P.VALPED) desc), 1"
			+ DO_MES.replace("where", "left join main.CLIENTE C on C.CODCLI = P.CODCLI where") + " group by P.CODCLI";

	/** Report 2 of the load. */
	private void relatorioVendas(String rca) throws Exception {
		dados.executa("insert into carga.RELATORIOC values (2, 'VENDAS DO MES', 'Pedidos recebidos pelo servidor neste mes')");
		dados.executa("insert into carga.RELATORIOI " + VENDAS_DO_MES, rca, rca);
	}

	/** HTML_UNICO: one report's page, its RELATORIOHTML text or else a table of its lines (report 2 as of now). */
	private byte[] relatorioHtml(String rca, String codrel, String imei) throws Exception {
		String erro = servidor.acesso(rca, imei);
		Map<String, Object> html = erro == null ? dados.linha("select NOMHTM from RELATORIOHTML where CODREL = ?", codrel) : null;
		List<Map<String, Object>> linhas = erro != null || html != null ? null : "2".equals(codrel)
				? dados.lista("select NOMLAN, VALLAN, OBSLAN from (" + VENDAS_DO_MES + ") order by NUMSEQ", rca, rca)
				: dados.lista("select NOMLAN, VALLAN, OBSLAN from RELATORIOI where CODREL = ? order by NUMSEQ", codrel);
		if (linhas != null && linhas.isEmpty()) {
			erro = "Relatorio " + codrel + " sem dados no servidor.";
		}
		if (erro != null) {
			return texto("<STATUS>\n" + erro + "\n</STATUS>\n", StandardCharsets.ISO_8859_1);
		}
		StringBuilder h = new StringBuilder();
		if (html != null) {
			h.append(Dados.texto(html.get("NOMHTM")));
		} else {
			h.append("<div class=\"container\"><table class=\"table table-striped\">\n");
			for (Map<String, Object> l : linhas) {
				h.append("<tr><td>").append(Servidor.html(l.get("NOMLAN"))).append("</td><td>").append(reais(l.get("VALLAN")))
						.append("</td><td>").append(Servidor.html(l.get("OBSLAN"))).append("</td></tr>\n");
			}
			h.append("</table></div>");
		}
		return texto("<STATUS>\nOK\n</STATUS>\n<TXT_HTML>\n" + h + "\n</TXT_HTML>\n", StandardCharsets.ISO_8859_1);
	}

	private String dashboard(String rca) throws Exception {
		String doMes = " from PEDIDOC P where P.CODRCA = ? and P.CODSTA <> 'C' and P.DATVDA >= date('now', 'start of month')";
		StringBuilder h = new StringBuilder();
		Map<String, Object> v = dados.linha("select NOMRCA from VENDEDOR where CODRCA = ?", rca);
		h.append("<div class=\"container\"><h4>").append(Servidor.html(v.get("NOMRCA"))).append(" - vendas de ")
				.append(new SimpleDateFormat("MM/yyyy").format(new Date())).append("</h4>\n");
		h.append("<table class=\"table table-striped\"><tr><th>Empresa</th><th>Pedidos</th><th>Vendido</th><th>Atendido</th></tr>\n");
		for (Map<String, Object> l : dados.lista("select E.NOMEMP, count(*) as QTD, sum(P.VALPED) as VALPED, sum(coalesce(P.VALATD, 0)) as VALATD"
				+ doMes.replace("where", "left join ACESSOEMPRESAPALM E on E.CODEMP = P.CODEMP where") + " group by P.CODEMP", rca)) {
			h.append("<tr><td>").append(Servidor.html(l.get("NOMEMP"))).append("</td><td>").append(l.get("QTD")).append("</td><td>")
					.append(reais(l.get("VALPED"))).append("</td><td>").append(reais(l.get("VALATD"))).append("</td></tr>\n");
		}
		Map<String, Object> t = dados.linha("select count(*) as QTD, coalesce(sum(P.VALPED), 0) as VALPED, coalesce(sum(P.VALATD), 0) as VALATD" + doMes, rca);
		h.append("<tr><th>Total</th><th>").append(t.get("QTD")).append("</th><th>").append(reais(t.get("VALPED"))).append("</th><th>")
				.append(reais(t.get("VALATD"))).append("</th></tr></table>\n<h5>Maiores clientes do mes</h5><ol>\n");
		for (Map<String, Object> l : dados.lista("select C.NOMCLI, sum(P.VALPED) as VALPED"
				+ doMes.replace("where", "left join CLIENTE C on C.CODCLI = P.CODCLI where") + " group by P.CODCLI order by 2 desc limit 5", rca)) {
			h.append("<li>").append(Servidor.html(l.get("NOMCLI"))).append(": ").append(reais(l.get("VALPED"))).append("</li>\n");
		}
		return h.append("</ol></div>").toString();
	}

	private byte[] ultimosPedidos(String rca, String codcli, String seq, String imei) throws Exception {
		String erro = servidor.acesso(rca, imei);
		if (erro != null) {
			return texto("<STATUS>\n" + erro + "\n</STATUS>\n", StandardCharsets.ISO_8859_1);
		}
		int limite = 5 * (1 + Math.max(0, Integer.parseInt(seq.isEmpty() ? "0" : seq)));
		StringBuilder r = new StringBuilder("<STATUS>\nOK\n</STATUS>\n<ULTIMOSPEDIDOS>\n");
		for (Map<String, Object> c : dados.lista("select P.NUMPED, P.NUMPEDPLM, P.CODCLI, coalesce(C.NOMCLI, '') as NOMCLI, P.DATVDA as DATPED,"
				+ " P.CODPRZPAG, coalesce(Z.NOMPRZPAG, '') as NOMPRZPAG, P.CODCOB, coalesce(B.NOMCOB, '') as NOMCOB, P.CODEMP, P.VALPED,"
				+ " P.VALPEDTOT, coalesce(P.VALLIV, 0) as VALLIV, P.PERDSC, coalesce(P.NUMPEDCMP, '') as NUMPEDCMP, coalesce(P.CODENDETG, 0) as CODENDETG,"
				+ " coalesce(P.CODPAM, '') as CODPAM, coalesce(N.NOMPAM, '') as NOMPAM, coalesce(P.IDEEPC, '') as IDEEPC, P.CODMDLETG, P.CODLIV,"
				+ " P.CODSTA, coalesce(S.NOMSTA, P.CODSTA) as NOMSTA, coalesce(P.OBSPED, '') as OBSPED,"
				+ " strftime('%d/%m/%Y %H:%M', P.DATRCB) as DATRGT, P.NUMPED as NUMPED_INTERNO"
				+ " from PEDIDOC P left join CLIENTE C on C.CODCLI = P.CODCLI left join PRAZOPAG Z on Z.CODPRZPAG = P.CODPRZPAG"
				+ " left join COBRANCA B on B.CODCOB = P.CODCOB left join PARAMETRONF N on N.CODPAM = P.CODPAM"
				+ " left join STATUSPED S on S.CODSTA = P.CODSTA where P.CODCLI = ? order by P.DATVDA desc, P.NUMPED desc limit ?", codcli, limite)) {
			Object numped = c.remove("NUMPED");
			r.append(linhaJson("CABECALHO", c));
			for (Map<String, Object> i : dados.lista("select I.CODPRD, I.CODEMB, I.NUMSEQ, I.QTDPED, I.VALVDA, coalesce(E.VALCUSREA, 0) as VALCUSREA,"
					+ " coalesce(D.QTDUNI, 1) as QTDUNI, coalesce(I.VALLIV, I.VALVDA) as VALLIV, coalesce(I.QTDATD, 0) as QTDATD,"
					+ " coalesce(D.NOMPRD, '') as NOMPRD, coalesce(D.NOMEMB, '') as NOMEMB, cast(coalesce(I.NUMPEDCMP, 0) as integer) as NUMPEDCMP,"
					+ " coalesce(D.NUMDEC, 2) as NUMDEC, coalesce(D.NUMDECQTD, 0) as NUMDECQTD, coalesce(I.CODCBO, 0) as CODCBO,"
					+ " coalesce(I.QTDCBO, 0) as QTDCBO, coalesce(I.VALICMST0, 0) as VALICMST0,"
					+ " round(I.QTDPED * I.VALVDA * coalesce(I.PERIPI, 0) / 100, 2) as VALIPI, coalesce(I.PERIPI, 0) as PERIPI,"
					+ " coalesce(L.PERVRBVDA, 0) as PERVRBVDA, coalesce(L.PERCOMRCA, 0) as PERCOMRCA, coalesce(I.CODVAS, 0) as CODVAS,"
					+ " coalesce(D.VALPESBRT, 0) as VALPESBRT, coalesce(I.CODVAR, '') as CODVAR, coalesce(V.NOMVAR, '') as NOMVAR"
					+ " from PEDIDOI I join PEDIDOC P on P.NUMPED = I.NUMPED left join PRODUTO D on D.CODPRD = I.CODPRD and D.CODEMB = I.CODEMB"
					+ " left join ACESSOEMPRESAPALM A on A.CODEMP = P.CODEMP left join ESTOQUE E on E.CODEMP = A.CODEMPEST and E.CODPRD = I.CODPRD"
					+ " left join LIVROPRECO L on L.CODPRD = I.CODPRD and L.CODEMB = I.CODEMB and L.CODLIV = coalesce(I.CODLIV, P.CODLIV)"
					+ " left join VARIANTE V on V.CODVAR = I.CODVAR where I.NUMPED = ? order by I.NUMSEQ", numped)) {
				r.append(linhaJson("ITEM", i));
			}
		}
		return texto(r.append("</ULTIMOSPEDIDOS>\n").toString(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * The order's status (NUMPED/IDESTA/MOTCAN before STATUS), its timeline in the reply and as
	 * <fv>/<rca>/<NUMPEDPLM>.html in the FTP tree. Replies only in ASCII: one caller reads them as
	 * ISO-8859-1, the other as UTF-8.
	 */
	private byte[] statusPedido(String rca, String numpedplm, String imei) throws Exception {
		String erro = servidor.acesso(rca, imei);
		Map<String, Object> p = erro == null ? servidor.pedido(rca, numpedplm) : null;
		if (erro == null && p == null) {
			erro = "Pedido " + numpedplm + " nao recebido pelo servidor.";
		}
		if (erro != null) {
			return texto("<STATUS>\n" + erro + "\n</STATUS>\n", StandardCharsets.US_ASCII);
		}
		StringBuilder h = new StringBuilder("<div class=\"container\"><h4>Pedido ").append(numpedplm).append(" - numero no servidor ")
				.append(p.get("NUMPED")).append("</h4>\n<ul class=\"timeline\">\n");
		h.append("<li>").append(Servidor.html(p.get("DATRCB"))).append(": recebido pelo servidor</li>\n");
		if (p.get("NUMNF0") != null) {
			h.append("<li>").append(Servidor.html(p.get("DATEMINFE"))).append(": NF-e ").append(p.get("NUMNF0")).append(" serie ")
					.append(p.get("SERNF0")).append(" emitida</li>\n");
		}
		h.append("<li>Situacao atual: ").append(Servidor.html(p.get("NOMSTA"))).append("</li>\n</ul>\n");
		h.append("<table class=\"table\"><tr><th>Produto</th><th>Pedido</th><th>Atendido</th></tr>\n");
		for (Map<String, Object> i : dados.lista("select I.CODPRD, coalesce(D.NOMPRD, '') as NOMPRD, coalesce(D.NOMEMB, '') as NOMEMB, I.QTDPED,"
				+ " coalesce(I.QTDATD, 0) as QTDATD from PEDIDOI I left join PRODUTO D on D.CODPRD = I.CODPRD and D.CODEMB = I.CODEMB"
				+ " where I.NUMPED = ? order by I.NUMSEQ", p.get("NUMPED"))) {
			h.append("<tr><td>").append(i.get("CODPRD")).append(" ").append(Servidor.html(i.get("NOMPRD"))).append(" ")
					.append(Servidor.html(i.get("NOMEMB"))).append("</td><td>").append(Servidor.numero(Dados.numero(i.get("QTDPED"))))
					.append("</td><td>").append(Servidor.numero(Dados.numero(i.get("QTDATD")))).append("</td></tr>\n");
		}
		h.append("</table><p>Valor atendido: ").append(reais(p.get("VALATD"))).append("</p></div>");
		Files.write(new File(servidor.pastaRca(rca), numpedplm + ".html").toPath(), h.toString().getBytes(StandardCharsets.US_ASCII));

		StringBuilder r = new StringBuilder("<NUMPED>\n").append(numpedplm).append("\n<IDESTA>\n").append(p.get("CODSTA")).append("\n");
		if (!Dados.texto(p.get("NOMMOTCAN")).isEmpty()) {
			r.append("<MOTCAN>\n").append(Servidor.html(p.get("NOMMOTCAN"))).append("\n");
		}
		r.append("<STATUS>\nOK\n</STATUS>\n<TXT_HTML>\n").append(h).append("\n</TXT_HTML>\n");
		return texto(r.toString(), StandardCharsets.US_ASCII);
	}

	/** Records the request to send the order's NF-e again to the client's e-mail. */
	private String reenvioEmail(String rca, String numpedplm, String imei) throws Exception {
		String erro = servidor.acesso(rca, imei);
		if (erro != null) {
			return erro;
		}
		Map<String, Object> p = servidor.pedido(rca, numpedplm);
		if (p == null) {
			return "Pedido " + numpedplm + " nao recebido pelo servidor.";
		}
		if (p.get("NUMNF0") == null) {
			return "Pedido " + numpedplm + " ainda sem NF-e emitida.";
		}
		Map<String, Object> contato = dados.linha("select EMLCTT from CONTATOCLI where CODCLI = ? and coalesce(EMLCTT, '') <> ''"
				+ " order by case IDETIPCTT when 'F' then 0 else 1 end", p.get("CODCLI"));
		if (contato == null) {
			return "Cliente sem e-mail cadastrado.";
		}
		dados.executa("insert into EMAILNFE values (?, ?, ?, datetime('now', 'localtime'))", p.get("NUMPED"), p.get("NUMNF0"), contato.get("EMLCTT"));
		return "OK";
	}

	/**
	 * A STATUS block and, when OK, one JSON line per row between <tag> and </tag>. A mix row
	 * (ULTIMO = the client's last order of the product) takes its terms, charge, discount and
	 * price from that order.
	 */
	private byte[] bloco(String erro, String tag, String chave, Charset charset, String sql, Object... parametros) throws Exception {
		if (erro != null) {
			return texto("<STATUS>\n" + erro + "\n</STATUS>\n", charset);
		}
		StringBuilder r = new StringBuilder("<STATUS>\nOK\n</STATUS>\n<").append(tag).append(">\n");
		for (Map<String, Object> l : dados.lista(sql, parametros)) {
			if (l.containsKey("ULTIMO")) {
				Map<String, Object> u = dados.linha("select P.CODPRZPAG, coalesce(Z.NOMPRZPAG, '') as NOMPRZPAG, P.CODCOB,"
						+ " coalesce(B.NOMCOB, '') as NOMCOB, coalesce(P.PERDSC, 0) as PERDSC, I.VALVDA from PEDIDOC P"
						+ " join PEDIDOI I on I.NUMPED = P.NUMPED and I.CODPRD = ? left join PRAZOPAG Z on Z.CODPRZPAG = P.CODPRZPAG"
						+ " left join COBRANCA B on B.CODCOB = P.CODCOB where P.NUMPED = ? limit 1", l.get("CODPRD"), l.remove("ULTIMO"));
				l.putAll(u);
			}
			r.append(linhaJson(chave, l));
		}
		return texto(r.append("</").append(tag).append(">\n").toString(), charset);
	}

	private String linhaJson(String chave, Map<String, Object> valores) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(chave, Collections.singletonList(valores));
		return gson.toJson(m) + "\n";
	}

	static String reais(Object valor) {
		return String.format(new Locale("pt", "BR"), "R$ %,.2f", Dados.numero(valor));
	}

	private static String campo(List<String> p, int i) {
		return i < p.size() ? p.get(i) : "";
	}

	private static byte[] texto(String s, Charset charset) {
		return s.getBytes(charset);
	}
}
