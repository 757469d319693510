/*
 * Adapts a caller-owned list of commercial references to two-line platform rows. Each row shows
 * the name on top and a detail line below, and the reference's NUMSEQ serves as the row id. The
 * adapter keeps no copy, so it always reads the current contents of that list.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.Util;
import br.com.torronix.vo.ReferenciaCliVO;

import java.util.List;

/**
 * A client form's commercial references: the name, then contact, phone, credit limit and notes.
 * It shows the list it was given, so the owner changes that list and calls notifyDataSetChanged.
 */
public class ReferenciaCliAdapter extends BaseAdapter {

    private final Context context;
    private final List<ReferenciaCliVO> referencias;

    public ReferenciaCliAdapter(Context context, List<ReferenciaCliVO> referencias) {
        this.context = context;
        this.referencias = referencias;
    }

    @Override
    public int getCount() {
        return this.referencias.size();
    }

    @Override
    public Object getItem(int position) {
        return this.referencias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // NUMSEQ becomes the row id, so an item-click listener receives the reference's sequence
        // number directly.
        return this.referencias.get(position).getNUMSEQ();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReferenciaCliVO referencia = this.referencias.get(position);

        View view = convertView;
        // A recycled row is reused as is; every text is overwritten below, so no value leaks from
        // its previous item.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        TextView txtNome = view.findViewById(android.R.id.text1);
        TextView txtDetalhe = view.findViewById(android.R.id.text2);

        txtNome.setText(referencia.getNOMREF());
        // The credit limit is formatted with Util.format, e.g. 1500.0 becomes "1500,00". The Obs
        // line is added only when OBS is neither null nor empty.
        txtDetalhe.setText("Contato: " + referencia.getNOMCTT()
                + "  Tel.: " + referencia.getNUMTEL()
                + "  Limite: " + Util.format(referencia.getVALLIMCRE(), 2)
                + (referencia.getOBS() != null && !referencia.getOBS().equals("") ? "\nObs: " + referencia.getOBS() : ""));
        return view;
    }
}
