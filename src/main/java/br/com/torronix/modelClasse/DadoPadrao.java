/*
 * Generic code and description pair read by column position from a cursor, with an optional third
 * column holding a type letter that the two boolean checks test.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import java.io.Serializable;

public class DadoPadrao implements Serializable {
    private int codigo;
    private String descricao;
    private String tipo;

    public DadoPadrao(Cursor cursor) {
        codigo = cursor.getInt(0);
        descricao = cursor.getString(1);
        // The type is read only when the cursor has more than two columns; otherwise tipo stays
        // null and both checks return false.
        if(cursor.getColumnNames().length > 2) {
            tipo = cursor.getString(2);
        }
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public boolean isMixCliente() {
        return getTipo() != null && getTipo().equals("M");
    }

    public boolean isPrecosQueReduziram() {
        return getTipo() != null && getTipo().equals("A");
    }
}
