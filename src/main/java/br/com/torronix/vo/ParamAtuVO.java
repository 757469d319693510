/*
 * Read-only holder for a flat set of parameters: text values, yes/no flags, int codes, percentages
 * and one amount, each in its own private field and read back through a getter. Values get in only
 * through the long positional constructor, because the class has no setters, so an object made
 * with the empty constructor keeps the Java defaults. Most arguments are stored as passed. Five
 * flags arrive as text and become booleans, true only for exactly "S". toString prints every field
 * in declaration order.
 */
package br.com.torronix.vo;

public class ParamAtuVO {

	private String tipoAtualizacao;
	/**
	 * Dates are held as text and never parsed or checked, so their format is whatever the caller
	 * supplies, and a null stays null.
	 */
	private String dataAtualizacao;
	private String dataValidadeAtualizacao;
	/**
	 * Booleans from here down to utilizaFotoPedido come in as boolean parameters and are stored
	 * unchanged, unlike the five text-converted flags further down.
	 */
	private boolean aplicaJurosPrazoPrecoMinimo;
	private boolean utilizaModoImportacao;
	private boolean utilizaVendaNegociada;
	private boolean validaPrecoMinimo;
	/**
	 * Slots 1 to 5 form a fixed series, mirrored by codigoPrazoPagTabelaPreco1-5 and
	 * seqLivroPreco1-5. No array or count holds them, so adding a slot means a new field, a
	 * constructor parameter, a getter and a toString entry.
	 */
	private String nomeTabelaPreco1;
	private String nomeTabelaPreco2;
	private String nomeTabelaPreco3;
	private String nomeTabelaPreco4;
	private String nomeTabelaPreco5;
	/**
	 * These int codes are 0 under the empty constructor, and nothing here checks their range.
	 */
	private int codigoPrazoPagTabelaPreco1;
	private int codigoPrazoPagTabelaPreco2;
	private int codigoPrazoPagTabelaPreco3;
	private int codigoPrazoPagTabelaPreco4;
	private int codigoPrazoPagTabelaPreco5;
	private boolean exibiPrecoMinimo;
	private boolean calculaSt;
	private boolean calculaIpi;
	private boolean calculaFrete;
	private boolean calculaOutrasDesp;
	private boolean calculaStOutrasDesp;
	private boolean calculaStDesconto;
	private boolean liberaPrazoNaoAutorizado;
	private String nomeVendedor;
	private boolean utilizadaPesquisa;
	/**
	 * Stored unchanged as a double with no check on sign or scale, so NaN or infinity would be
	 * kept and printed as is.
	 */
	private double valorDebitoCredito;
	private boolean exibeMargem;
	private boolean utilizaPrazoCobrancaPadrao;
	/**
	 * Three percentages stored without bounds or conversion, so 2.5 stays 2.5 and is not turned
	 * into a fraction.
	 */
	private double percComissaoMedia1;
	private double percComissaoMedia2;
	private double percComissaoMedia3;
	/**
	 * Held as String, though the neighbouring codigo fields are int, so no numeric parsing happens
	 * and leading zeros are kept.
	 */
	private String seqLivroPreco1;
	private String seqLivroPreco2;
	private String seqLivroPreco3;
	private String seqLivroPreco4;
	private String seqLivroPreco5;
	private int codigoLivroVendedor;
	private boolean imprimirSomentePedido;
	private int codigoEmpresaPadrao;
	private boolean utilizaCotacao;
	private boolean utilizaFotoPedido;
	private String tipoEstoque;
	private String dataVersaoHomologada;
	/**
	 * These five flags are filled from String arguments rather than booleans. The constructor
	 * applies the "S" rule to them.
	 */
	private boolean utilizaProdutoRepetido;
	private boolean utilizaDesmembraLivroItem;
	/**
	 * URLs are stored as raw text. Nothing here validates or trims them or adds anything to them.
	 */
	private String enderecoUrlFotos;
	private String enderecoUrlWebService;
	private boolean utilizaListaPublica;
	private boolean utilizaObrigGps;
	private boolean exibirApenasProdutosComEstoque;
	/**
	 * Two String settings stored as given; unlike the flags just above, they are not converted.
	 */
	private String tipoExibicaoMargem;
	private String tipoCalculoComissao;

