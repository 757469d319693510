/*
 * Value object for one group within a combo. It holds group identity, a description, the quantity
 * counters and total value supplied by the caller, and a UI expansion flag. The counters are
 * stored exactly as passed; nothing here checks that the included and missing quantities add up to
 * the total.
 */
package br.com.torronix.vo;

public class ComboGrupoVO extends VO{
	
	private int codigoCombo;
	private int codigoGrupo;
	private int qtdGrupo;
	private String descricaoGrupo;
	private int qtdTotal;
	private int qtdIncluida;
	private int qtdFalta;
	private double valorTotal;
	/**
	 * Holds view state rather than data; it starts false and changes only through setExpandido.
	 */
	private boolean expandido;
	/**
	 * Set only by the constructor; there is a getter but no setter.
	 */
	private boolean excedeQuantidade;
	
	public ComboGrupoVO(int codigoCombo, int codigoGrupo, int qtdGrupo, String descricaoGrupo, int qtdTotal, int qtdIncluida, int qtdFalta, double valorTotal, boolean excedeQuantidade) {
	
		this.codigoCombo 			= codigoCombo;
		this.codigoGrupo 			= codigoGrupo;
		this.qtdGrupo 				= qtdGrupo;
		this.descricaoGrupo 		= descricaoGrupo;
		this.qtdTotal 				= qtdTotal;
		this.qtdIncluida 			= qtdIncluida;
		this.qtdFalta 				= qtdFalta;
		this.valorTotal 			= valorTotal;
		// Every new group starts collapsed, whatever the caller's other arguments.
		this.expandido 				= false;
		this.excedeQuantidade       = excedeQuantidade;
	}
	
	/**
	 * The group code alone serves as the id, widened from int to long.
	 */
	public long getId() {
		return (long)getCodigoGrupo();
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

	public int getQtdGrupo() {
		return qtdGrupo;
	}

	public void setQtdGrupo(int qtdGrupo) {
		this.qtdGrupo = qtdGrupo;
	}

	public String getDescricaoGrupo() {
		return descricaoGrupo;
	}

	public void setDescricaoGrupo(String descricaoGrupo) {
		this.descricaoGrupo = descricaoGrupo;
	}

	public int getQtdTotal() {
		return qtdTotal;
	}

	public void setQtdTotal(int qtdTotal) {
		this.qtdTotal = qtdTotal;
	}

	public int getQtdIncluida() {
		return qtdIncluida;
	}

	public void setQtdIncluida(int qtdIncluida) {
		this.qtdIncluida = qtdIncluida;
	}

	public int getQtdFalta() {
		return qtdFalta;
	}

	public void setQtdFalta(int qtdFalta) {
		this.qtdFalta = qtdFalta;
	}

	public boolean isExpandido() {
		return expandido;
	}

	public void setExpandido(boolean expandido) {
		this.expandido = expandido;
	}

	public double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public boolean isExcedeQuantidade() {
		return excedeQuantidade;
	}
	

}
