/*
 * Shows a city search dialog, optionally limited to one state, whose results come from the web
 * service sorted by name. Nothing is fetched when it opens. The search button or the Enter or
 * Search key runs buscarCidades with the current text, and the asynchronous callback replaces the
 * list contents. Tapping a city stores it in the public cidade field, passes it to
 * ListaPublicaActivity when that is the host, and closes the dialog.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.torronix.ATACContext;
import br.com.torronix.ListaPublicaActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.adapter.CidadesAdapter;
import br.com.torronix.dto.CidadeDto;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.CidadeRepository;

import java.util.ArrayList;
import java.util.List;

public class DialogPesquisaCidade {
	
	private ATACContext ctx = ATACContext.getInstance();
	
	private Context context;
	private EstadoDto estado;
	
	private EditText edtDlgBuscaCidade;
	private ImageButton btnDlgBuscaCidade;
	private ProgressBar prgDlgBuscaCidade;
    private ListView lstDlgPesquisaCidade;
    
	public CidadeDto cidade;
	private CidadeRepository cidadeRepository;
	
	
	public DialogPesquisaCidade(Context cont, EstadoDto isoEstado) { 	
		this.context = cont;
		// May be null; the search then sends a null UF.
		this.estado = isoEstado;

		cidadeRepository = new CidadeRepository(ctx.getParameAtu().getEnderecoUrlWebService());
	}
	
	public void exibirDialog() {
				
		LayoutInflater factory = LayoutInflater.from(context);
		final View v = factory.inflate(R.layout.activity_pesquisa_cidade, null);
		
		prgDlgBuscaCidade = v.findViewById(R.id.prg_pesquisa_cidade);
		edtDlgBuscaCidade = v.findViewById(R.id.edt_pesquisa_cidade_busca_cidade);
		btnDlgBuscaCidade = v.findViewById(R.id.btn_pesquisa_cidade_busca_cidade);
		lstDlgPesquisaCidade = v.findViewById(R.id.lst_pesquisa_cidade);
		
		// Hidden at start because no search runs until the user asks for one.
		prgDlgBuscaCidade.setVisibility(View.GONE);
		
		// The hint is cleared while the field has focus and restored when focus leaves.
		edtDlgBuscaCidade.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                edtDlgBuscaCidade.setHint("");
            } else {
                edtDlgBuscaCidade.setHint("Buscar cidade");
            }
        });

        edtDlgBuscaCidade.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // IME actions arrive with a null KeyEvent and are ignored, so only hardware Search or
            // Enter key events start a search. Returning false lets the default key handling
            // continue.
            if (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                buscarCidades(0);
            }
            return false;
        });

        btnDlgBuscaCidade.setOnClickListener(v12 -> buscarCidades(0));
		
		AlertDialog.Builder  form = new AlertDialog.Builder(context); 
    	form.setNegativeButton("Voltar", (dialogInterface, which) -> dialogInterface.cancel());


        final AlertDialog alertDialog = form.create();

        // Each search swaps the adapter, so the position refers to the latest results shown.
        lstDlgPesquisaCidade.setOnItemClickListener((parent, view, position, id) -> {
            cidade = (CidadeDto) lstDlgPesquisaCidade.getItemAtPosition(position);

            if (context instanceof br.com.torronix.ListaPublicaActivity) {
                ((ListaPublicaActivity) context).preecheCidadeSelecionado(cidade);
            }

            alertDialog.dismiss();
        });
				
		alertDialog.setView(v);
		alertDialog.show();	
	}
	
	private void preencheListPesquisaCidade(List<CidadeDto> dados) {
		CidadesAdapter adapter = new CidadesAdapter(context, dados);
		lstDlgPesquisaCidade.setAdapter(adapter);

		prgDlgBuscaCidade.setVisibility(View.GONE);
	}

	private void buscarCidades(int pagina) {

		ArrayList<String> ordenacao = new ArrayList<>();
		ordenacao.add("nome");

		// Upper-cases the text and appends %, so "são" becomes "SÃO%" and empty text sends just
		// "%".
		String nomeCidade = edtDlgBuscaCidade.getText().toString().toUpperCase() + "%";

		// Each search asks for page 0 only, so a new query replaces the list rather than extending
		// it.
		cidadeRepository.buscarCidades(ctx.getTokenDto(), estado != null ? estado.getUf() : null, nomeCidade, pagina, ordenacao,
				new CidadeRepository.DadosCarregadosCallback<ListaContent<CidadeDto>>() {
					@Override
					public void quandoSucesso(ListaContent<CidadeDto> listaCidades) {
						if (listaCidades != null) {
							List<CidadeDto> atividades = listaCidades.getContent();
							preencheListPesquisaCidade(atividades);
						}
					}

					@Override
					public void quandoFalha(RetornoErro erro) {
						// The label passed to Util.mensagemErro names the operation that failed;
						// the progress bar is then hidden so it does not stay showing after the
						// error.
						Util.mensagemErro(context, erro, "buscarCidadeDescricao");

						if (prgDlgBuscaCidade != null) {
							prgDlgBuscaCidade.setVisibility(View.GONE);
						}
					}
				});
	}

}