	/**
	 * Leaves every field at its Java default: null Strings, false flags, 0 ints and 0.0 doubles.
	 * With no setters, such an instance keeps those values for its whole life.
	 */
	public ParamAtuVO() {
	}

	/**
	 * Assigns each argument to the field of the same name, in field declaration order. Many
	 * neighbouring parameters share a type (five Strings for table names, five ints for payment
	 * codes, long runs of booleans), so a swapped argument still compiles and lands in the wrong
	 * field. Check call sites by position when adding or reordering parameters.
	 */
	public ParamAtuVO(
			String tipoAtualizacao,
			String dataAtualizacao,
			String dataValidadeAtualizacao,
			boolean aplicaJurosPrazoPrecoMinimo,
			boolean utilizaModoImportacao,
			boolean utilizaVendaNegociada,
			boolean validaPrecoMinimo,
			String nomeTabelaPreco1,
			String nomeTabelaPreco2,
			String nomeTabelaPreco3,
			String nomeTabelaPreco4,
			String nomeTabelaPreco5,
			int codigoPrazoPagTabelaPreco1,
			int codigoPrazoPagTabelaPreco2,
			int codigoPrazoPagTabelaPreco3,
			int codigoPrazoPagTabelaPreco4,
			int codigoPrazoPagTabelaPreco5,
			boolean exibiPrecoMinimo,
			boolean calculaSt,
			boolean calculaIpi,
			boolean calculaFrete,
			boolean calculaOutrasDesp,
			boolean calculaStOutrasDesp,
			boolean calculaStDesconto,
			boolean liberaPrazoNaoAutorizado,
			String nomeVendedor,
			boolean utilizadaPesquisa,
			double valorDebitoCredito,
			boolean exibeMargem,
			boolean utilizaPrazoCobrancaPadrao,
			double percComissaoMedia1,
			double percComissaoMedia2,
			double percComissaoMedia3,
			String seqLivroPreco1,
			String seqLivroPreco2,
			String seqLivroPreco3,
			String seqLivroPreco4,
			String seqLivroPreco5,
			int codigoLivroVendedor,
			boolean imprimirSomentePedido,
			int codigoEmpresaPadrao,
			boolean utilizaCotacao,
			boolean utilizaFotoPedido,
			String tipoEstoque,
			String dataVersaoHomologada,
			String utilizaProdutoRepetido,
			String utilizaDesmembraLivroItem,
			String enderecoUrlFotos,
			String enderecoUrlWebService,
			String utilizaListaPublica,
			String utilizaObrigGps,
			String exibirApenasProdutosComEstoque,
			String tipoExibicaoMargem,
			String tipoCalculoComissao
	) {
		this.tipoAtualizacao = tipoAtualizacao;
		this.dataAtualizacao = dataAtualizacao;
		this.dataValidadeAtualizacao = dataValidadeAtualizacao;
		this.aplicaJurosPrazoPrecoMinimo = aplicaJurosPrazoPrecoMinimo;
		this.utilizaModoImportacao = utilizaModoImportacao;
		this.utilizaVendaNegociada = utilizaVendaNegociada;
		this.validaPrecoMinimo = validaPrecoMinimo;
		this.nomeTabelaPreco1 = nomeTabelaPreco1;
		this.nomeTabelaPreco2 = nomeTabelaPreco2;
		this.nomeTabelaPreco3 = nomeTabelaPreco3;
		this.nomeTabelaPreco4 = nomeTabelaPreco4;
		this.nomeTabelaPreco5 = nomeTabelaPreco5;
		this.codigoPrazoPagTabelaPreco1 = codigoPrazoPagTabelaPreco1;
		this.codigoPrazoPagTabelaPreco2 = codigoPrazoPagTabelaPreco2;
		this.codigoPrazoPagTabelaPreco3 = codigoPrazoPagTabelaPreco3;
		this.codigoPrazoPagTabelaPreco4 = codigoPrazoPagTabelaPreco4;
		this.codigoPrazoPagTabelaPreco5 = codigoPrazoPagTabelaPreco5;
		this.exibiPrecoMinimo = exibiPrecoMinimo;
		this.calculaSt = calculaSt;
		this.calculaIpi = calculaIpi;
		this.calculaFrete = calculaFrete;
		this.calculaOutrasDesp = calculaOutrasDesp;
		this.calculaStOutrasDesp = calculaStOutrasDesp;
		this.calculaStDesconto = calculaStDesconto;
		this.liberaPrazoNaoAutorizado = liberaPrazoNaoAutorizado;
		this.nomeVendedor = nomeVendedor;
		this.utilizadaPesquisa = utilizadaPesquisa;
		this.valorDebitoCredito = valorDebitoCredito;
		this.exibeMargem = exibeMargem;
		this.utilizaPrazoCobrancaPadrao = utilizaPrazoCobrancaPadrao;
		this.percComissaoMedia1 = percComissaoMedia1;
		this.percComissaoMedia2 = percComissaoMedia2;
		this.percComissaoMedia3 = percComissaoMedia3;
		this.seqLivroPreco1 = seqLivroPreco1;
		this.seqLivroPreco2 = seqLivroPreco2;
		this.seqLivroPreco3 = seqLivroPreco3;
		this.seqLivroPreco4 = seqLivroPreco4;
		this.seqLivroPreco5 = seqLivroPreco5;
		this.codigoLivroVendedor = codigoLivroVendedor;
		this.imprimirSomentePedido = imprimirSomentePedido;
		this.codigoEmpresaPadrao = codigoEmpresaPadrao;
		this.utilizaCotacao = utilizaCotacao;
		this.utilizaFotoPedido = utilizaFotoPedido;
		this.tipoEstoque = tipoEstoque;
		this.dataVersaoHomologada = dataVersaoHomologada;

		// The five text flags all follow one rule: null gives false, and otherwise the flag is
		// true only when the value equals "S" exactly. equals is case-sensitive and nothing is
		// trimmed, so "S" gives true while "s", " S", "N" and "" give false. The null check comes
		// first because equals is called on the argument and would throw NullPointerException on
		// null.
		if (utilizaProdutoRepetido == null) {
			this.utilizaProdutoRepetido = false;
		} else {
			this.utilizaProdutoRepetido = utilizaProdutoRepetido.equals("S");
		}

		if (utilizaDesmembraLivroItem == null) {
			this.utilizaDesmembraLivroItem = false;
		} else {
			this.utilizaDesmembraLivroItem = utilizaDesmembraLivroItem.equals("S");
		}

		this.enderecoUrlFotos = enderecoUrlFotos;
		this.enderecoUrlWebService = enderecoUrlWebService;

		if (utilizaListaPublica == null) {
			this.utilizaListaPublica = false;
		} else {
			this.utilizaListaPublica = utilizaListaPublica.equals("S");
		}

		if (utilizaObrigGps == null) {
			this.utilizaObrigGps = false;
		} else {
			this.utilizaObrigGps = utilizaObrigGps.equals("S");
		}

		if (exibirApenasProdutosComEstoque == null) {
			this.exibirApenasProdutosComEstoque = false;
		} else {
			this.exibirApenasProdutosComEstoque = exibirApenasProdutosComEstoque.equals("S");
		}

		this.tipoExibicaoMargem = tipoExibicaoMargem;
		this.tipoCalculoComissao = tipoCalculoComissao;
	}

