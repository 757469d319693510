/*
 * Lists company registration records, one row per InfCadDto. Each row shows the name, an optional
 * trade name, a formatted CNPJ, the state registration, an assembled address, the start date and
 * the registration status, plus a radio button. The radio buttons work as a single choice:
 * selectedPosition holds the chosen index, and a tap stores the row's position and redraws the
 * list so every other row is unchecked. The field is public, so the choice can be read from
 * outside; -1 means nothing has been chosen.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.dto.InfCadDto;

import java.util.List;

/**
 * Adapter para lista de infos de empresas na tela de nota fiscal eletronica
 * */
public class InfNfeAdapter extends BaseAdapter {
	
	/**
	 * Context
	 * */
	private final Context context;
	
	/**
	 * Lista de info empresa
	 * */
	private final List<InfCadDto> infosCad;
	
	/**
	 * Posicao selecionada na lista
	 * */
	public int selectedPosition = -1;
	
	public InfNfeAdapter(Context context,List<InfCadDto> infosCad) {
		super();
		this.context = context;
		this.infosCad = infosCad;
	}
	
	@Override
	public int getCount() {
		return this.infosCad.size();
	}
	
	@Override
	public Object getItem(int position) {
		return infosCad.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		InfCadDto infoCad = infosCad.get(position);
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// convertView is reused when given, so every field below must be set in every branch, or a
		// recycled row would keep its earlier text.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.linha_info_nfe, parent, false);
		}
		
		TextView txtNome = view.findViewById(R.id.txt_linha_inf_nfe_nome);
		TextView txtFantasia = view.findViewById(R.id.txt_linha_inf_nfe_fantasia);
        TextView txtCnpj = view.findViewById(R.id.txt_linha_inf_nfe_cnpj);
        TextView txtInscEstadual = view.findViewById(R.id.txt_linha_inf_nfe_inscricao_estadual);
        TextView txtEndereco = view.findViewById(R.id.txt_linha_inf_nfe_endereco);
        TextView txtInicioAtividade = view.findViewById(R.id.txt_linha_inf_nfe_inicio_atividade);
        TextView txtSituacaoCadastral = view.findViewById(R.id.txt_linha_inf_nfe_situacao_cadastral);
        RadioButton rdbSelecionado = view.findViewById(R.id.rdb_linha_inf_nfe_selecionado);
		
		txtNome.setText(infoCad.getxNome());
		// Hidden first and shown only when a trade name exists, so a recycled row never shows the
		// previous record's trade name.
		txtFantasia.setVisibility(View.GONE);
		
		if(infoCad.getxFant() != null) {
			txtFantasia.setVisibility(View.VISIBLE);
			txtFantasia.setText("Fantasia: " + infoCad.getxFant());
		}

        txtCnpj.setText("CNPJ: " + Util.formatarCnpjCpf(infoCad.getCNPJ()));
        txtInscEstadual.setText("IE: " + infoCad.getIE());
		
		// Cleared first so a record without an address doesn't keep a recycled row's address.
		txtEndereco.setText("");
        if (infoCad.getEnder() != null) {
            
            // For example, street "Rua A", number "10", no complement, district "Centro", city
            // "Cidade" and CEP "12345000" give "Rua A, 10 - Centro - Cidade - CEP: 12345000".
            // District, city and CEP are appended without null checks.
            String enderecoCompleto = infoCad.getEnder().getxLgr();

            if (infoCad.getEnder().getNro() != null) {
                enderecoCompleto += ", " + infoCad.getEnder().getNro();
            }
            if (infoCad.getEnder().getxCpl() != null) {
                enderecoCompleto += " - " + infoCad.getEnder().getxCpl();
            }

            enderecoCompleto = enderecoCompleto + 
                                " - " + infoCad.getEnder().getxBairro() + 
                                " - " + infoCad.getEnder().getxMun() +
                                " - CEP: " +infoCad.getEnder().getCEP();

            txtEndereco.setText(enderecoCompleto);
        }

        txtInicioAtividade.setText("Inicio atividade: " + Util.converteDataBancoPraView(infoCad.getdIniAtiv()));

        // A cSit of 1 shows "Habilitado" in the secondary colour; any other value shows "Não
        // habilitado" in colorPrimaryDark.
        if(infoCad.getcSit() == 1) {
            txtSituacaoCadastral.setText("Habilitado");
            txtSituacaoCadastral.setTextColor(context.getResources().getColor(R.color.secondary));
        }else {
            txtSituacaoCadastral.setText("Não habilitado");
            txtSituacaoCadastral.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }

        // The checked state is worked out from selectedPosition on every draw, not kept in the
        // view, so recycled rows show the right state.
        rdbSelecionado.setChecked(position == selectedPosition);
        // The tag carries this bind's position, and the listener reads the position from it.
        rdbSelecionado.setTag(position);
        rdbSelecionado.setOnClickListener(v -> {
            selectedPosition = (int) v.getTag();
            // Redrawing every row clears the button that was checked before.
            notifyDataSetChanged();
        });

		return view;
	}

}
