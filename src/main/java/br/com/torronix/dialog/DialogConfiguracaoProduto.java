/*
 * Shows a dialog for product listing settings, loads its switches, radio buttons and text field
 * from the ATACContext singleton, and on save writes each value to two places. salvarConfiguracao
 * stores the values as parameters through DBAdapter, copies them into ATACContext, and then asks
 * the hosting activity to refresh. exibirDialog calls carregaCampos to bind and fill every field
 * before the buttons exist, which the save path relies on. Flags use "S"/"N" and the search model
 * uses "A"/"B" in both stores.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.GerenciadorCatalogoProdutoActivity;
import br.com.torronix.LivroProdutosActivity;
import br.com.torronix.PedidoFinalizarActivity;
import br.com.torronix.PedidoItensActivity;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;

public class DialogConfiguracaoProduto {
    /**
     * Shared singleton of in-memory settings. The dialog reads it to fill the controls and writes
     * it back on save.
     */
    private final ATACContext ctx = ATACContext.getInstance();
    /**
     * Kept so salvarConfiguracao can dismiss the dialog after a successful save.
     */
    AlertDialog alertDialog;
    private Switch
            chkExibirPorEmpresa, chkBuscaRapida, chkExibirDebCred
            , chkGridCodigo, chkGridEmbalagem, chkGridPreco, chkGridEstoque, chkGridIconesInfo
            , chkCatalogoProdExibirCodigoProduto, chkCatalogoProdExibirPreco, chkCatalogoProdExibirEstoque;
    private RadioButton rdbModelo1Exib, rdbModelo2Exib;
    private CardView cardModeloPesq, cardCatalogo;
    private LinearLayout pnlConfBuscaRapida;
    private EditText edtNumCaracBuscaRapida;
    private Context context;
    private DBAdapter db;

    public DialogConfiguracaoProduto(Context context) {
        db = new DBAdapter(context);
        this.context = context;
    }

    public void exibirDialog() {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_configuracao_produto, null);

        carregaCampos(promptView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Salvar runs the save; Voltar only cancels, so neither store changes.
        builder.setPositiveButton("Salvar", (dialog, which) -> {
            salvarConfiguracao();
        });
        builder.setNegativeButton("Voltar", (dialog, which) -> {
            dialog.cancel();
        });

        alertDialog = builder.create();
        // The inflated layout becomes the dialog body; its controls were already bound and filled
        // by carregaCampos.
        alertDialog.setView(promptView);
        alertDialog.show();
    }

    private void salvarConfiguracao() {
        // Whitespace-only text counts as empty. This check returns before any parameter is
        // written, so a rejected save leaves the database and context untouched.
        if (edtNumCaracBuscaRapida.getText().toString().trim().equals("")) {
            Toast.makeText(context, "Número de caracteres da busca rápida não informado.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each setting is stored under its own parameter key; switches become "S" when on and "N"
        // when off.
        db.updateTabelaParametro("IDEEXITODPRD", chkExibirPorEmpresa.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDEUTLBSC", chkBuscaRapida.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDEEXIDEBCRE", chkExibirDebCred.isChecked() ? "S" : "N");
        db.updateTabelaParametro("NUMCRCBSC", edtNumCaracBuscaRapida.getText().toString());
        // Model 1 checked stores "A"; any other state stores "B".
        db.updateTabelaParametro("MODPES", rdbModelo1Exib.isChecked() ? "A" : "B");
        db.updateTabelaParametro("IDELSTPRDGRDEXICOD", chkGridCodigo.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDELSTPRDGRDEXIEMB", chkGridEmbalagem.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDELSTPRDGRDEXIPRC", chkGridPreco.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDELSTPRDGRDEXIEST", chkGridEstoque.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDELSTPRDGRDEXIICOINF", chkGridIconesInfo.isChecked() ? "S" : "N");

        db.updateTabelaParametro("IDECTGPRDEXICODPRD", chkCatalogoProdExibirCodigoProduto.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDECTGPRDEXIPRC", chkCatalogoProdExibirPreco.isChecked() ? "S" : "N");
        db.updateTabelaParametro("IDECTGPRDEXIEST", chkCatalogoProdExibirEstoque.isChecked() ? "S" : "N");

        // The same values go into the context so screens already open can use them without
        // rereading the database. Debit/credit is a boolean here but "S"/"N" in the database.
        ctx.setExibeProdutoPorEmpresa(chkExibirPorEmpresa.isChecked()?"S":"N");
        ctx.setBuscaRapidaNow(chkBuscaRapida.isChecked()?"S":"N");
        ctx.setExibirDebitoCredito(chkExibirDebCred.isChecked());
        // The field must hold an integer; an empty one is refused at the top of this method.
        ctx.setNumCaracterBuscaRapida(Integer.parseInt(edtNumCaracBuscaRapida.getText().toString()));
        ctx.setModeloPesquisaNow(rdbModelo1Exib.isChecked() ? "A" : "B");
        ctx.setConfGridProdExibirCodigo(chkGridCodigo.isChecked()?"S":"N");
        ctx.setConfGridProdExibirEmbalagem(chkGridEmbalagem.isChecked()?"S":"N");
        ctx.setConfGridProdExibirPreco(chkGridPreco.isChecked()?"S":"N");
        ctx.setConfGridProdExibirEstoque(chkGridEstoque.isChecked()?"S":"N");
        ctx.setConfGridProdExibirIconesInfo(chkGridIconesInfo.isChecked()?"S":"N");
        ctx.setConfCatalogoProdExibirCodigoProduto(chkCatalogoProdExibirCodigoProduto.isChecked()?"S":"N");
        ctx.setConfCatalogoProdExibirPreco(chkCatalogoProdExibirPreco.isChecked()?"S":"N");
        ctx.setConfCatalogoProdExibirEstoque(chkCatalogoProdExibirEstoque.isChecked()?"S":"N");
        // Only these four activity types get a refresh call. Any other host, such as the catalog
        // manager, gets no notification.
        if (context instanceof LivroProdutosActivity)
            ((LivroProdutosActivity) context).atualizarConfiguracoes();
        else if (context instanceof PedidoProdutosActivity)
            ((PedidoProdutosActivity) context).atualizarConfiguracoes();
        else if (context instanceof PedidoFinalizarActivity)
            ((PedidoFinalizarActivity) context).atualizarConfiguracoes();
        else if (context instanceof PedidoItensActivity)
            ((PedidoItensActivity) context).atualizarConfiguracoes();
        // Dismisses the dialog only after both stores and the host have been updated.
        alertDialog.dismiss();
    }

    /**
     * Must run before any save, because it assigns every control field that salvarConfiguracao
     * reads.
     */
    private void carregaCampos(View promptView) {
        chkExibirPorEmpresa = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_exibir_por_empresa);
        chkBuscaRapida = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_busca_rapida);
        pnlConfBuscaRapida = (LinearLayout) promptView.findViewById(R.id.pnl_dialog_configuracao_produto_conf_busca_rapida);
        chkExibirDebCred = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_exibir_deb_cred);
        edtNumCaracBuscaRapida = (EditText) promptView.findViewById(R.id.edt_dialog_configuracao_produto_num_carac_busca_rapida);
        cardModeloPesq = (CardView) promptView.findViewById(R.id.card_dialog_configuracao_produto_modelo_pesquisar);
        rdbModelo1Exib = (RadioButton) promptView.findViewById(R.id.rdb_dialog_configuracao_produto_modelo_1);
        rdbModelo2Exib = (RadioButton) promptView.findViewById(R.id.rdb_dialog_configuracao_produto_modelo_2);
        chkGridCodigo = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_grid_codigo);
        chkGridEmbalagem = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_grid_embalagem);
        chkGridPreco = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_grid_preco);
        chkGridEstoque = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_grid_estoque);
        chkGridIconesInfo = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_grid_icones_info);
        cardCatalogo = (CardView) promptView.findViewById(R.id.card_dialog_configuracao_produto_config_catalogo);
        chkCatalogoProdExibirCodigoProduto = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_catalogo_prod_codigo_produto);
        chkCatalogoProdExibirPreco = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_catalogo_prod_preco_venda);
        chkCatalogoProdExibirEstoque = (Switch) promptView.findViewById(R.id.chk_dialog_configuracao_produto_catalogo_prod_estoque);

        // The context getters must return non-null strings; only "S" turns a switch on.
        chkExibirPorEmpresa.setChecked(ctx.getExibeProdutoPorEmpresa().equals("S"));

        // Quick search starts on only when the stored value is "S".
        chkBuscaRapida.setChecked(ctx.getBuscaRapidaNow() != "" && ctx.getBuscaRapidaNow().equals("S"));
        // The quick search panel starts hidden and is shown only when quick search is enabled. The
        // character count is filled either way, since saving always writes it, and the listener
        // keeps the panel in step with the switch.
        pnlConfBuscaRapida.setVisibility(View.GONE);
        edtNumCaracBuscaRapida.setText("" + ctx.getNumCaracterBuscaRapida());
        if (chkBuscaRapida.isChecked()) {
            pnlConfBuscaRapida.setVisibility(View.VISIBLE);
        }
        chkBuscaRapida.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pnlConfBuscaRapida.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        chkExibirDebCred.setChecked(ctx.isExibirDebitoCredito());

        // The catalog manager shows the catalog card and hides the search model card; every other
        // host does the reverse. Saving writes both groups whichever is visible.
        if (context instanceof GerenciadorCatalogoProdutoActivity) {
            cardModeloPesq.setVisibility(View.GONE);
            cardCatalogo.setVisibility(View.VISIBLE);
        } else {
            cardModeloPesq.setVisibility(View.VISIBLE);
            cardCatalogo.setVisibility(View.GONE);
        }
        // Any stored value other than "B" selects model 1, which is consistent with the save
        // writing "A" for model 1.
        rdbModelo1Exib.setChecked(!ctx.getModeloPesquisaNow().equals("B"));
        rdbModelo2Exib.setChecked(ctx.getModeloPesquisaNow().equals("B"));
        // Grid column switches: each is on only when its stored value is "S".
        chkGridCodigo.setChecked(ctx.getConfGridProdExibirCodigo().equals("S"));
        chkGridEmbalagem.setChecked(ctx.getConfGridProdExibirEmbalagem().equals("S"));
        chkGridPreco.setChecked(ctx.getConfGridProdExibirPreco().equals("S"));
        chkGridEstoque.setChecked(ctx.getConfGridProdExibirEstoque().equals("S"));
        chkGridIconesInfo.setChecked(ctx.getConfGridProdExibirIconesInfo().equals("S"));
        // Catalog switches are filled even when their card is hidden, so a save from another
        // screen writes back their current values unchanged.
        chkCatalogoProdExibirCodigoProduto.setChecked(ctx.getConfCatalogoProdExibirCodigoProduto().equals("S"));
        chkCatalogoProdExibirPreco.setChecked(ctx.getConfCatalogoProdExibirPreco().equals("S"));
        chkCatalogoProdExibirEstoque.setChecked(ctx.getConfCatalogoProdExibirEstoque().equals("S"));
    }
}
