/*
 * Shows a dialog listing the states returned by the web service and reports the one the user taps.
 * exibirDialog inflates the layout, turns on the progress bar and requests page 0 of the states
 * ordered by nome; the asynchronous callback fills the list and hides the bar. A tap stores the
 * item in the public field estado, hands it to ListaPublicaActivity when that is the context, and
 * closes the dialog.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.torronix.ATACContext;
import br.com.torronix.ListaPublicaActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.adapter.EstadosAdapter;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.EstadoRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DialogPesquisaEstado {
    private ATACContext ctx = ATACContext.getInstance();

    private ProgressBar prgDlgBuscaEstado;
    private ListView lstDlgPesquisaEstado;
    /**
     * Last state tapped; it stays null until a row is chosen, and callers can read it after the
     * dialog closes.
     */
    public EstadoDto estado;
    private EstadoRepository estadoRepository;
    private Context context;

    public DialogPesquisaEstado(Context context){
        this.context = context;
        this.estadoRepository = new EstadoRepository(ctx.getParameAtu().getEnderecoUrlWebService());
    }

    public void exibirDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_pesquisa_estado, null);
        prgDlgBuscaEstado = (ProgressBar) view.findViewById(R.id.prg_pesquisa_estado);
        lstDlgPesquisaEstado = (ListView) view.findViewById(R.id.lst_pesquisa_estado);
        // Visible from the start, because the list is empty until the request answers.
        prgDlgBuscaEstado.setVisibility(View.VISIBLE);
        buscarEstados(0);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setNegativeButton("Voltar", (dialog13, which) -> dialog13.cancel());

        // Created before the item listener so the lambda can capture it and close the dialog after
        // a tap.
        final AlertDialog alertDialog = dialog.create();

        lstDlgPesquisaEstado.setOnItemClickListener((parent, view1, position, id) -> {
            // The tapped item is stored in estado and also kept in a local for the call below.
            EstadoDto dto = estado = (EstadoDto)lstDlgPesquisaEstado.getItemAtPosition(position);
            if(context instanceof ListaPublicaActivity){
                ((ListaPublicaActivity)context).preecheEstadoSelecionado(dto);
            }

            alertDialog.dismiss();
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    private void preencheListPesquisaEstado(List<EstadoDto> estados) {
        EstadosAdapter adapter = new EstadosAdapter(context, estados);
        lstDlgPesquisaEstado.setAdapter(adapter);
        // The bar is hidden only after the adapter is set, so the list appears as loading ends.
        prgDlgBuscaEstado.setVisibility(View.GONE);
    }

    /**
     * Faz a consulta online dos Estado
     */
    private void buscarEstados(int pagina){

        ArrayList<String> ordenacao = new ArrayList<>();
        ordenacao.add("nome");

        estadoRepository.buscarEstados(ctx.getTokenDto(),
                pagina,
                ordenacao,
                new EstadoRepository.DadosCarregadosCallback<ListaContent<EstadoDto>>() {
            @Override
            public void quandoSucesso(ListaContent<EstadoDto> lista) {
                if(lista != null){
                    List<EstadoDto> listaEstados = lista.getContent();
                    List<EstadoDto> estados;

                    // On API 24 and up, only states whose country carries IBGE code 1058 are kept;
                    // below that level the page is shown as received.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        estados = listaEstados.stream()
                                .filter(e -> {
                                    return (e.getPais().getCodigoIbge() != null && e.getPais().getCodigoIbge().equals(1058));
                                })
                                .collect(Collectors.toList());
                    }
                    else{
                        estados = listaEstados;
                    }
                    preencheListPesquisaEstado(estados);
                }
            }

            @Override
            public void quandoFalha(RetornoErro error) {
                // On failure the list stays empty. The bar is hidden so the dialog does not look
                // busy, and Voltar still closes it.
                Util.mensagemErro(context, error, "buscarEstadoDescricao");
                if(prgDlgBuscaEstado != null){
                    prgDlgBuscaEstado.setVisibility(View.GONE);
                }
            }
        });
    }
}
