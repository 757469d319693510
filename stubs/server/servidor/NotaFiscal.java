/*
 * Server stand-in (see README): port 8009 (porta_servidor_imprimir_nfe). IMPRIMIRNFE issues the
 * order's NF-e the first time it is asked for (the company's next number, order status K), writes
 * it as <fv>/<rca>/<NUMPEDPLM>.nfe in the FTP tree, laid out as BluetoohNovoActivity reads it (one
 * <ARQ> block: CAB, ITENS, TOTAL), and answers <IMP> OK.
 */
package servidor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NotaFiscal implements Servidor.Atendimento {

	private final Servidor servidor;
	private final Dados dados;

	NotaFiscal(Servidor servidor) {
		this.servidor = servidor;
		this.dados = servidor.dados;
	}

	@Override
	public byte[] responde(List<String> p) throws Exception {
		String rca = p.size() > 1 ? p.get(1).trim() : "";
		String numpedplm = p.size() > 2 ? p.get(2).trim() : "";
		String erro = servidor.vendedorAtivo(rca);
		Map<String, Object> pedido = erro == null ? servidor.pedido(rca, numpedplm) : null;
		if (erro == null && pedido == null) {
			erro = "Pedido " + numpedplm + " nao recebido pelo servidor.";
		} else if (erro == null && "C".equals(pedido.get("CODSTA"))) {
			erro = "Pedido " + numpedplm + " cancelado: sem NF-e.";
		} else if (erro == null && Dados.numero(pedido.get("VALATD")) <= 0) {
			erro = "Pedido " + numpedplm + " sem itens atendidos: sem NF-e.";
		}
		if (erro == null) {
			if (pedido.get("NUMNF0") == null) {
				emite(pedido);
				pedido = servidor.pedido(rca, numpedplm);
			}
			Files.write(new File(servidor.pastaRca(rca), numpedplm + ".nfe").toPath(), arquivo(pedido).getBytes(StandardCharsets.ISO_8859_1));
		}
		return ("NF-E\n<IMP>\n" + (erro == null ? "OK" : erro) + "\n</IMP>\n").getBytes(StandardCharsets.UTF_8);
	}

	private void emite(Map<String, Object> pedido) throws Exception {
		dados.transacao(() -> {
			Object codemp = pedido.get("CODEMP");
			dados.executa("update EMPRESA set NUMULTNFE = NUMULTNFE + 1 where CODEMP = ?", codemp);
			Map<String, Object> e = dados.linha("select NUMULTNFE, SERNFE from EMPRESA where CODEMP = ?", codemp);
			if (e == null) {
				throw new IllegalStateException("Empresa " + codemp + " sem numeracao de NF-e");
			}
			return dados.executa("update PEDIDOC set NUMNF0 = ?, SERNF0 = ?, DATEMINFE = datetime('now', 'localtime'), CODSTA = 'K' where NUMPED = ?",
					e.get("NUMULTNFE"), e.get("SERNFE"), pedido.get("NUMPED"));
		});
	}

	private String arquivo(Map<String, Object> p) throws Exception {
		Map<String, Object> emp = dados.linha("select A.NOMEMP, A.NUMCGC, A.NUMIE0, A.NUMTEL, E.* from ACESSOEMPRESAPALM A join EMPRESA E on E.CODEMP = A.CODEMP"
				+ " where A.CODEMP = ?", p.get("CODEMP"));
		Map<String, Object> cli = dados.linha("select C.*, coalesce(F.CEP, '-') as NUMCEP from CLIENTE C left join CONTRIBUINTE F on F.CNPJ = "
				+ Recepcao.digitos("C.NUMCGC") + " where C.CODCLI = ?", p.get("CODCLI"));
		Map<String, Object> nomes = dados.linha("select (select NOMPRZPAG from PRAZOPAG where CODPRZPAG = ?) as NOMPRZPAG,"
				+ " (select NOMCOB from COBRANCA where CODCOB = ?) as NOMCOB, (select NOMPAM from PARAMETRONF where CODPAM = ?) as NOMPAM,"
				+ " (select NOMRCA from VENDEDOR where CODRCA = ?) as NOMRCA", p.get("CODPRZPAG"), p.get("CODCOB"), p.get("CODPAM"), p.get("CODRCA"));
		String emissao = Dados.texto(p.get("DATEMINFE"));
		String data = emissao.substring(8, 10) + "/" + emissao.substring(5, 7) + "/" + emissao.substring(0, 4);

		StringBuilder itens = new StringBuilder();
		double produtos = 0, icms = 0, ipi = 0, volumes = 0;
		for (Map<String, Object> i : dados.lista("select I.CODPRD, coalesce(D.NOMPRD, I.CODPRD) as NOMPRD, coalesce(D.NOMUNI, 'UN') as NOMUNI, I.VALVDA, I.QTDATD,"
				+ " coalesce(T.PERICM, 0) as PERICM, coalesce(T.PERIPI, 0) as PERIPI from PEDIDOI I left join PRODUTO D on D.CODPRD = I.CODPRD and D.CODEMB = I.CODEMB"
				+ " left join TRIBPRODUTO T on T.CODPRD = I.CODPRD and T.CODNATCFO = coalesce(?, 1) where I.NUMPED = ? and I.QTDATD > 0 order by I.NUMSEQ",
				cli.get("CODNATCFO"), p.get("NUMPED"))) {
			double qtd = Dados.numero(i.get("QTDATD"));
			double subtotal = Math.round(qtd * Dados.numero(i.get("VALVDA")) * 100) / 100.0;
			produtos += subtotal;
			icms += subtotal * Dados.numero(i.get("PERICM")) / 100;
			ipi += subtotal * Dados.numero(i.get("PERIPI")) / 100;
			volumes += qtd;
			itens.append(tag("CODPRD", i.get("CODPRD"))).append(tag("NOMPRD", i.get("NOMPRD"))).append(tag("NOMUNI", i.get("NOMUNI")))
					.append(tag("PVENDA", valor(Dados.numero(i.get("VALVDA"))))).append(tag("QTD", Servidor.numero(qtd))).append(tag("SUBTOTAL", valor(subtotal)));
		}
		double parte = produtos / Math.max(0.01, Dados.numero(p.get("VALPED")));
		double frete = Dados.numero(p.get("VALFRE")) * parte;
		double desconto = Dados.numero(p.get("VALDSC")) * parte;

		StringBuilder a = new StringBuilder("<ARQ>\n<CAB>\n");
		a.append(tag("NUMNF0", p.get("NUMNF0"))).append(tag("SERNF0", p.get("SERNF0"))).append(tag("CHAVE", chave(p, emp, emissao)))
				.append(tag("NATNOTA", nomes.get("NOMPAM") == null ? "VENDA DE MERCADORIA" : nomes.get("NOMPAM")))
				.append(tag("NOMEMI", String.format("%-40s", limpo(emp.get("NOMEMP"))))).append(tag("DATEMI", data))
				.append(tag("ENDEMI", String.format("%-40s", limpo(emp.get("ENDEMP")) + " - " + limpo(emp.get("NOMBAI")))))
				.append(tag("LOCEMI", emp.get("NOMLOC") + "/" + emp.get("UF"))).append(tag("DATSAI", data)).append(tag("CEPEMI", emp.get("NUMCEP")))
				.append(tag("NUMTELEMI", emp.get("NUMTEL"))).append(tag("NUMCGCEMI", emp.get("NUMCGC"))).append(tag("HHMMSS", emissao.substring(11)))
				.append(tag("NUMIE0EMI", emp.get("NUMIE0"))).append(tag("NOMDST", cli.get("NOMCLI"))).append(tag("ENDDST", cli.get("ENDCLI") + " - " + cli.get("NOMBAICLI")))
				.append(tag("LOCDST", cli.get("NOMLOCCLI") + "/" + cli.get("UF0LOCCLI"))).append(tag("CEPDST", cli.get("NUMCEP")))
				.append(tag("NUMTELDST", cli.get("NUMTELCLI"))).append(tag("NUMCGCDST", cli.get("NUMCGC"))).append(tag("NUMIE0DST", cli.get("NUMIE0")))
				.append(tag("OBSNFE", "Pedido " + p.get("NUMPEDPLM") + " (servidor " + p.get("NUMPED") + "), vendedor " + p.get("CODRCA") + " - "
						+ nomes.get("NOMRCA") + ". " + Dados.texto(p.get("OBSPED"))));
		a.append("</CAB>\n<ITENS>\n").append(itens).append("</ITENS>\n<TOTAL>\n");
		a.append(tag("TOTPRODUTOS", valor(produtos))).append(tag("VALBASICM", valor(produtos))).append(tag("VALICM", valor(icms)))
				.append(tag("VALBASICMST0", valor(0))).append(tag("VALICMST0", valor(0))).append(tag("VALOUTDPS", valor(0))).append(tag("VALSEG", valor(0)))
				.append(tag("VALIPI", valor(ipi))).append(tag("QTDVOL", Servidor.numero(volumes))).append(tag("VALFRE", valor(frete)))
				.append(tag("VALDSC", valor(desconto))).append(tag("VALNF0", valor(produtos + ipi + frete - desconto)));
		String compra = limpo(p.get("NUMPEDCMP"));
		if (!compra.isEmpty() && !compra.equals("null")) {
			a.append(tag("NUMPEDREF", compra));
		}
		a.append("</TOTAL>\n").append(tag("NOMPRZPAG", nomes.get("NOMPRZPAG"))).append(tag("NOMCOB", nomes.get("NOMCOB"))).append("</ARQ>\n");
		return a.toString();
	}

	/** The 44-digit access key: UF, AAMM, CNPJ, model 55, series, number, emission type, code, check digit. */
	static String chave(Map<String, Object> p, Map<String, Object> emp, String emissao) {
		String c = String.format("%02d%s%s55%03d%09d1%08d", Dados.inteiro(emp.get("CODUF")), emissao.substring(2, 4) + emissao.substring(5, 7),
				Dados.texto(emp.get("NUMCGC")).replaceAll("\\D", ""), Dados.inteiro(p.get("SERNF0")), Dados.inteiro(p.get("NUMNF0")),
				Dados.inteiro(p.get("NUMPED")) % 100000000L);
		int soma = 0;
		for (int i = c.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
			soma += (c.charAt(i) - '0') * peso;
		}
		int resto = soma % 11;
		return c + (resto < 2 ? 0 : 11 - resto);
	}

	/** One element a line; never empty (the app reads getFirstChild of each) and without & < >. */
	private static String tag(String nome, Object valor) {
		String v = limpo(valor);
		return "<" + nome + ">" + (v.trim().isEmpty() ? "-" : v) + "</" + nome + ">\n";
	}

	private static String limpo(Object o) {
		return Dados.texto(o).replace("&", "E").replace("<", "").replace(">", "");
	}

	private static String valor(double d) {
		return String.format(new Locale("pt", "BR"), "%.2f", d);
	}
}
