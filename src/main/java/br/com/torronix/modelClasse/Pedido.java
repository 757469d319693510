/*
 * Holds one Pedido's header values and its ItemPedido list, and can be built fresh, from explicit
 * values, or from database cursors. The totalizers walk itens and combine each item's VALVDA with
 * either QTDPED or QTDATD. Where they include taxes, they use the VALICMST0 and VALIPI values that
 * recalcularImposto last stored on the items. toXML writes the header and then every item into one
 * newline-separated tagged text block. Equality and hashing depend on NUMPEDPLM alone.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import br.com.torronix.DBAdapter;
import br.com.torronix.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Serializable also covers the itens list, so ItemPedido objects are written along with the header
 * under default Java serialization.
 */
public class Pedido implements Serializable {

    private long NUMPEDPLM;
    private int CODCLI;
    private int CODPRZPAG;
    private String CODCOB;
    private int IDEOPE;
    private int CODNATCFO;
    private double VALPED;
    private String NUMPEDCMP;
    private double VALLIV;
    private double PERDSC;
    private double VALDSC;
    private double PEROUTDPS;
    private double PERFRE;
    private String DATFAT;
    private String DATPED;
    private String DATENVPED;
    private String CODSTA;
    private String MSGRET;
    private double VALATD;
    private double VALFRE;
    private double VALPEDTOT;
    private String NOMCLI;
    private String NOMPRZPAG;
    private String NOMCOB;
    private String NOMSTA;
    private int CODEMP;
    private String IDEPEDNEG;
    private String IDEEPC;
    private int CODLIV;
    private long CODMDLETG;
    private int CODENDETG;
    private String CODPAM;
    private String NOMPAM;
    private String PEDIMP;
    private String DATRGT;
    private long NUMPEDINT;
    /**
     * Shared list read by every totalizer and by toXML. The no-argument and cursor constructors
     * create it, while the long-argument constructor leaves it null until setItens assigns one.
     */
    private List<ItemPedido> itens;
    private float percIndice;
    private boolean emTransito;
    private boolean foiAlterado;
    private String OBSPED;
    /**
     * VALLAT and VALLON are boxed and may be null; toXML writes an empty line when either is null
     * or zero.
     */
    private Double VALLAT;
    private Double VALLON;
    private String NOMMOTCAN;
    /**
     * Raised by setCODPRZPAG; nothing in this class clears it again, so resetting it is left to
     * callers through setAtualizarPrecos.
     */
    private boolean atualizarPrecos;

    /**
     * Only the no-argument constructor sets this to true, and there is no setter, so Pedido
     * objects built from values or cursors always report false.
     */
    private boolean novoPedido = false;

    /**
     * Starts a fresh Pedido with an id from DBAdapter.novoIdPedido and DATPED stamped with the
     * current time in Util.dateFormatDB2. OBSPED and NUMPEDCMP start as empty strings, so toXML
     * writes blank lines rather than the text null for them.
     */
    public Pedido() {
        this.NUMPEDPLM = DBAdapter.novoIdPedido();
        this.DATPED = Util.dateFormatDB2.format(new Date().getTime());
        this.CODSTA = "N";
        this.IDEPEDNEG = "N";
        this.OBSPED = "";
        this.NUMPEDCMP = "";
        this.novoPedido = true;
        itens = new ArrayList<ItemPedido>();
    }