	/**
	 * Each getter only returns its field, so what callers see is fixed at construction.
	 */
	public String getTipoAtualizacao() {
		return tipoAtualizacao;
	}

	public String getDataAtualizacao() {
		return dataAtualizacao;
	}

	public String getDataValidadeAtualizacao() {
		return dataValidadeAtualizacao;
	}

	public boolean isAplicaJurosPrazoPrecoMinimo() {
		return aplicaJurosPrazoPrecoMinimo;
	}

	public boolean isUtilizaModoImportacao() {
		return utilizaModoImportacao;
	}

	public boolean isUtilizaVendaNegociada() {
		return utilizaVendaNegociada;
	}

	public boolean isValidaPrecoMinimo() {
		return validaPrecoMinimo;
	}

	public String getNomeTabelaPreco1() {
		return nomeTabelaPreco1;
	}

	public String getNomeTabelaPreco2() {
		return nomeTabelaPreco2;
	}

	public String getNomeTabelaPreco3() {
		return nomeTabelaPreco3;
	}

	public String getNomeTabelaPreco4() {
		return nomeTabelaPreco4;
	}

	public String getNomeTabelaPreco5() {
		return nomeTabelaPreco5;
	}

	public int getCodigoPrazoPagTabelaPreco1() {
		return codigoPrazoPagTabelaPreco1;
	}

