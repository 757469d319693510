package br.com.torronix;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.ReferenciaCliVO;
import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
    private DBHelper dbHelper = null;
    private Cursor cursor = null;
    private Context context;

    /**
     * Returns true whenever retornaCursor gives back a non-null cursor. Returns false when the
     * split-by-book parameter is off.
     */
    public boolean existeLivroItemDivergente(long numeroPedido,int codigoLivro) {
        ATACContext ctx = ATACContext.getInstance();
        if(ctx.getParameAtu().isUtilizaDesmembraLivroItem()) {
            String sql = "SELECT CODLIV "
                    + "  FROM PEDVENDAI " +
                    " WHERE PEDVENDAI.NUMPEDPLM = " + numeroPedido +
                    "   AND PEDVENDAI.CODLIV <> " + codigoLivro;
            // This local cursor shadows the field of the same name.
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

        // Splitting happens only when the order has more than one book. With zero or one row,
        // listaPedidos stays empty, the database is not touched, and the result is "OK" followed
        // by an empty number list.
        if ((c != null) && (c.getCount() > 1)) {
            // The do/while reads the current row before advancing, so c must already be positioned
            // on its first row when it arrives here.
            do {
                try {
                    codigoLivro = c.getInt(c.getColumnIndex("CODLIV"));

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
                            "   FROM PEDVENDAC" +
                            "  WHERE PEDVENDAC.NUMPEDPLM = " + numeroPedidoOld;


                    Cursor cPedido = retornaCursor(sql);

                    // This pause runs once per book. A three-book split waits at least three
                    // seconds before anything is written.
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

                    // The total is rebuilt from the items rather than copied from the header, so
                    // it reflects only this book's items.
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

                    // Each book gets its own item list, filled only with items of that book.
                    List<ItemPedido> listaItens = new ArrayList<ItemPedido>();

                    Cursor cItens = cursorItensPedido(numeroPedidoOld,codigoLivro);
                    do {
                        ItemPedido item = new ItemPedido(cItens);
                        // Each copied item is re-pointed to the number of the order it now belongs
                        // to, not the one it was read from.
                        item.setNUMPEDPLM(numeroPedidoNew);
                        /*
                        Recalculando o total do item
                         */
                        double totalItem = cItens.getDouble(cItens.getColumnIndex("VALVDA")) *
                                cItens.getDouble(cItens.getColumnIndex(nomeColQtdPed));

                        if(ctx.getParameAtu().isCalculaSt() || ctx.getParameAtu().isCalculaIpi()){
                            if(ctx.getParameAtu().isCalculaSt()) {
                                // Other expenses are passed as a fraction of this item's total.
                                // With a zero item total this double division yields infinity or
                                // NaN rather than throwing.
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
                            // When both flags are on, IPI is computed on a total that already
                            // includes ST and FCP, so the order of these two blocks changes the
                            // result.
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
                    // Errors while building the split orders return here, before any write, so the
                    // stored order is left as it was.
                    return "Erro (SQL) ao desmembrar pedidos: " + e.getMessage();
                } catch (Exception ex) {
                    return "Erro ao desmembrar pedidos: " + ex.getMessage();
                }
            } while (c.moveToNext());
        }

        String strNumeroPedidos = "";

        // retorno can only be "OK" at this point, because every failure above returns early.
        if(retorno.equals("OK") && (listaPedidos.size() > 0)) {
            dbHelper = new DBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Everything from here to setTransactionSuccessful runs in one transaction. Any exit
            // that ends it without marking success rolls back the deletes below, so the original
            // order reappears unchanged.
            db.beginTransaction();

            try {
                long retornoBanco;

                // The old order is deleted before the split orders are inserted. The first split
                // order reuses the original NUMPEDPLM, so inserting first could collide with the
                // old header. Items go before the header they belong to.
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

                    retornoBanco = db.insert(tabelaPedido, null, argsPedido);

                    if (retornoBanco < 0) {
                        // Ending without setTransactionSuccessful rolls back the deletes and any
                        // inserts already made in this loop.
                        db.endTransaction();
                        return "Erro na inclusão do pedido";
                    } else {
                        // Collects one order number per line for the message returned on success.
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
                            argsItemPedido.put("QTDUNI", itemPedido.getQTDUNI());
                            argsItemPedido.put("VALCUSREA", itemPedido.getVALCUSREA());
                            // CODVAS is written only when nonzero. A zero leaves the column to its
                            // table default.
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
                // Only this call makes the deletes and inserts permanent when the transaction
                // ends.
                db.setTransactionSuccessful();
                db.endTransaction();
                retorno = "OK";

            } catch (SQLiteException e) {
                return "Erro (SQL) ao desmembrar pedidos: " + e.getMessage();
            } catch (Exception e) {
                return "Erro ao desmembrar pedidos: " + e.getMessage();
            }
        }
        if(retorno.equals("OK")){
            retorno = retorno + "\nLista pedidos: \n" + strNumeroPedidos;
        }
        return retorno;
    }

    /**
     * Copies every pedvendac column of the order into pedvendaback, adding the current timestamp,
     * paramatu.IDEIPRPEDENV and the flag as the text 'true' or 'false'. It joins with paramatu
     * without a condition, so one row is written per paramatu row. dbHelper must already be set.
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
     * Returns an empty list when there is no cursor. Otherwise the do/while reads the current row
     * first, so the cursor must already be on its first row.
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

}
