/*
 * Keeps the sales app's local tables for orders and items, client forms with references,
 * competitor quotes, no-sale visits, messages, surveys, catalogs, combos and parameters, and turns
 * their rows into value objects, lists or open cursors. Writers take a writable database from
 * dbHelper, apply ContentValues and close it, while readers go through retornaCursor. Pricing
 * chains several methods: pegaPreco builds the table, minimum and maximum prices, pegaIpi and
 * pegaStFcp add the taxes, and retornaPrecoVendaProduto applies the company and operation indexes.
 * Most rules also read the ATACContext singleton, so results follow its current company, payment
 * term, client and parameters.
 */
package br.com.torronix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.MixCliente;
import br.com.torronix.vo.ConsultaDetalheVO;
import br.com.torronix.vo.ContatoCliVo;
import br.com.torronix.vo.PesquisapalmcVO;
import br.com.torronix.vo.PesquisapalmoVO;
import br.com.torronix.vo.PesquisapalmpVO;
import br.com.torronix.vo.PesquisapalmrVO;
import br.com.torronix.vo.UltimosPrecos;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ApuraComissaoMediaVO;
import br.com.torronix.vo.DebitoCreditoVO;
import br.com.torronix.vo.MotNaoVendaVO;
import br.com.torronix.vo.ParametroNFVO;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.ReferenciaCliVO;
import br.com.torronix.vo.VerbaManager;
import java.util.Hashtable;
import android.database.DatabaseUtils;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.FamiliaProd;
import br.com.torronix.modelClasse.Subcategoria;
import br.com.torronix.vo.CategoriaVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.FamiliaVO;
import br.com.torronix.vo.PrinterItemPedido;
import java.util.Calendar;
import java.util.Date;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.PrecoBigVO;
import br.com.torronix.vo.PrecoVO;
import java.math.BigDecimal;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteException;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.vo.CotacaoVO;
import br.com.torronix.vo.LanNaoVendaVO;
import br.com.torronix.vo.MensagemVO;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.ComboCVO;
import br.com.torronix.vo.ComboGrupoCVO;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.ComboGrupoVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PoliticaDePrecosVO;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import br.com.torronix.vo.Titulo;
import br.com.torronix.vo.VerbaVO;
import br.com.torronix.vo.ApuraComboCVO;
import br.com.torronix.vo.ComboVO;
import br.com.torronix.modelClasse.CampoFiltroProduto;
import br.com.torronix.vo.InfoStatusVO;
import br.com.torronix.vo.ParamAtuVO;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import br.com.torronix.modelClasse.DadoPadrao;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.vo.CatalogoVO;
import java.util.stream.Collectors;
import br.com.torronix.dto.PrecosQueReduziramDto;
import br.com.torronix.dto.SugestaoDeRecompraDto;
import br.com.torronix.modelClasse.PrecosQueReduziram;
import br.com.torronix.modelClasse.SugestaoRecompra;

/**
 * Data access over the local SQLite database. The cursor and dbHelper fields are shared state
 * reused by every call on the instance.
 *
 * Reads and writes the local SQLite tables through dbHelper. Queries are built by concatenation:
 * numeric arguments go in directly and text goes through single-quote doubling. The shown code
 * reads a non-null cursor from retornaCursor without moving it first, so a non-null result is
 * treated as already on the first row and null as no rows.
 *
 * Most readers here treat a null cursor from retornaCursor as "no rows" and read the current row
 * without moving it first. The cursor field is shared by several methods and overwritten on each
 * call.
 */
public class DBAdapter {

	/**
	 * Starts as the shared helper. salvaPedido, salvarCatalogoProduto, salvarItemDoPedidoBanco,
	 * salvarItemDoCatalogoBanco, excluirMixCliente and desmembraPedidoPorLivro store a new
	 * DBHelper here, and every retornaCursor call and integridadeProduto put the shared instance
	 * back, so which helper a later write uses depends on the calls made before it.
	 */
	private DBHelper dbHelper = null;
	/** Read only by the catch blocks of listarReferenciasCli and codigo_barra. */
	private Cursor c;
	/**
	 * cursor is shared by every read method of this instance, so reads on one adapter must not
	 * overlap. Each call replaces it, so the cursor handed out by comparandoLivroPreco sits in the
	 * same field the next of those calls overwrites. pegaStFcp keeps its cursor in this field and
	 * sets it back to null before returning.
	 */
	private Cursor cursor = null;
	/**
	 * Source of resource strings, system services, permission checks and activity starts, and the
	 * context every DBHelper is built from. defineCodigoNaturaCfop, dial, dadosExpirados and
	 * empresaDisponivelParaVenda build AlertDialogs from it, so those calls need a context that
	 * can show dialogs.
	 */
	private Context context;


	/**
	 * Keeps the shared DBHelper and the context for the other methods. Nothing is opened here;
	 * each method opens its own database handle.
	 */
	public DBAdapter(Context ctx) {
		dbHelper = DBHelper.getInstance(ctx);
		context = ctx;
	}

	/**
	 * Sets the return message of one item row in pedvendai. The row is chosen by its full key of
	 * order, product, package and sequence, so other items of the same product stay untouched. An
	 * exception from the update is swallowed and the caller gets no signal.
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

	/**
	 * Writes the attended quantity QTDATD of one item row, chosen by the same four-part key as
	 * alteraMensagemItem. The value is stored as given, with no check against the ordered
	 * quantity.
	 */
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
	 * Sets QTDATD to 0 on every item of the order at once. An order with no item rows updates
	 * nothing and raises no error.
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

	/**
	 * Replaces only the status code CODSTA of the order header; attended and book values stay as
	 * they are, unlike alteraStatusPedido.
	 */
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

