/*
 * Builds and shows a product filter dialog. It inflates a layout, fills the text fields from the
 * incoming filter list, loads category, subcategory, family and product-list choices from the
 * local database into two-column grids, and adds search boxes that narrow each grid by prefix. On
 * Apply it builds a new filter list from the fields, the grid selections and fixed context flags,
 * and passes it to whichever of three host activities opened the dialog. exibirDialog must be
 * called first: it looks up the views before anything reads them, and the db field that later
 * handlers use is set while the choices load.
 */
package br.com.torronix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.torronix.ATACContext;
import br.com.torronix.CatalogoProdutoProdutosActivity;
import br.com.torronix.DBAdapter;
import br.com.torronix.LivroProdutosActivity;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.adapter.LinhaSimplesAdapter;
import br.com.torronix.modelClasse.DadoPadrao;
import br.com.torronix.modelClasse.FiltrosProduto;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds the dialog's views, the grid adapters and the values the host passed in. An instance shows
 * one dialog per exibirDialog call.
 */
public class DialogFiltrosProduto {
    /**
     * Shared singleton that supplies the settings read in aplicarFiltro: the per-company display
     * flag, the stock-only parameter and the price-reduction days.
     */
    private final ATACContext ctx = ATACContext.getInstance();
    private EditText edtDescricao;
    private EditText edtCodigo;
    private EditText edtEmbalagem;
    private EditText edtPesqCategoria;
    private RecyclerView lstCategoria;
    private EditText edtPesqSubcategoria;
    private RecyclerView lstSubcategoria;
    private EditText edtDadosTecnicos;
    private EditText edtCodigoBarras;
    private ImageButton btnCamera;
    private EditText edtPesqFamilia;
    private RecyclerView lstFamilia;
    private EditText edtMarca;
    private EditText edtCodFabrica;
    private EditText edtFabricante;
    private EditText edtPesqListasProduto;
    private RecyclerView lstListasProduto;



    /**
     * Rows currently shown in each grid. The search watchers replace these lists with
     * prefix-filtered copies and push them into the matching adapter.
     */
    private List<DadoPadrao> listaCategorias;
    private List<DadoPadrao> listaSubcategorias;
    private List<DadoPadrao> listaFamilias;
    private List<DadoPadrao> listaListasProduto;
    private LinhaSimplesAdapter adapterCategoria;
    private LinhaSimplesAdapter adapterSubcategoria;
    private LinhaSimplesAdapter adapterFamilia;
    private LinhaSimplesAdapter adapterListasProduto;
    private Context context;
    /**
     * Filters the dialog starts from. They are read to fill the fields and grid selections, and
     * aplicarFiltro never writes to them. limparFiltros replaces this list with an empty
     * ArrayList, and limparFiltro removes entries from it in place, so it must be mutable.
     */
    private List<FiltrosProduto> filtros;
    /**
     * Set in atualizarCamposFiltros and used afterwards by the search watchers,
     * atualizaListaSubcategoria and aplicarFiltro.
     */
    private DBAdapter db;
    /**
     * Zero for either company code means no company or stock-company filter is added in
     * aplicarFiltro.
     */
    private int codigoEmpresa;
    private int codigoEmpresaEstoque;
    private int codigoCliente;
    private boolean emTransito;
    private int codigoLivro;

    /**
     * Only stores the arguments. No view or database work happens until exibirDialog.
     */
    public DialogFiltrosProduto(Context context, List<FiltrosProduto> filtros, int codigoEmpresa, int codigoEmpresaEstoque, int codigoCliente, boolean emTransito, int codigoLivro) {
        this.context = context;
        this.filtros = filtros;
        this.codigoEmpresa = codigoEmpresa;
        this.codigoEmpresaEstoque = codigoEmpresaEstoque;
        this.codigoCliente = codigoCliente;
        this.emTransito = emTransito;
        this.codigoLivro = codigoLivro;
    }

