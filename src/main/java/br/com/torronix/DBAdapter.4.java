package br.com.torronix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.FamiliaProd;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Subcategoria;
import br.com.torronix.vo.CategoriaVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.FamiliaVO;
import br.com.torronix.vo.PrinterItemPedido;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBAdapter {
	private DBHelper dbHelper = null;
	private Cursor cursor = null; 

	public Cursor cursorPedido(String dataInicial, String dataFinal, String pedRedegistro, String nomeCliente, int codCliente, long numPedPlm, String listaNumPedPlm, String orderBy) {
		String sql = "" +
				"select P.NUMPEDPLM," +
				"P.CODCLI," +
				"P.CODPRZPAG," +
				"P.CODCOB," +
				"P.IDEOPE," +
				"P.CODNATCFO," +
				"P.VALPED," +
				"P.NUMPEDCMP," +
				"P.VALLIV," +
				"       P.PERDSC," +
				"P.VALDSC," +
				"P.PEROUTDPS," +
				"P.PERFRE," +
				"P.DATFAT," +
				"P.DATPED," +
				"P.DATENVPED," +
				"P.CODSTA," +
				"P.MSGRET," +
				"       P.VALATD," +
				"P.VALFRE," +
				"P.VALPEDTOT," +
				"C.NOMCLI," +
				"       (select NOMPRZPAG from PRAZOPAG where CODPRZPAG = P.CODPRZPAG) as NOMPRZPAG," +
				"       (select NOMCOB from COBRANCA where CODCOB = P.CODCOB) as NOMCOB," +
				"       S.NOMSTA," +
				"P.OBSPED," +
				"P.CODEMP," +
				"       P.IDEPEDNEG," +
				"P.IDEEPC," +
				"P.CODLIV," +
				"P.CODMDLETG," +
				"P.CODENDETG," +
				"P.CODPAM," +
				"       (select NOMPAM from PARAMETRONF where CODPAM = P.CODPAM) as NOMPAM," +
				"       P.PEDIMP," +
				"P.NUMPEDINT," +
				"P.VALLAT," +
				"P.VALLON," +
				"P.NOMMOTCAN" +
				"   from PEDVENDAC P," +
				"       CLIENTE C," +
				"       STATUSPED S " +
				" where P.CODCLI = C.CODCLI" +
				"   and P.CODSTA = S.CODSTA ";

		if (listaNumPedPlm != null) {
			sql+="   and P.NUMPEDPLM in (" + listaNumPedPlm+ ")";
		}
		if (numPedPlm > 0) {
			sql+="   and P.NUMPEDPLM = " + numPedPlm;
		}
		if ((dataInicial != null) && (dataFinal != null)) {
			sql += " and P.DATPED between " + DatabaseUtils.sqlEscapeString(dataInicial) + " and " + DatabaseUtils.sqlEscapeString(dataFinal) + " ";
		}
		if (nomeCliente != null) {
			if(nomeCliente.startsWith(" ")) { // quando usuario usa espaço pesquisa em qualquer lugar, nao no comeco apenas
				nomeCliente.replace(" ", "");
				sql += " and  upper(C.NOMCLI) like  upper('%"+nomeCliente.replace("'", "''")+"%')";
			} else {
				sql += " and  upper(C.NOMCLI) like  upper('"+nomeCliente.replace("'", "''")+"%')";
			}
		}
		if ((pedRedegistro != null) && (!pedRedegistro.equals(""))) {
			sql+= " and P.CODSTA ="+DatabaseUtils.sqlEscapeString(pedRedegistro);
		}
		if(codCliente > 0) {
			sql+="   and P.CODCLI = " + codCliente;
		}

		if (orderBy != null) {
			sql += " order by " + orderBy;
		} else {
			sql += " order by P.NUMPEDPLM DESC";
		}
		return retornaCursor(sql);
	}

	public Cursor cursorItensPedido(long numPedPlm, Integer codLiv) {
	    
		String sql = "" +
		"select I.NUMPEDPLM," +
		"I.CODPRD," +
		"I.CODEMB," +
		"I.NUMSEQ," +
		"I.QTDPED," +
		"I.VALVDA," +
		"I.VALCUSREA," +
		"        I.QTDUNI," +
		"I.VALLIV," +
		"I.QTDATD," +
		"I.MSGRET," +
		"I.NOMPRD," +
		"I.NOMEMB," +
		"I.NUMPEDCMP," +
		"        I.NUMDEC," +
		"I.NUMDECQTD," +
		"I.CODCBO," +
		"I.CODGRPCBO," +
		"I.QTDCBO," +
		"        I.VALICMST0," +
		"I.VALIPI," +
		"I.PERIPI," +
		"I.PERVRBVDA," +
		"        I.PERCOMRCA," +
		"I.CODVAS," +
		"I.VALPESBRT," +
		"I.NOMPRDADI," +
		"I.CODLIV," +
		"        I.CODVAR," +
		"       (select VARIANTE.NOMVAR from VARIANTE where VARIANTE.CODVAR = i.CODVAR) AS NOMVAR" + 
		"   from PEDVENDAI I" +
		"  where I.NUMPEDPLM = " + numPedPlm;

		if (codLiv !=null) {
			sql +=" and I.CODLIV = " + codLiv;
		}
		return retornaCursor(sql);
	}
	

	public List<CatalogoProdutoC> listarCatalogoProduto(String dataInicial, String dataFinal) {
		List<CatalogoProdutoC> lista = new ArrayList<CatalogoProdutoC>();
		Cursor cCatalogo = cursorCatalogo(dataInicial, dataFinal);
		if (cCatalogo != null) {
			do {
				Cursor cItem = cursorCatalogoItens(cCatalogo.getInt(cCatalogo.getColumnIndex("CODCTG")));
				lista.add(new CatalogoProdutoC(cCatalogo, cItem));
			} while (cCatalogo.moveToNext());
			cCatalogo.close();

		}
		return lista;
	}

	public List<Pedido> listaPedidos(String dataInicial, String dataFinal, String pedRedegistro, String nomeCliente, int codCliente, long numPedPlm, String listaNumPedPlm, String orderBy) {
		List<Pedido> lista = new ArrayList<Pedido>();
		Cursor cPedido = cursorPedido(dataInicial, dataFinal, pedRedegistro, nomeCliente, codCliente, numPedPlm, listaNumPedPlm, orderBy);
		if (cPedido != null) {
			do {
				Cursor cItem = cursorItensPedido(cPedido.getLong(cPedido.getColumnIndex("NUMPEDPLM")), null);
				lista.add(new Pedido(cPedido, cItem));
			} while (cPedido.moveToNext());
			cPedido.close();

		}
		return lista;
	}

	public PrinterItemPedido[] listaItemPrint(long codped) {
		String sql = 
			"SELECT " +
			" CODPRD, " +
			" NUMPEDPLM, " +
			" (SELECT NOMUNI FROM PRODUTO WHERE PRODUTO.CODPRD = PEDVENDAI.CODPRD) AS NOMUNI, " +
			"        NOMPRD, " +
			"        QTDPED,  " +
			"       VALVDA FROM  " +
			"  PEDVENDAI WHERE  " +
			"  NUMPEDPLM ="+codped + " group by nomprd, codprd, nomuni, qtdped, valvda";
	
		Cursor c = retornaCursor( sql);
		ArrayList<PrinterItemPedido> tmp = new ArrayList<PrinterItemPedido>();
		if (c != null) {
			do {
				tmp.add(new PrinterItemPedido( c.getString(c.getColumnIndex("CODPRD")),  c.getString(c.getColumnIndex("NOMUNI")),   c.getString(c.getColumnIndex("NOMPRD")),  c.getString(c.getColumnIndex("QTDPED")) , c.getString(c.getColumnIndex("VALVDA"))  ) );
			} while (c.moveToNext());
			if (c != null) {
				c.close();
			}
		}
		return tmp.toArray(new PrinterItemPedido[]{});
	}
	
	public Cursor listaPedidosCodped(long codped) {
		String sql = 
			"SELECT " +
			" PEDVENDAC.NUMPEDPLM, " +
			" PEDVENDAC.CODCLI, " +
			" PEDVENDAC.CODPRZPAG, " +
			" PEDVENDAC.CODCOB," +
			"       PEDVENDAC.VALPEDTOT, " +
			" PEDVENDAC.PERDSC, PEDVENDAC.VALDSC, " +
			" CLIENTE.NOMCLI, " +
			" (select nomprzpag from prazopag where codprzpag=PEDVENDAC.codprzpag) as NOMPRZPAG, " +
			" (select nomcob from cobranca where codcob=PEDVENDAC.codcob) as NOMCOB, " +
			" PEDVENDAC.OBSPED, " +
			" CLIENTE.NUMCGC, " +
			" CLIENTE.ENDCLI, " +
			" CLIENTE.NUMIE0, " +
			" CLIENTE.NOMLOCCLI, " +
			" CLIENTE.NOMBAICLI, " +
			" CLIENTE.NUMTELCLI, " +
			" PEDVENDAC.CODEMP, " +
			" ACESSOEMPRESAPALM.NOMEMP, " +
			" ACESSOEMPRESAPALM.NUMCGC AS NUMCGCEMP, " +
			" ACESSOEMPRESAPALM.NUMIE0 AS NUMIE0EMP, " +
			" ACESSOEMPRESAPALM.NUMTEL, ACESSOEMPRESAPALM.EMLEMP " +
			"FROM    PEDVENDAC, " +
			"        CLIENTE, " +
			"        ACESSOEMPRESAPALM " +
			"WHERE   CLIENTE.CODCLI = PEDVENDAC.CODCLI " +
			"  AND   PEDVENDAC.NUMPEDPLM ="+codped + " " +
			" AND   ACESSOEMPRESAPALM.CODEMP = PEDVENDAC.CODEMP ";

		return retornaCursor( sql);
	}

	public String maxCODPRD(long numped){
		String sql = "select max(codprd) as MAX from pedvendai where numpedplm="+numped;
		this.cursor = null;
		this.cursor = retornaCursor(sql);
		String ret = "" + cursor.getString(cursor.getColumnIndex("MAX"));
		this.cursor.close();
		return ret;
	}
	
	public Cursor listaPedidosCompra(long codigoProduto) {
		String sql = "" +
		"SELECT PEDCOMPRAI.NUMPED AS _id, " +
		"		PEDCOMPRAI.OBSPED, " +
		"		PEDCOMPRAI.CODPRD " +
		" FROM PEDCOMPRAI " +
		"  WHERE PEDCOMPRAI.CODPRD = " + codigoProduto + " " +
		"  ORDER BY PEDCOMPRAI.NUMPED ASC; ";
		
		return retornaCursor(sql);
	}
	
	public Cursor ped(long numped) {
		String sql = 
			"SELECT " +
				"PERFRE, " +
				"VALFRE,  " +
				"VALPEDTOT,  " +
				"PEROUTDPS,  " +
				"PERDSC,  " +
				"VALDSC " +
			" FROM PEDVENDAC " +
			" WHERE NUMPEDPLM = "+numped;
			
		return retornaCursor( sql);
	}

	public Cursor listaPrazosPagamento(long idCliente, int maximoDias, long numPed) {
		String sql = "" +
		"SELECT CODPRZPAG, " +
		"		NOMPRZPAG, " +
		"		NUMDIAPRZMED, " +
		"		VALTAXJUR, " +
		"		PERVRB, " +
		"		IDEPRZPAGCLIAUT, " +
		"		VALVDAMIN   " +
		"FROM PRAZOPAG " +
		" WHERE NUMDIAPRZMED <= " + maximoDias +" " +
		"   AND IDEPRZPAGCLIAUT <> 'S' " +
		"UNION " +
		"SELECT PRAZOPAG.CODPRZPAG, " +
		"       PRAZOPAG.NOMPRZPAG, " +
		"       PRAZOPAG.NUMDIAPRZMED, " +
		"       PRAZOPAG.VALTAXJUR, " +
		"       PRAZOPAG.PERVRB, " +
		"       PRAZOPAG.IDEPRZPAGCLIAUT, " +
		"       PRAZOPAG.VALVDAMIN" +
		"  FROM PRAZOPAG, " +
		"       PRAZOPAGCLI " +
		" WHERE PRAZOPAG.CODPRZPAG = PRAZOPAGCLI.CODPRZPAG" +
		"   AND PRAZOPAGCLI.CODCLI = " + idCliente + " " +
		"UNION  " +
		"SELECT PRAZOPAG.CODPRZPAG,  " +
		"       PRAZOPAG.NOMPRZPAG,  " +
		"       PRAZOPAG.NUMDIAPRZMED,  " +
		"       PRAZOPAG.VALTAXJUR, " +
		"       PRAZOPAG.PERVRB,  " +
		"       PRAZOPAG.IDEPRZPAGCLIAUT,  " +
		"       PRAZOPAG.VALVDAMIN " +
		"  FROM PRAZOPAG, " +
		"       PEDVENDAC " +
		" WHERE PRAZOPAG.CODPRZPAG = PEDVENDAC.CODPRZPAG" +
		"   AND PEDVENDAC.NUMPEDPLM = " + numPed;
		return retornaCursor(sql);
	}

	public Cursor listaVerbas() {
		String sql = 
			"SELECT * from verbavalorped"
		;
		return retornaCursor( sql);
	}

	public void log(int severidade, String s) {
		Date date = new Date();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SEVERIDADE", severidade);
		cv.put("MENSAGEM", s);
		cv.put("DATA", Util.dateFormatDB.format(date));
		db.insert("LOG", null, cv);
		if (db != null) {
			db.close();
		}
	}

	public void marcaMensagemLida(long id) {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put("IDELID", "x");
			db.update("mensagem", args, "nummsg="+id, null);
		}
		catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ctx.toast("marcaMensagemLida \n" + e.getMessage());
		}
		db.close();
	}

	public void pedidoDatEnvPed(long idpedido, String datenvped) {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put("DATENVPED", datenvped);
			db.update("pedvendac", args, "numpedplm=" + idpedido, null);
		}
		catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ctx.toast("pedidoDatEnvPed \n" + e.getMessage());
		}
		db.close();
	}
	
	public void marcaMensagemExcluida(long id) {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put("IDEEXC", "S");
			db.update("mensagem", args, "nummsg="+id, null);
		}
		catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ctx.toast("marcaMensgemExcluida \n" + e.getMessage());
		}
		db.close();
	}
	
	public void marcaProdutoVendido(int produto){
		ATACContext ctx = ATACContext.getInstance();
		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put("IDEVDA", "*");
			db.update("produto", cv, "codprd="+produto, null);
		}catch(Exception e) {
			if(db != null) {
				db.close();
			}
			ctx.toast("marcaProdutoVendido \n" + e);
		}
		db.close();
	}

	public static long novoIdPedido() {
		Calendar c1 = Calendar.getInstance(); // today

		Calendar dataInicio = Calendar.getInstance();
		dataInicio.set(2014,0,1);

		Calendar dataFinal = Calendar.getInstance();
		long diferenca = dataFinal.getTimeInMillis()  - dataInicio.getTimeInMillis();
		int tempoDia = 1000 * 60*60*24;

		long diasDiferenca = diferenca / tempoDia;
		String id = diasDiferenca + String.format("%02d", c1
				.get(Calendar.HOUR_OF_DAY)) + String.format("%02d", c1
				.get(Calendar.MINUTE))
				+ String.format("%02d", c1.get(Calendar.SECOND));
		return Long.valueOf(id).longValue();
	}

	public String novoIdPlm() {
		Calendar c1 = Calendar.getInstance(); // today

		Calendar dataInicio = Calendar.getInstance();
		dataInicio.set(2014,0,1);

		Calendar dataFinal = Calendar.getInstance();
		long diferenca = dataFinal.getTimeInMillis()  - dataInicio.getTimeInMillis();
		int tempoDia = 1000 * 60*60*24;

		long diasDiferenca = diferenca / tempoDia;
		String id = diasDiferenca + String.format("%02d", c1
				.get(Calendar.HOUR_OF_DAY)) + String.format("%02d", c1
				.get(Calendar.MINUTE))
				+ String.format("%02d", c1.get(Calendar.SECOND));
		return id;
	}

	public Cursor pegaClienteFaixaFunc(){
		String sql = "" +
		"SELECT _id, NOMFXAFCN " +
		"  FROM (SELECT CODFXAFCN AS _id, NOMFXAFCN " +
		"          FROM CLIENTEFAIXAFUNC " +
		"         UNION ALL " +
		"        SELECT 0 AS _id, ' ' AS NOMFXAFCN ) " +
		" ORDER BY _id; ";
		return retornaCursor( sql);
	}
	
	public Cursor pegaAtividades(){
		String sql = "" +
		"SELECT _id, NOMATV " +
		"  FROM (SELECT CODATV AS _id, NOMATV " +
		"		   FROM ATIVIDADE " +
		"         UNION ALL" +
		"        SELECT 0 AS _id, ' ' AS NOMATV ) " +
		" ORDER BY NOMATV; ";
		return retornaCursor( sql);
	}
	
	public CategoriaVO[] pegaCategorias() {
		String sql = 
			"SELECT CODCAT, NOMCAT  FROM CATEGORIA ORDER BY NOMCAT ASC;";

		ArrayList<CategoriaVO> tmp = new ArrayList<CategoriaVO>();
		Cursor c = retornaCursor(sql);
		if (c != null) {
			do {
				tmp.add(new CategoriaVO(c.getInt(0), c.getString(1)));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return tmp.toArray(new CategoriaVO[]{});
	}
	
	public List<Subcategoria> retornaSubcategorias(Integer codigoCategoria) {
		String sql = 
			"SELECT CODSUBCAT, NOMSUBCAT, CODCAT   FROM SUBCATEGORIA ";
		if(codigoCategoria != null) {
			sql += " WHERE CODCAT = " + codigoCategoria ;
		}
		sql += " UNION ALL " +
				" SELECT 0 AS CODSUBCAT, '' AS NOMSUBCAT, 0 AS CODCAT " +
				"ORDER BY NOMSUBCAT ASC ";		

		List<Subcategoria> tmp = new ArrayList<Subcategoria>();
		Cursor c = retornaCursor(sql);
		if (c != null) {
			do {
				tmp.add(new Subcategoria(c.getLong(0), c.getString(1), c.getInt(2)));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return tmp;
	}

	public FamiliaVO[] pegaFamilias(int codigoFamilia) {
		String sql = 
			"SELECT CODFAM, NOMFAM  FROM FAMILIA ";
		if(codigoFamilia != 0) {
			sql += " WHERE CODFAM = " + codigoFamilia ;
		}
		sql += " ORDER BY NOMFAM ASC;";

		ArrayList<FamiliaVO> tmp = new ArrayList<FamiliaVO>();
		Cursor c = retornaCursor(sql);
		if (c != null) {
			do {
				tmp.add(new FamiliaVO(c.getInt(0), c.getString(1)));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return tmp.toArray(new FamiliaVO[]{});
	}

	/**
	 * Lista as familias com preco no livro informado, filtradas por codigo ou nome
	 * e, conforme o parametro, apenas as que tem estoque.
	 */
	public List<FamiliaProd> retornaListaFamiliaProd(int codigoLivro, int codigoEmpresaEstoque, boolean vendaEmTransito, String filtro) {

		String considerarEstoque = "\nAND EXISTS (SELECT 1 FROM ESTOQUE " +
				"\n            WHERE ESTOQUE.CODPRD = PRODUTO.CODPRD " +
				"\n              AND ESTOQUE.CODEMP = " + codigoEmpresaEstoque + " " +
				"\n              AND ESTOQUE." + (vendaEmTransito ? "IDENIVESTCMP" : "IDENIVEST") + " > 0)";

		ATACContext ctx = ATACContext.getInstance();

		String sql = "SELECT CODFAM,NOMFAM, " +
				"       (SELECT LIVROPRECO.CODPRD " +
				"           FROM LIVROPRECO, " +
				"               PRODUTO " +
				"         WHERE PRODUTO.CODPRD = LIVROPRECO.CODPRD " +
				"           AND PRODUTO.CODEMB = LIVROPRECO.CODEMB " +
				"           AND PRODUTO.CODFAM = F.CODFAM " +
				"           AND LIVROPRECO.VALPRCVDA = F.VALPRCVDA " +
				"           LIMIT 1) AS CODPRD, " +
				"       (SELECT LIVROPRECO.CODEMB " +
				"           FROM LIVROPRECO, " +
				"               PRODUTO " +
				"         WHERE PRODUTO.CODPRD = LIVROPRECO.CODPRD " +
				"           AND PRODUTO.CODEMB = LIVROPRECO.CODEMB " +
				"           AND PRODUTO.CODFAM = F.CODFAM " +
				"           AND LIVROPRECO.VALPRCVDA = F.VALPRCVDA " +
				"           LIMIT 1) AS CODEMB " +
				" FROM (SELECT DISTINCT FAMILIA.CODFAM,FAMILIA.NOMFAM,LIVROPRECO.VALPRCVDA " +
				"         FROM FAMILIA, " +
				"              PRODUTO, " +
				"              LIVROPRECO " +
				"        WHERE FAMILIA.CODFAM = PRODUTO.CODFAM " +
				"          AND PRODUTO.CODPRD = LIVROPRECO.CODPRD " +
				"          AND PRODUTO.CODEMB = LIVROPRECO.CODEMB " +
				"          AND LIVROPRECO.CODLIV = " + codigoLivro + " " +
				"         AND (FAMILIA.CODFAM LIKE '%"+ filtro.replace("'", "''") +"%' OR UPPER(FAMILIA.NOMFAM) LIKE '%"+ filtro.toUpperCase().replace("'", "''") + "%')" +
				(ctx.getParameAtu().isExibirApenasProdutosComEstoque() ? considerarEstoque : "") + "\n       )F " +
				" ORDER BY F.NOMFAM";
		List<FamiliaProd> listaFamiliaProd = new ArrayList<FamiliaProd>();
		Cursor c = retornaCursor(sql);
		if (c != null) {
			do {
				listaFamiliaProd.add(new FamiliaProd(c.getInt(0),c.getString(1),c.getInt(2),c.getInt(3)));
			} while (c.moveToNext());
		}

		if (c != null) {
			c.close();
		}

		return listaFamiliaProd;

	}

	/**
	 * Recupera o estoque
	 */
	public EstoqueVO pegaEstoque(int codProduto, int codEmbalagem, int codEmpresa) {
		int casasDecimaisEstoque = 0;
		String sql = "SELECT NUMDECQTD FROM PRODUTO " +
				" WHERE CODPRD = " + codProduto +
				"   AND CODEMB = " + codEmbalagem;
		Cursor c = retornaCursor(sql);
		if (c != null && c.moveToFirst()) {
			casasDecimaisEstoque = c.getInt(0);
		}
		if (c != null) {
			c.close();
		}

		sql = "SELECT ";
		ATACContext ctx = ATACContext.getInstance();
		if (ctx.getParameAtu().getTipoEstoque().equals("Q")) {
			sql += " ROUND((ESTOQUE.IDENIVEST / PRODUTO.QTDEMB)," + casasDecimaisEstoque + ") AS IDENIVEST ,  ROUND((ESTOQUE.IDENIVESTCMP / PRODUTO.QTDEMB)," + casasDecimaisEstoque + ") AS IDENIVESTCMP ";
		} else if (ctx.getParameAtu().getTipoEstoque().equals("N")) {
			sql += " ESTOQUE.IDENIVEST, ESTOQUE.IDENIVESTCMP ";
		}

		sql +=     "  FROM ESTOQUE, "+
				   "       PRODUTO " +
				   " WHERE ESTOQUE.CODPRD=PRODUTO.CODPRD "  +
				   "   AND ESTOQUE.CODEMP="+codEmpresa+" "  +
				   "   AND PRODUTO.CODPRD="+codProduto+" "  +
				   "   AND PRODUTO.CODEMB="+codEmbalagem+";";

		c = retornaCursor(sql);
		if (c != null) {

			if (c.moveToFirst()) {
				String IDENIVEST = c.getString(0);
				String IDENIVESTCMP = c.getString(1);
				c.close();
				return new EstoqueVO(IDENIVEST,IDENIVESTCMP);

			}
			else 
				c.close();
		}
		if (c != null) {
			c.close();
		}
		return new EstoqueVO("0","0");
	}
}