	/**
	 * Clears every row of the rca table and inserts a single one holding the dashboard HTML, so
	 * exibeDashboard always finds at most one row. SQLite table names ignore case, so "rca" and
	 * "RCA" name the same table.
	 */
	public void atualizaDashBoard(String Texto) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("DSBHTM", Texto);
			db.delete("rca", null, null);
			db.insert("RCA", null, cv);

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		db.close();
	}

	/**
	 * Moves an existing order header to another client by rewriting CODCLI. Item rows are keyed by
	 * order number only and need no change.
	 */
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
		 * Writes status, attended value and book value of the order header in one update, so the
		 * three stay consistent with each other.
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

	/**
	 * Stores the cancellation reason text in NOMMOTCAN of the order header.
	 */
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

	/**
	 * Stores numpedv as the internal order number NUMPEDINT of the local order numpedplm.
	 */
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
	 * Resets the header's attended value VALATD to 0; the status is not changed here.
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

	/**
	 * Writes the attended value VALATD of the order header.
	 */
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

	/**
	 * Writes the return message MSGRET of the order header; item messages are set separately
	 * through alteraMensagemItem.
	 */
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

	/**
	 * Removes every pedvendamsg row of the order, typically before insereMensagem stores a new
	 * set.
	 */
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

	/**
	 * Adds one message row for the order. An insert failure shows a toast naming the table and the
	 * error text.
	 */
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
			ctx.toast("pedvendamsg " + "\n" + e.getMessage());
		}

		db.close();

	}

	public List<String> listaMensagem(long numpedplm) {

		List<String> retornoMsg = new ArrayList<String>();

		// The inner query gives 'OK' order 1 and every other message order 2, and rewrites 'OK' as
		// "Pedido recebido.", so the confirmation comes first. For rows 'OK' and 'X' the list is
		// [" - Pedido recebido.", " - X"].
		String sql = "SELECT MSGRET   FROM ( SELECT CASE MSGRET WHEN 'OK' THEN 1 ELSE 2 END AS ORDEM," + "                 CASE MSGRET WHEN 'OK' THEN 'Pedido recebido.' ELSE MSGRET END AS MSGRET" + "            FROM PEDVENDAMSG " + "          WHERE NUMPEDPLM = " + numpedplm + ") " + " ORDER BY ORDEM ";
		cursor = null;

		if ((cursor = retornaCursor(sql)) != null) {

			do {
				retornoMsg.add(" - " + cursor.getString(cursor.getColumnIndex("MSGRET")));
			} while (cursor.moveToNext());
		}
		cursor = null;
		return retornoMsg;
	}

	/**
	 * Marks every client form as confirmed. The explicit "is null" test is needed because "msgret
	 * <> 'OK'" is not true for a NULL value, so forms never answered would otherwise stay pending.
	 */
	public void atualizaStatusFichaCliente() {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", "OK");
			db.update("fichacliente", cv, "msgret <> 'OK' or msgret is null", null);

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	/**
	 * Stores the return message of one quote. The quote number travels as a bound argument, so its
	 * text needs no quote doubling.
	 */
	public void atualizaStatusCotacao(String numcotpml, String retorno) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MSGRET", retorno);
			db.update("cotacao", cv, " numcotplm = ?", new String[] { numcotpml });

		} catch (Exception e) {
		} finally {

			if (db != null)
				db.close();
		}

		db.close();
	}

	/**
	 * Stores the return message of one no-sale entry, with the entry number passed as a bound
	 * argument.
	 */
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

	/**
	 * Writes the return observation OBSRET of the form whose NUMCGC equals cgcficha; every form
	 * with that number gets the same text.
	 */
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

	/**
	 * Closes the helper held in dbHelper, which may be the shared one or one created by a save
	 * method.
	 */
	public void close() {

		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * COUNT(*) always yields one row, so a null cursor here only comes from a failed query and
	 * leaves 0. Forms whose MSGRET is NULL are not counted, because the "<>" comparison with NULL
	 * is not true.
	 */
	public int contaFichasPendentes() {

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

	/**
	 * Counts quotes not confirmed; as in contaFichasPendentes, NULL return messages are left out
	 * and salvaCotacao writes "" so new quotes are counted.
	 */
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

	/**
	 * Counts unconfirmed no-sale entries, but only those whose date falls inside the client's
	 * attendance window DATINIATD to DATFINATD; entries outside it are ignored, matching
	 * listarLanNaoVenda.
	 */
	public int contaNaoVendasPendentes() {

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


	/**
	 * Counts the contact rows of one client. COUNT(*) returns one row, so the cursor is read
	 * without a null test.
	 */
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

	/**
	 * Counts orders whose status is P, A or N.
	 */
	public int contaPedidosPendentes() {

		String sql = "SELECT COUNT(*) AS CONTADOR " + "  FROM PEDVENDAC " + " WHERE CODSTA IN ('P', 'A', 'N') ";

		int aux = 0;

		cursor = null;
		cursor = retornaCursor(sql);
		aux = cursor.getInt(cursor.getColumnIndex("CONTADOR"));

		if (cursor != null)
			cursor.close();

		return aux;
	}

	/**
	 * Counts orders in status B only.
	 */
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

	/**
	 * Counts orders still in status P, the status salvaPedido writes on every save.
	 */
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

	/**
	 * Deletes the form's references before the form itself, so no REFERENCIACLI row is left
	 * pointing to a removed form.
	 */
	public void excluiFichaCliente(long numficcli) {

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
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

	/**
	 * Returns the return observation OBSRET of one form.
	 */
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

	/**
	 * Returns the list's description. For lists of type "A" it appends the period from
	 * ATACContext.getDiasReducaoPreco, so OBSLST "Reduções" with 7 days gives "Reduções nos
	 * últimos 7 days" in Portuguese form ("... nos últimos 7 dias"). A NULL type or a missing list
	 * leaves the text unchanged or null.
	 */
	public String obsLista(long codigoLista) {

		ATACContext ctx = ATACContext.getInstance();

		String sql = "SELECT OBSLST,IDETIPLST  FROM LISTAC  WHERE CODLST =" + codigoLista;
		String aux = null;

		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor != null) {
			aux = cursor.getString(cursor.getColumnIndex("OBSLST"));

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

	/**
	 * Returns the stored dashboard HTML, or a fixed support notice when rca has no row, so
	 * startWebView always gets some content to show.
	 */
	public String exibeDashboard() {

		String sql = "SELECT DSBHTM  FROM RCA ";
		String retorno = "";


		cursor = null;
		cursor = retornaCursor(sql);

		if (cursor == null) {
			retorno = "<p><b>\n\n Favor entrar em contato com o suporte e solicitar a alteração da data da versão. \n\n\n Versão: 10/08/2017 \n\n</b></p>";
		} else {
			retorno = cursor.getString(cursor.getColumnIndex("DSBHTM"));
		}


		cursor = null;
		return retorno;
	}



	/**
	 * Counts messages not read (IDELID not 'x'), not deleted (IDEEXC not 'S') and not pop-ups
	 * (type not 'P'). A row with NULL in any of these columns drops out, since "<>" with NULL is
	 * not true. Any exception leaves the count at 0.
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

	/**
	 * Counts the stored report headers in RELATORIOC; failures leave 0.
	 */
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

	/**
	 * Removes the order's items first and then its header, so no item is left without a header.
	 */
	public void excluiPedido(long idPedido) {
		SQLiteDatabase db = null;
		try {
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

	/**
	 * Removes only the order items that belong to combo codcbo; other items and the header stay.
	 */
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

	/**
	 * Builds the ids of the order items in one combo with retornaIdItemPedido. For product 123,
	 * package 1 and sequence 2 the id is "000123010002". No matching items gives an empty list.
	 */
	public ArrayList<String> listaProdutoComboPedido(long idPedido, int codcbo) {

		String sSQL = "select codprd, codemb, numseq from pedvendai where numpedplm="
				+ idPedido + " and PEDVENDAI.CODCBO  =  " + codcbo;
		Cursor c = retornaCursor(sSQL);
		String i;
		if (c == null) {
			return new ArrayList<String>();
		}
		ArrayList<String> tmp = new ArrayList<String>();
		do {
			i = "" + retornaIdItemPedido(c.getInt(c.getColumnIndex("CODPRD")), c.getInt(c.getColumnIndex("CODEMB")), c.getInt(c.getColumnIndex("NUMSEQ")));
			tmp.add(new String(i));
		} while (c.moveToNext());
		if (c != null) {
			c.close();
		}
		return tmp;
	}

	/**
	 * MAX over the order's rows of this product and package always returns one row; with no rows
	 * it is NULL and getInt reads 0, so the first sequence is 1. Existing sequences 1 and 3 give
	 * 4.
	 */
	public int retornoSequenciaItem(long idPedido, int codigoProduto, int codigoEmbalagem) {
		String sSQL =    "select max(numseq) as maxSeq "
				+ "  from pedvendai "
				+ " where numpedplm = " + idPedido
				+ "   and codprd = " + codigoProduto
				+ "   and codemb = " + codigoEmbalagem;

		Cursor c 				  = retornaCursor(sSQL);
		int    numeroSequencia;


		do {
			numeroSequencia	=	c.getInt(c.getColumnIndex("maxSeq")) + 1;
		} while (c.moveToNext());

		if (c != null) {
			c.close();
		}

		return numeroSequencia;
	}

	/**
	 * With codigoProduto 0 every stored last price of the client is deleted; otherwise only the
	 * rows for that product and package.
	 */
	public void excluirUltimosPrecos(Integer codigoCliente, Integer codigoProduto, Integer codigoEmbalagem) {
		SQLiteDatabase db 		= null;

		try {
			String condicao = "CODCLI = " + codigoCliente;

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

	/**
	 * Like salvaPedido, this adapter goes on with its own DBHelper: AtualizarMixCliente's thread
	 * deletes and inserts through it while the screen reads and closes the shared one.
	 */
	public void excluirMixCliente(Integer codigoCliente) {
		SQLiteDatabase db 		= null;

		try {
			String condicao = "CODCLI = " + codigoCliente;

			dbHelper = new DBHelper(context);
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

	/**
	 * Returns true only when insert gave a positive row id; insert returns -1 on failure, and an
	 * exception also shows a toast and returns false.
	 */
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

	/**
	 * Stores one row of the client's purchase mix, taking the client code from the argument and
	 * the rest from reg; returns true on a positive row id.
	 */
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

		// Rows come newest first by DATPED, and the loop stops after three entries, so five stored
		// prices give the three most recent.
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

	/**
	 * A positive codigoProduto narrows the mix to that product; 0 returns the client's whole mix.
	 * No rows give an empty list.
	 */
	public List<MixCliente> getFiltroMixCliente(Integer codigoCliente, Integer codigoProduto){
		List<MixCliente> mix = new ArrayList<MixCliente>();

		String sSQL = "select CODCLI,CODPRD,DATULTPED,CODPRZPAG,NOMPRZPAG,CODCOB,NOMCOB,PERDSC,VALVDA,QTDVDATOT,QTDVDAMES "
				+ "  from MIXCLIENTE "
				+ " where CODCLI = " + codigoCliente;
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

	/**
	 * Collects the mix's product codes as strings and wraps them in a FiltrosProduto on CODPRD.
	 * tratamentoFiltrosMixCliente places this filter under LSTCODLST and, on a later call, removes
	 * the older sub-filter whose description is "M".
	 */
	public FiltrosProduto getFiltroMixCliente(Integer codigoCliente){
		List<MixCliente> mix = getFiltroMixCliente(codigoCliente, 0);
		List<String> retorno = new ArrayList<String>();

		for (int i = 0; i < mix.size();i++){
			retorno.add(mix.get(i).getCODPRD()+"");
		}

		return new FiltrosProduto("CODPRD", null, true, true, "M", retorno,null);
	}

	/**
	 * Exposes whichever helper dbHelper currently holds.
	 */
	public DBHelper getDB() {
		return dbHelper;
	}

	/**
	 * When the client has no contacts the array holds one empty ContatoCliVo, so callers always
	 * get at least one element.
	 */
	public ContatoCliVo[] contatoCli(int codcli) {
		String sSQL =	"SELECT *"
				+		"  FROM CONTATOCLI "
				+		" WHERE CODCLI = " + codcli;
		ArrayList<ContatoCliVo> tmp 	= 	new ArrayList<ContatoCliVo>();
		ContatoCliVo i;

		Cursor c = retornaCursor(sSQL);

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
		// Joins each no-sale entry with its reason name and keeps only entries inside the client's
		// attendance window; codcli 0 removes the client filter. The caller owns the returned
		// cursor.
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

		return retornaCursor(sSQL);
	}

	/**
	 * Returns the survey's questions in CODPGT order, or one empty PesquisapalmpVO when there are
	 * none.
	 */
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

	/**
	 * Returns the answer options of one survey question in CODOPC order, or one empty element when
	 * none exist.
	 */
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


	/**
	 * Returns every survey header, but null instead of a placeholder when the table is empty, so
	 * callers must test for null here.
	 */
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
			return null;
		}

		if (c != null) {
			c.close();
		}

		return tmp.toArray(new PesquisapalmcVO[0]);
	}

	/**
	 * Returns the survey answers not yet sent (PQSENV 'N'), or one empty element when all were
	 * sent.
	 */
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

	/**
	 * String.valueOf turns a null type into the text "null" before quote doubling, so a null
	 * argument searches for that literal. Returns the type name, or null when no row matches.
	 */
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

	/**
	 * True when a variant with that exact code exists.
	 */
	public boolean validarVariante(String codigoVariante) {
		Cursor cursor = null;
		String sSQL 	=  	"select 1 "
				+	"  from VARIANTE "
				+	" where CODVAR = '" + String.valueOf(codigoVariante).replace("'", "''") + "' ";

		cursor = retornaCursor(sSQL);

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

		// "where 1 = 1" lets each optional filter start with "and". Both filters are upper-cased;
		// the name matches anywhere inside NOMVAR, the code must match exactly, and at most 100
		// rows come back ordered by name.
		String sSQL =  "select CODVAR,NOMVAR "
				+ "  from VARIANTE "
				+ " where 1 = 1 ";

		if (!descricaoVariante.equals(""))	sSQL = sSQL + " and NOMVAR like '%" + descricaoVariante.toUpperCase().replace("'", "''") + "%'";
		if (!codigoVariante.equals(""))		sSQL = sSQL + " and CODVAR = '" + codigoVariante.toUpperCase().replace("'", "''") + "'";

		sSQL = sSQL + " order by NOMVAR  LIMIT 100 ";

		return retornaCursor(sSQL);
	}

	/*
	 * Lista as cobranças permitidas, ordenadas por nome.
	 * Com cobrancaAtiva, só entram cobranças com rateio (NUMRAT) até o da cobrança idCobrancaCliente.
	 * Com idPrazo diferente de -1, só entram as cobranças ligadas ao prazo em PRAZOPAGCOB.
	 */
	public Cursor listaCobrancasAutorizadas(boolean cobrancaAtiva, int idPrazo, String idCobrancaCliente) {

		// The where clause is built from the two switches; with cobrancaAtiva false and idPrazo -1
		// it stays empty and every collection type is listed.
		String where  = "";
		if (cobrancaAtiva) {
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

		// The code is also returned as _id, the column Android's CursorAdapter requires for
		// binding a list or spinner.
		String sSQL = "SELECT C.CODCOB AS _id, C.*" +
				"  FROM COBRANCA C " + where +
				"ORDER BY NOMCOB ASC";

		return retornaCursor(sSQL);
	}

	public Cursor listaConcorrentes() {
		// Appends a blank competitor with _id '0' and spaces as code and name to the real rows,
		// giving the spinner an empty choice.
		String sSQL = "SELECT _id, CODCNC, NOMCNC "
				+ "  FROM (SELECT ROWID AS _id, C.* "
				+ "          FROM CONCORRENTE C "
				+ "         UNION ALL "
				+ "       SELECT '0' AS _id, ' ' AS CODCNC, ' ' AS NOMCNC ) "
				+ " ORDER BY _id ASC";

		return retornaCursor(sSQL);
	}

	public ConsultaDetalheVO[] listaConsultaDetalhe(long relatorio, long detalhe) {

		// NUMFILHOS counts the entries whose parent is this one, so the screen can tell whether an
		// entry can be opened further.
		String sSQL = "SELECT T.NUMLAN AS _id, T.NOMLAN, T.VALLAN, T.OBSLAN, "
				+ "       ( SELECT COUNT(*) "
				+ "           FROM RELATORIOI "
				+ "          WHERE NUMLANMAS = T.NUMLAN "
				+ "            AND CODREL = T.CODREL ) AS NUMFILHOS "
				+ "  FROM RELATORIOI T "
				+ " WHERE T.CODREL = " + relatorio;

		// -1 asks for the top level, entries with no parent; any other value lists the children of
		// that entry.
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

	/**
	 * Lists the stored reports ordered by code, with CODREL as _id for list binding.
	 */
	public Cursor listaConsultas() {

		String sSQL = " SELECT CODREL AS _id, NOMREL, OBSREL "
				+ "  FROM RELATORIOC ORDER BY 1;";
		return retornaCursor(sSQL);
	}


    public DebitoCreditoVO[] listaDebitoCredito(Pedido pedido) {
        ATACContext ctx = ATACContext.getInstance();
        ArrayList<DebitoCreditoVO> dcs = new ArrayList<DebitoCreditoVO>();
        PrazoVO prazo = ctx.getPrazoPagamentoSelecionado();
        VerbaManager verbaMgr = ctx.getVerbas();

        // Accumulates over all items: the order total, the difference between sold and book price,
        // and the order discount as a negative value. For VALVDA 10, VALLIV 12, quantity 5 and
        // PERDSC 2 that gives 50, -10 and -1.
        double totalPedido = 0.0;
        double descontoAcrescimoItem = 0.0;
        double descontoTotalPedido = 0.0;
        double verbaProduto = 0.0;
        double verbaPrazoPagamento = 0.0;
        double numProdutos = pedido.getItens().size();

        for (int i = 0; i < pedido.getItens().size(); i++) {
            ItemPedido item = pedido.getItens().get(i);
            totalPedido += (item.getVALVDA() * item.getQTDPED());
            descontoAcrescimoItem += ((item.getVALVDA() - item.getVALLIV()) * item.getQTDPED());
            descontoTotalPedido += ((item.getVALVDA() * item.getQTDPED()) * pedido.getPERDSC() * -1.0 / 100.0);

            // Product and payment-term allowances are only summed for items whose product still
            // exists in the produto table.
            if (integridadeProduto(item.getCODPRD())) {
                verbaProduto += (item.getVALVDA() * item.getQTDPED()) * item.getPERVRBVDA() / 100.0;
                verbaPrazoPagamento += (item.getVALVDA() * item.getQTDPED()) * prazo.PERVRB / 100.0;
            }
        }

        // The value allowance takes the highest percentage the VerbaManager links to the order
        // total; 3% of a 50 total gives 1.50.
        double verbaValorPedido = verbaMgr.maiorPercentualAssociado(totalPedido) * totalPedido / 100.0;

        // Only nonzero amounts become entries, with type codes 1 to 5 in a fixed order; the mix
        // allowance below gets code 6.
        if (descontoAcrescimoItem != 0) {
            dcs.add(new DebitoCreditoVO(1, descontoAcrescimoItem, "Débito/crédito"));
        }

        if (descontoTotalPedido != 0) {
            dcs.add(new DebitoCreditoVO(2, descontoTotalPedido, "Desconto no total"));
        }

        if (verbaProduto != 0) {
            dcs.add(new DebitoCreditoVO(3, verbaProduto, "Verba por produto"));
        }

        if (verbaPrazoPagamento != 0) {
            dcs.add(new DebitoCreditoVO(4, verbaPrazoPagamento, "Verba por prazo"));
        }

        if (verbaValorPedido != 0) {
            dcs.add(new DebitoCreditoVO(5, verbaValorPedido, "Verba por valor"));
        }

        //Calculo da verba por porcentual do VALOR da mix de produtos no pedido.
        String sql = " SELECT 'Verba por mix' AS NOMLAN, "
                + "          COALESCE(A.VALPED * SUM(( SELECT COALESCE(MAX(VERBAMIXPED.PERVRBVDA),0) "
                + "                                      FROM VERBAMIXPED "
                + "                                     WHERE VERBAMIXPED.QTDMIX <= A.QTDPRD)),0)/100 AS VALLAN "
                + "    FROM ( SELECT " + totalPedido + " AS VALPED, "
                + "        " + numProdutos + " AS QTDPRD) AS A";
        Cursor c = retornaCursor(sql);
        if (c != null && c.moveToFirst()) {
            double vallan = c.getDouble(c.getColumnIndex("VALLAN"));
            if (vallan > 0.0) {
                dcs.add(new DebitoCreditoVO(6, vallan, "Verba por mix"));
            }
        }
        if (c != null) {
            c.close();
        }
        return dcs.toArray(new DebitoCreditoVO[0]);
    }

    public ApuraComissaoMediaVO[] apuraCM(long codPedido, int codLivro) {
        ArrayList<ApuraComissaoMediaVO> dcs = new ArrayList<ApuraComissaoMediaVO>();
        // Computes a value-weighted average commission: each line adds quantity × price ×
        // (PERCOMRCA plus the PERCOMEPL extra for status 'E' in this book, or 0), divided by 100;
        // the sum is divided by the order value and scaled back to percent. Lines of 100 at 5% and
        // 300 at 3% give 3.5.
        String sql = "SELECT ROUND((SUM(CAST(QTDPED * VALVDA * (PERCOMRCA + IFNULL((SELECT PERCOMEPL FROM INFOSTATUS" +
                "                                                      WHERE INFOSTATUS.CODPRD = PEDVENDAI.CODPRD " +
                "                                                        AND INFOSTATUS.CODEMB = PEDVENDAI.CODEMB " +
                "                                                        AND INFOSTATUS.IDESTA = 'E' " +
                "                                                        AND INFOSTATUS.CODLIV = " + codLivro + "),0)) AS FLOAT) / 100)" +
                "             / SUM(QTDPED * VALVDA) * 100),2) AS MEDCOMISSAO" +
                "   FROM PEDVENDAI " +
                "   WHERE PEDVENDAI.NUMPEDPLM = " + codPedido;
        System.out.println(sql);
        Cursor c = retornaCursor(sql);
        // An order without items sums to NULL, which reads as 0, so no entry is added and the
        // array is empty.
        if (c != null && c.moveToFirst()) {
            double vallan = c.getDouble(0);
            if (vallan > 0.0) {
                dcs.add(new ApuraComissaoMediaVO(0, vallan + "", "Comissão média"));
            }
        }
        if (c != null) {
            c.close();
        }
        return dcs.toArray(new ApuraComissaoMediaVO[0]);
    }

    public Cursor listaEmpresas() {
        // Only companies flagged IDEUTLVDA 'S' may be chosen for sales; CODEMP doubles as _id.
        String sql = "SELECT CODEMP AS _id, NOMEMP, CODEMPEST " +
                "  FROM ACESSOEMPRESAPALM " +
                " WHERE IDEUTLVDA ='S' ";
        return retornaCursor(sql);
    }

    public Cursor listaEmpresasEstoque() {
        // Lists every company regardless of the sales flag, for stock screens.
        String sql = "SELECT CODEMP AS _id, NOMEMP, CODEMPEST " +
                "  FROM ACESSOEMPRESAPALM ";
        return retornaCursor(sql);
    }

    public Cursor listaModalidadesEntrega(int codemp) {
        // A company with no EMPRESAMODALIDADE rows may use every delivery mode; once it has any,
        // only the linked modes are listed.
        String sql = "SELECT 1 " +
                "  FROM EMPRESAMODALIDADE " +
                "  WHERE EMPRESAMODALIDADE.CODEMP = " + codemp;
        Cursor cursor = retornaCursor(sql);
        if (cursor == null) {
            sql = "SELECT MODALIDADEENTREGA.CODMDLETG AS _id, MODALIDADEENTREGA.* " +
                    "  FROM MODALIDADEENTREGA " +
                    "  ORDER BY MODALIDADEENTREGA.CODMDLETG ASC";
        } else {
            sql = "SELECT MODALIDADEENTREGA.CODMDLETG AS _id, MODALIDADEENTREGA.* " +
                    "  FROM MODALIDADEENTREGA, " +
                    "       EMPRESAMODALIDADE " +
                    "  WHERE MODALIDADEENTREGA.CODMDLETG = EMPRESAMODALIDADE.CODMDLETG " +
                    "   AND EMPRESAMODALIDADE.CODEMP = " + codemp + " ORDER BY MODALIDADEENTREGA.CODMDLETG ASC";
        }
        return retornaCursor(sql);
    }

    public Cursor listaModalidadesEntrega() {
        // Lists every delivery mode ordered by code, with CODMDLETG as _id.
        String sql = "SELECT CODMDLETG AS _id, M.* " +
                "  FROM MODALIDADEENTREGA M ORDER BY M.CODMDLETG ASC";
        return retornaCursor(sql);
    }

    public Cursor listaEspeciesNF() {
        // Lists every invoice species ordered by its code IDEEPC, which also serves as _id.
        String sql = "SELECT IDEEPC AS _id, E.* " +
                "  FROM ESPECIENF E " +
                " ORDER BY IDEEPC ASC ";
        return retornaCursor(sql);
    }

    public Cursor listaEspeciesNF(int codemp) {
        // Lists the company's invoice species ordered by name.
        String sql = "SELECT IDEEPC AS _id, E.* " +
                "  FROM ESPECIENF E " +
                " WHERE E.CODEMP=" + codemp + " ORDER BY NOMEPC ASC ";
        return retornaCursor(sql);
    }

    public Cursor listaParametrosNF() {
        // Lists the invoice parameters with CODPAM as _id.
        String sql = "SELECT CODPAM AS _id, CODPAM, NOMPAM " +
                "  FROM PARAMETRONF ";
        return retornaCursor(sql);
    }

    /**
     * A null code lists every parameter; a missing match returns one empty ParametroNFVO, so the
     * array is never empty.
     */
    public ParametroNFVO[] retornaParametroNF(String codigoPam) {
        String sql = "select CODPAM, NOMPAM " +
                "  from PARAMETRONF ";
        if (codigoPam != null) {
            sql += " where CODPAM = '" + codigoPam.replace("'", "''") + "' ";
        }
        ArrayList<ParametroNFVO> ParametroNFs = new ArrayList<ParametroNFVO>();
        Cursor c = retornaCursor(sql);
        if (c != null) {
            do {
                ParametroNFs.add(new ParametroNFVO(c));
            } while (c.moveToNext());
        } else {
            ParametroNFs.add(new ParametroNFVO());
        }
        if (c != null) {
            c.close();
        }
        return ParametroNFs.toArray(new ParametroNFVO[0]);
    }

    public Cursor listasCliente() {
        String sql = "SELECT CODLSTCLI,NOMLSTCLI,ORDEM " +
                "  FROM (SELECT 0 AS CODLSTCLI, 'Todos Clientes' AS NOMLSTCLI,-999 AS ORDEM " +
                "         UNION ALL " +
                "        SELECT CODLSTCLI,NOMLSTCLI,CODLSTCLI AS ORDEM " +
                "          FROM LISTACLIENTEC) " +
                " ORDER BY ORDEM ";
        return retornaCursor(sql);
    }

    public Cursor listaEnderecoEntrega(int codigoCliente) {
        // The main address gets CODEND -1, which sorts before any non-negative alternative code.
        // Each text is built with "||", and SQLite gives NULL for the whole text when any part is
        // NULL.
        String sql = "SELECT -1 AS CODEND," +
                "'Principal: ' || CLIENTE.ENDCLI || " +
                "       ' Bairro ' || CLIENTE.NOMBAICLI || ',' || CLIENTE.NOMLOCCLI || '-' || CLIENTE.UF0LOCCLI AS ENDCLI " +
                " FROM CLIENTE " +
                " WHERE CLIENTE.CODCLI = " + codigoCliente +
                " UNION ALL SELECT CODEND ," +
                "'Alternativo: ' || ENDERECOCLIENTE.ENDCLI || " +
                "       ' Bairro ' || ENDERECOCLIENTE.NOMBAICLI || ',' || ENDERECOCLIENTE.NOMLOCCLI || '-' || ENDERECOCLIENTE.UF0LOCCLI AS ENDCLI " +
                "  FROM ENDERECOCLIENTE " +
                " WHERE ENDERECOCLIENTE.CODCLI = " + codigoCliente + " ORDER BY CODEND  ";
        return retornaCursor(sql);
    }


    /**
     * Reads code and name by position, so the column order in the SELECT must stay as written.
     */
    public MotNaoVendaVO[] listaMotNaoVenda() {
        String sql = "SELECT CODMOTNAOVDA, NOMMOTNAOVDA " +
                " FROM MOTNAOVENDA ";
        Cursor c = retornaCursor(sql);

        ArrayList<MotNaoVendaVO> tmp = new ArrayList<MotNaoVendaVO>();
        c = retornaCursor(sql);
        if (c != null) {
            do {
                tmp.add(new MotNaoVendaVO(c.getInt(0), c.getString(1)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return tmp.toArray(new MotNaoVendaVO[0]);
    }

    public Cursor listaFichasCliente() {
        // The CNPJ/CPF number is cast to a number to serve as _id for list binding.
        String sql = "SELECT CAST(T.NUMCGC AS LONG) AS _id, T.* " +
                "  FROM FICHACLIENTE T;";
        return retornaCursor(sql);
    }

    public Cursor listaCotacoes(String sDataInicio, String sDataFinal, String sCodigoProduto, String sDescricaoProduto) {
        // When the registered competitor is named 'OUTRO' the free-text name typed in the quote is
        // shown instead. The LEFT JOIN keeps quotes whose competitor code has no row; for them
        // NOMCNCCAD is NULL.
        String sql = "SELECT COTACAO.NUMCOTPLM,COTACAO.CODPRD,COTACAO.CODEMB,COTACAO.CODCNC,COTACAO.NOMCNC, " +
                "      COTACAO.DATCOT,COTACAO.VALPRC,COTACAO.CODLIV,COTACAO.OBS,COTACAO.CODPRZPAG, " +
                "      COTACAO.MSGRET, PRODUTO.NOMPRD, " +
                "      CASE (CONCORRENTE.NOMCNC) " +
                "          WHEN 'OUTRO' THEN COTACAO.NOMCNC " +
                "          ELSE CONCORRENTE.NOMCNC END NOMCNCCAD " +
                "  FROM COTACAO, " +
                "       PRODUTO " +
                "  LEFT JOIN CONCORRENTE ON COTACAO.CODCNC = CONCORRENTE.CODCNC " +
                " WHERE COTACAO.CODPRD = PRODUTO.CODPRD ";
        // Each filter is skipped when its argument is null; dates compare as text and include both
        // ends, and the description is a prefix match.
        if (sDataInicio != null) {
            sql += " AND COTACAO.DATCOT >='" + sDataInicio.replace("'", "''") + "'";
        }
        if (sDataFinal != null) {
            sql += " AND COTACAO.DATCOT <='" + sDataFinal.replace("'", "''") + "'";
        }
        if (sCodigoProduto != null) {
            sql += " AND COTACAO.CODPRD = '" + sCodigoProduto.replace("'", "''") + "'";
        }
        if (sDescricaoProduto != null) {
            sql += " AND PRODUTO.NOMPRD LIKE '" + sDescricaoProduto.replace("'", "''") + "%'";
        }
        return retornaCursor(sql);
    }

    public Cursor getCotacaoId(long id) {
        // Same columns as listaCotacoes for a single quote number.
        String sql = "SELECT COTACAO.NUMCOTPLM,COTACAO.CODPRD,COTACAO.CODEMB,COTACAO.CODCNC,COTACAO.NOMCNC, " +
                "      COTACAO.DATCOT,COTACAO.VALPRC,COTACAO.CODLIV,COTACAO.OBS,COTACAO.CODPRZPAG, " +
                "      COTACAO.MSGRET, PRODUTO.NOMPRD, " +
                "      CASE (CONCORRENTE.NOMCNC) " +
                "          WHEN 'OUTRO' THEN COTACAO.NOMCNC " +
                "          ELSE CONCORRENTE.NOMCNC END NOMCNCCAD " +
                "  FROM COTACAO, " +
                "       PRODUTO " +
                "  LEFT JOIN CONCORRENTE ON COTACAO.CODCNC = CONCORRENTE.CODCNC " +
                " WHERE COTACAO.CODPRD = PRODUTO.CODPRD " +
                "   AND COTACAO.NUMCOTPLM = " + id;
        return retornaCursor(sql);
    }


    /**
     * References are keyed by their sequence number as text, so a repeated NUMSEQ keeps only the
     * last row. No rows give an empty table; an exception shows a toast and returns null.
     */
    public Hashtable<String, ReferenciaCliVO> listarReferenciasCli(long numeroFicha) {
        Hashtable<String, ReferenciaCliVO> items = new Hashtable<String, ReferenciaCliVO>();
        ATACContext ctx = ATACContext.getInstance();

        try {
            Cursor c = cursorReferenciaCli(numeroFicha);
            if (c == null) {
                return items;
            }
            do {
                ReferenciaCliVO i = new ReferenciaCliVO(c.getLong(c.getColumnIndex("NUMSEQ")), c.getString(c.getColumnIndex("NOMREF")), c.getString(c.getColumnIndex("NOMCTT")), c.getString(c.getColumnIndex("VALLIMCRE")), c.getString(c.getColumnIndex("OBS")), c.getString(c.getColumnIndex("NUMTEL")));
                items.put("" + c.getLong(c.getColumnIndex("NUMSEQ")), i);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
            return items;
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            ctx.toast("listarReferenciaCli \n" + e.getMessage());
        }

        return null;
    }

    /**
     * Both dates must be given for the date range; with only one, no date filter is used. The
     * status filter applies when cods is not empty. SUM over no rows is NULL and reads as 0.
     */
    public double ValorPedidosSelecionadosComSt0(String inicio, String fim, String cods) {
        String sql = "SELECT SUM(VALPEDTOT) " +
                "  FROM PEDVENDAC";
        if (inicio != null && fim != null) {
            sql += " WHERE  DATPED >='" + inicio.replace("'", "''") + "'";
            sql += "    AND  DATPED <='" + fim.replace("'", "''") + "'";
            if (cods != null && !cods.equals("")) {
                sql += " AND CODSTA = '" + cods.replace("'", "''") + "'";
            }
        } else {
            if (cods != null && !cods.equals("")) {
                sql += " WHERE CODSTA = '" + cods.replace("'", "''") + "'";
            }
        }
        Double ret = 0.0;
        Cursor c = retornaCursor(sql);
        if (c != null && c.moveToFirst()) {
            ret = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return ret;
    }

    /**
     * Same filters as ValorPedidosSelecionadosComSt0, summing the attended value VALATD instead of
     * the total.
     */
    public double ValorAtendidoPedidosSelecionados(String inicio, String fim, String cods) {
        String sql = "SELECT SUM(VALATD) " +
                " FROM PEDVENDAC ";
        if (inicio != null && fim != null) {
            sql += " WHERE  DATPED >='" + inicio.replace("'", "''") + "'";
            sql += "    AND  DATPED <='" + fim.replace("'", "''") + "'";
            if (cods != null && !cods.equals("")) {
                sql += " AND CODSTA = '" + cods.replace("'", "''") + "'";
            }
        } else {
            if (cods != null && !cods.equals("")) {
                sql += " WHERE CODSTA = '" + cods.replace("'", "''") + "'";
            }
        }
        Double ret = 0.0;
        Cursor c = retornaCursor(sql);
        if (c != null && c.moveToFirst()) {
            ret = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return ret;
    }

    public Cursor cursorProduto(List<FiltrosProduto> filtros, int codigoCombo, int codigoGrupoCombo) {
        // The stock columns are returned as empty text, and the combo and group codes are echoed
        // as constant columns so each Produto built from a row knows the combo it was listed for.
        String sql = "SELECT (select idefoto from produtofoto pf where pf.codprd=A.codprd) as IDEFOTO, " +
                "       A.CODPRD, A.CODEMB, A.NOMPRD, A.NOMEMB, A.QTDUNI, '' as IDENIVEST, '' AS IDENIVESTCMP, A.CODSUBCAT, A.PERVRB, " +
                "       A.NOMUNI, A.QTDCXAMAS, A.CODBAR,  A.IDEVDA, A.NUMDEC, A.NUMDECQTD, A.IDESTA, A.QTDVDAMTP, B.CODCAT, A.VALPTOCPH, A.CODBARDUN, " +
                "       A.CODVAS, A.CODCLAVDA, " +
                "       (SELECT NOMVAS FROM VASILHAME WHERE VASILHAME.CODVAS = A.CODVAS) AS NOMVAS, " +
                "        (SELECT NOMFAM FROM FAMILIA WHERE FAMILIA.CODFAM = A.CODFAM) AS NOMFAM, " +
                "        A.NOMPRDCPL, A.QTDEMB, A.VALPESBRT, A.VALPESLIQ, A.CODFAM, A. IDETRN, A.LSTCODSML, A.LSTCODEMP, A.LSTCODLST, A.IDEUTLNOMPRDADI, " +
                "         A.NOMMRC, A.IDEUTLVAR, A.CODCLAFIS, A.CODEPCST0, A.CODPRDFOR, A.NOMFAB,         " +
                "       " + codigoCombo + " AS CODCBO, " + codigoGrupoCombo + " AS CODGRPCBO, " +
                "       A.DATVLDMIN, A.LSTCODEMPEST, A.LSTCODEMPESTCMP " +
                "  FROM PRODUTO A, " +
                "       SUBCATEGORIA B   " +
                " WHERE A.CODSUBCAT = B.CODSUBCAT  ";

        if (filtros != null) {
            FiltrosProduto filtroVerificando;
            for (int i = 0; i < filtros.size(); i++) {
                filtroVerificando = filtros.get(i);
                boolean whereComOu = false;
                boolean whereComOutrasTabelas = false;

                List<FiltrosProduto> listaFiltros = filtroVerificando.getListaFiltros();
                if ((listaFiltros != null) && (!filtroVerificando.getListaFiltros().isEmpty())) {
                    whereComOu = true;
                }

                if (filtroVerificando.getLista() != null) {
                    whereComOutrasTabelas = true;
                }

                // Only simple filters are applied here; grouped or table-based filters are skipped
                if ((!whereComOu) && (!whereComOutrasTabelas)) {
                    // Integer filters insert the value as is; "like" filters match anywhere,
                    // others match as a prefix. Campo NOMPRD with value CAF and neither flag gives
                    // " AND NOMPRD LIKE 'CAF%'".
                    if (filtroVerificando.isTipoInteiro()) {
                        sql += " AND " + filtroVerificando.getCampo() + " = " + filtroVerificando.getValor();
                    } else if (filtroVerificando.isTipoLike()) {
                        sql += " AND " + filtroVerificando.getCampo() + " LIKE '%" + String.valueOf(filtroVerificando.getValor()).replace("'", "''") + "%'";
                    } else {
                        sql += " AND " + filtroVerificando.getCampo() + " LIKE '" + String.valueOf(filtroVerificando.getValor()).replace("'", "''") + "%'";
                    }
                }
            }
        }

        // Only when both combo and group are nonzero does the list narrow to products in that
        // combo group with the same package.
        if ((codigoCombo != 0) && (codigoGrupoCombo != 0)) {
            sql +=
                    "     AND EXISTS (SELECT COMBOGRUPOI.CODPRD " +
                            "                     FROM COMBOGRUPOI, " +
                            "                          COMBOGRUPOC" +
                            "                    WHERE COMBOGRUPOC.CODCBO = COMBOGRUPOI.CODCBO " +
                            "                      AND COMBOGRUPOC.CODCBO = " + codigoCombo +
                            "                     AND COMBOGRUPOI.CODGRPCBO = " + codigoGrupoCombo +
                            "                     AND COMBOGRUPOI.CODPRD = A.CODPRD " +
                            "                      AND COMBOGRUPOI.CODEMB = A.CODEMB ) ";
        }

        sql += " ORDER BY A.NOMPRD ";

        return retornaCursor(sql);
    }

    /**
     * Turns each row of cursorProduto into a Produto and closes the cursor; no rows give an empty
     * list.
     */
    public List<Produto> listaProdutos(ArrayList<FiltrosProduto> filtro, int codigoCombo, int codigoGrupoCombo) {
        List<Produto> lista = new ArrayList<Produto>();
        Cursor cProdutos = cursorProduto(filtro, codigoCombo, codigoGrupoCombo);
        if (cProdutos != null) {
            do {
                lista.add(new Produto(cProdutos));
            } while (cProdutos.moveToNext());
            cProdutos.close();
        }
        return lista;
    }

    public Cursor cursorCatalogo(String dataInicio, String dataFim) {
        // The date filter needs both dates and includes both ends; the client name comes from a
        // subquery and is NULL for catalogs with no client. Newest catalogs come first.
        String sql = "select CATALOGOPRODUTOC.CODCTG,CATALOGOPRODUTOC.NOMCTG,CATALOGOPRODUTOC.CODLIV, " +
                "       CATALOGOPRODUTOC.DATCTG,CATALOGOPRODUTOC.CODEMP,CATALOGOPRODUTOC.CODPRZPAG," +
                "      CATALOGOPRODUTOC.PERIND,CATALOGOPRODUTOC.CODCLI,LIVRO.NOMLIV,PRAZOPAG.NOMPRZPAG, " +
                "       (SELECT NOMCLI FROM CLIENTE WHERE CLIENTE.CODCLI = CATALOGOPRODUTOC.CODCLI) AS NOMCLI " +
                "  from CATALOGOPRODUTOC, " +
                "       LIVRO, " +
                "       PRAZOPAG " +
                " where CATALOGOPRODUTOC.CODLIV = LIVRO.CODLIV " +
                "   and CATALOGOPRODUTOC.CODPRZPAG = PRAZOPAG.CODPRZPAG ";
        if (dataInicio != null && dataFim != null) {
            sql += " and CATALOGOPRODUTOC.DATCTG between '" + dataInicio.replace("'", "''") + "' and '" + dataFim.replace("'", "''") + "' ";
        }
        sql += " order by CATALOGOPRODUTOC.DATCTG DESC";
        return retornaCursor(sql);
    }

    public Cursor cursorCatalogoItens(int codigoCatalgo) {
        // Lists the catalog's products joined to PRODUTO on product and package, so items whose
        // product is gone are left out.
        String sql = "select CATALOGOPRODUTOI.CODCTG,CATALOGOPRODUTOI.CODPRD,CATALOGOPRODUTOI.CODEMB, " +
                "       PRODUTO.NOMPRD,PRODUTO.NOMEMB " +
                "  from CATALOGOPRODUTOI, " +
                "       PRODUTO " +
                " where CATALOGOPRODUTOI.CODPRD = PRODUTO.CODPRD " +
                "   and CATALOGOPRODUTOI.CODEMB = PRODUTO.CODEMB " +
                "   and CATALOGOPRODUTOI.CODCTG = " + codigoCatalgo;
        return retornaCursor(sql);
    }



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

		// listaNumPedPlm is inserted as written, so it must be a comma-separated list of order
		// numbers such as "101,102".
		if (listaNumPedPlm != null) {
			sql+="   and P.NUMPEDPLM in (" + listaNumPedPlm+ ")";
		}
		if (numPedPlm > 0) {
			sql+="   and P.NUMPEDPLM = " + numPedPlm;
		}
		// The date limits go through DatabaseUtils.sqlEscapeString, which quotes them and doubles
		// any single quote; both ends are included.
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
		// An empty or null status skips the filter; the status text is quoted by sqlEscapeString.
		if ((pedRedegistro != null) && (!pedRedegistro.equals(""))) {
			sql+= " and P.CODSTA ="+DatabaseUtils.sqlEscapeString(pedRedegistro);
		}
		if(codCliente > 0) {
			sql+="   and P.CODCLI = " + codCliente;
		}

		// orderBy is appended as written; without it the newest order numbers come first.
		if (orderBy != null) {
			sql += " order by " + orderBy;
		} else {
			sql += " order by P.NUMPEDPLM DESC";
		}
		return retornaCursor(sql);
	}

	public Cursor cursorItensPedido(long numPedPlm, Integer codLiv) {
	    
		// A null codLiv returns every item of the order; otherwise only items of that price book.
		// The variant name comes from a subquery and is NULL without a variant.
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
	

	/**
	 * Opens an item cursor for each catalog and hands both cursors to CatalogoProdutoC; the
	 * catalog cursor is closed after the loop.
	 */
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

	/**
	 * Opens an item cursor for each order and hands both cursors to Pedido; the order cursor is
	 * closed after the loop.
	 */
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
		// GROUP BY merges item rows that share name, code, unit, quantity and price into one
		// printed line; every value is read as text.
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
		// Joins header, client and company for printing; an order whose company has no
		// ACESSOEMPRESAPALM row returns no cursor.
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

	/**
	 * MAX over an order with no items is NULL, so the result is the text "null".
	 */
	public String maxCODPRD(long numped){
		String sql = "select max(codprd) as MAX from pedvendai where numpedplm="+numped;
		this.cursor = null;
		this.cursor = retornaCursor(sql);
		String ret = "" + cursor.getString(cursor.getColumnIndex("MAX"));
		this.cursor.close();
		return ret;
	}
	
	public Cursor listaPedidosCompra(long codigoProduto) {
		// Lists the purchase orders holding the product, with the order number as _id.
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
		// Returns the header's freight, expense and discount fields plus the total for one order.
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
		// The union joins three sources: general terms up to maximoDias that do not need client
		// authorization, terms authorized for this client, and the term already on the order, so
		// an existing order keeps its term. UNION drops duplicate rows.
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

	/**
	 * Returns every allowance tier by order value.
	 */
	public Cursor listaVerbas() {
		String sql = 
			"SELECT * from verbavalorped"
		;
		return retornaCursor( sql);
	}

	/**
	 * Stores a log row with severity, text and the current time formatted by Util.dateFormatDB.
	 */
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

	/**
	 * Sets IDELID to 'x', the value contaMensagensNaoLidas and temNovaMensagem treat as read.
	 */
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

	/**
	 * Stores the text or time of sending in DATENVPED of the header.
	 */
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
	
	/**
	 * Sets IDEEXC to 'S', which hides the message from recuperaMensagens and the counters.
	 */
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
	
	/**
	 * Sets IDEVDA to '*' on every package of the product, since the condition names the product
	 * only.
	 */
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

	/**
	 * The id is the number of whole days since the fixed start set below, followed by hour, minute
	 * and second as two digits each. After 3500 days at 09:05:07 it is 3500090507. Two calls
	 * within the same second return the same id.
	 */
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

	/**
	 * Same construction as novoIdPedido, returned as text.
	 */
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
		// Adds a blank band with _id 0 to the real bands and sorts by _id, giving the spinner an
		// empty choice.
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
		// Adds a blank activity and sorts by name; the single space sorts before letters, so the
		// blank row comes first.
		String sql = "" +
		"SELECT _id, NOMATV " +
		"  FROM (SELECT CODATV AS _id, NOMATV " +
		"		   FROM ATIVIDADE " +
		"         UNION ALL" +
		"        SELECT 0 AS _id, ' ' AS NOMATV ) " +
		" ORDER BY NOMATV; ";
		return retornaCursor( sql);
	}
	
	/**
	 * Returns all categories sorted by name, reading code and name by position.
	 */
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
	
	/**
	 * A null category lists every subcategory. The extra row with code 0 and empty name sorts
	 * first, because ORDER BY applies to the whole union.
	 */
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

	/**
	 * 0 lists every family, any other code only that family.
	 */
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

		// Used only when the parameter to show products with stock is on: keeps families with a
		// product that has positive stock in the stock company, in the in-transit column
		// IDENIVESTCMP or the normal IDENIVEST.
		String considerarEstoque = "\nAND EXISTS (SELECT 1 FROM ESTOQUE " +
				"\n            WHERE ESTOQUE.CODPRD = PRODUTO.CODPRD " +
				"\n              AND ESTOQUE.CODEMP = " + codigoEmpresaEstoque + " " +
				"\n              AND ESTOQUE." + (vendaEmTransito ? "IDENIVESTCMP" : "IDENIVEST") + " > 0)";

		ATACContext ctx = ATACContext.getInstance();

		// The inner query yields one row per distinct family and price in the book, so a family
		// sold at two prices appears twice; each row gets one product and package with that price
		// through LIMIT 1. The filter matches the code or the upper-cased name anywhere, so "ca"
		// tests '%CA%'.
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
		// The product's quantity decimals decide the rounding of stock shown in packages.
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
		// Type "Q" shows stock in packages: units divided by QTDEMB, rounded to the decimals read
		// above, so 120 units with 12 per package and 0 decimals give 10. Type "N" returns the
		// stored values unchanged.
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
		// No stock row for the company gives "0" for both levels.
		return new EstoqueVO("0","0");
	}

	public EstoqueVO pegaEstoqueFamilia(int codigoFamilia, int codigoEmpresa) {
		
		int casasDecimaisEstoque = 0;
		
		// Takes the decimals of the first product of the family for rounding.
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
		// Only the first stock row of the family is read, so the result reflects one of its
		// products, not a family total.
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
		return new EstoqueVO("0", "0");
	}
	public FichaClienteVO pegaFichaCliente(long numeroFicha){
		// The cursor may be null; FichaClienteVO receives it as is.
		String sql = "select * from fichacliente where NUMFIC= "+numeroFicha+";";

		return new FichaClienteVO(retornaCursor(sql));
	}
	public boolean restricaoVendaProduto(int codigoProduto, int codigoEmbalagem, int codigoLocalidade){
		boolean retorno = false;
		// Each restriction on the product and package is checked in turn: one with no city list
		// blocks the sale everywhere, one with a list blocks it only when it names
		// codigoLocalidade. The first blocking restriction ends the loop with true.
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
	public double percentualRebaixaPreco(int codigoProduto, int codigoEmbalagem, int codigoCliente, int codigoEmpresa, int codigoPrazoPag, double quantidade){
		// Joins header, client, company, product and term of the price reduction, so all five must
		// match; the first matching PERRBX is returned, or 0.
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
		// Same price calculation with quantity 0.
		return pegaPreco(produto, embalagem, codempest, codemp, livro, prazo, emTransito, peracrdscvda, peracrdscvdacpf, perdscepl, codcbo, codgrpcbo, codigoCliente,0);
	}
	public PrecoVO pegaPreco(int produto, int embalagem, int codempest, int codemp, long livro, int prazo,
			boolean emTransito, double peracrdscvda, double peracrdscvdacpf, double perdscepl, int codcbo, int codgrpcbo,
			int codigoCliente,double quantidade) {

		double taxaJuros = 0;
		Cursor frete;
		Cursor juros;

		Cursor cursor_combo = null;

		// The book price is joined with the stock of the stock company, so a product without a
		// stock row there has no price and gets the zero PrecoVO.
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

		// MIN is an aggregate, so this query always returns one row; a VALPRCOFE of 0 or NULL
		// means the product has no offer.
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

		if (c == null) {
			return precoBig.retornaPrecoVo();
		}

		String aplicaFrete = c.getString(c.getColumnIndex("IDEAPLFRE"));
		String aplicaFinanceiro = c.getString(c.getColumnIndex("IDEAPLFIN"));

		// The starting price is the in-transit price when emTransito, else the normal sales price.
		precoBig.setTabela((emTransito)?c.getString(c.getColumnIndex("VALPRCVDACMP")) : c.getString(c.getColumnIndex("VALPRCVDA")));

		// An offer replaces the price and its freight and finance flags; IDEAPLVIP 'N' removes the
		// special-client discount.
		if (cursor_oferta != null && (cursor_oferta.getDouble(cursor_oferta.getColumnIndex("VALPRCOFE")) != 0)) {
			precoBig.setTabela(cursor_oferta.getString(cursor_oferta.getColumnIndex("VALPRCOFE")));

			aplicaFrete = cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLFRE"));
			aplicaFinanceiro = cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLFIN"));

			if (cursor_oferta.getString(cursor_oferta.getColumnIndex("IDEAPLVIP")).equals("N")) {
				perdscepl = 0;
			}
		}

		// A combo overrides offer and book: its own price and flags are used, and a product
		// missing from the combo group gets price 0 with no freight, finance or special discount.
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


		// Each percent becomes a factor of 1 + p/100. Price 10.00 with 5 and 0 in surcharges and
		// -2 special discount gives 10 × 1.05 × 1.00 × 0.98 = 10.29.
		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((peracrdscvda/100) +1))));

		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((peracrdscvdacpf/100) +1))));

		precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((perdscepl/100) +1))));



		// With freight flag 'S' the book's PERFREPRC is added and the result cut down to cents; a
		// missing book returns a zero PrecoVO.
		if (aplicaFrete.equals("S")) {
			String sql1 = "SELECT PERFREPRC FROM LIVRO WHERE CODLIV="+livro;
			frete = retornaCursor(sql1);

			if (frete == null)
				return new PrecoVO(0, 0, 0, false,0);


			precoBig.setTabela(precoBig.getTabela().multiply(new BigDecimal(""+((frete.getDouble(frete.getColumnIndex("PERFREPRC"))/100) +1))));

			precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_FLOOR));

			frete.close();

		}

		// With finance flag 'S' the term's interest rate is added and cut down to cents. taxaJuros
		// stays 0 otherwise, so the minimum-price interest below then changes nothing.
		if (aplicaFinanceiro.equals("S")) {
			String sql1 = "SELECT VALTAXJUR FROM PRAZOPAG WHERE CODPRZPAG="+ prazo;
			juros = retornaCursor(sql1);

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
		if (ctx.getParameAtu().isAplicaJurosPrazoPrecoMinimo())
			min = min.multiply(new BigDecimal(""+((taxaJuros/100) +1)));

		// The table price is then rounded up to cents.
		precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_UP));

		BigDecimal percMinimo;
		BigDecimal percMaximo;


		// The allowed discount and surcharge come from the combo group, else from the book when
		// there is no offer, else from the offer. Dividing by 100 always ends, so the exact divide
		// cannot fail.
		if (codcbo > 0) {
			if (cursor_combo == null) {
				percMinimo = new BigDecimal(0);
				percMaximo = new BigDecimal(0);
			}else{
				percMinimo = new BigDecimal(
						cursor_combo.getString(cursor_combo.getColumnIndex("PERDSCMAX")));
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

		// Minimum is table × (1 - discount) and maximum is table × (1 + surcharge). Table 10.29
		// with 10% and 5% gives 9.261 and 10.8045, rounded below to 9.26 and 10.80.
		precoBig.setMinimo(precoBig.getTabela().subtract(precoBig.getTabela().multiply(percMinimo)));
		precoBig.setMaximo(precoBig.getTabela().add(precoBig.getTabela().multiply(percMaximo)));

		// Without an offer the minimum never goes below the book's minimum price.
		if (precoBig.getMinimo().compareTo(min) < 0 && (cursor_oferta == null || cursor_oferta.getDouble(cursor_oferta.getColumnIndex("VALPRCOFE")) == 0)) {
			precoBig.setMinimo(min);
		}
		if(min.doubleValue() > 0){
			precoBig.setTemMinimo(true);
		}else{
			precoBig.setTemMinimo(false);
		}


		// For a known client the reduction percent lowers both minimum and table price; the table
		// price is rounded up to cents again and the percent is kept in the result.
		if(codigoCliente != 0){
			//Rebaixa preço

			double percRebaixaPreco = percentualRebaixaPreco(produto,embalagem,codigoCliente,codemp,prazo,quantidade);
			//Se a rebaixa for maior que  0 aplica o desconto
			if(percRebaixaPreco > 0){
				BigDecimal percRebaixa = new BigDecimal(""+percRebaixaPreco);
				percRebaixa = percRebaixa.divide(new BigDecimal(100));

				precoBig.setMinimo(precoBig.getMinimo().subtract(precoBig.getMinimo().multiply(percRebaixa)));
				precoBig.setTabela(precoBig.getTabela().subtract(precoBig.getTabela().multiply(percRebaixa)));

				precoBig.setTabela(precoBig.getTabela().setScale(2, BigDecimal.ROUND_UP));
				precoBig.setPercRebaixaPreco(new BigDecimal(""+percRebaixaPreco));
			}
		}

		precoBig.setMinimo(precoBig.getMinimo().setScale(2,BigDecimal.ROUND_HALF_UP));

		precoBig.setMaximo(precoBig.getMaximo().setScale(2,BigDecimal.ROUND_HALF_UP));

		// The commission percent comes from retornaComissao. Math.toIntExact throws if the book
		// code exceeds the int range.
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

		// A zero quantity is treated as 1 so fixed per-unit bases still count once.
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

		// Tax data for the product, package and nature of operation; without a row no tax is
		// computed and 0 is returned.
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

			// When the product has a multi-jurisdiction base for this company, that base times the
			// quantity replaces the price base.
			if(cursorRegimeProd != null) {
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
					double valor_desconto =  valdsc;
					valvdaliq_x -= valor_desconto ;
				}
			}

			// peroutdps was multiplied by 100 above, turning the ratio callers pass (other
			// expenses over the merchandise total) into a percent; 0.05 on a base of 20 adds 1.00.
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
			// A fixed base (units × per-unit value × quantity) is used when positive; otherwise
			// base plus IPI is raised by the MVA percent.
			if(valpm0st0_x > 0){
				valbasst0_destacado = valpm0st0_x;
			}else{
				valbasst0_destacado = Util.round((valvdaliq_x + totIpi) * ((permva_ajustado / 100) + 1), 2);
			}

			//Valor estadual
			double tempst0_x = Util.round((valbasst0_destacado * perIcm_destino) / 100, 2);

			//Valor base proprio
			valvdaliq_y = Util.round(valvdaliq_y * ((100-perbasredicm_proprio) / 100), 2);

			double tempst0_y = Util.round((valvdaliq_y * perIcm_proprio) / 100, 2);

			// ST is the destination ICMS on the ST base minus the own ICMS on the own base. Base
			// 100, MVA 40, rates 18% and 12%, no IPI or reductions: 25.20 - 12.00 = 13.20.
			double valicmst0_destacado = tempst0_x - tempst0_y;
			valorTotalImpostos += valicmst0_destacado;

			// FCP is taken on the same ST base; in the example above 2% gives 2.80, so the total
			// is 16.00. With the deduction flag 'S' the own FCP on the reduced price base is
			// subtracted.
			double valorFcp =  Util.round((valbasst0_destacado * perFcp) / 100, 2);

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

	
    public double pegaIpi(int codProduto, double precoBase, double frete, int codigoNatureza) {
        double peripi;
        double precoBasex;
        String idecalipifre;
        cursor = null;
        try {
            cursor = null;
            String nItensPedidoAppSQL = "SELECT TRIBPRODUTO.CODPRD, " +
                    "      TRIBPRODUTO.CODNATCFO, " +
                    "      TRIBPRODUTO.PERIPI, " +
                    "      TRIBPRODUTO.IDECALIPIFRE " +
                    " FROM TRIBPRODUTO" +
                    " WHERE TRIBPRODUTO.CODNATCFO = " + codigoNatureza +
                    "  AND TRIBPRODUTO.CODPRD = " + codProduto;

            // No tax row or any error gives 0.
            cursor = retornaCursor(nItensPedidoAppSQL);
            if (cursor!=null) {
                peripi = cursor.getDouble(cursor.getColumnIndex("PERIPI"));
                idecalipifre = cursor.getString(cursor.getColumnIndex("IDECALIPIFRE"));
                precoBasex =precoBase;
                // IDECALIPIFRE = 'S': o IPI incide também sobre o frete
                if (idecalipifre.equals("S")){
                    precoBasex+= precoBasex * frete / 100;
                    cursor.close();
                    return Util.round((precoBasex *peripi / 100),2);
                } else {
                    cursor.close();
                    return Util.round((precoBasex *peripi / 100),2);
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

	public String codigo_barra(int codprd) {
        ATACContext.getInstance();
        try {
            String sql;
			// IFNULL falls back to the DUN code when the barcode is NULL. A missing product or an
			// error gives "".
			sql ="select ifnull(codbar, codbardun) as codbar from produto " +
					"where codprd = "+codprd+";";
			Cursor c = retornaCursor(sql);
			if (c==null) {
                return "";
            } else {
                if (c.moveToFirst()){
                    String result;
                    result = c.getString(c.getColumnIndex("codbar"));
                    c.close();
                    return result;
                } else {
                    c.close();
                }
            }
		}catch (Exception e) {
			if (c!=null) {
				c.close();
            }
		}
        return "";
	}

    public int defineCodigoNaturaCfop(int codigoCliente,
                                         int codigoEmpresa,
                                         String codigoPam) {
        String codigoPamFiscal;
        String codigoGrupoFiscal;
        String cTIPO_VDA="VDA";
        String cTIPO_VDACC="VDACC";
        String cTIPO_FATCC="FATCC";
        int codigoNaturezaCfop = 0;
        // Nothing is looked up unless client and company are positive and the parameter code is
        // not empty; then 0 is returned.
        if (codigoCliente > 0 && codigoEmpresa > 0) {
            if (codigoPam != null) {
                if (!codigoPam.equals("")) {
                    String sql = "SELECT CODGRPFIS " +
                            "  FROM ACESSOEMPRESAPALM " +
                            " WHERE CODEMP =" + codigoEmpresa;
                    Cursor cursor = retornaCursor(sql);

                    codigoGrupoFiscal = null;

                    if (cursor != null) {
                        codigoGrupoFiscal = cursor.getString(0);
                        cursor.close();
                    }
                    codigoPamFiscal = codigoPam;
                    // VDACC and FATCC use the same tax setup as VDA, so "FATCC" looks up CODPAM
                    // 'VDA'.
                    if  ((codigoPamFiscal.equals(cTIPO_VDACC)) ||
                            (codigoPamFiscal.equals(cTIPO_FATCC))   ){
                        codigoPamFiscal = cTIPO_VDA;
                    }
                    sql = "SELECT CODNATCFO " +
                            "  FROM TRIBCLIENTE " +
                            " WHERE TRIBCLIENTE.CODCLI = " + codigoCliente +
                            "   AND TRIBCLIENTE.CODGRPFIS = '" + codigoGrupoFiscal + "'" +
                            "    AND TRIBCLIENTE.CODPAM = '" + codigoPamFiscal.replace("'", "''") + "'";
                    cursor = retornaCursor(sql);
                    if (cursor != null) {
                        try {
                            codigoNaturezaCfop = cursor.getInt(0);
                        } catch (Exception e) {

                        }
                        cursor.close();
                    }

                    // No tax row for the client, fiscal group and parameter shows a warning dialog
                    // and returns 0.
                    if (codigoNaturezaCfop == 0) {
                        new AlertDialog.Builder(context).
                                setIcon(R.drawable.caution).
                                setTitle("ATENÇÃO").
                                setMessage("Cliente sem operação tributária " +
                                        "cadastrada! Solicite a verificação o cadastro de cliente. ").
                                setPositiveButton(R.string.strOk, (dialog, id) -> {
                                    dialog.cancel();
                                }).
                                show();
                    }

                }
            }
        }
        return codigoNaturezaCfop;
    }

    public MensagemVO recuperaMensagem(long id){
		// The message date comes formatted as dd/mm/yyyy and the number serves as _id. The cursor
		// may be null when handed to MensagemVO.
		String sql="select m.nummsg as _id, strftime('%d/%m/%Y',DATMSG)as datmsg, m.* " +
				"from " +
				"mensagem m where m.nummsg="+id+";";
		MensagemVO result = new MensagemVO(retornaCursor(sql));
		return result;
	}
	
	public Cursor recuperaMensagens(String idelid){
		String sql;
		// An empty idelid lists every message not deleted and not a pop-up; any other value also
		// drops messages whose IDELID equals it, so "x" hides read ones.
		if (!idelid.equals("")) {
			sql="Select nummsg as _id, strftime('%d/%m/%Y',DATMSG)as datmsg, m.* " +
					" from mensagem m " +
					" where  ideexc <> 'S' and m.idelid <>'"+idelid.replace("'", "''")+"' and IDETIPMSG <> 'P';";
			
		} else {
			sql="Select nummsg as _id, strftime('%d/%m/%Y',DATMSG)as datmsg, m.* " +
					" from mensagem m " +
					" where  ideexc <> 'S' and IDETIPMSG <> 'P' ;";
		}
		return retornaCursor(sql);
	}
	
	/**
	 * Puts the shared helper back into dbHelper on every call. Returns a cursor already on its
	 * first row; no rows and any exception both give null, and the caller must close what it gets.
	 */
	private Cursor retornaCursor(String sql) {
		try {
			dbHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery(sql,null);
			if (c!=null) {
				if (c.moveToFirst()){
					return c;
				} 
			}
		} catch (SQLiteException d) {
			d.getMessage();
		}catch (Exception e) {
			e.getMessage();
        }
		return null;
	}

	
	public boolean salvaFichaCliente(FichaClienteVO vo, boolean nova, List<ReferenciaCliVO > referencias ) {
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        boolean retorno = false;
        long numeroFicha=0;
		try {
			db = dbHelper.getWritableDatabase();
            args.put("NOMCLI", vo.NOMCLI);
            args.put("NOMFAN", vo.NOMFAN);
            args.put("NUMCGC", vo.NUMCGC);
            args.put("NUMIE0", vo.NUMIE0);
            args.put("CODATV", vo.CODATV);
            args.put("NUMFAX", vo.NUMFAX);
            args.put("NOMCTT", vo.NOMCTT);
            args.put("ENDCLI", vo.ENDCLI);
            args.put("ENDNUM", vo.ENDNUM);
            args.put("ENDCMP", vo.ENDCMP);
            args.put("EMAILCLI", vo.EMAILCLI);
            args.put("OBSCLI", vo.OBSCLI);
            args.put("NOMBAICLI", vo.NOMBAICLI);
            args.put("NOMLOCCLI", vo.NOMLOCCLI);
            args.put("UF0LOCCLI", vo.UF0LOCCLI);
            args.put("NUMTELCLI", vo.NUMTELCLI);
            args.put("NUMCEPCLI", vo.NUMCEPCLI);
            args.put("NUMCPFSOC001", vo.NUMCPFSOC001);
            args.put("NUMCPFSOC002", vo.NUMCPFSOC002);
            args.put("NOMSOC001", vo.NOMSOC001);
            args.put("NOMSOC002", vo.NOMSOC002);
            args.put("EMAILNFE", vo.EMAILNFE);
            args.put("IDEDIAATD", vo.IDEDIAATD);
            args.put("NUMCKO", vo.NUMCKO);
            args.put("NUMM02LOJ", vo.NUMM02LOJ);
            args.put("CODFXAFCN", vo.CODFXAFCN);
            // An empty return message makes the form pending again for contaFichasPendentes.
            args.put("MSGRET", "");
            // On edit, numeroFicha holds the number of updated rows, and the references are
            // deleted and stored again under the existing form number. On a new form the row id
            // from insert becomes the form number of the references. Either way the result is true
            // only when the count or id is positive.
            if (!nova) {
                numeroFicha = db.update("fichacliente", args, "NUMFIC= " + vo.NUMFIC, null);
                db.execSQL("delete from REFERENCIACLI " +
                        " where NUMFIC = " + vo.NUMFIC);
                for (int i=0; i<referencias.size(); i++){
                    salvarReferenciaCli(vo.NUMFIC,  referencias.get(i));
                }
            } else {
                numeroFicha =db.insert("fichacliente", null, args);
                for (int i=0; i<referencias.size(); i++){
                    salvarReferenciaCli(numeroFicha,  referencias.get(i));
                }
            }
            retorno = numeroFicha > 0;
        } catch (Exception e) {
		    retorno = false;
            if (null != db) {
                db.close();
            }
            ATACContext.getInstance().toast("salvaFichaCliente \n" + e.getMessage());
        }
        if (null != db) {
            db.close();
        }
        return retorno;
    }

    /**
     * Inserts one reference of a form; returns true on a positive row id and shows a toast on
     * error.
     */
    public boolean salvarReferenciaCli(long numeroFicha, ReferenciaCliVO ref) {
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        boolean retorno = false;
        try {
            db = dbHelper.getWritableDatabase();
            args.put("NUMFIC", numeroFicha);
            args.put("NUMSEQ", ref.getNUMSEQ());
            args.put("NOMREF", ref.getNOMREF());
            args.put("NOMCTT", ref.getNOMCTT());
            args.put("VALLIMCRE", ref.getVALLIMCRE());
            args.put("OBS", ref.getOBS());
            args.put("NUMTEL", ref.getNUMTEL());
            retorno = db.insert("REFERENCIACLI", null, args) > 0;
        } catch (Exception e) {
			retorno = false;
            if (null != db) {
                db.close();
            }
            ATACContext.getInstance().toast("salvaReferenciaCli \n" +e.getMessage());
        }
        if (null != db) {
            db.close();
        }
        return retorno;
    }

	public  boolean salvaCotacao(CotacaoVO vo, boolean novo ) {
		boolean retorno = false;
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        try {
            db = dbHelper.getWritableDatabase();
			args.put("NUMCOTPLM", vo.NUMCOTPLM );
			args.put("CODPRD", vo.CODPRD );
			args.put("CODEMB", vo.CODEMB );
			args.put("CODCNC", vo.CODCNC );
			args.put("NOMCNC", vo.NOMCNC );
			args.put("DATCOT", vo.DATCOT );
			args.put("VALPRC", vo.VALPRC );
			args.put("CODLIV", vo.CODLIV );
			args.put("OBS", vo.OBS );
			args.put("CODPRZPAG", vo.CODPRZPAG );
			// An empty return message makes the quote count as pending. A new quote is inserted;
			// otherwise the row with the same number is updated, and the result is true when a row
			// was written.
			args.put("MSGRET", "");
            if (novo) {
			    retorno = db.insert("cotacao", null, args) > 0;
            }  else {
                retorno = db.update("cotacao", args, "NUMCOTPLM=" + vo.NUMCOTPLM, null) > 0;
            }
        } catch (Exception e) {
			retorno = false;
            if (null != db) {
                db.close();
            }
            ATACContext.getInstance().toast("salvaCotacao \n" + e.getMessage());
        }
        if (null != db) {
            db.close();
        }
        return retorno;
    }

    public String salvaLanNaoVenda(LanNaoVendaVO vo ) {
		String retorno;
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        try {
            db = dbHelper.getWritableDatabase();
            args.put("NUMLANPLM", vo.NUMLANPLM );
			args.put("DATLAN", vo.DATLAN );
			args.put("CODCLI", vo.CODCLI );
			args.put("CODMOTNAOVDA", vo.CODMOTNAOVDA );
			args.put("OBS", vo.OBS );
			args.put("MSGRET", "");
			// Coordinates are stored only when a non-zero latitude is given; longitude goes along
			// with it.
			if (vo.VALLAT!=null) {
				if (vo.VALLAT.doubleValue() !=0) {
					args.put("VALLAT", vo.VALLAT );
					args.put("VALLON", vo.VALLON );
				}
			}
            // Returns "OK", a fixed message when insert did not give a positive id, or the
            // exception text.
            if (db.insert("LANNAOVENDA", null, args) >0) {
            	retorno="OK";
            } else {
            	retorno="Retorno 0 da inserção";
            }
        } catch (Exception e) {
			retorno = e.getMessage();
            if (null != db) {
                db.close();
            }
            ATACContext.getInstance().toast("salvaLanNaoVenda \n" + e.getMessage());
        }
        if (null != db) {
            db.close();
        }
        return retorno;
    }

    public String salvaPedido(Pedido pedido) {
        ATACContext atacContext = br.com.torronix.ATACContext.getInstance();
        SQLiteDatabase db = null;
        ContentValues argsPedido = new ContentValues();

        try {
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            argsPedido.put("CODPRZPAG", pedido.getCODPRZPAG());
            argsPedido.put("IDEOPE", 1);
            argsPedido.put("CODNATCFO", pedido.getCODNATCFO());
            argsPedido.put("VALPED", pedido.totalizaMercadorias());
            argsPedido.put("VALLIV", pedido.totalizaLivro());
            argsPedido.put("PERDSC", pedido.getPERDSC());
            argsPedido.put("VALDSC", pedido.getVALDSC());
            argsPedido.put("DATFAT", pedido.getDATFAT());
            argsPedido.put("DATPED", pedido.getDATPED());
            // Every save sets status P, clears the return message and marks the order as not sent,
            // so an edited order goes back to the not-sent count.
            argsPedido.put("CODSTA", "P");
            argsPedido.put("MSGRET", "");
            argsPedido.put("OBSPED", pedido.getOBSPED());
            argsPedido.put("CODCOB", pedido.getCODCOB());
            argsPedido.put("CODEMP", pedido.getCODEMP());
            argsPedido.put("IDEPEDNEG", pedido.getIDEPEDNEG());
            argsPedido.put("IDEEPC", pedido.getIDEEPC());
            argsPedido.put("CODMDLETG", pedido.getCODMDLETG());
            argsPedido.put("CODLIV", pedido.getCODLIV());
            argsPedido.put("PERFRE", pedido.getPERFRE());
            argsPedido.put("PEROUTDPS", pedido.getPEROUTDPS());
            argsPedido.put("VALFRE", pedido.getVALFRE());
            argsPedido.put("VALPEDTOT", pedido.getVALPEDTOT());
            argsPedido.put("NUMPEDCMP", pedido.getNUMPEDCMP());
            argsPedido.put("DATENVPED", "Pedido ainda não enviado");
            argsPedido.put("CODENDETG", pedido.getCODENDETG());
            argsPedido.put("CODPAM", pedido.getCODPAM());
            argsPedido.put("VALLAT", pedido.getVALLAT());
            argsPedido.put("VALLON", pedido.getVALLON());

            // existePedidoNoBanco runs through retornaCursor, which puts the shared helper back
            // into dbHelper while db still comes from the helper created above.
            if (existePedidoNoBanco(pedido.getNUMPEDPLM())) {
                // An update leaves CODCLI, NUMPEDPLM and VALATD as stored; only a new header gets
                // them, with VALATD 0.
                db.update("pedvendac", argsPedido, "NUMPEDPLM=" + pedido.getNUMPEDPLM(), null) ;
            } else {
                argsPedido.put("CODCLI", pedido.getCODCLI());
                argsPedido.put("NUMPEDPLM", pedido.getNUMPEDPLM());
                argsPedido.put("VALATD", 0);
                argsPedido.put("CODLIV", pedido.getCODLIV());
                db.insert("pedvendac", null, argsPedido);
            }

            // The order is marked unchanged only after the header was written.
            pedido.setFoiAlterado(false);
        } catch (Exception e) {
        	db.close();
		    atacContext.toast("retornaCursor (salvaPedido) \n" + e.getMessage());
            return "Erro (salvaPedido): " + e.getMessage();
        } finally {
            db.close();
        }
        db.close();
        return "OK";
    }

    public String salvarCatalogoProduto(CatalogoProdutoC catalogo) {
        SQLiteDatabase db = null;
        ContentValues argsCatalogo = new ContentValues();

        try {
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();

            argsCatalogo.put("NOMCTG", catalogo.getNOMCTG());
            argsCatalogo.put("DATCTG", catalogo.getDATCTG());
            argsCatalogo.put("CODLIV", catalogo.getCODLIV());
            argsCatalogo.put("CODEMP", catalogo.getCODEMP());
            argsCatalogo.put("CODPRZPAG", catalogo.getCODPRZPAG());
            argsCatalogo.put("PERIND", catalogo.getPERIND());
            argsCatalogo.put("CODCLI", catalogo.getCODCLI());

            // An existing catalog is updated; a new one is inserted with its code, and
            // insertOrThrow turns a failed insert into the error text returned.
            if (existeCatalogoNoBanco(catalogo.getCODCTG())) {
                db.update("CATALOGOPRODUTOC", argsCatalogo, "CODCTG=" + catalogo.getCODCTG(), null);
            } else {
                argsCatalogo.put("CODCTG", catalogo.getCODCTG());
                db.insertOrThrow("CATALOGOPRODUTOC", null, argsCatalogo);
            }

        } catch (Exception e) {
            db.close();
            return "Erro (salvarCatalogoProduto): " + e.getMessage();
        } finally {
            db.close();

        }
        db.close();
        return "OK";
    }

    public String salvarItemDoPedidoBanco(Pedido pedido, ItemPedido item) {
        // The header is saved first when missing, so the item never refers to an absent order.
        if (!existePedidoNoBanco(pedido.getNUMPEDPLM())) {
            salvaPedido(pedido);
        }

        SQLiteDatabase db = null;
        ContentValues argsPedido = new ContentValues();

        try {
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
            // The header totals are refreshed from the in-memory order before the item is written.
            argsPedido.put("VALPED", pedido.totalizaMercadorias());
            argsPedido.put("VALLIV", pedido.totalizaLivro());
            argsPedido.put("VALPEDTOT", pedido.getVALPEDTOT());

            db.update("pedvendac", argsPedido, "NUMPEDPLM=" + pedido.getNUMPEDPLM(), null);
            ContentValues args = new ContentValues();
            args.put("NUMPEDPLM", pedido.getNUMPEDPLM());
            args.put("CODPRD", item.getCODPRD());
            args.put("CODEMB", item.getCODEMB());
            args.put("NUMSEQ", item.getNUMSEQ());
            args.put("QTDPED", item.getQTDPED());
            args.put("VALVDA", item.getVALVDA());
            args.put("VALLIV", item.getVALLIV());
            args.put("QTDATD", 0);
            args.put("NOMPRD", item.getNOMPRD());
            args.put("NOMEMB", item.getNOMEMB());
            args.put("NUMPEDCMP", item.getNUMPEDCMP());
            args.put("VALICMST0", item.getVALICMST0());
            args.put("VALIPI", item.getVALIPI());
            args.put("NUMDEC", item.getNUMDEC());
            args.put("NUMDECQTD", item.getNUMDECQTD());
            args.put("PERIPI", item.getPERIPI());
            args.put("PERVRBVDA", item.getPERVRBVDA());
        	args.put("QTDUNI", item.getQTDUNI());
        	args.put("VALCUSREA", item.getVALCUSREA());
        	args.put("PERCOMRCA", item.getPERCOMRCA());
        	args.put("VALPESBRT", item.getVALPESBRT());
            // Package, combo group and combo code are set to NULL first and filled only for
            // returnable packages or combo items, so an edited item loses stale values; QTDCBO is
            // written only for combo items.
            args.putNull("CODVAS");
            if (item.isVASILHAME()) {
                args.put("CODVAS", item.getCODVAS());
            }
            args.put("NOMPRDADI", item.getNOMPRDADI());
            args.put("CODLIV", item.getCODLIV());
            args.put("CODVAR", item.getCODVAR());
            args.putNull("CODGRPCBO");
            args.putNull("CODCBO");
            if (item.getCODCBO() > 0) {
                args.put("CODGRPCBO", item.getCODGRPCBO());
                args.put("CODCBO", item.getCODCBO());
                args.put("QTDCBO", item.getQTDCBO());
            }

            // The item is updated when its four-part key exists, otherwise inserted. QTDATD is
            // reset to 0 on each save.
            if (existeItemDoPedidoNoBanco(item)) {
                db.update("pedvendai", args, "NUMPEDPLM = " + item.getNUMPEDPLM() +
                        "   and CODPRD = " + item.getCODPRD() +
                        "   and CODEMB = " + item.getCODEMB() +
                        "   and NUMSEQ = " + item.getNUMSEQ(), null);
            } else {
                db.insert("pedvendai", null, args);
            }
        } catch (Exception e) {
            db.close();
            ATACContext.getInstance().toast("retornaCursor (salvaPedido) \n" + e.getMessage());
            return "Erro (salvaPedido): " + e.getMessage();
        } finally {
            db.close();
        }
        db.close();
        return "OK";
    }

    public String salvarItemDoCatalogoBanco(CatalogoProdutoC catalogo, CatalogoProdutoI item) {
        String retorno = "OK";

        // The catalog header is saved first when missing; an error text from that save ends the
        // method with that text.
        if (!existeCatalogoNoBanco(catalogo.getCODCTG())) {
            retorno = salvarCatalogoProduto(catalogo);
        }

        if (retorno.equals("OK")) {
            SQLiteDatabase db = null;

            try {
                dbHelper = new DBHelper(context);
                db = dbHelper.getWritableDatabase();


                // The item is inserted only when missing, so saving the same item twice leaves one
                // row.
                if (!existeItemDoCatalogoProdutoNoBanco(item)) {
                    ContentValues args = new ContentValues();

                    args.put("CODCTG", item.getCODCTG());
                    args.put("CODPRD", item.getCODPRD());
                    args.put("CODEMB", item.getCODEMB());

                    db.insertOrThrow("CATALOGOPRODUTOI", null, args);

                }
            } catch (Exception e) {
                db.close();
                retorno = "Erro (salvarItemDoCatalogoBanco): " + e.getMessage();
            }
            db.close();
        }
        return retorno;
    }


    // Metodo de validacao.
    private boolean existePedidoNoBanco(long NUMPEDPLM) {
        // Probes with "select 1"; retornaCursor returns null for no rows, which is false.
        String sql = "select 1 "
                + "  from PEDVENDAC "
                + " where NUMPEDPLM = " + NUMPEDPLM;

        Cursor cursor = null;

        try {
            cursor = retornaCursor(sql);

            if (cursor == null) {
                return false;
            }

            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Verifica se a informacao ja existe
     */
    private boolean existeCatalogoNoBanco(int codigoCatalogo) {
        // Same probe for a catalog code.
        String sql = "select 1 "
                + "  from CATALOGOPRODUTOC "
                + " where CODCTG = " + codigoCatalogo;
        Cursor cursor = null;

        try {
            cursor = retornaCursor(sql);

            if (cursor == null) {
                return false;
            }

            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }


    private boolean existeItemDoPedidoNoBanco(ItemPedido item) {
        // Same probe for an item by order, product, package and sequence.
        String sql = "select 1 "
                + "  from PEDVENDAI "
                + " where NUMPEDPLM = " + item.getNUMPEDPLM() + " " + "  and CODPRD = " + item.getCODPRD() + " " +
                "  and CODEMB = " + item.getCODEMB() + " "
                + "  and NUMSEQ = " + item.getNUMSEQ();

        Cursor cursor = null;

        try {
            cursor = retornaCursor(sql);

            if (cursor == null) {
                return false;
            }

            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    private boolean existeItemDoCatalogoProdutoNoBanco(CatalogoProdutoI item) {
        // Same probe for a catalog item by catalog, product and package.
        String sql = "select 1 "
                + "  from CATALOGOPRODUTOI "
                + " where CODCTG = " + item.getCODCTG() + " "
                + "  and CODPRD = " + item.getCODPRD() + " "
                + "  and CODEMB = " + item.getCODEMB();

        Cursor cursor = null;

        try {
            cursor = retornaCursor(sql);

            if (cursor == null) {
                return false;
            }

            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Exclui o item do pedido
     */
    public void excluirItemDoPedido(ItemPedido item) {
        // Deletes the one item row matching its four-part key; errors are swallowed.
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();
            db.delete("pedvendai",
                    "NUMPEDPLM = " + item.getNUMPEDPLM() + " " + "  " +
                            "and CODPRD = " + item.getCODPRD() + " " + "  " +
                            "and CODEMB = " + item.getCODEMB() + " " + "  " +
                            "and NUMSEQ = " + item.getNUMSEQ(), null);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Exclui o item do catalogo
     */
    public void excluirItemDoCatalogo(CatalogoProdutoI item) {
        // Deletes the one catalog item matching catalog, product and package.
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();
            db.delete("CATALOGOPRODUTOI",
                    "CODCTG = " + item.getCODCTG() + " "
                            + "  and CODPRD = " + item.getCODPRD() + " "
                            + "  and CODEMB = " + item.getCODEMB(), null);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes all items of the catalog and keeps its header.
     */
    public void excluirTodosItensDoCatalogo(int codigoCatalogo) {
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();
            db.delete("CATALOGOPRODUTOI", "CODCTG = " + codigoCatalogo, null);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Closes the helper and asks the runtime to collect garbage.
     */
    public void onDestroy() {
        dbHelper.close();
        System.gc();
    }

    public void onStop() {
        dbHelper.close();
    }

    public void clear() {
    }

    public boolean temNovaMensagem() {
        String sql = "";

        try {
            // Takes the date of the first unread message, with no ORDER BY, and compares it as
            // dd/mm/yyyy text with today's date from SQLite; only an exact match returns true.
            sql = "Select strftime('%d/%m/%Y',DATMSG) as datmsg from mensagem where idelid <> 'x' and ideexc != 'S' and " +
                    "idetipmsg <>'P';";
            this.cursor = null;
            this.cursor = retornaCursor(sql);

            if (this.cursor == null) {
                return false;
            }

            String validade = this.cursor.getString(this.cursor.getColumnIndex("datmsg"));

            sql = "SELECT strftime('%d/%m/%Y',date('now'))as data ";

            this.cursor = retornaCursor(sql);
            if (this.cursor == null) {
                return false;
            }

            String hoj = this.cursor.getString(this.cursor.getColumnIndex("data"));

            if (validade.compareTo(hoj) == 0) {
                this.cursor.close();
                return true;
            }

            this.cursor.close();

            return false;
        } catch (Exception e) {
            ATACContext.getInstance().toast("temNovaMensagem \n" + e.getMessage());
            this.cursor.close();
            return false;
        }
    }

    /**
     * Returns every price book built from full rows.
     */
    public LivroVO[] livro() {
        String sql = "select * from livro";

        ArrayList<LivroVO> tmp = new ArrayList<LivroVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {
                tmp.add(new LivroVO(c));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new LivroVO[0]);
    }

    public Integer modalidade_livro(int CODMDLETG) {
        // Returns the delivery mode's book code, or null when the mode is missing or its code is
        // not positive.
        String sql = "SELECT CODLIV "
                + "  FROM MODALIDADEENTREGA "
                + " WHERE CODMDLETG =" + CODMDLETG;

        Cursor cursor = retornaCursor(sql);
        Integer valor = null;
        if (cursor != null) {
            if (cursor.getInt(0) > 0) {
                valor = cursor.getInt(0);
            }
            cursor.close();
        }
        return valor;
    }

    /**
     * Retorna um array dos combos c lidos de banco de dados.
     *
     * @param pedido          Pedido
     * @param codigoAtividade Codigo da atividade
     * @param codigoEmpresa   Codigo da empresa
     * @return Um array de comboc lidos do banco de dados.
     */
    public ComboCVO[] comboc(Pedido pedido, int codigoAtividade,
                             int codigoEmpresa, int codigoCombo, boolean buscarPreco) {
        // Without ORDER BY the combos come in database order; each zero argument drops its filter.
        String sql = "SELECT DISTINCT "
                + "COMBOC.CODCBO, "
                + "COMBOC.NOMCBO, "
                + "COMBOC.DESCBO " + " FROM COMBOC, "
                + "COMBOATIVIDADE, "
                + "COMBOEMPRESA " + " WHERE COMBOC.CODCBO = "
                + "COMBOATIVIDADE.CODCBO " + "   AND COMBOEMPRESA.CODCBO = "
                + "COMBOC.CODCBO";

        if (codigoAtividade != 0) {
            sql += "   AND COMBOATIVIDADE.CODATV = " + codigoAtividade;
        }

        if (codigoEmpresa != 0) {
            sql += "   AND COMBOEMPRESA.CODEMP = " + codigoEmpresa;
        }

        if (codigoCombo != 0) {
            sql += "  AND COMBOC.CODCBO = " + codigoCombo;
        }

        ArrayList<ComboCVO> tmp = new ArrayList<ComboCVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {

                ComboGrupoCVO[] grupos = combogrupoc(pedido, c.getInt(0),
                        buscarPreco);

                // The combo value is the sum of VALMAIGRP × QTDGRPCBO over its groups; groups
                // (5.00, 2) and (3.00, 1) give 13.00.
                double valorTotalCombo = 0;
                for (int i = 0; i < grupos.length; i++) {
                    valorTotalCombo = valorTotalCombo
                            + (grupos[i].VALMAIGRP * grupos[i].QTDGRPCBO);
                }

                tmp.add(new ComboCVO(c.getInt(0), c
                        .getString(1), c
                        .getString(2), valorTotalCombo));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new ComboCVO[0]);
    }

    /**
     * Retorna um array de comboGrupoc lidos de banco de dados.
     *
     * @param pedido Pedido
     * @param codcbo Código do COMBOC.
     * @return Um array de comboGrupoc lidos do banco de dados.
     */
    public ComboGrupoCVO[] combogrupoc(Pedido pedido, int codcbo, boolean buscarPreco) {
        // Columns are read by position from SELECT *, so the result depends on the column order of
        // COMBOGRUPOC.
        String sql = "SELECT * " + " FROM COMBOGRUPOC " + " WHERE "
                + "COMBOGRUPOC.CODCBO = " + codcbo;

        ArrayList<ComboGrupoCVO> tmp = new ArrayList<ComboGrupoCVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {

                double maiorValorCombo = 0;

                // The group price is the highest of the stored maximum combo price and each
                // product's computed price; with buscarPreco false it stays 0.
                if (buscarPreco) {
                    // Produto combo
                    ComboGrupoProdutoVO[] produtosCombo = this.listaComboGrupoProduto(pedido, c.getInt(0),
                            c.getInt(1));

                    // Maximo do grupo
                    maiorValorCombo = this.retornoPrecoMaximoGrupoCombo(c.getInt(0), c.getInt(1));

                    for (int i = 0; i < produtosCombo.length; i++) {
                        if (produtosCombo[i].getPreco() > maiorValorCombo) {
                            maiorValorCombo = produtosCombo[i].getPreco();
                        }
                    }

                }

                tmp.add(new ComboGrupoCVO(c.getInt(0), c.getInt(1), c
                        .getInt(2), c.getString(3), maiorValorCombo));
            } while (c.moveToNext());
            c.close();
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new ComboGrupoCVO[0]);
    }

    /**
     * Retorna um preco maximo para um grupo do combo c
     *
     * @param codcbo Código do COMBOC.
     * @return Um preço
     */
    private double retornoPrecoMaximoGrupoCombo(int codcbo, int CODGRPCBO) {

        // MAX returns one row; a group with no items gives NULL, read as 0.
        String sql = "SELECT MAX(COMBOGRUPOI.VALPRCVDACBO)   "
                + "FROM COMBOGRUPOI,        " + " COMBOGRUPOC   "
                + "WHERE COMBOGRUPOC.CODCBO = COMBOGRUPOI.CODCBO    "
                + " AND COMBOGRUPOC.CODCBO = " + codcbo + "  "
                + " AND COMBOGRUPOI.CODGRPCBO = " + CODGRPCBO;

        Cursor c = retornaCursor(sql);

        double valor = 0;

        if (c != null) {
            valor = c.getDouble(0);
        }

        if (c != null) {
            c.close();
        }

        return valor;
    }

    /**
     * Retorna um array dos combos c lidos de banco de dados. Usado na Lista de
     * Combos v
     *
     * @param codcbo Código do COMBOC.
     * @return Um array de comboc lidos do banco de dados.
     */
    public ComboGrupoVO[] comboGrupocVis(int codcbo, int qtd) {
        // Group and remaining quantities are the group quantity times qtd; IDEUTLQTDECD 'S'
        // becomes the flag that allows selling more than required.
        String sql = "SELECT * " + " FROM COMBOGRUPOC " + " WHERE "
                + "COMBOGRUPOC.CODCBO = " + codcbo;

        ArrayList<ComboGrupoVO> tmp = new ArrayList<ComboGrupoVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {
                tmp.add(new ComboGrupoVO(c.getInt(0), c.getInt(1), c
                        .getInt(2), c.getString(3), c.getInt(2) * qtd, 0, c
                        .getInt(2) * qtd, 0.0,
                        (c.getString(c.getColumnIndex("IDEUTLQTDECD")) != null) &&
                                (c.getString(c.getColumnIndex("IDEUTLQTDECD")).equals("S"))));
            } while (c.moveToNext());
            c.close();
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new ComboGrupoVO[0]);
    }

    /**
     * Turns 0 into null and keeps other values, so 0 and missing both mean no book for the price
     * policy; 5 stays 5.
     */
    private Integer validaNuloZero(Integer livro) {
        if (livro == null) {
            return livro;
        }

        if (livro == 0) {
            return null;
        } else {
            return livro;
        }
    }

    /**
     * Esta funcao monta a SQL para o codigo do livro de preco e retorna um
     * array de LivroVO. 0 - CODIGO DO LIVRO 1 - NOME DO LIVRO 2 - PERCENTUAL
     * DE REPASSE 3 - CODIGO DA NATUREZA FISCAL
     *
     * @param codemp Código da empresa
     * @return Um array de livroVO lidos do banco de dados.
     */
    public LivroVO[] livro_e_especial(int codemp, int CODMDLETG, int codcli) {
        //COÓDIGOS DO LIVROS NA POLITICADEPRECOS
        ATACContext ctx = ATACContext.getInstance();
        // The policy gets the five book-sequence parameters and the five candidate books from
        // company, delivery mode, client, seller and area; getLivro returns the book used below.
        PoliticaDePrecosVO politica = new PoliticaDePrecosVO(ctx.getParameAtu().getSeqLivroPreco1(),
                ctx.getParameAtu().getSeqLivroPreco2(),
                ctx.getParameAtu().getSeqLivroPreco3(),
                ctx.getParameAtu().getSeqLivroPreco4(),
                ctx.getParameAtu().getSeqLivroPreco5());

        //LIVROS QUE TEM ACESSO
        Integer empresaLivro = validaNuloZero(EMPRESA_livro(codemp));
        Integer modalidadeLivro = validaNuloZero(modalidade_livro(CODMDLETG));
        Integer clienteLivro = validaNuloZero(CLIENTE_livro(codcli, codemp));
        Integer vendedorLivro = validaNuloZero(ctx.getParameAtu().getCodigoLivroVendedor());
        Integer pracaLivro = validaNuloZero(praca_livro(codcli, codemp));

        //LIVRO QUE ESTA VALENDO:
        int CODLIV_DEFINIDO = politica.getLivro(empresaLivro, modalidadeLivro, clienteLivro, vendedorLivro, pracaLivro);

        // Returns the chosen book plus every special book linked to it through
        // LIVROESPECIAL.CODLIVPRC.
        String sql = "SELECT CODLIV, NOMLIV, PERFREPRC, CODNATCFO "
                + "  FROM LIVRO "
                + "WHERE CODLIV = " + CODLIV_DEFINIDO + " "
                + " UNION ALL "
                + " SELECT E.CODLIV, L.NOMLIV, L.PERFREPRC, L.CODNATCFO "
                + " FROM LIVROESPECIAL E, "
                + "     LIVRO L "
                + "WHERE L.CODLIV = E.CODLIV "
                + "    AND E.CODLIVPRC = " + CODLIV_DEFINIDO;

        ArrayList<LivroVO> tmp = new ArrayList<LivroVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {
                tmp.add(new LivroVO(c.getInt(0), c.getString(1), c.getDouble(2), c.getInt(3)));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new LivroVO[0]);
    }

    public Integer CLIENTE_livro(int CODCLI, int EMPRESA) {

        // Returns the client's book for the company, or null when missing or not positive.
        String sql = "SELECT CODLIV "
                + "  FROM CLIENTEEMPRESALIVRO "
                + " WHERE CODEMP =" + EMPRESA + " AND CODCLI = " + CODCLI;

        Cursor cursor = retornaCursor(sql);
        Integer valor = null;
        if (cursor != null) {
            if (cursor.getInt(0) > 0) {
                valor = cursor.getInt(0);
            }
            cursor.close();
        }
        return valor;
    }

    public Integer praca_livro(int CODCLI, int CODEMP) {
        Integer codigoLivroPraca = null;
        Integer codigoPraca = 0;
        // The client's area book counts only when positive; then a positive book for the area and
        // company in PRACALIVRO replaces it. A client without one returns null.
        String sql = "SELECT CODLIVPRA,CODPRA "
                + "  FROM CLIENTE "
                + " WHERE CODCLI = " + CODCLI;

        Cursor cursor = retornaCursor(sql);
        if (cursor != null) {
            if (cursor.getInt(0) > 0) {
                codigoLivroPraca = cursor.getInt(0);
                codigoPraca = cursor.getInt(1);
            }
            cursor.close();
        }

        if (codigoLivroPraca != null) {
            sql = "SELECT CODLIV "
                    + "  FROM PRACALIVRO "
                    + " WHERE CODPRA = " + codigoPraca + "   "
                    + "AND CODEMP = " + CODEMP;

            cursor = retornaCursor(sql);
            if (cursor != null) {
                if (cursor.getInt(0) > 0) {
                    codigoLivroPraca = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return codigoLivroPraca;
    }

    public Integer EMPRESA_livro(int CODEMP) {
        // Returns the company's default sales book, or null when missing or not positive.
        String sql = "SELECT CODLIVVDAPADEMP "
                + "  FROM ACESSOEMPRESAPALM "
                + " WHERE CODEMP =" + CODEMP;

        Cursor cursor = retornaCursor(sql);
        Integer valor = null;
        if (cursor != null) {
            if (cursor.getInt(0) > 0) {
                valor = cursor.getInt(0);
            }
            cursor.close();
        }
        return valor;
    }

    public boolean temLivroEspecial(int codigoLivro) {
        // True when at least one special book is linked to the book.
        String sql = "SELECT 1 "
                + "  FROM LIVROESPECIAL "
                + " WHERE CODLIVPRC = " + codigoLivro;

        Cursor cursor = retornaCursor(sql);
        if (cursor == null) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;

    }

    /**
     * Esta funcao monta a consulta no SQL e retorna um array de LivroVO.
     *
     * @param codigoLivro Código do livro.
     * @return Um array de livroVO lidos do banco de dados.
     */
    public LivroVO[] retornaLivro(int codigoLivro) {
        // 0 lists every book; no match returns one empty LivroVO, so index 0 always exists.
        String sql = "select CODLIV,NOMLIV,PERFREPRC,CODNATCFO "
                + " from LIVRO ";
        if (codigoLivro != 0) {
            sql += " where codliv = " + codigoLivro;
        }

        ArrayList<LivroVO> livros = new ArrayList<LivroVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {
                livros.add(new LivroVO(c));
            } while (c.moveToNext());
        } else {
            livros.add(new LivroVO());
        }

        if (c != null) {
            c.close();
        }

        return livros.toArray(new LivroVO[0]);
    }

    /**
     * Retorna o codigo do livro com base em seu nome. Esta funcao monta a
     * consulta no SQL e retorna o valor numerico do campo codliv.
     *
     * @param nomliv Nome do livro.
     * @return O código do livro
     */
    public int livro(String nomliv) {
        // Aspas simples escapadas para nao quebrar a consulta
        String sql = "select codliv from livropreco where nomliv='"
                + (nomliv == null ? null : nomliv.replace("'", "''")) + "'";

        // Reads the code of the first price row with that book name.
        this.cursor = null;
        this.cursor = retornaCursor(sql);
        int aux = this.cursor.getInt(this.cursor.getColumnIndex("CODLIV"));
        if (this.cursor != null) {
            this.cursor.close();
        }
        return aux;
    }

    //////////////////////comparacao
    // das abas

    /**
     * Comparando o preco dos livros de acordo com o produto e a embalagem
     * selecionados no combobox. Busca na Entidade Produto.
     *
     * @param codprd Código do produto
     * @param codemb Código da embalagem
     * @return Um cursor de com os valores comparados.
     */
    public Cursor comparandoLivroPreco(int codprd, int codemb) {
        // One row for each book with a price for the product and package, with normal and
        // in-transit prices and units per package.
        String sql = "select produto.codprd, produto.codemb, livro.codliv, livro.nomliv, livropreco.valprcvda, livropreco.VALPRCVDACMP, produto.qtduni "
                + "   from livropreco, "
                + "       livro, "
                + "       produto "
                + "where produto.codprd = "
                + codprd
                + "   and produto.codemb = "
                + codemb
                + "   and livro.codliv = livropreco.codliv "
                + "   and livropreco.codprd = produto.codprd "
                + "   and livropreco.codemb = produto.codemb ";
        this.cursor = null;
        this.cursor = retornaCursor(sql);

        return this.cursor;
    }

    ////////////////////////fim
    // comparacao das
    // abas

    /**
     * Esta funcao monta a consulta no SQL e retorna um array de BrindeVO.
     *
     * @param codigoProduto   Código do produto.
     * @param codigoEmpresa   Códigoda empresa.
     * @param codigoAtividade Código da atividade.
     * @return Um array de BrindeVO lidos do banco de dados.
     */
    public BrindeVO[] listaBrindeProduto(int codigoProduto, int codigoEmpresa,
                                         int codigoAtividade) {

        String sql = "select CODBND,CODPRD,OBSBND,DATINIBND,DATFIMBND " +
                "  from brinde " +
                " where CODPRD = " + codigoProduto;

        // The company and activity filters require a link row, so when either is given, gifts with
        // no link of that kind are left out.
        if (codigoEmpresa != 0) {
            sql += " AND EXISTS (SELECT 1 FROM BRINDEEMPRESA"
                    + "              WHERE BRINDEEMPRESA.CODEMP = "
                    + codigoEmpresa
                    + "               AND BRINDEEMPRESA.CODBND = BRINDE.CODBND)"
                    + " ";
        }

        if (codigoAtividade != 0) {
            sql += " AND EXISTS (SELECT 1 FROM BRINDEATIVIDADE"
                    + "              WHERE BRINDEATIVIDADE.CODATV = "
                    + codigoAtividade
                    + "               AND BRINDEATIVIDADE.CODBND = BRINDE.CODBND)"
                    + " ";
        }

        ArrayList<BrindeVO> tmp = new ArrayList<BrindeVO>();
        Cursor c = retornaCursor(sql);
        if (c != null) {
            do {
                tmp.add(new BrindeVO(c));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return tmp.toArray(new BrindeVO[0]);

    }


    /**
     * Doubles single quotes and keeps null as null.
     */
    private String escapaAspas(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    private String consultaSqlPadraoCliente() {
        // Ends with a where clause, so callers append " and ..." conditions. The collection name
        // comes from the client's rated collection, and the block flag from the status.
        String sql = "select cliente.*, "
                + "       statuscli.nomsta, "
                + "       ( select nomcob "
                + "         from cobranca "
                + "         where cobranca.codcob = cliente.codcobrat "
                + "       ) as nomcob, "
                + "       statuscli.ideblq "
                + "from cliente, "
                + "     statuscli "
                + "where cliente.codsta = statuscli.codsta ";

        return sql;
    }

    /**
     * Busca do banco de dados os dados do cliente de acordo com o codigo
     * informado
     *
     * @param idCliente codigo do cliente
     * @return cliente
     */
    public ClienteVO pegaCliente(long idCliente) {
        // Returns the client as a ClienteVO; the cursor may be null when the code is unknown.
        String sql = consultaSqlPadraoCliente();

        sql += " and   cliente.codcli= " + idCliente
                + " order by cliente.nomcli asc ";
        return new ClienteVO(retornaCursor(sql));
    }

    /**
     * Retorna uma consulta.
     *
     * @param campo             campo
     * @param filtro            texto
     * @param codigoListaCliente lista de cliente
     * @return Um array o cliente.
     */
    public ClienteVO[] listaClientesVO(long campo, String filtro,
                                       int codigoListaCliente, String codatd, String coddiaatd, String carteiraSimples) {

        ArrayList<ClienteVO> tmp = new ArrayList<ClienteVO>();

        String sql = consultaSqlPadraoCliente();

        // Aspas simples escapadas para nao quebrar a consulta
        if (filtro != null) {
            // Quotes are doubled once here, before any branch adds the filter to the query.
            filtro = filtro.replace("'", "''");
        }

        switch ((int) campo) {
            case 0:
                if (filtro.startsWith(" ")) {
                    filtro.replace(" ", "");
                    sql += " and  cliente.nomcli like  '%" + filtro.trim()
                            + "%'";
                } else {
                    sql += " and  cliente.nomcli like  '" + filtro.trim() + "%'";
                }
                break;
            // Separators are removed on both sides, so "12.345/6-7" finds the stored number in any
            // format.
            case 1:
                filtro = filtro.replace(" ", "").replace("-", "").replace(".", "")
                        .replace("/", "");
                sql += " and  "
                        + "replace(replace(replace(numcgc,'-',''),'.',''),'/','')"
                        + " like '%" + filtro.trim() + "%'";
                break;
            // A non-numeric code adds "1 = 2" and returns no clients.
            case 2:
                long codigoCliente;
                try {
                    codigoCliente = Long.parseLong(filtro.trim());
                    sql += " and  cliente.codcli = " + codigoCliente;
                } catch (NumberFormatException e) {
                    sql += " and 1 = 2";
                }
                break;
            case 3:
                sql += " and  cliente.nomfan  like  '"
                        + filtro.trim() + "%'";
                break;
            case 4:
                if (filtro.startsWith(" ")) {
                    filtro.replace(" ", "");
                    sql += " and  cliente.nomloccli like  '%" + filtro.trim() + "%'";
                } else {
                    sql += " and  cliente.nomloccli like  '" + filtro.trim() + "%'";
                }
                break;

            case 5:
                if (filtro.startsWith(" ")) {
                    filtro.replace(" ", "");
                    sql += " and  cliente.nombaicli like  '%" + filtro + "%'";
                } else {
                    sql += " and  cliente.nombaicli like  '" + filtro + "%'";
                }
                break;
            case 6:
                sql += " and exists (select 1 from atividade "
                        + "               where ATIVIDADE.CODATV = "
                        + "CLIENTE.CODATV " + " "
                        + "                 and upper(ATIVIDADE.NOMATV)"
                        + " like " + " upper('" + filtro.trim() + "%')) ";
                break;
            default:
                break;
        }

        if (codigoListaCliente != 0) {
            sql += " and cliente.CODCLI" + " IN" + " (SELECT CODCLI" + " "
                    + "FROM LISTACLIENTEI"
                    + "                        WHERE CODLSTCLI = "
                    + codigoListaCliente + ")";
        }

        // With a route type the day also filters, and clients come in route sequence instead of by
        // name.
        if (codatd != null) {
            sql += " and cliente.idetipatd = '"+escapaAspas(codatd)+"' ";
            sql += " and cliente.idediaatd = '"+escapaAspas(coddiaatd)+"' ";
        }

        // With the simple-portfolio flag an empty filter returns no clients.
        if (carteiraSimples.equals("S")) {
            if (filtro == null || filtro.equals("")) {
                sql += " and 1 = 2";
            }
        }

        if (codatd == null) {
            sql += " order by cliente.nomcli asc";
        } else {
            sql += " order by cliente.numseqatd asc";
        }

        if ((this.cursor = retornaCursor(sql)) != null) {
            do {
                tmp.add(new ClienteVO(this.cursor));
            } while (this.cursor.moveToNext());
        }

        if (this.cursor != null) {
            this.cursor.close();
        }

        return tmp.toArray(new ClienteVO[0]);
    }



	/**
	 * Checks the permissions and that the base tables hold data.
	 * Returns "OK" or a message for the user.
	 */
	public String integridade() {
		
		String retorno = "";

		// From Android 11 the check needs all-files access. Otherwise all six runtime permissions
		// must be granted; 0 is PackageManager.PERMISSION_GRANTED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
			retorno = context.getString(R.string.app_permissao);
		} else if (ContextCompat
				.checkSelfPermission(context,
						android.Manifest.permission.READ_PHONE_STATE) == 0
				&& ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.CALL_PHONE) == 0
				&& ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.CAMERA) == 0
				&& ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
				&& ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
				&& ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0		
				) {

			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ATACContext ctx = ATACContext.getInstance();

			// The device id is stored in the context; when it is missing or throws, the Android id
			// is used instead.
			String value = null;
			try {
				if (manager.getDeviceId() != null) {
					value = manager.getDeviceId();
					ctx.setImeiAparelho(value);

				}
			} catch (Exception e) {

			}
			// falls back to the Android id when the device id is not available
			if (value == null) {
				value = android.provider.Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				ctx.setImeiAparelho(value);
			}
			
			retorno = "OK";
		} else {
			retorno = context.getString(R.string.app_permissao);
		}

		if (retorno.equals("OK")) {
			// The union gives one count per base table; any zero, no rows or an error means the
			// app still needs data, so the app_atualizado message is returned.
			String sql = "select count(*) from modalidadeentrega " + " union all "
					+ "select count(*) from especienf " + " union all "
					+ "select count(*) from produto " + " union all "
					+ "select count(*) from livro";
			try {
				Cursor c = retornaCursor(sql);
				if (c != null)
					do {
						if (c.getInt(0) == 0) {
							retorno = context.getString(R.string.app_atualizado);
							break;
						}
					} while (c.moveToNext());
				else
					retorno = context.getString(R.string.app_atualizado);

				c.close();
			} catch (Exception e) {
				retorno = context.getString(R.string.app_atualizado);

			}
		}

		return retorno;
	}

	/**
	 * Shows the message with a close button and a second button that opens a screen.
	 */
	public void dial(final String mensagem) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setTitle(context.getString(R.string.app_name));
		alertbox.setMessage(mensagem);

		alertbox.setNeutralButton(context.getString(R.string.fechar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}
		});

		alertbox.setPositiveButton(mensagem.indexOf("permissões")>0?"PERMISSÕES":context.getString(R.string.strCarregarConf), (dialog, id) -> {


            dialog.cancel();
            Intent i;

            // indexOf greater than 0 needs "permissões" after the first character; such messages
            // open PermissoesActivity, others ConfiguracaoIncioActivity.
            if (mensagem.indexOf("permissões")>0) {
                i = new Intent(context,
                        PermissoesActivity.class);
            } else {
                i = new Intent(context,
                        ConfiguracaoIncioActivity.class);
            }
            context.startActivity(i);

        });

		// show it
		alertbox.show();

	}

	/**
	 * Queries through rawQuery and getCount, so an empty result gives false rather than null; any
	 * exception gives false.
	 */
	public boolean integridadeProduto(int codprd) {
		dbHelper = DBHelper.getInstance(context);
		try {
			String sql = "select codprd from produto" + " where codprd = "
					+ codprd + " ;";

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cr = db.rawQuery(sql, null);

			if (cr == null) {
				cr.close();
				return false;
			} else if (cr.getCount() > 0) {
				cr.close();
				return true;
			}
			cr.close();
			return false;

		} catch (Exception e) { 
			return false;
		}

	}

	/**
	 * True when the collection code exists, false when it is missing or on any error.
	 */
	public boolean integridadeCobranca(String codcob) {
		try {
			String sql = "select codcob from cobranca" + " where codcob = '"
					+ String.valueOf(codcob).replace("'", "''") + "' ;";

			cursor = null;
			cursor =  retornaCursor(sql);
			if (cursor == null) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				return true;
			}

		} catch (Exception e) { 
			cursor = null;
			return false;
		}

	}

	/**
	 * True when the payment term exists, false otherwise or on error.
	 */
	public boolean integridadePrazo(int codprzpag) {
		try {
			String sql = "select codprzpag from prazopag"
					+ " where codprzpag = " + codprzpag + " ;";

			cursor = null;
			cursor = retornaCursor(sql);
			if (cursor == null) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				return true;
			}

		} catch (Exception e) { 
			cursor = null;
			return false;
		}

	}

	

	/**
	 * Columns are read by position and sorted by due date; the fourth column keeps only its first
	 * ten characters.
	 */
	public Titulo[] recuperaTitulo(int codcli) {

		String sql = "select * from recparc" + " where codcli = " + codcli
				+ " order by datven ;";

		ArrayList<Titulo> tmp = new ArrayList<Titulo>();
		Cursor c = retornaCursor(sql);
		if (c != null) {
			do {
				int i = c.getInt(0);
				double d = c.getDouble(1);
				double d1 = c.getDouble(2);
				int length = c.getString(3).length();
				String s = c.getString(3);
				if (length > 10)
					s = s.subSequence(0, 10).toString();
				String s1 = c.getString(4);
				String s2 = c.getString(5);
				int i1 = c.getInt(6);
				String s3 = c.getString(7);
				tmp.add(new Titulo(i, d, d1, s, s1, s2, i1, s3));
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();

		return tmp.toArray(new Titulo[tmp.size()]);

	}

	/**
	 * Sums parcel and interest of overdue parcels (NUMDIAVEN above 0); none gives 0.
	 */
	public double valorTitulosVencidos(int codcli) {
		String sql = "select sum(valpar+valjur) from recparc" + " where codcli = " 
				+ codcli + " and numdiaven>0;";
		Cursor c = retornaCursor(sql);
		double valor = 0;
		if (c != null) {
			valor = c.getDouble(0);
		}
		if (c != null)
			c.close();
		return valor;
	}
	
	/**
	 * The company's sales surcharge percent, 0 when missing.
	 */
	public double acrescimovenda(int empresa) {
		String sql = "SELECT PERACRDSCVDA   FROM ACESSOEMPRESAPALM  WHERE CODEMP =" + empresa;
		Cursor c = retornaCursor(sql);
		double valor = 0.0;
		if (c != null) {
			valor = c.getDouble(c.getColumnIndex("PERACRDSCVDA"));
			c.close();
		}
		
		
		if (c != null)
			c.close();
		return valor;
	}
	
	/**
	 * True when the company sells only to individuals (flag 'S').
	 */
	public boolean somenteVendaParaCpf(int empresa) {
		String sql = "SELECT IDEVDARTCCPF   FROM ACESSOEMPRESAPALM  WHERE CODEMP =" + empresa;
		Cursor c = retornaCursor(sql);
		boolean somenteVendaCpf = false;
		if (c != null) {
			somenteVendaCpf = c.getString(c.getColumnIndex("IDEVDARTCCPF")).equals("S");
			c.close();
		}		
		
		
		if (c != null)
			c.close();
		return somenteVendaCpf;
	}
	
	
	/**
	 * The company's surcharge for individuals applies only when the client is of type 'F';
	 * otherwise no row comes back and 0 is returned.
	 */
	public double acrescimoCPF(int empresa, int cliente) {
		String sql = "SELECT PERACRDSCVDACPF   FROM ACESSOEMPRESAPALM  WHERE CODEMP =" + empresa 
				+ "   AND EXISTS (SELECT 1                  FROM CLIENTE                 WHERE IDETIPPSA = 'F'                   AND CODCLI = "+cliente+")";
		Cursor c = retornaCursor(sql);
		double valor = 0.0;
		if (c != null) {
			valor = c.getDouble(c.getColumnIndex("PERACRDSCVDACPF"));
			c.close();
		}
		
		
		if (c != null)
			c.close();
		return valor;
	}
	
	/**
	 * The client's special discount percent, 0 when the client is missing.
	 */
	public double descontoespecial(int cliente) {
		String sql = "SELECT PERDSCEPL   FROM CLIENTE  WHERE  CODCLI = " + cliente;
		Cursor c = retornaCursor(sql);
		double valor = 0.0;
		if (c != null) {
			valor = c.getDouble(c.getColumnIndex("PERDSCEPL"));
			c.close();
		}
		
		
		if (c != null)
			c.close();
		return valor;
	}

	public double valorTitulosAVencer(int codcli) {
		String sql = "select sum(valpar+valjur) from recparc" + " where codcli = "
				+ codcli + " and numdiaven = 0;";
		//usar numdiaven = 0 para títulos a vencer
		Cursor c = retornaCursor(sql);
		double valor = 0;
		if (c != null) {
			valor = c.getDouble(0);
			c.close();
		}
		return valor;
	}

	/**
	 * Counts all parcels of the client.
	 */
	public int numTitulo(int codcli) {
		String sql = "select count(*) from recparc" + " where codcli = "
				+ codcli + ";";
		Cursor c = retornaCursor(sql);
		int valor = 0;
		if (c != null) {
			valor = c.getInt(0);
			c.close();
		}
		return valor;
	}

	

	/**
	 * Returns one contact by client and sequence, or null.
	 */
	public ContatoCliVo contatoCli(int codcli, int numSeqContatoCli) {

		String sql = "select * from contatocli"
				+ " where codcli = "+codcli+" and numseq = "+numSeqContatoCli;
		Cursor c = retornaCursor(sql);
		if (c != null) {
			ContatoCliVo  contato = new ContatoCliVo(c);
			c.close();
			return contato;
		}
		return null;
	}
	
	public VerbaVO analisaVerba(double valped) {

		// Picks the highest tier whose VALPED is at most the order value; tiers 1000 and 5000 with
		// 3200 give 1000. Below the lowest tier null is returned.
		String sql = "select * from VERBAVALORPED "
				+ " where valped <= "+valped +" order by valped desc";
		Cursor c = retornaCursor(sql);
		if (c != null) {
			VerbaVO verba = new VerbaVO();
			verba.VALPED  = c.getDouble(0);
			verba.PERVRBVDA  = c.getDouble(1);
			c.close();
			return verba;
		}
		
		
		return null;
	}

	/**
	 * IPI percentage of the product for the given nature of operation.
	 */
	public double ipi(int codprd, int codigoNatureza) {

		cursor = null;
		String sql = "SELECT  PERIPI  FROM TRIBPRODUTO  WHERE CODNATCFO = "
				+ codigoNatureza + " AND CODPRD = " + codprd;
		try {
			cursor = retornaCursor(sql);

			if (cursor != null) {
				double ipi = cursor.getDouble(cursor
						.getColumnIndex("PERIPI"));
				cursor.close();
				return ipi;
			}
			if (cursor != null)
				cursor.close();
			return 0;
		} catch (Exception e) {
			if (cursor  != null)
				cursor.close();
			return 0;
		}

	}

	/**
	 * True when any company-product restriction exists.
	 */
	public boolean validaEmpresaProduto() {
		cursor = null;
		String sql = "SELECT COUNT(*) FROM EMPRESAPRODUTO ";
		cursor = retornaCursor(sql);
		if (cursor != null) {
			return cursor.getInt(0) > 0;
		} else
			return false;
	}
	
	
	public boolean permiteVendaEmpresa(int codprd, int codemp, int codemb) {
		cursor = null;
		String sql = "SELECT 1   FROM EMPRESAPRODUTO  WHERE CODPRD = "+codprd;
		
		cursor = retornaCursor(sql);
		
		// products without any company restriction may be sold anywhere
		if (cursor  == null) {
			return true;
		} 
		
		// Once restrictions exist, the sale is allowed only with a row for this company and
		// package.
		sql = "SELECT 1   FROM EMPRESAPRODUTO  WHERE CODPRD = "
			+ codprd
			+ "   AND CODEMP = "+codemp+"   AND CODEMB = " + codemb;
		cursor = retornaCursor(sql);
		if (cursor != null) {
			return cursor.getInt(0) == 1;
		} else
			return false;
	}
	

	public ArrayList<String> listaProdutosComFoto(){
		// Lists products whose photo flag IDEFOTO is '*'.
		String sql = "SELECT CODPRD  FROM PRODUTOFOTO WHERE IDEFOTO = '*'";
			
		Cursor c = retornaCursor(sql);
		if (c == null)
			return new ArrayList<String>();

			ArrayList<String> tmp = new ArrayList<String>();
			do {
				String i = c.getString(c.getColumnIndex("CODPRD"));
				tmp.add(i);
			} while (c.moveToNext());
			if (c != null)
				c.close();

			return tmp;
	
	}
	
	/**
	 * Removes the photo rows of the product.
	 */
	public void deletaFotoProduto(int codprd) {
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("PRODUTOFOTO", "CODPRD="+codprd, null);
			db.close();
		}		
		catch (Exception e) {
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * The client's default payment term, or -1 when the client is missing.
	 */
	public int retornaCodigoPrazoPagPadrao(int codcli) {
		
		String sql = "SELECT CODPRZPAGPAD   FROM cliente  WHERE CODCLI = "+codcli;
		cursor = null;
		cursor  = retornaCursor(sql);

		if (cursor != null) {
			int aux =cursor.getInt(cursor.getColumnIndex("CODPRZPAGPAD"));
			cursor.close();
			return aux;
		}
		if (cursor != null)
			cursor.close();		
		return -1;
	}
	
	/**
	 * The client's default collection, or "" when missing.
	 */
	public String  retornaCodigoCobrancaPadrao(int codcli) {
		
		String sql = "SELECT CODCOBPAD   FROM CLIENTE  WHERE CODCLI = "	+codcli;
		cursor = null;
		cursor =  retornaCursor(sql);

		if (cursor != null) {
			String aux = cursor.getString(cursor.getColumnIndex("CODCOBPAD"));
			if (cursor != null)
				cursor.close();
			return aux;
		}
		else
		return "";
	}
	
	
	/**
	 * Returns the name of the company in row id 1, or "".
	 */
	public String EMPRESA_1() {
		String sql = "SELECT NOMEMP FROM ACESSOEMPRESAPALM WHERE ROWID = 1";
		cursor = null;
		cursor  = retornaCursor(sql);

		if (cursor != null) {
			String aux = cursor.getString(cursor.getColumnIndex("NOMEMP"));
			if (cursor != null)
				cursor.close();
			return aux;
		}
		return "";
	}

	public String pop_up(){
		// Picks one random pop-up message not deleted, or "".
		String sql= "SELECT OBSMSG   FROM MENSAGEM  WHERE IDETIPMSG = 'P'    AND IDEEXC <>'S' ORDER BY RANDOM() LIMIT 1"; 
		cursor = null;
		try {
			cursor  = retornaCursor(sql);
			if (cursor == null)
				return "";
			
			String mensagem = cursor.getString(cursor.getColumnIndex("OBSMSG"));
			cursor.close();
			return mensagem;
		} catch(Exception e) {
			
			if (cursor != null)
				cursor.close();
			
		}
		return "";
		
	}
	
	// keeps exactly one row in PARAMETRO
	public void configurarTabelaParametro() {
		String sqlQtde = "SELECT count(*) from parametro ";
		try {
			cursor = retornaCursor(sqlQtde);
			int qtdRegistro = 0;
			if (cursor != null)
				qtdRegistro = cursor.getInt(0);
			if (qtdRegistro == 0)
				insertTabelaParametro();
			else if (qtdRegistro > 1) {
				// Deletes the row with the lowest version one at a time until one remains, so the
				// row with the highest version is kept; three rows need two deletes.
				String sqlDelete = "delete from parametro where rowid in (select rowid from parametro "
						+ " order by numverbco "
						+ " limit 1) ";
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				while (qtdRegistro > 1) {
					db.execSQL(sqlDelete);
					cursor = retornaCursor(sqlQtde);
					qtdRegistro = cursor.getInt(0);
				}
				db.close();
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Creates the single parameter row with the current schema version.
	 */
	private void insertTabelaParametro() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("NUMVERBCO", DBHelper.DATABASE_VERSION);
		db.insert("PARAMETRO", null, cv);
		db.close();
	}
	
	/**
	 * No where clause, so every row is updated; configurarTabelaParametro keeps the table at one
	 * row.
	 */
	public void updateTabelaParametro(String campo, String value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(campo, value);
		db.update("PARAMETRO", cv, null, null);
		db.close();
	}
	
	/**
	 * The client filter saved in the parameter row, or "".
	 */
	public String filtro_cliente(){
		String sql= "SELECT CODFILCLI   FROM PARAMETRO; "; 
		cursor = null;
		try {
			cursor  = retornaCursor(sql);
			if (cursor  == null)
				return "";
			
			String VALUE = cursor.getString(cursor.getColumnIndex("CODFILCLI"));
			cursor.close();
			return VALUE;
		}catch(Exception e){
			
		}
		
		if (cursor!=null)
			cursor.close();		
		return "";	
	}
	
	/**
	 * The product filter saved in the parameter row, or "".
	 */
	public String filtro_produto(){
		String sql= "SELECT CODFILPRD   FROM PARAMETRO; "; 
		cursor = null;
		try {
			cursor  = retornaCursor(sql);
			if (cursor  == null)
				return "";
			
			String VALUE = cursor.getString(cursor.getColumnIndex("CODFILPRD"));
			cursor.close();
			return VALUE;
			
		}catch(Exception e){
			
		}
		if  (cursor != null)
			cursor.close();
		
		return "";	
	}
	

	/**
	 * Counts answers not yet sent.
	 */
	public int pesquisaNaoEnviada() {
		
		String sql="SELECT count(*) AS CONTADOR   FROM PESQUISAPALMR  WHERE PQSENV = 'N' ; ";
		cursor = null;
		cursor  = retornaCursor(sql);
		if (cursor != null) {
			int VALUE = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
			return  VALUE;
		}
		
		if (cursor != null)
			cursor.close();
		
		return 0;
	}
	
	public int pesquisaJaEnviada30(){
		Date date = new Date();
		
		// Date.getMonth counts January as 0, the same value gravaRespostaPesquisa stores, so this
		// counts sent answers from other months.
		String sql="SELECT count(*) AS CONTADOR   FROM PESQUISAPALMR  WHERE PQSENV = 'S' AND DATPQS <> "+date.getMonth();
		cursor = null;
		cursor  = retornaCursor(sql);
		if (cursor != null) {
			int VALUE = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
			return  VALUE;
		}	
		
		if (cursor != null)
			cursor.close();
		
		return 0;
	}
	
	public int pesquisaMensalRespondida( String MES, int codcli ) {
		
		// MES goes into the query as written, so it must be the same 0-based month number stored
		// in DATPQS.
		String sql="SELECT count(*) AS CONTADOR   FROM PESQUISAPALMR  WHERE DATPQS = " + MES +"   AND CODCLI = "+codcli+"; " ;
		cursor = null;
		cursor  = retornaCursor(sql);
		if (cursor != null) {
			int VALUE = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			cursor.close();
			return  VALUE;
		}
		
		if (cursor != null)
			cursor.close();
		
		return 0;
	}
	
	
	/**
	 * Counts the survey questions.
	 */
	public int pesquisaQTD(){
		String sql="SELECT count(*) AS CONTADOR   FROM PESQUISAPALMP; ";
		cursor = null;
		cursor  = retornaCursor(sql);
		if (cursor != null) {
			int VALUE = cursor.getInt(cursor.getColumnIndex("CONTADOR"));
			
			cursor.close();
			return  VALUE;
		}
		
		return 0;
	}
	
	public  void gravaRespostaPesquisa(int CODPQS, int CODPGT, String CODOPC, int CODCLI, int CODRCA){
		Date date = new Date();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Nothing is stored without a positive client; answers start as unsent with an empty send
		// date and the 0-based month.
		if ( CODCLI > 0) {
			cv.put("CODPQS",  CODPQS);
			cv.put("CODPGT", CODPGT);
			cv.put("CODOPC",  CODOPC);
			cv.put("CODCLI", CODCLI);
			cv.put("CODRCA", CODRCA);
			cv.put("PQSENV", "N");
			cv.put("DATENV", "");
			cv.put("DATPQS", date.getMonth());
	    
			db.insert("PESQUISAPALMR", null, cv);
		}
		
		db.close();
		
		
	} 
	
	/**
	 * Marks every unsent answer as sent with the current time.
	 */
	public void atualizaRespostaPesquisa(){
		Date date = new Date();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("PQSENV", "S");
			cv.put("DATENV", Util.dateFormatDB.format(date));
			db.update("PESQUISAPALMR", cv, "PQSENV = 'N' ", null);
			
		}catch(Exception e){
			if (db != null)
				db.close();
		}
		
		db.close();
	}
	
	/**
	 * The survey mode from the parameter row, "A" when there is no row or on error.
	 */
	public String modalidadePesquisa() {
		String sql="SELECT MODPES   FROM PARAMETRO; "; 
		cursor = null;
		String VALUE = "";
		try {
			cursor  = retornaCursor(sql);
			if (cursor != null) {
				VALUE +=cursor.getString(cursor.getColumnIndex("MODPES"));
				cursor.close();
				return  VALUE;
			}
			
			return "A";
			
		
		}
		catch (Exception e) {
			if (cursor != null)
				cursor.close();		
		}
			return "A";	
		
		
	}
	
	

	
	/**
	 * campo is both the column in the query and the name read back; "N" when no row or on error.
	 */
	public String selecionaCampoParametroSN(String campo){
		String sql = "SELECT "+campo+" FROM PARAMETRO; ";
		cursor = null;
		String VALUE = "";
		try {
			cursor = retornaCursor(sql);
			if (cursor != null) {
				VALUE += cursor.getString(cursor.getColumnIndex(campo));
				cursor.close();
				return VALUE;
			}
			
			return "N";
			
		} catch (Exception e) {
			if ( cursor !=null ) 
				cursor.close();
		}
			return "N";
		
	}
	
	/**
	 * Same as selecionaCampoParametroSN but "" by default.
	 */
	public String selecionaCampoParametro(String campo){
		String sql = "SELECT "+campo+" FROM PARAMETRO ";
		
		cursor = null;
		String VALUE = "";
		
		try {
			cursor = retornaCursor(sql);
			
			if (cursor != null) {
				VALUE += cursor.getString(cursor.getColumnIndex(campo));
			
				cursor.close();
				return VALUE;
			}
			
			return "";
		} catch(Exception e) {
			if(cursor != null)
				cursor.close();
			
		}
		
		return "";
	}
	
	/**
	 * Deletes every survey answer of the client.
	 */
	public void deletaPesquisa(int codcli){
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try{
			db = dbHelper.getWritableDatabase();
			db.delete("PESQUISAPALMR", "CODCLI = "+codcli, null);
			
		}catch(Exception e){
			db = null;
			ctx.toast("alteraMensagemItem \n" + e.getMessage());
			
		}
		db.close();
	}
	
	
	
	public void deletaPesquisasAnteriores() {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = this.dbHelper.getWritableDatabase();
			// Removes sent answers from other months, keeping this month's sent answers and every
			// unsent one.
			db.delete("PESQUISAPALMR", "PQSENV" +" = 'S' and DATPQS <> " + new Date().getMonth(), null);

		} catch (Exception ex) {
			db = null;
			ctx.toast("apagando pesquisas antigas \n" + ex.getMessage() );
			return;
		}
		db.close();
	}
	
	// limpando os pedidos mais antigos que alguns dias que o usuario passa
	public void limparDados(String pDias) {
		ATACContext ctx = ATACContext.getInstance();
		
		// A negative number of days becomes 1000.
		int dias = -1;
		if (pDias != null) {
			dias = Integer.parseInt(pDias.trim());
			if (dias < 0) {
				dias = 1000;
			}
		}

		// Dates compare as integers after removing dashes, which orders year-month-day text
		// chronologically. Orders in status P or B are never removed.
		String strSel = "select datped,  date('now', '-" + dias + " days'), numpedplm ";
		strSel += "from pedvendac where CODSTA NOT IN ('P', 'B') ";
		try {
			cursor = retornaCursor(strSel);
			SQLiteDatabase db;
			do {
				if (cursor != null) {
					if (Integer.parseInt(cursor.getString(0).replace("-", "")) <= Integer.parseInt(cursor
							.getString(1).replace("-", ""))) {
						try {
							db = dbHelper.getWritableDatabase();
							db.delete("PEDVENDAI", "NUMPEDPLM" + " =" + cursor.getString(2), null);
							db.delete("PEDVENDAC", "NUMPEDPLM" + " = " + cursor.getString(2), null);
							// Every deletion of an old order also removes all forms already
							// confirmed 'OK'.
							db.delete("FICHACLIENTE", "MSGRET" + " = 'OK' ", null);
							db.close();
						} catch (Exception e) {
							ctx.toast("alteraMensagemItem \n" + e.getMessage());
							return;
						}
					}
				}
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return;

	}
	

	// atualiza o pedido como impresso ou não
	public void PedidoImpresso(long pNumPedPLM, String pPedidoStatusImpresso) {
		// Stores the printed flag of the order header.
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("PEDIMP", pPedidoStatusImpresso);
			db.update("pedvendac", cv, "numpedplm" + "=" + pNumPedPLM, null);
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ctx.toast("alteraStautsPedido \n" + e.getMessage());
			return;
		}
        db.close();
	}

    public String pedidoFoiImpresso(long pNumPedVendaPLM) {
        // The printed flag of the order, "N" when missing or on error.
        String vSqlPedidoImp = "SELECT PEDIMP "
                + "  FROM PEDVENDAC WHERE NUMPEDPLM =  " + pNumPedVendaPLM + "; ";
        String VALUE = "N";
        cursor = null;
        try {
            cursor = retornaCursor(vSqlPedidoImp);
            if (cursor == null) {
                return "N";
            }
            VALUE = "" + cursor.getString(cursor.getColumnIndex("PEDIMP"));
            cursor.close();
        } catch (Exception eReturnPedidoImp) {
            if (cursor != null) {
                cursor.close();
            }
            VALUE = "N";
        }
        return VALUE;
    }
	
	/**
	 * The allowance percent of the product in the book, from the first matching row; 0 when
	 * missing.
	 */
	public double pervrbvda(int codliv, int codprd) {
		String sql = "";
		
		sql += "SELECT PERVRBVDA ";
		sql += "FROM LIVROPRECO ";
		sql += "WHERE CODLIV = " + codliv + " ";
		sql += " AND CODPRD = " + codprd;
		
		Cursor c = retornaCursor(sql);
		if (c == null) {
			return 0;
		}
		else {
			double aux = c.getDouble(c.getColumnIndex("PERVRBVDA"));
			c.close();
			
			return aux;
		}
		
	}
	
	/**
	 * The stock company for company and delivery mode, 0 when the pair is missing.
	 */
	public int codempest(int CODEMP, int CODMDLETG) {
		String sql = "";
		
		sql += "SELECT CODEMPEST   ";
		sql += "FROM EMPRESAMODALIDADE ";
		sql += " WHERE CODEMP = " + CODEMP + "  ";
		sql += " AND CODMDLETG = " + CODMDLETG;
		
		cursor = null;
		cursor = retornaCursor(sql);
		
		if (cursor == null) {
			return 0;
		}
		
		else {
			int aux = cursor.getInt(cursor.getColumnIndex("CODEMPEST"));
			if (cursor != null) {
				cursor.close();
			}
			return aux;
		}
		
	}
	
	/**
	 * Valida os Combos do Pedido conforme regras 2 e 3
	 * @param pedido Pedido para ser válidado os combos
	 * @return Lista de Strings com os ERROS do Pedido, se nao existir erro retorna lista vazia
	 */
	public List<String> validaCombo(Pedido pedido) {
		// Validar Grupo de Combo
		List<String> retorno = new ArrayList<String>();
		// Each combo with items in the order is checked group by group, using only groups linked
		// to the order's company.
		String sql = "SELECT DISTINCT COMBOC.CODCBO,COMBOC.NOMCBO "
				+ "  FROM PEDVENDAI,        COMBOC " + " WHERE PEDVENDAI.CODCBO = COMBOC.CODCBO "
				+ "   AND NUMPEDPLM = " + pedido.getNUMPEDPLM();
		// valida combos
		int numeroCombo, numeroGrupoCombo, vQTDCOMBO, qtdeGrupoCombo;
		double vQTDVENDIDO_QTVDA;
		String nomeCombo, nomeGrupoCombo;
		boolean permiteQtdeExcedida;
		Cursor cCombos = retornaCursor(sql);
		if (cCombos != null) {
			do {
				numeroCombo = cCombos.getInt(cCombos.getColumnIndex("CODCBO"));
				nomeCombo = cCombos.getString(cCombos.getColumnIndex("NOMCBO"));
				sql = " SELECT COMBOGRUPOC.CODCBO,COMBOGRUPOC.CODGRPCBO, "
						+ "        COMBOGRUPOC.QTDGRPCBO, COMBOGRUPOC.NOMGRPCBO, "
						+ "        COMBOGRUPOC.IDEUTLQTDECD    FROM COMBOGRUPOC, "
						+ "        COMBOC, " + "        COMBOEMPRESA   WHERE COMBOGRUPOC.CODCBO = COMBOC.CODCBO "
						+ "    AND COMBOEMPRESA.CODCBO = COMBOC.CODCBO "
						+ "    AND COMBOEMPRESA.CODEMP = " + pedido.getCODEMP() + "   "
						+ " AND COMBOGRUPOC.CODCBO = " + numeroCombo + " "
						+ " ORDER BY COMBOGRUPOC.CODGRPCBO ";
				Cursor cGrupoCombos = retornaCursor(sql);
				if (cGrupoCombos != null) {
					do {
						numeroGrupoCombo = cGrupoCombos.getInt(cGrupoCombos.getColumnIndex("CODGRPCBO"));
						nomeGrupoCombo = cGrupoCombos.getString(cGrupoCombos.getColumnIndex("NOMGRPCBO"));
						// Sums the quantities of order items in the group for the order's book,
						// grouped by combo quantity; two rows mean the items disagree on how many
						// combos were sold.
						sql = " SELECT SUM(PEDVENDAI.QTDPED) AS vQTDVENDIDO_QTVDA,         PEDVENDAI.QTDCBO AS vQTDCOMBO    FROM PEDVENDAC, "
								+ "        PEDVENDAI   WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM "
								+ "    AND PEDVENDAC.NUMPEDPLM = " + pedido.getNUMPEDPLM()
								+ "    AND PEDVENDAI.CODCBO = " + numeroCombo
								+ "    AND EXISTS (SELECT COMBOGRUPOI.CODPRD "
								+ "                   FROM COMBOGRUPOI "
								+ "                  WHERE COMBOGRUPOI.CODCBO = " + numeroCombo
								+ "                   AND COMBOGRUPOI.CODGRPCBO = " + numeroGrupoCombo
								+ "                   AND COMBOGRUPOI.CODPRD = PEDVENDAI.CODPRD "
								+ "                    AND COMBOGRUPOI.CODEMB = PEDVENDAI.CODEMB "
								+ "                    AND COMBOGRUPOI.CODLIV = PEDVENDAC.CODLIV) " + "  GROUP BY PEDVENDAI.QTDCBO ";
						Cursor cPedido = retornaCursor(sql);
						if (cPedido != null) {
							if (cPedido.getCount() > 1) {
								retorno.add("Regra 02-Combo inconsistente(" + nomeCombo
										+ ")! Qtde de combo do grupo " + nomeGrupoCombo + " divergentes.");
							} else {
								vQTDVENDIDO_QTVDA = cPedido.getDouble(cPedido
										.getColumnIndex("vQTDVENDIDO_QTVDA"));
								vQTDCOMBO = cPedido.getInt(cPedido.getColumnIndex("vQTDCOMBO"));
								qtdeGrupoCombo = cGrupoCombos.getInt(cGrupoCombos
										.getColumnIndex("QTDGRPCBO"));
								permiteQtdeExcedida = cGrupoCombos.getString(
										cGrupoCombos.getColumnIndex("IDEUTLQTDECD")).equals("S");
								// Required quantity is combos × group quantity: 2 combos of 3 need
								// 6. Selling 5 is rule 02; selling 7 is rule 03 unless the group
								// allows more.
								int vMEDIDOR = (vQTDCOMBO * qtdeGrupoCombo);
								if (vQTDVENDIDO_QTVDA < vMEDIDOR) {
									retorno.add("Regra 02-Combo inconsistente(" + nomeCombo
											+ ")! Qtde vendida INFERIOR a regra do GRUPO: "
											+ nomeGrupoCombo);
								} else if (!permiteQtdeExcedida) {
									if (vQTDVENDIDO_QTVDA > vMEDIDOR) {
										retorno.add("Regra 03-Combo inconsistente(" + nomeCombo
												+ ")! Qtde vendida SUPERIOR a regra do GRUPO: "
												+ nomeGrupoCombo);
									}
								}
							}
						} else {
							// A group with no matching items in the order is reported as missing.
							retorno.add("Dados n\u00e3o encontrado no pedido para o grupo " + nomeGrupoCombo
									+ " do combo " + nomeCombo);
						}
					} while (cGrupoCombos.moveToNext());
					cGrupoCombos.close();
				}
			} while (cCombos.moveToNext());
			cCombos.close();
		}
		return retorno;
	}
	
	public ComboVO[] validaComboX(long numpedplm) {
		ArrayList<ComboVO> dcs = new ArrayList<ComboVO>();
		
		int qtdgrupo = 0;
		String sql = "";
		// QV = quantidade vendida -- QU = quantidade em unidades -- VV = valor vendido
		sql += " SELECT COMBOGRUPOC.CODCBO, COMBOGRUPOC.CODGRPCBO, COMBOC.NOMCBO, ";
		sql += "            COMBOGRUPOC.QTDGRPCBO, COMBOGRUPOC.VALVDAGRPCBO, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED )  ";
		sql += "              FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO ) AS QTDVDA, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED * PRODUTO.QTDUNI)  ";
		sql += "              FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO) AS QTDVDAUNIT, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED * PEDVENDAI.VALVDA)  ";
		sql += "               FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO) AS VALVDA, ";
		sql += "           COMBOC.IDETIPAPU ";
		sql += "    FROM COMBOGRUPOC,  ";
		sql += "         COMBOC ";
		sql += "    WHERE COMBOC.CODCBO = COMBOGRUPOC.CODCBO ";
		sql += "    AND  COMBOC.CODCBO IN (SELECT DISTINCT PEDVENDAI.CODCBO FROM PEDVENDAI ";
		sql += "                            WHERE NUMPEDPLM = " + numpedplm + ")";
		sql += " ORDER BY COMBOGRUPOC.CODCBO, COMBOGRUPOC. CODGRPCBO";
		
		cursor = null;
		cursor = retornaCursor(sql);
		
		ArrayList<ApuraComboCVO> tmp = new ArrayList<ApuraComboCVO>();
		
		if (cursor != null) {
			
			do {
				tmp.add(new ApuraComboCVO(cursor.getInt(cursor.getColumnIndex("CODCBO")), 
										cursor.getInt(cursor.getColumnIndex("CODGRPCBO")), 
										cursor.getInt(cursor.getColumnIndex("QTDGRPCBO")),
										cursor.getInt(cursor.getColumnIndex("QTDVDA")), 
										cursor.getInt(cursor.getColumnIndex("QTDVDAUNIT")), 
										cursor.getDouble(cursor.getColumnIndex("VALVDA")), 
										cursor.getDouble(cursor.getColumnIndex("VALVDAGRPCBO")), 
										cursor.getString(cursor.getColumnIndex("IDETIPAPU")), 
										cursor.getString(cursor.getColumnIndex("NOMCBO"))));
				
				qtdgrupo++;
			} while (cursor.moveToNext());
			
			cursor.close();
			
			int COD_COMBO = 0, COD_GRUPOCOMBO = 0;
			int multiploQU = 1, multiploQV = 1 , multiploCombo = 0;
			double multiploVV = 1;
			
			String IDETIPAPU = "";
			int QTDVDA = 0, QTDVDAUNIT = 0, QTDGRUPO = 0;
			double VALVDA = 0, VALVDAGRUPO = 0;
			
			for (int i = 0; i < qtdgrupo; i++) {
				
				IDETIPAPU = tmp.get(i).getIDETIPAPU();
				QTDVDA = tmp.get(i).getQTDVDA();
				QTDVDAUNIT = tmp.get(i).getQTDVDAUNIT();
				VALVDA = tmp.get(i).getVALVDA();
				QTDGRUPO = tmp.get(i).getQTDGRPCBO();
				VALVDAGRUPO = tmp.get(i).getVALVDAGRPCBO();
				
				// Each group's multiple is sold divided by required, by quantity (QV), units (QU)
				// or value (VV); the first group of a combo sets the multiple all its groups must
				// match.
				multiploQV = (tmp.get(i).getQTDVDA() / tmp.get(i).getQTDGRPCBO());
				multiploQU = (tmp.get(i).getQTDVDAUNIT() / tmp.get(i).getQTDGRPCBO());
				multiploVV = ((int)tmp.get(i).getVALVDA() / tmp.get(i).getVALVDAGRPCBO());
				
				if (COD_COMBO != tmp.get(i).getCODCBO()) {
					COD_COMBO = tmp.get(i).getCODCBO();
					
					if (IDETIPAPU.equals("QV")) {
						multiploCombo = multiploQV;
					} else if (IDETIPAPU.equals("QU")) {
						multiploCombo = multiploQU;
					} else {
						multiploCombo = (int)multiploVV;
					}
					
				}
				
				if (COD_GRUPOCOMBO != tmp.get(i).getCODGRPCOB()) {
					COD_GRUPOCOMBO = tmp.get(i).getCODGRPCOB();
					
				}
				
				if (multiploQV == 0) {
					multiploQV = 1;
				}
				
				if (multiploQU == 0) {
					multiploQU = 1;
				}
				
				if (multiploVV == 0) {
					multiploVV = 1;
				}
				
				if (IDETIPAPU.equals("QV")) {
					if (multiploQV > 0) {
						// A remainder gives code -1, a multiple that differs from the combo's
						// gives -2. A group of 2 with 5 sold has multiple 2 and 5 % 4 = 1.
						if ((QTDVDA % (multiploQV * QTDGRUPO)!= 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploQV != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO+ " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
					
				} else if (IDETIPAPU.equals("QU")) {
					if (multiploQU > 0) {
						if ((QTDVDAUNIT % (multiploQU * QTDGRUPO) != 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploQU != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
					
				} else if (IDETIPAPU.equals("VV")){
					if (multiploVV > 0) {
						if ((VALVDA % (multiploVV * VALVDAGRUPO) != 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploVV != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO+ " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
				}
			}
			
			int valida = 0;
			
			// se passou em todos os
			// multiplos incluimos
			COD_COMBO = 0;
			COD_GRUPOCOMBO = 0;
			
			// percorrendo a lista novamente
			for (int i = 0; i < qtdgrupo; i++) {
				
				IDETIPAPU = tmp.get(i).getIDETIPAPU();
				QTDVDA = tmp.get(i).getQTDVDA();
				QTDVDAUNIT = tmp.get(i).getQTDVDAUNIT();
				VALVDA = tmp.get(i).getVALVDA();
				QTDGRUPO =  tmp.get(i).getQTDGRPCBO();
				VALVDAGRUPO = tmp.get(i).getVALVDAGRPCBO();
				
				multiploQV = (tmp.get(i).getQTDVDA() / tmp.get(i).getQTDGRPCBO());
				multiploQU = (tmp.get(i).getQTDVDAUNIT() / tmp.get(i).getQTDGRPCBO());
				multiploVV = ((int)tmp.get(i).getVALVDA() / tmp.get(i).getVALVDAGRPCBO());
				
				if (COD_COMBO != tmp.get(i).getCODCBO()) {
					// When the combo changes, the previous one is reported as included if all its
					// groups passed; a failing group sets -1000 so it is not.
					if (valida > 0) {
						dcs.add(new ComboVO(COD_COMBO, 0, "O combo " + COD_COMBO+ " - " + tmp.get(i-1).getNOMCBO() + " foi inclu\u00eddo."));
					}
					valida = 0;
					COD_COMBO = tmp.get(i).getCODCBO();
					
					if (IDETIPAPU.equals("QV")) {
						multiploCombo = multiploQV;
					} else if(IDETIPAPU.equals("QU")) {
						multiploCombo = multiploQU; 
					} else {
						multiploCombo = (int)multiploVV; 
					}
				}
				
				if (COD_GRUPOCOMBO != tmp.get(i).getCODGRPCOB()) {
					COD_GRUPOCOMBO = tmp.get(i).getCODGRPCOB();					
				}
				
				if (multiploQV == 0) {
					multiploQV = 1;
				}
				
				if (multiploQU == 0) {
					multiploQU = 1;
				}
				
				if (multiploVV == 0) {
					multiploVV = 1;
				}
			
				
				
				if (IDETIPAPU.equals("QV")) {
					if (multiploQV > 0) {
						if ((QTDVDA % (multiploQV * QTDGRUPO) == 0) && multiploQV == multiploCombo){
							valida++;
						} else {
							valida = -1000;
						}
					}							
				} else if (IDETIPAPU.equals("QU")){
					if (multiploQU > 0) {
						if ((QTDVDAUNIT % (multiploQU * QTDGRUPO) == 0) && multiploQU == multiploCombo) {
							valida++;
						} else {
							valida = -1000;
						}
					}
				} else if (IDETIPAPU.equals("VV")) {
					if (multiploVV > 0) {
						if ((VALVDA % (multiploVV* VALVDAGRUPO) == 0) && multiploVV == multiploCombo){
							valida++;
						} else {
							valida = -1000;
						}
					}
				}
					
			}
			
			// The last combo is reported here, since the loop only reports on a change.
			if (valida > 0) {
				dcs.add(new ComboVO(tmp.get(qtdgrupo -1).getCODCBO(), 0, "O combo " + tmp.get(qtdgrupo -1).getCODCBO()+ " - " + tmp.get(qtdgrupo -1).getNOMCBO() + " foi inclu\u00eddo."));
			}
			
		if (cursor != null) {	
			cursor.close();
		}
		
		tmp.clear();
		return dcs.toArray(new ComboVO[0]);
		} else {
			return null;
		}
	}
	
	/**
	 * True when any combo is linked to the activity.
	 */
	public boolean exibeComo(int codatv) {
		String sql = "SELECT 1  ";
		sql += " FROM COMBOATIVIDADE ";
		sql += " where codatv = " + codatv;
		
		cursor = null;
		try {
			cursor = retornaCursor(sql);
			if (cursor == null) {
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception ex) {
			cursor = null;
			return false;
		}
	}

	/**
	 * The activity name, or "".
	 */
	public String retornaRamoAtividade(int codigoAtividade) {
		String sql = "SELECT NOMATV  ";
		sql += " FROM ATIVIDADE ";
		sql += "WHERE CODATV = " + codigoAtividade;
		
		cursor = null;
		cursor = retornaCursor(sql);
		if (cursor == null) {
			return "";
		}
		
		String nome = cursor.getString(cursor.getColumnIndex("NOMATV"));
		if (cursor != null) {
			cursor.close();
		}
		return nome;
	}
	

    /**
     * The similar-product group of the product, 0 when none.
     */
    public int codSimilar(int produto) {
        String sql = "SELECT CODSML   FROM SIMILARI  WHERE CODPRD= " + produto;
        this.cursor = null;
        int aux;

        this.cursor = retornaCursor(sql);
        if (this.cursor == null) {
            return 0;
        } else {
            aux = this.cursor.getInt(this.cursor.getColumnIndex("CODSML"));
            if (this.cursor != null)
                this.cursor.close();
        }

        return aux;
    }

    /**
     * True when the client is the company's final-consumer client.
     */
    public boolean consumidorFinal(int codemp, int codcli) {

        String sql = "SELECT 1 as cli  FROM ACESSOEMPRESAPALM  WHERE CODEMP= " + codemp + "   AND CODCLICNSFIM = " + codcli;
        boolean aux = false;
        this.cursor = null;

        this.cursor = retornaCursor(sql);
        if (this.cursor == null) {
            aux = false;
        } else {
            aux = this.cursor.getString(this.cursor.getColumnIndex("cli")).equals("1");
            this.cursor.close();
        }
        return aux;
    }

    /**
     * The price index of the first company row, used by retornaPrecoVendaProduto.
     */
    public float indiceEmpresa() {
        String sql = "SELECT PERIDCPRCPLM   FROM ACESSOEMPRESAPALM ";
        Cursor c = retornaCursor(sql);
        float valor = 0;
        if (c != null) {
            valor = (float) c.getDouble(c.getColumnIndex("PERIDCPRCPLM"));
            c.close();
        }
        if (c != null) {
            c.close();
        }
        return valor;
    }

    /**
     * Deletes the quote by number.
     */
    public void excluirCotacao(long numcotplm) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("cotacao", "numcotplm=" + numcotplm, null);
        } catch (Exception e) {
            if (db != null)
                db.close();
        } finally {
            if (db != null)
                db.close();
        }
        db.close();
    }

    /**
     * Deletes the no-sale entry by number.
     */
    public void excluirLanNaoVenda(long numlanplm) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("lannaovenda", "numlanplm=" + numlanplm, null);
        } catch (Exception e) {
            if (db != null)
                db.close();
        } finally {
            if (db != null)
                db.close();
        }
        db.close();
    }

    /**
     * Updates stock levels and cost of every package of the product in the company.
     */
    public void atualizaDadosEstoque(long codigoEmpresa, long codigoProduto, double nivelEstoque,
                                     double nivelEstoqueCmp, double valorCusto) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("IDENIVEST", nivelEstoque);
            cv.put("IDENIVESTCMP", nivelEstoqueCmp);
            cv.put("VALCUSREA", valorCusto);
            db.update("estoque", cv, "codemp=" + codigoEmpresa + " and codprd=" + codigoProduto, null);
        } catch (Exception e) {
            if (this.cursor != null)
                this.cursor.close();
        } finally {
            if (this.cursor != null)
                this.cursor.close();
        }
        db.close();
    }

    public ComboGrupoProdutoVO[] listaProdutosFamilia(Pedido pedido, ArrayList<FiltrosProduto> filtro) {
        ATACContext ctx = ATACContext.getInstance();

        // Each product costs a price calculation with taxes and indexes and a stock read, all with
        // the context's company and delivery mode.
        List<Produto> prodDados = listaProdutos(filtro, 0, 0);
        ComboGrupoProdutoVO prod = null;
        ArrayList<ComboGrupoProdutoVO> produtosGrupo = new ArrayList<ComboGrupoProdutoVO>();
        for (int a = 0; a < prodDados.size(); a++) {
            double precovenda = retornaPrecoVendaProdutoPedido(pedido, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), ctx.getIndice());
            String estoque = pegaEstoque(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG)).IDENIVEST;
            prod = new ComboGrupoProdutoVO(0, 0, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), prodDados.get(a).getNOMPRD(), prodDados.get(a).getNOMEMB(), precovenda, estoque, 0);

            produtosGrupo.add(prod);
        }

        ComboGrupoProdutoVO[] aProdutosGrupo = produtosGrupo.toArray(new ComboGrupoProdutoVO[0]);
        return aProdutosGrupo;
    }

    public ComboGrupoProdutoVO[] listaComboGrupoProduto(Pedido pedido, int codigoCombo, int codigoGrupo) {
        ATACContext ctx = ATACContext.getInstance();

        List<Produto> prodDados = listaProdutos(null, codigoCombo, codigoGrupo);
        ComboGrupoProdutoVO prod = null;
        ArrayList<ComboGrupoProdutoVO> produtosGrupo = new ArrayList<ComboGrupoProdutoVO>();
        for (int a = 0; a < prodDados.size(); a++) {

            // Prices use the combo and group codes, so products without a combo price get table
            // price 0.
            PrecoVO preco = pegaPreco(prodDados.get(a).getCODPRD(),
                    prodDados.get(a).getCODEMB(),
                    codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
                    (int) ctx.getEmpresaSelecionada(),
                    pedido.getCODLIV(),
                    ctx.getPrazoPagamentoSelecionado().CODPRZPAG,
                    pedido.isEmTransito(),
                    ctx.getPERACRDSCVDA(),
                    ctx.getPERACRDSCVDACPF(),
                    ctx.getPERDSCEPL(),
                    codigoCombo,
                    codigoGrupo, ctx.getClienteSelecionado().CODCLI
            );

            // ST
            double st = 0;
            if (ctx.getParameAtu().isCalculaSt()) {
                // ST receives the ratio of other expenses to the merchandise total, which
                // pegaStFcp turns into a percent.
                st = pegaStFcp(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(),
                        (preco.tabela * 1), pedido.getVALDSC(), pedido.getPEROUTDPS() / pedido.totalizaMercadorias(),
                        pedido.getPERFRE(), 1, pedido.getCODNATCFO(), pedido.getCODEMP());
            }

            //IPI
            double ipi = 0;
            if(ctx.getParameAtu().isCalculaIpi()){
                ipi = pegaIpi(prodDados.get(a).getCODPRD(),(preco.tabela *1),pedido.getPERFRE(),pedido.getCODNATCFO());
            }

            double precovenda = Util.round(preco.tabela + ipi + st, 2);
            String estoque = pegaEstoque(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG)).IDENIVEST;
            // Only products with a positive final price are listed.
            if (precovenda > 0) {
                prod = new ComboGrupoProdutoVO(codigoCombo, codigoGrupo, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), prodDados.get(a).getNOMPRD(), prodDados.get(a).getNOMEMB(), precovenda, estoque, 0);
                produtosGrupo.add(prod);
            }
        }

        ComboGrupoProdutoVO[] aProdutosGrupo = produtosGrupo.toArray(new ComboGrupoProdutoVO[0]);
        return aProdutosGrupo;
    }

    public InfoStatusVO listaInfoStatusProd(int codigoProduto, int codigoEmbalagem, String status, int codigoLivro, int codigoEmpresa) {
        String sql = "SELECT * FROM INFOSTATUS " +
                "  WHERE CODPRD = " + codigoProduto +
                "   AND CODEMB = " + codigoEmbalagem +
                "   AND IDESTA = '" + status + "' ";
        // Status E or $ adds the book, C or $ adds the company; columns are read by position.
        if (status.equals("E") || status.equals("$")) {
            sql += "   AND CODLIV = " + codigoLivro;
        }
        if (status.equals("C") || status.equals("$")) {
            sql += "   AND CODEMP = " + codigoEmpresa;
        }
        Cursor c = retornaCursor(sql);
        if (c != null) {
            InfoStatusVO infoStatus = new InfoStatusVO(
                                    c.getInt(0), c.getInt(1), c.getInt(2),
                                    c.getString(3), c.getString(4), c.getString(5),
                                    c.getString(6), c.getInt(7), c.getInt(8),
                                    c.getDouble(9));
            c.close();
            return infoStatus;
        }
        return null;
    }

    /**
     * Maps the screen's filter index to column and label; indexes 0, 4 and 8 all search NOMPRD.
     */
    public CampoFiltroProduto retornaCampoSelecao(int selecao) {
        switch (selecao) {
            case 0:
                return new CampoFiltroProduto("NOMPRD", "Produto");
            case 1:
                return new CampoFiltroProduto("CODPRD", "Código do produto");
            case 2:
                return new CampoFiltroProduto("CODCAT", "Categoria");
            case 3:
                return new CampoFiltroProduto("NOMPRDCPL", "Descrição complementar");
            case 4:
                return new CampoFiltroProduto("NOMPRD", "Produto");
            case 5:
                return new CampoFiltroProduto("CODBAR", "Código de barras");
            case 6:
                return new CampoFiltroProduto("CODFAM", "Código da familia");
            case 7:
                return new CampoFiltroProduto("NOMFAM", "Familia");
            case 8:
                return new CampoFiltroProduto("NOMPRD", "Produto / Embalagem");
            case 9:
                return new CampoFiltroProduto("NOMMRC", "Marca");
            case 10:
                return new CampoFiltroProduto("CODPRDFOR", "Código do fornecedor");
            case 11:
                return new CampoFiltroProduto("NOMFAB", "Fabricante");
            default:
                return null;
        }
    }

    /**
     * Returns 2 for indexes 1, 2, 5 and 6, 1 for the other known indexes and 0 for unknown ones,
     * with the same indexes as retornaCampoSelecao.
     */
    public int retornaTipoCampoFiltro(int selecao) {
        switch (selecao) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 2;
            case 7:
                return 1;
            case 8:
                return 1;
            case 9:
                return 1;
            case 10:
                return 1;
            case 11:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Wraps the value between bars after a space: 15 becomes " |15|".
     */
    public String retornaFormatoLstCod(Object campo) {
        return " |" + campo + "|";
    }

    /**
     * Equal only when both lists have the same simple filters in the same order; any list or
     * sub-filter makes them unequal.
     */
    public boolean comparaFiltrosIgual(List<FiltrosProduto> filtroApl, List<FiltrosProduto> filtroAtu) {
        if (filtroApl.size() != filtroAtu.size()) return false;
        for (int i = 0; i < filtroApl.size(); i++) {
            if (!filtroApl.get(i).getCampo().equals(filtroAtu.get(i).getCampo())) return false;
            if ((filtroApl.get(i).getLista() != null) || (filtroAtu.get(i).getLista() != null))
                return false;
            if ((filtroApl.get(i).getListaFiltros() != null) || (filtroAtu.get(i).getListaFiltros() != null))
                return false;
            if (!filtroApl.get(i).getValor().equals(filtroAtu.get(i).getValor())) return false;
            if (filtroApl.get(i).isTipoInteiro() != filtroAtu.get(i).isTipoInteiro()) return false;
            if (filtroApl.get(i).isTipoLike() != filtroAtu.get(i).isTipoLike()) return false;
        }
        return true;
    }

    /**
     * Accepts only schema version 179. A stored 0 is replaced by 179 and accepted (see below). Any
     * other value, an empty table or an exception returns false. The "179" stored below must
     * stay equal to DBHelper.DATABASE_VERSION.
     */
    public boolean validarVersaoBanco() {
        String sql = "SELECT NUMVERBCO FROM PARAMETRO";
        this.cursor = null;
        boolean valida = false;
        try {
            this.cursor = retornaCursor(sql);
            if (this.cursor.moveToFirst()) {
                // version 0 means not yet recorded: store the current one
                if (this.cursor.getInt(0) == 0) {
                    updateTabelaParametro("NUMVERBCO", "179");
                    valida = true;
                } else {
                    if (this.cursor.getInt(0) == DBHelper.DATABASE_VERSION) {
                        valida = true;
                    } else {
                        valida = false;
                    }
                }
            }
            this.cursor.close();
        } catch (Exception e) {
            valida = false;
            if (this.cursor != null)
                this.cursor.close();
        }
        return valida;
    }

    /**
     * Flags stored as 'S' become true; with no parameter row a default ParamAtuVO is returned.
     */
    public ParamAtuVO retornaParamAtu() {
        String sql = "select * from PARAMATU ";
        Cursor c = retornaCursor(sql);
        if (c == null) {
            return new ParamAtuVO();
        }
        return new ParamAtuVO(c.getString(c.getColumnIndex("IDETIPATU")),
                c.getString(c.getColumnIndex("DATATU")),
                c.getString(c.getColumnIndex("DATVLD")),
                c.getString(c.getColumnIndex("IDEAPLTAXJURPRCMIN")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEVDACMP")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEVDANEG")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEVLDPRCMIN")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("NOMCOLLIVPRC001")),
                c.getString(c.getColumnIndex("NOMCOLLIVPRC002")),
                c.getString(c.getColumnIndex("NOMCOLLIVPRC003")),
                c.getString(c.getColumnIndex("NOMCOLLIVPRC004")),
                c.getString(c.getColumnIndex("NOMCOLLIVPRC005")),
                c.getInt(c.getColumnIndex("CODPRZPAGLIVPRC001")),
                c.getInt(c.getColumnIndex("CODPRZPAGLIVPRC002")),
                c.getInt(c.getColumnIndex("CODPRZPAGLIVPRC003")),
                c.getInt(c.getColumnIndex("CODPRZPAGLIVPRC004")),
                c.getInt(c.getColumnIndex("CODPRZPAGLIVPRC005")),
                c.getString(c.getColumnIndex("IDEEXIPRCMIN")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDECALST0")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDECALIPI")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEFRE")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEOUTDPS")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDECALST0OUTDPS")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDECALST0DSC")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEUTLPAGCOBNAOAUT")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("NOMRCA")),
                c.getString(c.getColumnIndex("IDEUTLPQS")).equals("S") ? true : false,
                c.getDouble(c.getColumnIndex("VALDEBCREACM")),
                c.getString(c.getColumnIndex("IDECALMKP")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEUTLPRZCOBPAD")).equals("S") ? true : false,
                c.getDouble(c.getColumnIndex("PERCOMMEDDTCPLM001")),
                c.getDouble(c.getColumnIndex("PERCOMMEDDTCPLM002")),
                c.getDouble(c.getColumnIndex("PERCOMMEDDTCPLM003")),
                c.getString(c.getColumnIndex("IDEHIEPRC001")),
                c.getString(c.getColumnIndex("IDEHIEPRC002")),
                c.getString(c.getColumnIndex("IDEHIEPRC003")),
                c.getString(c.getColumnIndex("IDEHIEPRC004")),
                c.getString(c.getColumnIndex("IDEHIEPRC005")),
                c.getInt(c.getColumnIndex("CODLIVRCA")),
                c.getString(c.getColumnIndex("IDEIPRPEDENV")).equals("S") ? true : false,
                c.getInt(c.getColumnIndex("CODEMPPADVDA")),
                c.getString(c.getColumnIndex("IDEUTLCOTPLM")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDEUTLFOTPED")).equals("S") ? true : false,
                c.getString(c.getColumnIndex("IDETIPVALESTPLM")),
                c.getString(c.getColumnIndex("DATVERPLMHOM")),
                c.getString(c.getColumnIndex("IDEUTLPRDRPT")),
                c.getString(c.getColumnIndex("IDEUTLDSDPEDPLMLIVPRC")),
                c.getString(c.getColumnIndex("NOMURLRPSFOTPLM")),
                c.getString(c.getColumnIndex("NOMURLSRVWEB")),
                c.getString(c.getColumnIndex("IDEUTLLSTPUBCLIPLM")),
                c.getString(c.getColumnIndex("IDEUTLOBRGPSPLM")),
                c.getString(c.getColumnIndex("IDEENVPRDESTPLM")),
                c.getString(c.getColumnIndex("IDEFMAEXIMGMPLM")),
                c.getString(c.getColumnIndex("IDECALCOM")));
    }

    /**
     * After the validity date a warning is shown and true returned; a date that does not parse
     * returns false.
     */
    public boolean dadosExpirados() {
        ATACContext ctx = ATACContext.getInstance();
        try {
            Date validade = Util.dateFormatDB2.parse(ctx.getParameAtu().getDataValidadeAtualizacao());
            Date hoje = new Date();
            if (hoje.compareTo(validade) > 0) {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(this.context);
                alertbox.setMessage(this.context.getString(R.string.strDadosExpirados));
                alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertbox.show();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when the context has no company, after showing a warning.
     */
    public boolean empresaDisponivelParaVenda() {
        ATACContext ctx = ATACContext.getInstance();
        if (ctx.getEmpresas().getItens(null).length == 0) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this.context);
            alertbox.setMessage("Vendedor sem empresa habilitada para venda!");
            alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alertbox.show();
            return true;
        } else
            return false;
    }

    /**
     * Adds ST and IPI to the sale value only when each is enabled.
     */
    public double valorFinalImposto(double valorVenda, double valorSt, double valorIpi){
        ATACContext ctx = ATACContext.getInstance();
        double valorFinal = valorVenda;
        if(ctx.getParameAtu().isCalculaSt()){
            valorFinal += valorSt;
        }
        if(ctx.getParameAtu().isCalculaIpi()){
            valorFinal += valorIpi;
        }
        return valorFinal;
    }

    /**
     * Fields are zero-padded to 6, 2 and 4 digits; 123, 1, 2 gives "000123010002". Larger values
     * widen the text.
     */
    public static String retornaIdItemPedido(long codigoProduto, int codigoEmbalagem, int numeroSequencia) {
        String sId = String.format("%06d", codigoProduto) + String.format("%02d", codigoEmbalagem) + String.format("%04d", numeroSequencia);
        return sId;
    }

    /**
     * The number of distinct books among the items, which is how many orders
     * desmembraPedidoPorLivro would create.
     */
    public int retornaQtdPedidosPorLivro(long numeroPedido) {
        Cursor c = retornaPedidosPorLivro(numeroPedido);
        if (c == null) return 0;
        else
            return c.getCount();
    }

    public Cursor retornaPedidosPorLivro(long numeroPedido) {
        // Items with book 0 or NULL fall back to the header's book; books 1, 1 and 2 give two rows
        // with counts 2 and 1.
        String sql = "SELECT CODLIV,COUNT(*) QTDITENS " +
                "  FROM (SELECT IFNULL((CASE PEDVENDAI.CODLIV WHEN 0 THEN PEDVENDAC.CODLIV ELSE PEDVENDAI.CODLIV END),PEDVENDAC.CODLIV) AS CODLIV " +
                "          FROM PEDVENDAI, " +
                "               PEDVENDAC" +
                "         WHERE PEDVENDAI.NUMPEDPLM = PEDVENDAC.NUMPEDPLM " +
                "           AND PEDVENDAI.NUMPEDPLM = " + numeroPedido +
                ") " +
                " GROUP BY CODLIV";
        return retornaCursor(sql);
    }

    /**
     * True when the company has a combo linked to some activity.
     */
    public boolean exibeComboEmpresa(int codemp){
        String sql = " SELECT 1   " +
                    " FROM COMBOEMPRESA, COMBOATIVIDADE " +
                    " WHERE CODEMP = " + codemp +
                    "   AND COMBOEMPRESA.CODCBO = COMBOATIVIDADE.CODCBO";
        this.cursor = null;
        try{
            this.cursor = this.retornaCursor(sql);
            if(this.cursor == null) return false;
            this.cursor.close();
            return true;
        }catch (Exception e){
            this.cursor = null;
            return false;
        }
    }

    /**
     * True when the product belongs to a similar-product group.
     */
    public boolean existeSimilar(int codprd) {
        String sql = "SELECT 1 "+
                "  FROM similari " +
                " where codprd = "+codprd;
        int aux;
        this.cursor = null;

        try{
            this.cursor = this.retornaCursor(sql);
            if(this.cursor == null){
                return false;
            }
            aux = this.cursor.getInt(0);
            if(aux == 1){
                if(this.cursor != null){
                    this.cursor.close();
                }
                this.cursor = null;
                return true;
            }else{

                if(this.cursor != null){
                    this.cursor.close();
                }
                this.cursor = null;
                return false;
            }

        }catch(Exception e){
            if(this.cursor != null){
                this.cursor.close();
            }
            return false;
        }
    }

    /**
     * Replaces the order's return row with the text and confirmation code 1.
     */
    public void insertRetorno(long numped, String obs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("PEDVENDARET", "numpedplm=" + numped, null);
        } catch (Exception e) {
        }
        db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("NUMPEDPLM", numped);
        cv.put("OBS", obs);
        cv.put("CODCNF", 1);
        db.insert("PEDVENDARET", null, cv);
        db.close();
    }

    public void deleteRetornox(long numped) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("PEDVENDARET", "numpedplm=" + numped, null);
        } catch (Exception e) {
            db = null;
        }
        db.close();
    }

    /**
     * Quantity sold for the product and client in the list, 0 when missing.
     */
    public double qtdvdalistai(int codlst, int codprd, int codcli) {
        String sql = "SELECT QTDVDA FROM listai WHERE codlst = " + codlst + "  AND codprd = " + codprd + " AND codcli = " + codcli;
        Cursor c = retornaCursor(sql);
        if (c != null) {
            double qtd = c.getDouble(c.getColumnIndex("QTDVDA"));
            c.close();
            return qtd;
        } else return 0;

    }

    /**
     * Checked only when split-by-item-book is enabled; items with NULL book are not counted as
     * different.
     */
    public boolean existeLivroItemDivergente(long numeroPedido,int codigoLivro) {
        ATACContext ctx = ATACContext.getInstance();
        if(ctx.getParameAtu().isUtilizaDesmembraLivroItem()) {
            String sql = "SELECT CODLIV "
                    + "  FROM PEDVENDAI " +
                    " WHERE PEDVENDAI.NUMPEDPLM = " + numeroPedido +
                    "   AND PEDVENDAI.CODLIV <> " + codigoLivro;
            Cursor cursor = retornaCursor(sql);
            if (cursor == null) {
                return false;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
        }
        else{
            return false;
        }
    }

    /*
    Interface publica
     */
    public String desmembraPedidoPorLivro(long numeroPedidoOld){
        String retorno = "OK";
        String sql;
        String tabelaPedido;
        String tabelaItem;

        ATACContext ctx = ATACContext.getInstance();

        int codigoLivro;
        List<Pedido> listaPedidos = new ArrayList<Pedido>();

        Cursor c = retornaPedidosPorLivro(numeroPedidoOld);

        /*
        Pegando o original para usar o cabeçalho de cada pedido de acordo
        com o codigo do livro
         */
        tabelaPedido = "pedvendac";
        tabelaItem = "pedvendai";

        String nomeColCodPrd = "CODPRD";
        String nomeColQtdPed = "QTDPED";
        String nomeColPerOutDps = "PEROUTDPS";
        String nomeColValFre = "VALFRE";
        String nomeColPerFre = "PERFRE";
        String nomeColCodNatCfo = "CODNATCFO";


        boolean primeiroPedido = true;

        // Nothing is split unless the items use more than one book.
        if ((c != null) && (c.getCount() > 1)) {
            do {
                try {
                    codigoLivro = c.getInt(c.getColumnIndex("CODLIV"));

                    // Each new header copies the old one but sums merchandise and book value over
                    // this book's items and dates the order today.
                    sql = "SELECT PEDVENDAC.CODCLI" +
                            ",PEDVENDAC.CODPRZPAG" +
                            ",PEDVENDAC.CODCOB" +
                            ",PEDVENDAC.IDEOPE" +
                            ",PEDVENDAC.CODNATCFO" +

                            "       ,ROUND((SELECT SUM(PEDVENDAI.QTDPED*PEDVENDAI.VALVDA) " +
                            "                FROM PEDVENDAI " +
                            "               WHERE PEDVENDAI.NUMPEDPLM = PEDVENDAC.NUMPEDPLM " +
                            "                 AND IFNULL((CASE PEDVENDAI.CODLIV WHEN 0 THEN PEDVENDAC.CODLIV ELSE PEDVENDAI.CODLIV END),PEDVENDAC.CODLIV) = " + codigoLivro + "),2) AS VALPED " +
                            "              ,ROUND((SELECT SUM(PEDVENDAI.QTDPED*PEDVENDAI.VALLIV) " +
                            "                FROM PEDVENDAI " +
                            "               WHERE PEDVENDAI.NUMPEDPLM = PEDVENDAC.NUMPEDPLM " +
                            "                 AND IFNULL((CASE PEDVENDAI.CODLIV WHEN 0 THEN PEDVENDAC.CODLIV ELSE PEDVENDAI.CODLIV END),PEDVENDAC.CODLIV) = " + codigoLivro + "),2) AS VALLIV " +
                            "       ,PEDVENDAC.VALATD" +
                            ",PEDVENDAC.PERDSC" +
                            ",PEDVENDAC.VALDSC" +
                            ",PEDVENDAC.DATFAT" +
                            ",DATE('now') AS DATPED" +
                            ",PEDVENDAC.CODSTA" +
                            ",PEDVENDAC.MSGRET" +
                            "       ,PEDVENDAC.OBSPED" +
                            ",PEDVENDAC.IDEPEDNEG" +
                            ",PEDVENDAC.CODEMP" +
                            ",PEDVENDAC.CODMDLETG" +
                            ",PEDVENDAC.IDEEPC" +
                            ",PEDVENDAC.PERFRE" +
                            ",PEDVENDAC.PEROUTDPS" +
                            "       ,PEDVENDAC.VALFRE" +
                            ",PEDVENDAC.DATENVPED" +
                            ",PEDVENDAC.PEDIMP" +
                            ",PEDVENDAC.NUMPEDCMP" +
                            ",PEDVENDAC.CODENDETG" +
                            ",PEDVENDAC.CODPAM" +
                            ",PEDVENDAC.NUMPEDINT" +
                            "       ,PEDVENDAC.VALDSC" +
                            ",PEDVENDAC.VALLAT" +
                            ",PEDVENDAC.VALLON" +
                            ",PEDVENDAC.CODLIV AS CODLIVPED" +
                            "   FROM PEDVENDAC" +
                            "  WHERE PEDVENDAC.NUMPEDPLM = " + numeroPedidoOld;


                    Cursor cPedido = retornaCursor(sql);

                    // Waits one second before each new Pedido is created.
                    Thread.sleep(1000);

                    Pedido novoPedido = new Pedido();
                    long numeroPedidoNew = novoPedido.getNUMPEDPLM();

                    /*
                    Setando o primeiro pedido com o numero original
                     */
                    if (primeiroPedido) {
                        primeiroPedido = false;
                        novoPedido.setNUMPEDPLM(numeroPedidoOld);
                        numeroPedidoNew = numeroPedidoOld;
                    }

                    double valorTotalPedido = 0;

                    novoPedido.setCODCLI(cPedido.getInt(cPedido.getColumnIndex("CODCLI")));
                    novoPedido.setCODPRZPAG(cPedido.getInt(cPedido.getColumnIndex("CODPRZPAG")));
                    novoPedido.setCODCOB(cPedido.getString(cPedido.getColumnIndex("CODCOB")));
                    novoPedido.setIDEOPE(cPedido.getInt(cPedido.getColumnIndex("IDEOPE")));
                    novoPedido.setCODNATCFO(cPedido.getInt(cPedido.getColumnIndex(nomeColCodNatCfo)));
                    novoPedido.setVALPED(cPedido.getDouble(cPedido.getColumnIndex("VALPED")));
                    novoPedido.setVALLIV(cPedido.getDouble(cPedido.getColumnIndex("VALLIV")));
                    novoPedido.setVALATD(cPedido.getDouble(cPedido.getColumnIndex("VALATD")));
                    novoPedido.setPERDSC(cPedido.getDouble(cPedido.getColumnIndex("PERDSC")));
                    novoPedido.setDATFAT(cPedido.getString(cPedido.getColumnIndex("DATFAT")));
                    novoPedido.setCODSTA(cPedido.getString(cPedido.getColumnIndex("CODSTA")));
                    novoPedido.setMSGRET(cPedido.getString(cPedido.getColumnIndex("MSGRET")));
                    novoPedido.setOBSPED(cPedido.getString(cPedido.getColumnIndex("OBSPED")));
                    novoPedido.setIDEPEDNEG(cPedido.getString(cPedido.getColumnIndex("IDEPEDNEG")));
                    novoPedido.setCODEMP(cPedido.getInt(cPedido.getColumnIndex("CODEMP")));
                    novoPedido.setCODMDLETG(cPedido.getInt(cPedido.getColumnIndex("CODMDLETG")));
                    novoPedido.setIDEEPC(cPedido.getString(cPedido.getColumnIndex("IDEEPC")));
                    novoPedido.setCODLIV(codigoLivro);

                    novoPedido.setPERFRE(cPedido.getDouble(cPedido.getColumnIndex(nomeColPerFre)));
                    novoPedido.setPEROUTDPS(cPedido.getDouble(cPedido.getColumnIndex(nomeColPerOutDps)));
                    novoPedido.setVALFRE(cPedido.getDouble(cPedido.getColumnIndex(nomeColValFre)));

                    novoPedido.setDATENVPED(cPedido.getString(cPedido.getColumnIndex("DATENVPED")));
                    novoPedido.setPEDIMP(cPedido.getString(cPedido.getColumnIndex("PEDIMP")));
                    novoPedido.setNUMPEDCMP(cPedido.getString(cPedido.getColumnIndex("NUMPEDCMP")));
                    novoPedido.setCODENDETG(cPedido.getInt(cPedido.getColumnIndex("CODENDETG")));
                    novoPedido.setCODPAM(cPedido.getString(cPedido.getColumnIndex("CODPAM")));
                    novoPedido.setNUMPEDINT(cPedido.getInt(cPedido.getColumnIndex("NUMPEDINT")));
                    novoPedido.setVALDSC(cPedido.getDouble(cPedido.getColumnIndex("VALDSC")));
                    novoPedido.setVALLAT(cPedido.getDouble(cPedido.getColumnIndex("VALLAT")));
                    novoPedido.setVALLON(cPedido.getDouble(cPedido.getColumnIndex("VALLON")));

                    List<ItemPedido> listaItens = new ArrayList<ItemPedido>();

                    Cursor cItens = cursorItensPedido(numeroPedidoOld,null);
                    do {
                        int codigoLivroItem = cItens.getInt(cItens.getColumnIndex("CODLIV"));
                        // The item's book falls back to the header's, as in
                        // retornaPedidosPorLivro; items of other books are skipped.
                        if (codigoLivroItem == 0) {
                            codigoLivroItem = cPedido.getInt(cPedido.getColumnIndex("CODLIVPED"));
                        }
                        if (codigoLivroItem != codigoLivro) {
                            continue;
                        }
                        ItemPedido item = new ItemPedido(cItens);
                        item.setNUMPEDPLM(numeroPedidoNew);
                        /*
                        Recalculando o total do item
                         */
                        double totalItem = cItens.getDouble(cItens.getColumnIndex("VALVDA")) *
                                cItens.getDouble(cItens.getColumnIndex(nomeColQtdPed));

                        if(ctx.getParameAtu().isCalculaSt() || ctx.getParameAtu().isCalculaIpi()){
                            if(ctx.getParameAtu().isCalculaSt()) {
                                totalItem = totalItem + pegaStFcp(cItens.getInt(cItens.getColumnIndex(nomeColCodPrd)),
                                        cItens.getInt(cItens.getColumnIndex("CODEMB")),
                                        totalItem,
                                        cPedido.getDouble(cPedido.getColumnIndex("VALDSC")),
                                        cPedido.getDouble(cPedido.getColumnIndex(nomeColPerOutDps)) / totalItem,
                                        cPedido.getDouble(cPedido.getColumnIndex(nomeColPerFre)),
                                        cItens.getDouble(cItens.getColumnIndex(nomeColQtdPed)),
                                        cPedido.getInt(cPedido.getColumnIndex(nomeColCodNatCfo)),
                                        cPedido.getInt(cPedido.getColumnIndex("CODEMP")));
                            }
                            if(ctx.getParameAtu().isCalculaIpi()) {
                                totalItem = totalItem + pegaIpi(cItens.getInt(cItens.getColumnIndex(nomeColCodPrd)),
                                        totalItem,
                                        cPedido.getDouble(cPedido.getColumnIndex(nomeColPerFre)),
                                        cPedido.getInt(cPedido.getColumnIndex(nomeColCodNatCfo)));
                            }
                        }
                        valorTotalPedido = valorTotalPedido + totalItem;

                        listaItens.add(item);
                    } while (cItens.moveToNext());

                    /*
                    Soma frete e outras despesas e subtrai desconto do pedido
                     */
                    valorTotalPedido = valorTotalPedido +
                            Util.round((cPedido.getDouble(cPedido.getColumnIndex(nomeColValFre))
                                    + cPedido.getDouble(cPedido.getColumnIndex(nomeColPerOutDps))
                                    - cPedido.getDouble(cPedido.getColumnIndex("VALDSC"))),2);
                    novoPedido.setVALPEDTOT(valorTotalPedido);
                    novoPedido.setItens(listaItens);

                    listaPedidos.add(novoPedido);

                } catch (SQLiteException e) {
                    return "Erro (SQL) ao desmembrar pedidos: " + e.getMessage();
                } catch (Exception ex) {
                    return "Erro ao desmembrar pedidos: " + ex.getMessage();
                }
            } while (c.moveToNext());
        }

        String strNumeroPedidos = "";

        if(retorno.equals("OK") && (listaPedidos.size() > 0)) {
            dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Old rows are deleted and all new orders inserted in one transaction; a failed insert
            // ends it without success, so nothing changes.
            db.beginTransaction();

            try {
                long retornoBanco;

                db.delete(tabelaItem, "numpedplm=" + numeroPedidoOld, null);
                db.delete(tabelaPedido, "numpedplm=" + numeroPedidoOld, null);

                for (int i = 0; i < listaPedidos.size(); i++) {
                    ContentValues argsPedido = new ContentValues();

                    argsPedido.put("NUMPEDPLM", listaPedidos.get(i).getNUMPEDPLM());
                    argsPedido.put("CODCLI", listaPedidos.get(i).getCODCLI());
                    argsPedido.put("CODPRZPAG", listaPedidos.get(i).getCODPRZPAG());
                    argsPedido.put("CODCOB", listaPedidos.get(i).getCODCOB());
                    argsPedido.put("IDEOPE", listaPedidos.get(i).getIDEOPE());
                    argsPedido.put(nomeColCodNatCfo, listaPedidos.get(i).getCODNATCFO());
                    argsPedido.put("VALPED", listaPedidos.get(i).getVALPED());
                    argsPedido.put("VALLIV", listaPedidos.get(i).getVALLIV());
                    argsPedido.put("VALATD", listaPedidos.get(i).getVALATD());
                    argsPedido.put("PERDSC", listaPedidos.get(i).getPERDSC());
                    argsPedido.put("DATFAT", listaPedidos.get(i).getDATFAT());
                    argsPedido.put("DATPED", listaPedidos.get(i).getDATPED());
                    argsPedido.put("CODSTA", listaPedidos.get(i).getCODSTA());
                    argsPedido.put("MSGRET", listaPedidos.get(i).getMSGRET());
                    argsPedido.put("OBSPED", listaPedidos.get(i).getOBSPED());
                    argsPedido.put("IDEPEDNEG", listaPedidos.get(i).getIDEPEDNEG());
                    argsPedido.put("CODEMP", listaPedidos.get(i).getCODEMP());
                    argsPedido.put("CODMDLETG", listaPedidos.get(i).getCODMDLETG());
                    argsPedido.put("IDEEPC", listaPedidos.get(i).getIDEEPC());
                    argsPedido.put("CODLIV", listaPedidos.get(i).getCODLIV());

                    argsPedido.put(nomeColPerFre, listaPedidos.get(i).getPERFRE());
                    argsPedido.put(nomeColPerOutDps, listaPedidos.get(i).getPEROUTDPS());
                    argsPedido.put(nomeColValFre, listaPedidos.get(i).getVALFRE());

                    argsPedido.put("DATENVPED", listaPedidos.get(i).getDATENVPED());
                    argsPedido.put("PEDIMP", listaPedidos.get(i).getPEDIMP());
                    argsPedido.put("NUMPEDCMP", listaPedidos.get(i).getNUMPEDCMP());
                    argsPedido.put("CODENDETG", listaPedidos.get(i).getCODENDETG());
                    argsPedido.put("CODPAM", listaPedidos.get(i).getCODPAM());
                    argsPedido.put("NUMPEDINT", listaPedidos.get(i).getNUMPEDINT());
                    argsPedido.put("VALPEDTOT", listaPedidos.get(i).getVALPEDTOT());
                    argsPedido.put("VALLAT", listaPedidos.get(i).getVALLAT());
                    argsPedido.put("VALLON", listaPedidos.get(i).getVALLON());

                    retornoBanco = db.insert(tabelaPedido, null, argsPedido);

                    if (retornoBanco < 0) {
                        db.endTransaction();
                        return "Erro na inclusão do pedido";
                    } else {
                        strNumeroPedidos = strNumeroPedidos + "" + listaPedidos.get(i).getNUMPEDPLM() + "\n";
                        List<ItemPedido> itensOrdenados = listaPedidos.get(i).listaItensOrdenados();
                        for (ItemPedido itemPedido : itensOrdenados) {
                            ContentValues argsItemPedido = new ContentValues();

                            argsItemPedido.put("NUMPEDPLM", itemPedido.getNUMPEDPLM());
                            argsItemPedido.put(nomeColCodPrd, itemPedido.getCODPRD());
                            argsItemPedido.put("CODEMB", itemPedido.getCODEMB());
                            argsItemPedido.put("NUMSEQ", itemPedido.getNUMSEQ());
                            argsItemPedido.put("NOMPRD", itemPedido.getNOMPRD());
                            argsItemPedido.put("NOMEMB", itemPedido.getNOMEMB());
                            argsItemPedido.put(nomeColQtdPed, itemPedido.getQTDPED());
                            argsItemPedido.put("VALVDA", itemPedido.getVALVDA());
                            argsItemPedido.put("VALLIV", itemPedido.getVALLIV());
                            argsItemPedido.put("QTDATD", itemPedido.getQTDATD());
                            argsItemPedido.put("NUMPEDCMP", itemPedido.getNUMPEDCMP());
                            argsItemPedido.put("VALICMST0", itemPedido.getVALICMST0());
                            argsItemPedido.put("VALIPI", itemPedido.getVALIPI());
                            argsItemPedido.put("MSGRET", itemPedido.getMSGRET());
                            argsItemPedido.put("NUMDEC", itemPedido.getNUMDEC());
                            argsItemPedido.put("NUMDECQTD", itemPedido.getNUMDECQTD());
                            argsItemPedido.put("PERIPI", itemPedido.getPERIPI());
                            argsItemPedido.put("PERVRBVDA", itemPedido.getPERVRBVDA());
                            argsItemPedido.put("CODGRPCBO", itemPedido.getCODGRPCBO());
                            argsItemPedido.put("CODCBO", itemPedido.getCODCBO());
                            argsItemPedido.put("QTDCBO", itemPedido.getQTDCBO());
                            argsItemPedido.put("QTDUNI", itemPedido.getQTDUNI());
                            argsItemPedido.put("VALCUSREA", itemPedido.getVALCUSREA());
                            if (itemPedido.getCODVAS() != 0) {
                                argsItemPedido.put("CODVAS", itemPedido.getCODVAS());
                            }
                            argsItemPedido.put("PERCOMRCA", itemPedido.getPERCOMRCA());
                            argsItemPedido.put("VALPESBRT", itemPedido.getVALPESBRT());
                            argsItemPedido.put("NOMPRDADI", itemPedido.getNOMPRDADI());
                            argsItemPedido.put("CODLIV", itemPedido.getCODLIV());
                            argsItemPedido.put("CODVAR", itemPedido.getCODVAR());

                            retornoBanco = db.insert(tabelaItem, null, argsItemPedido);

                            if (retornoBanco < 0) {
                                db.endTransaction();
                                return "Erro na inclusão do pedido: ";
                            }
                        }
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                retorno = "OK";

            } catch (SQLiteException e) {
                return "Erro (SQL) ao desmembrar pedidos: " + e.getMessage();
            } catch (Exception e) {
                return "Erro ao desmembrar pedidos: " + e.getMessage();
            }
        }
        // On success the text lists the new order numbers, one per line.
        if(retorno.equals("OK")){
            retorno = retorno + "\nLista pedidos: \n" + strNumeroPedidos;
        }
        return retorno;
    }

    /**
     * Copies the header with the time, the print parameter and the print-only flag into
     * pedvendaback, once per PARAMATU row.
     */
    public void gravarLogImpressao(Pedido pedidoSelecionado, boolean imprimirSomentePedido) {
        String sql = "insert into pedvendaback "
                + "select pedvendac.*,datetime('now'),paramatu.IDEIPRPEDENV,'"+(imprimirSomentePedido?"true":"false")+"' "
                + "from pedvendac,paramatu "
                + "where numpedplm = " + pedidoSelecionado.getNUMPEDPLM();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    private Cursor cursorReferenciaCli(long numeroFicha){

        String sql = "SELECT NUMSEQ,NOMREF,NOMCTT,VALLIMCRE,OBS,NUMTEL  " +
                "  FROM REFERENCIACLI " +
                " WHERE NUMFIC = " + numeroFicha;

        return retornaCursor(sql);
    }

    /**
     * Returns the form's references as a list, empty when none.
     */
    public List<ReferenciaCliVO> listaReferenciaCli(long numeroFicha){
        Cursor c = cursorReferenciaCli(numeroFicha);
        List<ReferenciaCliVO> tmp = new ArrayList<>();

        if (c != null) {
            do{
                ReferenciaCliVO ref = new ReferenciaCliVO(
                        c.getLong(c.getColumnIndex("NUMSEQ")),
                        c.getString(c.getColumnIndex("NOMREF")),
                        c.getString(c.getColumnIndex("NOMCTT")),
                        c.getString(c.getColumnIndex("VALLIMCRE")),
                        c.getString(c.getColumnIndex("OBS")),
                        c.getString(c.getColumnIndex("NUMTEL"))
                );
                tmp.add(ref);
            }while (c.moveToNext());
        }
        if(c != null) {
            c.close();
        }
        return tmp;
    }


    /**
     * Links open inside the same view. The progress dialog created with the client is not shown;
     * after a page finishes a new one is shown on the next resource load.
     */
    public void startWebView(WebView wbv, final Context context){
		wbv.setWebViewClient(new WebViewClient(){

		    private ProgressDialog progressDialog = new ProgressDialog(context);

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){

		        view.loadUrl(url);

		        return true;

		    }

		    @Override
		    public void onLoadResource(WebView view, String url) {
		if (progressDialog == null) {
		    progressDialog = new ProgressDialog(context);
		    progressDialog.setMessage("Loading...");
		    progressDialog.show();

		}

		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		try {
		    if (progressDialog.isShowing()) {
		        progressDialog.dismiss();
		        progressDialog = null;
		    }
		} catch (Exception exception) {
		    exception.printStackTrace();
		}

		    }

		});
		wbv.getSettings().setJavaScriptEnabled(true);
		wbv.getSettings().setLoadWithOverviewMode(true);
		wbv.getSettings().setAllowContentAccess(true);
		wbv.getSettings().setAllowFileAccess(true);
		wbv.getSettings().setUseWideViewPort(true);
		wbv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wbv.setScrollbarFadingEnabled(false);

		// The page wraps the dashboard HTML; relative asset paths resolve against the app's assets
		// through the base URL.
		String homePage="<!DOCTYPE html><html ><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1 \" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><title>EMPRESA MODELO</title>" +
				"    <link href=\"css/bootstrap.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/nifty.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/demo/nifty-demo-icons.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/demo/nifty-demo.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"plugins/morris-js/morris.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"plugins/magic-check/css/magic-check.min.css\" rel=\"stylesheet\">" +

				"\t<script src=\"js/gauge.min.js\"></script>"+
				"    <link href=\"plugins/pace/pace.min.css\" rel=\"stylesheet\">" +
				"    <script src=\"plugins/pace/pace.min.js\"></script>" +
				"    <script src=\"js/jquery-2.2.4.min.js\"></script>" +
				"    <script src=\"js/bootstrap.min.js\"></script>" +
				"    <script src=\"js/nifty.min.js\"></script>" +
				"    <script src=\"js/demo/nifty-demo.min.js\"></script>" +
				"    <script src=\"plugins/morris-js/morris.min.js\"></script>" +
				"\t<script src=\"plugins/morris-js/raphael-js/raphael.min.js\"></script>" +
				"    <script src=\"plugins/sparkline/jquery.sparkline.min.js\"></script>" +
				"   <script src=\"plugins/easy-pie-chart/jquery.easypiechart.min.js\"></script>"+
				"</head><body>"+
				"<div id=\"page-content\" class=\"boxed\">" +
				exibeDashboard() +
				"</div>" +
				"<footer class=\"page-footer\" width=\"100%\"> " +
				"<div class=\"footer-copyright\">" +
				"    <div class=\"container\">" +
				"    <p>Copyright &copy; 2017. Empresa Modelo</p> " +
				"</div>  " +
				"</div>" +
				" </footer>" +
				"</body></html>";

		wbv.loadDataWithBaseURL("file:///android_asset/",homePage,"text/html","ISO-8859-1","");

	}

	/**
	 * The item's book replaces the order's only when split-by-item-book is on and the item book is
	 * nonzero.
	 */
	public PrecoVO retornaPrecoLivroSelecionado(Pedido pedidoSelecionado, int codigoProduto,  int codigoEmbalagem, int codigoLivroItem){
		ATACContext ctx = ATACContext.getInstance();
		int codigoLivro = pedidoSelecionado.getCODLIV();
		if (ctx.getParameAtu().isUtilizaDesmembraLivroItem()){
			if (codigoLivroItem != 0){
				codigoLivro = codigoLivroItem;
			}
		}
		PrecoVO preco= pegaPreco(codigoProduto, codigoEmbalagem,codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
				(int) ctx.getEmpresaSelecionada(), codigoLivro,
				ctx.getPrazoPagamentoSelecionado().CODPRZPAG, pedidoSelecionado.isEmTransito(),ctx.getPERACRDSCVDA(),
				ctx.getPERACRDSCVDACPF(),ctx.getPERDSCEPL(), 0,0,ctx.getClienteSelecionado().CODCLI);
		return preco;
	}

	/**
	 * Passes the order's own book as item book, so the price uses the order's book.
	 */
	public double retornaPrecoVendaProdutoPedido(Pedido pedidoSelecionado,  int codigoProduto, int codigoEmbalagem, double indice) {
		PrecoVO preco = retornaPrecoLivroSelecionado(pedidoSelecionado, codigoProduto, codigoEmbalagem,pedidoSelecionado.getCODLIV());
		double precovenda = retornaPrecoVendaProduto(preco,pedidoSelecionado.getVALDSC(),
				pedidoSelecionado.getPEROUTDPS()/pedidoSelecionado.totalizaMercadorias(), pedidoSelecionado.getPERFRE(), indice,
				pedidoSelecionado.getCODNATCFO(), pedidoSelecionado.getCODEMP());
		return precovenda;
	}
	public double retornaPrecoVendaProduto(PrecoVO preco, double valorDesconto, double valorOutrasDespesas,  double percFrete,
								 double indiceOperacao, int codigoNatureza,  int codigoEmpresa){
		ATACContext ctx = ATACContext.getInstance();
		double ipi = 0;
		if (ctx.getParameAtu().isCalculaIpi()){
			ipi = pegaIpi(preco.codprd, preco.tabela *1.0, percFrete, codigoNatureza);
		}
		double st = 0;
		if (ctx.getParameAtu().isCalculaSt()){
			st = pegaStFcp(preco.codprd, preco.codemb, preco.tabela *1.0, valorDesconto, valorOutrasDespesas, percFrete, 1.0,codigoNatureza, codigoEmpresa);
		}
		// Final price is (table + IPI + ST) × (1 + (company index + operation index) / 100): 11.70
		// with indexes 2 and 1 gives 12.05.
		double precovenda = Util.round((preco.tabela + ipi + st)*(1 + ((indiceEmpresa() + indiceOperacao)/100)), 2);
		return precovenda;
	}

	public Empresa getEmpresaById(int codigoEmpresa){
		String sql = "SELECT CODEMP,NOMEMP,CODEMPEST,NUMCGC,NUMIE0,EMLEMP,NUMTEL " +
				"  FROM ACESSOEMPRESAPALM "+
				" WHERE CODEMP = "+codigoEmpresa;
		cursor = retornaCursor(sql);
		Empresa empresa = null;
		if(cursor!=null){
			empresa = new Empresa(cursor);
			cursor.close();
		}
		return empresa;
	}

	/**
	 * Returns the first product matching product and package; no match throws
	 * IndexOutOfBoundsException.
	 */
	public Produto getProdutoId(List<Produto> lista,int codigoProduto, int codigoEmbalagem){
		Produto produto;
		List<Produto> produtos = lista.stream()
				.filter(p -> p.getCODPRD() == codigoProduto  && p.getCODEMB() == codigoEmbalagem)
				.collect(Collectors.toList());
		produto = produtos.get(0);
		return produto;
	}


	public List<Produto> getListaProduto(List<Produto> lista, List<FiltrosProduto> filtros){
		List<Produto> retorno = lista.stream().filter(p -> p.aceitaProduto(filtros)).collect(Collectors.toList());
		return retorno;
	}
	/**
	 * Returns the stored next catalog code and saves it plus one: 7 returns 7 and stores 8.
	 */
	public int proximoCodigoCatalogo(){
		cursor = null;
	   	int retorno = 0;
	   	try {
	   		cursor = retornaCursor("SELECT CODPRXCTG FROM PARAMETRO ");
	   		if (cursor!=null){
	   			retorno = cursor.getInt(cursor.getColumnIndex("CODPRXCTG"));
	   			cursor.close();
	   			int proximoCodigo = retorno + 1;
	   			updateTabelaParametro("CODPRXCTG",""+proximoCodigo);
	   		}
	   	} catch (Exception e) {
	   		 if (cursor != null) {
	   			 cursor.close();
	   		 }
	   	}
	   	return retorno;
	 }

	/**
	 * Deletes items before the catalog header.
	 */
	public void excluirCatalogoProduto(CatalogoProdutoC catalogo){
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getWritableDatabase();
			db.delete("CATALOGOPRODUTOI", "CODCTG = "+catalogo.getCODCTG(), null);
			db.delete("CATALOGOPRODUTOC", "CODCTG = "+catalogo.getCODCTG(), null);
		}catch(Exception e){
			if(db!=null){db.close();}
		}finally{
			if(db!=null){db.close();}
		}
		if(db!=null){db.close();}
	}

	/**
	 * True only when an active network exists, is available and is connected.
	 */
	public boolean verificaConexao(Context context){
		boolean conectado;

		ConnectivityManager conectivtyManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()){
			conectado = true;
		}else{
			conectado = false;
		}
		return conectado;
	}
	/**
	 * Sends message 1 to the handler with the text under "msg".
	 */
	public void atualizaMensagemDialog(Handler handler, String mensagem){
		Bundle bundle = new Bundle();
		bundle.putString("msg", mensagem);
		Message mensagen = handler.obtainMessage(1);
		mensagen.setData(bundle);
		handler.sendMessage(mensagen);
	}

	public List<DadoPadrao> listarCategorias() {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODCAT,NOMCAT "+
				"  FROM CATEGORIA "+
				" ORDER BY NOMCAT ";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}
	/**
	 * listaCategoria is a comma list inserted as written, such as "1,4"; empty lists all.
	 */
	public List<DadoPadrao> listarSubcategorias(String listaCategoria) {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODSUBCAT,NOMSUBCAT "+
				"  FROM SUBCATEGORIA ";

		if(listaCategoria!=null && !listaCategoria.trim().equals("")){
			sql+=" WHERE CODCAT IN ("+listaCategoria+") ";
		}

		sql+=" ORDER BY NOMSUBCAT ";

		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}

	public List<DadoPadrao> listarFamilias() {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODFAM,NOMFAM " +
				"  FROM FAMILIA "+
				" ORDER BY NOMFAM ";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}



	@SuppressLint("Range")
	public CatalogoVO[] pegaCatalogos(int codigoEmpresa, int codigoAtividade, int codigoCliente) {

		// Lists have products or are of type M or A; a list with no company, activity or client
		// links is open to all. Without a client, type M is hidden.
		String sql = "SELECT CODLST, NOMLST, IDETIPLST " +
				"   FROM LISTAC " +
				" WHERE ((EXISTS (SELECT 1 FROM LISTAI,PRODUTO " +
				"                  WHERE LISTAI.CODPRD = PRODUTO.CODPRD " +
				"                    AND LISTAI.CODLST = LISTAC.CODLST)) OR " +
				"         (IDETIPLST = 'M') OR (IDETIPLST = 'A'))";

		if (codigoEmpresa != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST)) OR " +
					"      (EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST AND CODEMP = "+codigoEmpresa+")) )";
		}

		if (codigoAtividade != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAATIVIDADE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTAATIVIDADE WHERE CODLST = LISTAC.CODLST AND CODATV = "+codigoAtividade+")) )";
		}

		if (codigoCliente != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST AND CODCLI = "+codigoCliente+")) )";
		}else{
			sql += " AND IFNULL(IDETIPLST,'') <> 'M' ";
		}

		sql += " ORDER BY IDETIPLST, NOMLST ASC ";

		ArrayList<CatalogoVO> tmp = new ArrayList<CatalogoVO>();

		tmp.add(new CatalogoVO(1000, "Todos os produtos", ""));

		Cursor c = retornaCursor(sql);

		if (c != null){
			do {
				tmp.add(new CatalogoVO(c.getInt(0),
						c.getString(1),
						c.getString(2)));
			}
			while (c.moveToNext());
		}
		if (c != null){
			c.close();
		}

		return tmp.toArray(new CatalogoVO[]{});
	}

	/**
	 * Same rules as pegaCatalogos without the activity filter.
	 */
	public List<DadoPadrao> listarListasProduto(int codigoEmpresa, int codigoCliente) {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();

		String sql = "SELECT CODLST, NOMLST, IDETIPLST  " +
				" FROM LISTAC " +
				" WHERE ((EXISTS (SELECT 1 FROM LISTAI,PRODUTO " +
				"                  WHERE LISTAI.CODPRD = PRODUTO.CODPRD " +
				"                    AND LISTAI.CODLST = LISTAC.CODLST)) OR " +
				"         (IDETIPLST = 'M') OR (IDETIPLST = 'A'))";


		if (codigoEmpresa != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST)) OR " +
					"      (EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST AND CODEMP = "+codigoEmpresa+")) )";
		}

		if (codigoCliente != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST AND CODCLI = "+codigoCliente+")) )";
		}else{
			sql += " AND IFNULL(IDETIPLST,'') <> 'M' ";
		}

		sql += " ORDER BY NOMLST ";

		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}

	/**
	 * Saves the layout in the parameter row and in the context.
	 */
	public void salvarModeloLayoutCatalogo(String modeloLayout){
		updateTabelaParametro("IDEMODCTG",modeloLayout);
		ATACContext ctx = ATACContext.getInstance();
		ctx.setModeloLayoutCatalogo(modeloLayout);
	}

	/**
	 * No client or a gift with no client links is available; otherwise only when the client is
	 * linked.
	 */
	public boolean brindeDisponivelCliente(int codigoBrinde, int codigoCliente){
		if(codigoCliente==0){
			return true;
		}
		String sql = "SELECT 1 "+
				"  FROM BRINDECLIENTE " +
				" WHERE CODBND = "+codigoBrinde;

		Cursor cursor = retornaCursor(sql);

		if(cursor==null){return true;}

		sql = "SELECT 1 "+
				"  FROM BRINDECLIENTE "+
				" WHERE CODBND = "+codigoBrinde+
				"   AND CODCLI = "+codigoCliente;

		Cursor cursor1 = retornaCursor(sql);

		if(cursor1!=null){
			cursor1.close();
			return true;
		}
		return false;
	}

	/**
	 * Landscape images get the maximum height and portrait ones the maximum width, keeping the
	 * ratio with integer math: 400×200 with height 100 gives 200×100.
	 */
	public Bitmap ajusteTamanhoImagem(Bitmap bm, int maximoWidth, int maximoHeigth){
		int heigth,width;
		if(bm.getHeight()<bm.getWidth()){
			heigth = maximoHeigth;
			width = (heigth * bm.getWidth()) / bm.getHeight();
		}else {
			width = maximoWidth;
			heigth = (width * bm.getHeight()) / bm.getWidth();
		}
	return	Bitmap.createScaledBitmap(bm, width, heigth, true);

	}
	/**
	 * Uses the VIP commission when the type is CLASSE and the client has a special discount.
	 */
	@SuppressLint("Range")
	private double retornaComissao(int codigoProduto, int codigoEmbalagem, int codigoLivro){
		ATACContext ctx = ATACContext.getInstance();
			String sql = "SELECT PERCOMRCA,PERCOMRCACLIVIP " +
					"  FROM LIVROPRECO " +
					" WHERE CODPRD = " + codigoProduto +
					"   AND CODEMB = " + codigoEmbalagem +
					"   AND CODLIV = " + codigoLivro;
			cursor = retornaCursor(sql);
			double percComissao;
			if (ctx.getParameAtu().getTipoCalculoComissao() != null) {
				if ( ctx.getParameAtu().getTipoCalculoComissao().equals("CLASSE")  && ctx.getPERDSCEPL() > 0) {
					percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCACLIVIP"));
				}else{
					percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCA"));
				}
			}else{
				percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCA"));
			}
			return percComissao;
	}
	/**
	 * Catalog prices are never in transit and use the catalog's book, term, client and company
	 * surcharges.
	 */
	public PrecoVO retornaPrecoVendaCatalogo(Produto p,Empresa empresa,CatalogoProdutoC catalogo){
		PrecoVO preco= pegaPreco(p.getCODPRD(), p.getCODEMB(),empresa.getCODEMPEST(), empresa.getCODEMP(), catalogo.getCODLIV(),
				catalogo.getCODPRZPAG(),false,acrescimovenda(catalogo.getCODEMP()),acrescimoCPF(catalogo.getCODEMP(), catalogo.getCODCLI()),
				descontoespecial(catalogo.getCODCLI()),0,0, catalogo.getCODCLI());
		return preco;
	}
	/**
	 * With a client the nature comes from its tax setup for VDA; otherwise from the catalog's
	 * book.
	 */
	public int retornaNaturezaOperacaoCatalogo(CatalogoProdutoC catalogoProduto){
		int codigoNatureza;
		if(catalogoProduto.getCODCLI() !=0){
			codigoNatureza = defineCodigoNaturaCfop(catalogoProduto.getCODCLI(),catalogoProduto.getCODEMP(), "VDA");
		}else{
			LivroVO livro = retornaLivro(catalogoProduto.getCODLIV())[0];
			codigoNatureza = livro.CODNATCFO;
		}
		return codigoNatureza;
	}
	/**
	 * Returns the color of the lowest band at or above the margin: bands 10, 20 and 30 with 15
	 * give band 20; null when none.
	 */
	@SuppressLint("Range")
	public String retornaCorMargem(int codigoEmpresa, double valorMargem){
		String corMargem = null;
		String sql="SELECT CODRGB " +
				"  FROM FAIXAMARGEMVDA " +
				" WHERE CODEMP = "+codigoEmpresa +
				"   AND PERMGM >= "+valorMargem+ " ORDER BY PERMGM";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			corMargem = cursor.getString(0);
		}
		return corMargem;
      }


    // custo real do produto acrescido de ICMS, PIS/COFINS e comissao, conforme o que a empresa debita na saida
    public double valorCustoRealDoProduto(int codigoEmpresa, int codigoProduto, int codigoEmbalagem,
                                          double valorUnitVenda, int codigoNatureza, int codigoLivro){
        // Stock cost 6 with price 10 adds ICMS 1.80 at 18%, PIS and COFINS 0.165 and 0.76, and a
        // 3% commission 0.30, totalling 9.025.
        double vVALCUSREAVDA = 0;
        double vVALICM = 0;
        double vVALCREICMPRS = 0;
        double vPERCREICMPRS = 0;
        double vPERBASRED = 0;
        double vPERICM = 0;
        double vVALPIS = 0;
        double vVALCOF = 0;
        double vPERPIS = 0;
        double vPERCOF = 0;

        String sql = "SELECT VALCUSREA " +
                "  FROM ESTOQUE " +
                " WHERE CODEMP = " + codigoEmpresa +
                "   AND CODPRD = " + codigoProduto;
        Cursor cursor = retornaCursor(sql);
        if (cursor != null)
            vVALCUSREAVDA = cursor.getDouble(0);

        sql = "SELECT IDEDEBICMSAI,IDEDEBPISCOFSAI,IDEDEBCOMSAI " +
                "  FROM ACESSOEMPRESAPALM " +
                " WHERE CODEMP = " + codigoEmpresa;
        cursor = retornaCursor(sql);
        String vIDEDEBICMSAI = cursor.getString(cursor.getColumnIndex("IDEDEBICMSAI"));
        String vIDEDEBPISCOFSAI = cursor.getString(cursor.getColumnIndex("IDEDEBPISCOFSAI"));
        String vIDEDEBCOMSAI = cursor.getString(cursor.getColumnIndex("IDEDEBCOMSAI"));

        sql = "SELECT TRIBPRODUTO.PERBASRED, TRIBPRODUTO.PERICM, TRIBPRODUTO.PERPIS, TRIBPRODUTO.PERCOF " +
                "  FROM TRIBPRODUTO " +
                " WHERE TRIBPRODUTO.CODNATCFO = " + codigoNatureza +
                "   AND TRIBPRODUTO.CODPRD = " + codigoProduto;
        Cursor cursorTribProduto = retornaCursor(sql);


        // ICMS
        vPERCREICMPRS = 0;
        if (vIDEDEBICMSAI.equals("S")) {
            if (cursorTribProduto != null) {
                vPERBASRED = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERBASRED"));
                vPERICM = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERICM"));
            }

            vVALICM = ((valorUnitVenda - (valorUnitVenda * vPERBASRED / 100)) * vPERICM / 100);
            vVALCREICMPRS = (valorUnitVenda * vPERCREICMPRS / 100);

            vVALCUSREAVDA = vVALCUSREAVDA + vVALICM - vVALCREICMPRS;
        }

        // PIS/COFINS
        if (vIDEDEBPISCOFSAI.equals("S")) {
            if (cursorTribProduto != null) {
                vPERPIS = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERPIS"));
                vPERCOF = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERCOF"));
            }

            vVALPIS = (valorUnitVenda * vPERPIS / 100);
            vVALCOF = (valorUnitVenda * vPERCOF / 100);

            vVALCUSREAVDA = vVALCUSREAVDA + vVALPIS + vVALCOF;
        }

        // comissao
        if (vIDEDEBCOMSAI.equals("S")) {
            double vPERCOM;

            vPERCOM = retornaComissao(codigoProduto, codigoEmbalagem, codigoLivro);

            double vVALCOM = (valorUnitVenda * vPERCOM / 100);
            vVALCUSREAVDA = vVALCUSREAVDA + vVALCOM;
        }

        return vVALCUSREAVDA;
    }

    /**
     * Uses the order's company, nature of operation and book.
     */
    public double margemProduto(Pedido pedido, int codigoProduto, int codigoEmbalagem,
                                double valorUnitVenda) {
        return margemProduto(pedido.getCODEMP(), pedido.getCODNATCFO(), pedido.getCODLIV(),
                codigoProduto, codigoEmbalagem, valorUnitVenda);
    }

    public double margemProduto(int codigoEmpresa, int codigoNatureza, int codigoLivro,
                                int codigoProduto, int codigoEmbalagem, double valorUnitVenda) {

        ATACContext ctx = ATACContext.getInstance();
        String tipoCalculoComissao = ctx.getParameAtu().getTipoCalculoComissao();

        String sql;
        Cursor cursor;
        double percMargemProduto = 0;

        // se eh comissao + margem (que eh a porcentagem minima), a margem do produto fica zerada;
        // senao calcula a margem real, considerando os impostos
        sql = "SELECT IDEDEBCOMSAI " +
                "  FROM ACESSOEMPRESAPALM " +
                " WHERE CODEMP = " + codigoEmpresa;
        cursor = retornaCursor(sql);
        this.cursor = cursor;
        // Margin is 0 when the company debits commission and the type is MARGEM or
        // MARGEMCATEGORIA; otherwise (price - real cost) / price × 100, so 10 and 9.025 give
        // 9.75%.
        if (cursor.getString(cursor.getColumnIndex("IDEDEBCOMSAI")).equals("S")
                && (tipoCalculoComissao.equals("MARGEM") || tipoCalculoComissao.equals("MARGEMCATEGORIA"))) {
            percMargemProduto = 0;
        } else {
            if (valorUnitVenda > 0) {
                double valorCustoRealDoProduto = valorCustoRealDoProduto(codigoEmpresa, codigoProduto,
                        codigoEmbalagem, valorUnitVenda, codigoNatureza, codigoLivro);
                percMargemProduto = ((valorUnitVenda - valorCustoRealDoProduto) / valorUnitVenda) * 100;
            }
        }
        return percMargemProduto;
    }


    /**
     * Empties five base tables, each in its own try so one failure does not stop the rest;
     * integridade then reports missing data.
     */
    public void desativarAplicativo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM MODALIDADEENTREGA");
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            db.execSQL("DELETE FROM ESPECIENF");
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            db.execSQL("DELETE FROM CLIENTE");
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            db.execSQL("DELETE FROM PRODUTO");
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            db.execSQL("DELETE FROM LIVRO");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Cleans old rows, then stores or updates each price; always returns true.
     */
    public boolean preenchePrecosQueReduziram(List<PrecosQueReduziramDto> lista) {
        limparPrecosQueReduziram();
        for (PrecosQueReduziramDto preco : lista)
            inserirPrecosQueReduziram(preco);
        return true;
    }

    /**
     * Joins product and book, so prices whose product or book is missing are not listed.
     */
    private String sqlPadraoPrecosQueReduziram() {
        String sql = "SELECT PRECOSQUEREDUZIRAM.CODPRD,PRODUTO.NOMPRD,PRECOSQUEREDUZIRAM.CODEMB,PRODUTO.NOMEMB," +
                "        PRECOSQUEREDUZIRAM.CODLIV,LIVRO.NOMLIV,PRECOSQUEREDUZIRAM.VALPRC,PRECOSQUEREDUZIRAM.VALPRCANT," +
                "        PRECOSQUEREDUZIRAM.DATALT,PRECOSQUEREDUZIRAM.IDELID " +
                "  FROM PRECOSQUEREDUZIRAM," +
                "        PRODUTO," +
                "        LIVRO " +
                " WHERE PRECOSQUEREDUZIRAM.CODPRD = PRODUTO.CODPRD " +
                "   AND PRECOSQUEREDUZIRAM.CODEMB = PRODUTO.CODEMB " +
                "   AND PRECOSQUEREDUZIRAM.CODLIV = LIVRO.CODLIV ";
        return sql;
    }

    /**
     * Optionally only unread prices and only one book.
     */
    public List<PrecosQueReduziram> listaPrecosQueReduziram(boolean somenteNaoLidos, int codigoLivro) {
        List<PrecosQueReduziram> lista = new ArrayList<PrecosQueReduziram>();
        String sql = sqlPadraoPrecosQueReduziram();
        // somente os nao lidos (nao abriu a tela)
        if (somenteNaoLidos)
            sql += "   AND IDELID = 'N' ";
        if (codigoLivro > 0)
            sql += "   AND PRECOSQUEREDUZIRAM.CODLIV = " + codigoLivro;
        cursor = retornaCursor(sql);
        if (cursor != null) {
            do {
                PrecosQueReduziram preco = new PrecosQueReduziram(cursor);
                lista.add(preco);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return lista;
    }

    /**
     * Values are "product/package", such as "123/1".
     */
    public FiltrosProduto getFiltroPrecosQueReduziram(Integer qtdeDias, int codigoLivro) {
        List<PrecosQueReduziram> precos = listaPrecosQueReduziram(false, codigoLivro);
        List<String> retorno = new ArrayList<>();
        for (int x = 0; x < precos.size(); x++)
            retorno.add(precos.get(x).getCODPRD() + "/" + precos.get(x).getCODEMB());
        return new FiltrosProduto("CODPRD/CODEMB", null, true, true, "A", retorno, null);
    }

    /**
     * True when any unread price reduction exists.
     */
    public boolean existePrecoQueReduziuNaoLido() {
        String sql;
        sql = "SELECT COUNT(*) AS QTD " +
                "  FROM (" + sqlPadraoPrecosQueReduziram() + ")" +
                "  WHERE IDELID = 'N' ";
        Cursor cursor = retornaCursor(sql);
        this.cursor = cursor;
        int quantidade = 0;
        if (cursor != null)
            quantidade = cursor.getInt(0);
        if (quantidade > 0)
            return true;
        else
            return false;
    }

    /**
     * Marks the price as read; the date is a bound argument.
     */
    public boolean marcarPrecoQueReduziu(PrecosQueReduziram preco) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("IDELID", "S");

            db.update("PRECOSQUEREDUZIRAM",
                    cv,
                    "CODPRD = " + preco.getCODPRD() +
                            " AND CODEMB = " + preco.getCODEMB() +
                            " AND CODLIV = " + preco.getCODLIV() +
                            " AND DATALT = ?", new String[]{String.valueOf(preco.getDATALT())});
            return true;
        } catch (Exception e) {
            db.close();
            e.getMessage();
            return false;
        }
    }

    /**
     * Finds the stored row with the same product, package, book and date.
     */
    private PrecosQueReduziram existePrecoQueReduziu(PrecosQueReduziramDto preco) {
        String sql = sqlPadraoPrecosQueReduziram();
        sql += "   AND PRECOSQUEREDUZIRAM.CODPRD = " + preco.getProduto().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.CODEMB = " + preco.getEmbalagem().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.CODLIV = " + preco.getLivro().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.DATALT = ?";
        cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(preco.getReduzidoEm())});
        PrecosQueReduziram precoExistente = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                precoExistente = new PrecosQueReduziram(cursor);
            cursor.close();
        }
        return precoExistente;
    }

    private boolean inserirPrecosQueReduziram(PrecosQueReduziramDto preco) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("CODPRD", preco.getProduto().getCodigo());
            cv.put("CODEMB", preco.getEmbalagem().getCodigo());
            cv.put("CODLIV", preco.getLivro().getCodigo());
            cv.put("VALPRC", preco.getPreco());
            cv.put("VALPRCANT", preco.getPrecoAnterior());
            cv.put("IDELID", "N");
            cv.put("DATALT", preco.getReduzidoEm());

            // A new row is inserted; an existing one is updated only when a price changed, so
            // unchanged rows keep their read flag.
            PrecosQueReduziram precoExistente = existePrecoQueReduziu(preco);
            if (precoExistente == null) {
                db.insert("PRECOSQUEREDUZIRAM", null, cv);
            } else {
                // se o preco for alterado tem que atualizar o IDELID
                if ( (preco.getPreco() != precoExistente.getVALPRC()) ||
                        (preco.getPrecoAnterior() != precoExistente.getVALPRCANT()) ) {
                    db.update("PRECOSQUEREDUZIRAM",
                            cv, "CODPRD = " + preco.getProduto().getCodigo() +
                                    " AND CODEMB = " + preco.getEmbalagem().getCodigo() +
                                    " AND CODLIV = " + preco.getLivro().getCodigo() +
                                    " AND DATALT = ?", new String[]{String.valueOf(preco.getReduzidoEm())});
                }
            }
            db.close();
            return true;
        } catch (Exception e) {
            db.close();
            e.getMessage();
            return false;
        }
    }

    /**
     * Deletes read rows older than the configured days, and rows whose product or book no longer
     * exists.
     */
    private void limparPrecosQueReduziram() {
        ATACContext atacContext = ATACContext.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM PRECOSQUEREDUZIRAM " +
                    " WHERE (DATALT < DATE('NOW', '-" + atacContext.getDiasReducaoPreco() + " days') AND IDELID = 'S') " +
                    "   OR NOT EXISTS (SELECT 1 FROM PRODUTO " +
                    "                   WHERE PRODUTO.CODPRD = PRECOSQUEREDUZIRAM.CODPRD " +
                    "                     AND PRODUTO.CODEMB = PRECOSQUEREDUZIRAM.CODEMB) " +
                    "   OR NOT EXISTS (SELECT 1 FROM LIVRO " +
                    "                   WHERE LIVRO.CODLIV = PRECOSQUEREDUZIRAM.CODLIV) ");
        } catch (Exception e) {
            e.getMessage();
        }
        db.close();
    }

    // coloca o filtro do mix do cliente na lista LSTCODLST dos filtros de produto
    public List<FiltrosProduto> tratamentoFiltrosMixCliente(List<FiltrosProduto> filtros,
                                                            int codigoCliente) {

        // Changes and returns the same list: the first LSTCODLST filter loses its older mix
        // sub-filter and gets the new one, or a new LSTCODLST filter is added.
        boolean atualizou = false;
        int x = 0;
        int y = 0;
        FiltrosProduto filtroMixCliente = getFiltroMixCliente(codigoCliente);

        for (x = 0; x < filtros.size(); x++) {
            if (filtros.get(x).getCampo().equals("LSTCODLST")) {
                if (filtros.get(x).getListaFiltros() != null) {
                    for (y = 0; y < filtros.get(x).getListaFiltros().size(); y++)
                        if (filtros.get(x).getListaFiltros().get(y).getDescricao().equals("M")) {
                            // remove o filtro de mix anterior
                            filtros.get(x).getListaFiltros().remove(y);
                            break;
                        }
                } else
                    filtros.get(x).setListaFiltros(new ArrayList<FiltrosProduto>());
                filtros.get(x).getListaFiltros().add(filtroMixCliente);
                atualizou = true;
                break;
            }
        }
        if (!atualizou){
            FiltrosProduto filtrosProduto = new FiltrosProduto("LSTCODLST", null, false, false,
                    "", null, new ArrayList<FiltrosProduto>());
            filtrosProduto.getListaFiltros().add(filtroMixCliente);
            filtros.add(filtrosProduto);
        }
        return filtros;
    }

    /**
     * Replaces the client's suggestions for the company; the same ContentValues is reused for each
     * row.
     */
    public String atualizaSugestaoRecompra(int codigoCliente, int codigoEmpresa,
                                           List<SugestaoDeRecompraDto> lista ){
        SQLiteDatabase db;
        ContentValues args = new ContentValues();
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from SUGESTAORECOMPRA " +
            " where CODCLI = " + codigoCliente +
            "   and CODEMP = " + codigoEmpresa);
            for (SugestaoDeRecompraDto sugestao : lista) {
                args.put("CODCLI", codigoCliente);
                args.put("CODEMP", codigoEmpresa);
                args.put("CODPRD", sugestao.getProduto().getCodigo() );
                args.put("CODEMB", sugestao.getEmbalagem().getCodigo() );
                args.put("VALULTPRCVDA", sugestao.getUltimoPreco());
                args.put("QTDULTPED", sugestao.getUltimaQuantidade());

                db.insert("SUGESTAORECOMPRA", null, args);
            }
        } catch (Exception e) {
            return "Não foi possivel atualizar a lista de sugestao de compra.\nMotivo: " + e.getMessage();
        }

        return "OK"; // sucesso
    }

    /**
     * Joins product data, so suggestions without a product are left out.
     */
    private String sqlPadraoSugestaoRecompra() {
        String sql = "SELECT SUGESTAORECOMPRA.CODPRD,PRODUTO.NOMPRD,SUGESTAORECOMPRA.CODEMB,PRODUTO.NOMEMB,PRODUTO.QTDUNI," +
                "        SUGESTAORECOMPRA.VALULTPRCVDA,SUGESTAORECOMPRA.QTDULTPED " +
                "  FROM SUGESTAORECOMPRA," +
                "        PRODUTO " +
                " WHERE SUGESTAORECOMPRA.CODPRD = PRODUTO.CODPRD " +
                "   AND SUGESTAORECOMPRA.CODEMB = PRODUTO.CODEMB ";
        return sql;
    }

    /**
     * A zero client or company removes that filter.
     */
    public List<SugestaoRecompra> listaSugestaoRecompra(int codigoCliente, int codigoEmpresa) {
        List<SugestaoRecompra> lista = new ArrayList<SugestaoRecompra>();
        String sql = sqlPadraoSugestaoRecompra();

        // filtra por cliente e empresa quando informados
        if (codigoCliente != 0)
            sql += " AND SUGESTAORECOMPRA.CODCLI = " + codigoCliente;
        if (codigoEmpresa != 0)
            sql += " AND SUGESTAORECOMPRA.CODEMP = " + codigoEmpresa;
        cursor = retornaCursor(sql);
        if (cursor != null) {
            do {
                SugestaoRecompra sugestao = new SugestaoRecompra(cursor);
                lista.add(sugestao);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return lista;
    }
}
