/*
 * Shows gift ("brinde") rows in a list or spinner from an array of VO entries, and flags the ones
 * a given client may not receive. The Android widget calls getCount, getItem and getItemId to size
 * and identify rows, and calls getView or getDropDownView for each row it needs drawn. Both view
 * methods build the row the same way and each opens its own DBAdapter for one availability query
 * before closing it.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.VO;

public class BrindeAdapter extends BaseAdapter {
    
    /**
     * Backing rows; each entry is cast to BrindeVO when drawn, so any other VO subtype placed here
     * fails only at render time.
     */
    VO[] lista;
    Context context;

    /**
     * Client code passed to every availability check, so all rows are judged against the same
     * client.
     */
    int codigoCliente;

    public BrindeAdapter(Context context, VO[] lista, int codigoCliente) {
        this.lista = lista;
        this.context = context;
        this.codigoCliente = codigoCliente;
    }

    @Override
    public int getCount() {
        return this.lista.length;
    }

    @Override
    public Object getItem(int position) {
        return this.lista[position];
    }

    @Override
    public long getItemId(int position) {
        return this.lista[position].getId();
    }

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view v is never reused.
        BrindeVO b = (BrindeVO) this.lista[posicao];
        
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.linha_brinde_produto, parent, false);
        
        TextView codigoBrinde = view.findViewById(R.id.txtCodBrinde);
        TextView observacao = view.findViewById(R.id.txtObservacao);
        TextView txtRestricaoCliente = view.findViewById(R.id.txt_linha_brinde_produto_restricao_cliente);
        // Concatenating with an empty string turns the gift code into a String before it reaches
        // setText.
        codigoBrinde.setText(""+b.getCODBND());
        observacao.setText(b.getOBSBND());

        // The connection is per row: opened, queried once and closed before the view is returned.
        DBAdapter db = new DBAdapter(this.context);
        boolean exibeBrindeCliente = db.brindeDisponivelCliente(b.getCODBND(), this.codigoCliente);
        // When brindeDisponivelCliente returns true the restriction label is hidden; when it
        // returns false the label is shown.
        txtRestricaoCliente.setVisibility(exibeBrindeCliente ? View.GONE : View.VISIBLE);
        db.close();
        
        return view;
    }

    @Override
    public View getDropDownView(int posicao, View v, ViewGroup parent) {
        
        // Same steps as getView, used for rows of the open dropdown.
        BrindeVO b = (BrindeVO) this.lista[posicao];
        
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.linha_brinde_produto, parent, false);
        
        TextView codigoBrinde = view.findViewById(R.id.txtCodBrinde);
        TextView observacao = view.findViewById(R.id.txtObservacao);
        TextView txtRestricaoCliente = view.findViewById(R.id.txt_linha_brinde_produto_restricao_cliente);
        codigoBrinde.setText(""+b.getCODBND());
        observacao.setText(b.getOBSBND());

        DBAdapter db = new DBAdapter(this.context);
        boolean exibeBrindeCliente = db.brindeDisponivelCliente(b.getCODBND(), this.codigoCliente);
        txtRestricaoCliente.setVisibility(exibeBrindeCliente ? View.GONE : View.VISIBLE);
        db.close();
        
        return view;
    }
}
