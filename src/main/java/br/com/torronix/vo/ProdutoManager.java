/*
 * Lists products over a Cursor, building each one through ProdutoFactory and ordering them by
 * NOMPRD with case-sensitive String.compareTo.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ProdutoManager extends VOManager{


    public ProdutoManager(Cursor c) {
        super(c);
    }

    @Override
    public VOFactory criaFactory() {
        return new ProdutoFactory();
    }

    @Override
    public int compareVO(VO entry1, VO entry2) {

        return ((ProdutoVO) entry1).NOMPRD.compareTo(((ProdutoVO) entry2).NOMPRD);

    }
}