    /**
     * Copies each argument as given. itens, VALLAT, VALLON, NOMMOTCAN and the boolean flags keep
     * their Java defaults, so itens is null and setItens must run before any totalizer or toXML.
     */
    public Pedido(long NUMPEDPLM, int CODCLI, int CODPRZPAG, String CODCOB, int IDEOPE, int CODNATCFO, double VALPED, String NUMPEDCMP,
                  double VALLIV, double PERDSC, double VALDSC, double PEROUTDPS, double PERFRE, String DATFAT,
                  String DATPED, String DATENVPED, String CODSTA, String MSGRET, double VALATD, double VALFRE, double VALPEDTOT,
                  String NOMCLI, String NOMPRZPAG, String NOMCOB, String NOMSTA, String OBSPED, int CODEMP, String IDEPEDNEG,
                  String IDEEPC, int CODLIV, long CODMDLETG, int CODENDETG, String CODPAM, String NOMPAM, String PEDIMP,
                  String DATRGT, long NUMPEDINT) {
        this.NUMPEDPLM = NUMPEDPLM;
        this.CODCLI = CODCLI;
        this.CODPRZPAG = CODPRZPAG;
        this.CODCOB = CODCOB;
        this.IDEOPE = IDEOPE;
        this.CODNATCFO = CODNATCFO;
        this.VALPED = VALPED;
        this.NUMPEDCMP = NUMPEDCMP;
        this.VALLIV = VALLIV;
        this.PERDSC = PERDSC;
        this.VALDSC = VALDSC;
        this.PEROUTDPS = PEROUTDPS;
        this.PERFRE = PERFRE;
        this.DATFAT = DATFAT;
        this.DATPED = DATPED;
        this.DATENVPED = DATENVPED;
        this.CODSTA = CODSTA;
        this.MSGRET = MSGRET;
        this.VALATD = VALATD;
        this.VALFRE = VALFRE;
        this.VALPEDTOT = VALPEDTOT;
        this.NOMCLI = NOMCLI;
        this.NOMPRZPAG = NOMPRZPAG;
        this.NOMCOB = NOMCOB;
        this.NOMSTA = NOMSTA;
        this.OBSPED = OBSPED;
        this.CODEMP = CODEMP;
        this.IDEPEDNEG = IDEPEDNEG;
        this.IDEEPC = IDEEPC;
        this.CODLIV = CODLIV;
        this.CODMDLETG = CODMDLETG;
        this.CODENDETG = CODENDETG;
        this.CODPAM = CODPAM;
        this.NOMPAM = NOMPAM;
        this.PEDIMP = PEDIMP;
        this.DATRGT = DATRGT;
        this.NUMPEDINT = NUMPEDINT;
    }

