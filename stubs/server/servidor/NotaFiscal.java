/*
 * Server stand-in (see README): port 8009 (porta_servidor_imprimir_nfe). IMPRIMIRNFE issues the
 * order's NF-e the first time it is asked for (the company's next number, order status K), writes
 * it as <fv>/<rca>/<NUMPEDPLM>.nfe in the FTP tree, laid out as BluetoohNovoActivity reads it (one
 * <ARQ> block: CAB, ITENS, TOTAL, and BOLETO when the charge is collected by boleto), and answers
 * <IMP> OK.
 */
package servidor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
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
				.append(tag("NOMEMI", limpo(emp.get("NOMEMP")))).append(tag("DATEMI", data))
				.append(tag("ENDEMI", limpo(emp.get("ENDEMP")) + " - " + limpo(emp.get("NOMBAI"))))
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
		a.append("</TOTAL>\n").append(tag("NOMPRZPAG", nomes.get("NOMPRZPAG"))).append(tag("NOMCOB", nomes.get("NOMCOB")))
				.append(boletos(p, emp, data, produtos + ipi + frete - desconto)).append("</ARQ>\n");
		return a.toString();
	}

	/**
	 * One boleto for each installment of the payment term (PARCELAPRAZO), when the company collects
	 * the charge by boleto (CARTEIRACOBRANCA); the last one takes the cents left over. Bar code and
	 * digitable line in the banks' common layout (FEBRABAN); each boleto ends at DATADOC.
	 */
	private String boletos(Map<String, Object> p, Map<String, Object> emp, String data, double total) throws Exception {
		Map<String, Object> c = dados.linha("select * from CARTEIRACOBRANCA where CODCOB = ? and CODEMP = ?", p.get("CODCOB"), p.get("CODEMP"));
		List<Map<String, Object>> dias = dados.lista("select NUMDIA from PARCELAPRAZO where CODPRZPAG = ? order by NUMDIA", p.get("CODPRZPAG"));
		if (c == null || dias.isEmpty()) {
			return "";
		}
		DateTimeFormatter br = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		LocalDate emissao = LocalDate.parse(data, br);
		long centavos = Math.round(total * 100), parcela = centavos / dias.size();
		StringBuilder b = new StringBuilder("<BOLETO>\n");
		for (int n = 1; n <= dias.size(); n++) {
			LocalDate vencimento = emissao.plusDays(Dados.inteiro(dias.get(n - 1).get("NUMDIA")));
			long valor = n < dias.size() ? parcela : centavos - parcela * (dias.size() - 1);
			String nosso = String.format("%09d%02d", Dados.inteiro(p.get("NUMNF0")), n);
			String livre = c.get("NUMAGE") + "" + c.get("NUMCRT") + nosso + c.get("NUMCTA") + "0";
			long fator = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento);
			String semDv = c.get("CODBCO") + "9" + (fator > 9999 ? (fator - 1000) % 9000 + 1000 : fator) + String.format("%010d", valor) + livre;
			int resto = 11 - soma(semDv) % 11;
			String barras = semDv.substring(0, 4) + (resto > 9 ? 1 : resto) + semDv.substring(4);
			String campo1 = barras.substring(0, 4) + livre.substring(0, 5), campo2 = livre.substring(5, 15), campo3 = livre.substring(15);
			campo1 += modulo10(campo1);
			campo2 += modulo10(campo2);
			campo3 += modulo10(campo3);
			b.append(tag("DATVEN", vencimento.format(br))).append(tag("VALPAR", valor(valor / 100.0))).append(tag("CODBAR", barras))
					.append(tag("LINHADIG", campo1.substring(0, 5) + "." + campo1.substring(5) + " " + campo2.substring(0, 5) + "." + campo2.substring(5) + " "
							+ campo3.substring(0, 5) + "." + campo3.substring(5) + " " + barras.charAt(4) + " " + barras.substring(5, 19)))
					.append(tag("NOMEBANCO", c.get("NOMBCO"))).append(tag("BANCOAGENCIA", c.get("CODBCO") + "-" + c.get("DIGBCO")))
					.append(tag("NOMLOCPAG", "PAGAVEL EM QUALQUER BANCO ATE O VENCIMENTO"))
					.append(tag("NOMCED", limpo(emp.get("NOMEMP")) + " - CNPJ " + emp.get("NUMCGC"))).append(tag("AGENCIACEDENTE", c.get("NUMAGE") + "/" + c.get("NUMCTA")))
					.append(tag("NUMDOCUMENTO", p.get("NUMNF0") + "/" + n)).append(tag("NUMNOSNUMBCO", c.get("NUMCRT") + "/" + nosso)).append(tag("NUMCIP", "000"))
					.append(tag("NUMCRTBCO", c.get("NUMCRT")))
					.append(tag("OBSBOL001", "APOS O VENCIMENTO COBRAR MULTA DE " + valor(Dados.numero(c.get("PERMUL"))) + "%"))
					.append(tag("OBSBOL002", "JUROS DE R$ " + valor(valor / 100.0 * Dados.numero(c.get("PERJURMES")) / 3000) + " POR DIA DE ATRASO"))
					.append(tag("OBSBOL003", "NF-E " + p.get("NUMNF0") + " - PARCELA " + n + "/" + dias.size()))
					.append(tag("OBSBOL004", "PEDIDO " + p.get("NUMPEDPLM"))).append(tag("OBSBOL005", "NAO RECEBER APOS 30 DIAS DO VENCIMENTO"))
					.append(tag("OBSBOL006", "")).append(tag("OBSBOL007", "")).append(tag("DATADOC", data));
		}
		return b.append("</BOLETO>\n").toString();
	}

	/** The bar code's check sum: digits times the weights 2 to 9, then 2 again, from the right. */
	private static int soma(String digitos) {
		int soma = 0;
		for (int i = digitos.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
			soma += (digitos.charAt(i) - '0') * peso;
		}
		return soma;
	}

	/** The check digit of a digitable-line field: weights 2 and 1 from the right, products' digits summed. */
	private static int modulo10(String digitos) {
		int soma = 0;
		for (int i = digitos.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
			int d = (digitos.charAt(i) - '0') * peso;
			soma += d / 10 + d % 10;
		}
		return (10 - soma % 10) % 10;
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
