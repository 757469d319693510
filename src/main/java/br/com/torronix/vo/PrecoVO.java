package br.com.torronix.vo;

 /**
  * Plain price holder with public fields. Fields a constructor does not set keep their defaults of
  * zero or false.
  */
 public class PrecoVO {
	
	 public  int codprd;
	 public  int codemb;     
	 public  double tabela    = 0;
	 
	 public  double minimo    = 0;
	 public  double maximo   = 0;
	 public  boolean temMinimo = false;
	 public  double percomrca = 0;
	 public  double percRebaixaPreco = 0;
	 
	 /**
	 * 
	 * @param preco
	 *            = Preco da tabela
	 * @param minimo
	 *            = Preco mínimo
	 * @param maximo
	 *            = Preco máximo
	 * @param temMinimo
	 *            = true se possui um preco mínimo definido
	 * @param percomrca
	 *            = percentual de comissao
	 */
	public PrecoVO(double preco, double minimo, double maximo,
			boolean temMinimo, double percomrca) {
		super();
		this.tabela = preco;
		this.minimo = minimo;
		this.maximo = maximo;
		this.temMinimo = temMinimo;
		this.percomrca = percomrca;
	}
	
	/**
	 * Sets only the table price and the product keys. minimo, maximo and both percentages stay
	 * zero, and temMinimo stays false.
	 */
	public PrecoVO(double preco, int codprd, int codemb ) {
		super();
		this.tabela = preco;
        this.codprd = codprd;
        this.codemb = codemb;
	}
	
	/**
	 * temMinimo comes last here, unlike in the five-argument constructor.
	 */
	public PrecoVO(int codprd, int codemb,double tabela,double minimo, double maximo,double percomrca,double percRebaixaPreco, boolean temMinimo) {
		super();
		this.codprd = codprd;
		this.codemb = codemb;
		this.tabela = tabela;
		this.minimo = minimo;
		this.maximo = maximo;
		this.percomrca = percomrca;
		this.percRebaixaPreco = percRebaixaPreco;
		this.temMinimo = temMinimo;
	}

}
