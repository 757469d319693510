package br.com.torronix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import br.com.torronix.modelClasse.CampoFiltroProduto;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.InfoStatusVO;
import br.com.torronix.vo.ParamAtuVO;
import br.com.torronix.vo.PrecoVO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most readers here treat a null cursor from retornaCursor as "no rows" and read the current row
 * without moving it first. The cursor field is shared by several methods and overwritten on each
 * call.
 */
public class DBAdapter {
    private DBHelper dbHelper = null;
    private Cursor cursor = null;
    private Context context;

    /**
     * Returns the first CODSML for the product, or 0 when there is none.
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
     * True only when a row links the company to this client as its final-consumer client. The
     * query selects the constant 1, so any match compares as "1".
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
     * Reads PERIDCPRCPLM from the first row with no filter and narrows the double to float.
     * Returns 0 when the table is empty.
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
     * Overwrites stock levels and real cost for the company and product pair. When no row matches,
     * nothing is inserted.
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

    /**
     * Builds one entry per filtered product with combo and group 0. The price comes from
     * retornaPrecoVendaProdutoPedido with the context index, and zero-price items are kept.
     */
    public ComboGrupoProdutoVO[] listaProdutosFamilia(Pedido pedido, ArrayList<FiltrosProduto> filtro) {
        ATACContext ctx = ATACContext.getInstance();

        List<Produto> prodDados = listaProdutos(filtro, 0, 0);
        ComboGrupoProdutoVO prod = null;
        ArrayList<ComboGrupoProdutoVO> produtosGrupo = new ArrayList<ComboGrupoProdutoVO>();
        for (int a = 0; a < prodDados.size(); a++) {
            double precovenda = retornaPrecoVendaProdutoPedido(pedido, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), ctx.getIndice());
            // Stock is read for the company returned by codempest for the selected company and
            // delivery modality, which may differ from the selected company.
            String estoque = pegaEstoque(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG)).IDENIVEST;
            prod = new ComboGrupoProdutoVO(0, 0, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), prodDados.get(a).getNOMPRD(), prodDados.get(a).getNOMEMB(), precovenda, estoque, 0);

            produtosGrupo.add(prod);
        }

        ComboGrupoProdutoVO[] aProdutosGrupo = produtosGrupo.toArray(new ComboGrupoProdutoVO[0]);
        return aProdutosGrupo;
    }

    /**
     * Lists the products of a combo group, priced with the order's book, payment term, discounts
     * and client, plus ST and IPI when the parameters enable them.
     */
    public ComboGrupoProdutoVO[] listaComboGrupoProduto(Pedido pedido, int codigoCombo, int codigoGrupo) {
        ATACContext ctx = ATACContext.getInstance();

        List<Produto> prodDados = listaProdutos(null, codigoCombo, codigoGrupo);
        ComboGrupoProdutoVO prod = null;
        ArrayList<ComboGrupoProdutoVO> produtosGrupo = new ArrayList<ComboGrupoProdutoVO>();
        for (int a = 0; a < prodDados.size(); a++) {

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
            // The other-expenses share is PEROUTDPS divided by the order's goods total; for
            // example, 50 over 1000 passes 0.05. A goods total of zero makes this double division
            // give infinity or NaN. The quantity passed is 1, so ST is computed for a single unit.
            if (ctx.getParameAtu().isCalculaSt()) {
                st = pegaStFcp(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(),
                        (preco.tabela * 1), pedido.getVALDSC(), pedido.getPEROUTDPS() / pedido.totalizaMercadorias(),
                        pedido.getPERFRE(), 1, pedido.getCODNATCFO(), pedido.getCODEMP());
            }

            //IPI
            double ipi = 0;
            if(ctx.getParameAtu().isCalculaIpi()){
                // IPI is computed on the unit table price.
                ipi = pegaIpi(prodDados.get(a).getCODPRD(),(preco.tabela *1),pedido.getPERFRE(),pedido.getCODNATCFO());
            }

            // The price shown is table price plus IPI plus ST, rounded to 2 places. For example,
            // 10.00 + 0.50 + 1.234 gives 11.73. Items whose result is not positive are left out of
            // the list below.
            double precovenda = Util.round(preco.tabela + ipi + st, 2);
            String estoque = pegaEstoque(prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG)).IDENIVEST;
            if (precovenda > 0) {
                prod = new ComboGrupoProdutoVO(codigoCombo, codigoGrupo, prodDados.get(a).getCODPRD(), prodDados.get(a).getCODEMB(), prodDados.get(a).getNOMPRD(), prodDados.get(a).getNOMEMB(), precovenda, estoque, 0);
                produtosGrupo.add(prod);
            }
        }

        ComboGrupoProdutoVO[] aProdutosGrupo = produtosGrupo.toArray(new ComboGrupoProdutoVO[0]);
        return aProdutosGrupo;
    }

    /**
     * Status "E" also filters by livro, "C" also filters by company, and "$" filters by both. Any
     * other status filters only by product, packaging and status. Columns are read by position, so
     * this depends on the INFOSTATUS column order. Returns null when no row matches, and status
     * must not be null.
     */
    public InfoStatusVO listaInfoStatusProd(int codigoProduto, int codigoEmbalagem, String status, int codigoLivro, int codigoEmpresa) {
        String sql = "SELECT * FROM INFOSTATUS " +
                "  WHERE CODPRD = " + codigoProduto +
                "   AND CODEMB = " + codigoEmbalagem +
                "   AND IDESTA = '" + status + "' ";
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
     * Maps a selection index 0 to 11 to a column and label. Indexes 0, 4 and 8 all use NOMPRD with
     * different labels. Any other index returns null.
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
     * Must stay in step with retornaCampoSelecao. Indexes 1, 2, 5 and 6 give 2, the rest of 0 to
     * 11 give 1, and any other index gives 0.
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
     * For example, 123 becomes " |123|".
     */
    public String retornaFormatoLstCod(Object campo) {
        return " |" + campo + "|";
    }

    /**
     * Filters are compared position by position, so order matters. Any entry carrying a list or a
     * nested filter list makes the result false, even when both sides hold the same list. getValor
     * of the first list must not be null.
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
     * other value, an empty table or an exception returns false. The literal at 304 and 307 must
     * stay the same.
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
                    if (this.cursor.getInt(0) == 179) {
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
     * A flag is true only when its column is exactly "S", and a null flag column throws. The
     * argument order must match the ParamAtuVO constructor. An empty table yields a default
     * ParamAtuVO.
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
     * Returns true and shows an alert only when the current time is past the parsed validity date.
     * A parse failure or any other exception returns false, so an unreadable date counts as not
     * expired. The dialog is built on this.context.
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
     * Returns true, after showing a warning, when the company list is empty. Returns false when at
     * least one company exists.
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
     * ST and IPI are added only when their parameter flags are on, matching how
     * listaComboGrupoProduto builds its price.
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
     * Builds a 12-character id from fixed widths 6+2+4. For example, product 123, packaging 5 and
     * sequence 7 give "000123050007". A value wider than its width is not cut, so the id grows
     * longer.
     */
    public static String retornaIdItemPedido(long codigoProduto, int codigoEmbalagem, int numeroSequencia) {
        String sId = String.format("%06d", codigoProduto) + String.format("%02d", codigoEmbalagem) + String.format("%04d", numeroSequencia);
        return sId;
    }

    /**
     * This counts the distinct livros among the order's items, one per group, not the number of
     * items.
     */
    public int retornaQtdPedidosPorLivro(long numeroPedido) {
        Cursor c = retornaPedidosPorLivro(numeroPedido);
        if (c == null) return 0;
        else
            return c.getCount();
    }

    public Cursor retornaPedidosPorLivro(long numeroPedido) {
        // An item whose CODLIV is 0 or null falls back to the header's CODLIV.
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
     * True when at least one combo of the company is linked to an activity. An exception counts as
     * false.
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
     * True only when a similari row exists for the product and its selected value reads as 1.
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
     * Replaces any earlier return rows of the order with a single row whose CODCNF is 1. A failing
     * delete is ignored, so the insert still runs.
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
     * Returns QTDVDA of the first matching row, or 0 when none matches.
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
}