    /**
     * Reads the row cPedido is currently on, so the caller positions it first. Each column is
     * looked up by name; DATRGT is not read and stays null.
     */
    public Pedido(Cursor cPedido, Cursor cItem) {
        this.NUMPEDPLM = cPedido.getLong(cPedido.getColumnIndex("NUMPEDPLM"));
        this.CODCLI = cPedido.getInt(cPedido.getColumnIndex("CODCLI"));
        this.CODPRZPAG = cPedido.getInt(cPedido.getColumnIndex("CODPRZPAG"));
        this.CODCOB = cPedido.getString(cPedido.getColumnIndex("CODCOB"));
        this.IDEOPE = cPedido.getInt(cPedido.getColumnIndex("IDEOPE"));
        this.CODNATCFO = cPedido.getInt(cPedido.getColumnIndex("CODNATCFO"));
        this.VALPED = cPedido.getDouble(cPedido.getColumnIndex("VALPED"));
        this.NUMPEDCMP = cPedido.getString(cPedido.getColumnIndex("NUMPEDCMP"));
        this.VALLIV = cPedido.getDouble(cPedido.getColumnIndex("VALLIV"));
        this.PERDSC = cPedido.getDouble(cPedido.getColumnIndex("PERDSC"));
        this.VALDSC = cPedido.getDouble(cPedido.getColumnIndex("VALDSC"));
        this.PEROUTDPS = cPedido.getDouble(cPedido.getColumnIndex("PEROUTDPS"));
        this.PERFRE = cPedido.getDouble(cPedido.getColumnIndex("PERFRE"));
        this.DATFAT = cPedido.getString(cPedido.getColumnIndex("DATFAT"));
        this.DATPED = cPedido.getString(cPedido.getColumnIndex("DATPED"));
        this.DATENVPED = cPedido.getString(cPedido.getColumnIndex("DATENVPED"));
        this.CODSTA = cPedido.getString(cPedido.getColumnIndex("CODSTA"));
        this.MSGRET = cPedido.getString(cPedido.getColumnIndex("MSGRET"));
        this.VALATD = cPedido.getDouble(cPedido.getColumnIndex("VALATD"));
        this.VALFRE = cPedido.getDouble(cPedido.getColumnIndex("VALFRE"));
        this.VALPEDTOT = cPedido.getDouble(cPedido.getColumnIndex("VALPEDTOT"));
        this.NOMCLI = cPedido.getString(cPedido.getColumnIndex("NOMCLI"));
        this.NOMPRZPAG = cPedido.getString(cPedido.getColumnIndex("NOMPRZPAG"));
        this.NOMCOB = cPedido.getString(cPedido.getColumnIndex("NOMCOB"));
        this.NOMSTA = cPedido.getString(cPedido.getColumnIndex("NOMSTA"));
        this.OBSPED = cPedido.getString(cPedido.getColumnIndex("OBSPED"));
        this.CODEMP = cPedido.getInt(cPedido.getColumnIndex("CODEMP"));
        this.IDEPEDNEG = cPedido.getString(cPedido.getColumnIndex("IDEPEDNEG"));
        this.IDEEPC = cPedido.getString(cPedido.getColumnIndex("IDEEPC"));
        this.CODLIV = cPedido.getInt(cPedido.getColumnIndex("CODLIV"));
        this.CODMDLETG = cPedido.getLong(cPedido.getColumnIndex("CODMDLETG"));
        this.CODENDETG = cPedido.getInt(cPedido.getColumnIndex("CODENDETG"));
        this.CODPAM = cPedido.getString(cPedido.getColumnIndex("CODPAM"));
        this.NOMPAM = cPedido.getString(cPedido.getColumnIndex("NOMPAM"));
        this.PEDIMP = cPedido.getString(cPedido.getColumnIndex("PEDIMP"));
        this.NUMPEDINT = cPedido.getLong(cPedido.getColumnIndex("NUMPEDINT"));
        this.VALLAT = cPedido.getDouble(cPedido.getColumnIndex("VALLAT"));
        this.VALLON = cPedido.getDouble(cPedido.getColumnIndex("VALLON"));
        this.NOMMOTCAN = cPedido.getString(cPedido.getColumnIndex("NOMMOTCAN"));
        itens = new ArrayList<ItemPedido>();
        // The do-while reads the current cItem row before advancing, so cItem must already sit on
        // its first row. One ItemPedido is added per row from there to the end, and a null cItem
        // leaves itens empty.
        if (cItem != null) {
            do {
                itens.add(new ItemPedido(cItem));
            } while (cItem.moveToNext());
        }
    }

    /**
     * Adds, per item, VALVDA times QTDPED plus the stored VALICMST0 and VALIPI, then rounds to 2
     * places. E.g. VALVDA 10.5, QTDPED 3, VALICMST0 1.2 and VALIPI 0.8 add 31.5 + 2.0 = 33.5. An
     * empty list gives 0.
     */
    public double totalizaPedido() {
        double totalPedido = 0;
        ItemPedido item;
        for (int i = 0; i < itens.size(); i++) {
            item = itens.get(i);
            totalPedido += (item.getVALVDA() * item.getQTDPED()) + item.getVALICMST0() + item.getVALIPI();
        }
        return Util.round(totalPedido, 2);
    }

    /**
     * Like totalizaPedido, but the price is multiplied by QTDATD instead of QTDPED. Each item's
     * full stored VALICMST0 and VALIPI are still added.
     */
    public double totalizaPedidoAtendido() {
        double totalPedido = 0;
        ItemPedido item;
        for (int i = 0; i < itens.size(); i++) {
            item = itens.get(i);
            totalPedido += (item.getVALVDA() * item.getQTDATD()) + item.getVALICMST0() + item.getVALIPI();
        }

        // VALDSC is subtracted once for the whole Pedido, not per item; items summing to 100.0
        // with VALDSC 5.0 give 95.0.
        totalPedido -= getVALDSC();

        return Util.round(totalPedido, 2);
    }

