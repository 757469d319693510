/*
 * Shows a searchable list of products for the current price book and lets the user open price,
 * stock, photo and gift details for each product. Filter widgets come in one of two panels, a
 * field-by-field panel or a single free-text box, chosen by the search model setting.
 * preencheVetorFiltros turns those widgets into FiltrosProduto entries, filtraProdutos sends them
 * to DBAdapter.getListaProduto, and carregarListaProduto binds the result to the RecyclerView.
 * Session state lives in the ATACContext singleton: settings, company, book and term, a family
 * code that onResume consumes, and the refresh and similar flags that the filtering code clears
 * after use. This activity passes itself to its dialogs and to ListaProdutoAdapter, and its public
 * methods such as atualizarFiltros, atualizarConfiguracoes, selecionaProduto and mostrarFoto take
 * requests from outside the class.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.BrindeAdapter;
import br.com.torronix.adapter.CatalogoAdapter;
import br.com.torronix.adapter.CategoriaAdapter;
import br.com.torronix.adapter.FamiliaAdapter;
import br.com.torronix.adapter.ListaProdutoAdapter;
import br.com.torronix.adapter.SubcategoriaAdapter;
import br.com.torronix.dialog.DialogConfiguracaoProduto;
import br.com.torronix.dialog.DialogFiltrosProduto;
import br.com.torronix.dialog.DialogLayoutProduto;
import br.com.torronix.modelClasse.CampoFiltroProduto;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.modelClasse.Subcategoria;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.CatalogoVO;
import br.com.torronix.vo.CategoriaVO;
import br.com.torronix.vo.ConsultaLivroPreco;
import br.com.torronix.vo.EmpresaEstoqueVO;
import br.com.torronix.vo.EmpresaManager;
import br.com.torronix.vo.EmpresaVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.FamiliaVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.ParamAtuVO;
import br.com.torronix.vo.PrecoVO;
import br.com.torronix.vo.VO;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LivroProdutosActivity extends Activity {
    /**
     * Activity reference kept for dialog builders created inside listeners, such as the
     * restriction alert in selecionaProduto.
     */
    Context contexto = this;

    /**
     * Product lists (catalogs) of the current company, loaded once while the filter widgets are
     * bound; while this is null, preencheVetorFiltros adds no list filter at all.
     */
    private CatalogoVO[] listaDeCatalogoProduto = null;

    private DBAdapter db;
    /**
     * Products from the last database load. Positions handed to selecionaProduto and mostrarFoto
     * index into this list, and mostraFoto2 stores the same list in the context for FotoActivity.
     */
    private List<Produto> listaProdutos;
    private CatalogoAdapter adapterListaCatalogoProduto;

    /**
     * Process-wide settings and session state (company, stock company, book, term, discounts and
     * flags), read and written throughout this screen.
     */
    private ATACContext ctx = ATACContext.getInstance();
    /**
     * Three-decimal format that LivroAdapter uses for both the package price and the unit price
     * columns.
     */
    private DecimalFormat df3 = new DecimalFormat("0.000");

    private SharedPreferences preferences;
    /**
     * Photo folder read at the end of onCreate; ProdutoAdapter builds each image path from it.
     */
    private String diretorioFotos;
    /**
     * Filters that produced listaProdutos. filtraProdutos compares a freshly built set against
     * this one and skips the reload when nothing changed.
     */
    List<FiltrosProduto> filtros;
    private boolean atualizaLista;

    /**
     * Read once in onCreate. When true, selecionaProduto asks the database whether the current
     * company may sell the product before it shows any prices.
     */
    protected boolean validarempresa;

    private ListaProdutoAdapter adapterProduto;
    /**
     * Replaced each time the filter button of the second panel is pressed. limparFiltro and
     * atualizaListaSubcategoria forward to it, so they need that dialog to have been opened at
     * least once.
     */
    DialogFiltrosProduto dialogFiltro;

    private RecyclerView lstProdutos;

    // Botões mod1
    private Button btnMod1Pesquisar;
    private ImageButton btnMod1Configuracao;
    private ImageButton btnMod1Camera;
    private Button btnMod1InfoListas;

    // Botões mod2
    private ImageButton btnMod2Pesquisar;
    private ImageButton btnMod2Layout;
    private ImageButton btnMod2Filtros;
    private ImageButton btnMod2Configuracao;

    // Spinners
    private Spinner spnMod1CampoFiltrado;
    private Spinner spnMod1Campo2Filtrado;
    private Spinner spnMod1Conteudo2Campo;
    private Spinner spnMod1Listas;
    private Spinner spnMod1ConteudoCampo;

    private LinearLayout pnlMod1;
    private LinearLayout pnlMod1FiltroEdit;
    private LinearLayout pnlMod1SegundoSpinner;

    private LinearLayout pnlMod2;

    // EditText
    private EditText edtMod1ConteudoCampo;
    private EditText edtMod1ConteudoCampoB;
    private EditText edtMod2ConteudoCampo;

    private TextView txtFiltros;

    /**
     * Filter field index kept as a string. The content spinner's listener parses it to decide
     * whether to load subcategories, so it must hold the same index as the field spinner.
     */
    String tipoFiltro;

    /**
     * Quick-search watcher, created on first use and then reused, so the same object can later be
     * removed from the three boxes.
     */
    private TextWatcher twFiltro;

    /**
     * Builds the screen in the order the listeners depend on. The database and an empty filter
     * list must exist before carregaCampos wires listeners that call filtraProdutos, because that
     * method reads both. The first product load comes from onResume, which the platform runs after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultalivro_produtos);

        // Preferences
        preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

        // Banco de dados
        db = new DBAdapter(this);
        filtros = new ArrayList<FiltrosProduto>();
        this.validarempresa = db.validaEmpresaProduto();

        carregaCampos();

        preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);
        this.diretorioFotos = preferences.getString("diretorio_local", "/sdcard/atacmobile/");
    }

    /**
     * Empties all three search boxes when one of them is tapped, but only while the auto-clear
     * setting reads "N"; with any other value the typed text stays.
     */
    private void limparCamposFiltroProduto() {
        if (ctx.getAutoLimpar().equals("N")) {
            edtMod1ConteudoCampo.setText("");
            edtMod1ConteudoCampoB.setText("");
            edtMod2ConteudoCampo.setText("");
        }
    }

    /**
     * Looks up every filter widget, shows the panel for the current search model, restores the
     * stored filter field and attaches the listeners and adapters. atualizarConfiguracoes runs
     * this again, so each call replaces adapters and listeners instead of stacking them. The
     * quick-search watcher is handled on its own by configuracaoBuscaRapida.
     */
    private void carregarCamposFiltrosProduto() {
        pnlMod1 = findViewById(R.id.pnl_filtros_produto_mod1);
        spnMod1CampoFiltrado = findViewById(R.id.spn_filtros_produto_mod1_campo_filtrado);
        pnlMod1FiltroEdit = findViewById(R.id.pnl_filtros_produto_mod1_filtro_edit);
        edtMod1ConteudoCampo = findViewById(R.id.edt_filtros_produto_mod1_conteudo_campo);
        edtMod1ConteudoCampoB = findViewById(R.id.edt_filtros_produto_mod1_conteudo_campo_b);
        btnMod1Camera = findViewById(R.id.btn_filtros_produto_mod1_camera);
        spnMod1ConteudoCampo = findViewById(R.id.spn_filtros_produto_mod1_conteudo_campo);
        pnlMod1SegundoSpinner = findViewById(R.id.pnl_filtro_produto_mod1_segundo_spinner);
        spnMod1Campo2Filtrado = findViewById(R.id.spn_filtros_produto_mod1_campo2_filtrado);
        spnMod1Conteudo2Campo = findViewById(R.id.spn_filtros_produto_mod1_conteudo2_campo);
        btnMod1Pesquisar = findViewById(R.id.btn_filtros_produto_mod1_pesquisar);
        btnMod1Configuracao = findViewById(R.id.btn_filtros_produto_mod1_configuracao);
        btnMod1InfoListas = findViewById(R.id.btn_filtros_produto_mod1_info_lista);
        spnMod1Listas = findViewById(R.id.spn_filtros_produto_mod1_listas);
        pnlMod2 = findViewById(R.id.pnl_filtros_produto_mod2);
        edtMod2ConteudoCampo = findViewById(R.id.edt_filtros_produto_mod2_conteudo_campo);
        btnMod2Pesquisar = findViewById(R.id.btn_filtros_produto_mod2_pesquisar);
        btnMod2Layout = findViewById(R.id.btn_filtros_produto_mod2_layout);
        btnMod2Filtros = findViewById(R.id.btn_filtros_produto_mod2_filtros);
        btnMod2Configuracao = findViewById(R.id.btn_filtros_produto_mod2_configuracao);

        // Search model "B" shows the single free-text box of the second panel; any other value
        // shows the field-by-field first panel.
        if (ctx.getModeloPesquisaNow().equals("B")) {
            pnlMod1.setVisibility(View.GONE);
            pnlMod2.setVisibility(View.VISIBLE);
        } else {
            pnlMod1.setVisibility(View.VISIBLE);
            pnlMod2.setVisibility(View.GONE);
        }

        // The camera button and the subcategory panel start hidden; trocaEntradaFiltro shows them
        // only for field positions 5 and 2.
        btnMod1Camera.setVisibility(View.GONE);
        pnlMod1SegundoSpinner.setVisibility(View.GONE);

        edtMod1ConteudoCampo.setOnClickListener(v -> limparCamposFiltroProduto());
        edtMod1ConteudoCampoB.setOnClickListener(v -> limparCamposFiltroProduto());
        edtMod2ConteudoCampo.setOnClickListener(v -> limparCamposFiltroProduto());

        // Both field lists come from string-array resources. The selected position is the field
        // index that trocaEntradaFiltro, retornaCampoSelecao and the position lists in
        // preencheVetorFiltros all use.
        ArrayAdapter<String> opcoesCombo = new ArrayAdapter<String>(this, R.layout.linha_combo, R.id.linhaCombo, getResources().getStringArray(R.array.opcoesFiltroProdutos));
        opcoesCombo.setDropDownViewResource(R.layout.item_combo);
        spnMod1CampoFiltrado.setAdapter(opcoesCombo);

        opcoesCombo = new ArrayAdapter<String>(this, R.layout.linha_combo, R.id.linhaCombo, getResources().getStringArray(R.array.opcoes2FiltroProdutos));
        opcoesCombo.setDropDownViewResource(R.layout.item_combo);
        spnMod1Campo2Filtrado.setAdapter(opcoesCombo);

        // Restores the field chosen on the last visit from the database, selects it without
        // animation and adjusts the input widgets to match it.
        tipoFiltro = "" + db.filtro_produto();

        if (tipoFiltro != "" && tipoFiltro != null) {
            spnMod1CampoFiltrado.setSelection(Integer.parseInt(tipoFiltro), false);
            trocaEntradaFiltro(Integer.parseInt(tipoFiltro));
        } else {
            spnMod1CampoFiltrado.setSelection(0, false);
        }

        spnMod1CampoFiltrado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Switching the field updates the visible widgets and stores the position under
            // parameter CODFILPRD. It then rereads tipoFiltro, sets the keyboard type, clears both
            // boxes and reloads the list, in that order.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                trocaEntradaFiltro(posicao);

                db.updateTabelaParametro("CODFILPRD", "" + posicao);

                tipoFiltro = "" + db.filtro_produto();

                if (posicao + "" != "" && posicao + "" != null) {
                    // The keyboard type for each field comes from the database, so a numeric field
                    // can open a numeric keypad.
                    edtMod1ConteudoCampo.setRawInputType(db.retornaTipoCampoFiltro(posicao));
                } else {
                    edtMod1ConteudoCampo.setRawInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Toggles the soft keyboard and then forces it open for the first text box.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
                imm.showSoftInput(edtMod1ConteudoCampo, InputMethodManager.SHOW_FORCED);
                db.close();

                // Text typed for the previous field is dropped so that it is not applied to the
                // new one.
                edtMod1ConteudoCampo.setText("");
                edtMod1ConteudoCampoB.setText("");

                filtraProdutos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnMod1ConteudoCampo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For the category field (index 2), the subcategory spinner is refilled with the
            // children of the chosen category. The adapter id of the selected row serves as the
            // category code. Every choice then reloads the list.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Integer.parseInt(tipoFiltro) == 2) {
                    List<Subcategoria> subcategorias = db.retornaSubcategorias((int) id);
                    SubcategoriaAdapter subcategoriaAdapter = new SubcategoriaAdapter(LivroProdutosActivity.this, subcategorias);
                    spnMod1Conteudo2Campo.setAdapter(subcategoriaAdapter);
                }
                filtraProdutos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnMod1Conteudo2Campo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing a subcategory reloads the list; a nonzero subcategory adds the CODSUBCAT
            // filter built in preencheVetorFiltros.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filtraProdutos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Attaches or removes the quick-search watcher according to the current setting.
        configuracaoBuscaRapida();

        if (tipoFiltro != "" && tipoFiltro != null) {
            // Same keyboard setup as in the field listener, applied once for the restored field so
            // the box is ready without the user making a new selection.
            edtMod1ConteudoCampo.setRawInputType(db.retornaTipoCampoFiltro(Integer.parseInt(tipoFiltro)));
            edtMod1ConteudoCampo.setFocusable(true);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
            imm.showSoftInput(edtMod1ConteudoCampo, InputMethodManager.SHOW_FORCED);
        } else {
            edtMod1ConteudoCampo.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Opens the layout choice dialog. carregarListaProduto reads the layout model setting
        // again every time it binds the list.
        btnMod2Layout.setOnClickListener(v -> {
            DialogLayoutProduto dialogLayoutProduto = new DialogLayoutProduto(LivroProdutosActivity.this);
            dialogLayoutProduto.exibirDialog();
        });

        btnMod1Pesquisar.setOnClickListener(v -> filtraProdutos());

        btnMod1Configuracao.setOnClickListener(v -> dialogConfiguracaoProduto());

        // Shows the note of the selected product list, looked up by the spinner's adapter id, or a
        // short toast when the note is null or empty. detalhesLista repeats this logic.
        btnMod1InfoListas.setOnClickListener(v -> {
            long catalogo = spnMod1Listas.getSelectedItemId();
            String retorno = db.obsLista(catalogo);

            if (retorno == null || retorno.isEmpty()) {
                ToastManager.show(LivroProdutosActivity.this, "Lista sem observação cadastrada!",
                        Toast.LENGTH_SHORT);
            } else {
                // observação
                AlertDialog.Builder alert = new AlertDialog.Builder(LivroProdutosActivity.this);
                alert.setTitle("Observação da Lista ");
                alert.setMessage(retorno)
                        .setNeutralButton(R.string.strOk, (dialog, id) -> dialog.cancel()).show();
            }
        });

        btnMod2Pesquisar.setOnClickListener(v -> filtraProdutos());

        // Loads the current company's product lists into the list spinner. The id and tipo of each
        // CatalogoVO later decide which list filter preencheVetorFiltros adds.
        listaDeCatalogoProduto = db.pegaCatalogos(ctx.getCod_empresa(), 0, 0);
        adapterListaCatalogoProduto = new CatalogoAdapter(LivroProdutosActivity.this,
                listaDeCatalogoProduto);
        spnMod1Listas.setAdapter(adapterListaCatalogoProduto);
        // Selected before the listener is attached, so the first layout reports no selection that
        // would replace the family filter onResume has just applied.
        spnMod1Listas.setSelection(0, false);

        spnMod1Listas
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Any change of list rebuilds the filters, which include the list filter, and
                    // reloads the products when the filters differ from the last ones.
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long idCatalogo) {
                        CatalogoVO selectedItem = (CatalogoVO) spnMod1Listas.getSelectedItem();
                        filtraProdutos();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Starts a barcode scan; the scanned code arrives in onActivityResult.
        btnMod1Camera.setOnClickListener(view -> {
            IntentIntegrator intent = new IntentIntegrator(LivroProdutosActivity.this);
            intent.initiateScan();
        });

        btnMod2Filtros.setOnClickListener(v -> {
            // A new dialog is built on every press from the current filters and the book code, and
            // it is kept in dialogFiltro for the delegating methods below.
            dialogFiltro = new DialogFiltrosProduto(LivroProdutosActivity.this, filtros, 0, 0, 0, false, ctx.getCod_livro());
            dialogFiltro.exibirDialog();
        });

        //Mudança de filtro
        btnMod2Configuracao.setOnClickListener(v -> dialogConfiguracaoProduto());
    }

    /**
     * Takes a filter list built outside preencheVetorFiltros and reloads. It skips the equality
     * check that filtraProdutos makes, so the list is always rebuilt.
     */
    public void atualizarFiltros(List<FiltrosProduto> retornoFiltro) {
        filtros = retornoFiltro;
        listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);

        carregarListaProduto();
    }

    /**
     * Binds the filter widgets, the product RecyclerView and the banner that shows the context's
     * filter text.
     */
    private void carregaCampos() {
        carregarCamposFiltrosProduto();

        lstProdutos = (RecyclerView) findViewById(R.id.lst_livro_produtos);

        // Textview filtro de busca
        txtFiltros = (TextView) findViewById(R.id.txt_livro_produto_filtros);
        txtFiltros.setText(ctx.getFiltro());

    }

    /**
     * The scanner helper returns null for results that do not belong to it, so the return from
     * FotoActivity (request 1) does nothing here. A non-empty code clears the selected product,
     * goes into the first text box and triggers a filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String barcode = result.getContents();
            if (barcode != null && !"".equals(barcode)) {
                ctx.setProdutoSelecionado(null);
                edtMod1ConteudoCampo.setText(barcode);
                filtraProdutos();
            }
        }
    }

    private void dialogConfiguracaoProduto() {
        DialogConfiguracaoProduto dialogConf = new DialogConfiguracaoProduto(this);
        dialogConf.exibirDialog();
    }

    /**
     * Reapplies the settings after the configuration dialog, in this order: first the watcher,
     * then a reload from the current widgets, then a full rebind so that panel visibility and
     * input types follow the new settings.
     */
    public void atualizarConfiguracoes() {
        configuracaoBuscaRapida();
        filtraProdutos();
        carregarCamposFiltrosProduto();
    }

    /**
     * position indexes listaProdutos. The price dialog receives the book, the stock company, the
     * product's packaging and its units per package.
     */
    public void selecionaProduto(int position) {
        Produto produto = listaProdutos.get(position);

        boolean produtoEmpresa = true;
        if (this.validarempresa) {
            produtoEmpresa = db.permiteVendaEmpresa(produto.getCODPRD(), ctx.getCod_empresa(), produto.getCODEMB());
        }

        if (produtoEmpresa) {
            // The stock company is what gets passed as the company code, so prices shown here are
            // calculated for that company.
            exibirPrecoPrazos(produto.getCODPRD(), ctx.getCod_livro(), ctx.getCod_empresa_estoque(), produto.getNOMPRD(), produto.getCODEMB(), produto.getQTDUNI());
        } else {
            new AlertDialog.Builder(contexto)
                    .setIcon(R.drawable.warning)
                    .setTitle(R.string.strRestricao)
                    .setMessage(getString(R.string.strRestricaoProdutoEmpresa) + "\n \n Codigo: " + produto.getCODPRD() + "\n \n " + produto.getNOMPRD() + "\n \n " + ctx.getFiltro())
                    .setNegativeButton(R.string.strOk, (dialog, id) -> dialog.cancel()).show();
        }
    }

    /**
     * Opens the photo viewer for a list row, setting a flag before it delegates to mostraFoto2.
     */
    public void mostrarFoto(int position) {
        Produto produto = listaProdutos.get(position);
        atualizaLista = false;
        mostraFoto2(produto, position);
    }

    /**
     * Prepares the shared context for FotoActivity: the three discount percentages are reset to
     * zero and the chosen product and the whole list are stored. The row position goes in as the
     * "posicao" extra so the viewer can start at that product.
     */
    private void mostraFoto2(Produto produto, final int posicao) {
        //Caso tenha desconto ele limpa ao abrir a activity
        ctx.setPERACRDSCVDA(0.0);
        ctx.setPERACRDSCVDACPF(0.0);
        ctx.setPERDSCEPL(0.0);

        ctx.setProdutoSelecionado(produto);

        String diretorioFotos = getSharedPreferences("atac.prefs", MODE_PRIVATE)
                .getString("diretorio_local", "/sdcard/atacmobile/");
        // The image path is the folder plus the product code plus .png; with the default folder,
        // product 1234 maps to /sdcard/atacmobile/1234.png.
        String arquivoImagem = diretorioFotos + produto.getCODPRD() + ".png";

        File file = new File(arquivoImagem);

        if (file.exists()) {
            BitmapFactory.decodeFile(arquivoImagem);
        } else {
            BitmapFactory.decodeResource(getResources(), R.drawable.foto_indisponivel);
        }

        Intent intent = new Intent().setClass(this, FotoActivity.class);

        ctx.setProdutosListados(listaProdutos);
        intent.putExtra("posicao", posicao);

        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the filters from the widgets and reloads only when they differ from the last
     * applied set or the context asks for a refresh. It clears the refresh flag after a reload and
     * the similar flag after every call, so the similar-product filter takes part in one rebuild
     * only.
     */
    public void filtraProdutos() {
        System.gc();
        // The field spinner uses an ArrayAdapter, whose item id equals the position, so this is
        // the field index.
        long selecao = spnMod1CampoFiltrado.getSelectedItemId();
        ArrayList<FiltrosProduto> filtroAtual = preencheVetorFiltros((int) selecao);
        if (!db.comparaFiltrosIgual(filtros, filtroAtual) || ctx.isAtualizarTela()) {
            filtros = filtroAtual;
            listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
            carregarListaProduto();
            ctx.setAtualizarTela(false);
        }
        ctx.setSimilar(false);
        System.gc();
    }

    /**
     * Lists every product of the family stored in the context. Field 6 supplies the family column,
     * the family code is the only filter, and the code is then cleared so the next onResume goes
     * back to filtraProdutos.
     */
    public void filtraProdutosPorFamilia() {
        CampoFiltroProduto campoSelecionado = db.retornaCampoSelecao(6);

        filtros = new ArrayList<FiltrosProduto>();
        // Unlike preencheVetorFiltros, this path adds no list, company, transit or stock filter.
        filtros.add(new FiltrosProduto(campoSelecionado.getTabela(), "" + ctx.getCodigoFamilia(), true, ""));

        listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);

        carregarListaProduto();
        ctx.setAtualizarTela(false);
        ctx.setCodigoFamilia(null);
    }

    /**
     * Chooses the row layout and layout manager from the layout model setting, then binds a new
     * adapter over listaProdutos.
     */
    public void carregarListaProduto() {
        int layoutInterface;
        if (ctx.getModeloLayoutCatalogo().equals("L") || ctx.getModeloLayoutCatalogo().equals("1")) {
            layoutInterface = R.layout.linha_lista_produto_lista;
            lstProdutos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            // Número de colunas da grade; mantém 2 se o valor configurado não for numérico
            int colunas = 2;
            // The value "3" gives a three-column grid, while a value that is not numeric, such as
            // "G", leaves two columns.
            try {
                colunas = Integer.parseInt(ctx.getModeloLayoutCatalogo());
            } catch (Exception e) {
            }
            layoutInterface = R.layout.linha_lista_produto_grid;
            lstProdutos.setLayoutManager(new GridLayoutManager(this, colunas));
        }
        // A new adapter is made for every load instead of notifying the old one.
        adapterProduto = new ListaProdutoAdapter(this, layoutInterface, this.listaProdutos, null);
        lstProdutos.setAdapter(adapterProduto);
    }

    /**
     * Quick search: when the setting reads "S", typing in any of the three boxes refilters once
     * the trimmed text reaches the configured length; with any other value the watcher is removed
     * from all three boxes.
     */
    private void configuracaoBuscaRapida() {
        if (twFiltro == null) twFiltro = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // With a minimum of 3, "ab" does nothing and "abc" filters. An emptied box has length
            // 0, so it filters only when the minimum is 0. Repeated calls on unchanged widgets
            // reload nothing, because filtraProdutos compares the filters first.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() >= ctx.getNumCaracterBuscaRapida()) {
                    filtraProdutos();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The same watcher object is reused on each call and removed before it is added, so each
        // box holds it at most once.
        if (ctx.getBuscaRapidaNow().equals("S")) {
            edtMod1ConteudoCampo.removeTextChangedListener(twFiltro);
            edtMod1ConteudoCampoB.removeTextChangedListener(twFiltro);
            edtMod2ConteudoCampo.removeTextChangedListener(twFiltro);
            edtMod1ConteudoCampo.addTextChangedListener(twFiltro);
            edtMod1ConteudoCampoB.addTextChangedListener(twFiltro);
            edtMod2ConteudoCampo.addTextChangedListener(twFiltro);
        } else {
            edtMod1ConteudoCampo.removeTextChangedListener(twFiltro);
            edtMod1ConteudoCampoB.removeTextChangedListener(twFiltro);
            edtMod2ConteudoCampo.removeTextChangedListener(twFiltro);
        }
    }

    /**
     * Runs on first display and on every return to this screen, such as from FotoActivity. It
     * refreshes the filter banner, then loads the family view when the context holds a family code
     * and the normal filtered list otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();

        txtFiltros.setText(ctx.getFiltro());

        if (ctx.getCodigoFamilia() != null) {
            filtraProdutosPorFamilia();
        } else {
            filtraProdutos();
        }
    }


    /**
     * Serve para exibir ao usuário um dialogo em forma de tabela, apresentando os preços
     * do produto de acordo com cada prazo de pagamento.
     **/
    private void exibirPrecoPrazos(int codprd, int codliv,
                                   int codemp, String nomeProduto, int codemb, int qtuni) {
        // Builds one price row for each of the five configured payment term tables and one stock
        // row for each company that holds stock, then shows both in a full-width dialog titled
        // with code and name.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.livro_preco_detalhe, null);
        TextView txtPreco = (TextView) layout.findViewById(R.id.txt_livro_preco_detalhe_preco);
        ListView Detalhesprodutos = (ListView) layout.findViewById(R.id.lstPrazoPreco);
        ListView DetalhesprodutosEstoque = (ListView) layout.findViewById(R.id.lstEstoque);
        txtPreco.setText("Preço");

        // The header notes whether IPI and ST are included, following the update parameters.
        if (ctx.getParameAtu().isCalculaIpi()) {
            txtPreco.setText(txtPreco.getText() + "+IPI");
        }

        if (ctx.getParameAtu().isCalculaSt()) {
            txtPreco.setText(txtPreco.getText() + "+ST");
        }

        List<ConsultaLivroPreco> detalhesProdutosListView = new ArrayList<ConsultaLivroPreco>();

        //Condição para pegar os preços do prazo e as tabelas de preço automatica.
        if (ctx.getParameAtu() != null) {
            // The book's first record supplies the nature code that the sale price calculation
            // takes.
            ConsultaLivroPreco detalheProdutos;
            ParamAtuVO paramAtu = ctx.getParameAtu();
            LivroVO livro = db.retornaLivro(codliv)[0];

            // Looks up the price of table 1 for this product and packaging. It passes the same
            // company code for both company arguments, the term of table 1, the transit flag and
            // the context discount.
            PrecoVO preco = db.pegaPreco(codprd, codemb, codemp, codemp, codliv,
                    paramAtu.getCodigoPrazoPagTabelaPreco1(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);
            double precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, codemp);

            // The unit price is the package price divided by the units per package: 120.0 / 12
            // gives 10.0. The division is done in double, so a zero unit count gives Infinity
            // rather than an exception.
            detalheProdutos = new ConsultaLivroPreco(paramAtu.getCodigoPrazoPagTabelaPreco1(), paramAtu.getNomeTabelaPreco1(), precovenda, precovenda / qtuni);
            detalhesProdutosListView.add(detalheProdutos);


            // A row whose table name is null is removed, so only configured tables are shown; the
            // same check follows each of the other four tables.
            if (detalhesProdutosListView.size() > 0 && detalhesProdutosListView.get(0).getNomePrazo() == null) {
                detalhesProdutosListView.remove(0);
            }

            preco = db.pegaPreco(codprd, codemb, codemp, codemp, codliv,
                    paramAtu.getCodigoPrazoPagTabelaPreco2(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);
            precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, codemp);

            detalheProdutos = new ConsultaLivroPreco(paramAtu.getCodigoPrazoPagTabelaPreco2(), paramAtu.getNomeTabelaPreco2(), precovenda, precovenda / qtuni);
            detalhesProdutosListView.add(detalheProdutos);

            if (detalhesProdutosListView.get(detalhesProdutosListView.size() - 1).getNomePrazo() == null) {
                detalhesProdutosListView.remove(detalhesProdutosListView.size() - 1);
            }

            preco = db.pegaPreco(codprd, codemb, codemp, codemp, codliv,
                    paramAtu.getCodigoPrazoPagTabelaPreco3(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);
            precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, codemp);

            detalheProdutos = new ConsultaLivroPreco(paramAtu.getCodigoPrazoPagTabelaPreco3(), paramAtu.getNomeTabelaPreco3(), precovenda, precovenda / qtuni);
            detalhesProdutosListView.add(detalheProdutos);

            if (detalhesProdutosListView.get(detalhesProdutosListView.size() - 1).getNomePrazo() == null) {
                detalhesProdutosListView.remove(detalhesProdutosListView.size() - 1);
            }

            preco = db.pegaPreco(codprd, codemb, codemp, codemp, codliv,
                    paramAtu.getCodigoPrazoPagTabelaPreco4(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);
            precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, codemp);

            detalheProdutos = new ConsultaLivroPreco(paramAtu.getCodigoPrazoPagTabelaPreco4(), paramAtu.getNomeTabelaPreco4(), precovenda, precovenda / qtuni);
            detalhesProdutosListView.add(detalheProdutos);

            if (detalhesProdutosListView.get(detalhesProdutosListView.size() - 1).getNomePrazo() == null) {
                detalhesProdutosListView.remove(detalhesProdutosListView.size() - 1);
            }

            preco = db.pegaPreco(codprd, codemb, codemp, codemp, codliv,
                    paramAtu.getCodigoPrazoPagTabelaPreco5(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);
            precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, codemp);

            detalheProdutos = new ConsultaLivroPreco(paramAtu.getCodigoPrazoPagTabelaPreco5(), paramAtu.getNomeTabelaPreco5(), precovenda, precovenda / qtuni);
            detalhesProdutosListView.add(detalheProdutos);

            if (detalhesProdutosListView.get(detalhesProdutosListView.size() - 1).getNomePrazo() == null) {
                detalhesProdutosListView.remove(detalhesProdutosListView.size() - 1);
            }

        }

        // The term rows go into the upper list.
        LivroAdapter adapter = new LivroAdapter(detalhesProdutosListView);
        Detalhesprodutos.setAdapter(adapter);

        // Código para Pegar as Empresas que contem estoque.
        ctx.setEmpresas(new EmpresaManager(db.listaEmpresasEstoque()));
        // Replaces the context's company manager with the companies that hold stock. The items it
        // returns for a null argument drive the loop below.
        VO[] empresas = ctx.getEmpresas().getItens(null);

        //Array para aparecer os estoques no balão de consulta livro.
        List<EmpresaEstoqueVO> detalhesProdutosEstoqueListView = new ArrayList<EmpresaEstoqueVO>();
        EmpresaEstoqueVO detalheProdutosEstoque;
        //Estrutura de repetição para consultar o estoques das determinadas Empresas.
        for (int i = 0; i < empresas.length; i++) {
            // Each company's stock is read with its own stock company code. Both the normal and
            // transit levels are stored, but the row shows only the normal level.
            EstoqueVO estoqueVO = db.pegaEstoque(codprd, codemb, (int) ((EmpresaVO) empresas[i]).CODEMPEST);
            detalheProdutosEstoque = new EmpresaEstoqueVO(empresas[i].getId(), empresas[i].toString(), estoqueVO.IDENIVEST, estoqueVO.IDENIVESTCMP);
            detalhesProdutosEstoqueListView.add(detalheProdutosEstoque);
        }

        LivroEstoqueAdapter adapterEstoque = new LivroEstoqueAdapter(detalhesProdutosEstoqueListView);
        DetalhesprodutosEstoque.setAdapter(adapterEstoque);

        //Geração do balão com os preços por prazo e o estoque do produto por empresa.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A plain "Sair" button closes the dialog. The title feature is requested before show, and
        // the width is set on the window after show.
        builder.setNegativeButton("Sair", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(layout);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setTitle(codprd + " - " + nomeProduto);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same note lookup as the info button of the first panel, but the toast uses the application
     * context. The View parameter matches the signature of a click handler.
     */
    public void detalhesLista(View view) {
        System.gc();

        //Ao clicar no botão ele verifica se tem alguma lista no spiner se existir alguma lista ele verifica se a observação está nula
        //caso esteja nula ele manda emitir uma mensagem dizendo que a lista esta sem observação
        long catalogo = spnMod1Listas.getSelectedItemId();
        // Uses the adapter id of the selected list as its key.
        String retorno = db.obsLista(catalogo);

        if (retorno == null || retorno.isEmpty()) {
            ToastManager.show(getApplicationContext(), "Lista sem observação cadastrada!",
                    Toast.LENGTH_SHORT);
        } else {
            // observação
            AlertDialog.Builder alert = new AlertDialog.Builder(LivroProdutosActivity.this);
            alert.setTitle("Observação da Lista ");
            alert.setMessage(retorno)
                    .setNeutralButton(R.string.strOk, (dialog, id) -> dialog.cancel()).show();
        }

    }

    /**
     * Lists the product's gifts in a dialog that has one exit button. It always returns true.
     */
    public boolean fichaDadosBrinde(final Produto p) {
        View view = LayoutInflater.from(this).inflate(R.layout.ficha_dados_brinde_produto, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        ListView dadosBrinde = (ListView) view.findViewById(R.id.lstDadosBrinde);

        BrindeVO[] brindes = db.listaBrindeProduto(p.getCODPRD(), 0, 0);
        BrindeAdapter adapterBrinde = new BrindeAdapter(this, brindes, 0);
        dadosBrinde.setAdapter(adapterBrinde);

        dialog.setTitle(p.getNOMPRD());
        dialog.setIcon(R.drawable.fichaproduto);

        dialog.setPositiveButton("Sair", (dialog1, which) -> {
            dialog1.cancel();
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setView(view);
        alertDialog.show();

        return true;
    }

    /**
     * Shows the widgets for field index posicao. Position 2 (category) shows the spinner and the
     * subcategory panel and hides the text box; 6 (family) shows the spinner only; 8 adds the
     * second text box; 5 shows the camera button; any other position shows only the text box.
     */
    private void trocaEntradaFiltro(int posicao) {
        edtMod1ConteudoCampo.setVisibility((posicao == 2 || posicao == 6) ? View.GONE : View.VISIBLE);
        edtMod1ConteudoCampoB.setVisibility((posicao == 8) ? View.VISIBLE : View.GONE);

        spnMod1ConteudoCampo.setVisibility((posicao == 2 || posicao == 6) ? View.VISIBLE : View.GONE);
        pnlMod1FiltroEdit.setVisibility((posicao == 2 || posicao == 6) ? View.GONE : View.VISIBLE);

        btnMod1Camera.setVisibility((posicao == 5) ? View.VISIBLE : View.GONE);

        pnlMod1SegundoSpinner.setVisibility((posicao == 2) ? View.VISIBLE : View.GONE);

        // The spinner content is reloaded on every switch to 2 or 6, so its selection starts over
        // from the first row.
        if (posicao == 2) {
            CategoriaVO[] categorias = db.pegaCategorias();
            CategoriaAdapter categoriaAdapter = new CategoriaAdapter(this, categorias);
            spnMod1ConteudoCampo.setAdapter(categoriaAdapter);
        } else if (posicao == 6) {
            FamiliaVO[] familias = db.pegaFamilias(0);
            FamiliaAdapter familiaAdapter = new FamiliaAdapter(this, familias);
            spnMod1ConteudoCampo.setAdapter(familiaAdapter);
        }
    }

    /**
     * Builds the complete filter set from the widgets. It adds the field filters of the active
     * panel first, then the transit, similar, list, company and stock filters, each taken from
     * context settings.
     */
    private ArrayList<FiltrosProduto> preencheVetorFiltros(int selecao) {
        ArrayList<FiltrosProduto> filtroAtual = new ArrayList<FiltrosProduto>();

        //Filtros escolhidos por spinner e filtros digitados
        List<Integer> selecaoCombo = Arrays.asList(2, 6);
        // Positions read from the content spinner versus positions read from the text box; a
        // position in neither list adds no field filter.
        List<Integer> selecaoEdit = Arrays.asList(0, 1, 3, 4, 5, 7, 8, 9, 10, 11);

        if (ctx.getModeloPesquisaNow().equals("B")) {
            String[] palavras = edtMod2ConteudoCampo.getText().toString().split(" ");

            for (int i = 0; i < palavras.length; i++) {
                filtroAtual.add(new FiltrosProduto("TODOS", " " + palavras[i], false, palavras[i]));
            }
        } else {
            // Adiciona filtros simples ao vetor de filtros
            CampoFiltroProduto campoSelecionado = db.retornaCampoSelecao(selecao);

            String valorFiltroCampo = "";

            //Filtro pelos campos escolhidos no spinner (categoria e família)
            if (selecaoCombo.contains(selecao)) {
                // The adapter id of the spinner row is the code that gets filtered, and the label
                // joins the field description with the row text.
                valorFiltroCampo = "" + spnMod1ConteudoCampo.getSelectedItemId();

                filtroAtual.add(new FiltrosProduto(campoSelecionado.getTabela(), valorFiltroCampo, true,
                        campoSelecionado.getDescricao() + ": " + spnMod1ConteudoCampo.getSelectedItem().toString()));

                if (selecao == 2 && spnMod1Conteudo2Campo.getSelectedItem() != null) {
                    Subcategoria subcategoria = (Subcategoria) spnMod1Conteudo2Campo.getSelectedItem();

                    // A subcategory code of 0 adds no subcategory filter.
                    if (subcategoria.getCODSUBCAT() != 0) {
                        valorFiltroCampo = "" + spnMod1Conteudo2Campo.getSelectedItemId();

                        filtroAtual.add(new FiltrosProduto("CODSUBCAT", valorFiltroCampo, true,
                                campoSelecionado.getDescricao() + ": " + spnMod1Conteudo2Campo.getSelectedItem().toString()));
                    }
                }
                //Filtro pelos campos digitados
            } else if (selecaoEdit.contains(selecao)) {
                // Each word of the trimmed text becomes one filter. Two adjacent spaces yield an
                // empty word, which adds one more filter.
                String[] palavras = edtMod1ConteudoCampo.getText().toString().trim().split(" ");

                for (int i = 0; i < palavras.length; i++) {
                    // Leading-space rule: fields 4, 5, 8 and 11, untrimmed text that starts with a
                    // space, and every word after the first all get " " before the word. With
                    // field 0, "abc def" gives "abc" and " def"; with field 4, "abc" gives " abc".
                    if (selecao == 4 || selecao == 5 || selecao == 8 || selecao == 11 ||
                            edtMod1ConteudoCampo.getText().toString().startsWith(" ") || i > 0) {
                        valorFiltroCampo = " ";
                    }

                    valorFiltroCampo = valorFiltroCampo + palavras[i];

                    boolean inteiro;

                    // Only field 1 is marked as an integer filter.
                    if (selecao == 1) {
                        inteiro = true;
                    } else {
                        inteiro = false;
                    }

                    filtroAtual.add(new FiltrosProduto(campoSelecionado.getTabela(), valorFiltroCampo, inteiro,
                            campoSelecionado.getDescricao() + ": " + valorFiltroCampo));
                }
            }

            // Field 8 also filters on the packaging name from the second box when that box is not
            // blank, with a leading space, as in " CX".
            if (selecao == 8 && !edtMod1ConteudoCampoB.getText().toString().trim().equals("")) {
                filtroAtual.add(new FiltrosProduto("NOMEMB",
                        " " + edtMod1ConteudoCampoB.getText().toString(), false,
                        "Embalagem: " + edtMod1ConteudoCampoB.getText().toString()));
            }
        }

        // Adiciona outros filtros ao vetor de filtros
        if (ctx.isEmTransito()) {
            // This and the filters below apply in both search modes. In transit, only products
            // flagged for transit sale are kept.
            filtroAtual.add(new FiltrosProduto("IDETRN", "S", false, "Venda em transito"));
        }

        // Filtro de similar
        if (ctx.isSimilar()) {
            // The similar-product filter is built from the context id; filtraProdutos clears the
            // flag after this call.
            filtroAtual.add(new FiltrosProduto("LSTCODSML", db.retornaFormatoLstCod(Long.valueOf(ctx.getIdSimilar())), false, ""));
        }

        //Escolha da lista, qual lista ira aparecer no aplicativo
        if (listaDeCatalogoProduto != null) {
            // The list filter follows the selected CatalogoVO. tipo "M" adds an LSTCODLST filter
            // with no value. tipo "A" adds one that holds the database filter for prices reduced
            // within the configured number of days. id -999 uses the favorites of the selected
            // client. id 1000 adds nothing, and any other id filters on that list.
            CatalogoVO catalogo = (CatalogoVO) spnMod1Listas.getSelectedItem();

            //Mostrando os produtos em promoção.
            if (catalogo.tipo != null && catalogo.tipo.equals("M")) {
                filtroAtual.add(new FiltrosProduto("LSTCODLST", null, false, false, "",
                        null, new ArrayList<>()));
                //Mostrando os produtos com redução de preço.
            } else if (catalogo.tipo != null && catalogo.tipo.equals("A")) {
                FiltrosProduto filtroPrecoReduziram =
                        new FiltrosProduto("LSTCODLST", null, false, false, "", null, new ArrayList<>());
                filtroPrecoReduziram.getListaFiltros().add(db.getFiltroPrecosQueReduziram(Integer.valueOf(ctx.getDiasReducaoPreco()), ctx.getCod_livro()));
                filtroAtual.add(filtroPrecoReduziram);
                //Faz o filtro dos favoritos.
            } else if (catalogo.id == -999) {
                filtroAtual.add(new FiltrosProduto("LSTCODLST",
                        db.retornaFormatoLstCod("-999;" + ctx.getClienteSelecionado().CODCLI),
                        false, db.obsLista(catalogo.id)));
                //Exibe as listas
            } else if (catalogo.id != 1000) {
                filtroAtual.add(new FiltrosProduto("LSTCODLST",
                        db.retornaFormatoLstCod(Integer.valueOf(catalogo.id)), false, db.obsLista(catalogo.id)));
            }
        }

        // Exibe apenas os produtos da empresa
        if (ctx.getExibeProdutoPorEmpresa().equals("S")) {
            // Restricts the products to the current company when that setting reads "S".
            filtroAtual.add(new FiltrosProduto("LSTCODEMP", db.retornaFormatoLstCod(Integer.valueOf(ctx.getCod_empresa())), false, "Empresa"));
        }
        //Função que exibe apenas os produtos com estoque.
        if (ctx.getParameAtu().isExibirApenasProdutosComEstoque()) {
            // Stock-only mode filters on the transit stock list when in transit and on the normal
            // stock list otherwise; both are keyed by the stock company.
            if (ctx.isEmTransito()) {
                filtroAtual.add(new FiltrosProduto("LSTCODEMPESTCMP", db.retornaFormatoLstCod(Integer.valueOf(ctx.getCod_empresa_estoque())), false, "Empresa"));
            } else {
                filtroAtual.add(new FiltrosProduto("LSTCODEMPEST", db.retornaFormatoLstCod(Integer.valueOf(ctx.getCod_empresa_estoque())), false, "Empresa"));
            }
        }

        return filtroAtual;
    }

    public void limparFiltro(String campo) {
        // Delegates to the dialog that the filter button created last.
        dialogFiltro.limparFiltro(campo);
    }

    public void atualizaListaSubcategoria(String listaCategoria) {
        // Delegates to the same dialog, passing the category list on unchanged.
        dialogFiltro.atualizaListaSubcategoria(listaCategoria);
    }

    //Adapter que exibe os preços do produto de acordo com os prazos de pagamento.
    class LivroAdapter extends BaseAdapter {
        /**
         * Rows of term name, package price and unit price for the price dialog, at most five per
         * product.
         */
        List<ConsultaLivroPreco> lista;

        public LivroAdapter(List<ConsultaLivroPreco> lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the last index that holds an equal element; when rows are distinct, it is
            // the position itself.
            return lista.lastIndexOf(lista.get(position));
        }

        /**
         * Inflates a fresh row on each call and writes the term name and both prices with the "R$"
         * prefix.
         */
        @Override
        public View getView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.linha_livro_preco, parent, false);

            TextView nome = (TextView) view.findViewById(R.id.txtNomcolivprc);
            TextView preco = (TextView) view.findViewById(R.id.txtPrecoLivroFoto);
            TextView precoUni = (TextView) view.findViewById(R.id.txtPrecoUnit);

            nome.setText("" + lista.get(posicao).getNomePrazo());
            preco.setText("R$" + df3.format(lista.get(posicao).getPreco()));
            precoUni.setText("R$" + df3.format(lista.get(posicao).getPrecoUnit()));

            return view;
        }

        /**
         * Produces the same row as getView, for drop-down use.
         */
        @Override
        public View getDropDownView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.linha_livro_preco, parent, false);

            TextView nome = (TextView) view.findViewById(R.id.txtNomcolivprc);
            TextView preco = (TextView) view.findViewById(R.id.txtPrecoLivroFoto);
            TextView precoUni = (TextView) view.findViewById(R.id.txtPrecoUnit);

            nome.setText("" + lista.get(posicao).getNomePrazo());
            preco.setText("R$" + df3.format(lista.get(posicao).getPreco()));
            precoUni.setText("R$" + df3.format(lista.get(posicao).getPrecoUnit()));

            return view;
        }
    }
    /**
     * Rows of company name and normal stock level for the price dialog.
     */
    class LivroEstoqueAdapter extends BaseAdapter {
        List<EmpresaEstoqueVO> lista;

        public LivroEstoqueAdapter(List<EmpresaEstoqueVO> detalhesProdutosEstoqueListView) {
            lista = detalhesProdutosEstoqueListView;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the last index that holds an equal element, which is the position when
            // entries are distinct.
            return lista.lastIndexOf(lista.get(position));
        }

        /**
         * Inflates a fresh row on each call and prints the company name and its normal stock
         * level.
         */
        @Override
        public View getView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.linha_livro_preco_estoque, parent, false);

            TextView emp = (TextView) view.findViewById(R.id.txtEmpresa);
            TextView est = (TextView) view.findViewById(R.id.txtEstoqueLivroFoto);

            emp.setText("" + lista.get(posicao).NOMEMP);
            est.setText("" + lista.get(posicao).IDENIVEST);

            return view;
        }

        @Override
        public View getDropDownView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.linha_livro_preco_estoque, parent, false);

            TextView emp = (TextView) view.findViewById(R.id.txtEmpresa);
            TextView est = (TextView) view.findViewById(R.id.txtEstoqueLivroFoto);

            emp.setText("" + lista.get(posicao).NOMEMP);
            est.setText("" + lista.get(posicao).IDENIVEST);

            return view;
        }
    }


    /**
     * Product rows for a ListView-style list. Each row shows the name, status icons, sale class,
     * packaging, barcode, code, price, unit price, stock and photo, and queries the database for
     * every row it binds.
     */
    class ProdutoAdapter extends BaseAdapter {
        List<Produto> lista;

        public ProdutoAdapter(List<Produto> lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one product row. Price and stock are read from the database on every call, so
         * scrolling repeats those queries.
         */
        @Override
        public View getView(final int posicao, View v, ViewGroup parent) {
            if (posicao % 25 == 0) {
                // Chama o Garbage Collector em caso de listas muito grandes
                System.gc();
            }
            LayoutInflater inflater = getLayoutInflater();

            final Produto p = lista.get(posicao);

            ViewHolder holder;

            // A row is inflated once and its views are cached in a ViewHolder tag; recycled rows
            // reuse those views.
            if (v == null) {
                v = inflater.inflate(R.layout.item_livro_white, parent, false);
                holder = new ViewHolder();
                holder.nomeprod = (TextView) v.findViewById(R.id.txtNomeProduto); // Variaveis criadas para
                holder.estoque = (TextView) v.findViewById(R.id.txtEstoqueLivro); // mostrar as informações
                holder.preco = (TextView) v.findViewById(R.id.txtPrecoLivro); // na tela do livro de produtos
                holder.precounit = (TextView) v.findViewById(R.id.txtPrecoLivroUnit); // preço estoque de produto,etc
                holder.statusproduto = (TextView) v.findViewById(R.id.txtStatus);
                holder.emabalagemproduto = (TextView) v.findViewById(R.id.txtEmbalagem);
                holder.codigoBarras = (TextView) v.findViewById(R.id.txtCodigoBarras);
                holder.codigoProduto = (TextView) v.findViewById(R.id.txtCodigoProduto);
                holder.foto = (ImageView) v.findViewById(R.id.imgIcon);

                // Photo visibility is decided only when the row is created: the photo is hidden
                // when the setting reads "S".
                if (ctx.getExibeFotoProdutos().equals("S")) {
                    holder.foto.setVisibility(View.GONE);
                } else {
                    holder.foto.setVisibility(View.VISIBLE);
                }

                holder.imagemStatus = (LinearLayout) v.findViewById(R.id.imagemStatus);
                holder.sta = (TextView) v.findViewById(R.id.txtStatusProduto);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Pega os dados de cada produto

            holder.nomeprod.setText(p.getNOMPRD());

            // Questão de visibilidade da imagem Off, Brinde e Similar.
            holder.imagemStatus.removeAllViews();
            // Icons are cleared first so that a recycled row does not keep another product's
            // icons.
            if (!p.getIDESTA().isEmpty()) {
                if (!p.getIDESTA().trim().equals("")) {
                    holder.imagemStatus.removeAllViews();

                    // Each marker in IDESTA, after uppercasing and removing spaces, adds one icon:
                    // $, C, S, B and E. "$ b" becomes "$B", which gives the offer icon and the
                    // gift icon, and tapping the gift icon opens fichaDadosBrinde.
                    if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("$") != -1) {
                        ImageView imageOferta = new ImageView(getApplicationContext());
                        imageOferta.setImageResource(R.drawable.off);
                        holder.imagemStatus.addView(imageOferta);
                    }
                    if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("C") != -1) {
                        ImageView imageCampanha = new ImageView(getApplicationContext());
                        imageCampanha.setImageResource(R.drawable.c);
                        holder.imagemStatus.addView(imageCampanha);
                    }
                    if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("S") != -1) {
                        ImageView imageSimilar = new ImageView(getApplicationContext());
                        imageSimilar.setImageResource(R.drawable.similar);
                        holder.imagemStatus.addView(imageSimilar);
                    }
                    if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("B") != -1) {
                        ImageView imageBrinde = new ImageView(getApplicationContext());
                        imageBrinde.setImageResource(R.drawable.brind);
                        holder.imagemStatus.addView(imageBrinde);
                        imageBrinde.setOnClickListener(view -> fichaDadosBrinde(p));
                    }
                    if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("E") != -1) {
                        ImageView imageSimilar = new ImageView(getApplicationContext());
                        imageSimilar.setImageResource(R.drawable.comissao_especial);
                        holder.imagemStatus.addView(imageSimilar);
                    }
                } else {
                    holder.imagemStatus.removeAllViews();
                }
            }

            //Status do produto.
            holder.statusproduto.setText(p.getCODCLAVDA());

            // Embalagem que iremos vender o produto e o codigo em barras do produto
            holder.emabalagemproduto.setText("Embalagem: " + p.getNOMEMB());
            holder.codigoBarras.setText("EAN: " + (p.getCODBAR() != null ? p.getCODBAR() : ""));
            holder.codigoProduto.setText("Cód.: " + p.getCODPRD());

            // Pega do banco os dados, como a nota é unica naturalmente ira
            // pegar sempre o primeiro registro.
            LivroVO livro = db.retornaLivro(ctx.getCod_livro())[0];
            // Looks up the price for the context term, stock company and company, then turns it
            // into the sale price using the book's nature code.
            PrecoVO preco = db.pegaPreco(p.getCODPRD(), p.getCODEMB(), ctx.getCod_empresa_estoque(),
                    ctx.getCod_empresa(), ctx.getCod_livro(), ctx.getCod_prazo(), ctx.isEmTransito(),
                    ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);

            EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), ctx.getCod_empresa_estoque());

            double precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, 0.0, livro.CODNATCFO, ctx.getCod_empresa());

            holder.preco.setText("R$ " + Util.format(precovenda, 2));
            // The unit price is rounded to three places: 59.90 / 6 = 9.98333, shown as 9.983.
            holder.precounit.setText("Unit. R$ " + Util.format(Util.round(precovenda / p.getQTDUNI(), 3), 3));

            // In transit the row shows the transit stock level; otherwise it shows the normal
            // level.
            if (ctx.isEmTransito()) {
                holder.estoque.setText("Est.Transito: " + estoqueVO.IDENIVESTCMP);
            } else {
                holder.estoque.setText("Estoque: " + estoqueVO.IDENIVEST);
            }

            //Se o status do produto for * a cor é laranja, caso contrário usa outra cor.
            if (p.getIDEVDA().equals("*")) {
                // Orange when IDEVDA is "*", and the second color in every other case.
                holder.sta.setBackgroundColor(0xFFFF9900);
            } else {
                holder.sta.setBackgroundColor(0x3BADFF);
            }

            // Same path rule as in mostraFoto2, using the folder read in onCreate.
            String arquivoImagem = diretorioFotos + p.getCODPRD() + ".png";
            File arquivo = new File(arquivoImagem);

            if (arquivo.exists()) {
                Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                holder.foto.setImageBitmap(bit);
            } else {
                holder.foto.setImageResource(R.drawable.foto_indisponivel);
            }

            // Tapping the photo opens the viewer at this row only when the photo setting reads
            // "N".
            if (ctx.getExibeFotoProdutos().equals("N")) {
                holder.foto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mostraFoto2(p, posicao);
                    }
                });
            }


            return v;
        }
    }

    /**
     * Cached views of one ProdutoAdapter row, stored as that row's tag so a recycled view skips
     * its lookups.
     */
    private static class ViewHolder {
        TextView nomeprod;
        ImageView foto;
        TextView sta;
        TextView statusproduto;
        TextView emabalagemproduto;
        TextView codigoBarras;
        TextView codigoProduto;
        TextView estoque;
        LinearLayout imagemStatus;
        TextView preco;
        TextView precounit;
    }
}
