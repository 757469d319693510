/*
 * Server stand-in (see README): port 8006 (porta_servidor_palm_atac). Receives what
 * SincronizarActivity.sobeDados sends - orders (Pedido.toXML), client records (FichaClienteVO),
 * quotations (CotacaoVO), non-sales (LanNaoVendaVO) and survey answers (PesquisapalmrVO), one value
 * a line - stores them and answers as SincronizarActivity.processaRetorno reads it. An accepted
 * order gets its server number and status E; its items take what the stock has.
 */
package servidor;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Recepcao implements Servidor.Atendimento {

	/** Lines of the order header after <PEDC>, up to VALLON (Pedido.toXML). */
	private static final int CAMPOS_PEDIDO = 30;

	private final Servidor servidor;
	private final Dados dados;

	Recepcao(Servidor servidor) {
		this.servidor = servidor;
		this.dados = servidor.dados;
	}

	@Override
	public byte[] responde(List<String> p) throws Exception {
		String rca = depois(p, "<RCA>");
		String versao = depois(p, "<VER>");
		StringBuilder r = new StringBuilder("RECEPCAO\n<ARQ>\n");
		if (indice(p, "<PEDC>") >= 0) {
			r.append(pedido(rca, versao, p));
		} else if (indice(p, "<CLI>") >= 0) {
			r.append(ficha(rca, p));
		} else if (indice(p, "<COT>") >= 0) {
			r.append(cotacao(rca, p));
		} else if (indice(p, "<NVDA>") >= 0) {
			r.append(naoVenda(rca, p));
		} else if (indice(p, "<PESQUISA>") >= 0) {
			r.append(pesquisas(rca, p));
		}
		return r.append("</ARQ>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private String pedido(String rca, String versao, List<String> p) throws Exception {
		int inicio = indice(p, "<PEDC>");
		List<String> c = new ArrayList<>();
		for (int i = inicio + 1; i < p.size() && !p.get(i).trim().equals("<DATVDA>"); i++) {
			c.add(semNulo(p.get(i)));
		}
		String numplm = c.isEmpty() ? "0" : c.get(0);
		String erro = c.size() < CAMPOS_PEDIDO || !numplm.matches("\\d+") ? "Pedido com layout invalido." : servidor.acesso(rca, c.get(13));
		Map<String, Object> recebido = erro == null ? servidor.pedido(rca, numplm) : null;
		if (recebido != null) {
			return retornoPedido(numplm, recebido);
		}
		int d = indice(p, "<DATVDA>");
		String dataVenda = d >= 0 && d + 1 < p.size() ? p.get(d + 1).trim() : "";
		List<List<String>> itens = blocos(p, "<PEDI>", "</PEDI>");
		for (List<String> i : itens) {
			i.replaceAll(Recepcao::semNulo);
		}
		if (erro == null) {
			erro = validaPedido(rca, c, itens);
		}
		if (erro != null) {
			// no TOTPEDC: the order stays pending in the app, with this message
			return "<PEDC>\n" + (numplm.matches("\\d+") ? numplm : "0") + "\n<MSGC>\n" + Servidor.xml(erro) + "\n</MSGC>\n</PEDC>\n";
		}
		long numped = dados.transacao(() -> gravaPedido(rca, versao, c, dataVenda, itens));
		return retornoPedido(numplm, dados.linha("select * from PEDIDOC where NUMPED = ?", numped));
	}

	private String validaPedido(String rca, List<String> c, List<List<String>> itens) throws Exception {
		if (!rca.equals(c.get(1))) {
			return "Pedido do vendedor " + c.get(1) + " enviado pelo vendedor " + rca + ".";
		}
		Map<String, Object> cliente = dados.linha("select S.IDEBLQ from CLIENTE C left join STATUSCLI S on S.CODSTA = C.CODSTA where C.CODCLI = ?", c.get(2));
		if (cliente == null) {
			return "Cliente " + c.get(2) + " nao cadastrado.";
		}
		if ("S".equals(cliente.get("IDEBLQ"))) {
			return "Cliente " + c.get(2) + " bloqueado: pedido nao aceito.";
		}
		if (dados.linha("select 1 from ACESSOEMPRESAPALM where CODEMP = ? and IDEUTLVDA = 'S'", c.get(11)) == null) {
			return "Empresa " + c.get(11) + " nao liberada para venda.";
		}
		if (itens.isEmpty()) {
			return "Pedido sem itens.";
		}
		for (List<String> i : itens) {
			if (i.size() < 15 || dados.linha("select 1 from PRODUTO where CODPRD = ? and CODEMB = ?", i.get(0), i.get(1)) == null) {
				return "Produto " + (i.isEmpty() ? "" : i.get(0)) + " nao cadastrado.";
			}
		}
		return null;
	}

	/** Stores the order; each item takes what the company's stock has (in units, QTDEMB a package). */
	private long gravaPedido(String rca, String versao, List<String> c, String dataVenda, List<List<String>> itens) throws Exception {
		String agora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		long numped = dados.insere("insert into PEDIDOC (CODRCA, NUMPEDPLM, NUMIMEI, CODCLI, CODPRZPAG, CODCOB, OBSPED, VALPED, DATFAT, PERDSC,"
						+ " VALDSC, CODEMP, IDEPEDNEG, CODMDLETG, IDEEPC, CODLIV, VALFRE, PEROUTDPS, VALPEDTOT, NUMPEDCMP, DIRFOT, CODENDETG, CODPAM,"
						+ " VALLAT, VALLON, DATVDA, DATRCB, VERAPP, CODSTA) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'E')",
				rca, c.get(0), c.get(13), c.get(2), c.get(3), c.get(4), c.get(6), centesimos(c.get(7)), c.get(8), centesimos(c.get(9)),
				centesimos(c.get(10)), c.get(11), c.get(12), c.get(14), c.get(15), c.get(16), centesimos(c.get(17)), centesimos(c.get(18)),
				centesimos(c.get(19)), c.get(20), c.get(21), c.get(22), c.get(23), c.get(28), c.get(29), dataBanco(dataVenda, agora), agora, versao);
		double atendido = 0;
		double livro = 0;
		for (List<String> i : itens) {
			double qtd = inteiro(i.get(3)) / 1000.0;
			double valor = inteiro(i.get(4)) / 10000.0;
			String codliv = i.get(12).matches("\\d+") ? i.get(12) : c.get(16);
			Map<String, Object> e = dados.linha("select E.IDENIVEST, coalesce(P.QTDEMB, 1) as QTDEMB from PRODUTO P join ACESSOEMPRESAPALM A on A.CODEMP = ?"
					+ " left join ESTOQUE E on E.CODEMP = A.CODEMPEST and E.CODPRD = P.CODPRD where P.CODPRD = ? and P.CODEMB = ?", c.get(11), i.get(0), i.get(1));
			double porEmbalagem = Math.max(1, Dados.numero(e.get("QTDEMB")));
			double estoque = e.get("IDENIVEST") == null ? 0 : Double.parseDouble(e.get("IDENIVEST").toString());
			double qtdAtendida = Math.max(0, Math.min(qtd, Math.floor(estoque / porEmbalagem)));
			if (qtdAtendida > 0) {
				dados.executa("update ESTOQUE set IDENIVEST = ? where CODEMP = (select CODEMPEST from ACESSOEMPRESAPALM where CODEMP = ?) and CODPRD = ?",
						Servidor.numero(estoque - qtdAtendida * porEmbalagem), c.get(11), i.get(0));
			}
			Map<String, Object> preco = dados.linha("select VALPRCVDA from LIVROPRECO where CODPRD = ? and CODEMB = ? and CODLIV = ?", i.get(0), i.get(1), codliv);
			double valorLivro = preco == null ? valor : Dados.numero(preco.get("VALPRCVDA"));
			dados.executa("insert into PEDIDOI values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", numped, i.get(0), i.get(1), i.get(2), qtd, valor,
					i.get(6), inteiro(i.get(7)) / 1000.0, inteiro(i.get(8)) / 1000.0, i.get(9), i.get(10), i.get(11), codliv, i.get(13), i.get(14),
					qtdAtendida, valorLivro);
			atendido += qtdAtendida * valor;
			livro += qtdAtendida * valorLivro;
		}
		dados.executa("update PEDIDOC set VALATD = ?, VALLIV = ? where NUMPED = ?", Math.round(atendido * 100) / 100.0, Math.round(livro * 100) / 100.0, numped);
		return numped;
	}

	/** The reply for a stored order (the same when the app sends it again). */
	private String retornoPedido(String numplm, Map<String, Object> pedido) throws Exception {
		StringBuilder r = new StringBuilder("<PEDC>\n").append(numplm).append("\n<MSGC>\nOK\n</MSGC>\n<MSGC>\nNUMPED:").append(pedido.get("NUMPED"))
				.append("\n</MSGC>\n");
		StringBuilder mensagens = new StringBuilder();
		for (Map<String, Object> i : dados.lista("select * from PEDIDOI where NUMPED = ? order by NUMSEQ", pedido.get("NUMPED"))) {
			String chave = i.get("CODPRD") + "." + i.get("CODEMB") + "." + i.get("NUMSEQ");
			double qtd = Dados.numero(i.get("QTDPED"));
			double atendida = Dados.numero(i.get("QTDATD"));
			r.append("<RESERVA>\n").append(chave).append("\n").append(Servidor.numero(atendida)).append("\n</RESERVA>\n");
			if (atendida < qtd) {
				mensagens.append("<MSGI>\n").append(chave).append("\nAtendido ").append(Servidor.numero(atendida)).append(" de ")
						.append(Servidor.numero(qtd)).append(": falta de estoque\n</MSGI>\n");
			}
		}
		if (mensagens.length() > 0) {
			r.append("<MSGC>\nPedido atendido parcialmente por falta de estoque\n</MSGC>\n").append(mensagens);
		}
		return r.append("<TOTPEDC>\n").append(Math.round(Dados.numero(pedido.get("VALATD")) * 100)).append("\n")
				.append(Math.round(Dados.numero(pedido.get("VALLIV")) * 100)).append("\n").append(pedido.get("CODSTA")).append("\n</TOTPEDC>\n")
				.append(Dados.texto(pedido.get("NOMMOTCAN")).isEmpty() ? "" : "<MOTCAN>" + Servidor.xml(pedido.get("NOMMOTCAN")) + "</MOTCAN>\n")
				.append("</PEDC>\n").toString();
	}

	/** FichaClienteVO.toXML: 28 values (a literal 0 at index 17), then <REF> blocks. */
	private String ficha(String rca, List<String> p) throws Exception {
		List<String> f = new ArrayList<>();
		for (int i = indice(p, "<CLI>") + 1; i < p.size() && !p.get(i).trim().equals("<REF>") && !p.get(i).trim().equals("</CLI>"); i++) {
			f.add(p.get(i).trim());
		}
		String cnpj = f.size() > 2 && !f.get(2).isEmpty() ? f.get(2) : "-";
		String erro = servidor.vendedorAtivo(rca);
		if (erro == null && (f.size() < 28 || f.get(0).isEmpty() || cnpj.equals("-"))) {
			erro = "Ficha incompleta: nome e CNPJ/CPF sao obrigatorios.";
		}
		Map<String, Object> cliente = erro == null ? dados.linha("select CODCLI from CLIENTE where " + digitos("NUMCGC") + " = ?", cnpj.replaceAll("\\D", "")) : null;
		if (cliente != null) {
			erro = "CNPJ/CPF ja cadastrado como cliente " + cliente.get("CODCLI") + ".";
		}
		String msg = erro;
		if (erro == null) {
			Map<String, Object> anterior = dados.linha("select NUMFIC from FICHARCB where CODRCA = ? and " + digitos("NUMCGC") + " = ?", rca, cnpj.replaceAll("\\D", ""));
			long numfic = anterior != null ? Dados.inteiro(anterior.get("NUMFIC")) : dados.transacao(() -> gravaFicha(rca, f, p));
			msg = "Ficha recebida, protocolo " + numfic + ". Aguarde a analise de credito.";
		}
		return "<CLI>\n<STATUS>" + (erro == null ? "OK" : "ERRO") + "</STATUS>\n<NUMCGC>" + Servidor.xml(cnpj) + "</NUMCGC>\n<MSG>"
				+ Servidor.xml(msg) + "</MSG>\n</CLI>\n";
	}

	private long gravaFicha(String rca, List<String> f, List<String> p) throws Exception {
		List<Object> valores = new ArrayList<>();
		valores.add(rca);
		valores.addAll(f.subList(0, 17));
		valores.addAll(f.subList(18, 28));
		long numfic = dados.insere("insert into FICHARCB (CODRCA, NOMCLI, NOMFAN, NUMCGC, NUMIE0, CODATV, NUMFAX, NOMCTT, ENDCLI, NOMBAICLI, NOMLOCCLI,"
				+ " UF0LOCCLI, NUMTELCLI, NUMCEPCLI, NUMCPFSOC001, NOMSOC001, NUMCPFSOC002, NOMSOC002, ENDNUM, ENDCMP, EMAILCLI, OBSCLI, EMAILNFE,"
				+ " IDETIPATD, IDEDIAATD, NUMCKO, NUMM02LOJ, CODFXAFCN, DATRCB) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
				+ " ?, ?, ?, ?, datetime('now', 'localtime'))", valores.toArray());
		for (List<String> r : blocos(p, "<REF>", "</REF>")) {
			if (r.size() >= 6) {
				dados.executa("insert into REFERENCIARCB values (?, ?, ?, ?, ?, ?, ?)", numfic, r.get(0), r.get(1), r.get(2), centesimos(r.get(3)), r.get(4), r.get(5));
			}
		}
		return numfic;
	}

	/** CotacaoVO.toXML: NUMCOTPLM, CODPRD, CODEMB, CODCNC, NOMCNC, DATCOT, VALPRC x100, CODLIV, OBS, CODPRZPAG, MSGRET. */
	private String cotacao(String rca, List<String> p) throws Exception {
		List<String> c = primeiro(blocos(p, "<COT>", "</COT>"));
		String num = c.isEmpty() || c.get(0).isEmpty() ? "-" : c.get(0);
		String erro = servidor.vendedorAtivo(rca);
		if (erro == null && (c.size() < 11 || dados.linha("select 1 from PRODUTO where CODPRD = ? and CODEMB = ?", c.get(1), c.get(2)) == null)) {
			erro = "Cotacao com produto invalido.";
		}
		if (erro == null) {
			dados.executa("insert or replace into COTACAORCB values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, datetime('now', 'localtime'))", rca, num, c.get(1), c.get(2),
					c.get(3), c.get(4), c.get(5), centesimos(c.get(6)), c.get(7), c.get(8), c.get(9));
		}
		return "<COT>\n<STATUS>" + (erro == null ? "OK" : "ERRO") + "</STATUS>\n<NUMCOTPLM>" + Servidor.xml(num) + "</NUMCOTPLM>\n<MSG>"
				+ Servidor.xml(erro == null ? "Cotacao recebida." : erro) + "</MSG>\n</COT>\n";
	}

	/** LanNaoVendaVO.toXML: NUMLANPLM, DATLAN, CODCLI, CODMOTNAOVDA, OBS, VALLAT, VALLON. */
	private String naoVenda(String rca, List<String> p) throws Exception {
		List<String> n = primeiro(blocos(p, "<NVDA>", "</NVDA>"));
		String num = n.isEmpty() || n.get(0).isEmpty() ? "-" : n.get(0);
		String erro = servidor.vendedorAtivo(rca);
		if (erro == null && (n.size() < 7 || dados.linha("select 1 from CLIENTE where CODCLI = ?", n.get(2)) == null
				|| dados.linha("select 1 from MOTNAOVENDA where CODMOTNAOVDA = ?", n.get(3)) == null)) {
			erro = "Lancamento com cliente ou motivo invalido.";
		}
		if (erro == null) {
			dados.executa("insert or replace into NAOVENDARCB values (?, ?, ?, ?, ?, ?, ?, ?, datetime('now', 'localtime'))", rca, num, n.get(1), n.get(2),
					n.get(3), n.get(4), n.get(5), n.get(6));
		}
		return "<NVDA>\n<STATUS>" + (erro == null ? "OK" : "ERRO") + "</STATUS>\n<NUMLANPLM>" + Servidor.xml(num) + "</NUMLANPLM>\n<MSG>"
				+ Servidor.xml(erro == null ? "Nao venda registrada." : erro) + "</MSG>\n</NVDA>\n";
	}

	/** PesquisapalmrVO.toXML, repeated: CODCLI, CODRCA, DATPQS, CODPQS, CODPGT, CODOPC. */
	private String pesquisas(String rca, List<String> p) throws Exception {
		String erro = servidor.vendedorAtivo(rca);
		if (erro == null) {
			dados.transacao(() -> {
				for (List<String> r : blocos(p, "<PESQUISA>", "</PESQUISA>")) {
					if (r.size() >= 6) {
						dados.executa("insert into PESQUISARCB values (?, ?, ?, ?, ?, ?, datetime('now', 'localtime'))", rca, r.get(0), r.get(2), r.get(3), r.get(4), r.get(5));
					}
				}
				return null;
			});
		}
		return "<PESQUISA>" + (erro == null ? "OK" : Servidor.xml(erro)) + "</PESQUISA>\n";
	}

	private static int indice(List<String> p, String tag) {
		for (int i = 0; i < p.size(); i++) {
			if (p.get(i).trim().equals(tag)) {
				return i;
			}
		}
		return -1;
	}

	/** The line after the tag. */
	private static String depois(List<String> p, String tag) {
		int i = indice(p, tag);
		return i >= 0 && i + 1 < p.size() ? p.get(i + 1).trim() : "";
	}

	/** The values (trimmed lines) of every block between the two tags. */
	private static List<List<String>> blocos(List<String> p, String abre, String fecha) {
		List<List<String>> blocos = new ArrayList<>();
		List<String> atual = null;
		for (String l : p) {
			String t = l.trim();
			if (t.equals(abre)) {
				atual = new ArrayList<>();
			} else if (t.equals(fecha) && atual != null) {
				blocos.add(atual);
				atual = null;
			} else if (atual != null) {
				atual.add(t);
			}
		}
		return blocos;
	}

	/** Pedido.toXML writes a null field as the text "null". */
	private static String semNulo(String s) {
		return s.trim().equals("null") ? "" : s.trim();
	}

	private static List<String> primeiro(List<List<String>> blocos) {
		return blocos.isEmpty() ? new ArrayList<>() : blocos.get(0);
	}

	/** A whole number as the app writes it (Util.removeDecimais): any decimals are dropped. */
	private static long inteiro(String s) {
		String d = s.trim().split("[.,]")[0];
		return d.matches("-?\\d+") ? Long.parseLong(d) : 0;
	}

	private static double centesimos(String s) {
		return inteiro(s) / 100.0;
	}

	/** dd/MM/yyyy as yyyy-MM-dd; the receiving day when the app sent none. */
	private static String dataBanco(String data, String agora) {
		return data.matches("\\d{2}/\\d{2}/\\d{4}") ? data.substring(6) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2) : agora.substring(0, 10);
	}

	static String digitos(String coluna) {
		return "replace(replace(replace(replace(" + coluna + ", '.', ''), '/', ''), '-', ''), ' ', '')";
	}
}