    /**
     * orcamento picks QTDPED when true or QTDATD when false, and taxes are left out. E.g. VALVDA
     * 4.0 with QTDPED 10 and QTDATD 7 gives 40.0 or 28.0.
     */
    public double totalizaMercadorias(boolean orcamento) {
        double totalPedido = 0;
        for (int i = 0; i < itens.size(); i++) {
            double qtd = orcamento ? itens.get(i).getQTDPED() : itens.get(i).getQTDATD();
            totalPedido += itens.get(i).getVALVDA() * qtd;
        }
        return Util.round(totalPedido, 2);
    }

    /**
     * Defaults to the QTDPED quantities.
     */
    public double totalizaMercadorias() {
        return totalizaMercadorias(true);
    }

    /**
     * Unlike the other totals, this sum is returned without rounding and always multiplies each
     * item's VALLIV by QTDPED.
     */
    public double totalizaLivro() {
        double totalLivro = 0;
        for (int i = 0; i < itens.size(); i++) {
            totalLivro += itens.get(i).getVALLIV() * itens.get(i).getQTDPED();
        }
        return totalLivro;
    }

    /**
     * Divides the QTDPED-weighted VALVDA sum by the QTDPED-weighted VALPESBRT sum; sales of 100.0
     * over a weight of 40.0 give 2.5. When the weight sum is exactly zero it returns 0 instead of
     * dividing.
     */
    public double contaPercentualIva() {
        double totalPedido = 0, totalPeso = 0, percentualIva = 0;
        for (int i = 0; i < itens.size(); i++) {
            totalPedido += itens.get(i).getVALVDA() * itens.get(i).getQTDPED();
            totalPeso += itens.get(i).getQTDPED() * itens.get(i).getVALPESBRT();
        }
        if (totalPeso != 0) {
            percentualIva = totalPedido / totalPeso;
        }
        return Util.round(percentualIva, 2);
    }

    /**
     * Returns (sales - cost) / sales as a percentage rounded to 2 places. Sales take PERDSC as a
     * percent off each VALVDA, and cost is QTDPED times VALCUSREA.
     */
    public double valMargem() {
        double totalVenda = 0, totalValMedio = 0;
        for (int i = 0; i < itens.size(); i++) {
            if (PERDSC > 0) {
                // With VALVDA 20, PERDSC 10 and QTDPED 5, the unit price drops to 18, giving sales
                // of 90. At VALCUSREA 12 the cost is 60, so the result is (90 - 60) / 90 * 100 =
                // 33.33. The else branch differs only by skipping the reduction.
                double valDesconto = (itens.get(i).getVALVDA() * PERDSC) / 100;
                totalVenda += (itens.get(i).getVALVDA() - valDesconto) * itens.get(i).getQTDPED();
                totalValMedio += itens.get(i).getQTDPED() * itens.get(i).getVALCUSREA();
            } else {
                totalVenda += itens.get(i).getVALVDA() * itens.get(i).getQTDPED();
                totalValMedio += itens.get(i).getQTDPED() * itens.get(i).getVALCUSREA();
            }
        }

        // Returns 0 for an empty list or when either sum is not positive, which also keeps a zero
        // sales total out of the division.
        if (itens.size() > 0 && totalVenda > 0 && totalValMedio > 0) {
            return Util.round(((totalVenda - totalValMedio) / totalVenda) * 100, 2);
        } else {
            return 0;
        }
    }

    /**
     * Overwrites each item's VALICMST0 and VALIPI with values from db, computed on QTDPED times
     * VALVDA plus the header's VALDSC, PEROUTDPS, PERFRE, CODNATCFO and CODEMP. The tax-inclusive
     * totals reflect later changes to those header fields or to quantities only after this runs
     * again.
     */
    public void recalcularImposto(DBAdapter db) {
        ItemPedido item;
        for (int i = 0; i < itens.size(); i++) {
            item = itens.get(i);
            item.setVALICMST0(db.pegaStFcp(item.getCODPRD(), item.getCODEMB(), item.getQTDPED() * item.getVALVDA(),
                    VALDSC, PEROUTDPS, PERFRE, item.getQTDPED(), CODNATCFO, CODEMP));
            item.setVALIPI(db.pegaIpi(item.getCODPRD(), item.getQTDPED() * item.getVALVDA(), PERFRE, CODNATCFO));
        }
    }

