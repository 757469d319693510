package br.com.torronix;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.torronix.dto.PrecosQueReduziramDto;
import br.com.torronix.dto.SugestaoDeRecompraDto;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.PrecosQueReduziram;
import br.com.torronix.modelClasse.SugestaoRecompra;
import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

    private DBHelper dbHelper = null;
    private Cursor cursor = null;

    // custo real do produto acrescido de ICMS, PIS/COFINS e comissao, conforme o que a empresa debita na saida
    public double valorCustoRealDoProduto(int codigoEmpresa, int codigoProduto, int codigoEmbalagem,
                                          double valorUnitVenda, int codigoNatureza, int codigoLivro){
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
        // The first row is read without moveToFirst, so this relies on retornaCursor returning a
        // cursor already on its first row, or null when no row matches. Without a stock row the
        // cost starts at 0.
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
            // With no TRIBPRODUTO row for this nature and product, the percentages stay 0 and the
            // tax adds nothing.
            if (cursorTribProduto != null) {
                vPERBASRED = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERBASRED"));
                vPERICM = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERICM"));
            }

            // ICMS is charged on the price after the base reduction, e.g. price 100, PERBASRED 20
            // and PERICM 18 give (100 - 20) * 18 / 100 = 14.4.
            vVALICM = ((valorUnitVenda - (valorUnitVenda * vPERBASRED / 100)) * vPERICM / 100);
            vVALCREICMPRS = (double) (valorUnitVenda * vPERCREICMPRS / 100);

            vVALCUSREAVDA = vVALCUSREAVDA + vVALICM - vVALCREICMPRS;
        }

        // PIS/COFINS
        if (vIDEDEBPISCOFSAI.equals("S")) {
            if (cursorTribProduto != null) {
                vPERPIS = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERPIS"));
                vPERCOF = cursorTribProduto.getDouble(cursorTribProduto.getColumnIndex("PERCOF"));
            }

            // PIS and COFINS apply to the full sale price, e.g. price 100 with 1.65 and 7.6 add
            // 9.25 to the cost.
            vVALPIS = (valorUnitVenda * vPERPIS / 100);
            vVALCOF = (valorUnitVenda * vPERCOF / 100);

            vVALCUSREAVDA = vVALCUSREAVDA + vVALPIS + vVALCOF;
        }

        // comissao
        if (vIDEDEBCOMSAI.equals("S")) {
            double vPERCOM;

            // Commission is a percentage of the sale price, like the taxes, not of the cost.
            vPERCOM = retornaComissao(codigoProduto, codigoEmbalagem, codigoLivro);

            double vVALCOM = (valorUnitVenda * vPERCOM / 100);
            vVALCUSREAVDA = vVALCUSREAVDA + vVALCOM;
        }

        return vVALCUSREAVDA;
    }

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
        // When the company debits commission on output and commission is calculated by MARGEM or
        // MARGEMCATEGORIA, the margin is reported as 0 and no cost is computed.
        if (cursor.getString(cursor.getColumnIndex("IDEDEBCOMSAI")).equals("S")
                && (tipoCalculoComissao.equals("MARGEM") || tipoCalculoComissao.equals("MARGEMCATEGORIA"))) {
            percMargemProduto = 0;
        } else {
            // A sale price of 0 or below leaves the margin at 0, which also keeps the division
            // below from dividing by zero.
            if (valorUnitVenda > 0) {
                double valorCustoRealDoProduto = valorCustoRealDoProduto(codigoEmpresa, codigoProduto,
                        codigoEmbalagem, valorUnitVenda, codigoNatureza, codigoLivro);
                // Margin as a percentage of the sale price, e.g. price 100 and real cost 70 give
                // ((100 - 70) / 100) * 100 = 30.
                percMargemProduto = ((valorUnitVenda - valorCustoRealDoProduto) / valorUnitVenda) * 100;
            }
        }
        return percMargemProduto;
    }


    public void desativarAplicativo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each table is cleared in its own try, so a failure on one does not stop the others.
        // There is no transaction, so some tables may be emptied and others not.
        try {
            db.execSQL("DELETE FROM MODALIDADEENTREGA");
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            db.execSQL("DELETE FROM ESPECIE");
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

    public boolean preenchePrecosQueReduziram(List<PrecosQueReduziramDto> lista) {
        // Old and orphaned rows are removed before the new list is written. The result is always
        // true, whatever each insert returned.
        limparPrecosQueReduziram();
        for (PrecosQueReduziramDto preco : lista)
            inserirPrecosQueReduziram(preco);
        return true;
    }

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

    public List<PrecosQueReduziram> listaPrecosQueReduziram(boolean somenteNaoLidos, int codigoLivro) {
        List<PrecosQueReduziram> lista = new ArrayList<PrecosQueReduziram>();
        String sql = sqlPadraoPrecosQueReduziram();
        // somente os nao lidos (nao abriu a tela)
        if (somenteNaoLidos)
            sql += "   AND IDELID = 'N' ";
        // A book code of 0 or less lists every book.
        if (codigoLivro > 0)
            sql += "   AND PRECOSQUEREDUZIRAM.CODLIV = " + codigoLivro;
        cursor = retornaCursor(sql);
        if (cursor != null) {
            // do-while because the cursor is already on its first row. The join drops suggestions
            // or prices whose product is missing.
            do {
                PrecosQueReduziram preco = new PrecosQueReduziram(cursor);
                lista.add(preco);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return lista;
    }

    public FiltrosProduto getFiltroPrecosQueReduziram(Integer qtdeDias, int codigoLivro) {
        List<PrecosQueReduziram> precos = listaPrecosQueReduziram(false, codigoLivro);
        List<String> retorno = new ArrayList<>();
        for (int x = 0; x < precos.size(); x++)
            retorno.add(precos.get(x).getCODPRD() + "/" + precos.get(x).getCODEMB());
        return new FiltrosProduto("CODPRD/CODEMB", null, true, true, "A", retorno, null);
    }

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

    public boolean marcarPrecoQueReduziu(PrecosQueReduziram preco) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("IDELID", "S");

            // The row is matched on product, packaging, book and change date. True is returned
            // even when no row matched.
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

    private PrecosQueReduziram existePrecoQueReduziu(PrecosQueReduziramDto preco) {
        String sql = sqlPadraoPrecosQueReduziram();
        sql += "   AND PRECOSQUEREDUZIRAM.CODPRD = " + preco.getProduto().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.CODEMB = " + preco.getEmbalagem().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.CODLIV = " + preco.getLivro().getCodigo() +
                "   AND PRECOSQUEREDUZIRAM.DATALT = ?";
        // DATALT is bound as the text from String.valueOf, so it matches only when the stored
        // value has the same form.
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

    private void limparPrecosQueReduziram() {
        ATACContext atacContext = ATACContext.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Removes read rows older than getDiasReducaoPreco days, e.g. 7 gives DATE('NOW', '-7
            // days'). It also removes rows whose product and packaging pair or book no longer
            // exists, read or not.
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

        boolean atualizou = false;
        int x = 0;
        int y = 0;
        FiltrosProduto filtroMixCliente = getFiltroMixCliente(codigoCliente);

        // Only the first LSTCODLST filter is changed, and within it only the first entry described
        // "M" is removed before the new mix filter is added. When no LSTCODLST filter exists, one
        // is created. The list passed in is changed and returned.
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

    public String atualizaSugestaoRecompra(int codigoCliente, int codigoEmpresa,
                                           List<SugestaoDeRecompraDto> lista ){
        SQLiteDatabase db;
        ContentValues args = new ContentValues();
        try {
            db = dbHelper.getWritableDatabase();
            // The client's suggestions for this company are deleted before the new ones are
            // inserted, with no transaction. An exception partway leaves only the rows inserted so
            // far.
            db.execSQL("delete from SUGESTAORECOMPRA " +
            " where CODCLI = " + codigoCliente +
            "   and CODEMP = " + codigoEmpresa);
            for (SugestaoDeRecompraDto sugestao : lista) {
                // args is reused across iterations, and every key is put again each time, so no
                // value carries over from the previous item.
                args.put("CODCLI", codigoCliente);
                args.put("CODEMP", codigoEmpresa);
                args.put("CODPRD", sugestao.getProduto().getCodigo() );
                args.put("CODEMB", sugestao.getEmbalagem().getCodigo() );
                args.put("VALULTPRCVDA", sugestao.getUltimoPreco());
                args.put("QTDULTPED", sugestao.getUltimaQuantidade());

                // insert reports a failed row by returning -1 instead of throwing, so such a row
                // does not change the result returned.
                db.insert("SUGESTAORECOMPRA", null, args);
            }
        } catch (Exception e) {
            // The caller gets "OK" on success, or this message with the exception text.
            return "Não foi possivel atualizar a lista de sugestao de compra.\nMotivo: " + e.getMessage();
        }

        return "OK"; // sucesso
    }

    private String sqlPadraoSugestaoRecompra() {
        String sql = "SELECT SUGESTAORECOMPRA.CODPRD,PRODUTO.NOMPRD,SUGESTAORECOMPRA.CODEMB,PRODUTO.NOMEMB,PRODUTO.QTDUNI," +
                "        SUGESTAORECOMPRA.VALULTPRCVDA,SUGESTAORECOMPRA.QTDULTPED " +
                "  FROM SUGESTAORECOMPRA," +
                "        PRODUTO " +
                " WHERE SUGESTAORECOMPRA.CODPRD = PRODUTO.CODPRD " +
                "   AND SUGESTAORECOMPRA.CODEMB = PRODUTO.CODEMB ";
        return sql;
    }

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
