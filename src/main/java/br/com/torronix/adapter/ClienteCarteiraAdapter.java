/*
 * Lists a salesperson's client portfolio, showing identity, contact details, last order date and
 * status icons per client. Both view methods share one builder that reuses recycled rows through a
 * ViewHolder stored in the view's tag. Each row also looks up the activity name through DBAdapter.
 * Its button stores the client in the shared ATACContext instance and then opens
 * UltimosPedidosActivity.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.UltimosPedidosActivity;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.VO;

public class ClienteCarteiraAdapter extends BaseAdapter {

    VO[] lista;
    private final Context context;

    public ClienteCarteiraAdapter(Context context, VO[] lista) {
        this.lista = lista;
        this.context = context;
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
        return adapter(posicao, v, parent);
    }

    @Override
    public View getDropDownView(int posicao, View v, ViewGroup parent) {
        return adapter(posicao, v, parent);
    }

    /**
     * Builds or refills one row; the entry must be a ClienteVO, because it is cast without a
     * check.
     */
    private View adapter(int posicao, View v, ViewGroup parent){
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        final ClienteVO cliente = (ClienteVO) this.lista[posicao];

        // Created on every bind and used only to turn the activity code CODATV into a display
        // name.
        DBAdapter db = new DBAdapter(this.context);

        ViewHolder holder;

        // A null v means no recycled row exists, so the layout is inflated and its views found
        // once. Otherwise the holder saved in the tag is reused.
        if( v == null ){
            v = inflater.inflate(R.layout.linha_carteira_cliente, parent, false);

            holder = new ViewHolder();

            holder.txtFantasia = v.findViewById(R.id.txt_linha_carteira_cliente_fantasia);
            holder.txtCliente = v.findViewById(R.id.txt_linha_carteira_cliente_cliente);
            holder.txtCnpj = v.findViewById(R.id.txt_linha_carteira_cliente_cnpj);
            holder.txtDataUltPed = v.findViewById(R.id.txt_linha_carteira_cliente_data_ult_ped);
            holder.txtEndereco = v.findViewById(R.id.txt_linha_carteira_cliente_endereco);
            holder.txtTelefone = v.findViewById(R.id.txt_linha_carteira_cliente_telefone);
            holder.txtAtividade = v.findViewById(R.id.txt_linha_carteira_cliente_atividade);
            holder.btnUltimosPedidos = v.findViewById(R.id.btn_linha_carteira_cliente_ultimos_pedidos);
            holder.imgImg = v.findViewById(R.id.img_linha_carteira_cliente_inc);
            holder.imgImgVda = v.findViewById(R.id.img_linha_carteira_cliente_inc_vda);
            holder.imgVip = v.findViewById(R.id.img_linha_carteira_cliente_vip);

            // Storing the holder in the tag is what allows the else branch below to skip
            // findViewById on later binds.
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        holder.txtFantasia.setText("Fantasia: " + (cliente.NOMFAN != null ? cliente.NOMFAN : ""));
        holder.txtCliente.setText(cliente.CODCLI + " - " + cliente.NOMCLI);
        holder.txtEndereco.setText(cliente.ENDCLI + " " + cliente.NOMBAICLI+" - "+cliente.NOMLOCCLI);
        holder.txtCnpj.setText("CNPJ/CPF: "+cliente.NUMCGC);
        holder.txtTelefone.setText("Telefone: "+cliente.NUMTELCLI);
        holder.txtAtividade.setText("Atividade: "+ db.retornaRamoAtividade(cliente.CODATV));

        // Concatenating a null DATULTPED with "" gives "null", so a missing date shows "Sem
        // Registro". A stored literal "null" text is treated the same way.
        String dataUltPed = ("" + cliente.DATULTPED).equals("null") ? "Sem Registro" : cliente.DATULTPED;
        holder.txtDataUltPed.setText("Ult.ped.: "+dataUltPed);

        // Only the exact value "BLOQ" shows the blocked icon; every other value, including null,
        // shows the active icon.
        if("BLOQ".equals(cliente.IDESTA)) {
            holder.imgImg.setImageResource(R.drawable.bloqueado);
        }else{
            holder.imgImg.setImageResource(R.drawable.ativo);
        }

        // Only POS, NPOS and JUS set a sales-status icon; any other IDESTAVDA value leaves the
        // image the row already had.
        if("POS".equals(cliente.IDESTAVDA)){
            holder.imgImgVda.setImageResource(R.drawable.japositivado);
        }else if("NPOS".equals(cliente.IDESTAVDA)){
            holder.imgImgVda.setImageResource(R.drawable.naopositivado);
        }else if("JUS".equals(cliente.IDESTAVDA)){
            holder.imgImgVda.setImageResource(R.drawable.justificado);
        }

        // A nonzero PERDSCEPL shows the VIP icon; zero hides it, so recycled rows are always
        // reset.
        if(cliente.PERDSCEPL != 0){
            holder.imgVip.setVisibility(View.VISIBLE);
        }else{
            holder.imgVip.setVisibility(View.GONE);
        }

        // The selected client is set on the singleton before the activity is started, so it is
        // already stored when UltimosPedidosActivity opens.
        holder.btnUltimosPedidos.setOnClickListener(view -> {
            ATACContext ctx = ATACContext.getInstance();
            ctx.setClienteSelecionado(cliente);

            Intent i = new Intent(context, UltimosPedidosActivity.class);
            context.startActivity(i);
        });

        return v;
    }

    /**
     * Caches the row's child views; static so that it holds no reference to the adapter.
     */
    static class ViewHolder{
        TextView txtFantasia;
        TextView txtCliente;
        TextView txtCnpj;
        TextView txtDataUltPed;
        TextView txtEndereco;
        TextView txtTelefone;
        TextView txtAtividade;
        ImageView btnUltimosPedidos;
        ImageView imgImg;
        ImageView imgImgVda;
        ImageView imgVip;
    }
}