    /**
     * Returns the first item matching product, CODEMB and NUMSEQ, or null when none matches. The
     * result is the object held in itens, so edits to it change the totals.
     */
    public ItemPedido recuperaItem(int codProduto, int codEmb, int numSeq) {
        for (int i = 0; i < itens.size(); i++) {
            if (itens.get(i).getCODPRD() == codProduto && itens.get(i).getCODEMB() == codEmb &&
                    itens.get(i).getNUMSEQ() == numSeq) {
                return itens.get(i);
            }
        }
        return null;
    }

    /**
     * Deletes from itens, in place, the items whose product, CODEMB and NUMSEQ all equal the
     * arguments.
     */
    public void removeItem(int codProduto, int codEmb, int numSeq) {
        for (int i = 0; i < itens.size(); i++) {
            if (itens.get(i).getCODPRD() == codProduto && itens.get(i).getCODEMB() == codEmb &&
                    itens.get(i).getNUMSEQ() == numSeq) {
                itens.remove(i);
            }
        }
    }

    /**
     * tmp is the same list as itens, so the sort reorders the Pedido's own items and the return
     * value is not a copy. The key is NOMPRD and NOMEMB joined into one string, compared with
     * String.compareTo, which is case-sensitive.
     */
    public List<ItemPedido> listaItensOrdenados() {
        List<ItemPedido> tmp = itens;
        Collections.sort(tmp, (c1, c2) -> (c1.getNOMPRD() + c1.getNOMEMB()).compareTo(c2.getNOMPRD() + c2.getNOMEMB()));
        return tmp;
    }
    /**
     * Builds a new list of the items whose QTDATD is above zero and sorts it by the same NOMPRD +
     * NOMEMB key. itens keeps its order, though the ItemPedido objects themselves are shared.
     */
    public List<ItemPedido> somenteItensAtendidos() {
        List<ItemPedido> retorno = new ArrayList<>();
        for (int i=0; i<itens.size(); i++) {
            if (itens.get(i).getQTDATD()>0) {
                retorno.add(itens.get(i));
            }
        }
        Collections.sort(retorno, (c1, c2) -> (c1.getNOMPRD()+c1.getNOMEMB()).compareTo(c2.getNOMPRD()+c2.getNOMEMB()));
        return retorno;
    }

