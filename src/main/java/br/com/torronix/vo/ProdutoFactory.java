/*
 * Builds one ProdutoVO from the row a Cursor currently points at, and is the factory that
 * ProdutoManager hands out. Each field is read by turning its column name into an index through
 * the inherited colunas lookup, then calling the Cursor getter that matches the field's type. So
 * the cursor must already sit on a row that carries every column named here.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ProdutoFactory extends VOFactory {

    @Override
    public VO criaVO(Cursor c) {

        // Unlike ProdutoVO(Cursor), this path copies NOMPRD as stored instead of upper-casing it,
        // and never reads CODCBO, so that field stays 0.
        ProdutoVO produto = new ProdutoVO();

        produto.CODPRD = c.getInt(colunas.getColuna("CODPRD"));
        produto.CODEMB = c.getInt(colunas.getColuna("CODEMB"));
        produto.NOMPRD = c.getString(colunas.getColuna("NOMPRD"));
        produto.NOMEMB = c.getString(colunas.getColuna("NOMEMB"));
        produto.QTDUNI = c.getInt(colunas.getColuna("QTDUNI"));
        produto.IDENIVEST = c.getString(colunas.getColuna("IDENIVEST"));
        produto.IDENIVESTCMP = c.getString(colunas.getColuna("IDENIVESTCMP"));
        produto.CODSUBCAT = c.getInt(colunas.getColuna("CODSUBCAT"));
        produto.PERVRB = c.getDouble(colunas.getColuna("PERVRB"));
        produto.QTDCXAMAS = c.getInt(colunas.getColuna("QTDCXAMAS"));
        produto.CODBAR = c.getString(colunas.getColuna("CODBAR"));
        produto.CODBARDUN = c.getString(colunas.getColuna("CODBARDUN"));
        produto.IDEVDA = c.getString(colunas.getColuna("IDEVDA"));
        produto.NUMDEC = c.getInt(colunas.getColuna("NUMDEC"));
        produto.NUMDECQTD = c.getInt(colunas.getColuna("NUMDECQTD"));
        produto.CODCAT = c.getInt(colunas.getColuna("CODCAT"));
        produto.IDEFOTO = c.getString(colunas.getColuna("IDEFOTO"));
        produto.IDESTA = c.getString(colunas.getColuna("IDESTA"));
        produto.QTDVDAMTP = c.getDouble(colunas.getColuna("QTDVDAMTP"));
        produto.NOMUNI = c.getString(colunas.getColuna("NOMUNI"));
        produto.VALPTOCPH = c.getDouble(colunas.getColuna("VALPTOCPH"));

        produto.CODVAS = c.getInt(colunas.getColuna("CODVAS"));
        // The "" prefix turns a SQL NULL, which getString returns as null, into the four-letter
        // text "null", so these fields are never null afterwards.
        produto.NOMVAS = "" + c.getString(colunas.getColuna("NOMVAS"));
        produto.CODCLAVDA = "" + c.getString(colunas.getColuna("CODCLAVDA"));
        produto.NOMPRDCPL =  ""+ c.getString(colunas.getColuna("NOMPRDCPL"));
        // Overwrites the CODBAR set above with the prefixed form, so a NULL barcode ends up as
        // "null" rather than null.
        produto.CODBAR = "" + c.getString(colunas.getColuna("CODBAR")); //codbar
        produto.QTDEMB = c.getInt(colunas.getColuna("QTDEMB"));
        produto.VALPESBRT = c.getDouble(colunas.getColuna("VALPESBRT"));
        produto.VALPESLIQ = c.getDouble(colunas.getColuna("VALPESLIQ"));

        produto.CODFAM = c.getInt(colunas.getColuna("CODFAM"));
        produto.NOMFAM = c.getString(colunas.getColuna("NOMFAM"));

        // IDETRN onward are prefixed here but stored raw by ProdutoVO(Cursor), so the two ways of
        // building a product differ for NULL columns.
        produto.IDETRN = "" + c.getString(colunas.getColuna("IDETRN"));
        produto.LSTCODSML = "" + c.getString(colunas.getColuna("LSTCODSML"));
        produto.LSTCODEMP = "" + c.getString(colunas.getColuna("LSTCODEMP"));
        produto.LSTCODLST = "" + c.getString(colunas.getColuna("LSTCODLST"));
        produto.IDEUTLNOMPRDADI = "" + c.getString(colunas.getColuna("IDEUTLNOMPRDADI"));
        produto.NOMMRC = "" + c.getString(colunas.getColuna("NOMMRC"));
        produto.IDEUTLVAR = "" + c.getString(colunas.getColuna("IDEUTLVAR"));
        produto.CODCLAFIS = "" + c.getString(colunas.getColuna("CODCLAFIS"));
        produto.CODEPCST0 = "" + c.getString(colunas.getColuna("CODEPCST0"));
        produto.CODPRDFOR = "" + c.getString(colunas.getColuna("CODPRDFOR"));
        produto.NOMFAB = "" + c.getString(colunas.getColuna("NOMFAB"));


        return produto;
    }
}
