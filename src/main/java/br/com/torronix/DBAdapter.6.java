package br.com.torronix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.CotacaoVO;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.LanNaoVendaVO;
import br.com.torronix.vo.MensagemVO;
import br.com.torronix.vo.ReferenciaCliVO;
import java.util.List;

/**
 * Data access over the local SQLite database. The cursor and dbHelper fields are shared state
 * reused by every call on the instance.
 */
public class DBAdapter{
	private Cursor c;
	private DBHelper dbHelper=null;
	private Cursor cursor=null;
	private Context context;
	
    /**
     * Returns the IPI amount for one product under one CFOP nature, rounded to 2 decimals. Returns
     * 0 when no TRIBPRODUTO row matches or reading fails, including when IDECALIPIFRE is null.
     */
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

            cursor = retornaCursor(nItensPedidoAppSQL);
            if (cursor!=null) {
                peripi = cursor.getDouble(cursor.getColumnIndex("PERIPI"));
                idecalipifre = cursor.getString(cursor.getColumnIndex("IDECALIPIFRE"));
                precoBasex =precoBase;
                // IDECALIPIFRE = 'S': o IPI incide também sobre o frete
                if (idecalipifre.equals("S")){
                    // frete is a percentage that raises the IPI base. Example: base 100, frete 10
                    // and PERIPI 5 give base 110 and IPI 5.50. Without 'S' the result is 5.00.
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
			// Falls back to codbardun when codbar is null. Returns "" when the product is missing
			// or reading fails.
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

    /**
     * Returns 0 without querying when the client or company is not positive, or when codigoPam is
     * null or empty. After the lookup, 0 means no TRIBCLIENTE row and shows a dialog, so the call
     * then needs an Activity context and the UI thread.
     */
    public int defineCodigoNaturaCfop(int codigoCliente,
                                         int codigoEmpresa,
                                         String codigoPam) {
        String codigoPamFiscal;
        String codigoGrupoFiscal;
        String cTIPO_VDA="VDA";
        String cTIPO_VDACC="VDACC";
        String cTIPO_FATCC="FATCC";
        int codigoNaturezaCfop = 0;
        if (codigoCliente > 0 && codigoEmpresa > 0) {
            if (codigoPam != null) {
                if (!codigoPam.equals("")) {
                    String sql = "SELECT CODGRPFIS " +
                            "  FROM ACESSOEMPRESAPALM " +
                            " WHERE CODEMP =" + codigoEmpresa;
                    Cursor cursor = retornaCursor(sql);

                    codigoGrupoFiscal = null;

                    if (cursor != null) {
                        // Only the group of the first matching row is used.
                        codigoGrupoFiscal = cursor.getString(0);
                        cursor.close();
                    }
                    codigoPamFiscal = codigoPam;
                    // VDACC and FATCC orders use the tax rules stored under VDA.
                    if  ((codigoPamFiscal.equals(cTIPO_VDACC)) ||
                            (codigoPamFiscal.equals(cTIPO_FATCC))   ){
                        codigoPamFiscal = cTIPO_VDA;
                    }
                    // Quotes in codigoPam are doubled so it stays inside the SQL string literal.
                    sql = "SELECT CODNATCFO " +
                            "  FROM TRIBCLIENTE " +
                            " WHERE TRIBCLIENTE.CODCLI = " + codigoCliente +
                            "   AND TRIBCLIENTE.CODGRPFIS = '" + codigoGrupoFiscal + "'" +
                            "    AND TRIBCLIENTE.CODPAM = '" + codigoPamFiscal.replace("'", "''") + "'";
                    cursor = retornaCursor(sql);
                    if (cursor != null) {
                        try {
                            // A failed read leaves the result at 0, which shows the same warning
                            // as a missing row.
                            codigoNaturezaCfop = cursor.getInt(0);
                        } catch (Exception e) {

                        }
                        cursor.close();
                    }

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
		// _id is the column alias that CursorAdapter requires; DATMSG is formatted as dd/mm/yyyy.
		String sql="select m.nummsg as _id, strftime('%d/%m/%Y',DATMSG)as datmsg, m.* " +
				"from " +
				"mensagem m where m.nummsg="+id+";";
		// The cursor passed in is null when no message has this number.
		MensagemVO result = new MensagemVO(retornaCursor(sql));
		return result;
	}
	
	/**
	 * Lists messages that are not deleted and not of type P. A non-empty idelid also hides
	 * messages whose idelid equals it. idelid must not be null, and the result is null when
	 * nothing matches.
	 */
	public Cursor recuperaMensagens(String idelid){
		String sql;
		if (!idelid.equals("")) {
			// In SQL a NULL in ideexc, idelid or IDETIPMSG makes the <> test unknown, so such rows
			// are left out as well.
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
	 * Returns a cursor already moved to its first row, or null when the query yields no rows or
	 * throws. Callers read column values straight away without calling moveToFirst. It also
	 * reassigns dbHelper to the shared DBHelper instance.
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
			// dbHelper is assigned only in retornaCursor and in the methods that create a
			// DBHelper. If none of them ran on this adapter first, this throws, the exception is
			// caught, and the method returns false.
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
            args.put("MSGRET", "");
            if (!nova) {
                numeroFicha = db.update("fichacliente", args, "NUMFIC= " + vo.NUMFIC, null);
                // The update path replaces all references: the old rows are deleted and the given
                // list is inserted again. An empty list leaves the ficha with none.
                db.execSQL("delete from REFERENCIACLI " +
                        " where NUMFIC = " + vo.NUMFIC);
                for (int i=0; i<referencias.size(); i++){
                    salvarReferenciaCli(vo.NUMFIC,  referencias.get(i));
                }
            } else {
                // On insert, numeroFicha is the new row id and becomes the references' NUMFIC. On
                // update it is the count of changed rows.
                numeroFicha =db.insert("fichacliente", null, args);
                for (int i=0; i<referencias.size(); i++){
                    salvarReferenciaCli(numeroFicha,  referencias.get(i));
                }
            }
            // True only when at least one ficha row was inserted or updated; reference results are
            // not checked.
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
			args.put("MSGRET", "");
            if (novo) {
			    retorno = db.insert("cotacao", null, args) > 0;
            }  else {
                // The update matches on NUMCOTPLM and returns true only if a row changed.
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

    /**
     * Returns "OK", a message when the insert gives no row id, or the exception message.
     */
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
			// Coordinates are stored only when VALLAT is set and not zero. VALLON follows VALLAT
			// and is not checked on its own.
			if (vo.VALLAT!=null) {
				if (vo.VALLAT.doubleValue() !=0) {
					args.put("VALLAT", vo.VALLAT );
					args.put("VALLON", vo.VALLON );
				}
			}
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

    /**
     * Returns "OK" or a message starting with "Erro (salvaPedido): ". Uses its own DBHelper
     * instance rather than the shared one.
     */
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
            argsPedido.put("VALPED", (double) pedido.totalizaMercadorias());
            argsPedido.put("VALLIV", (double) pedido.totalizaLivro());
            argsPedido.put("PERDSC", pedido.getPERDSC());
            argsPedido.put("VALDSC", (double) pedido.getVALDSC());
            argsPedido.put("DATFAT", pedido.getDATFAT());
            argsPedido.put("DATPED", pedido.getDATPED());
            // Every save puts the order back to status P and resets the sent-date text, so a saved
            // order counts as not yet sent.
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

            // The update path leaves CODCLI, NUMPEDPLM and VALATD as stored. Only a new header
            // gets them, with VALATD starting at 0.
            if (existePedidoNoBanco(pedido.getNUMPEDPLM())) {
                db.update("pedvendac", argsPedido, "NUMPEDPLM=" + pedido.getNUMPEDPLM(), null) ;
            } else {
                argsPedido.put("CODCLI", pedido.getCODCLI());
                argsPedido.put("NUMPEDPLM", pedido.getNUMPEDPLM());
                argsPedido.put("VALATD", 0);
                argsPedido.put("CODLIV", pedido.getCODLIV());
                db.insert("pedvendac", null, argsPedido);
            }

            // Reached only when no exception was thrown; the insert or update result itself is not
            // checked.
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

            // CODCTG is the key, so it is written only when inserting.
            if (existeCatalogoNoBanco(catalogo.getCODCTG())) {
                db.update("CATALOGOPRODUTOC", argsCatalogo, "CODCTG=" + catalogo.getCODCTG(), null);
            } else {
                argsCatalogo.put("CODCTG", catalogo.getCODCTG());
                // insertOrThrow turns a failed insert into an exception, which comes back as the
                // error string.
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
        // The header row must exist before its items. Its totals are then refreshed from the
        // in-memory pedido on every item save.
        if (!existePedidoNoBanco(pedido.getNUMPEDPLM())) {
            salvaPedido(pedido);
        }

        SQLiteDatabase db = null;
        ContentValues argsPedido = new ContentValues();

        try {
            dbHelper = new DBHelper(context);
            db = dbHelper.getWritableDatabase();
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
            // putNull comes first so that an update clears a vasilhame or combo code left from an
            // earlier save of this item.
            args.putNull("CODVAS");
            if (item.isVASILHAME()) {
                args.put("CODVAS", item.getCODVAS());
            }
            args.put("NOMPRDADI", item.getNOMPRDADI());
            args.put("CODLIV", item.getCODLIV());
            args.put("CODVAR", item.getCODVAR());
            // QTDCBO is not reset here, so updating an item that no longer has a combo keeps the
            // old QTDCBO.
            args.putNull("CODGRPCBO");
            args.putNull("CODCBO");
            if (item.getCODCBO() > 0) {
                args.put("CODGRPCBO", item.getCODGRPCBO());
                args.put("CODCBO", item.getCODCBO());
                args.put("QTDCBO", item.getQTDCBO());
            }

            // An item is identified by NUMPEDPLM, CODPRD, CODEMB and NUMSEQ together.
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

        // A missing header is created first. If that fails, its error string is returned and the
        // item is not written.
        if (!existeCatalogoNoBanco(catalogo.getCODCTG())) {
            retorno = salvarCatalogoProduto(catalogo);
        }

        if (retorno.equals("OK")) {
            SQLiteDatabase db = null;

            try {
                dbHelper = new DBHelper(context);
                db = dbHelper.getWritableDatabase();


                // Existing items are left unchanged; this only adds missing ones.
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
}