	public int getCodigoPrazoPagTabelaPreco2() {
		return codigoPrazoPagTabelaPreco2;
	}

	public int getCodigoPrazoPagTabelaPreco3() {
		return codigoPrazoPagTabelaPreco3;
	}

	public int getCodigoPrazoPagTabelaPreco4() {
		return codigoPrazoPagTabelaPreco4;
	}

	public int getCodigoPrazoPagTabelaPreco5() {
		return codigoPrazoPagTabelaPreco5;
	}

	public boolean isExibiPrecoMinimo() {
		return exibiPrecoMinimo;
	}

	public boolean isCalculaSt() {
		return calculaSt;
	}

	public boolean isCalculaIpi() {
		return calculaIpi;
	}

	public boolean isCalculaFrete() {
		return calculaFrete;
	}

	public boolean isCalculaOutrasDesp() {
		return calculaOutrasDesp;
	}

	public boolean isCalculaStOutrasDesp() {
		return calculaStOutrasDesp;
	}

	public boolean isCalculaStDesconto() {
		return calculaStDesconto;
	}

	public boolean isLiberaPrazoNaoAutorizado() {
		return liberaPrazoNaoAutorizado;
	}

	public String getNomeVendedor() {
		return nomeVendedor;
	}

	public boolean isUtilizadaPesquisa() {
		return utilizadaPesquisa;
	}

	public double getValorDebitoCredito() {
		return valorDebitoCredito;
	}

	public boolean isExibeMargem() {
		return exibeMargem;
	}

	public boolean isUtilizaPrazoCobrancaPadrao() {
		return utilizaPrazoCobrancaPadrao;
	}

	public double getPercComissaoMedia1() {
		return percComissaoMedia1;
	}

	public double getPercComissaoMedia2() {
		return percComissaoMedia2;
	}

	public double getPercComissaoMedia3() {
		return percComissaoMedia3;
	}

	public String getSeqLivroPreco1() {
		return seqLivroPreco1;
	}

	public String getSeqLivroPreco2() {
		return seqLivroPreco2;
	}

	public String getSeqLivroPreco3() {
		return seqLivroPreco3;
	}

	public String getSeqLivroPreco4() {
		return seqLivroPreco4;
	}

	public String getSeqLivroPreco5() {
		return seqLivroPreco5;
	}

	public int getCodigoLivroVendedor() {
		return codigoLivroVendedor;
	}

	public boolean isImprimirSomentePedido() {
		return imprimirSomentePedido;
	}

	public int getCodigoEmpresaPadrao() {
		return codigoEmpresaPadrao;
	}

	public boolean isUtilizaCotacao() {
		return utilizaCotacao;
	}

	public boolean isUtilizaFotoPedido() {
		return utilizaFotoPedido;
	}

	public String getTipoEstoque() {
		return tipoEstoque;
	}

	public String getDataVersaoHomologada() {
		return dataVersaoHomologada;
	}

	/**
	 * Returns the converted flag, so false covers both a null argument and any text other than
	 * "S". Callers cannot tell a missing value from an explicit other value.
	 */
	public boolean isUtilizaProdutoRepetido() {
		return utilizaProdutoRepetido;
	}

	public boolean isUtilizaDesmembraLivroItem() {
		return utilizaDesmembraLivroItem;
	}

	public String getEnderecoUrlFotos() {
		return enderecoUrlFotos;
	}

	public String getEnderecoUrlWebService() {
		return enderecoUrlWebService;
	}

	public boolean isUtilizaListaPublica() {
		return utilizaListaPublica;
	}

	public boolean isUtilizaObrigGps() {
		return utilizaObrigGps;
	}

	public boolean isExibirApenasProdutosComEstoque() {
		return exibirApenasProdutosComEstoque;
	}

	public String getTipoExibicaoMargem() {
		return tipoExibicaoMargem;
	}

	public String getTipoCalculoComissao() {
		return tipoCalculoComissao;
	}

