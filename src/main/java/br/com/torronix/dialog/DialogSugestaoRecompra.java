/*
 * Shows a progress dialog while it downloads repurchase suggestions for a client and company, then
 * stores them in the local database. exibirDialog shows the dialog first and then starts the
 * request, passing the seller code read from preferences. On success the data is written through
 * DBAdapter, retorno becomes OK, the dialog closes and a PedidoRecompraActivity context refreshes
 * its screen. On failure the error is shown and the dialog closes with retorno unchanged.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.PedidoRecompraActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.dto.SugestaoDeRecompraDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.VendasRepository;

public class DialogSugestaoRecompra {
    private ATACContext ctx = ATACContext.getInstance();
    private ProgressBar prg;
    private TextView txtInfo;

    private AlertDialog dialogRecompra;
    /**
     * Result for the caller: it keeps this failure text unless the suggestions were saved, in
     * which case it becomes OK.
     */
    public String retorno = "Não foi possível atualizar dados da recompra.";

    private Context context;
    private int codigoCliente;
    private int codigoEmpresa;


    public DialogSugestaoRecompra(Context context, int codigoCliente, int codigoEmpresa){
        this.context = context;
        this.codigoCliente = codigoCliente;
        this.codigoEmpresa = codigoEmpresa;
    }

    public void exibirDialog() {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_progress, null);

        prg = (ProgressBar) view.findViewById(R.id.prg_dialog_progress);
        txtInfo = (TextView)view.findViewById(R.id.txt_dialog_progress_info);

        prg.setVisibility(View.VISIBLE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // This null listener is replaced in the show listener below.
        dialog.setNegativeButton("Cancelar", null);

        dialogRecompra = dialog.create();

        dialogRecompra.setView(view);

        // Dialog buttons exist only once the dialog is shown, so the Cancelar handler is attached
        // here. The id is set right before the check, so a tap always dismisses.
        dialogRecompra.setOnShowListener(dialog1 -> {
            Button bCancelar = dialogRecompra.getButton(DialogInterface.BUTTON_NEGATIVE );
            bCancelar.setId(DialogInterface.BUTTON_NEGATIVE);
            bCancelar.setOnClickListener(view1 -> { if(view1.getId() == DialogInterface.BUTTON_NEGATIVE) dialogRecompra.dismiss(); });
        });

        dialogRecompra.show();

        // Started after show so the progress dialog is visible while the request runs.
        buscarSugestaoCompra();
    }

    private int getCodigoVendedor(){
        SharedPreferences pref = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        // The seller code is stored as text under rca; blank or non-numeric text gives 0, e.g.
        // "42" gives 42 and "abc" gives 0.
        String texto = pref.getString("rca", "");
        int codigoVendedor = 0;
        if(texto != null && !texto.trim().equals("")){
            try {
                codigoVendedor = Integer.parseInt(texto);
            }
            catch (Exception nfe){}
        }

        return codigoVendedor;
    }

    private void buscarSugestaoCompra(){
        VendasRepository repository = new VendasRepository(ctx.getParameAtu().getEnderecoUrlWebService());
        repository.buscarSugestaoRecompra(ctx.getTokenDto(), codigoCliente, codigoEmpresa,
                getCodigoVendedor(),
                new VendasRepository.DadosCarregadosCallback<ListaContent<SugestaoDeRecompraDto>>() {
            @Override
            public void quandoSucesso(ListaContent<SugestaoDeRecompraDto> lista) {
                if(lista != null){
                    // The database is opened just for this update and closed right after it.
                    DBAdapter db = new DBAdapter(context);
                    db.atualizaSugestaoRecompra(codigoCliente, codigoEmpresa, lista.getContent());
                    db.close();

                    // retorno becomes OK only after the database update above has run.
                    retorno = "OK";
                    dialogRecompra.dismiss();

                    // Only a PedidoRecompraActivity is told to redraw with the new suggestions.
                    if(context instanceof PedidoRecompraActivity) {
                        ((PedidoRecompraActivity)context).atualizarTela();
                    }

                }
            }

            @Override
            public void quandoFalha(RetornoErro error) {
                // The dialog closes on failure too, and retorno keeps its failure message.
                Util.mensagemErro(context, error, "buscarSugestaoCompra");
                dialogRecompra.dismiss();
            }
        });
    }
}
