/*
 * Fills a ListView with products whose price went down, one row per PrecosQueReduziram entry.
 * getView inflates the row layout only when no recycled row is given and caches its text views in
 * the nested holder through the view tag. It then writes the name, code, packaging, change date,
 * price book and the old and new prices.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.PrecosQueReduziram;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PrecosQueReduziramAdapter extends BaseAdapter {
    final Locale myLocale = new Locale("pt", "BR");
    private NumberFormat df23 = NumberFormat.getInstance(myLocale);
    private final Context context;
    /**
     * Kept as the caller's own list, so changes made to it show on the next redraw of the list.
     */
    private final List<PrecosQueReduziram> precos;

    /**
     * CONSTRUTOR DA CLASSE
     */
    public PrecosQueReduziramAdapter(Context context, List<PrecosQueReduziram> produtos) {
        this.context = context;
        this.precos = produtos;
    }

    @Override
    public int getCount() {
        return precos.size();
    }

    @Override
    public Object getItem(int position) {
        return precos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrecosQueReduziram preco = precos.get(position);

        ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (convertView == null) { // SE NÃO EXISTIR UMA view INICIALIZA os objetos

            convertView = mInflater.inflate(R.layout.linha_preco_que_reduziu, parent, false);

            holder = new ViewHolder();
            holder.txtDescricao = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_descricao);
            holder.txtCodigo = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_codigo);
            holder.txtEmbalagem = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_embalagem);
            holder.txtDataReducao = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_data_reducao);
            holder.txtLivro = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_livro);
            holder.txtPrecoAnterior = (TextView) convertView.findViewById(R.id.txt_linha_preco_que_reduziu_preco_anterior);
            holder.txtPreco = convertView.findViewById(R.id.txt_linha_preco_que_reduziu_preco);

            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored with setTag and skips the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text is set on every bind, so a recycled row keeps none of the values of the
        // product it showed before.
        holder.txtDescricao.setText(preco.getNOMPRD());
        holder.txtCodigo.setText("Cód: " + preco.getCODPRD());
        holder.txtEmbalagem.setText(preco.getNOMEMB());
        // The change date arrives in the database format, and Util.converteDataBancoPraView turns
        // it into the display form.
        holder.txtDataReducao.setText("Data: " + Util.converteDataBancoPraView(preco.getDATALT()));
        holder.txtLivro.setText(preco.getCODLIV() + " - " + preco.getNOMLIV());
        // Both prices are formatted with two decimals after the R$ sign, so the old and new price
        // can be compared side by side.
        holder.txtPrecoAnterior.setText("R$ " + Util.format(preco.getVALPRCANT(), 2));
        holder.txtPreco.setText("R$ " + Util.format(preco.getVALPRC(), 2));

        return convertView;
    }

    /**
     * CLASSE USADA PARA "CACHEAR" AS view E NÃO PRECISAR BUSCA-LAS TODA HORA DA view
     */
    static class ViewHolder {
        TextView txtDescricao, txtCodigo, txtDataReducao, txtEmbalagem, txtLivro, txtPrecoAnterior, txtPreco;
    }

}
