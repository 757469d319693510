package br.com.torronix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import br.com.torronix.vo.ContatoCliVo;
import br.com.torronix.vo.Titulo;
import br.com.torronix.vo.VerbaVO;
import java.util.ArrayList;
import java.util.Date;

public class DBAdapter {

	private Cursor c;
	private DBHelper dbHelper = null;
	private Cursor cursor=null;
	private Context context;

	/**
	 * Checks the permissions and that the base tables hold data.
	 * Returns "OK" or a message for the user.
	 */
	public String integridade() {
		
		String retorno = "";

		// On Android 11 and later, all-files access is checked first; without it the runtime
		// permissions below are not looked at and the permission message is returned.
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

			String value = null;
			// getDeviceId can throw on newer Android versions; the empty catch leaves value null
			// so the ANDROID_ID fallback below still sets the device id.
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

		// Only reached with every permission granted, so a missing permission always wins over the
		// empty-table message.
		if (retorno.equals("OK")) {
			// UNION ALL yields one count row per table, in this order; a zero in any of them means
			// that base table was never loaded.
			String sql = "select count(*) from modalidadeentrega " + " union all "
					+ "select count(*) from especienf " + " union all "
					+ "select count(*) from produto " + " union all "
					+ "select count(*) from livro";
			try {
				// Reads the first row without moving, so this expects retornaCursor to return a
				// cursor already on its first row, or null when there are no rows. The methods
				// below rely on the same rule.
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
				// Any query error is reported like an empty table, steering the user to load the
				// configuration.
				retorno = context.getString(R.string.app_atualizado);

			}
		}

		return retorno;
	}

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

		// The label and the activity started both depend on "permissões" appearing after index 0.
		// A message that starts with it counts as a configuration message, so keep both tests
		// identical.
		alertbox.setPositiveButton(mensagem.indexOf("permissões")>0?"PERMISSÕES":context.getString(R.string.strCarregarConf), (dialog, id) -> {


            dialog.cancel();
            Intent i;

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

	public boolean integridadeCobranca(String codcob) {
		try {
			// Single quotes are doubled so a code containing an apostrophe stays inside the SQL
			// literal. A null code becomes the text "null".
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

	

	public Titulo[] recuperaTitulo(int codcli) {

		// select * is read by position below, so the column order of recparc must match the Titulo
		// constructor arguments.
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
				// Only the first 10 characters are kept, which cuts a timestamp down to its
				// yyyy-MM-dd date part.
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

	public double valorTitulosVencidos(int codcli) {
		// numdiaven > 0 selects overdue installments; valorTitulosAVencer uses numdiaven = 0 for
		// those not yet due.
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
	
	public boolean somenteVendaParaCpf(int empresa) {
		String sql = "SELECT IDEVDARTCCPF   FROM ACESSOEMPRESAPALM  WHERE CODEMP =" + empresa;
		Cursor c = retornaCursor(sql);
		boolean somenteVendaCpf = false;
		if (c != null) {
			// True only when the flag is exactly "S"; any other value means sales are not
			// restricted to CPF customers.
			somenteVendaCpf = c.getString(c.getColumnIndex("IDEVDARTCCPF")).equals("S");
			c.close();
		}		
		
		
		if (c != null)
			c.close();
		return somenteVendaCpf;
	}
	
	
	public double acrescimoCPF(int empresa, int cliente) {
		// The EXISTS makes the row appear only for a client with IDETIPPSA = 'F'; for any other
		// client there is no row and 0 is returned.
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

		// Descending order puts first the highest tier not above the order value. For example,
		// with tiers 100, 500 and 1000, an order of 700 gets the 500 tier. Columns 0 and 1 are
		// read by position.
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
		
		// The product has company restrictions, so it may be sold only when a row matches this
		// company and this packaging.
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
		// -1 signals a client not found, as distinct from any stored code.
		return -1;
	}
	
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
	
	
	public String EMPRESA_1() {
		// ROWID = 1 is the first row inserted into the table, not a lookup by company code.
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
		// Picks one random pop-up message among type 'P' rows not flagged as excluded.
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
				// Each pass deletes the row with the lowest numverbco and then recounts, so the
				// loop stops with exactly one row left. For example, three rows take two passes.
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
	
	private void insertTabelaParametro() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The single seeded row carries only NUMVERBCO; the other columns keep their table
		// defaults.
		cv.put("NUMVERBCO", 179);
		db.insert("PARAMETRO", null, cv);
		db.close();
	}
	
	/**
	 * campo is used as a column name, and the update has no WHERE clause, so it changes every row.
	 * It relies on PARAMETRO holding one row.
	 */
	public void updateTabelaParametro(String campo, String value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(campo, value);
		db.update("PARAMETRO", cv, null, null);
		db.close();
	}
	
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
		
		// Date.getMonth() is zero-based (0 to 11; March is 2). DATPQS holds the same value,
		// written by gravaRespostaPesquisa, so the two must stay in the same form.
		String sql="SELECT distinct(datpqs) AS CONTADOR   FROM PESQUISAPALMR  WHERE PQSENV = 'S' AND DATPQS <> "+date.getMonth();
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
		
		// MES is placed unquoted into the SQL, so it must be a month number in the same zero-based
		// form stored in DATPQS.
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
		// A client code of 0 or less records nothing, but the database is still closed.
		if ( CODCLI > 0) {
			cv.put("CODPQS",  CODPQS);
			cv.put("CODPGT", CODPGT);
			cv.put("CODOPC",  CODOPC);
			cv.put("CODCLI", CODCLI);
			cv.put("CODRCA", CODRCA);
			// New answers start as unsent with an empty DATENV; atualizaRespostaPesquisa later
			// marks every 'N' row as 'S' with the current date.
			cv.put("PQSENV", "N");
			cv.put("DATENV", "");
			cv.put("DATPQS", date.getMonth());
	    
			db.insert("PESQUISAPALMR", null, cv);
		}
		
		db.close();
		
		
	} 
	
	public void atualizaRespostaPesquisa(){
		Date date = new Date();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("PQSENV", "S");
			cv.put("DATENV", Util.dateFormatDB.format(date));
			// Every unsent answer is marked sent in one update, whatever client it belongs to.
			db.update("PESQUISAPALMR", cv, "PQSENV = 'N' ", null);
			
		}catch(Exception e){
			if (db != null)
				db.close();
		}
		
		db.close();
	}
	
	public String modalidadePesquisa() {
		String sql="SELECT MODPES   FROM PARAMETRO; "; 
		cursor = null;
		String VALUE = "";
		try {
			cursor  = retornaCursor(sql);
			if (cursor != null) {
				// Appending to "" turns a NULL column into the text "null" rather than the default
				// "A".
				VALUE +=cursor.getString(cursor.getColumnIndex("MODPES"));
				cursor.close();
				return  VALUE;
			}
			
			// "A" is the default mode, used when there is no PARAMETRO row or the query fails.
			return "A";
			
		
		}
		catch (Exception e) {
			if (cursor != null)
				cursor.close();		
		}
			return "A";	
		
		
	}
	
	

	
	public String selecionaCampoParametroSN(String campo){
		// campo is used as a column name and must exist in PARAMETRO. The default is "N" here,
		// while selecionaCampoParametro falls back to "".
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
	
}
