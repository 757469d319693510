/*
 * Shows a picker listing activities fetched from the web service, sorted by name. exibirDialog
 * starts the first-page request and then builds and shows the dialog. The asynchronous callback
 * either fills the list through AtividadesAdapter and hides the progress bar, or shows an error.
 * Tapping an item stores it in the public atividade field, hands it to ListaPublicaActivity when
 * that is the host, and closes the dialog.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.torronix.ATACContext;
import br.com.torronix.ListaPublicaActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.adapter.AtividadesAdapter;
import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.AtividadeRepository;

import java.util.ArrayList;
import java.util.List;

public class DialogPesquisaAtividade {
	
	private ATACContext ctx = ATACContext.getInstance();
	
	private Context context;
	private ProgressBar prgDlgBuscaAtividade;
    private ListView lstDlgPesquisaAtividade;
    
	public AtividadeDto atividade;

    private AtividadeRepository atividadeRepository;

	public DialogPesquisaAtividade(Context cont) { 	
		this.context = cont;
		atividadeRepository = new AtividadeRepository(ctx.getParameAtu().getEnderecoUrlWebService());
	}
	
	public void exibirDialog() {
		
		LayoutInflater factory = LayoutInflater.from(context);
		final View v = factory.inflate(R.layout.activity_pesquisa_atividade, null);
		
		prgDlgBuscaAtividade = v.findViewById(R.id.prg_pesquisa_atividade);
		lstDlgPesquisaAtividade = v.findViewById(R.id.lst_pesquisa_atividade);
		
		prgDlgBuscaAtividade.setVisibility(View.VISIBLE);
		// The request starts before the dialog exists. The callback only touches the list and the
		// progress bar, and both are already bound above.
		buscarAtividades(0);
		
		AlertDialog.Builder  form = new AlertDialog.Builder(context); 
    	form.setNegativeButton("Voltar", (dialogInterface, which) -> dialogInterface.cancel());


    	final AlertDialog alertDialog = form.create();
		
		// clique dos itens 
		lstDlgPesquisaAtividade.setOnItemClickListener((parent, view, position, id) -> {
            // The choice stays in the public field, so a caller holding this object can read it
            // after the dialog closes.
            atividade = (AtividadeDto) lstDlgPesquisaAtividade.getItemAtPosition(position);

            if (context instanceof br.com.torronix.ListaPublicaActivity) {
                ((ListaPublicaActivity) context).preecheAtividadeSelecionado(atividade);
            }

            alertDialog.dismiss();
        });
		
		alertDialog.setView(v);
		alertDialog.show();
	}
	
	private void preencheListPesquisaAtividade(List<AtividadeDto> dados) {
		AtividadesAdapter adapter = new AtividadesAdapter(context, dados);
		lstDlgPesquisaAtividade.setAdapter(adapter);

		prgDlgBuscaAtividade.setVisibility(View.GONE);
	}

	private void buscarAtividades(int pagina) {

        ArrayList<String> ordenacao = new ArrayList<>();
		ordenacao.add("nome");
        // Only the page number passed in is requested, and exibirDialog passes 0, so the list
        // shows just the first page the service returns.
        atividadeRepository.buscarAtividades(ctx.getTokenDto(), pagina, ordenacao, new AtividadeRepository.DadosCarregadosCallback<ListaContent<AtividadeDto>>() {
            @Override
            public void quandoSucesso(ListaContent<AtividadeDto> listaAtividades) {
                // A null result leaves the list empty and the progress bar showing.
                if (listaAtividades != null) {
                    List<AtividadeDto> atividades = listaAtividades.getContent();
                    preencheListPesquisaAtividade(atividades);
                }
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                // The label passed to Util.mensagemErro names the operation that failed.
                Util.mensagemErro(context, erro, "buscarAtividadeDescricao");

                if (prgDlgBuscaAtividade != null) {
                    prgDlgBuscaAtividade.setVisibility(View.GONE);
                }
            }
        });
	}

}
