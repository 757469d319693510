package br.com.torronix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.MixCliente;
import br.com.torronix.vo.ConsultaDetalheVO;
import br.com.torronix.vo.ContatoCliVo;
import br.com.torronix.vo.PesquisapalmcVO;
import br.com.torronix.vo.PesquisapalmoVO;
import br.com.torronix.vo.PesquisapalmpVO;
import br.com.torronix.vo.PesquisapalmrVO;
import br.com.torronix.vo.UltimosPrecos;
import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

	private DBHelper dbHelper = null;
	private Cursor cursor = null;

	/**
	 * The count uses the shared cursor field, so two calls running at once on one adapter would
	 * interfere. Any exception, a missing row included, leaves the result at 0.
	 */
	public int contaMensagensNaoLidas(){
		String sSQL =	"SELECT COUNT(*) "
				+		"  FROM MENSAGEM "
				+		" WHERE IDELID <> 'x' "
				+		"   AND IDEEXC <> 'S'"
				+		"   AND IDETIPMSG <> 'P'";

		cursor	=	null;
		int aux = 0;
		try {
			cursor = retornaCursor(sSQL);
			aux = cursor.getInt(0);
			cursor.close();
			cursor = null;
		} catch (Exception se) {
		}
		finally {
			if (cursor	!=	null) {
				cursor.close();
			}
		}
		return aux;
	}

	public int contaQtdRelatorio() {
		String sSQL =	"SELECT COUNT(*) "
				+		"  FROM RELATORIOC ";

		cursor	=	null;
		int aux = 0;
		try {
			cursor = retornaCursor(sSQL);
			aux = cursor.getInt(0);
			cursor.close();
			cursor = null;
		} catch (Exception se) {
		}
		finally {
			if (cursor	!=	null) {
				cursor.close();
			}
		}
		return aux;
	}

	public void excluiPedido(long idPedido) {
		SQLiteDatabase db = null;
		try {
			// Items in pedvendai are removed before the header in pedvendac, both matched by
			// numpedplm. Exceptions are swallowed, so a failed delete is silent.
			db = dbHelper.getWritableDatabase();
			db.delete("pedvendai", "numpedplm=" + idPedido,
					null);
			db.delete("pedvendac", "numpedplm=" + idPedido,
					null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		db.close();
	}

	public void excluiCombo(long idPedido, int codcbo) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("pedvendai", "numpedplm=" + idPedido
					+ " and codcbo = " + codcbo, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		if (db != null) {
			db.close();
		}
	}

	public ArrayList<String> listaProdutoComboPedido(long idPedido, int codcbo) {

		String sSQL = "select codprd, codemb, numseq from pedvendai where numpedplm="
				+ idPedido + " and PEDVENDAI.CODCBO  =  " + codcbo;
		Cursor c = retornaCursor(sSQL);
		String i;
		if (c == null) {
			return new ArrayList<String>();
		}
		ArrayList<String> tmp = new ArrayList<String>();
		// This loop reads the current row before moving, so it expects retornaCursor to hand back
		// a cursor already on its first row, and null when the query finds nothing.
		do {
			// Each item is turned into its id through retornaIdItemPedido from product, packaging
			// and sequence, kept as a string.
			i = "" + retornaIdItemPedido(c.getInt(c.getColumnIndex("CODPRD")), c.getInt(c.getColumnIndex("CODEMB")), c.getInt(c.getColumnIndex("NUMSEQ")));
			tmp.add(new String(i));
		} while (c.moveToNext());
		if (c != null) {
			c.close();
		}
		return tmp;
	}

	public int retornoSequenciaItem(long idPedido, int codigoProduto, int codigoEmbalagem) {
		String sSQL =    "select max(numseq) as maxSeq "
				+ "  from pedvendai "
				+ " where numpedplm = " + idPedido
				+ "   and codprd = " + codigoProduto
				+ "   and codemb = " + codigoEmbalagem;

		Cursor c 				  = retornaCursor(sSQL);
		int    numeroSequencia;


		do {
			// MAX(numseq) over no matching rows is NULL, which getInt reads as 0, so the first
			// item of a product and packaging gets sequence 1; with 3 as the current maximum the
			// next is 4.
			numeroSequencia	=	c.getInt(c.getColumnIndex("maxSeq")) + 1;
		} while (c.moveToNext());

		if (c != null) {
			c.close();
		}

		return numeroSequencia;
	}

	public void excluirUltimosPrecos(Integer codigoCliente, Integer codigoProduto, Integer codigoEmbalagem) {
		SQLiteDatabase db 		= null;

		try {
			String condicao = "CODCLI = " + codigoCliente;

			// A product code of 0 widens the delete to every stored price of the client; otherwise
			// only that product and packaging go. A null Integer here throws on unboxing, and
			// nothing is deleted.
			if (codigoProduto != 0) condicao = condicao + " and CODPRD = " + codigoProduto
					+ " and CODEMB = " + codigoEmbalagem;

			db = dbHelper.getWritableDatabase();
			db.delete("ULTIMOSPRECOS", condicao, null);

		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		db.close();
	}

	public void excluirMixCliente(Integer codigoCliente) {
		SQLiteDatabase db 		= null;

		try {
			String condicao = "CODCLI = " + codigoCliente;

			db = dbHelper.getWritableDatabase();
			db.delete("MIXCLIENTE", condicao, null);

		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		db.close();
	}

	public boolean inserirUltimosPrecos(UltimosPrecos reg) {
		SQLiteDatabase db 		= null;
		ContentValues  args 	= new ContentValues();
		boolean        retorno 	= false;

		try {
			db   							 	   = dbHelper.getWritableDatabase();	// Abre a conexão com o banco
			args.put("CODCLI",    reg.getCodigoCliente());
			args.put("CODPRD",    reg.getCodigoProduto());
			args.put("CODEMB",    reg.getCodigoEmbalagem());
			args.put("CODPRZPAG", reg.getCodigoPrazoPag());
			args.put("DATPED",    reg.getDataPedido());
			args.put("VALLIV",    reg.getValorLivro());
			args.put("VALVDA",    reg.getValorVenda());
			// insert returns -1 on failure, so true means a row was stored. On an exception a
			// toast names the table and the method returns false.
			retorno 							   = db.insert("ULTIMOSPRECOS", null, args) > 0;
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ATACContext.getInstance().toast("ULTIMOSPRECOS \n" + e.getMessage());
		}

		if (db != null) {
			db.close();
		}

		return retorno;
	}

	public boolean inserirMixCliente(int codigoCliente, MixCliente reg) {
		SQLiteDatabase db 		= null;
		ContentValues  args 	= new ContentValues();
		boolean        retorno	= false;

		try {
			db   				    = dbHelper.getWritableDatabase();	// Abre a conexão com o banco
			args.put("CODCLI",     codigoCliente);
			args.put("CODPRD",     reg.getCODPRD());
			args.put("DATULTPED",  reg.getDATULTPED());
			args.put("CODPRZPAG",  reg.getCODPRZPAG());
			args.put("NOMPRZPAG",  reg.getNOMPRZPAG());
			args.put("CODCOB", reg.getCODCOB());
			args.put("NOMCOB", reg.getNOMCOB());
			args.put("PERDSC", reg.getPERDSC());
			args.put("VALVDA",    reg.getVALVDA());
			args.put("QTDVDATOT",    reg.getQTDVDATOT());
			args.put("QTDVDAMES",    reg.getQTDVDAMES());

			retorno = db.insert("MIXCLIENTE", null, args) > 0;

		} catch (Exception e) {

			if (db != null) {
				db.close();
			}
			ATACContext.getInstance().toast("MIXCLIENTE \n" + e.getMessage());
		}
		if (db != null) {
			db.close();
		}
		return retorno;
	}

	public ArrayList<UltimosPrecos> listarUltimosPrecos(Integer codigoCliente, Integer codigoProduto,
														Integer codigoEmbalagem, Integer codigoPrazoPag) {

		String sSQL = "select CODCLI,CODPRD,CODEMB,DATPED,VALLIV,VALVDA,CODPRZPAG "
				+ "  from ULTIMOSPRECOS "
				+ " where CODCLI = " + codigoCliente
				+ "   and CODPRD = " + codigoProduto
				+ "   and CODEMB = " + codigoEmbalagem
				+ "   and CODPRZPAG = " + codigoPrazoPag
				+ " order by DATPED desc";

		Cursor c = retornaCursor(sSQL);
		if (c == null) {
			return new ArrayList<UltimosPrecos>();
		}

		ArrayList<UltimosPrecos> listUltProd 		 = new ArrayList<UltimosPrecos>();

		do {
			UltimosPrecos prod = new UltimosPrecos(c.getInt(c.getColumnIndex("CODCLI")), c.getInt(c.getColumnIndex("CODPRD")),
					c.getInt(c.getColumnIndex("CODEMB")), c.getInt(c.getColumnIndex("CODPRZPAG")),
					c.getString(c.getColumnIndex("DATPED")), c.getDouble(c.getColumnIndex("VALLIV")), c.getDouble(c.getColumnIndex("VALVDA")));

			listUltProd.add(prod);

		} while (listUltProd.size() < 3 && c.moveToNext());

		if (c != null) {
			c.close();
		}

		return listUltProd;
	}

	public List<MixCliente> getFiltroMixCliente(Integer codigoCliente, Integer codigoProduto){
		List<MixCliente> mix = new ArrayList<MixCliente>();

		String sSQL = "select CODCLI,CODPRD,DATULTPED,CODPRZPAG,NOMPRZPAG,CODCOB,NOMCOB,PERDSC,VALVDA,QTDVDATOT,QTDVDAMES "
				+ "  from MIXCLIENTE "
				+ " where CODCLI = " + codigoCliente;
		// Zero or a negative product code returns the client's whole mix.
		if (codigoProduto > 0){
			sSQL += "   and CODPRD = " + codigoProduto;
		}

		Cursor c = retornaCursor(sSQL);
		if (c == null) {
			return mix;
		}

		do{

			MixCliente m = new MixCliente(c.getInt(c.getColumnIndex("CODPRD")),				//CODPRD
					c.getString(c.getColumnIndex("DATULTPED")),			//DATULTPED
					c.getInt(c.getColumnIndex("CODPRZPAG")),			//CODPRZPAG
					c.getString(c.getColumnIndex("NOMPRZPAG")),			//NOMPRZPAG
					c.getString(c.getColumnIndex("CODCOB")),			//CODCOB
					c.getString(c.getColumnIndex("NOMCOB")),			//NOMCOB
					c.getDouble(c.getColumnIndex("PERDSC")),			//PERDSC
					c.getDouble(c.getColumnIndex("VALVDA")),			//VALVDA
					c.getInt(c.getColumnIndex("QTDVDATOT")),			//QTDVDATOT
					c.getInt(c.getColumnIndex("QTDVDAMES")));			//QTDVDAMES


			mix.add(m);
		}	while (c.moveToNext());

		c.close();
		return mix;
	}

	public FiltrosProduto getFiltroMixCliente(Integer codigoCliente){
		// Passing 0 loads every product of the client, and their codes become the CODPRD values of
		// the filter.
		List<MixCliente> mix = getFiltroMixCliente(codigoCliente, 0);
		List<String> retorno = new ArrayList<String>();

		for (int i = 0; i < mix.size();i++){
			retorno.add(mix.get(i).getCODPRD()+"");
		}

		return new FiltrosProduto("CODPRD", null, true, true, "M", retorno,null);
	}

	public DBHelper getDB() {
		return dbHelper;
	}

	public ContatoCliVo[] contatoCli(int codcli) {
		String sSQL =	"SELECT *"
				+		"  FROM CONTATOCLI "
				+		" WHERE CODCLI = " + codcli;
		ArrayList<ContatoCliVo> tmp 	= 	new ArrayList<ContatoCliVo>();
		ContatoCliVo i;

		Cursor c = retornaCursor(sSQL);

		// When there is no contact, one empty ContatoCliVo is returned, so callers always get at
		// least one element.
		if (c != null) {
			do {

				i  = new ContatoCliVo(c);    	/* SERVE PAR CARREGAR TODO REGISTRO  */
				tmp.add(i);						/* ADICIONE I                         */
			} while (c.moveToNext());
		} else {
			i  	= new ContatoCliVo();
			tmp.add(i);
		}

		if (c != null) {
			c.close();
		}

		return tmp.toArray(new ContatoCliVo[0]);
	}

	public Cursor listarLanNaoVenda(int codcli) {
		String sSQL =	"SELECT LANNAOVENDA.NUMLANPLM, LANNAOVENDA.DATLAN, LANNAOVENDA.CODCLI, LANNAOVENDA.CODMOTNAOVDA, "
				+	"       MOTNAOVENDA.NOMMOTNAOVDA, LANNAOVENDA.OBS, LANNAOVENDA.MSGRET, LANNAOVENDA.VALLAT, "
				+ "        LANNAOVENDA.VALLON "
				+ "  FROM LANNAOVENDA, "
				+ "      MOTNAOVENDA, "
				+ "       CLIENTE "
				+ " WHERE LANNAOVENDA.CODMOTNAOVDA = MOTNAOVENDA.CODMOTNAOVDA "
				+ "   AND LANNAOVENDA.CODCLI = CLIENTE.CODCLI "
				+ "   AND LANNAOVENDA.DATLAN BETWEEN CLIENTE.DATINIATD AND CLIENTE.DATFINATD "
				+ (codcli != 0 ? "   AND LANNAOVENDA.CODCLI = " + codcli : "" );

		// The returned cursor stays open; the caller must close it.
		return retornaCursor(sSQL);
	}

	public PesquisapalmpVO[] pesquisapalmpVectory(int CODPQS) {
		String sSQL =	"SELECT *"
				+		"  FROM PESQUISAPALMP"
				+		" WHERE PESQUISAPALMP.CODPQS = " + CODPQS
				+		" ORDER BY CODPGT";

		ArrayList<PesquisapalmpVO> tmp 	= 	new ArrayList<PesquisapalmpVO>();
		PesquisapalmpVO i;

		Cursor c = retornaCursor(sSQL);

		if (c != null) {
			do {

				i  = new PesquisapalmpVO(c);    	/* SERVE PAR CARREGAR TODO REGISTRO  */
				tmp.add(i);						/* ADICIONE I                         */
			} while (c.moveToNext());
		} else {
			i  	= new PesquisapalmpVO();
			tmp.add(i);
		}
		if (c != null) {
			c.close();
		}
		return tmp.toArray(new PesquisapalmpVO[0]);
	}

	public PesquisapalmoVO[] pesquisapalmoVectory(int CODPQS, int CODPGT) {
		String sSQL =	"SELECT *"
				+		"  FROM PESQUISAPALMO"
				+		" WHERE PESQUISAPALMO.CODPQS = " + CODPQS
				+		"   AND PESQUISAPALMO.CODPGT = " + CODPGT
				+		" ORDER BY CODOPC";

		ArrayList<PesquisapalmoVO> tmp 	= 	new ArrayList<PesquisapalmoVO>();
		PesquisapalmoVO i;

		Cursor c = retornaCursor(sSQL);

		if (c != null) {
			do {
				i  = new PesquisapalmoVO(c);    	/* SERVE PAR CARREGAR TODO REGISTRO  */
				tmp.add(i);						/* ADICIONE I                         */
			} while (c.moveToNext());
		} else {
			i  	= new PesquisapalmoVO();
			tmp.add(i);
		}
		if (c != null) {
			c.close();
		}

		return tmp.toArray(new PesquisapalmoVO[0]);
	}


	public PesquisapalmcVO[] pesquisapalmcVectory() {
		String sSQL =	"SELECT *"
				+		"  FROM PESQUISAPALMC";

		ArrayList<PesquisapalmcVO> tmp 	= 	new ArrayList<PesquisapalmcVO>();
		PesquisapalmcVO 				i;

		Cursor c = retornaCursor(sSQL);

		if (c != null) {
			do {
				i  = new PesquisapalmcVO(c);    	/* SERVE PAR CARREGAR TODO REGISTRO  */
				tmp.add(i);						/* ADICIONE I                         */
			} while (c.moveToNext());
		} else {
			// Unlike the other survey lookups, no rows here gives null instead of one empty
			// element.
			return null;
		}

		if (c != null) {
			c.close();
		}

		return tmp.toArray(new PesquisapalmcVO[0]);
	}

	public PesquisapalmrVO[] pesquisapalmrVectory() {
		String sSQL =	"SELECT *"
				+		"  FROM PESQUISAPALMR "
				+		" WHERE PQSENV = 'N'";

		ArrayList<PesquisapalmrVO> tmp 	= 	new ArrayList<PesquisapalmrVO>();
		PesquisapalmrVO i;

		Cursor c = retornaCursor(sSQL);

		if (c != null) {
			do {
				i  = new PesquisapalmrVO(c);    	/* SERVE PAR CARREGAR TODO REGISTRO  */
				tmp.add(i);						/* ADICIONE I                         */
			} while (c.moveToNext());
		} else {
			i  	= new PesquisapalmrVO();
			tmp.add(i);
		}

		if (c != null) {
			c.close();
		}

		return tmp.toArray(new PesquisapalmrVO[0]);
	}

	public String tipoContatoCli(String idetipctt) {
		String sSQL =	"SELECT NOMTIPCTT "
				+		"  FROM TIPOCONTATOCLI "
				+		" WHERE IDETIPCTT ='" + String.valueOf(idetipctt).replace("'", "''") + "'";

		String                       aux = null;		/* ESPERADO STRING   */

		Cursor c = retornaCursor(sSQL);

		if (c != null) {
			c.moveToFirst();
			aux	=	c.getString(c.getColumnIndex("NOMTIPCTT"));
		}

		return aux;
	}

	public boolean validarVariante(String codigoVariante) {
		Cursor cursor = null;
		String sSQL 	=  	"select 1 "
				+	"  from VARIANTE "
				+	" where CODVAR = '" + String.valueOf(codigoVariante).replace("'", "''") + "' ";

		cursor = retornaCursor(sSQL);

		// A null cursor means no variant has this code; any cursor means at least one does.
		if (cursor == null) {
			return false;
		}
		else {
			if (cursor != null) {
				cursor.close();
			}

			return true;
		}
	}

	public Cursor listarVariante(String descricaoVariante, String codigoVariante) {

		String sSQL =  "select CODVAR,NOMVAR "
				+ "  from VARIANTE "
				+ " where 1 = 1 ";

		if (!descricaoVariante.equals(""))	sSQL = sSQL + " and NOMVAR like '%" + descricaoVariante.toUpperCase().replace("'", "''") + "%'";
		if (!codigoVariante.equals(""))		sSQL = sSQL + " and CODVAR = '" + codigoVariante.toUpperCase().replace("'", "''") + "'";

		// At most 100 variants are returned, ordered by name.
		sSQL = sSQL + " order by NOMVAR  LIMIT 100 ";

		return retornaCursor(sSQL);
	}

	/*
	 * Lista as cobranças permitidas, ordenadas por nome.
	 * Com cobrancaAtiva, só entram cobranças com rateio (NUMRAT) até o da cobrança idCobrancaCliente.
	 * Com idPrazo diferente de -1, só entram as cobranças ligadas ao prazo em PRAZOPAGCOB.
	 */
	public Cursor listaCobrancasAutorizadas(boolean cobrancaAtiva, int idPrazo, String idCobrancaCliente) {

		String where  = "";
		if (cobrancaAtiva) {
			// With neither cobrancaAtiva nor a prazo, where stays empty and every COBRANCA row is
			// listed.
			if (idPrazo == -1) {
				where = " WHERE C.NUMRAT <= ( SELECT NUMRAT " +
						"                      FROM COBRANCA  " +
						"                       WHERE CODCOB='" + String.valueOf(idCobrancaCliente).replace("'", "''") + "') ";
			} else {
				where = " WHERE CODCOB IN ( SELECT CODCOB " +
						"                     FROM PRAZOPAGCOB " +
						"                    WHERE CODPRZPAG=" + idPrazo + ") " +
						"                      AND C.NUMRAT <= ( SELECT NUMRAT " +
						"                                          FROM COBRANCA  " +
						"                                         WHERE CODCOB='" + String.valueOf(idCobrancaCliente).replace("'", "''") + "') ";
			}
		} else {
			if (idPrazo != -1) {
				where = " WHERE CODCOB IN ( SELECT CODCOB " +
						"                     FROM PRAZOPAGCOB " +
						"                    WHERE CODPRZPAG=" + idPrazo + ")";
			}
		}

		// Every where clause ends in a space or ')' because ORDER BY is appended with no leading
		// space. The _id alias is the column name Android's CursorAdapter requires.
		String sSQL = "SELECT C.CODCOB AS _id, C.*" +
				"  FROM COBRANCA C " + where +
				"ORDER BY NOMCOB ASC";

		return retornaCursor(sSQL);
	}

	public Cursor listaConcorrentes() {
		String sSQL = "SELECT _id, CODCNC, NOMCNC "
				+ "  FROM (SELECT ROWID AS _id, C.* "
				+ "          FROM CONCORRENTE C "
				+ "         UNION ALL "
				+ "       SELECT '0' AS _id, ' ' AS CODCNC, ' ' AS NOMCNC ) "
				+ " ORDER BY _id ASC";

		return retornaCursor(sSQL);
	}

	public ConsultaDetalheVO[] listaConsultaDetalhe(long relatorio, long detalhe) {

		String sSQL = "SELECT T.NUMLAN AS _id, T.NOMLAN, T.VALLAN, T.OBSLAN, "
				+ "       ( SELECT COUNT(*) "
				+ "           FROM RELATORIOI "
				+ "          WHERE NUMLANMAS = T.NUMLAN "
				+ "            AND CODREL = T.CODREL ) AS NUMFILHOS "
				+ "  FROM RELATORIOI T "
				+ " WHERE T.CODREL = " + relatorio;

		// A detalhe of -1 selects the top-level entries, those with no NUMLANMAS; any other value
		// selects the children of that entry.
		if (detalhe == -1) {
			sSQL = sSQL + " AND T.NUMLANMAS IS NULL";
		} else {
			sSQL = sSQL + " AND T.NUMLANMAS = " + detalhe;
		}

		ConsultaDetalheVO i;
		Cursor c = retornaCursor(sSQL);

		if (c == null) {
			return new ConsultaDetalheVO[0];
		} else {

			ArrayList<ConsultaDetalheVO> tmp = new ArrayList<ConsultaDetalheVO>();

			do {
				i = new ConsultaDetalheVO(c);
				tmp.add(i);
			} while (c.moveToNext());

			if (c != null) {
				c.close();
			}
			return tmp.toArray(new ConsultaDetalheVO[0]);
		}
	}

	public Cursor listaConsultas() {

		String sSQL = " SELECT CODREL AS _id, NOMREL, OBSREL "
				+ "  FROM RELATORIOC ORDER BY 1;";
		return retornaCursor(sSQL);
	}
}
