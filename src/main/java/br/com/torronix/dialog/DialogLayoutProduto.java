/*
 * Lets the user pick how product catalogs are laid out: a list or one of three grid options,
 * stored as the codes "1" to "4". exibirDialog inflates the view, marks the stored choice, wires
 * the radio buttons and shows the dialog. A click saves the code through DBAdapter, asks the host
 * screen to reload its products or families, and closes the dialog.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import br.com.torronix.ATACContext;
import br.com.torronix.CatalogoProdutoProdutosActivity;
import br.com.torronix.DBAdapter;
import br.com.torronix.LivroFamiliaActivity;
import br.com.torronix.LivroProdutosActivity;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;

public class DialogLayoutProduto {
    private final ATACContext ctx = ATACContext.getInstance();

    AlertDialog alertDialog;
    private DBAdapter db;
    private Context context;
    private RadioButton rdbLista, rdbGrid2, rdbGrid3, rdbGrid4;

    public DialogLayoutProduto(Context c) {
        db = new DBAdapter(c);
        context = c;
    }

    public void exibirDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_layout_produto, null);

        // The radio buttons must be bound here before carregaEventos attaches listeners to them.
        carregaCampos(view);

        carregaEventos();

        AlertDialog.Builder form = new AlertDialog.Builder(context);
        form.setNegativeButton("Voltar", (dialogInterface, which) -> dialogInterface.cancel());

        alertDialog = form.create();
        alertDialog.setView(view);
        alertDialog.show();
    }

    private void carregaEventos() {
        rdbLista.setOnClickListener(g -> {
            selecionarModeloLayout("1");
        });
        rdbGrid2.setOnClickListener(g -> {
            selecionarModeloLayout("2");
        });
        rdbGrid3.setOnClickListener(g -> {
            selecionarModeloLayout("3");
        });
        rdbGrid4.setOnClickListener(g -> {
            selecionarModeloLayout("4");
        });
    }

    /**
     * alertDialog is assigned in exibirDialog before show, so it exists by the time any radio
     * button can be clicked.
     */
    private void selecionarModeloLayout(String modelo) {
        db.salvarModeloLayoutCatalogo(modelo);

        // Reloading is left to the host screen; any other context only gets the saved value and
        // the dismissal.
        if (context instanceof PedidoProdutosActivity) {
            ((PedidoProdutosActivity) context).carregarListaProduto();
        } else if (context instanceof LivroProdutosActivity) {
            ((LivroProdutosActivity) context).carregarListaProduto();
        } else if (context instanceof LivroFamiliaActivity) {
            ((LivroFamiliaActivity) context).carregarFamilias();
        } else if (context instanceof CatalogoProdutoProdutosActivity) {
            ((CatalogoProdutoProdutosActivity) context).carregarListaProduto();
        }

        alertDialog.dismiss();
    }

    private void carregaCampos(View view) {
        rdbLista = view.findViewById(R.id.rdb_layout_produto_lista);
        rdbGrid2 = view.findViewById(R.id.rdb_layout_produto_grid_2);
        rdbGrid3 = view.findViewById(R.id.rdb_layout_produto_grid_3);
        rdbGrid4 = view.findViewById(R.id.rdb_layout_produto_grid_4);

        // Any stored value other than "2", "3" or "4" falls back to the list option, for example
        // "1" or an unknown code.
        if ((ctx.getModeloLayoutCatalogo()).equals("2"))
            rdbGrid2.setChecked(true);
        else if ((ctx.getModeloLayoutCatalogo()).equals("3"))
            rdbGrid3.setChecked(true);
        else if ((ctx.getModeloLayoutCatalogo()).equals("4"))
            rdbGrid4.setChecked(true);
        else
            rdbLista.setChecked(true);
    }
}
