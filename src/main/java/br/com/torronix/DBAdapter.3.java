package br.com.torronix;
import android.database.Cursor;
import br.com.torronix.modelClasse.FiltrosProduto;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DBAdapter {

    private Cursor c;

    public DebitoCreditoVO[] listaDebitoCredito(Pedido pedido) {
        ATACContext ctx = ATACContext.getInstance();
        ArrayList<DebitoCreditoVO> dcs = new ArrayList<DebitoCreditoVO>();
        PrazoVO prazo = ctx.getPrazoPagamentoSelecionado();
        VerbaManager verbaMgr = ctx.getVerbas();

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

            if (integridadeProduto(item.getCODPRD())) {
                verbaProduto += (item.getVALVDA() * item.getQTDPED()) * item.getPERVRBVDA() / 100.0;
                verbaPrazoPagamento += (item.getVALVDA() * item.getQTDPED()) * prazo.PERVRB / 100.0;
            }
        }

        double verbaValorPedido = verbaMgr.maiorPercentualAssociado(totalPedido) * totalPedido / 100.0;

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
        String sql = "SELECT CODEMP AS _id, NOMEMP, CODEMPEST " +
                "  FROM ACESSOEMPRESAPALM " +
                " WHERE IDEUTLVDA ='S' ";
        return retornaCursor(sql);
    }

    public Cursor listaEmpresasEstoque() {
        String sql = "SELECT CODEMP AS _id, NOMEMP, CODEMPEST " +
                "  FROM ACESSOEMPRESAPALM ";
        return retornaCursor(sql);
    }

    public Cursor listaModalidadesEntrega(int codemp) {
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
        String sql = "SELECT CODMDLETG AS _id, M.* " +
                "  FROM MODALIDADEENTREGA M ORDER BY M.CODMDLETG ASC";
        return retornaCursor(sql);
    }

    public Cursor listaEspeciesNF() {
        String sql = "SELECT IDEEPC AS _id, E.* " +
                "  FROM ESPECIENF E " +
                " ORDER BY IDEEPC ASC ";
        return retornaCursor(sql);
    }

    public Cursor listaEspeciesNF(int codemp) {
        String sql = "SELECT IDEEPC AS _id, E.* " +
                "  FROM ESPECIENF E " +
                " WHERE E.CODEMP=" + codemp + " ORDER BY NOMEPC ASC ";
        return retornaCursor(sql);
    }

    public Cursor listaParametrosNF() {
        String sql = "SELECT CODPAM AS _id, CODPAM, NOMPAM " +
                "  FROM PARAMETRONF ";
        return retornaCursor(sql);
    }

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
        String sql = "SELECT CAST(T.NUMCGC AS LONG) AS _id, T.* " +
                "  FROM FICHACLIENTE T;";
        return retornaCursor(sql);
    }

    public Cursor listaCotacoes(String sDataInicio, String sDataFinal, String sCodigoProduto, String sDescricaoProduto) {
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
        String sql = "select CATALOGOPRODUTOI.CODCTG,CATALOGOPRODUTOI.CODPRD,CATALOGOPRODUTOI.CODEMB, " +
                "       PRODUTO.NOMPRD,PRODUTO.NOMEMB " +
                "  from CATALOGOPRODUTOI, " +
                "       PRODUTO " +
                " where CATALOGOPRODUTOI.CODPRD = PRODUTO.CODPRD " +
                "   and CATALOGOPRODUTOI.CODEMB = PRODUTO.CODEMB " +
                "   and CATALOGOPRODUTOI.CODCTG = " + codigoCatalgo;
        return retornaCursor(sql);
    }


}
