/*
 * Binds a list of Pedido orders to list rows built from linha_ultimo_pedido, caching each row's
 * child views in a ViewHolder kept as the view's tag so recycled rows skip the lookups. For each
 * row, getView formats the order number, date, total and labeled text fields, and queries
 * DBAdapter to turn the order's book code into a book name. It then picks a status icon from
 * CODSTA, and the PEDIMP print flag may replace it. getItemId returns 0 for every position.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.LivroVO;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class UltimosPedidosAdapter extends BaseAdapter {
    /**
     * Brazilian locale for df23, so totals use a dot for thousands and a comma for decimals:
     * 1234.5 prints as "1.234,5".
     */
    final Locale myLocale = new Locale("pt", "BR");
    private final Context context;
    private final List<Pedido> pedidos;
    /**
     * Created in the constructor and queried on every getView call to resolve the book name of the
     * order being drawn.
     */
    private DBAdapter db;
    private NumberFormat df23 = NumberFormat.getInstance(myLocale);

    public UltimosPedidosAdapter(Context context, List<Pedido> pedidoList) {
        this.context = context;
        this.pedidos = pedidoList;
        this.db = new DBAdapter(context);
    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pedido pedido = pedidos.get(position);
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null convertView means no row can be reused: inflate one and cache its views.
        // Otherwise the holder from an earlier call is reused and every field is overwritten
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.linha_ultimo_pedido, parent, false);
            holder = new ViewHolder();
            holder.txtPedidoRetaguarda = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_pedido_retaguarda);
            holder.txtData = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_data);
            holder.imgTipo = (ImageView) convertView.findViewById(R.id.linha_ultimo_pedido_img_tipo);
            holder.txtPedidoPalm = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_pedido_palm);
            holder.txtDataRegistro = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_data_registro);
            holder.txtCobranca = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_Cobranca);
            holder.txtPrazo = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_prazo);
            holder.txtLivro = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_livro);
            holder.txtTipoOperacao = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_tipo);
            holder.txtValor = (TextView) convertView.findViewById(R.id.linha_ultimo_pedido_txt_valor);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.linha_ultimo_pedido_img_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows NUMPEDINT when it is non-zero, and otherwise falls back to NUMPEDPLM.
        holder.txtPedidoRetaguarda.setText("" + ((pedido.getNUMPEDINT() != 0) ? pedido.getNUMPEDINT() : pedido.getNUMPEDPLM()));
        // Reads DATPED by position: characters 0–3 as year, 5–6 as month, and everything from
        // position 7 with dashes removed as day, printed as day/month/year. Text shorter than 7
        // characters throws.
        holder.txtData.setText(pedido.getDATPED().substring(7).replace("-", "") + "/" + pedido.getDATPED().substring(5, 7) + "/" + pedido.getDATPED().substring(0, 4));
        // The icon depends on how many characters NUMPEDPLM has as text: 12345678 (8 digits) gets
        // the telemarketing icon, and 123456789 (9 digits) gets the app icon.
        holder.imgTipo.setImageResource(("" + pedido.getNUMPEDPLM()).length() < 9 ? R.drawable.ic_telemarketing :R.drawable.ic_app);
        holder.txtPedidoPalm.setText(Html.fromHtml("<b>Nº interno: </b>" + pedido.getNUMPEDPLM()));
        holder.txtDataRegistro.setText(Html.fromHtml("<b>Envio: </b>" + pedido.getDATRGT()));
        holder.txtCobranca.setText(Html.fromHtml("<b>Cobrança: </b>" + pedido.getNOMCOB()));
        holder.txtPrazo.setText(Html.fromHtml("<b>Prazo: </b>" + pedido.getNOMPRZPAG()));
        // Only the first book returned is used, so the lookup must return at least one entry for
        // the order's CODLIV or indexing [0] throws.
        LivroVO[] livros = db.retornaLivro(pedido.getCODLIV());
        LivroVO livro = livros[0];
        holder.txtLivro.setText(Html.fromHtml("<b>Livro: </b>" + livro.NOMLIV));
        holder.txtTipoOperacao.setText(Html.fromHtml("<b>Tipo: </b>" + pedido.getNOMPAM()));
        // Adds the currency prefix by hand; df23 supplies only the number in pt-BR form.
        holder.txtValor.setText("R$ " + df23.format(pedido.getVALPEDTOT()));

        // Sets the pending icon first so that a recycled row never keeps the previous order's icon
        // when CODSTA matches none of the letters below.
        holder.imgStatus.setImageResource(R.drawable.pendente);
        // CODSTA must be non-null. Each letter selects one status icon, and unknown letters keep
        // the pending default.
        if (pedido.getCODSTA().equals("B"))
            holder.imgStatus.setImageResource(R.drawable.bloqueado);
        else if (pedido.getCODSTA().equals("A"))
            holder.imgStatus.setImageResource(R.drawable.analise);
        else if (pedido.getCODSTA().equals("E"))
            holder.imgStatus.setImageResource(R.drawable.pedidoenviado);
        else if (pedido.getCODSTA().equals("C"))
            holder.imgStatus.setImageResource(R.drawable.pedidocancelado);
        else if (pedido.getCODSTA().equals("L"))
            holder.imgStatus.setImageResource(R.drawable.pedidoliberadodofiltro);
        else if (pedido.getCODSTA().equals("X"))
            holder.imgStatus.setImageResource(R.drawable.pedidoemprecarga);
        else if (pedido.getCODSTA().equals("Y"))
            holder.imgStatus.setImageResource(R.drawable.pedidoemcarga);
        else if (pedido.getCODSTA().equals("Z"))
            holder.imgStatus.setImageResource(R.drawable.pedidopicking);
        else if (pedido.getCODSTA().equals("T"))
            holder.imgStatus.setImageResource(R.drawable.pedidoemconferencia);
        else if (pedido.getCODSTA().equals("R"))
            holder.imgStatus.setImageResource(R.drawable.pedidocomruptura);
        else if (pedido.getCODSTA().equals("F"))
            holder.imgStatus.setImageResource(R.drawable.pedidofaturado);
        else if (pedido.getCODSTA().equals("K"))
            holder.imgStatus.setImageResource(R.drawable.nfeaprovada);
        else if (pedido.getCODSTA().equals("D"))
            holder.imgStatus.setImageResource(R.drawable.pedidodespachado);
        else if (pedido.getCODSTA().equals("M"))
            holder.imgStatus.setImageResource(R.drawable.pedidocomdevolucao);

        // The print flag is checked last, so "IP" or "IN" replaces whatever icon CODSTA chose.
        // Null or any other value leaves that icon in place.
        if (pedido.getPEDIMP() != null) {
            if (pedido.getPEDIMP().equals("IP"))
                holder.imgStatus.setImageResource(R.drawable.pedido_impresso);
            else if (pedido.getPEDIMP().equals("IN"))
                holder.imgStatus.setImageResource(R.drawable.impresso_nf);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        ImageView imgStatus, imgTipo;
        TextView txtPedidoRetaguarda, txtData, txtPedidoPalm, txtDataRegistro, txtCobranca, txtPrazo, txtLivro, txtTipoOperacao, txtValor;
    }
}
