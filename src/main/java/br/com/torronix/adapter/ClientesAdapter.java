/*
 * Shows full client records from a list of ClienteDto in the linha_cliente layout, reusing
 * recycled views when the list supplies them. Each row reads nested fiscal, financial and
 * commercial data from the DTO, so those nested objects must be present for every client.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.dto.ClienteDto;

import java.util.List;

public class ClientesAdapter extends BaseAdapter {

    private final Context context;
    private final List<ClienteDto> clientes;

    public ClientesAdapter(Context context, List<ClienteDto> clientes) {
        this.context = context;
        this.clientes = clientes;
    }

    @Override
    public int getCount() {
        return this.clientes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.clientes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClienteDto cliente = this.clientes.get(position);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // A recycled row is reused as is, so each field below is either overwritten or explicitly
        // reset.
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

        txtNome.setText(cliente.getRazaoSocial()+" - "+cliente.getCodigo());

        // Reset to GONE before the null check, so a recycled row never keeps the previous client's
        // trade name.
        txtFantasia.setVisibility(View.GONE);
        if(cliente.getNomeFantasia() != null) {
            txtFantasia.setVisibility(View.VISIBLE);
            txtFantasia.setText("Fantasia: "+ cliente.getNomeFantasia());
        }

        // A tax id of exactly 18 characters is labelled "CNPJ: " and any other length "CPF: "; a
        // 14-character value, for example, gets "CPF: ".
        txtCnpj.setText((cliente.getCadastroFiscal().getCpfCnpj().length() == 18 ? "CNPJ: ": "CPF: ") + cliente.getCadastroFiscal().getCpfCnpj());
        txtInscEstadual.setText("IE: "+cliente.getCadastroFiscal().getInscricaoEstadual());

        // Cleared first, so a client without a billing address shows an empty line instead of the
        // previous row's text.
        txtEndereco.setText("");
        if(cliente.getCadastroFinanceiro().getEnderecoDeCobranca() != null) {
            String enderecoCompleto = cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getLogradouro();

            // Number and complement are appended only when non-null. With street L, number N, no
            // complement, district B and city C/U, the result is "L, N - B - C/U".
            if(cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getNumero() != null)
                enderecoCompleto += ", " + cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getNumero();

            if(cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getComplemento() != null)
                enderecoCompleto += ", "+ cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getComplemento();

            enderecoCompleto += " - " + cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getBairro() + " - " + cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getCidade().getNome() + "/" + cliente.getCadastroFinanceiro().getEnderecoDeCobranca().getCidade().getUf();

            txtEndereco.setText(enderecoCompleto);
        }

        // Activity name and phone come from the commercial record, which must not be null, nor its
        // activity.
        txtAtividade.setText("Atividade: "+cliente.getCadastroComercial().getAtividade().getNome());
        txtTelefone.setText("Tel.: "+cliente.getCadastroComercial().getTelefone());

        return view;
    }
}
