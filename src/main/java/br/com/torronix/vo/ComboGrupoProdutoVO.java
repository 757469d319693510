/*
 * Value object for one product-and-packaging entry inside a combo group. It carries the combo and
 * group codes it belongs to, display text for description and packaging, a price, stock text and a
 * quantity, all set once by the constructor and changeable through setters.
 */
package br.com.torronix.vo;

public class ComboGrupoProdutoVO extends VO {
	
	private int codigoCombo;
	private int codigoGrupo;
	private int codigoProduto;
	/**
	 * Capitalised unlike the other fields; the constructor parameter and the getter and setter all
	 * refer to it by this spelling.
	 */
	private int CodigoEmbalagem;
	private String descricao;
	private String embalagem;
	private double preco;
	private String estoque;
	private int quantidade;

	public ComboGrupoProdutoVO(int codigoCombo, int codigoGrupo, int codigoProduto, int CodigoEmbalagem, String descricao, String embalagem, double preco, String estoque, int quantidade) {
	
		this.codigoCombo 		= codigoCombo;
		this.codigoGrupo 		= codigoGrupo;
		this.codigoProduto 		= codigoProduto;
		this.CodigoEmbalagem 	= CodigoEmbalagem;
		this.descricao 			= descricao;
		this.embalagem 			= embalagem;
		this.preco 				= preco;
		this.estoque 			= estoque;
		this.quantidade 		= quantidade;
	}

	/**
	 * The id comes from gluing the product code and packaging code together as decimal text and
	 * parsing that, so product 12 with packaging 3 gives "123", which becomes 123.
	 */
	public long getId() {
		return Long.parseLong(""+getCodigoProduto()+getCodigoEmbalagem());
	}

	public int getCodigoCombo() {
		return codigoCombo;
	}

	public void setCodigoCombo(int codigoCombo) {
		this.codigoCombo = codigoCombo;
	}

	public int getCodigoGrupo() {
		return codigoGrupo;
	}

	public void setCodigoGrupo(int codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
	}

	public int getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public int getCodigoEmbalagem() {
		return CodigoEmbalagem;
	}

	public void setCodigoEmbalagem(int codigoEmbalagem) {
		CodigoEmbalagem = codigoEmbalagem;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getEmbalagem() {
		return embalagem;
	}

	public void setEmbalagem(String embalagem) {
		this.embalagem = embalagem;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public String getEstoque() {
		return estoque;
	}

	public void setEstoque(String estoque) {
		this.estoque = estoque;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	
}