    public void exibirDialog(){
        // Order matters: carregaCampos binds the view fields, atualizarCamposFiltros then fills
        // them and creates the adapters, and carregaEventos last attaches watchers that
        // dereference those adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filtros_produto,null);
        carregaCampos(view);
        atualizarCamposFiltros();
        carregaEventos();
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The buttons get null listeners here and are rewired in the show listener. AlertDialog
        // dismisses automatically on built-in button clicks, so replacing the Button click
        // listener is what keeps the dialog open after "Limpar filtro".
        dialog.setPositiveButton("Aplicar",null);
        dialog.setNegativeButton("Voltar",null);
        dialog.setNeutralButton("Limpar filtro",null);
        final AlertDialog alertDialog = dialog.create();

        alertDialog.setView(view);

        // getButton returns the buttons only once the dialog is shown, so the rewiring has to
        // happen in onShow rather than right after create.
        alertDialog.setOnShowListener( dialogInterface -> {

            Button bConfimar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The id is set to the button constant so that the id check inside the listener
            // matches this button.
            bConfimar.setId(AlertDialog.BUTTON_POSITIVE);
            bConfimar.setOnClickListener(v -> {
                if (v.getId() ==(AlertDialog.BUTTON_POSITIVE)) {
                    aplicarFiltro();
                    // Closes the dialog only after the filters have been built and passed to the
                    // host activity.
                    dialogInterface.cancel();
                }
            });

            Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
            bVoltar.setOnClickListener(v -> {
                if (v.getId() ==(AlertDialog.BUTTON_NEGATIVE)) {
                    dialogInterface.dismiss();
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
            });

            Button bLimpar = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            bLimpar.setId(AlertDialog.BUTTON_NEUTRAL);
            // Clearing resets the fields and grids but leaves the dialog open for further edits.
            bLimpar.setOnClickListener(v -> {
                if (v.getId() ==(AlertDialog.BUTTON_NEUTRAL)) {
                    limparFiltros();
                }
            });

        });
        alertDialog.show();
    }

    /**
     * Fills every text field from the current filters, then reloads the grids from the database.
     * Each grid adapter is seeded with the first filter whose campo matches its key, or null when
     * none matches. Called on open and again after clearing.
     */
    private void atualizarCamposFiltros() {
        edtDescricao.setText(preencheCampos("NOMPRD"));
        edtCodigo.setText(preencheCampos("CODPRD"));
        edtEmbalagem.setText(preencheCampos("NOMEMB"));
        edtDadosTecnicos.setText(preencheCampos("NOMPRDCPL"));
        edtCodigoBarras.setText(preencheCampos("CODBAR"));
        edtMarca.setText(preencheCampos("NOMMRC"));
        edtCodFabrica.setText(preencheCampos("CODPRDFOR"));
        edtFabricante.setText(preencheCampos("NOMFAB"));

        db = new DBAdapter(context);
        listaCategorias = db.listarCategorias();
        lstCategoria.setLayoutManager(new GridLayoutManager(context, 2));
        // Only the first CODCAT filter is handed to the adapter. Any further CODCAT entries are
        // ignored.
        List<FiltrosProduto> filtrosAdapter = filtros.stream().filter(p -> p.getCampo().equals("CODCAT")).collect(Collectors.toList());
        adapterCategoria = new LinhaSimplesAdapter(context, listaCategorias, "CODCAT", filtrosAdapter.size() > 0 ? filtrosAdapter.get(0) : null);
        lstCategoria.setAdapter(adapterCategoria);
        // The selected category codes are joined into a comma list for the subcategory query. For
        // example, selections 3 and 7 give "3,7", and no selection passes null.
        String listaCategoria = null;
        if (adapterCategoria.filtro != null && adapterCategoria.filtro.getLista().size() > 0) {
            listaCategoria = adapterCategoria.filtro.getLista().stream().map(s -> s.toString()).collect(Collectors.joining(","));
        }
        // Must come after the category adapter is built, because the subcategory choices depend on
        // its selection.
        atualizaListaSubcategoria(listaCategoria);

        listaFamilias = db.listarFamilias();
        lstFamilia.setLayoutManager(new GridLayoutManager(context, 2));
        filtrosAdapter = filtros.stream().filter(p -> p.getCampo().equals("CODFAM")).collect(Collectors.toList());
        adapterFamilia = new LinhaSimplesAdapter(context, listaFamilias, "CODFAM", filtrosAdapter.size() > 0 ? filtrosAdapter.get(0) : null);
        lstFamilia.setAdapter(adapterFamilia);

        // Product lists are loaded for the company and client given to the constructor.
        listaListasProduto = db.listarListasProduto(codigoEmpresa, codigoCliente);
        lstListasProduto.setLayoutManager(new GridLayoutManager(context, 2));
        filtrosAdapter = filtros.stream().filter(p -> p.getCampo().equals("LSTCODLST")).collect(Collectors.toList());
        adapterListasProduto = new LinhaSimplesAdapter(context, listaListasProduto, "LSTCODLST", filtrosAdapter.size() > 0 ? filtrosAdapter.get(0) : null);
        lstListasProduto.setAdapter(adapterListasProduto);

        // Closes the adapter opened above. The field keeps the same DBAdapter instance for later
        // queries.
        db.close();
    }

    /**
     * Replaces the filter list instead of emptying it, so the caller's original list is left
     * untouched. Rebuilding then seeds every adapter with null and every field with "".
     */
    private void limparFiltros() {
        filtros = new ArrayList<>();
        this.atualizarCamposFiltros();
    }

    /**
     * Reloads the subcategory grid for the given comma-joined category codes (null when no
     * category is selected) and reapplies the first CODSUBCAT filter as its selection.
     */
    public void atualizaListaSubcategoria(String listaCategoria){
        listaSubcategorias = db.listarSubcategorias(listaCategoria);
        lstSubcategoria.setLayoutManager(new GridLayoutManager(context, 2));
        List<FiltrosProduto> filtrosAdapter = filtros.stream().filter(p -> p.getCampo().equals("CODSUBCAT")).collect(Collectors.toList());
        adapterSubcategoria = new LinhaSimplesAdapter(context, listaSubcategorias, "CODSUBCAT", filtrosAdapter.size() > 0 ? filtrosAdapter.get(0) : null);
        lstSubcategoria.setAdapter(adapterSubcategoria);

    }

    /**
     * Removes every filter whose campo equals the argument. Each pass re-scans the list and
     * removes the first match, stopping when a scan finds none. With no match it does nothing.
     */
    public void limparFiltro(String campo){
        boolean existe = true;
        while (existe){
            List<FiltrosProduto> filtro = filtros.stream().filter(p -> p.getCampo().equals(campo)).collect(Collectors.toList());
            if(filtro.size() == 0){
                existe=false;
            }else{
                // remove(Object) drops the first element equal to the match.
                filtros.remove(filtro.get(0));
            }
        }
    }

    /**
     * Wires the barcode camera button and the four search boxes. The boxes query the database on
     * every keystroke, so db must already be set.
     */
    private void carregaEventos() {
        btnCamera.setOnClickListener(view -> {
            IntentIntegrator intent = null;
            // The integrator is created with the host activity, so the scan result is delivered to
            // that activity's onActivityResult rather than to this dialog.
            if(context instanceof CatalogoProdutoProdutosActivity) {
                intent = new IntentIntegrator((CatalogoProdutoProdutosActivity) context);
            }else if(context instanceof PedidoProdutosActivity) {
                intent = new IntentIntegrator((PedidoProdutosActivity) context);
            }else if(context instanceof LivroProdutosActivity) {
                intent = new IntentIntegrator((LivroProdutosActivity) context);
            }
            intent.initiateScan();
        });

        edtPesqCategoria.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reloads all categories and keeps those whose description starts with the typed
                // text, ignoring case. For example, "be" keeps "Bebidas". An empty box keeps every
                // row.
                listaCategorias = db.listarCategorias().stream().filter(p -> p.getDescricao().toUpperCase().startsWith(edtPesqCategoria.getText().toString().toUpperCase())).collect(Collectors.toList());
                adapterCategoria.lista = listaCategorias;
                adapterCategoria.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPesqSubcategoria.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The category restriction is recomputed on each keystroke from the current
                // category selection, so subcategory search follows changes made in the category
                // grid.
                String listaCategoria = null;

                if(adapterCategoria.filtro != null && adapterCategoria.filtro.getLista().size()>0){
                    listaCategoria = adapterCategoria.filtro.getLista().stream().map(c -> c.toString()).collect(Collectors.joining(","));
                }

                // Same case-insensitive prefix match as the category search, applied to the
                // subcategories of the selected categories.
                listaSubcategorias = db.listarSubcategorias(listaCategoria).stream().filter(p -> p.getDescricao().toUpperCase().startsWith(edtPesqSubcategoria.getText().toString().toUpperCase())).collect(Collectors.toList());
                adapterSubcategoria.lista = listaSubcategorias;
                adapterSubcategoria.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPesqFamilia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                listaFamilias = db.listarFamilias().stream().filter(p -> p.getDescricao().toUpperCase().startsWith(edtPesqFamilia.getText().toString().toUpperCase())).collect(Collectors.toList());
                adapterFamilia.lista = listaFamilias;
                adapterFamilia.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPesqListasProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reruns the company and client query each time, then applies the prefix match.
                listaListasProduto = db.listarListasProduto(codigoEmpresa, codigoCliente).stream().filter(p -> p.getDescricao().toUpperCase().startsWith(edtPesqListasProduto.getText().toString().toUpperCase())).collect(Collectors.toList());
                adapterListasProduto.lista = listaListasProduto;
                adapterListasProduto.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds every view field from the inflated layout. Must run before any method that reads these
     * fields.
     */
    private void carregaCampos(View view) {
        edtDescricao=view.findViewById(R.id.edt_dialog_filtros_produto_descricao);
        edtCodigo=view.findViewById(R.id.edt_dialog_filtros_produto_codigo);
        edtEmbalagem=view.findViewById(R.id.edt_dialog_filtros_produto_embalagem);
        edtPesqCategoria=view.findViewById(R.id.edt_dialog_filtros_produto_pesq_categoria);
        lstCategoria=view.findViewById(R.id.lst_dialog_filtros_produto_categoria);
        edtPesqSubcategoria=view.findViewById(R.id.edt_dialog_filtros_produto_pesq_subcategoria);
        lstSubcategoria=view.findViewById(R.id.lst_dialog_filtros_produto_subcategoria);
        edtDadosTecnicos=view.findViewById(R.id.edt_dialog_filtros_produto_dados_tecnicos);
        edtCodigoBarras=view.findViewById(R.id.edt_dialog_filtros_produto_codigo_barras);
        btnCamera=view.findViewById(R.id.btn_dialog_filtros_produto_camera);
        edtPesqFamilia=view.findViewById(R.id.edt_dialog_filtros_produto_pesq_familia);
        lstFamilia=view.findViewById(R.id.lst_dialog_filtros_produto_familia);
        edtMarca=view.findViewById(R.id.edt_dialog_filtros_produto_marca);
        edtCodFabrica=view.findViewById(R.id.edt_dialog_filtros_produto_codigo_fabricante);
        edtFabricante=view.findViewById(R.id.edt_dialog_filtros_produto_fabricante);
        edtPesqListasProduto=view.findViewById(R.id.edt_dialog_filtros_produto_pesq_listas_produto);
        lstListasProduto=view.findViewById(R.id.lst_dialog_filtros_produto_listas_produto);
    }

    /**
     * Rebuilds a field's text from all filters with that campo. Each non-null value is appended,
     * with a space added in front when the filter is of like type. For example, values "caixa" and
     * " azul" (not like) give "caixa azul".
     */
    private String preencheCampos(String campo) {
        List<FiltrosProduto> filtrosEdit = filtros.stream().filter(p -> p.getCampo().equals(campo)).collect(Collectors.toList());
        String texto = "";
        for (int i = 0; i < filtrosEdit.size(); i++) {
            if(filtrosEdit.get(i).getValor() != null){
                texto += (filtrosEdit.get(i).isTipoLike() ? " " : "") +filtrosEdit.get(i).getValor();
            }
        }
        return texto;
    }

    /**
     * Builds the result list from scratch, not from filtros. Context filters come first
     * (in-transit, company, stock company), then one filter per word of each text field, then the
     * grid selections. The list is then handed to the host activity.
     */
    private void aplicarFiltro() {
        List<FiltrosProduto> retornoFiltro = new ArrayList<>();

        // When in transit, two things are added: the IDETRN "S" filter here, and, further down,
        // the stock-company filter with the LSTCODEMPESTCMP key instead of LSTCODEMPEST.
        if(emTransito){
            retornoFiltro.add(new FiltrosProduto("IDETRN","S",false,"Venda em transito"));
        }

        // The company filter needs both the context flag "S" and a nonzero company code.
        if(ctx.getExibeProdutoPorEmpresa().equals("S") && codigoEmpresa != 0){
            retornoFiltro.add(new FiltrosProduto("LSTCODEMP", db.retornaFormatoLstCod(codigoEmpresa),false,"Empresa"));
        }

        // The stock filter needs both the stock-only parameter and a nonzero stock company code.
        if(ctx.getParameAtu().isExibirApenasProdutosComEstoque() && codigoEmpresaEstoque != 0) {
            if (emTransito) {
                retornoFiltro.add(new FiltrosProduto("LSTCODEMPESTCMP", db.retornaFormatoLstCod(codigoEmpresaEstoque),false,"Empresa"));
            } else {
                retornoFiltro.add(new FiltrosProduto("LSTCODEMPEST", db.retornaFormatoLstCod(codigoEmpresaEstoque),false,"Empresa"));
            }
        }

        // Words become separate filters through incluirFiltrosTexto, unlike the product code
        // below, which is added as one filter holding the whole text.
        if (!edtDescricao.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtDescricao.getText().toString(), "NOMPRD");
        }
        // The product code is added unsplit, with the third constructor argument set to true and a
        // label that includes the typed code.
        if (!edtCodigo.getText().toString().equals("")) {
            retornoFiltro.add(new FiltrosProduto("CODPRD", edtCodigo.getText().toString(),true,"Código do produto: " + edtCodigo.getText().toString()));

        }
        if (!edtEmbalagem.getText().toString().trim().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtEmbalagem.getText().toString(), "NOMEMB");
        }
        if (!edtDadosTecnicos.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtDadosTecnicos.getText().toString(), "NOMPRDCPL");
        }
        if (!edtCodigoBarras.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtCodigoBarras.getText().toString(), "CODBAR");
        }
        if (!edtMarca.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtMarca.getText().toString(), "NOMMRC");
        }
        if (!edtCodFabrica.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtCodFabrica.getText().toString(), "CODPRDFOR");
        }
        if (!edtFabricante.getText().toString().equals("")) {
            incluirFiltrosTexto(retornoFiltro, edtFabricante.getText().toString(), "NOMFAB");
        }
        // Category, subcategory and family are added only when their adapter holds a non-empty
        // selection list. The list object is passed as is.
        if ((adapterCategoria.filtro != null) && (!adapterCategoria.filtro.getLista().isEmpty())){
            retornoFiltro.add(new FiltrosProduto("CODCAT",null,false,false,"",adapterCategoria.filtro.getLista(),null));
        }
        if((adapterSubcategoria.filtro != null) && (!adapterSubcategoria.filtro.getLista().isEmpty())){
            retornoFiltro.add(new FiltrosProduto("CODSUBCAT",null,false,false,"",adapterSubcategoria.filtro.getLista(),null));
        }
        if((adapterFamilia.filtro != null) && (!adapterFamilia.filtro.getLista().isEmpty())){
            retornoFiltro.add(new FiltrosProduto("CODFAM",null,false,false,"",adapterFamilia.filtro.getLista(),null));
        }
        // The product-list filter can carry marker sub-filters as well as codes, so
        // retornaFiltroListaProduto builds it and may return null, in which case nothing is added.
        if(adapterListasProduto.filtro != null) {
            FiltrosProduto filtroListaProduto = retornaFiltroListaProduto();
            if(filtroListaProduto!=null) {
                retornoFiltro.add(filtroListaProduto);
            }
        }

        // Catalog and order hosts also receive whether an "M" product-list marker is present. The
        // book host receives only the list.
        if(context instanceof CatalogoProdutoProdutosActivity) {
            ((CatalogoProdutoProdutosActivity) context).atualizarFiltros(retornoFiltro, existeMixCliente(retornoFiltro));
        }else if(context instanceof PedidoProdutosActivity) {
            ((PedidoProdutosActivity) context).atualizarFiltros(retornoFiltro, existeMixCliente(retornoFiltro));
        }else if(context instanceof LivroProdutosActivity){
            ((LivroProdutosActivity) context).atualizarFiltros(retornoFiltro);
        }
    }

    /**
     * Builds the LSTCODLST result filter under the adapter's campo. It copies the selected list
     * codes when there are any. When the adapter reports any list-filter type, it also collects
     * the "M" entry and, for "A", a database filter built from the price-reduction days and the
     * book code.
     */
    private FiltrosProduto retornaFiltroListaProduto() {
        FiltrosProduto filtroListaProduto = new FiltrosProduto(adapterListasProduto.filtro.getCampo(), null, false, false, "", new ArrayList<>(), null);

        // The adapter's list is copied only when it is non-empty. Otherwise the new filter keeps
        // the empty ArrayList given to the constructor.
        if (filtroListaProduto.getLista() != null && !adapterListasProduto.filtro.getLista().isEmpty()) {
            filtroListaProduto.setLista(adapterListasProduto.filtro.getLista());
        }

        // A null argument is used to ask whether any list-filter type is present before checking
        // for specific types.
        if (adapterListasProduto.filtro.isListaFiltrosTipo(null) != null) {

            filtroListaProduto.setListaFiltros(new ArrayList<>());

            FiltrosProduto f = adapterListasProduto.filtro.isListaFiltrosTipo("M");
            if (f != null){
                filtroListaProduto.getListaFiltros().add(f);
            }
            // "A" adds a database-derived filter rather than the adapter's own entry.
            if (adapterListasProduto.filtro.isListaFiltrosTipo("A") != null) {
                filtroListaProduto.getListaFiltros().add(db.getFiltroPrecosQueReduziram(ctx.getDiasReducaoPreco(), codigoLivro));
            }
        }

        // Returns null only when both the code list and the sub-filter list are null.
        if (filtroListaProduto.getLista() == null && filtroListaProduto.getListaFiltros() == null)
            return null;

        return filtroListaProduto;
    }

    /**
     * Returns true as soon as a LSTCODLST filter reports an "M" list-filter type. Returns false
     * for an empty list or when no such filter is found.
     */
    private boolean existeMixCliente(List<FiltrosProduto> retornoFiltro) {
        for (int i=0; i<retornoFiltro.size(); i++){
            if (retornoFiltro.get(i).getCampo().equals("LSTCODLST")){
                if (retornoFiltro.get(i).isListaFiltrosTipo("M") != null)
                    return true;
            }
        }
        return false;
    }

    // Adds one filter per word; words after the first (and all words for CODBAR/NOMEMB) get a leading space
    private void incluirFiltrosTexto(List<FiltrosProduto> retornoFiltro, String texto, String campo) {
        // For NOMPRD, "caixa azul" gives "caixa" and " azul". For CODBAR, or text typed with a
        // leading space, every value starts with a space. Splitting happens after trimming, so the
        // leading space is detected on the untrimmed text.
        String[] palavras = texto.trim().split(" ");
        String valorFiltroCampo = "";
        for (int i = 0; i < palavras.length; i++) {
            // The value is reset on every word that meets the condition. When it does not (first
            // word, no leading space), the value still holds "" because it has been assigned only
            // before the loop.
            if (campo.equals("CODBAR") || campo.equals("NOMEMB") || texto.startsWith(" ") || i > 0) {
                valorFiltroCampo = " ";
            }
            valorFiltroCampo += palavras[i];
            retornoFiltro.add(new FiltrosProduto(campo, valorFiltroCampo,false,""));
        }
    }
}
