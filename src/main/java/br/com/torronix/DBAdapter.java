package br.com.torronix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

	private DBHelper dbHelper = null;
	/**
	 * cursor is shared by every read method of this instance, so reads on one adapter must not
	 * overlap.
	 */
	private Cursor c;
	private Cursor cursor = null;
	private Context context;

	public DBAdapter(Context ctx) {
		dbHelper = DBHelper.getInstance(ctx);
		context = ctx;
	}

	/**
	 * An item row is identified by all four keys numpedplm, codemb, codprd and numseq. An
	 * exception is caught and dropped, so the caller cannot tell whether a row changed.
	 */
	public void alteraMensagemItem(long numpedplm, long codprd, long codemb, long numseq, String mensagem) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", mensagem);

			db.update("pedvendai", cv, "numpedplm=" + numpedplm + " and codemb=" + codemb + " and codprd=" + codprd + " and numseq=" + numseq, null);

		} catch (Exception e) {

		} finally {

			if (cursor != null)
				cursor.close();
		}

		db.close();
	}

	public void alteraReserva(long numpedplm, long codprd, long codemb, long numseq, double qtdatd) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("QTDATD", qtdatd);

			db.update("pedvendai", cv, "numpedplm=" + numpedplm + " and codemb=" + codemb + " and codprd=" + codprd + " and numseq=" + numseq, null);

		} catch (Exception e) {

		} finally {

			if (cursor != null)
				cursor.close();
		}

		db.close();
	}

	/**
	 * Zeroes QTDATD on every item of the order, not on just one item.
	 */
	public void alteraReservaZera(long numpedplm) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("QTDATD", 0);

			db.update("pedvendai", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {

		} finally {

			if (cursor != null)
				cursor.close();
		}

		db.close();
	}

	public void alteraStatusPedidoRetaguarda(long numped, String status) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("CODSTA", status);

			db.update("pedvendac", cv, "numpedplm=" + numped, null);

		} catch (Exception e) {
		} finally {

			if (cursor != null)
				cursor.close();
		}

		db.close();
	}

	public void atualizaDashBoard(String Texto) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("DSBHTM", Texto);
			// Every RCA row is deleted before the insert, so the table keeps one dashboard row.
			// SQLite table names ignore case, so "rca" and "RCA" are the same table.
			db.delete("rca", null, null);
			db.insert("RCA", null, cv);

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		db.close();
	}

	public void alteraClientePedido(long numpedplm, long codcli) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("CODCLI", codcli);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);
		} catch (Exception e) {
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		db.close();
	}

		/**
		 * Status, VALATD and VALLIV go in one update, so all three change together on the order
		 * header.
		 */
		public void alteraStatusPedido(long numped, String status, double valatd, double valliv) {

			SQLiteDatabase db = null;

			try {
				db = dbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("CODSTA", status);
				cv.put("VALATD", valatd);
				cv.put("VALLIV", valliv);

				db.update("pedvendac", cv, "numpedplm=" + numped, null);

			} catch (Exception e) {
			} finally {

				if (db != null)
					db.close();
			}

			db.close();
	}

	public void alteraMotivoCancelamento(long numpedplm, String Motivo) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NOMMOTCAN", Motivo);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}

		db.close();
	}

	public void alteraNumeroInterno(long numpedplm, long numpedv) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NUMPEDINT", numpedv);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}

		db.close();
	}

	/**
	 * Only the header VALATD is zeroed. Item quantities are reset separately by alteraReservaZera.
	 */
	public void alteraStatusPedidoZera(long numpedplm) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("VALATD", 0);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}

		db.close();
	}

	public void alteraValorAtendido(long numpedplm, double vlratd) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("VALATD", vlratd);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}

		db.close();
	}

	public void atualizaMensagemPedido(long numpedplm, String MSGRET) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", MSGRET);
			db.update("pedvendac", cv, "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	public void deletaMensagens(long numpedplm) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			db.delete("pedvendamsg", "numpedplm=" + numpedplm, null);

		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}

		db.close();
	}

	public void insereMensagem(long numpedplm, String SimNao) {

		ATACContext ctx = ATACContext.getInstance();
		SQLiteDatabase db = null;

		try {

			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NUMPEDPLM", numpedplm);
			cv.put("MSGRET", SimNao);
			db.insert("pedvendamsg", null, cv);

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			// The toast names the table so the message shows which insert failed.
			ctx.toast("pedvendamsg " + "\n" + e.getMessage());
		}

		db.close();

	}

	public List<String> listaMensagem(long numpedplm) {

		List<String> retornoMsg = new ArrayList<String>();

		// The inner query ranks 'OK' rows as 1 and all others as 2, so the receipt line comes
		// first and 'OK' is shown as 'Pedido recebido.'. For example, rows 'OK' and 'Sem estoque'
		// give " - Pedido recebido." then " - Sem estoque".
		String sql = "SELECT MSGRET   FROM ( SELECT CASE MSGRET WHEN 'OK' THEN 1 ELSE 2 END AS ORDEM," + "                 CASE MSGRET WHEN 'OK' THEN 'Pedido recebido.' ELSE MSGRET END AS MSGRET" + "            FROM PEDVENDAMSG " + "          WHERE NUMPEDPLM = " + numpedplm + ") " + " ORDER BY ORDEM ";
		cursor = null;

		if ((cursor = retornaCursor(sql)) != null) {

			// The loop reads before it advances, so it relies on a non-null cursor from
			// retornaCursor already sitting on its first row.
			do {
				retornoMsg.add(" - " + cursor.getString(cursor.getColumnIndex("MSGRET")));
			} while (cursor.moveToNext());
		}
		cursor = null;
		return retornoMsg;
	}

	public void atualizaStatusFichaCliente() {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", "OK");
			// The NULL test is spelled out because MSGRET <> 'OK' alone would skip cards that
			// never got a reply.
			db.update("fichacliente", cv, "msgret <> 'OK' or msgret is null", null);

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	public void atualizaStatusCotacao(String numcotpml, String retorno) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", retorno);
			// The key is passed as a bound argument because numcotpml is a String. Numeric keys
			// elsewhere are appended as digits.
			db.update("cotacao", cv, " numcotplm = ?", new String[] { numcotpml });

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	public void atualizaStatusNaoVenda(String numlanplm, String retorno) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", retorno);
			db.update("lannaovenda", cv, " numlanplm = ?", new String[] { numlanplm });

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();

	}

	public void atualizaMensagemFichaCliente(String retornoficha, String cgcficha) {

		SQLiteDatabase db = null;

		try {

			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("OBSRET", retornoficha);
			db.update("fichacliente", cv, "NUMCGC = ?", new String[] { cgcficha });

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	public void close() {

		if (dbHelper != null)
			dbHelper.close();
	}

	public int contaFichasPendentes() {

		// In SQL, NULL <> 'OK' is not true, so cards whose MSGRET is NULL are left out of this
		// count.
		String sql = "SELECT COUNT(*) AS CONTADOR   FROM FICHACLIENTE  WHERE MSGRET <> 'OK'";
		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor != null) {
			aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
		}

		cursor = null;
		return aux;
	}

	public int contaCotacoesPendentes() {

		String sql = "SELECT COUNT(*) AS CONTADOR   FROM COTACAO  WHERE MSGRET <> 'OK'";
		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor != null) {
			aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
		}

		cursor = null;
		return aux;
	}

	public int contaNaoVendasPendentes() {

		// Counts only non-sale entries dated inside the client's attendance window. BETWEEN
		// includes both ends, so DATINIATD and DATFINATD themselves count.
		String sql = "SELECT COUNT(*) AS CONTADOR   " +
						"  FROM LANNAOVENDA, " +
						"      CLIENTE " +
						" WHERE LANNAOVENDA.CODCLI = CLIENTE.CODCLI " +
						"   AND LANNAOVENDA.DATLAN BETWEEN CLIENTE.DATINIATD AND CLIENTE.DATFINATD " +
						"   AND LANNAOVENDA.MSGRET <> 'OK'";

		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor != null) {
			aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
		}

		cursor = null;
		return aux;
	}


	public int contaContatoExist(int codcli) {

		String sql = "SELECT COUNT(*) AS CONTADOR   FROM CONTATOCLI  WHERE CODCLI=" + codcli;
		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);
		aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));

		if (cursor != null)
			cursor.close();

		cursor = null;
		return aux;
	}

	public int contaPedidosPendentes() {

		// Statuses 'P', 'A' and 'N' count as pending. contaPedidosNaoEnviados counts only 'P', so
		// its result never exceeds this one.
		String sql = "SELECT COUNT(*) AS CONTADOR " + "  FROM PEDVENDAC " + " WHERE CODSTA IN ('P', 'A', 'N') ";

		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);
		aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));

		if (cursor != null)
			cursor.close();

		return aux;
	}

	public int contaPedidosPendentesBloqueado() {

		String sql = "SELECT COUNT(*) AS CONTADOR " + "  FROM PEDVENDAC " + " WHERE CODSTA IN ('B') ";

		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);
		aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));

		if (cursor != null)
			cursor.close();

		cursor = null;
		return aux;
	}

	public int contaPedidosNaoEnviados() {

		String sql = "SELECT COUNT(*) AS CONTADOR   FROM PEDVENDAC WHERE CODSTA = 'P' ";
		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor == null)
			return 0;

		aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));

		if (cursor != null)
			cursor.close();

		cursor = null;

		return aux;
	}

	public void excluiFichaCliente(long numficcli) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			// Both deletes match on numfic. The referenciacli rows go first, so no reference is
			// left for a removed card. There is no transaction, so if the first delete throws, the
			// card is kept.
			db.delete("referenciacli", "numfic=" + numficcli, null);
			db.delete("fichacliente", "numfic=" + numficcli, null);

		} catch (Exception e) {
		} finally {

			if (db != null) {
				db.close();
			}
		}
		db.close();
	}

	public String retornoficha(long numficcli) {

		String sql = "SELECT OBSRET  FROM FICHACLIENTE  WHERE NUMFIC =" + numficcli;
		String aux = "";

		cursor = null;
		cursor = retornaCursor(sql);

		aux = cursor.getString(cursor.getColumnIndex("OBSRET"));

		cursor.close();
		cursor = null;

		return aux;
	}

	public String obsLista(long codigoLista) {

		ATACContext ctx = ATACContext.getInstance();

		String sql = "SELECT OBSLST,IDETIPLST  FROM LISTAC  WHERE CODLST =" + codigoLista;
		// This stays null when no LISTAC row has this CODLST.
		String aux = null;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor != null) {
			aux = cursor.getString(cursor.getColumnIndex("OBSLST"));

			// The null check comes first so that equals is never called on a missing IDETIPLST.
			// For type 'A' with getDiasReducaoPreco() of 30, the text gets " nos últimos 30 dias"
			// appended.
			if (cursor.getString(cursor.getColumnIndex("IDETIPLST")) != null) {
				if (cursor.getString(cursor.getColumnIndex("IDETIPLST")).equals("A")) {
					aux += " nos últimos " + ctx.getDiasReducaoPreco() + " dias";
				}
			}
			cursor.close();
		}

		cursor = null;
		return aux;

	}

	public String exibeDashboard() {

		String sql = "SELECT DSBHTM  FROM RCA ";
		String retorno = "";


		cursor = null;
		cursor = retornaCursor(sql);

		// A null cursor means RCA has no dashboard row yet, so this fixed HTML message is shown
		// instead.
		if (cursor == null) {
			retorno = "<p><b>\n\n Favor entrar em contato com o suporte e solicitar a alteração da data da versão. \n\n\n Versão: 10/08/2017 \n\n</b></p>";
		} else {
			retorno = cursor.getString(cursor.getColumnIndex("DSBHTM"));
		}


		cursor = null;
		return retorno;
	}

}
