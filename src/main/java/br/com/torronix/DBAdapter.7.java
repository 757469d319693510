package br.com.torronix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.ComboCVO;
import br.com.torronix.vo.ComboGrupoCVO;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.ComboGrupoVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PoliticaDePrecosVO;
import java.util.ArrayList;

/**
 * Reads and writes the local SQLite tables through dbHelper. Queries are built by concatenation:
 * numeric arguments go in directly and text goes through single-quote doubling. The shown code
 * reads a non-null cursor from retornaCursor without moving it first, so a non-null result is
 * treated as already on the first row and null as no rows.
 */
public class DBAdapter {

    private DBHelper dbHelper = null;
    /**
     * Shared by temNovaMensagem, livro(String), comparandoLivroPreco and listaClientesVO. Each of
     * them replaces it, so the cursor handed out by comparandoLivroPreco sits in the same field
     * the next of those calls overwrites.
     */
    private Cursor cursor = null;

    // Metodo de validacao.
    private boolean existePedidoNoBanco(long NUMPEDPLM) {
        // Existence test: true whenever the query yields a cursor, false on null. The cursor is
        // closed in finally on both paths.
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
        // Same existence test, keyed by catalog code only.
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
        // Matches on the full item key: order number, product, packaging and sequence.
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
        // A catalog item is keyed by catalog, product and packaging; there is no sequence number
        // here.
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
        // Opens a writable database per call and closes it in finally even when delete throws. Any
        // exception is caught and not reported, so the caller cannot tell whether a row was
        // removed.
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();
            // Uses the same four columns as existeItemDoPedidoNoBanco, so both agree on what one
            // item line is.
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

    public void excluirTodosItensDoCatalogo(int codigoCatalogo) {
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();
            // Removes every item of the catalog; the CATALOGOPRODUTOC header row is left in place.
            db.delete("CATALOGOPRODUTOI", "CODCTG = " + codigoCatalogo, null);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void onDestroy() {
        // The helper is closed before garbage collection is requested.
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
            // Only the first returned message is compared, because the cursor is read without
            // moving. Both this date and today's are formatted dd/mm/YYYY by SQLite, so string
            // equality means the same day.
            sql = "Select strftime('%d/%m/%Y',DATMSG) as datmsg from mensagem where idelid <> 'x' and ideexc != 'S' and " +
                    "idetipmsg <>'P';";
            this.cursor = null;
            this.cursor = retornaCursor(sql);

            if (this.cursor == null) {
                return false;
            }

            String validade = this.cursor.getString(this.cursor.getColumnIndex("datmsg"));

            // In SQLite, date('now') is the UTC date, not the device's local date.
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
            // Any failure shows a toast and reports no new message.
            ATACContext.getInstance().toast("temNovaMensagem \n" + e.getMessage());
            this.cursor.close();
            return false;
        }
    }

    public LivroVO[] livro() {
        String sql = "select * from livro";

        ArrayList<LivroVO> tmp = new ArrayList<LivroVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            // do-while reads the current row before moving, so the first row is included.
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
        String sql = "SELECT CODLIV "
                + "  FROM MODALIDADEENTREGA "
                + " WHERE CODMDLETG =" + CODMDLETG;

        Cursor cursor = retornaCursor(sql);
        // A missing row or a code of zero or less both give null.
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
        // DISTINCT is needed because a combo linked to several activities or companies would
        // otherwise come back once per join row.
        String sql = "SELECT DISTINCT "
                + "COMBOC.CODCBO, "
                + "COMBOC.NOMCBO, "
                + "COMBOC.DESCBO " + " FROM COMBOC, "
                + "COMBOATIVIDADE, "
                + "COMBOEMPRESA " + " WHERE COMBOC.CODCBO = "
                + "COMBOATIVIDADE.CODCBO " + "   AND COMBOEMPRESA.CODCBO = "
                + "COMBOC.CODCBO";

        // Zero in any of the three codes means no filter on that column.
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

                // The total is the sum of each group's highest price times its quantity. For
                // example, groups (10.0 × 2) and (5.5 × 3) give 20 + 16.5 = 36.5. With buscarPreco
                // false every group price is 0, so the total is 0.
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
        // Columns are read by position from SELECT *. Column 0 is passed on as the combo code, 1
        // as the group code, 2 is an integer and 3 a text.
        String sql = "SELECT * " + " FROM COMBOGRUPOC " + " WHERE "
                + "COMBOGRUPOC.CODCBO = " + codcbo;

        ArrayList<ComboGrupoCVO> tmp = new ArrayList<ComboGrupoCVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {

                // Stays 0 when buscarPreco is false.
                double maiorValorCombo = 0;

                if (buscarPreco) {
                    // Produto combo
                    ComboGrupoProdutoVO[] produtosCombo = this.listaComboGrupoProduto(pedido, c.getInt(0),
                            c.getInt(1));

                    // Maximo do grupo
                    maiorValorCombo = this.retornoPrecoMaximoGrupoCombo(c.getInt(0), c.getInt(1));

                    // The group price is the larger of the table MAX and each product's getPreco.
                    // For example, MAX 12.0 with products at 11.5 and 13.0 gives 13.0.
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

        // Highest VALPRCVDACBO among the items of this group in this combo.
        String sql = "SELECT MAX(COMBOGRUPOI.VALPRCVDACBO)   "
                + "FROM COMBOGRUPOI,        " + " COMBOGRUPOC   "
                + "WHERE COMBOGRUPOC.CODCBO = COMBOGRUPOI.CODCBO    "
                + " AND COMBOGRUPOC.CODCBO = " + codcbo + "  "
                + " AND COMBOGRUPOI.CODGRPCBO = " + CODGRPCBO;

        Cursor c = retornaCursor(sql);

        // Stays 0 when no cursor comes back.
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
        String sql = "SELECT * " + " FROM COMBOGRUPOC " + " WHERE "
                + "COMBOGRUPOC.CODCBO = " + codcbo;

        ArrayList<ComboGrupoVO> tmp = new ArrayList<ComboGrupoVO>();
        Cursor c = retornaCursor(sql);

        if (c != null) {
            do {
                // Both quantity fields are the group's column 2 times qtd. For example, 3 per
                // combo × 4 combos = 12. The last flag is true only for exactly "S"; null or any
                // other text gives false.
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
     * Maps zero to null so "absent" and "zero" look the same to getLivro: null → null, 0 → null, 7
     * → 7.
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
        // The five priority sequence values come from the current parameters.
        PoliticaDePrecosVO politica = new PoliticaDePrecosVO(ctx.getParameAtu().getSeqLivroPreco1(),
                ctx.getParameAtu().getSeqLivroPreco2(),
                ctx.getParameAtu().getSeqLivroPreco3(),
                ctx.getParameAtu().getSeqLivroPreco4(),
                ctx.getParameAtu().getSeqLivroPreco5());

        //LIVROS QUE TEM ACESSO
        Integer empresaLivro = validaNuloZero(EMPRESA_livro(codemp));
        // Each candidate book code is normalized with validaNuloZero before choosing.
        Integer modalidadeLivro = validaNuloZero(modalidade_livro(CODMDLETG));
        Integer clienteLivro = validaNuloZero(CLIENTE_livro(codcli, codemp));
        Integer vendedorLivro = validaNuloZero(ctx.getParameAtu().getCodigoLivroVendedor());
        Integer pracaLivro = validaNuloZero(praca_livro(codcli, codemp));

        //LIVRO QUE ESTA VALENDO:
        int CODLIV_DEFINIDO = politica.getLivro(empresaLivro, modalidadeLivro, clienteLivro, vendedorLivro, pracaLivro);

        // First the chosen book itself, then every book in LIVROESPECIAL whose CODLIVPRC is the
        // chosen book, with name, percentage and fiscal nature taken from LIVRO. UNION ALL keeps
        // duplicates.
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
                // Columns are read by position, in the SELECT order above.
                tmp.add(new LivroVO(c.getInt(0), c.getString(1), c.getDouble(2), c.getInt(3)));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return tmp.toArray(new LivroVO[0]);
    }

    public Integer CLIENTE_livro(int CODCLI, int EMPRESA) {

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
        String sql = "SELECT CODLIVPRA,CODPRA "
                + "  FROM CLIENTE "
                + " WHERE CODCLI = " + CODCLI;

        Cursor cursor = retornaCursor(sql);
        if (cursor != null) {
            // The PRACALIVRO lookup runs only when the client has a positive CODLIVPRA. A positive
            // code there for the client's praca and this company replaces it; otherwise the
            // client's own CODLIVPRA is returned. A client with CODLIVPRA 0 gives null.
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
        // True when any special book is attached to codigoLivro as its price book.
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
        String sql = "select CODLIV,NOMLIV,PERFREPRC,CODNATCFO "
                + " from LIVRO ";
        // Zero means all books. With no rows the result holds one default LivroVO, so the array is
        // never empty.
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

        // Book code from livropreco by name; only the first matching row is read.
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
        // One row per book that has a price for this product and packaging. This method does not
        // close the cursor it returns.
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

        // Zero company or activity adds no restriction; otherwise only gifts linked through the
        // EXISTS table are kept.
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
     * Doubles single quotes so the value stays inside its SQL literal; null stays null.
     */
    private String escapaAspas(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Base client query. The join with statuscli drops clients whose codsta has no status row.
     * nomcob comes from a subquery and is null when no cobranca matches. Callers append conditions
     * starting with " and".
     */
    private String consultaSqlPadraoCliente() {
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
            filtro = filtro.replace("'", "''");
        }

        // campo picks the searched column. Cases 0 to 6 call methods on filtro, so filtro must be
        // non-null for them; other values add no text filter.
        switch ((int) campo) {
            case 0:
                // A leading space switches from a prefix match to a contains match.
                if (filtro.startsWith(" ")) {
                    filtro.replace(" ", "");
                    sql += " and  cliente.nomcli like  '%" + filtro.trim()
                            + "%'";
                } else {
                    sql += " and  cliente.nomcli like  '" + filtro.trim() + "%'";
                }
                break;
            case 1:
                // Punctuation is stripped on both sides, so a filter "12.345-6" becomes "123456"
                // and matches numcgc whether it is stored with or without separators.
                filtro = filtro.replace(" ", "").replace("-", "").replace(".", "")
                        .replace("/", "");
                sql += " and  "
                        + "replace(replace(replace(numcgc,'-',''),'.',''),'/','')"
                        + " like '%" + filtro.trim() + "%'";
                break;
            case 2:
                long codigoCliente;
                try {
                    codigoCliente = Long.parseLong(filtro.trim());
                    sql += " and  cliente.codcli = " + codigoCliente;
                } catch (NumberFormatException e) {
                    // A non-numeric code adds a condition that is never true, giving an empty
                    // list.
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
                    // This case uses the filter without trim, so trailing spaces stay in the
                    // pattern.
                    sql += " and  cliente.nombaicli like  '%" + filtro + "%'";
                } else {
                    sql += " and  cliente.nombaicli like  '" + filtro + "%'";
                }
                break;
            case 6:
                // Case-insensitive prefix match on the client's activity name.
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

        // Both attendance filters are applied together, and only when codatd is given.
        if (codatd != null) {
            sql += " and cliente.idetipatd = '"+escapaAspas(codatd)+"' ";
            sql += " and cliente.idediaatd = '"+escapaAspas(coddiaatd)+"' ";
        }

        // carteiraSimples must be non-null. "S" with an empty filter returns nothing.
        if (carteiraSimples.equals("S")) {
            if (filtro == null || filtro.equals("")) {
                sql += " and 1 = 2";
            }
        }

        // Attendance searches come back in visit sequence; all others come back by name.
        if (codatd == null) {
            sql += " order by cliente.nomcli asc";
        } else {
            sql += " order by cliente.numseqatd asc";
        }

        // The result is kept in the shared cursor field.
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

}
