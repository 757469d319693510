/*
 * Shows clients from a ClienteVO array in the same linha_cliente layout as the DTO-based list,
 * reusing recycled views. Fields come straight from the VO's public members. The inscription line
 * is always hidden, and the activity name is resolved through a DBAdapter opened and closed once
 * per row.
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
import br.com.torronix.vo.ClienteVO;

public class ClientesVoAdapter extends BaseAdapter {

    private final Context context;
    private final ClienteVO[] clientes;

    public ClientesVoAdapter(Context context, ClienteVO[] clientes) {
        this.context = context;
        this.clientes = clientes;
    }

    @Override
    public int getCount() {
        return this.clientes.length;
    }

    @Override
    public Object getItem(int position) {
        return this.clientes[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClienteVO cliente = this.clientes[position];

        final LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = convertView;

        if(view == null) {
            view = inflater.inflate(R.layout.linha_cliente, parent, false);
        }

        TextView txtNome = view.findViewById(R.id.txt_linha_cliente_nome);
        TextView txtFantasia = view.findViewById(R.id.txt_linha_cliente_fantasia);
        TextView txtCnpj = view.findViewById(R.id.txt_linha_cliente_cnpj);
        TextView txtInscEstadual = view.findViewById(R.id.txt_linha_cliente_inscricao_estadual);
        TextView txtEndereco = view.findViewById(R.id.txt_linha_cliente_endereco);
        TextView txtAtividade = view.findViewById(R.id.txt_linha_cliente_atividade);
        TextView txtTelefone = view.findViewById(R.id.txt_linha_cliente_telefone);

        txtNome.setText(cliente.NOMCLI);

        txtFantasia.setVisibility(View.GONE);
        if(cliente.NOMFAN != null) {
            txtFantasia.setVisibility(View.VISIBLE);
            txtFantasia.setText("Fantasia: "+ cliente.NOMFAN);
        }

        // Same rule as for the DTO list: 18 characters gives "CNPJ: " and any other length "CPF:
        // "; a null NUMCGC throws here.
        txtCnpj.setText((cliente.NUMCGC.length() == 18 ? "CNPJ: ": "CPF: ") + cliente.NUMCGC);

        // This VO carries no state inscription, so the line is hidden on every bind, including
        // recycled rows.
        txtInscEstadual.setVisibility(View.GONE);

        txtEndereco.setText(cliente.ENDCLI + " " + cliente.NOMBAICLI+" - "+cliente.NOMLOCCLI);

        txtTelefone.setText("Tel.: "+cliente.NUMTELCLI);

        // Opened only for the activity lookup and closed right after, before the row is returned.
        final DBAdapter db = new DBAdapter(this.context);
        txtAtividade.setText("Atividade: "+db.retornaRamoAtividade(cliente.CODATV));
        db.close();

        return view;
    }
}