	/**
	 * Lists fields in declaration order as name=value. String fields are wrapped in single quotes
	 * except tipoExibicaoMargem and tipoCalculoComissao, and a null String prints as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "ParamAtuVO{" +
				"tipoAtualizacao='" + tipoAtualizacao + '\'' +
				", dataAtualizacao='" + dataAtualizacao + '\'' +
				", dataValidadeAtualizacao='" + dataValidadeAtualizacao + '\'' +
				", aplicaJurosPrazoPrecoMinimo=" + aplicaJurosPrazoPrecoMinimo +
				", utilizaModoImportacao=" + utilizaModoImportacao +
				", utilizaVendaNegociada=" + utilizaVendaNegociada +
				", validaPrecoMinimo=" + validaPrecoMinimo +
				", nomeTabelaPreco1='" + nomeTabelaPreco1 + '\'' +
				", nomeTabelaPreco2='" + nomeTabelaPreco2 + '\'' +
				", nomeTabelaPreco3='" + nomeTabelaPreco3 + '\'' +
				", nomeTabelaPreco4='" + nomeTabelaPreco4 + '\'' +
				", nomeTabelaPreco5='" + nomeTabelaPreco5 + '\'' +
				", codigoPrazoPagTabelaPreco1=" + codigoPrazoPagTabelaPreco1 +
				", codigoPrazoPagTabelaPreco2=" + codigoPrazoPagTabelaPreco2 +
				", codigoPrazoPagTabelaPreco3=" + codigoPrazoPagTabelaPreco3 +
				", codigoPrazoPagTabelaPreco4=" + codigoPrazoPagTabelaPreco4 +
				", codigoPrazoPagTabelaPreco5=" + codigoPrazoPagTabelaPreco5 +
				", exibiPrecoMinimo=" + exibiPrecoMinimo +
				", calculaSt=" + calculaSt +
				", calculaIpi=" + calculaIpi +
				", calculaFrete=" + calculaFrete +
				", calculaOutrasDesp=" + calculaOutrasDesp +
				", calculaStOutrasDesp=" + calculaStOutrasDesp +
				", calculaStDesconto=" + calculaStDesconto +
				", liberaPrazoNaoAutorizado=" + liberaPrazoNaoAutorizado +
				", nomeVendedor='" + nomeVendedor + '\'' +
				", utilizadaPesquisa=" + utilizadaPesquisa +
				", valorDebitoCredito=" + valorDebitoCredito +
				", exibeMargem=" + exibeMargem +
				", utilizaPrazoCobrancaPadrao=" + utilizaPrazoCobrancaPadrao +
				", percComissaoMedia1=" + percComissaoMedia1 +
				", percComissaoMedia2=" + percComissaoMedia2 +
				", percComissaoMedia3=" + percComissaoMedia3 +
				", seqLivroPreco1='" + seqLivroPreco1 + '\'' +
				", seqLivroPreco2='" + seqLivroPreco2 + '\'' +
				", seqLivroPreco3='" + seqLivroPreco3 + '\'' +
				", seqLivroPreco4='" + seqLivroPreco4 + '\'' +
				", seqLivroPreco5='" + seqLivroPreco5 + '\'' +
				", codigoLivroVendedor=" + codigoLivroVendedor +
				", imprimirSomentePedido=" + imprimirSomentePedido +
				", codigoEmpresaPadrao=" + codigoEmpresaPadrao +
				", utilizaCotacao=" + utilizaCotacao +
				", utilizaFotoPedido=" + utilizaFotoPedido +
				", tipoEstoque='" + tipoEstoque + '\'' +
				", dataVersaoHomologada='" + dataVersaoHomologada + '\'' +
				", utilizaProdutoRepetido=" + utilizaProdutoRepetido +
				", utilizaDesmembraLivroItem=" + utilizaDesmembraLivroItem +
				", enderecoUrlFotos='" + enderecoUrlFotos + '\'' +
				", enderecoUrlWebService='" + enderecoUrlWebService + '\'' +
				", utilizaListaPublica=" + utilizaListaPublica +
				", utilizaObrigGps=" + utilizaObrigGps +
				", exibirApenasProdutosComEstoque=" + exibirApenasProdutosComEstoque +
				", tipoExibicaoMargem=" + tipoExibicaoMargem +
				", tipoCalculoComissao=" + tipoCalculoComissao +
				'}';
	}
}
