/*
 * Shows a dialog that looks up a taxpayer registration by CNPJ or CPF in a chosen state through
 * the web service, then hands the picked record to the client form. The constructor keeps only the
 * digits of the document. exibirDialog binds the views, starts the asynchronous state load that
 * fills the spinner, and shows an empty result list. Pesquisar calls consultaCnpj with the
 * selected state's UF, and a non-empty answer replaces the list and swaps Pesquisar for Confirmar.
 * Changing the state clears the results and brings Pesquisar back, while Confirmar passes the
 * selected record and UF to FichaClienteActivity.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.ATACContext;
import br.com.torronix.FichaClienteActivity;
import br.com.torronix.R;
import br.com.torronix.ToastManager;
import br.com.torronix.Util;
import br.com.torronix.adapter.EstadosAdapter;
import br.com.torronix.adapter.InfNfeAdapter;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.dto.InfCadDto;
import br.com.torronix.dto.RetConsCadDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.EstadoRepository;
import br.com.torronix.repository.NfeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class DialogPesquisaConsCad {
    /**
     * Shared application singleton that supplies the web service address and the access token used
     * by both repository calls.
     */
    private ATACContext ctx = ATACContext.getInstance();
    private ProgressBar prgDlgBusca;

    private Spinner spnEstado;
    private TextView txtCnpjCpf;
    private Button btnVoltar;
    private Button btnPesquisar;
    private Button btnConfirmar;

    private ListView lstPesquisa;
    /**
     * Records of the last lookup. Each search or state change replaces it rather than appending to
     * it, and every replacement is followed by preencheListPesquisaNfe so the adapter and buttons
     * match it.
     */
    private List<InfCadDto> listaPesquisa;
    /**
     * Rebuilt on every list refresh; its selectedPosition is what Confirmar reads to find the
     * chosen record.
     */
    private InfNfeAdapter adapterPesquisa;
    private AlertDialog alertDialog;
    private String cnpjCpf;
    private NfeRepository nfeRepository;
    private Context context;

    public DialogPesquisaConsCad(Context context, String cnpjCpf){
        // Keeps digits only, so masked and plain input give the same value, e.g.
        // "12.345.678/0001-90" becomes "12345678000190"; a null argument throws here.
        this.cnpjCpf = cnpjCpf.replaceAll("[^0-9]", "");
        this.context = context;
        this.nfeRepository = new NfeRepository(ctx.getParameAtu().getEnderecoUrlWebService());
    }

    public void exibirDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_pesquisa_cons_cad, null);
        // Views must be bound before buscarEstados, because its callback fills spnEstado, and
        // before the first list refresh below, which touches lstPesquisa and the buttons.
        carregaCampos(view);

        //carrega spinner de região
        buscarEstados();

        // Starts with no results, so the first refresh shows Pesquisar and hides Confirmar.
        listaPesquisa = new ArrayList<>();
        preencheListPesquisaNfe();

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The button listeners set in carregaCampos read alertDialog only when clicked, so
        // assigning it after they are registered is enough.
        alertDialog = dialog.create();

        alertDialog.setView(view);
        alertDialog.show();
    }

    private void preencheListPesquisaEstado(List<EstadoDto> estados) {
        EstadosAdapter adapter = new EstadosAdapter(context, estados);
        spnEstado.setAdapter(adapter);

        // Selects the first entry whose UF is MG, ignoring case, without animation; if none
        // matches, the spinner keeps its default selection.
        EstadoDto padrao = null;
        for(int i = 0; i < spnEstado.getCount(); i++) {
            padrao = (EstadoDto)spnEstado.getItemAtPosition(i);
            if(padrao.getUf().equalsIgnoreCase("MG")) {
                spnEstado.setSelection(i, false);
                break;
            }
        }
    }

    private void carregaCampos(View view) {

        prgDlgBusca     = (ProgressBar) view.findViewById(R.id.prg_pesquisa_cons_cad);
        txtCnpjCpf      = (TextView) view.findViewById(R.id.txt_pesquisa_cons_cad_cnpj_cpf);
        spnEstado       = (Spinner) view.findViewById(R.id.spn_pesquisa_cons_cad_estado);
        lstPesquisa     = (ListView) view.findViewById(R.id.lst_pesquisa_cons_cad);
        btnVoltar       = (Button) view.findViewById(R.id.btn_pesquisa_cons_cad_voltar);
        btnPesquisar    = (Button) view.findViewById(R.id.btn_pesquisa_cons_cad_pesquisar);
        btnConfirmar    = (Button) view.findViewById(R.id.btn_pesquisa_cons_cad_confirmar);

        btnPesquisar.setVisibility(View.VISIBLE);
        btnConfirmar.setVisibility(View.GONE);

        // A 14-digit value is labelled CNPJ; any other length, 11 digits included, is labelled
        // CPF.
        txtCnpjCpf.setText((cnpjCpf.length() == 14 ? "CNPJ" : "CPF") + ": " +
                Util.formatarCnpjCpf(cnpjCpf));
        // Hidden until a lookup is running.
        prgDlgBusca.setVisibility(View.GONE);

        // Any new state selection, including one made when the spinner is filled, discards the
        // earlier results, since they belong to the previous state, and shows Pesquisar again.
        spnEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                listaPesquisa = new ArrayList<>();
                preencheListPesquisaNfe();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                listaPesquisa = new ArrayList<>();
                preencheListPesquisaNfe();
            }

        });

        btnVoltar.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        btnPesquisar.setOnClickListener(v -> {
            buscarCnpj();
        });

        btnConfirmar.setOnClickListener(v -> {
            carregarDadosParaFicha();
        });
    }

    private void carregarDadosParaFicha() {

        //Verifica se selecionou uma consulta da lista
        InfCadDto infCad = (InfCadDto)lstPesquisa.getItemAtPosition(adapterPesquisa.selectedPosition);
        // The record is fetched at the adapter's selectedPosition; a null result counts as nothing
        // chosen, so only a toast is shown and the dialog stays open.
        if(infCad != null) {
            // Only a FichaClienteActivity receives the record and the spinner's UF; for any other
            // context the dialog still closes without passing data on.
            if(context instanceof FichaClienteActivity) {
                ((FichaClienteActivity) context).preecheConsultaNfeCadastro(infCad,
                        ((EstadoDto)spnEstado.getSelectedItem()).getUf());
            }

            alertDialog.dismiss();
        }else{
            ToastManager.show(context, "Nenhuma consulta selecionada.", Toast.LENGTH_LONG);
        }
    }

    /**
     * Carrega a lista da consulta de cadastro
     */
    private void preencheListPesquisaNfe() {
        adapterPesquisa = new InfNfeAdapter(context, listaPesquisa);

        // With exactly one result it is preselected, so Confirmar works without tapping the row.
        if(listaPesquisa.size() == 1) {
            adapterPesquisa.selectedPosition = 0;
        }

        lstPesquisa.setAdapter(adapterPesquisa);

        // Non-empty results switch the action from searching to confirming, and an empty list
        // switches it back.
        if(listaPesquisa.size() > 0 ){
            btnPesquisar.setVisibility(View.GONE);
            btnConfirmar.setVisibility(View.VISIBLE);
        }
        else{
            btnPesquisar.setVisibility(View.VISIBLE);
            btnConfirmar.setVisibility(View.GONE);
        }
    }

    private boolean validarBuscaCnpj(){
        boolean result = true;

        if(spnEstado.getSelectedItemId() != 0){
            ToastManager.show(context, "Estado não informado.", Toast.LENGTH_LONG);
            result = false;
        }

        return result;
    }

    /**
     * Faz a consulta online do cadastro pelo CNPJ/CPF
     */
    private void buscarCnpj(){
        //Faz a pesquisa
        if(validarBuscaCnpj()) {
            prgDlgBusca.setVisibility(View.VISIBLE);
            // The UF is upper-cased with Locale.ROOT so the request does not depend on the device
            // language.
            EstadoDto estado = (EstadoDto)spnEstado.getSelectedItem();
            nfeRepository.consultaCnpj(ctx.getTokenDto(), cnpjCpf, estado.getUf().toUpperCase(Locale.ROOT),
                    new NfeRepository.DadosCarregadosCallback<RetConsCadDto>() {
                @Override
                public void quandoSucesso(RetConsCadDto retorno) {
                    if(retorno != null) {
                        prgDlgBusca.setVisibility(View.GONE);

                        // An empty infCad list means no registration was found. The service's
                        // xMotivo text is shown in a separate alert, and the current list stays as
                        // it was.
                        if(retorno.getInfCons().getInfCad().size() == 0){
                            new AlertDialog.Builder(context)
                                    .setTitle("Atenção")
                                    .setMessage(retorno.getInfCons().getxMotivo())
                                    .setNegativeButton("OK",
                                            (dialog, id) -> dialog.cancel()).show();
                        }
                        else{
                            // The returned list becomes the dialog's list directly, and the
                            // refresh shows Confirmar and preselects a single match.
                            listaPesquisa = retorno.getInfCons().getInfCad();
                            preencheListPesquisaNfe();

                        }
                    }
                }

                @Override
                public void quandoFalha(RetornoErro erro) {
                    // Reports the failure under the tag buscarCnpj and hides the progress bar,
                    // leaving Pesquisar available for another try.
                    Util.mensagemErro(context, erro, "buscarCnpj");
                    if(prgDlgBusca != null){
                        prgDlgBusca.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Faz a consulta online dos Estado
     */
    private void buscarEstados(){

        ArrayList<String> ordenacao = new ArrayList<>();
        ordenacao.add("nome");

        EstadoRepository repository = new EstadoRepository(ctx.getParameAtu().getEnderecoUrlWebService());
        // Requests page 0 of the states ordered by the nome field.
        repository.buscarEstados(ctx.getTokenDto(), 0, ordenacao, new EstadoRepository.DadosCarregadosCallback<ListaContent<EstadoDto>>() {
            @Override
            public void quandoSucesso(ListaContent<EstadoDto> lista) {
                if(lista != null){
                    List<EstadoDto> listaEstados = lista.getContent();
                    List<EstadoDto> estados;

                    // Stream filtering needs API 24 (N). From that level on, only states whose
                    // country has IBGE code 1058 are kept, while older devices show the whole page
                    // unfiltered.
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
                // A failed load leaves the spinner empty and is reported under the tag
                // buscarEstadoDescricao.
                Util.mensagemErro(context, error, "buscarEstadoDescricao");
            }
        });
    }

}