    /**
     * Matches on product and CODEMB only and ignores NUMSEQ, so it is true if that pair is present
     * under any sequence.
     */
    public boolean existeProdutoIncluido(int CODPRD, int CODEMB) {
        for (int i = 0; i < itens.size(); i++) {
            if (itens.get(i).getCODPRD() == CODPRD && itens.get(i).getCODEMB() == CODEMB) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales each stored VALICMST0 to the chosen quantity by first dividing by QTDPED. E.g.
     * VALICMST0 3.0 on QTDPED 6 with QTDATD 4 adds 2.0 when orcamento is false, and the full 3.0
     * when it is true.
     */
    public double totalizaST(boolean orcamento) {
        double totalPedido = 0;
        for (int i = 0; i < itens.size(); i++) {
            double qtd = orcamento ? itens.get(i).getQTDPED() : itens.get(i).getQTDATD();
            totalPedido += ((itens.get(i).getVALICMST0() / itens.get(i).getQTDPED()) * qtd);
        }
        return Util.round(totalPedido, 2);
    }

    public double totalizaST() {
        return totalizaST(true);
    }

    /**
     * Uses the same per-unit scaling as totalizaST, applied to VALIPI; VALIPI 5.0 on QTDPED 10
     * with QTDATD 8 adds 4.0 when orcamento is false.
     */
    public double totalizaIpi(boolean orcamento) {
        double totalPedido = 0;
        for (int i = 0; i < itens.size(); i++) {
            double qtd = orcamento ? itens.get(i).getQTDPED() : itens.get(i).getQTDATD();
            totalPedido += ((itens.get(i).getVALIPI() / itens.get(i).getQTDPED()) * qtd);
        }
        return Util.round(totalPedido, 2);
    }

    public double totalizaIpi() {
        return totalizaIpi(true);
    }

    public long getNUMPEDPLM() {
        return NUMPEDPLM;
    }

    public void setNUMPEDPLM(long NUMPEDPLM) {
        this.NUMPEDPLM = NUMPEDPLM;
    }

    public int getCODCLI() {
        return CODCLI;
    }

    public void setCODCLI(int CODCLI) {
        this.CODCLI = CODCLI;
    }

    public int getCODPRZPAG() {
        return CODPRZPAG;
    }

    /**
     * Any call raises atualizarPrecos, even one that passes the current value.
     */
    public void setCODPRZPAG(int CODPRZPAG) {
        this.CODPRZPAG = CODPRZPAG;
        this.setAtualizarPrecos(true);
    }

    public boolean isNovoPedido() {
        return novoPedido;
    }

    public String getCODCOB() {
        return CODCOB;
    }

    public void setCODCOB(String CODCOB) {
        this.CODCOB = CODCOB;
    }

    public int getIDEOPE() {
        return IDEOPE;
    }

    public void setIDEOPE(int IDEOPE) {
        this.IDEOPE = IDEOPE;
    }

    public int getCODNATCFO() {
        return CODNATCFO;
    }

    public void setCODNATCFO(int CODNATCFO) {
        this.CODNATCFO = CODNATCFO;
    }

    public double getVALPED() {
        return VALPED;
    }

    public void setVALPED(double VALPED) {
        this.VALPED = VALPED;
    }

    public String getNUMPEDCMP() {
        return NUMPEDCMP;
    }

    public void setNUMPEDCMP(String NUMPEDCMP) {
        this.NUMPEDCMP = NUMPEDCMP;
    }

    public double getVALLIV() {
        return VALLIV;
    }

    public void setVALLIV(double VALLIV) {
        this.VALLIV = VALLIV;
    }

    public double getPERDSC() {
        return PERDSC;
    }

    public void setPERDSC(double PERDSC) {
        this.PERDSC = PERDSC;
    }

    public double getVALDSC() {
        return VALDSC;
    }

    /**
     * totalizaPedidoAtendido reads VALDSC directly, but item tax values computed from it change
     * only when recalcularImposto runs again.
     */
    public void setVALDSC(double VALDSC) {
        this.VALDSC = VALDSC;
    }

    public double getPEROUTDPS() {
        return PEROUTDPS;
    }

    public void setPEROUTDPS(double PEROUTDPS) {
        this.PEROUTDPS = PEROUTDPS;
    }

    public double getPERFRE() {
        return PERFRE;
    }

    public void setPERFRE(double PERFRE) {
        this.PERFRE = PERFRE;
    }

    public String getDATFAT() {
        return DATFAT;
    }

    public void setDATFAT(String DATFAT) {
        this.DATFAT = DATFAT;
    }

    public String getDATPED() {
        return DATPED;
    }

    public void setDATPED(String DATPED) {
        this.DATPED = DATPED;
    }

    public String getDATENVPED() {
        return DATENVPED;
    }

    public void setDATENVPED(String DATENVPED) {
        this.DATENVPED = DATENVPED;
    }

    public String getCODSTA() {
        return CODSTA;
    }

    public void setCODSTA(String CODSTA) {
        this.CODSTA = CODSTA;
    }

    public String getMSGRET() {
        return MSGRET;
    }

    public void setMSGRET(String MSGRET) {
        this.MSGRET = MSGRET;
    }

    public double getVALATD() {
        return VALATD;
    }

    public void setVALATD(double VALATD) {
        this.VALATD = VALATD;
    }

    public double getVALFRE() {
        return VALFRE;
    }

    public void setVALFRE(double VALFRE) {
        this.VALFRE = VALFRE;
    }

    public double getVALPEDTOT() {
        return VALPEDTOT;
    }

    public void setVALPEDTOT(double VALPEDTOT) {
        this.VALPEDTOT = VALPEDTOT;
    }

    public String getNOMCLI() {
        return NOMCLI;
    }

    public void setNOMCLI(String NOMCLI) {
        this.NOMCLI = NOMCLI;
    }

    public String getNOMPRZPAG() {
        return NOMPRZPAG;
    }

    public void setNOMPRZPAG(String NOMPRZPAG) {
        this.NOMPRZPAG = NOMPRZPAG;
    }

    public String getNOMCOB() {
        return NOMCOB;
    }

    public void setNOMCOB(String NOMCOB) {
        this.NOMCOB = NOMCOB;
    }

    public String getNOMSTA() {
        return NOMSTA;
    }

    public void setNOMSTA(String NOMSTA) {
        this.NOMSTA = NOMSTA;
    }

    public String getOBSPED() {
        return OBSPED;
    }

    public void setOBSPED(String OBSPED) {
        this.OBSPED = OBSPED;
    }

    public int getCODEMP() {
        return CODEMP;
    }

    public void setCODEMP(int CODEMP) {
        this.CODEMP = CODEMP;
    }

    public String getIDEPEDNEG() {
        return IDEPEDNEG;
    }

    public void setIDEPEDNEG(String IDEPEDNEG) {
        this.IDEPEDNEG = IDEPEDNEG;
    }

    public String getIDEEPC() {
        return IDEEPC;
    }

    public void setIDEEPC(String IDEEPC) {
        this.IDEEPC = IDEEPC;
    }

    public int getCODLIV() {
        return CODLIV;
    }

    public void setCODLIV(int CODLIV) {
        this.CODLIV = CODLIV;
    }

    public long getCODMDLETG() {
        return CODMDLETG;
    }

    public void setCODMDLETG(long CODMDLETG) {
        this.CODMDLETG = CODMDLETG;
    }

    public int getCODENDETG() {
        return CODENDETG;
    }

    public void setCODENDETG(int CODENDETG) {
        this.CODENDETG = CODENDETG;
    }

    public String getCODPAM() {
        return CODPAM;
    }

    public void setCODPAM(String CODPAM) {
        this.CODPAM = CODPAM;
    }

    public String getNOMPAM() {
        return NOMPAM;
    }

    public void setNOMPAM(String NOMPAM) {
        this.NOMPAM = NOMPAM;
    }

    public String getPEDIMP() {
        return PEDIMP;
    }

    public void setPEDIMP(String PEDIMP) {
        this.PEDIMP = PEDIMP;
    }

    public String getDATRGT() {
        return DATRGT;
    }

    public void setDATRGT(String DATRGT) {
        this.DATRGT = DATRGT;
    }

    public long getNUMPEDINT() {
        return NUMPEDINT;
    }

    public void setNUMPEDINT(long NUMPEDINT) {
        this.NUMPEDINT = NUMPEDINT;
    }

    public List<ItemPedido> getItens() {
        return itens;
    }

    /**
     * Replaces the list reference itself, so the totals and toXML then work on the caller's list
     * object.
     */
    public void setItens(List<ItemPedido> itens) {
        this.itens = itens;
    }

    public boolean isEmTransito() {
        return emTransito;
    }

    public void setEmTransito(boolean emTransito) {
        this.emTransito = emTransito;
    }

    public float getPercIndice() {
        return percIndice;
    }

    public void setPercIndice(float percIndice) {
        this.percIndice = percIndice;
    }

    public boolean isFoiAlterado() {
        return foiAlterado;
    }

    public void setFoiAlterado(boolean foiAlterado) {
        this.foiAlterado = foiAlterado;
    }

    public Double getVALLAT() {
        return VALLAT;
    }

    public void setVALLAT(Double VALLAT) {
        this.VALLAT = VALLAT;
    }

    public Double getVALLON() {
        return VALLON;
    }

    public void setVALLON(Double VALLON) {
        this.VALLON = VALLON;
    }


    public String getNOMMOTCAN() {
        return NOMMOTCAN;
    }

    public boolean isAtualizarPrecos() {
        return atualizarPrecos;
    }

    public void setAtualizarPrecos(boolean atualizarPrecos) {
        this.atualizarPrecos = atualizarPrecos;
    }

    /**
     * Writes the header as one value per line inside PEDC, after a CANAL block, then appends each
     * item's own toXML text and closes PEDC. The values carry no labels and are known only by
     * their line position, so adding or moving a line shifts every value after it.
     */
    public String toXML(String rca,String imei, String dirFoto){
        String pdescLP = "";

        String dataFat = " ";
        // If DATFAT is null or does not parse with Util.dateFormatDB, the exception is swallowed
        // and the single space set above is written instead.
        try {
            dataFat = Util.dateFormatTela.format(Util.dateFormatDB.parse(DATFAT));
        } catch (Exception e){}
        // VALDSC, and below it PERDSC, VALFRE, PEROUTDPS and VALPEDTOT, are multiplied by 100 and
        // passed to Util.round with zero places before Util.removeDecimais. For example, 2.5 is
        // scaled to 250.0 before rounding.
        pdescLP += Util.removeDecimais("" + Util.round(VALDSC * 100, 0));

        // VALPED alone goes through String.format("%f"), which uses the default locale and six
        // fractional digits. So 2.5 becomes 250.000000, or 250,000000 under a comma locale, before
        // Util.removeDecimais. The literal 1 line, the four empty lines and the DATVDA block,
        // stamped with the current time, keep the fixed positions of the values around them.
        String tmp = "<CANAL>\nAPP\n" +
                "</CANAL>\n" +
                "<PEDC>\n" +
                NUMPEDPLM + "\n" +
                rca + "\n" +
                CODCLI + "\n" +
                CODPRZPAG + "\n" +
                CODCOB + "\n" +
                "1\n" +
                OBSPED + "\n" +
                Util.removeDecimais(String.format("%f",(VALPED*100))) + "\n" +
                dataFat + "\n" +
                Util.removeDecimais("" + Util.round(PERDSC * 100, 0)) + "\n" +
                pdescLP + "\n" +
                CODEMP + "\n" +
                IDEPEDNEG + "\n" +
                imei + "\n" +
                CODMDLETG + "\n" +
                IDEEPC + "\n" +
                CODLIV + "\n" +
                Util.removeDecimais("" + Util.round(VALFRE * 100, 0)) + "\n" +
                Util.removeDecimais("" + Util.round(PEROUTDPS * 100, 0)) + "\n" +
                Util.removeDecimais("" + Util.round(VALPEDTOT * 100, 0)) + "\n" +
                NUMPEDCMP + "\n" +
                dirFoto + "\n" +
                CODENDETG + "\n" +
                CODPAM + "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                ((VALLAT != null && VALLAT != 0) ? VALLAT : "") + "\n" +
                ((VALLON != null && VALLON != 0) ? VALLON : "") + "\n" +
                "<DATVDA> \n " + Util.dateFormatTela.format(new Date()) + "\n</DATVDA> \n ";


        // Item text follows the header inside the same PEDC element, in the current itens order,
        // which listaItensOrdenados may already have changed.
        for (ItemPedido i : itens) {
            tmp += i.toXML();
        }

        return tmp + "</PEDC>\n";
    }

    /**
     * Two Pedido objects are equal when NUMPEDPLM matches, whatever their items or other fields
     * hold. The getClass comparison rejects subclass instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pedido pedido = (Pedido) o;
        return NUMPEDPLM == pedido.NUMPEDPLM;
    }

    /**
     * Hashes only NUMPEDPLM, consistent with equals. Changing NUMPEDPLM on a Pedido already stored
     * in a hash-based set, or used as a map key, leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(NUMPEDPLM);
    }
}
