package br.com.torronix;

import android.database.Cursor;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.PrecoBigVO;
import br.com.torronix.vo.PrecoVO;

import java.math.BigDecimal;

/**
 * pegaStFcp keeps its cursor in this field and sets it back to null before returning.
 */
public class DBAdapter {
	private Cursor cursor = null;

	/**
	 * The decimal places come from the first NUMDECQTD row of the family and are 0 when none
	 * exists.
	 */
	public EstoqueVO pegaEstoqueFamilia(int codigoFamilia, int codigoEmpresa) {
		
		int casasDecimaisEstoque = 0;
		
		String sql = "SELECT DISTINCT NUMDECQTD"+
					" FROM PRODUTO "+ 
					" WHERE CODFAM = "+codigoFamilia;
		
		Cursor c = retornaCursor(sql);	
		
		if (c != null && c.moveToFirst()) {
			casasDecimaisEstoque = c.getInt(0);
		}
				
		sql = "SELECT ";
		
		ATACContext ctx = ATACContext.getInstance();
		if(ctx.getParameAtu().getTipoEstoque().equals("Q")){
			// "Q" converts stock to packages. 120 units with QTDEMB 12 becomes 10, rounded to the
			// family's decimal places. "N" returns raw stock.
			sql += " ROUND((ESTOQUE.IDENIVEST / PRODUTO.QTDEMB),"+casasDecimaisEstoque+") AS IDENIVEST , "+
				   " ROUND((ESTOQUE.IDENIVESTCMP / PRODUTO.QTDEMB),"+casasDecimaisEstoque+") AS IDENIVESTCMP ";
		}else if(ctx.getParameAtu().getTipoEstoque().equals("N")){
			sql += " ESTOQUE.IDENIVEST, ESTOQUE.IDENIVESTCMP ";
		}
			sql += "  FROM ESTOQUE, "+
					"       PRODUTO "+
						" WHERE ESTOQUE.CODPRD=PRODUTO.CODPRD "+
						"   AND ESTOQUE.CODEMP="+codigoEmpresa+
					     "   AND PRODUTO.CODFAM="+codigoFamilia+";";		
		c = retornaCursor(sql);

		if (c != null) {
			if (c.moveToFirst()) {
				String IDENIVEST = c.getString(0);
				String IDENIVESTCMP = c.getString(1);
				c.close();

				return new EstoqueVO(IDENIVEST, IDENIVESTCMP);
			}
			c.close();
		}

		if (c != null) {
			c.close();
		}
		// With no stock row both levels are reported as "0".
		return new EstoqueVO("0", "0");
	}
	public FichaClienteVO pegaFichaCliente(long numeroFicha){
		String sql = "select * from fichacliente where NUMFIC= "+numeroFicha+";";

		return new FichaClienteVO(retornaCursor(sql));
	}
	/**
	 * Returns true when any restriction on the product and package applies. A restriction with no
	 * city rows applies everywhere. Otherwise it applies only when the locality is listed.
	 */
	public boolean restricaoVendaProduto(int codigoProduto, int codigoEmbalagem, int codigoLocalidade){
		boolean retorno = false;
		String sql = "SELECT RESTVENDAPROD.CODRTC "+
				"  FROM RESTVENDAPROD "+
				" WHERE RESTVENDAPROD.CODPRD = "+codigoProduto+
				"   AND RESTVENDAPROD.CODEMB = "+codigoEmbalagem;
		Cursor c = retornaCursor(sql);

		if(c != null){
			do{
				int codigoRestricao = c.getInt(0);

				sql = "SELECT 1 " +
						"  FROM RESTVENDACIDADE " +
						" WHERE RESTVENDACIDADE.CODRTC = " + codigoRestricao;

				Cursor cCidade = retornaCursor(sql);

				// A null cursor is taken as no city rows for this restriction.
				if (cCidade == null) {
					retorno = true;
					break;
				} else {
					sql = "SELECT 1 " +
							"  FROM RESTVENDACIDADE " +
							" WHERE RESTVENDACIDADE.CODRTC = " + codigoRestricao +
							"   AND RESTVENDACIDADE.CODLOC = " + codigoLocalidade;

					if (retornaCursor(sql) != null) {
						retorno = true;
						break;
					}

				}
			}while(c.moveToNext());
		}

		if(c != null) {
			c.close();
		}
		return retorno;
	}
	/**
	 * Returns PERRBX from the first matching row, or 0 when none matches.
	 */
	public double percentualRebaixaPreco(int codigoProduto, int codigoEmbalagem, int codigoCliente, int codigoEmpresa, int codigoPrazoPag, double quantidade){
		String sql = "SELECT REBAIXAPRECOPROD.PERRBX, REBAIXAPRECOPROD.QTDMIN, REBAIXAPRECOPROD.QTDMAX " +
				"  FROM REBAIXAPRECOC, " +
				"       REBAIXAPRECOCLI, " +
				"       REBAIXAPRECOEMP, " +
				"       REBAIXAPRECOPROD, " +
				"       REBAIXAPRECOPRAZO " +
				" WHERE REBAIXAPRECOC.NUMRBX = REBAIXAPRECOCLI.NUMRBX " +
				"   AND REBAIXAPRECOC.NUMRBX = REBAIXAPRECOEMP.NUMRBX " +
				"   AND REBAIXAPRECOC.NUMRBX = REBAIXAPRECOPROD.NUMRBX " +
				"   AND REBAIXAPRECOC.NUMRBX = REBAIXAPRECOPRAZO.NUMRBX " +
				"   AND REBAIXAPRECOCLI.CODCLI = "+codigoCliente+
				"   AND REBAIXAPRECOEMP.CODEMP = "+codigoEmpresa+
				"   AND REBAIXAPRECOPROD.CODPRD = "+codigoProduto+
				"   AND REBAIXAPRECOPROD.CODEMB = "+codigoEmbalagem+
				"   AND REBAIXAPRECOPRAZO.CODPRZPAG = "+codigoPrazoPag;

		double ret = 0;

		Cursor c = retornaCursor(sql);
		if(c != null){
			if (c.moveToFirst()) {
				ret = c.getDouble(0);
			}
		}

		if(c != null){
			c.close();
		}

		return ret;
	}
	public PrecoVO pegaPreco(int produto, int embalagem, int codempest, int codemp, long livro, int prazo,
							 boolean emTransito, double peracrdscvda, double peracrdscvdacpf, double perdscepl, int codcbo, int codgrpcbo, int codigoCliente) {
		// This overload passes a quantity of 0.
		return pegaPreco(produto, embalagem, codempest, codemp, livro, prazo, emTransito, peracrdscvda, peracrdscvdacpf, perdscepl, codcbo, codgrpcbo, codigoCliente,0);
	}
	public PrecoVO pegaPreco(int produto, int embalagem, int codempest, int codemp, long livro, int prazo,
			boolean emTransito, double peracrdscvda, double peracrdscvdacpf, double perdscepl, int codcbo, int codgrpcbo,
			int codigoCliente,double quantidade) {

		double taxaJuros = 0;
		Cursor frete;
		Cursor juros;

		Cursor cursor_combo = null;

		String sql = "SELECT LIVROPRECO.VALPRCVDA, LIVROPRECO.VALPRCVDACMP, LIVROPRECO.IDEAPLFRE, "+
					"        LIVROPRECO.IDEAPLFIN, LIVROPRECO.VALPRCMIN, LIVROPRECO.VALPRCMINCMP, "+
					"        LIVROPRECO.PERDSCMAXVDA, LIVROPRECO.PERACRMAXVDA, ESTOQUE.VALCUSREA "+
					"   FROM LIVROPRECO, "+
					"        ESTOQUE "+
					" WHERE LIVROPRECO.CODPRD="+produto+" "+
					"   AND LIVROPRECO.CODEMB="+embalagem+" "+
					"   AND LIVROPRECO.CODLIV="+livro+" "+
					"   AND LIVROPRECO.CODPRD = ESTOQUE.CODPRD "+
					"    AND ESTOQUE.CODEMP = "+codempest+" "+
					"    AND ESTOQUE.CODPRD="+produto;

		String sqlOferta = "SELECT MIN(VALPRCOFE) AS VALPRCOFE, IDEAPLFRE, IDEAPLFIN, PERDSCMAX, PERACRMAX, IDEAPLVIP " +
				" FROM OFERTAI WHERE CODPRD="+produto +" AND CODEMB="+embalagem +" AND CODLIV="+livro +" AND CODEMP ="+codemp;

		if (codcbo > 0) {
			String sqlcombo = "SELECT COMBOGRUPOI.VALPRCVDACBO, COMBOGRUPOI.IDEAPLFRE, COMBOGRUPOI.IDEAPLFIN, " +
					"       COMBOGRUPOI.PERDSCMAX, COMBOGRUPOI.PERACRMAX, COMBOC.IDEAPLVIP, " +
					"       COMBOGRUPOI.CODLIV, COMBOGRUPOI.VALOUTCUS, COMBOGRUPOI.PERCUSLGT " +
					"  FROM COMBOGRUPOI, COMBOC " +
					" WHERE COMBOGRUPOI.CODPRD="+produto +
					"   AND COMBOGRUPOI.CODEMB=" + embalagem +
					"   AND COMBOGRUPOI.CODGRPCBO=" + codgrpcbo +
					"   AND COMBOGRUPOI.CODCBO=" + codcbo +
					"   AND COMBOGRUPOI.CODLIV=" + livro +
					"   AND COMBOGRUPOI.CODCBO= COMBOC.CODCBO";

			cursor_combo = retornaCursor(sqlcombo);
		}

		Cursor c = retornaCursor(sql);
		Cursor cursor_oferta = retornaCursor(sqlOferta);


		PrecoBigVO precoBig = new PrecoBigVO(produto, embalagem, false,"0","0","0","0","0");

		// Without a price and stock row, all values stay "0".
		if (c == null) {
			return precoBig.retornaPrecoVo();
		}

		String aplicaFrete = c.getString(c.getColumnIndex("IDEAPLFRE"));
		String aplicaFinanceiro = c.getString(c.getColumnIndex("IDEAPLFIN"));

		precoBig.setTabela((emTransito)?c.getString(c.getColumnIndex("VALPRCVDACMP")) : c.getString(c.getColumnIndex("VALPRCVDA")));

		// A nonzero offer price replaces the table price and its freight and financial flags.
		// IDEAPLVIP "N" cancels the perdscepl adjustment.
		if (cursor_oferta != null && (cursor_oferta.getDouble(cursor_oferta.getColumnIndex("VALPRCOFE")) != 0)) {
			precoBig.setTabela(cursor_oferta.getString(cursor_oferta.getColumnIndex("VALPRCOFE")));

			aplicaFrete = cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLFRE"));
			aplicaFinanceiro = cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLFIN"));

			if (cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLVIP")).equals("N")) {
				perdscepl = 0;
			}
		}

		// The combo is evaluated after the offer, so it overrides it. Without a combo row the
		// price is 0, no freight or financial charge applies, and the VIP percentage is dropped.
		if(codcbo > 0) {
			if(cursor_combo == null) {
				precoBig.setTabela("0");
				aplicaFrete = "N";
				aplicaFinanceiro = "N";
				perdscepl = 0;
			}else{
				precoBig.setTabela(cursor_combo.getString(cursor_combo.getColumnIndex("VALPRCVDACBO")));

				aplicaFrete = cursor_combo.getString(cursor_combo.getColumnIndex("IDEAPLFRE"));
				aplicaFinanceiro = cursor_combo.getString(cursor_combo.getColumnIndex("IDEAPLFIN"));

				if (cursor_combo.getString(cursor_combo.getColumnIndex("IDEAPLVIP")).equals("N")) {
					perdscepl = 0;
				}
			}
		}


		// Each percentage becomes a factor 1 + p/100, so -5 yields 0.95 and 10.00 becomes 9.50.
		// The double goes through a String so BigDecimal receives its decimal text.
		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((peracrdscvda/100) +1))));

		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((peracrdscvdacpf/100) +1))));

		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((perdscepl/100) +1))));



		if (aplicaFrete.equals("S")) {
			String sql1 = "SELECT PERFREPRC FROM LIVRO WHERE CODLIV="+livro;
			frete = retornaCursor(sql1);

			// A missing freight row aborts with an all-zero price.
			if (frete == null)
				return new PrecoVO(0, 0, 0, false,0);


			precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((frete.getDouble(frete.getColumnIndex("PERFREPRC"))/100) +1))));

			// After freight the price is cut to cents with ROUND_FLOOR. For example 9.50 * 1.035 =
			// 9.8325, which becomes 9.83.
			precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_FLOOR));

			frete.close();

		}

		if (aplicaFinanceiro.equals("S")) {
			String sql1 = "SELECT VALTAXJUR FROM PRAZOPAG WHERE CODPRZPAG="+ prazo;
			juros = retornaCursor(sql1);

			// A missing payment-term row aborts with an all-zero price.
			if (juros == null)
				return new PrecoVO(0, 0, 0, false,0);

			taxaJuros = juros.getDouble(juros.getColumnIndex("VALTAXJUR"));

			precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((taxaJuros/100) +1))));

			precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_FLOOR));

			juros.close();
		}

		Double d = c.getDouble((emTransito) ? c.getColumnIndex("VALPRCMINCMP") : c
				.getColumnIndex("VALPRCMIN"));


		//VALPRCMIN
		BigDecimal min = new BigDecimal(c.getString((emTransito) ? c.getColumnIndex("VALPRCMINCMP") : c
				.getColumnIndex("VALPRCMIN")));



		ATACContext ctx = ATACContext.getInstance();
		// taxaJuros is still 0 unless the financial charge ran, so in that case the factor is 1.
		if (ctx.getParameAtu().isAplicaJurosPrazoPrecoMinimo())
			min = min.multiply(new BigDecimal(""+((taxaJuros/100) +1)));

		// Final table price rounding goes upward. The earlier floor steps have already fixed cents
		// when freight or interest applied.
		precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_UP));

		BigDecimal percMinimo;
		BigDecimal percMaximo;


		if (codcbo > 0) {
			if (cursor_combo == null) {
				percMinimo = new BigDecimal(0);
				percMaximo = new BigDecimal(0);
			}else{
				percMinimo = new BigDecimal(
						cursor_combo.getString(cursor_combo.getColumnIndex("PERDSCMAX")));
				// Percentages become fractions, 10 becoming 0.1. Dividing by 100 always
				// terminates, so divide() without a scale cannot throw here.
				percMinimo = percMinimo.divide(new BigDecimal(100));

				percMaximo = new BigDecimal(
						cursor_combo.getString(cursor_combo.getColumnIndex("PERACRMAX")));
				percMaximo = percMaximo.divide(new BigDecimal(100));
			}
		} else {
			if (cursor_oferta.getDouble(cursor_oferta.getColumnIndex("VALPRCOFE")) == 0) {
				percMinimo = new BigDecimal(
						c.getString(c.getColumnIndex("PERDSCMAXVDA")));
				percMinimo = percMinimo.divide(new BigDecimal(100));

				BigDecimal percMaximo1 = new BigDecimal(
						c.getString(c.getColumnIndex("PERACRMAXVDA")));
				percMaximo = percMaximo1.divide(new BigDecimal(100));
			} else {
				percMinimo = new BigDecimal(cursor_oferta.getString(cursor_oferta.getColumnIndex("PERDSCMAX")));
				percMinimo = percMinimo.divide(new BigDecimal(100));

				percMaximo = new BigDecimal(
						cursor_oferta.getString(cursor_oferta.getColumnIndex("PERACRMAX")));
				percMaximo = percMaximo.divide(new BigDecimal(100));
			}
		}

		// Band around the table price: 20.00 with 10% discount and 5% markup gives 18.00 and
		// 21.00.
		precoBig.setMinimo(precoBig.getTabela().subtract(precoBig.getTabela().multiply(percMinimo)));
		precoBig.setMaximo(precoBig.getTabela().add(precoBig.getTabela().multiply(percMaximo)));

		// The product's minimum price lifts the lower bound only when no offer price is in effect.
		if (precoBig.getMinimo().compareTo(min) < 0 && (cursor_oferta == null || cursor_oferta.getDouble(cursor_oferta.getColumnIndex("VALPRCOFE")) == 0)) {
			precoBig.setMinimo(min);
		}
		if(min.doubleValue() > 0){
			precoBig.setTemMinimo(true);
		}else{
			precoBig.setTemMinimo(false);
		}


		if(codigoCliente != 0){
			//Rebaixa preço

			double percRebaixaPreco = percentualRebaixaPreco(produto,embalagem,codigoCliente,codemp,prazo,quantidade);
			//Se a rebaixa for maior que  0 aplica o desconto
			if(percRebaixaPreco > 0){
				BigDecimal percRebaixa = new BigDecimal(""+percRebaixaPreco);
				percRebaixa = percRebaixa.divide(new BigDecimal(100));

				// The rebate lowers the minimum and the table price but leaves the maximum
				// unchanged.
				precoBig.setMinimo(precoBig.getMinimo().subtract(precoBig.getMinimo().multiply(percRebaixa)));
				precoBig.setTabela(precoBig.getTabela().subtract(precoBig.getTabela().multiply(percRebaixa)));

				precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_UP));
				precoBig.setPercRebaixaPreco(new BigDecimal(""+percRebaixaPreco));
			}
		}

		precoBig.setMinimo(precoBig.getMinimo().setScale(2,BigDecimal.ROUND_HALF_UP));

		precoBig.setMaximo(precoBig.getMaximo().setScale(2,BigDecimal.ROUND_HALF_UP));

		// Math.toIntExact throws ArithmeticException if the book code does not fit in an int.
		double percComissao = retornaComissao(produto, embalagem,Math.toIntExact(livro));
		precoBig.setPercomrca(new BigDecimal("" + percComissao).setScale(2, BigDecimal.ROUND_UP));

		if (c != null) {
			c.close();
		}
		if (cursor_oferta != null) {
			cursor_oferta.close();
		}
		if (cursor_combo != null) {
			cursor_combo.close();
		}

		return precoBig.retornaPrecoVo();
	}
	public double pegaStFcp(int codigoProduto, int codigoEmbalagem, double precoBase, double valdsc, double peroutdps, double perfre, double quantidadeVenda, int codigoNatureza, int codigoEmpresa){
		ATACContext ctx = ATACContext.getInstance();
		//Verifica se trabalha com IPI ou se trabalha com ST
		if(!ctx.getParameAtu().isCalculaIpi() && !ctx.getParameAtu().isCalculaSt()){
			if(cursor != null){
				cursor.close();
			}
			return 0.0d;
		}

		double valorTotalImpostos = 0.0;

		// A zero quantity counts as 1, so the per-unit products below are not zeroed out.
		if(quantidadeVenda == 0){
			quantidadeVenda = 1;
		}

		//Percentual das outras despesas
		peroutdps = peroutdps * 100;

		//Verifica se calcula st sobre outras despessas
		boolean idecalst0outdps = false;
		if(ctx.getParameAtu().isCalculaStOutrasDesp()){
			idecalst0outdps = true;
		}

		//Verifica se calcula st sobre desconto
		boolean idecalst0dsc = false;
		if(ctx.getParameAtu().isCalculaStDesconto()){
			idecalst0dsc = true;
		}

		String sql = "SELECT TRIBPRODUTO.CODPRD, " +
				"   TRIBPRODUTO.CODNATCFO, " +
				"    TRIBPRODUTO.PERMVA, " +
				"   TRIBPRODUTO.VALPM0ST0, " +
				"   TRIBPRODUTO.PERICMCREST0, " +
				"   TRIBPRODUTO.PERBASRED, " +
				"   PRODUTO.QTDUNI, " +
				"   TRIBPRODUTO.PERBASREDICMCREST0, " +
				"   TRIBPRODUTO.PERICMDEBST0NEW, " +
				"   TRIBPRODUTO.PERICMFCPST0, " +
				"   TRIBPRODUTO.IDEDEDFCPPPRFCPST0, " +
				"   TRIBPRODUTO.PERBASREDFCP000, " +
				"   TRIBPRODUTO.PERICMFCP000 " +
				" FROM TRIBPRODUTO, "+
				"      PRODUTO "+
				"WHERE TRIBPRODUTO.CODPRD = PRODUTO.CODPRD "+
				"  AND TRIBPRODUTO.CODNATCFO = "+ codigoNatureza +
				"  AND TRIBPRODUTO.CODPRD = " + codigoProduto +
				"  AND PRODUTO.CODEMB = "+codigoEmbalagem;


		cursor = null;

		cursor = retornaCursor(sql);

		//Verifica se o cursor é nulo ou vazio
		if(cursor != null && cursor.moveToFirst() ){

			//###### INICIO - Verifica se utiliza preço multi jurisdicional ########
			String sql1 = "SELECT VALBASICMST0 "+
					" FROM REGIMEPRODMG"+
					" WHERE CODPRD = " +codigoProduto +
					"  AND CODEMB = "+codigoEmbalagem+
					"  AND CODNATCFO = " + codigoNatureza +
					"  AND CODEMP = "+codigoEmpresa;

			//Verifica se tem preço multi jurisdicional
			Cursor cursorRegimeProd = retornaCursor(sql1);

			if(cursorRegimeProd != null) {
				// A REGIMEPRODMG row replaces the caller's base with its per-unit value times the
				// quantity.
				precoBase = (cursorRegimeProd.getDouble(0) * quantidadeVenda);
			}
			//###### FIM - Verifica se utiliza preço multi jurisdicional ########

			double permva_ajustado = cursor.getDouble(cursor.getColumnIndex("PERMVA"));
			double valpm0st0 = cursor.getDouble(cursor.getColumnIndex("VALPM0ST0"));
			double perIcm_proprio = cursor.getDouble(cursor.getColumnIndex("PERICMCREST0"));
			double perIcm_destino = cursor.getDouble(cursor.getColumnIndex("PERICMDEBST0NEW"));
			double perbasredicm_proprio = cursor.getDouble(cursor.getColumnIndex("PERBASRED"));
			double perbasredicm_destino = cursor.getDouble(cursor.getColumnIndex("PERBASREDICMCREST0"));
			double perFcp = cursor.getDouble(cursor.getColumnIndex("PERICMFCPST0"));

			int quantidadeUnitaria = cursor.getInt(cursor.getColumnIndex("QTDUNI"));

			boolean ideDeduzFCPproprioFCP = cursor.getString(cursor.getColumnIndex("IDEDEDFCPPPRFCPST0")).equals("S");
			double perBasRedFcp = cursor.getDouble(cursor.getColumnIndex("PERBASREDFCP000"));
			double perFcpProprio = cursor.getDouble(cursor.getColumnIndex("PERICMFCP000"));
			double valvdaliq_x = precoBase;
			double totIpi = pegaIpi( codigoProduto,  valvdaliq_x,  perfre, codigoNatureza);


			if(idecalst0dsc){
				if(valdsc > 0){
					double valor_desconto =  precoBase - valdsc;
					valvdaliq_x -= valor_desconto ;
				}
			}

			if(idecalst0outdps){
				if(peroutdps > 0){
					double valor_out_desp = (precoBase *peroutdps)/100;
					valvdaliq_x  += valor_out_desp;
				}

			}

			double valvdaliq_y = valvdaliq_x;

			//Valor base destino
			valvdaliq_x = Util.round(valvdaliq_x * ((100-perbasredicm_destino) / 100), 2);
			double valpm0st0_x = quantidadeUnitaria * valpm0st0 * quantidadeVenda;

			double valbasst0_destacado;
			// A fixed per-unit base (VALPM0ST0 * QTDUNI * quantity) takes precedence. The MVA
			// markup below is used only when that product is zero.
			if(valpm0st0_x > 0){
				valbasst0_destacado = valpm0st0_x;
			}else{
				// MVA base: (reduced value + IPI) * (1 + MVA/100). For example (80.00 + 5.00) *
				// 1.40 = 119.00.
				valbasst0_destacado = Util.round((valvdaliq_x + totIpi) * ((permva_ajustado / 100) + 1), 2);
			}

			//Valor estadual
			double tempst0_x = Util.round((valbasst0_destacado * perIcm_destino) / 100, 2);

			//Valor base proprio
			valvdaliq_y = Util.round(valvdaliq_y * ((100-perbasredicm_proprio) / 100), 2);

			double tempst0_y = Util.round((valvdaliq_y * perIcm_proprio) / 100, 2);

			// The ST amount is destination ICMS on the ST base minus own ICMS on the own base. For
			// example 119.00 * 18% = 21.42 and 80.00 * 12% = 9.60, which gives 11.82.
			double valicmst0_destacado = tempst0_x - tempst0_y;
			valorTotalImpostos += valicmst0_destacado;

			double valorFcp =  Util.round((valbasst0_destacado * perFcp) / 100, 2);

			// When IDEDEDFCPPPRFCPST0 is "S", the own FCP on the reduced sale price is subtracted
			// from the ST FCP.
			if(ideDeduzFCPproprioFCP){
				double valorFcpProprio = Util.round(precoBase - ((precoBase * perBasRedFcp )/100),2);
				valorFcpProprio = Util.round((valorFcpProprio * perFcpProprio) / 100,2) ;

				valorFcp -= valorFcpProprio;
			}

			valorTotalImpostos += valorFcp;

			cursor.close();
		}

		if(cursor != null){
			cursor.close();
		}

		cursor = null;

		return Util.round(valorTotalImpostos,2);
	}

}
