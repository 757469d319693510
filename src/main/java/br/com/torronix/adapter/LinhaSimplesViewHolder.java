/*
 * Holds the code label and checkbox of one filter row, looked up once when the row view is created
 * so each bind can use them without searching the view.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.torronix.R;

public class LinhaSimplesViewHolder extends RecyclerView.ViewHolder {

    final TextView txtCodigo;
    final CheckBox chkInfo;

    public LinhaSimplesViewHolder(View view) {
        super(view);

        this.txtCodigo = view.findViewById(R.id.txt_linha_grid_check_id);
        this.chkInfo = view.findViewById(R.id.chk_linha_grid_check);
    }
}
