/*
 * Carries one product's status record: product and package codes, a status code with its type and
 * description, start and end dates kept as strings, book and company codes, and a special
 * commission percentage. The ten-argument constructor sets every field at once, and plain getters
 * and setters read or replace each one afterwards.
 */
package br.com.torronix.vo;

public class InfoStatusVO extends VO {
	
	private int codigoProduto;
	private int codigoEmbalagem;
	private int codigoStatus;
	private String tipoStatus;
	private String descricaoStatus;
	private String dataInicial;
	private String dataFinal;
	private int codigoLivro;
	private int codigoEmpresa;
	/**
	 * Stored as passed; neither the constructor nor the setter checks its range.
	 */
	private double percComissaoEspecial;
	
	/**
	 * Arguments map one to one onto fields in declaration order. The date strings are stored as
	 * given, with no parsing or checking.
	 */
	public InfoStatusVO(int codigoProduto, int codigoEmbalagem, int codigoStatus,
			String tipoStatus, String descricaoStatus, String dataInicial,
			String dataFinal, int codigoLivro, int codigoEmpresa,
			double percComissaoEspecial) {

		this.codigoProduto = codigoProduto;
		this.codigoEmbalagem = codigoEmbalagem;
		this.codigoStatus = codigoStatus;
		this.tipoStatus = tipoStatus;
		this.descricaoStatus = descricaoStatus;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.codigoLivro = codigoLivro;
		this.codigoEmpresa = codigoEmpresa;
		this.percComissaoEspecial = percComissaoEspecial;
	}
	@Override
	public long getId() {
		// The record's identity is the product code alone, widened from int to long, so two
		// statuses of the same product share an id.
		return codigoProduto;
	}
	public int getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	public int getCodigoEmbalagem() {
		return codigoEmbalagem;
	}
	public void setCodigoEmbalagem(int codigoEmbalagem) {
		this.codigoEmbalagem = codigoEmbalagem;
	}
	public int getCodigoStatus() {
		return codigoStatus;
	}
	public void setCodigoStatus(int codigoStatus) {
		this.codigoStatus = codigoStatus;
	}
	public String getTipoStatus() {
		return tipoStatus;
	}
	public void setTipoStatus(String tipoStatus) {
		this.tipoStatus = tipoStatus;
	}
	public String getDescricaoStatus() {
		return descricaoStatus;
	}
	public void setDescricaoStatus(String descricaoStatus) {
		this.descricaoStatus = descricaoStatus;
	}
	public String getDataInicial() {
		return dataInicial;
	}
	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}
	public String getDataFinal() {
		return dataFinal;
	}
	public void setDataFinal(String dataFinal) {
		this.dataFinal = dataFinal;
	}
	public int getCodigoLivro() {
		return codigoLivro;
	}
	public void setCodigoLivro(int codigoLivro) {
		this.codigoLivro = codigoLivro;
	}
	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}
	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	public double getPercComissaoEspecial() {
		return percComissaoEspecial;
	}
	public void setPercComissaoEspecial(double percComissaoEspecial) {
		this.percComissaoEspecial = percComissaoEspecial;
	}
}
