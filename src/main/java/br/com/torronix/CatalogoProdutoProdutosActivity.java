package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import br.com.torronix.adapter.ListaCatalogoProdutoAdapter;
import br.com.torronix.dialog.DialogFiltrosProduto;
import br.com.torronix.dialog.DialogLayoutProduto;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.other.AtualizarMixCliente;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CatalogoProdutoProdutosActivity extends Activity {
    /**
     * Created only when the filter button is pressed, so limparFiltro and
     * atualizaListaSubcategoria need that dialog to have been opened first.
     */
    DialogFiltrosProduto dialogFiltro;
    /**
     * Catalog passed by the caller; its item list is edited in place and handed back as the
     * result.
     */
    CatalogoProdutoC catalogoSelecionado;
    private RecyclerView lstProdutos;
    private EditText edtConteudoCampo;
    private EditText edtQtdProdutosExibidos;
    private EditText edtQtdProdutosSelecionados;
    private ImageButton btnPesquisar;
    private ImageButton btnLayout;
    private ImageButton btnOpcoes;
    private ImageButton btnFiltros;
    private ImageButton btnConfirma;
    private ListaCatalogoProdutoAdapter adapterProduto;
    /**
     * Products currently shown; adapter positions and clickItem positions index into this list,
     * and each query replaces it.
     */
    private List<Produto> listaProdutos;
    private ATACContext ctx = ATACContext.getInstance();
    private DBAdapter db;
    private List<FiltrosProduto> filtros;
    private ProgressDialog dialogMixCliente;
    /**
     * Written either by the worker thread or directly by buscarMixCliente, then read by the
     * handler when message 0 arrives.
     */
    private String retornoMixCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo_produto_produtos);
        catalogoSelecionado = (CatalogoProdutoC) getIntent().getSerializableExtra("catalogoSelecionado");
        db = new DBAdapter(this);
        // Starts empty; the first product query happens in onResume, which runs after onCreate.
        filtros = new ArrayList<>();
        carregaCampos();
    }

    private void carregaCampos() {
        edtConteudoCampo = findViewById(R.id.edt_catalogo_produto_produtos_conteudo_campo);
        btnPesquisar = findViewById(R.id.btn_catalogo_produto_produtos_pesquisar);
        btnLayout = findViewById(R.id.btn_catalogo_produto_produtos_layout);
        btnFiltros = findViewById(R.id.btn_catalogo_produto_produtos_filtros);
        btnOpcoes = findViewById(R.id.btn_catalogo_produto_produtos_opcoes);
        lstProdutos = findViewById(R.id.lst_catalogo_produto_produtos);
        btnConfirma = findViewById(R.id.btn_catalogo_produto_produtos_confirma);
        edtQtdProdutosExibidos = findViewById(R.id.edt_catalogo_produto_produtos_exibidos);
        edtQtdProdutosSelecionados = findViewById(R.id.edt_catalogo_produto_produtos_selecionados);

        // Tapping the search box clears its text only when the auto-clear setting is "N".
        edtConteudoCampo.setOnClickListener(view -> {
            limparCamposFiltroProduto();
        });

        btnOpcoes.setOnClickListener(view -> {
            abrirOpcoes(view);
        });
        configuracaoBuscaRapida();
        btnLayout.setOnClickListener(view -> {
            DialogLayoutProduto dialogLayoutProduto = new DialogLayoutProduto(this);
            dialogLayoutProduto.exibirDialog();
            // Rebuilds the list with whatever layout setting ctx holds when exibirDialog returns.
            carregarListaProduto();
        });

        btnPesquisar.setOnClickListener(view -> {
            filtraProdutos();
        });

        btnFiltros.setOnClickListener(view -> {
            // The company is looked up so its CODEMPEST can be passed to the filter dialog along
            // with the catalog's company, client and CODLIV.
            Empresa empresa = db.getEmpresaById(catalogoSelecionado.getCODEMP());
            dialogFiltro = new DialogFiltrosProduto(this,
                    filtros,
                    catalogoSelecionado.getCODEMP(),
                    empresa.getCODEMPEST(),
                    catalogoSelecionado.getCODCLI(),
                    false,
                    catalogoSelecionado.getCODLIV());
            dialogFiltro.exibirDialog();
        });

        btnConfirma.setOnClickListener(view -> {
            finalizaTela();
        });
    }

    private void configuracaoBuscaRapida() {
        TextWatcher twFiltro = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Searches on every keystroke once the trimmed text reaches the configured
                // minimum; with a minimum of 3, "ab" does nothing and "abc" runs filtraProdutos.
                if (s.toString().trim().length() >= ctx.getNumCaracterBuscaRapida()) {
                    filtraProdutos();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Live search is attached only when the setting is "S".
        if (ctx.getBuscaRapidaNow().equals("S")) {
            edtConteudoCampo.addTextChangedListener(twFiltro);
        } else {
            edtConteudoCampo.removeTextChangedListener(twFiltro);
        }
    }

    private void limparCamposFiltroProduto() {
        if (ctx.getAutoLimpar().equals("N"))
            edtConteudoCampo.setText("");
    }

    private void abrirOpcoes(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add("Incluir todos");
        popup.setOnMenuItemClickListener(item -> {
            incluirTodosProdutos();
            return true;
        });
        popup.show();
    }

    private void incluirTodosProdutos() {
        // Walks the products currently shown, not the whole product table.
        for (int i = 0; i < listaProdutos.size(); i++) {
            // Checked before each addition. With 998 items and 5 new products shown, two are
            // added, then the alert appears; its only button returns the catalog with 1000 items.
            if (catalogoSelecionado.getItensCatalogo().size() >= 1000) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("ATENÇÃO")
                        .setMessage("Catálogo liberado para no máximo 1.000(mil) produtos.")
                        .setNegativeButton("OK", (dialog, which) -> {
                            finalizaTela();
                        })
                        .setCancelable(false)
                        .show();
                return;
            }
            Produto produto = listaProdutos.get(i);
            // Products already in the catalog are skipped, so no duplicate items are created.
            CatalogoProdutoI item = catalogoSelecionado.getItem(produto);
            if (item == null) {
                item = new CatalogoProdutoI(catalogoSelecionado.getCODCTG(),
                        produto);
                catalogoSelecionado.getItensCatalogo().add(item);
            }
        }
        finalizaTela();
    }

    private void finalizaTela() {
        Intent returnIntent = new Intent();
        // The caller receives the edited item list under "produtosSelecionado".
        returnIntent.putExtra("produtosSelecionado", (Serializable) catalogoSelecionado.getItensCatalogo());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void filtraProdutos() {
        // Previous search words are collected first and removed afterwards, so filtros is not
        // changed while it is being streamed, and repeated searches do not pile up.
        List<FiltrosProduto> filtroTodos = filtros.stream().filter(f -> f.getCampo().equals("TODOS")).collect(Collectors.toList());
        for (int i = 0; i < filtroTodos.size(); i++) {
            filtros.remove(filtroTodos.get(i));
        }
        if (!edtConteudoCampo.getText().toString().trim().equals("")) {
            String[] palavras = edtConteudoCampo.getText().toString().split(" ");
            for (int i = 0; i < palavras.length; i++) {
                filtros.add(new FiltrosProduto("TODOS", " " + palavras[i], false, palavras[i]));
            }
        }
        listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
        carregarListaProduto();
    }

    public void carregarListaProduto() {
        int layoutInterface;
        // "L" or "1" means a vertical list. Any other value builds a grid whose column count is
        // the parsed setting, for example "3" gives 3 columns, while a non-numeric value keeps the
        // default of 2.
        if (ctx.getModeloLayoutCatalogo().equals("L") || ctx.getModeloLayoutCatalogo().equals("1")) {
            layoutInterface = R.layout.linha_lista_produto_lista;
            lstProdutos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            int colunas = 2;
            try {
                colunas = Integer.parseInt(ctx.getModeloLayoutCatalogo());
            } catch (Exception e) {
            }
            layoutInterface = R.layout.linha_lista_produto_grid;
            lstProdutos.setLayoutManager(new GridLayoutManager(this, colunas));
        }

        // A new adapter is built on every call, so a layout change takes effect along with the new
        // data.
        adapterProduto = new ListaCatalogoProdutoAdapter(this, layoutInterface, listaProdutos, catalogoSelecionado);
        lstProdutos.setAdapter(adapterProduto);
        atualizarTotalizadores();
    }

    private void atualizarTotalizadores() {
        edtQtdProdutosExibidos.setText("" + listaProdutos.size());
        // Counts shown products whose CODPRD and CODEMB both match a catalog item; catalog items
        // hidden by the current filters are not counted.
        int itensSelecionados = listaProdutos.stream()
                .filter(prod -> catalogoSelecionado.getItensCatalogo()
                        .stream()
                        .anyMatch(itemCat -> itemCat.getCODPRD() == prod.getCODPRD() && itemCat.getCODEMB() == prod.getCODEMB())).collect(Collectors.toList()).size();
        edtQtdProdutosSelecionados.setText("" + itensSelecionados);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start and each return from another screen.
        filtraProdutos();
    }

    public void atualizarFiltros(List<FiltrosProduto> retornoFiltro, boolean listaMixCliente) {
        filtros = retornoFiltro;
        // The mix is refreshed only for a non-null, non-zero client. The local mix stays until
        // AtualizarMixCliente has read the server's whole list.
        if (listaMixCliente && catalogoSelecionado.getCODCLI() != null && catalogoSelecionado.getCODCLI() != 0) {
            buscarMixCliente();
        } else {
            listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
            // Re-applies the search box words before the list is shown.
            filtraProdutos();
        }
    }

    private void buscarMixCliente() {
        // An indeterminate, cancelable progress dialog; the handler dismisses it when message 0
        // arrives.
        dialogMixCliente = ProgressDialog.show(this, "Mix Cliente", "Atualizando mix cliente...", true, true);
        // Without a connection, the error text goes to the handler right away, on the calling
        // thread.
        if (db.verificaConexao(this)) {
            // The server call runs off the main thread; its outcome reaches the UI only through
            // retornoMixCliente and message 0.
            Thread t = new Thread(() -> {
                try {
                    db.atualizaMensagemDialog(handlerMixCliente, "Conectando ao servidor...");
                    AtualizarMixCliente mix = new AtualizarMixCliente(getApplicationContext(), catalogoSelecionado.getCODCLI());
                    // The trimmed reply "OK" means success; any other text is later shown as the
                    // error message.
                    retornoMixCliente = mix.retorno.trim();
                } catch (Exception e) {
                    retornoMixCliente = "Não foi atualizar mix cliente. Motivo: " + e.getMessage();
                }
                handlerMixCliente.sendEmptyMessage(0);
            });
            t.start();
        } else {
            retornoMixCliente = "Não foi possível atualizar o mix cliente. \n \nFavor verifique sua conexão";
            handlerMixCliente.sendEmptyMessage(0);
        }
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler handlerMixCliente = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String m = bundle.getString("msg");
            // Message 0 marks the end of the refresh. Any other code carries progress text under
            // "msg", which replaces the dialog text.
            if (msg.what == 0) {
                if (retornoMixCliente.equals("OK")) {
                    Toast.makeText(CatalogoProdutoProdutosActivity.this,
                            "Lista mix cliente atualiza!",
                            Toast.LENGTH_LONG).show();
                    // Filters are adjusted for the client's mix before the product list is queried
                    // again.
                    filtros = db.tratamentoFiltrosMixCliente(filtros, catalogoSelecionado.getCODCLI());
                    listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
                    carregarListaProduto();
                } else {
                    new AlertDialog.Builder(CatalogoProdutoProdutosActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Erro ao atualizar mix")
                            .setMessage(retornoMixCliente)
                            .setNeutralButton(R.string.strOk,
                                    (dialog, id) -> dialog.cancel()).show();
                }
                dialogMixCliente.dismiss();
            } else {
                dialogMixCliente.setMessage(m);
            }
        }
    };

    /**
     * Called with a position in listaProdutos; toggles that product's membership in the catalog.
     */
    public void clickItem(int position) {
        Produto produto = listaProdutos.get(position);
        CatalogoProdutoI item = catalogoSelecionado.getItem(produto);
        if (item != null) {
            catalogoSelecionado.getItensCatalogo().remove(item);
            // Removal is also written to the database, while an addition stays in memory until the
            // result is returned.
            db.excluirItemDoCatalogo(item);
        } else {
            // The 1000-item limit is checked only when adding, so removals are always allowed.
            if (catalogoSelecionado.getItensCatalogo().size() >= 1000) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("ATENÇÃO")
                        .setMessage("Catálogo liberado para no máximo 1.000(mil) produtos.")
                        .setNegativeButton("OK", null)
                        .show();
                return;
            }
            item = new CatalogoProdutoI(catalogoSelecionado.getCODCTG(),
                    produto);
            catalogoSelecionado.getItensCatalogo().add(item);
        }
        // Only the tapped row is redrawn, followed by the counters.
        adapterProduto.notifyItemChanged(position);
        atualizarTotalizadores();
    }

    public void limparFiltro(String campo) {
        // Forwards to the filter dialog, which must already exist.
        dialogFiltro.limparFiltro(campo);
    }

    public void atualizaListaSubcategoria(String listaCategoria) {
        dialogFiltro.atualizaListaSubcategoria(listaCategoria);
    }
}
