/*
 * Chooses a price book code by trying up to five criteria in a configured priority order. The
 * constructor turns five criterion names into CriterioDePrecos values with get_criterio. getLivro
 * then asks defineLivro about each criterion in turn and keeps the first non-null code. Each
 * criterion picks one of the five candidate codes that the caller passes to getLivro.
 */
package br.com.torronix.vo;

public class PoliticaDePrecosVO {

	private CriterioDePrecos primeiroCriterio;
	private CriterioDePrecos segundoCriterio;
	private CriterioDePrecos terceiroCriterio;
	private CriterioDePrecos quartoCriterio;
	private CriterioDePrecos quintoCriterio;
	
	public PoliticaDePrecosVO(String primeiroCriterio, String segundoCriterio, String terceiroCriterio, String quartoCriterio, String quintoCriterio) {
		this.primeiroCriterio = this.get_criterio(primeiroCriterio);
		this.segundoCriterio  = this.get_criterio(segundoCriterio);
		this.terceiroCriterio = this.get_criterio(terceiroCriterio);
		this.quartoCriterio   = this.get_criterio(quartoCriterio);
		this.quintoCriterio   = this.get_criterio(quintoCriterio);
	}

	/**
	 * Returns the candidate that belongs to the criterion only when that candidate is non-null. A
	 * null criterion, or a null candidate, yields null, which makes getLivro fall through to the
	 * next criterion.
	 */
	private Integer defineLivro(CriterioDePrecos criterio, Integer codLivEmpresa, Integer codLivModalidade, Integer codLivCliente, Integer codLivVendedor, Integer codLivPraca) {
		Integer livro = null;
		if (criterio == CriterioDePrecos.EMPRESA && codLivEmpresa != null) {livro = codLivEmpresa;}
		else if (criterio == CriterioDePrecos.MODALIDADE && codLivModalidade != null) {livro = codLivModalidade;}
		else if (criterio == CriterioDePrecos.CLIENTE && codLivCliente != null) {livro = codLivCliente;}
		else if (criterio == CriterioDePrecos.VENDEDOR && codLivVendedor != null) {livro = codLivVendedor;}
		else if (criterio == CriterioDePrecos.PRACA && codLivPraca != null) {livro = codLivPraca;}
		return livro;
	}

	/**
	 * Matching is exact and case-sensitive, so null, lowercase or unknown names map to null, and
	 * defineLivro never matches a null criterion.
	 */
	public CriterioDePrecos get_criterio(String pCRITERIO) {
		if ("EMPRESA".equals(pCRITERIO))         return CriterioDePrecos.EMPRESA;
		else if ("MODALIDADE".equals(pCRITERIO)) return CriterioDePrecos.MODALIDADE;
		else if ("CLIENTE".equals(pCRITERIO))    return CriterioDePrecos.CLIENTE;
		else if ("VENDEDOR".equals(pCRITERIO))   return CriterioDePrecos.VENDEDOR;
		else if ("PRACA".equals(pCRITERIO))      return CriterioDePrecos.PRACA;
		else return null;
	}
	
	/**
	 * Example: with criteria "CLIENTE" then "EMPRESA", codLivCliente null and codLivEmpresa 3, the
	 * first step gives null and the second gives 3. If all five steps give null, unboxing the null
	 * Integer into the int return throws NullPointerException.
	 */
	public int getLivro(Integer codLivEmpresa, Integer codLivModalidade, Integer codLivCliente, Integer codLivVendedor, Integer codLivPraca) {
		Integer livro;
		livro = defineLivro(primeiroCriterio,codLivEmpresa,codLivModalidade,codLivCliente,codLivVendedor,codLivPraca);
		if (livro == null) livro = defineLivro(segundoCriterio,codLivEmpresa,codLivModalidade,codLivCliente,codLivVendedor,codLivPraca);
		if (livro == null) livro = defineLivro(terceiroCriterio,codLivEmpresa,codLivModalidade,codLivCliente,codLivVendedor,codLivPraca);
		if (livro == null) livro = defineLivro(quartoCriterio,codLivEmpresa,codLivModalidade,codLivCliente,codLivVendedor,codLivPraca);
		if (livro == null) livro = defineLivro(quintoCriterio,codLivEmpresa,codLivModalidade,codLivCliente,codLivVendedor,codLivPraca);
		return livro;
	}
	
}
