/*
 * Runs the products tab of a sales order: it filters a product list, opens a dialog where one
 * product's quantity, price and discount are entered, and writes the result into the order held in
 * pedidoSelecionado. Filter widgets feed preencheVetorFiltros, and filtraProdutos passes the
 * result to db.getListaProduto and then to carregarListaProduto, whose ListaProdutoAdapter calls
 * back selecionaProduto, ficha and the other public dialogs. Most state is shared through the
 * ATACContext singleton ctx, above all the selected product, which the price, discount and
 * quantity watchers read on every change. Each time the product dialog is built, alertVariaveisSet
 * rebinds the widget fields to the new layout, so later calculations write to that dialog.
 * Background threads report to the main thread through Handlers, where message 1 carries a
 * progress text and message 0 marks the end.
 */
package br.com.torronix;

import static br.com.torronix.Util.converteStringDouble;
import static br.com.torronix.Util.format;
import static br.com.torronix.Util.removeAccent;
import static br.com.torronix.Util.round;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.BrindeAdapter;
import br.com.torronix.adapter.CatalogoAdapter;
import br.com.torronix.adapter.CategoriaAdapter;
import br.com.torronix.adapter.FamiliaAdapter;
import br.com.torronix.adapter.ListaProdutoAdapter;
import br.com.torronix.adapter.LivroAdapter;
import br.com.torronix.adapter.LivroEstoqueAdapter;
import br.com.torronix.adapter.LivroPrecoAdapter;
import br.com.torronix.adapter.ProdutoFamiliaAdapter;
import br.com.torronix.adapter.SubcategoriaAdapter;
import br.com.torronix.adapter.UltimosPrecosAdapter;
import br.com.torronix.adapter.VarianteAdapter;
import br.com.torronix.dialog.DialogConfiguracaoProduto;
import br.com.torronix.dialog.DialogFiltrosProduto;
import br.com.torronix.dialog.DialogLayoutProduto;
import br.com.torronix.modelClasse.CampoFiltroProduto;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.MixCliente;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.modelClasse.Subcategoria;
import br.com.torronix.other.AtualizarMixCliente;
import br.com.torronix.other.AtualizarUltimosPrecos;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.CatalogoVO;
import br.com.torronix.vo.CategoriaVO;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.DebitoCreditoVO;
import br.com.torronix.vo.EmpresaEstoqueVO;
import br.com.torronix.vo.EmpresaManager;
import br.com.torronix.vo.EmpresaVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.FamiliaVO;
import br.com.torronix.vo.InfoStatusVO;
import br.com.torronix.vo.LivroPrecoVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.PrecoVO;
import br.com.torronix.vo.UltimosPrecos;
import br.com.torronix.vo.VO;
import br.com.torronix.vo.VarianteManager;
import br.com.torronix.vo.VarianteVO;
import br.com.torronix.vo.VerbaVO;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PedidoProdutosActivity extends Activity {

  private String diretorioFotos;
  /**
   * Opened as "atac.prefs"; its float "indice" is added to ctx.getIndice() in every net-price
   * formula of this screen, so both percentages together raise the list price.
   */
  private SharedPreferences preferences;
  /**
   * Product list now shown; adapter positions and the "escolhida" position returned by the photo
   * screen are indexes into it, so it must stay in step with the adapter set by
   * carregarListaProduto.
   */
  private List<Produto> listaProdutos;
  /*COMPONENTES DE TELA*/
  private RecyclerView lstProdutos;
  /**
   * Mod1 widgets form the field-by-field search panel and Mod2 widgets the single free-text panel;
   * carregarCamposFiltrosProduto shows only one of them, depending on whether
   * ctx.getModeloPesquisaNow() is "B".
   */
  private EditText edtMod1ConteudoCampo, edtMod1ConteudoCampoB, edtMod2ConteudoCampo;
  private Button btnMod1Pesquisar, btnMod1InfoListas, btnSimilar;
  private ImageButton btnMod2Pesquisar, btnMod1Configuracao, btnMod2Layout, btnMod2Filtros, btnMod2Configuracao;
  private ImageButton btnMod1Camera;
  private LinearLayout pnlMod1, pnlMod1SegundoSpinner;
  private LinearLayout pnlMod1FiltroEdit;
  private LinearLayout pnlMod2;
  private Spinner spnMod1CampoFiltrado, spnMod1Campo2Filtrado;
  private Spinner spnMod1ConteudoCampo, spnMod1Conteudo2Campo;
  private Spinner spnMod1Listas;
  private EditText edtDebitoCredito;
  /**
   * Both rows start hidden in alertVariaveisSet; subtotaliza shows the similar row when
   * db.existeSimilar holds and the tax row only when ST plus IPI is above zero.
   */
  private TableRow tbtSimilar, pnlImpostos;
  /*ADAPTERS*/
  private ProdutoFamiliaAdapter adapterProdutoFamilia;
  private ListaProdutoAdapter adapterProduto;
  CatalogoAdapter adapterListaCatalogoProduto;
  /*VARIAVEIS DE CONTROLE*/
  private Pedido pedidoSelecionado;
  private final Locale myLocale = new Locale("pt", "BR");
  private AlertDialog alertDialog, alertDialog2;
  private AlertDialog.Builder builder, builderImp;
  /**
   * Set to true when the dialog's include button saves an item; simularTestePasso4 clears it,
   * clicks the button and then reads it to learn whether validation let the item through.
   */
  private boolean bIncluiuItem;
  /**
   * Refreshed from pedidoSelecionado.isEmTransito() on each filtraProdutos call, and read again by
   * dialogVendaFamilia, so the family filter follows the last product search.
   */
  private boolean bFiltroEmTransito;
  /**
   * Last verba percentage already announced by info; the alert shows only when db.analisaVerba
   * returns a different percentage, and the field drops back to 0 when no band applies, so
   * re-entering a band announces it again.
   */
  double perverba = 0;
  /**
   * Starts true and is recomputed in selecionaProduto only when validarempresa is set;
   * validarInclusaoItem refuses every item while it is false, even after the user presses
   * Continuar on the restriction alert.
   */
  boolean produtoEmpresa;
  /**
   * False during onCreate so the first atualizaTela does not open the product dialog; from then on
   * atualizaTela reopens the dialog for ctx's selected product on each resume, except after
   * mostraFoto2, which sets it false for one return.
   */
  private boolean carregarProduto;
  /**
   * Taps counted on lblNumeroItemCombo; the hidden test panel appears on the ninth tap, since the
   * check is greater than 8.
   */
  private int clicksAtivarTeste;

  private int codigoAtividadeClientePedido;

  /**
   * Fixed-pattern formats picked by mudaValorPreco to match the product's NUMDEC of 1 to 4
   * decimals; df2 also formats the margin.
   */
  private final DecimalFormat df1 = new DecimalFormat("0.0");
  private final DecimalFormat df2 = new DecimalFormat("0.00");
  private final DecimalFormat df3 = new DecimalFormat("0.000");
  private final DecimalFormat df4 = new DecimalFormat("0.0000");
  /**
   * The progress dialog is created by buscarMixCliente; the text is written by the worker thread
   * before it posts message 0, and handlerMixCliente reads it only after that message, so "OK"
   * means the mix download ended well.
   */
  private ProgressDialog dialogMixCliente;
  private String retornoMixCliente;

  /**
   * Singleton shared with other screens: selected client, payment term, delivery mode, parameters
   * and the product now being edited all pass through it.
   */
  private final ATACContext ctx = ATACContext.getInstance();
  /**
   * Catalogs loaded for spnMod1Listas; while it is non-null, preencheVetorFiltros adds a list
   * filter based on the catalog selected in that spinner.
   */
  private VO[] listaDeCatalogoProduto = null;

  /**
   * Filters last applied to the list; filtraProdutos compares a freshly built list against it and
   * skips the reload when db.comparaFiltrosIgual finds them equal.
   */
  List<FiltrosProduto> filtros;

  private Spinner cmbPedidoCompras = null;
  private EditText edtDialogProdValorDesconto = null;
  private LinearLayout ll = null;
  /**
   * Brazilian-locale number format that onCreate sets to at least two decimals, used for the order
   * total and debit/credit, so 1234.5 shows as "1.234,50".
   */
  private final NumberFormat df23 = NumberFormat.getInstance(myLocale);
  private LinearLayout llvasilhame = null;
  private EditText edtDialogProdPercDesconto = null;
  private Button btnInfPreco = null;
  private EditText edtPrecoTabela = null;
  private Button btnQtdeMais = null;
  private EditText edtPrecoTabelaLiquido = null;
  private EditText edtPrecoUnitTabelaLiquido = null;
  private EditText edtEstoque = null;
  private TableRow tbt = null;
  private EditText impostos, precoFinal;
  private EditText edtPrecoUnitVenda, edtPrecoVenda = null;
  private EditText edtTotal = null;
  private CheckBox vasilhame = null;
  private EditText edtQtd = null;
  private EditText edtValorSt;
  private EditText edtValorIpi;
  private EditText edtValorTotalImposto;
  private LinearLayout pnlMargem;
  private ImageView imgMargem;
  private TextView  txtMargem;

  //Variáveis de lay de imposto
  private View layoutImp;
  /**
   * Inflater and builder for the tax dialog; detalheimposto replaces all three each time it runs,
   * and alertVariaveisImposto rebinds the ST, IPI and total fields to the new layout.
   */
  private LayoutInflater inflaterImp;
  //Variáveis de componentes de lay
  private LayoutInflater inflater = null;
  /**
   * Layout of the product dialog now open; carregaDadosProduto inflates a fresh one for every
   * product, and incluirItem reads the purchase order spinner from the layout passed to it.
   */
  private View layout;
  /**
   * Completion handler for buscarMixCliente. On "OK", search model "B" reapplies the mix filter to
   * the current filtros through tratamentoFiltrosMixCliente and reloads directly, while the other
   * model rebuilds the filters from the widgets through filtraProdutos. Any other text is shown in
   * an error dialog, and the progress dialog is dismissed in both cases. A message with what other
   * than 0 only replaces the progress text with its "msg" entry.
   */
  Handler handlerMixCliente = new Handler() {

    public void handleMessage(Message msg) {

      Bundle bundle = msg.getData();
      String m = bundle.getString("msg");
      if (msg.what == 0) {
        if (retornoMixCliente.equals("OK")) {
          Toast.makeText(PedidoProdutosActivity.this, "Lista mix cliente atualiza!", Toast.LENGTH_LONG).show();
          if (ctx.getModeloPesquisaNow().equals("B")) {
            filtros = db.tratamentoFiltrosMixCliente(filtros, pedidoSelecionado.getCODCLI());
            listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
            carregarListaProduto();
          } else {
            filtraProdutos();
          }
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(PedidoProdutosActivity.this);

          builder.setIcon(android.R.drawable.ic_dialog_alert);
          builder.setTitle("Erro ao atualizar mix");
          builder.setMessage(retornoMixCliente);
          builder.setNeutralButton(R.string.strOk, (dialog, id) -> dialog.cancel());
          builder.show();
        }
        dialogMixCliente.dismiss();
      } else {
        dialogMixCliente.setMessage(m);
      }

    }

  };
  /**
   * Shared database helper used by the filters and most dialogs; several methods open and close
   * their own local DBAdapter instead of using this one.
   */
  private DBAdapter db;

  // Variaveis do Componente de Detalhes de Preço e Variante
  private Button btnDlgVendaFamiliaMaisPrecoUnit;
  /**
   * Widgets of the family-sale dialog, bound by dialogVendaFamilia and updated by
   * handlerVendaFamilia once the worker thread has built the adapter.
   */
  private EditText edtDlgVendaFamiliaPrecoUnit;
  private Button btnDlgVendaFamiliaMenosPrecoUnit;
  private TextView txtDlgVendaFamiliaDescricao;
  private Button btnDialogProdVendaFamilia;
  /**
   * Products picked in the family-sale dialog; dialogVendaFamilia replaces it with an empty list,
   * incluirListaProdutoPorFamilia and removerListaProdutoPorFamilia change it, and
   * incluirItemPorFamilia saves every entry.
   */
  ArrayList<ComboGrupoProdutoVO> listaProdutosIncluidosPorFamilia;
  private ProgressBar prgDlgVendaFamilia;
  private ListView lstDlgVendaFamilia;

  private Button btnDialogProdVariante;
  private TextView txtUltVendaDataPedido;
  private TextView txtUltVendaCobranca;
  private TextView txtUltVendaPrazo;
  private TextView txtUltVendaPercDesconto;
  private TextView txtUltVendaPreco;
  private TextView txtUltVendaQtdVendaMes;
  private TextView txtUltVendaQtdVendaTotal;

  private Button btnDlgVarianteAtualizar;
  private EditText edtDlgVarianteCodigo;
  private EditText edtDlgVarianteDescricao;
  private TextView txtDlgVarianteResultado;
  private ListView lstDlgVariante;
  /**
   * Result of the last variant search, kept so that the list's item click can map the clicked row
   * id back to its VarianteVO.
   */
  private VarianteManager varianteMgr;
  /**
   * Result text of the last-prices download; handlerUltimosPrecos reloads the list on "OK" and
   * shows any other text in the dialog.
   */
  private String retornoAtualizacao;
  private ListView DetalhesPrecos;
  /**
   * Read once in onCreate from db.validaEmpresaProduto; while false, selecionaProduto skips the
   * company check and produtoEmpresa keeps its true value.
   */
  private boolean validarempresa;
  private LinearLayout pnlDialogProdUltVenda;
  private Button btnDialogProdUltVenda;
  private LinearLayout pnlDebitoCredito;
  /**
   * Items included by the test simulation; simularTestePasso4 stops scheduling new rounds at 250.
   */
  private int itensIncluidos;
  private LinearLayout pnlDialogProdVendaFamilia;
  private LinearLayout pnlDialogProdDescComp;
  private Button btnDialogProdDescComp;
  private LinearLayout pnlDialogProdVariante;
  private EditText edtDlgDescComp;
  private TextView edtDlgRetorno;
  private ProgressBar prgDlgUltPrecos;
  private ListView lstDlgUltimosPrecos;
  // Variáveis dos Componentes de Lista de produtos
  private TextView txtDialogProdRebaixamento;
  private TextView txtDialogSequencia = null;
  private TextView txtDialogCodProduto = null;
  private TextView txtDialogEmbalagem = null;
  private TextView txtDialogUnidade = null;
  private TableRow tbrDialogLivro = null;
  private Spinner spnDialogLivro = null;
  /**
   * Stored filter position as text, taken from db.filtro_produto(); the content spinner's listener
   * parses it and loads subcategories only when it equals 2.
   */
  String tipoFiltro;

  /**
   * Setup order matters: the dialog widgets and filter widgets are bound before
   * atualizaTela(true), because that call fills the catalog spinner and runs filtraProdutos, which
   * reads them. The order comes from the parent activity's intent, so getParent() must return the
   * hosting activity. Because onResume follows onCreate, atualizaTela runs again at once with
   * carregarProduto already true; with no product selected in ctx, carregaDadosProduto then only
   * clears the dialog fields.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    System.gc();

    setContentView(R.layout.pedido_produtos_tab_tela);
    df23.setMinimumFractionDigits(2);
    NumberFormat.getInstance(new Locale("pt", "BR"));
    pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");

    lstProdutos = (RecyclerView) findViewById(R.id.lst_pedido_produto);
    filtros = new ArrayList<>();

    inflater = LayoutInflater.from(this);
    // Inflated once here so that alertVariaveisSet has views to bind before any product is chosen;
    // carregaDadosProduto replaces this layout later.
    layout = inflater.inflate(R.layout.produto_dialog_custom, null, false);
    builder = new AlertDialog.Builder(this);
    preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
    diretorioFotos = preferences.getString("diretorio_local", "/sdcard/atacmobile/");

    inflaterImp = LayoutInflater.from(this);
    db = new DBAdapter(getApplicationContext());

    layoutImp = inflaterImp.inflate(R.layout.imposto_tela, null, false);
    builderImp = new AlertDialog.Builder(this);

    alertVariaveisSet(layout);
    alertVariaveisImposto(layoutImp);
    produtoEmpresa = true;
    // Local helper used only for validaEmpresaProduto; it shadows the db field.
    DBAdapter db = new DBAdapter(this);
    validarempresa = db.validaEmpresaProduto();
    carregarCamposFiltrosProduto();

    df3.setMaximumFractionDigits(3);
    df3.setMinimumFractionDigits(3);
    EditText numItem = (EditText) findViewById(R.id.edtNumeroItem);
    EditText valorPed = (EditText) findViewById(R.id.edtValorTotalPedidos);
    valorPed.setText("0,00");
    numItem.setText("0");
    pnlDebitoCredito = (LinearLayout) findViewById(R.id.pnl_pedido_produto_deb_cred);
    edtDebitoCredito = (EditText) findViewById(R.id.edtCredDeb);
    edtDebitoCredito.setText("0,00");
    pnlDebitoCredito.setVisibility(ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE);

    registerForContextMenu(lstProdutos);
    carregarProduto = false;
    // Loads the catalogs and the first product list; carregarProduto is false at this point, so
    // the product dialog stays closed.
    atualizaTela(true);

    clicksAtivarTeste = 0;
    TextView lblNumeroItemCombo = (TextView) this.findViewById(R.id.lblNumeroItemCombo);
    // Hidden trigger: the ninth tap on the item-count label reveals the test panel.
    lblNumeroItemCombo.setOnClickListener(v -> {
              clicksAtivarTeste++;
              if (clicksAtivarTeste > 8) {
                LinearLayout pnlTeste = (LinearLayout) findViewById(R.id.pnl_pedido_produto_teste);
                pnlTeste.setVisibility(View.VISIBLE);
              }
            }
    );

    Button btnTeste = (Button) findViewById(R.id.btn_pedido_produto_teste);
    // Starts the automated inclusion loop from list position 1, with the included-items counter
    // reset to zero.
    btnTeste.setOnClickListener(v -> {
              itensIncluidos = 0;
              simularTestePasso1(1);
            }
    );
  }

  /**
   * Binds both search panels, shows the one chosen by the search model, fills the field spinners,
   * restores the stored filter field and attaches every listener, then loads the catalogs. It runs
   * from onCreate and again from atualizarConfiguracoes, so each call attaches listeners again and
   * reloads the catalog spinner.
   */
  private void carregarCamposFiltrosProduto() {

    // Layout Modelo 1
    pnlMod1 = (LinearLayout) findViewById(R.id.pnl_filtros_produto_mod1);
    spnMod1CampoFiltrado = (Spinner) findViewById(R.id.spn_filtros_produto_mod1_campo_filtrado);
    pnlMod1FiltroEdit = (LinearLayout) findViewById(R.id.pnl_filtros_produto_mod1_filtro_edit);
    edtMod1ConteudoCampo = (EditText) findViewById(R.id.edt_filtros_produto_mod1_conteudo_campo);
    edtMod1ConteudoCampoB = (EditText) findViewById(R.id.edt_filtros_produto_mod1_conteudo_campo_b);
    btnMod1Camera = (ImageButton) findViewById(R.id.btn_filtros_produto_mod1_camera);
    spnMod1ConteudoCampo = (Spinner) findViewById(R.id.spn_filtros_produto_mod1_conteudo_campo);
    pnlMod1SegundoSpinner = (LinearLayout) findViewById(R.id.pnl_filtro_produto_mod1_segundo_spinner);
    spnMod1Campo2Filtrado = (Spinner) findViewById(R.id.spn_filtros_produto_mod1_campo2_filtrado);
    spnMod1Conteudo2Campo = (Spinner) findViewById(R.id.spn_filtros_produto_mod1_conteudo2_campo);
    btnMod1Pesquisar = (Button) findViewById(R.id.btn_filtros_produto_mod1_pesquisar);
    btnMod1Configuracao = (ImageButton) findViewById(R.id.btn_filtros_produto_mod1_configuracao);
    btnMod1InfoListas = (Button) findViewById(R.id.btn_filtros_produto_mod1_info_lista);

    spnMod1Listas = (Spinner) findViewById(R.id.spn_filtros_produto_mod1_listas);

    // Layout Modelo 2
    pnlMod2 = (LinearLayout) findViewById(R.id.pnl_filtros_produto_mod2);
    edtMod2ConteudoCampo = (EditText) findViewById(R.id.edt_filtros_produto_mod2_conteudo_campo);
    btnMod2Pesquisar = (ImageButton) findViewById(R.id.btn_filtros_produto_mod2_pesquisar);
    btnMod2Layout = (ImageButton) findViewById(R.id.btn_filtros_produto_mod2_layout);
    btnMod2Filtros = (ImageButton) findViewById(R.id.btn_filtros_produto_mod2_filtros);
    btnMod2Configuracao = (ImageButton) findViewById(R.id.btn_filtros_produto_mod2_configuracao);

    if (ctx.getModeloPesquisaNow().equals("B")) {
      pnlMod1.setVisibility(View.GONE);
      pnlMod2.setVisibility(View.VISIBLE);
    } else {
      pnlMod1.setVisibility(View.VISIBLE);
      pnlMod2.setVisibility(View.GONE);
    }

    // Camera button and subcategory spinner start hidden; trocaEntradaFiltro shows them again for
    // the filter positions that use them.
    btnMod1Camera.setVisibility(View.GONE);
    pnlMod1SegundoSpinner.setVisibility(View.GONE);
    // A tap on any search box runs limparCamposFiltroProduto, which empties all three boxes only
    // when ctx.getAutoLimpar() returns "N".
    edtMod1ConteudoCampo.setOnClickListener(v -> limparCamposFiltroProduto());
    edtMod1ConteudoCampoB.setOnClickListener(v -> limparCamposFiltroProduto());
    edtMod2ConteudoCampo.setOnClickListener(v -> limparCamposFiltroProduto());

    // Spinner positions come from resource arrays, and trocaEntradaFiltro and preencheVetorFiltros
    // act on those positions (2, 5, 6, 8 and others), so reordering the arrays changes which
    // filter each position builds.
    ArrayAdapter opcoesCombo = new ArrayAdapter(this, R.layout.linha_combo, R.id.linhaCombo,
        getResources().getStringArray(R.array.opcoesFiltroProdutos));
    opcoesCombo.setDropDownViewResource(R.layout.item_combo);
    spnMod1CampoFiltrado.setAdapter(opcoesCombo);

    opcoesCombo = new ArrayAdapter(this, R.layout.linha_combo, R.id.linhaCombo,
        getResources().getStringArray(R.array.opcoes2FiltroProdutos));
    opcoesCombo.setDropDownViewResource(R.layout.item_combo);
    spnMod1Campo2Filtrado.setAdapter(opcoesCombo);

    // Restores the last filter field saved in the parameter table before the selection listener is
    // attached, and switches the inputs to match that position.
    String s1 = "" + db.filtro_produto();
    tipoFiltro = s1;

    if (s1 == "" || s1 == null) {
      spnMod1CampoFiltrado.setSelection(0, false);
    } else {
      spnMod1CampoFiltrado.setSelection(Integer.parseInt(s1), false);
      trocaEntradaFiltro(Integer.parseInt(s1));
    }

    // On a new filter field: switches the inputs, saves the position as parameter "CODFILPRD",
    // re-reads tipoFiltro, sets the keyboard type that db.retornaTipoCampoFiltro gives for the
    // position, forces the keyboard open, clears both text boxes and filters again.
    spnMod1CampoFiltrado.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int posicao, long arg3) {
        trocaEntradaFiltro(posicao);
        db.updateTabelaParametro("CODFILPRD", posicao + "");

        tipoFiltro = "" + db.filtro_produto();

        String x = posicao + "";
        if (x == "" || x == null) {
          edtMod1ConteudoCampo.setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else {
          edtMod1ConteudoCampo.setRawInputType(db.retornaTipoCampoFiltro(posicao));
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
        imm.showSoftInput(edtMod1ConteudoCampo, InputMethodManager.SHOW_FORCED);

        db.close();
        edtMod1ConteudoCampo.setText("");
        edtMod1ConteudoCampoB.setText("");

        filtraProdutos();
      }

      public void onNothingSelected(AdapterView<?> arg0) {

      }
    });

    // The content spinner lists categories or families; with the stored filter at 2 (category),
    // the selected item's id loads that category's subcategories into the second spinner before
    // the list is filtered.
    spnMod1ConteudoCampo.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long categoria) {

        if (Integer.parseInt(tipoFiltro) == 2) {

          List<Subcategoria> subcategorias = db.retornaSubcategorias((int) categoria);

          SubcategoriaAdapter subcategoriaAdapter = new SubcategoriaAdapter(PedidoProdutosActivity.this, subcategorias);
          spnMod1Conteudo2Campo.setAdapter(subcategoriaAdapter);
        }
        filtraProdutos();
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }

    });

    spnMod1Conteudo2Campo.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long categoria) {
        filtraProdutos();
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }

    });

    // Quick search is set up here, before the keyboard type is restored, so the watchers are
    // attached to the text boxes from the start.
    configuracaoBuscaRapida();

    if (tipoFiltro == "" || tipoFiltro == null) {
      edtMod1ConteudoCampo.setRawInputType(InputType.TYPE_CLASS_TEXT);
    } else {
      edtMod1ConteudoCampo.setRawInputType(db.retornaTipoCampoFiltro(Integer.parseInt(tipoFiltro)));
      edtMod1ConteudoCampo.setFocusable(true);
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, 0);
      imm.showSoftInput(edtMod1ConteudoCampo, InputMethodManager.SHOW_FORCED);
    }

    // Opens the layout-model dialog, then rebuilds the list so it uses whatever layout model ctx
    // now holds.
    btnMod2Layout.setOnClickListener(v -> {
              DialogLayoutProduto dialogLayoutProduto = new DialogLayoutProduto(this);
              dialogLayoutProduto.exibirDialog();
              carregarListaProduto();
            }
    );

    btnMod1Pesquisar.setOnClickListener(v -> filtraProdutos());
    btnMod1Configuracao.setOnClickListener(v -> dialogConfiguracaoProduto());

    // Shows the observation that db.obsLista returns for the selected catalog id, or a short toast
    // when there is none.
    btnMod1InfoListas.setOnClickListener(v -> {
              long catalogo = spnMod1Listas.getSelectedItemId();
              String retorno = db.obsLista(catalogo);
              if (retorno == null || retorno == "") {
                ToastManager.show(PedidoProdutosActivity.this, "Lista sem observação cadastrada!", Toast.LENGTH_SHORT);
              } else {

                new AlertDialog.Builder(this)
                    .setTitle("Observação da Lista ")
                    .setMessage(retorno)
                    .setNeutralButton(R.string.strOk, (dialog, id) -> dialog.cancel()).show();

              }
            }
    );

    btnMod2Pesquisar.setOnClickListener(v -> filtraProdutos());
    spnMod1Listas.setOnItemSelectedListener(new OnItemSelectedListener() {

      // Runs on every catalog choice; tipo may be null, so the mix check tests for null before
      // comparing.
      public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long idCatalogo) {

        CatalogoVO listaProduto = (CatalogoVO) spnMod1Listas.getSelectedItem();
        // For a mix list ("M") the local mix is shown first and reloaded from the server
        // afterwards; AtualizarMixCliente replaces it only once the server's whole list is read,
        // and the handler filters again when the download ends.
        filtraProdutos();

        if (listaProduto.tipo != null && listaProduto.tipo.equals("M")) {
          buscarMixCliente();
        }
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    // Catalogs depend on the order's company, the client's CODATV and the client code;
    // atualizaTela reloads them with the same arguments.
    listaDeCatalogoProduto = db.pegaCatalogos(pedidoSelecionado.getCODEMP(),
        ctx.getClienteSelecionado().CODATV,
        pedidoSelecionado.getCODCLI());
    adapterListaCatalogoProduto = new CatalogoAdapter(this, listaDeCatalogoProduto);
    spnMod1Listas.setAdapter(adapterListaCatalogoProduto);

    // Starts a ZXing scan; the barcode comes back through onActivityResult, where
    // IntentIntegrator.parseActivityResult picks it out.
    btnMod1Camera.setOnClickListener((view) -> {
      IntentIntegrator intent = new IntentIntegrator(this);
      intent.initiateScan();
    });

    // Builds the filter dialog with the current filters and the stock company for the chosen
    // delivery mode; it is kept in dialogFiltro so limparFiltro and atualizaListaSubcategoria can
    // forward to it, and its result returns through atualizarFiltros.
    btnMod2Filtros.setOnClickListener(v -> {
          int codigoEmpresaEstoque = db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG);
          dialogFiltro = new DialogFiltrosProduto(this, filtros, pedidoSelecionado.getCODEMP(), codigoEmpresaEstoque,
              pedidoSelecionado.getCODCLI(), pedidoSelecionado.isEmTransito(), pedidoSelecionado.getCODLIV());
          dialogFiltro.exibirDialog();
        }
    );

    btnMod2Configuracao.setOnClickListener(v -> dialogConfiguracaoProduto());
  }

  /**
   * Null until the Mod2 filter button is first pressed; limparFiltro and atualizaListaSubcategoria
   * forward to it.
   */
  DialogFiltrosProduto dialogFiltro;

  public void limparFiltro(String campo) {
    dialogFiltro.limparFiltro(campo);
  }

  public void atualizaListaSubcategoria(String listaCategoria) {
    dialogFiltro.atualizaListaSubcategoria(listaCategoria);
  }

  private void dialogConfiguracaoProduto() {
    DialogConfiguracaoProduto dialogConf = new DialogConfiguracaoProduto(this);
    dialogConf.exibirDialog();
  }

  /**
   * Builds a new quick-search watcher that filters once the trimmed text reaches
   * ctx.getNumCaracterBuscaRapida() characters. With a limit of 3, typing "caf" filters on the
   * third character and again on each later one, while "ca" does not.
   */
  private void configuracaoBuscaRapida() {
    TextWatcher twFiltro = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        if (s.toString().trim().length() >= ctx.getNumCaracterBuscaRapida()) {
          filtraProdutos();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };

    // Each call creates a new watcher, so the one kept from the previous call is removed first;
    // otherwise, after a settings change, the old watcher would keep filtering in addition to the
    // new one.
    edtMod1ConteudoCampo.removeTextChangedListener(twBuscaRapida);
    edtMod1ConteudoCampoB.removeTextChangedListener(twBuscaRapida);
    edtMod2ConteudoCampo.removeTextChangedListener(twBuscaRapida);
    twBuscaRapida = twFiltro;
    if (ctx.getBuscaRapidaNow().equals("S")) {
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
   * Quick search watcher last set up, so it can be detached when the setup runs again.
   */
  private TextWatcher twBuscaRapida;

  /**
   * Callback from the filter dialog. A mix list goes through buscarMixCliente, whose handler
   * reapplies the mix filter; otherwise the list reloads at once, without the equality check that
   * filtraProdutos makes.
   */
  public void atualizarFiltros(List<FiltrosProduto> retornoFiltro, boolean listaMixCliente) {
    filtros = retornoFiltro;
    if (listaMixCliente) {
      buscarMixCliente();
    } else {
      listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
      carregarListaProduto();
    }
  }

  /**
   * Callback from the settings dialog: applies quick search, filters, rebuilds the list with the
   * layout model now set, rebinds the filter panels and updates the debit/credit panel's
   * visibility.
   */
  public void atualizarConfiguracoes() {
    configuracaoBuscaRapida();
    filtraProdutos();
    carregarListaProduto();
    carregarCamposFiltrosProduto();
    pnlDebitoCredito.setVisibility(ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE);
  }

  private void limparCamposFiltroProduto() {
    if (ctx.getAutoLimpar().equals("N")) {
      edtMod1ConteudoCampo.setText("");
      edtMod1ConteudoCampoB.setText("");
      edtMod2ConteudoCampo.setText("");
    }
  }

  /**
   * Positions 2 and 6 replace the text box with a spinner of categories or families, and 2 also
   * shows the subcategory spinner; 5 adds the scan button and 8 adds the second text box. Every
   * other position keeps only the first text box.
   */
  private void trocaEntradaFiltro(int posicao) {
    edtMod1ConteudoCampo.setVisibility(((posicao == 2) || (posicao == 6)) ? View.GONE : View.VISIBLE);
    edtMod1ConteudoCampoB.setVisibility((posicao == 8) ? View.VISIBLE : View.GONE);
    spnMod1ConteudoCampo.setVisibility(((posicao == 2) || (posicao == 6)) ? View.VISIBLE : View.GONE);
    pnlMod1FiltroEdit.setVisibility(((posicao == 2) || (posicao == 6)) ? View.GONE : View.VISIBLE);
    btnMod1Camera.setVisibility((posicao == 5) ? View.VISIBLE : View.GONE);
    pnlMod1SegundoSpinner.setVisibility((posicao == 2) ? View.VISIBLE : View.GONE);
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
   * Builds the filter list from the visible search panel, then adds the filters that apply to
   * every search: goods in transit, similar products, the selected catalog, company and stock. The
   * catalog part covers four cases: type "M" adds the client's mix, type "A" adds the products
   * whose price fell within ctx.getDiasReducaoPreco() days, id -999 adds a list keyed by "-999;"
   * plus the client code, and any other id except 1000 adds that list.
   */
  private ArrayList<FiltrosProduto> preencheVetorFiltros(int selecao, boolean bFiltroEmTransito, int codigoCliente) {
    ArrayList<FiltrosProduto> filtroAtual = new ArrayList<>();
    List<Integer> selecaoCombo = Arrays.asList(2, 6);
    List<Integer> selecaoEdit = Arrays.asList(0, 1, 3, 4, 5, 7, 8, 9, 10, 11);

    if (ctx.getModeloPesquisaNow().equals("B")) {
      String[] palavras = edtMod2ConteudoCampo.getText().toString().split(" ");
      for (int i = 0; i < palavras.length; i++) {
        filtroAtual.add(new FiltrosProduto("TODOS", " " + palavras[i], false, palavras[i]));
      }
    } else {

      CampoFiltroProduto campoSelecionado = db.retornaCampoSelecao(selecao);
      String valorFiltroCampo = "";
      // Spinner positions filter by the selected item's id; for categories, a subcategory other
      // than 0 adds a second "CODSUBCAT" filter.
      if (selecaoCombo.contains(selecao)) {
        valorFiltroCampo = spnMod1ConteudoCampo.getSelectedItemId() + "";
        boolean inteiro = true;
        filtroAtual.add(new FiltrosProduto(campoSelecionado.getTabela(), valorFiltroCampo, inteiro,
            campoSelecionado.getDescricao() + ": " + spnMod1ConteudoCampo.getSelectedItem().toString()));
        if (selecao == 2) {
          if (spnMod1Conteudo2Campo.getSelectedItem() != null) {
            Subcategoria subcategoria = (Subcategoria) spnMod1Conteudo2Campo.getSelectedItem();
            if (subcategoria.getCODSUBCAT() != 0) {
              valorFiltroCampo = spnMod1Conteudo2Campo.getSelectedItemId() + "";
              inteiro = true;
              filtroAtual.add(new FiltrosProduto("CODSUBCAT", valorFiltroCampo, inteiro, campoSelecionado.getDescricao() + ": " + spnMod1Conteudo2Campo.getSelectedItem().toString()));
            }
          }
        }
      } else if (selecaoEdit.contains(selecao)) {
        // Each word becomes a filter. The first word gets no leading space unless the position is
        // 4, 5, 8 or 11 or the raw text starts with a space; later words always get one. At
        // position 0, "arroz tipo" gives "arroz" and " tipo". Only position 1 marks the value as
        // an integer.
        String[] palavras = edtMod1ConteudoCampo.getText().toString().trim().split(" ");
        for (int i = 0; i < palavras.length; i++) {
          if (selecao == 4
              || selecao == 5
              || selecao == 8
              || selecao == 11
              || edtMod1ConteudoCampo.getText().toString().startsWith(" ")
              || i > 0) {
            valorFiltroCampo = " ";
          }
          valorFiltroCampo += palavras[i];
          boolean inteiro = ((selecao == 1));

          filtroAtual.add(new FiltrosProduto(campoSelecionado.getTabela(), valorFiltroCampo, inteiro, campoSelecionado.getDescricao() + ": " + valorFiltroCampo));
        }
      }

      // Implementa a condição específica para embalagem
      if (selecao == 8) {
        // The second box at position 8 adds an "NOMEMB" filter with a leading space, and only when
        // it holds text.
        if (!edtMod1ConteudoCampoB.getText().toString().trim().equals("")) {
          filtroAtual.add(new FiltrosProduto("NOMEMB", " " + edtMod1ConteudoCampoB.getText().toString(), false, "Embalagem: " + edtMod1ConteudoCampoB.getText().toString()));
        }
      }
    }

    if (bFiltroEmTransito) {
      filtroAtual.add(new FiltrosProduto("IDETRN", "S", false, "Venda em transito"));
    }
    if (ctx.isSimilar()) {
      filtroAtual.add(new FiltrosProduto("LSTCODSML", db.retornaFormatoLstCod(ctx.getIdSimilar()), false, ""));
    }
    if (listaDeCatalogoProduto != null) {
      CatalogoVO catalogo = (CatalogoVO) spnMod1Listas.getSelectedItem();
      if (catalogo.tipo != null && catalogo.tipo.equals("M")) {
        FiltrosProduto filtroMixCliente = new FiltrosProduto("LSTCODLST", null, false, false, "", null, new ArrayList<>());
        filtroMixCliente.getListaFiltros().add(db.getFiltroMixCliente(codigoCliente));
        filtroAtual.add(filtroMixCliente);
      } else if (catalogo.tipo != null && catalogo.tipo.equals("A")) {
        FiltrosProduto filtroPrecoReduziram = new FiltrosProduto("LSTCODLST", null, false, false, "", null, new ArrayList<>());
        filtroPrecoReduziram.getListaFiltros().add(db.getFiltroPrecosQueReduziram(ctx.getDiasReducaoPreco(), pedidoSelecionado.getCODLIV()));
        filtroAtual.add(filtroPrecoReduziram);
      } else {
        if (catalogo.id == -999) {
          filtroAtual.add(new FiltrosProduto("LSTCODLST", db.retornaFormatoLstCod("-999;" + ctx.getClienteSelecionado().CODCLI), false, db.obsLista(catalogo.id)));
        } else if (catalogo.id != 1000) {
          filtroAtual.add(new FiltrosProduto("LSTCODLST", db.retornaFormatoLstCod(catalogo.id), false, db.obsLista(catalogo.id)));
        }
      }
    }
    if (ctx.getExibeProdutoPorEmpresa().equals("S")) {
      filtroAtual.add(new FiltrosProduto("LSTCODEMP", db.retornaFormatoLstCod(ctx.getCod_empresa()), false, "Empresa"));
    }

    // With the in-stock-only parameter, a sale in transit filters on "LSTCODEMPESTCMP" and any
    // other sale on "LSTCODEMPEST", both for the stock company of the chosen delivery mode.
    if (ctx.getParameAtu().isExibirApenasProdutosComEstoque()) {
      int codigoEmpresaEstoque = db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG);
      if (bFiltroEmTransito) {
        filtroAtual.add(new FiltrosProduto("LSTCODEMPESTCMP", db.retornaFormatoLstCod(codigoEmpresaEstoque), false, "Empresa"));
      } else {
        filtroAtual.add(new FiltrosProduto("LSTCODEMPEST", db.retornaFormatoLstCod(codigoEmpresaEstoque), false, "Empresa"));
      }
    }
    return filtroAtual;
  }

  /**
   * Shows a cancelable progress dialog and, when db.verificaConexao allows, downloads the client's
   * mix on a worker thread. The worker stores the trimmed AtualizarMixCliente.retorno, or an error
   * text, in retornoMixCliente before posting message 0, so the handler always finds a result.
   * With no connection the error text is set and message 0 is posted at once, so the handler shows
   * it and closes the dialog.
   */
  private void buscarMixCliente() {
    dialogMixCliente = ProgressDialog.show(this,
        "Mix Cliente",
        "Atualizando mix cliente...",
        true, true);

    if (db.verificaConexao(this)) {
      Thread t = new Thread(() -> {
        try {
          db.atualizaMensagemDialog(handlerMixCliente, "Conectando ao servidor...");
          AtualizarMixCliente mix = new AtualizarMixCliente(getApplicationContext(), ctx.getClienteSelecionado().CODCLI);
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

  private void alertVariaveisImposto(View layoutImp) {
    //inicialização de componentes imposto
    edtValorSt = (EditText) layoutImp.findViewById(R.id.edtValorSt);
    edtValorIpi = (EditText) layoutImp.findViewById(R.id.edtValorIpi);
    edtValorTotalImposto = (EditText) layoutImp.findViewById(R.id.edtValorTotalImposto);
  }

  /**
   * Refilters on resume only when the order's isAtualizarPrecos flag is set; the header totals are
   * refreshed on every resume.
   */
  public void onResume() {
    super.onResume();
    atualizaTela(pedidoSelecionado.isAtualizarPrecos());
  }

  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    System.gc();
  }

  /**
   * With filtra set, reloads the catalogs and the list, and only then clears the order's
   * isAtualizarPrecos flag; filtraProdutos reads that flag to force a reload even when the filters
   * are unchanged, so clearing it earlier would skip the price refresh. Afterwards the header is
   * refreshed and, from the second call on, the product dialog reopens for ctx's selected product.
   */
  private void atualizaTela(boolean filtra) {

    if (filtra) {
      listaDeCatalogoProduto = db.pegaCatalogos(pedidoSelecionado.getCODEMP(),
          ctx.getClienteSelecionado().CODATV,
          pedidoSelecionado.getCODCLI());
      adapterListaCatalogoProduto = new CatalogoAdapter(this, listaDeCatalogoProduto);
      adapterListaCatalogoProduto.notifyDataSetChanged();
      spnMod1Listas.setAdapter(adapterListaCatalogoProduto);
      filtraProdutos();
      pedidoSelecionado.setAtualizarPrecos(false);
    }
    info(pedidoSelecionado);
    if (carregarProduto) {
      carregaDadosProduto();
    }

    carregarProduto = true;
    System.gc();
  }

  /**
   * Fills the header: item count, order value, debit/credit balance and the verba alert. The value
   * shown is totalizaPedido() when ST or IPI is calculated and the merchandise total otherwise.
   * With a band of VALPED 1000 and PERVRBVDA 2 and merchandise of 1500, the alert reads 1000.00,
   * 2.00% and a verba of 30.00, that is 2 / 100 × 1500.
   */
  public void info(Pedido pedido) {
    EditText numItem = (EditText) findViewById(R.id.edtNumeroItem);
    EditText valorPed = (EditText) findViewById(R.id.edtValorTotalPedidos);
    double aux = 0;
    if (!(pedido.equals(null))) {
      DBAdapter db = new DBAdapter(this);
      db.clear();

      DebitoCreditoVO[] dc = db.listaDebitoCredito(pedido);
      aux = pedido.totalizaMercadorias();

      VerbaVO v = db.analisaVerba(aux);

      if (v != null) {
        if ((perverba != v.PERVRBVDA)) {
          if (aux >= v.VALPED) {
            new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Pedido gerando VERBA").setMessage(
                "Pedido na faixa de : R$ " + format(round(v.VALPED, 2), 2) +
                    " \nPercentual da verba: " + format(round(v.PERVRBVDA, 2), 2) +
                    "%\nVerba já Gerada: R$" + format(round(v.PERVRBVDA / 100 * aux, 2), 2)).setNeutralButton(R.string.strOk,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                  }

                }
            ).show();
          }
          perverba = v.PERVRBVDA;
        }

      } else {
        perverba = 0;
      }
      db.close();

      // The debit/credit entries are summed and shown in white, or in red when the total is
      // negative.
      double impDb = 0;
      for (DebitoCreditoVO d : dc)
        impDb += d.valor;

      edtDebitoCredito.setText(df23.format(impDb));

      if (impDb >= 0) {
        edtDebitoCredito.setTextColor(Color.WHITE);
      } else {
        edtDebitoCredito.setTextColor(Color.RED);
      }

      aux = pedido.totalizaMercadorias();
      if (ctx.getParameAtu().isCalculaSt() || ctx.getParameAtu().isCalculaIpi()) {
        valorPed.setText(df23.format(pedido.totalizaPedido()));
      } else {
        valorPed.setText(df23.format(aux));
      }

      valorPed.setTextColor(Color.WHITE);
      numItem.setText("" + pedido.getItens().size());
      numItem.setTextColor(Color.WHITE);

    } else {
      valorPed.setText("0,00");
      edtDebitoCredito.setText("0,00");
      numItem.setText("0");
    }
    // Runs the verba check again with aux; when the first block has already stored the same
    // percentage in perverba, no second alert appears.
    DBAdapter db = new DBAdapter(this);
    VerbaVO v = db.analisaVerba(aux);
    if (v != null) {
      if ((perverba != v.PERVRBVDA)) {
        if (aux >= v.VALPED) {
          new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Pedido gerando VERBA").setMessage(
              "Pedido na faixa de : R$ " + format(round(v.VALPED, 2), 2) +
                  " \nPercentual da verba: " + format(round(v.PERVRBVDA, 2), 2) +
                  "%\nVerba já Gerada: R$" + format(round(v.PERVRBVDA / 100 * aux, 2), 2)).setNeutralButton(R.string.strOk,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }

              }
          ).show();
        }
        perverba = v.PERVRBVDA;
      }
    } else {
      perverba = 0;
    }
    db.close();
  }

  /**
   * Scan results come first; IntentIntegrator.parseActivityResult returns null for other request
   * codes, and the code then falls through to request 1, which the photo and quote screens both
   * use. Request 1 returns an "escolhida" list position that is scrolled to and opened as the
   * selected product.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (result != null) {
      String barcode = result.getContents();
      // A scanned code replaces the search text and clears ctx's selected product before
      // filtering.
      if (barcode != null && !"".equals(barcode)) {
        ctx.setProdutoSelecionado(null);
        edtMod1ConteudoCampo.setText(barcode);
        filtraProdutos();
      }
    } else {
      switch (requestCode) {
        case 1:
          if (resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("escolhida", 0);
            lstProdutos.getLayoutManager().scrollToPosition(position);
            Produto produto = listaProdutos.get(position);
            selecionaProduto(produto);
          }
          break;
      }
    }
  }

  /**
   * Writes the product context into ctx for the quote and photo screens: stock, book, company,
   * payment term, stock company, transit flag, price from db.pegaPreco with the client's
   * percentages, and finally the product itself.
   */
  private void carregaProdutoSelecionadoInstancia(Produto p) {
    PrazoVO prazo = ctx.getPrazoPagamentoSelecionado();
    DBAdapter db = new DBAdapter(this);

    EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG));
    ctx.setCod_livro(pedidoSelecionado.getCODLIV());
    ctx.setCod_empresa(pedidoSelecionado.getCODEMP());
    ctx.setCod_prazo(prazo.CODPRZPAG);
    ctx.setCod_empresa_estoque(db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG));
    ctx.setEmTransito(pedidoSelecionado.isEmTransito());

    ctx.setPrecoPedidoSelecionado(db.pegaPreco(
        p.getCODPRD(),
        p.getCODEMB(),
        db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
        pedidoSelecionado.getCODEMP(),
        pedidoSelecionado.getCODLIV(),
        prazo.CODPRZPAG,
        pedidoSelecionado.isEmTransito(),
        ctx.getPERACRDSCVDA(),
        ctx.getPERACRDSCVDACPF(),
        ctx.getPERDSCEPL(),
        0,
        0,
        ctx.getClienteSelecionado().CODCLI

    ));

    db.close();

    ctx.setEstoqueSelecionado(estoqueVO);
    ctx.setProdutoSelecionado(p);

  }

  private void abrirCotacao(Produto p) {

    carregaProdutoSelecionadoInstancia(p);

    Intent intent = new Intent().setClass(this, CotacaoActivity.class);
    startActivityForResult(intent, 1);
  }

  /**
   * Kept so that code which sets the price or discount can detach them first. twPreco recomputes
   * the discount and twDesconto recomputes the price, so a programmatic setText with both attached
   * would make each field rewrite the other.
   */
  private TextWatcher twPreco = null;
  private TextWatcher twQuantidade = null;
  private TextWatcher twDesconto = null;

  /**
   * Derives the discount percentage from the typed price against the net list price, tabela × (1 +
   * (ctx index + preferences index) / 100). With a list price of 10, indexes of 0 and a price of
   * 11: (1 − 10/11) × 100 gives 9.09; a price of 8 gives −25. An unreadable price leaves the
   * discount at 0.
   */
  public void alteraDesconto() {
    Produto produto = ctx.getProdutoSelecionado();

    if (produto == null)
      return;
    // edtPrecoTabela is hidden and always written as "" + double, so it stays in the dot format
    // that Double.parseDouble reads.
    double tabela = Double.parseDouble(edtPrecoTabela.getText().toString());
    double tabelaLiquido = tabela * (1 + ((ctx.getIndice() + preferences.getFloat("indice", 0)) / 100));
    double precoVenda = 0, desconto = 0;
    try {
      precoVenda = converteStringDouble(edtPrecoVenda.getText().toString());
      desconto = (1 - (tabelaLiquido / precoVenda)) * 100;
    } catch (Exception e) {
    }
    // The discount watcher is detached while the result is written, so writing the discount does
    // not rewrite the price.
    edtDialogProdPercDesconto.removeTextChangedListener(twDesconto);

    edtDialogProdPercDesconto.setText(format(desconto, 2));
    mudaCorPreco(tabelaLiquido, precoVenda);
    edtDialogProdPercDesconto.addTextChangedListener(twDesconto);
    subtotaliza();
  }

  /**
   * Inverse of alteraDesconto: price = net list × (1 + discount / 100), rounded to the product's
   * NUMDEC. With a net price of 10, a discount of 9.09 and 2 decimals, 10 × 1.0909 = 10.909
   * becomes 10.91. A discount above 100 is capped at 100, and an unreadable one falls back to the
   * net price.
   */
  public void alteraPrecoVenda() {
    Produto produto = ctx.getProdutoSelecionado();
    if (produto == null)
      return;
    double precoVenda;
    double tabela = Double.parseDouble(edtPrecoTabela.getText().toString());
    double tabelaLiquido = tabela * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100);


    try {
      double desconto = converteStringDouble(edtDialogProdPercDesconto.getText().toString());
      if (desconto > 100) {
        desconto = 100;
      }
      precoVenda = Math.round(tabelaLiquido * (1 - ((-1 * desconto) / 100)) * Math.pow(10, produto.getNUMDEC())) / Math.pow(10, produto.getNUMDEC());
    } catch (Exception e) {
      precoVenda = tabelaLiquido;
    }
    precoVenda = round(precoVenda, produto.getNUMDEC());

    // The price watcher is detached while writing, so the discount the user is typing is not
    // recomputed under them.
    edtPrecoVenda.removeTextChangedListener(twPreco);
    edtPrecoVenda.setText(format(precoVenda, produto.getNUMDEC()));
    mudaCorPreco(tabelaLiquido, precoVenda);
    edtPrecoVenda.addTextChangedListener(twPreco);

    subtotaliza();
  }

  /**
   * Recalculates the dialog's totals from the price, quantity and taxes. ST and IPI use a base of
   * round(max(qty, 1) × price, 2), but they join the total only when the quantity is not zero.
   * With a price of 12, a quantity of 2, ST of 1.20, IPI of 0.80 and QTDUNI of 6: the total is 24
   * + 2 = 26, the unit price is (12 + 2/2) / 6 ≈ 2.167, and the final price is 12 + 0.60 + 0.40 =
   * 13.000.
   */
  private void subtotaliza() {
    Produto produto = ctx.getProdutoSelecionado();
    double precoVendaUnitaria = 0;
    if (produto == null) {
      return;
    }
    {
      DBAdapter db = new DBAdapter(this);
      double tabela = Double.parseDouble(edtPrecoTabela.getText().toString());
      double precoTabelaLiquido = tabela * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100);
      double quantidadeVendida = 0;
      double precoVenda = 0;

      try {
        precoVenda = converteStringDouble(edtPrecoVenda.getText().toString());
        quantidadeVendida = converteStringDouble(edtQtd.getText().toString());
      } catch (Exception e) {
      }
      double valorST = 0;
      double valorIPI = 0;
      double valorTotal = quantidadeVendida * precoVenda;
      // The similar-products row and the returnable-container checkbox are only ever shown here;
      // alertVariaveisSet hides them again for each new dialog.
      if (db.existeSimilar(produto.getCODPRD())) {
        tbtSimilar.setVisibility(View.VISIBLE);
      }
      if (produto.getCODVAS() > 0) {
        vasilhame.setVisibility(View.VISIBLE);
        vasilhame.setText(produto.getNOMVAS());
        llvasilhame.setVisibility(View.VISIBLE);
      }

      if (ctx.getParameAtu().isCalculaSt() || ctx.getParameAtu().isCalculaIpi()) {
        double valormer = 1;

        // Other expenses are passed to pegaStFcp as a share of the merchandise total; with no
        // merchandise yet, the divisor is 1.
        if (pedidoSelecionado.totalizaMercadorias() > 0) {
          valormer = pedidoSelecionado.totalizaMercadorias();
        }
        if (ctx.getParameAtu().isCalculaSt()) {
          valorST = db.pegaStFcp(
              produto.getCODPRD(),
              produto.getCODEMB(),
              round((quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoVenda, 2),
              pedidoSelecionado.getVALDSC(),
              pedidoSelecionado.getPEROUTDPS() / valormer,
              pedidoSelecionado.getPERFRE(),
              quantidadeVendida,
              pedidoSelecionado.getCODNATCFO(),
              pedidoSelecionado.getCODEMP());
        }
        if (ctx.getParameAtu().isCalculaIpi()) {
          valorIPI = db.pegaIpi(produto.getCODPRD(),
              round((quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoVenda, 2),
              pedidoSelecionado.getPERFRE(),
              pedidoSelecionado.getCODNATCFO());
        }
        if (valorST + valorIPI > 0) {
          pnlImpostos.setVisibility(View.VISIBLE);
          impostos.setVisibility(View.VISIBLE);
          precoFinal.setVisibility(View.VISIBLE);
        }

        valorTotal = (quantidadeVendida * precoVenda) + (quantidadeVendida == 0 ? 0 : valorST + valorIPI);
      }


      if (produto.getQTDUNI() > 0) {
        precoVendaUnitaria = ((precoVenda + ((valorST + valorIPI) / (quantidadeVendida == 0 ? 1 : quantidadeVendida))) / produto.getQTDUNI());
      }

      // The ST per-unit terms cancel out, so this equals (price − net list) × max(qty, 1); a price
      // of 12 against 10 with a quantity of 2 gives 4.00.
      double descontoItem = ((precoVenda + (valorST / (quantidadeVendida == 0 ? 1 : quantidadeVendida)) - (precoTabelaLiquido + (valorST / (quantidadeVendida == 0 ? 1 : quantidadeVendida)))) * (quantidadeVendida == 0 ? 1 : quantidadeVendida));
      edtDialogProdValorDesconto.setText(" " + getString(R.string.moeda) + format(descontoItem, produto.getNUMDEC()));
      edtTotal.setText(" " + getString(R.string.moeda) + format(valorTotal, produto.getNUMDEC()));
      edtPrecoUnitVenda.setText(" " + getString(R.string.moeda) + format(precoVendaUnitaria, 3));

      impostos.setText("" + format(valorST + valorIPI, 2));
      precoFinal.setText(" " + getString(R.string.moeda) + "" + format((precoVenda + (valorST / (quantidadeVendida == 0 ? 1 : quantidadeVendida)) + (valorIPI / (quantidadeVendida == 0 ? 1 : quantidadeVendida))), 3));

      // The margin panel stays hidden unless the parameter enables it. Display type "F" hides the
      // number and "V" hides the coloured marker; the marker's colour is the hex text from
      // db.retornaCorMargem with "#" added, and the marker stays hidden when that text is null.
      pnlMargem.setVisibility(View.GONE);
      if (ctx.getParameAtu().isExibeMargem()) {
        pnlMargem.setVisibility(View.VISIBLE);
        txtMargem.setVisibility(View.GONE);

        double margemDoProduto = db.margemProduto(
            pedidoSelecionado,
            produto.getCODPRD(),
            produto.getCODEMB(),
            precoVenda);

        if (!ctx.getParameAtu().getTipoExibicaoMargem().equals("F")) {
          txtMargem.setText(df2.format(margemDoProduto));
          txtMargem.setVisibility(View.VISIBLE);
        }

        imgMargem.setVisibility(View.GONE);

        if (!ctx.getParameAtu().getTipoExibicaoMargem().equals("V")) {
          String corMargem = db.retornaCorMargem(pedidoSelecionado.getCODEMP(), margemDoProduto);

          if (corMargem != null) {
            imgMargem.setVisibility(View.VISIBLE);
            GradientDrawable backgroundGradient = (GradientDrawable) imgMargem.getBackground();
            backgroundGradient.setColor(Color.parseColor("#" + corMargem));
          }
        }
      }

      db.close();
    }
  }

  /**
   * These take a View so they can be used as click handlers; the steps are 0.01 for the price, 0.5
   * points for the discount and 1 for the quantity.
   */
  public void incrementaPreco(View view) {
    mudaValorPreco(0.01);
  }

  public void incrementaDesconto(View view) {
    mudaValorDescontoIncrementa(0.5);
  }

  public void decrementaDesconto(View view) {
    mudaValorDescontoDecrementa(-0.5);
  }

  public void decrementaPreco(View view) {
    mudaValorPreco(-0.01);
  }

  public void incrementaQuantidade(View view) {
    mudaValorQuantidade(1);
  }

  public void decrementaQuantidade(View view) {
    mudaValorQuantidade(-1);
  }

  /**
   * Adds the step to the typed discount (0 when unreadable) and writes it back with the product's
   * NUMDEC decimals; that setText fires twDesconto, so the price is recalculated.
   */
  private void mudaValorDescontoIncrementa(double q) {
    Produto p = ctx.getProdutoSelecionado();
    if (p == null)
      return;
    int numdec = p.getNUMDEC();
    double valor = 0;
    try {
      valor = converteStringDouble(edtDialogProdPercDesconto.getText().toString());
    } catch (Exception e1) {
    }
    valor += q;
    mudaCorQuantidade(valor, p.getQTDVDAMTP());
    edtDialogProdPercDesconto.setText(format(valor, numdec));
  }

  private void mudaValorDescontoDecrementa(double q) {
    Produto p = ctx.getProdutoSelecionado();
    if (p == null)
      return;
    int numdec = p.getNUMDEC();
    double valor = 0;
    try {
      valor = converteStringDouble(edtDialogProdPercDesconto.getText().toString());
    } catch (Exception e1) {
    }
    valor += q;
    mudaCorQuantidade(valor, p.getQTDVDAMTP());
    edtDialogProdPercDesconto.setText(format(valor, numdec));
  }

  /**
   * Adds the step to the typed price, rounds to NUMDEC and clamps at zero; 10.99 + 0.01 rounds to
   * 11.00. Only NUMDEC values 1 to 4 write the field, and that write fires twPreco, so the
   * discount follows.
   */
  private void mudaValorPreco(double q) {
    Produto p = ctx.getProdutoSelecionado();
    if (p == null)
      return;
    double valor = 0;
    try {
      valor = converteStringDouble(edtPrecoVenda.getText().toString());
    } catch (Exception e1) {
    }
    valor += q;

    // Ajusta o valor dependendo da casas decimais
    valor = Math.round(valor * Math.pow(10, p.getNUMDEC()));
    valor = (valor) / (Math.pow(10, p.getNUMDEC()));

    if (valor < 0) {
      valor = 0;
    }
    if (p.getNUMDEC() == 1) {
      edtPrecoVenda.setText("" + df1.format(valor));
    } else if (p.getNUMDEC() == 2) {
      edtPrecoVenda.setText("" + df2.format(valor));
    } else if (p.getNUMDEC() == 3) {
      edtPrecoVenda.setText("" + df3.format(valor));
    } else if (p.getNUMDEC() == 4) {
      edtPrecoVenda.setText("" + df4.format(valor));
    }
    mudaCorQuantidade(valor, p.getQTDVDAMTP());

  }

  /**
   * Adds the step to the quantity, rounds it to the product's NUMDEC, clamps at zero and writes it
   * with NUMDECQTD decimals; the write fires twQuantidade, which runs subtotaliza.
   */
  private void mudaValorQuantidade(double q) {
    Produto p = ctx.getProdutoSelecionado();
    if (p == null)
      return;
    int numdec = p.getNUMDECQTD();
    double valor = 0;
    try {
      valor = converteStringDouble(edtQtd.getText().toString());
    } catch (Exception e1) {

    }
    valor += q;
    valor = round(valor, p.getNUMDEC());
    if (valor < 0) {
      valor = 0;
    }
    mudaCorQuantidade(valor, p.getQTDVDAMTP());
    edtQtd.setText(format(valor, numdec));
  }

  /**
   * Entry point for the list adapter; the position indexes listaProdutos.
   */
  public void selecionaProduto(int posicao) {
    Produto produto = listaProdutos.get(posicao);
    selecionaProduto(produto);
  }

  /**
   * Makes the product current in ctx and clears the similar flag, then checks the rules. A sale
   * restriction for the client's location ends with an alert. A product not sold by the order's
   * company offers Continuar, which opens the dialog although validarInclusaoItem will still
   * refuse it. Otherwise the dialog opens directly.
   */
  private void selecionaProduto(Produto produto) {
    DBAdapter db = new DBAdapter(this);

    ctx.setProdutoSelecionado(produto);
    ctx.setSimilar(false);
    if (validarempresa) {
      produtoEmpresa = db.permiteVendaEmpresa(produto.getCODPRD(), pedidoSelecionado.getCODEMP(), produto.getCODEMB());
    }

    if (db.restricaoVendaProduto(produto.getCODPRD(), produto.getCODEMB(), ctx.getClienteSelecionado().CODLOC)) {
      new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.strRestricao).setMessage("Existe uma restrição de venda cadastrada para este produto: " + "\nCodigo: " + produto.getCODPRD() + "-" + produto.getNOMPRD()).setNegativeButton("OK",
          (dialog, id) -> dialog.cancel()).show();
    } else if (!produtoEmpresa) {
      new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.strRestricao).setMessage(getString(R.string.strRestricaoProdutoEmpresa) + "\n \nCodigo: " + produto.getCODPRD() + "\n \n" + produto.getNOMPRD() + "\n \nEmpresa Selecionada: " + pedidoSelecionado.getCODEMP()).setPositiveButton(R.string.strContinuar,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              carregaDadosProduto();
            }

          }
      ).setNegativeButton(R.string.strSair,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }

          }
      ).show();
    } else {
      carregaDadosProduto();
    }

    db.close();
  }

  /**
   * Builds and shows the item dialog for ctx's selected product; with no product, it only clears
   * the fields. The product dialog's include button validates before saving, and the book spinner
   * reprices the item. Existing items are found by product, packaging and sequence, so the same
   * product can be edited or added again.
   */
  public void carregaDadosProduto() {
    int codigoLivro;
    DBAdapter db = new DBAdapter(this);
    Produto produto = ctx.getProdutoSelecionado();

    if (produto == null) {
      txtDialogSequencia.setText("");
      txtDialogCodProduto.setText("");
      txtDialogEmbalagem.setText("");
      txtDialogUnidade.setText("");
      edtPrecoVenda.setText("0,00");
      edtQtd.setText("0,00");
      edtPrecoTabela.setText("0,00");
      edtPrecoTabelaLiquido.setText("0,00");
      edtPrecoUnitTabelaLiquido.setText(getString(R.string.strUnitario));
      edtPrecoUnitVenda.setText(getString(R.string.strUnitario));
      edtDialogProdValorDesconto.setText(getString(R.string.strDC));
      edtEstoque.setText(getString(R.string.strEst));
      tbrDialogLivro.setVisibility(View.GONE);
    } else {
      int numeroSequencia = 1;
      ItemPedido item = null;

      // An item picked for editing supplies its sequence and book and is then cleared from ctx, so
      // the next opening is a new item. Otherwise, with repeated products allowed,
      // db.retornoSequenciaItem gives the sequence, and without that parameter it is 1.
      if (ctx.getItemPedidoSelecionado() != null) {
        numeroSequencia = ctx.getItemPedidoSelecionado().getNUMSEQ();
        iCodigoLivroGambisSpinner = ctx.getItemPedidoSelecionado().getCODLIV();
        ctx.setItemPedidoSelecionado(null);
      } else {
        if (ctx.getParameAtu().isUtilizaProdutoRepetido()) {
          numeroSequencia = db.retornoSequenciaItem(pedidoSelecionado.getNUMPEDPLM(), produto.getCODPRD(), produto.getCODEMB());
        }
      }

      item = pedidoSelecionado.recuperaItem(produto.getCODPRD(), produto.getCODEMB(), numeroSequencia);

      // A fresh layout is inflated and alertVariaveisSet rebinds every widget field and watcher to
      // it; the watcher removals below depend on that, since they target the instances attached to
      // these new views.
      inflater = LayoutInflater.from(this);
      layout = inflater.inflate(R.layout.produto_dialog_custom, null);
      alertVariaveisSet(layout);
      txtDialogProdRebaixamento.setVisibility(View.GONE);
      txtDialogSequencia.setText("" + numeroSequencia);
      txtDialogCodProduto.setText("" + produto.getCODPRD());
      txtDialogEmbalagem.setText(produto.getNOMEMB());
      txtDialogUnidade.setText(produto.getNOMUNI());
      builder.setTitle(produto.getNOMPRD());
      EstoqueVO estoqueVO = db.pegaEstoque(produto.getCODPRD(), produto.getCODEMB(), db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG));
      // Sales in transit show a spinner of purchase orders for the product, and incluirItem saves
      // the selected row id as the purchase order number.
      if (pedidoSelecionado.isEmTransito()) {
        tbt.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);
        cmbPedidoCompras.setVisibility(View.VISIBLE);
        Cursor c = db.listaPedidosCompra(produto.getCODPRD());
        String[] columns = new String[]{"OBSPED"};
        int[] to = new int[]{R.id.linhaCombo};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.linha_combo3, c, columns, to);
        adapter.setDropDownViewResource(R.layout.linha_combo2);
        cmbPedidoCompras.setAdapter(adapter);
        cmbPedidoCompras.setPrompt("Pedido de Compra");
      }

      // Input filters cap the integer digits and allow NUMDECQTD decimals for the quantity, NUMDEC
      // for the price and 2 for the discount.
      edtQtd.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constantes.MAXIMO_CASAS_INTEIRAS, produto.getNUMDECQTD())});
      edtPrecoVenda.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constantes.MAXIMO_CASAS_INTEIRAS, produto.getNUMDEC())});
      edtDialogProdPercDesconto.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constantes.MAXIMO_CASAS_INTEIRAS, 2, true)});

      // The price comes from the edited item's book when there is one, otherwise from the order's
      // book.
      PrecoVO precoSelecionado = db.retornaPrecoLivroSelecionado(pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(),
          ((item != null) ? item.getCODLIV() : pedidoSelecionado.getCODLIV()));

      tbrDialogLivro.setVisibility(View.GONE);

      // The book spinner appears only when the split-book parameter is on and more than one book
      // is returned; the current book is preselected.
      if (ctx.getParameAtu().isUtilizaDesmembraLivroItem()) {
        LivroVO[] livroVO = db.livro_e_especial(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG, ctx.getClienteSelecionado().CODCLI);
        if (livroVO.length > 1) {
          LivroAdapter livroAdapter = new LivroAdapter(PedidoProdutosActivity.this, livroVO);

          tbrDialogLivro.setVisibility(View.VISIBLE);
          spnDialogLivro.setAdapter(livroAdapter);

          for (int i = 0; i < spnDialogLivro.getCount(); i++) {
            if (item != null) {
              codigoLivro = item.getCODLIV();
            } else {
              codigoLivro = pedidoSelecionado.getCODLIV();
            }

            if (((LivroVO) spnDialogLivro.getItemAtPosition(i)).CODLIV == codigoLivro) {
              spnDialogLivro.setSelection(i);
              break;
            }
          }
        }
      }

      double valorST = 0;

      double precoVenda, quantidadeVendida;
      double descontoUnitario;
      edtPrecoTabela.setText("" + precoSelecionado.tabela);
      // Net list price = list × (1 + indexes / 100), rounded to 2 decimals; a list price of 10
      // with 5% in total gives 10.50.
      double precoTabelaLiquido = round(precoSelecionado.tabela * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100), 2);
      double precoTabelaLiquidoUnitario = (produto.getQTDUNI() > 0 ? (precoTabelaLiquido + valorST) / produto.getQTDUNI() : 0);

      precoVenda = precoTabelaLiquido;
      descontoUnitario = 0;
      quantidadeVendida = 0;

      if (item != null) {
        // Combo items (CODCBO above 0) cannot be changed here: an information alert shows and the
        // method returns before the dialog is built.
        if (item.getCODCBO() > 0) {
          new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(R.drawable.information).setTitle(item.getNOMPRD()).setMessage(R.string.strAlterarItemCombo).setPositiveButton(R.string.strOk,
              new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }

              }).show();
          return;
        }
        // Editing prefills the stored price, its discount against today's net price, the quantity
        // and the purchase order.
        precoVenda = item.getVALVDA();
        descontoUnitario = (1 - (precoTabelaLiquido / precoVenda)) * 100;
        quantidadeVendida = item.getQTDPED();
        Spinner cmbPedidoCompras = (Spinner) layout.findViewById(R.id.cmbPedidoCompras);
        for (int i = 0; i < cmbPedidoCompras.getCount(); i++) {
          int sel = (int) cmbPedidoCompras.getItemIdAtPosition(i);
          if (item.getNUMPEDCMP() == sel) {
            cmbPedidoCompras.setSelection(i);
          }
        }
      }
      mudaCorPreco(precoTabelaLiquido, precoVenda);
      mudaCorQuantidade(quantidadeVendida, produto.getQTDVDAMTP());
      double descontoItem = (precoVenda - precoTabelaLiquido) * quantidadeVendida;
      edtQtd.setText(format(quantidadeVendida, produto.getNUMDECQTD()));

      // The price and discount are written with their watchers detached, so the stored price is
      // not replaced by a value recalculated from the discount.
      edtPrecoVenda.removeTextChangedListener(twPreco);
      edtDialogProdPercDesconto.removeTextChangedListener(twDesconto);
      edtDialogProdPercDesconto.setText(format(descontoUnitario, 2));

      edtPrecoVenda.setText(format(round(precoVenda, produto.getNUMDEC()), produto.getNUMDEC()));
      edtPrecoVenda.addTextChangedListener(twPreco);
      edtDialogProdPercDesconto.addTextChangedListener(twDesconto);

      edtPrecoTabelaLiquido.setText(getString(R.string.moeda) + format(precoTabelaLiquido + valorST, produto.getNUMDEC()));

      btnInfPreco.setOnClickListener(view -> dialogUltimosPrecos());

      edtPrecoUnitTabelaLiquido.setText(getString(R.string.moeda) + format(precoTabelaLiquidoUnitario, 3));
      edtDialogProdValorDesconto.setText(format(descontoItem, produto.getNUMDEC()));

      if (precoSelecionado.percRebaixaPreco > 0) {
        txtDialogProdRebaixamento.setVisibility(View.VISIBLE);
        txtDialogProdRebaixamento.setText("Rebaixamento de " + format(precoSelecionado.percRebaixaPreco, 2) + "% aplicado no preço.");
      }

      // Mostra o nível do estoque na cor: 0,Z = vermelho e Outros = Azul
      edtEstoque.setText(estoqueVO.IDENIVEST);
      edtEstoque.setTextColor(estoqueVO.IDENIVEST.equalsIgnoreCase("0") || estoqueVO.IDENIVEST.equalsIgnoreCase("Z") ? Color.RED : Color.BLUE);

      if (edtDlgDescComp != null)
        edtDlgDescComp.setText(item == null ? "" : item.getNOMPRDADI());

      // Each side button appears only when the product uses it: a CODFAM other than 0 for family
      // sale, IDEUTLNOMPRDADI "S" for the additional description and IDEUTLVAR "S" for the
      // variant.
      pnlDialogProdVendaFamilia.setVisibility(produto.getCODFAM() != 0 ? View.VISIBLE : View.GONE);
      btnDialogProdVendaFamilia.setOnClickListener(view -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            dialogVendaFamilia(produto);
          }
      );

      pnlDialogProdDescComp.setVisibility(produto.getIDEUTLNOMPRDADI().equals("S") ? View.VISIBLE : View.GONE);
      ItemPedido finalItem = item;
      btnDialogProdDescComp.setOnClickListener(view -> {
            if (finalItem == null) {
              dialogDescricaoComp("");
            } else {
              dialogDescricaoComp(finalItem.getNOMPRDADI());
            }
          }
      );

      // The code goes too: validarInclusaoItem and incluirItem read it for the new product.
      if (edtDlgVarianteDescricao != null && item == null) {
        edtDlgVarianteDescricao.setText("");
        edtDlgVarianteCodigo.setText("");
      }

      pnlDialogProdVariante.setVisibility(produto.getIDEUTLVAR().equals("S") ? View.VISIBLE : View.GONE);
      btnDialogProdVariante.setOnClickListener(view -> {
            if (finalItem == null) {
              dialogVariante("", "");
            } else {
              dialogVariante(finalItem.getCODVAR(), finalItem.getNOMVAR());
            }
          }
      );

      // The last-sale button appears when the client's mix has rows for this product, and it shows
      // the first row.
      List<MixCliente> produtosMix = db.getFiltroMixCliente(pedidoSelecionado.getCODCLI(), produto.getCODPRD());
      pnlDialogProdUltVenda.setVisibility(View.GONE);
      if (produtosMix.size() > 0) {
        pnlDialogProdUltVenda.setVisibility(View.VISIBLE);
        btnDialogProdUltVenda.setOnClickListener(view -> dialogUltVenda(produtosMix.get(0)));
      }

      spnDialogLivro.setOnItemSelectedListener(new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long indexSelecao) {

          // iCodigoLivroGambisSpinner holds the book whose price is loaded, so the spinner's first
          // automatic selection of that same book does not overwrite the edited item's price.
          if (iCodigoLivroGambisSpinner != ((LivroVO) PedidoProdutosActivity.this.spnDialogLivro.getSelectedItem()).CODLIV) {
            iCodigoLivroGambisSpinner = ((LivroVO) PedidoProdutosActivity.this.spnDialogLivro.getSelectedItem()).CODLIV;

            Produto produto = ctx.getProdutoSelecionado();
            PrecoVO precoSelecionado = db.retornaPrecoLivroSelecionado(pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(), iCodigoLivroGambisSpinner);
            atualizaPrecoTabela(precoSelecionado, produto);
          }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
      });

      info(pedidoSelecionado);

      //Setting Buttons
      builder.setPositiveButton("Incluir item", null); //Set to null. We override the onclick
      // Null listeners here, with the real handlers set in setOnShowListener, keep the dialog open
      // when validation fails, since AlertDialog's own button handling always dismisses it.
      builder.setNegativeButton("Cancelar", null);

      alertDialog = builder.create();
      alertDialog.setView(layout);
      alertDialog.setCancelable(false);

      alertDialog.setOnShowListener(dialog -> {
            Button bConfimar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            bConfimar.setId(AlertDialog.BUTTON_POSITIVE);
            bConfimar.setOnClickListener(v -> {
                  if (v.getId() == AlertDialog.BUTTON_POSITIVE && validarInclusaoItem()) {
                    incluirItem(layout);
                    dialog.dismiss();
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    bIncluiuItem = true;
                    ctx.setProdutoSelecionado(null);
                  }
                }
            );

            Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
            bVoltar.setOnClickListener(v -> {
                  if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    alertDialog.dismiss();
                    alertDialog.cancel();
                  }
                }
            );

          }
      );
      // The dialog opens with the keyboard visible, is widened to the full screen width after
      // show(), and subtotaliza runs once so the totals match the prefilled values.
      alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      alertDialog.show();
      db.close();
      subtotaliza();
      alertDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
      edtPrecoVenda.requestFocus();
    }
  }

  /**
   * Checks run in order and stop at the first failure: the company permission, the order status
   * ("P" or "N"), the variant, a non-zero price and quantity, the sales multiple, then the book's
   * price limits. The multiple check uses integers scaled by 10^NUMDECQTD: with a multiple of 6
   * and 0 decimals, 12 passes and 10 fails with a remainder of 4; with 2 decimals, 3.0 against 1.5
   * gives 300 % 150 = 0 and passes.
   */
  private boolean validarInclusaoItem() {
    DBAdapter db = new DBAdapter(this);
    Produto produto = ctx.getProdutoSelecionado();
    if (!produtoEmpresa) {
      Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Venda não permitida para está empresa.", Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return false;
    }

    if (!(pedidoSelecionado.getCODSTA().equalsIgnoreCase("P") || pedidoSelecionado.getCODSTA().equalsIgnoreCase("N"))) {
      ToastManager.show(this, getString(R.string.strErroStatusNaoModificavel), Toast.LENGTH_LONG);
      return false;
    }

    if (produto != null) {
      if (produto.getIDEUTLVAR().equals("S")) {
        if (edtDlgVarianteCodigo == null || edtDlgVarianteCodigo.getText().toString().equals("")) {
          Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Variante do produto não informado.\nInformação obrigatória.", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return false;
        }
      }
      double precoItem = 0;
      try {
        precoItem = converteStringDouble(edtPrecoVenda.getText().toString());
      } catch (Exception e) {

      }
      double quantidadeItem = 0;
      try {
        quantidadeItem = converteStringDouble(edtQtd.getText().toString());
      } catch (Exception e) {

      }

      if (precoItem == 0 || quantidadeItem == 0) {
        ToastManager.show(this, getString(R.string.strPrecoOuQuantidadeInvalidos), Toast.LENGTH_LONG);
        return false;
      }

      if (produto.getQTDVDAMTP() > 1) {
        int mult = (int) Math.pow(10, produto.getNUMDECQTD());

        if ((((int) (mult * quantidadeItem)) % ((int) (mult * (produto.getQTDVDAMTP())))) > 0) {
          ToastManager.show(this, getString(R.string.strErroQuantidadeMultipla) + " " + produto.getQTDVDAMTP(), Toast.LENGTH_LONG);
          db.close();
          return false;
        }
      }

      LivroVO livroSelec = (LivroVO) spnDialogLivro.getSelectedItem();
      int codigoLivro;

      if (livroSelec != null) {
        codigoLivro = livroSelec.CODLIV;
      } else {
        codigoLivro = pedidoSelecionado.getCODLIV();
      }

      PrecoVO preco = db.retornaPrecoLivroSelecionado(pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(), codigoLivro);

      double minimo = preco.minimo;
      // The minimum is used as stored, while the maximum gets the same indexes as the net price; a
      // maximum of 10 with 5% in total allows up to 10.50. Both limits apply only when IDEPEDNEG
      // is "N", and the minimum also needs isValidaPrecoMinimo.
      double maximo = round(preco.maximo * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100), 2);

      if (pedidoSelecionado.getIDEPEDNEG().equalsIgnoreCase("N") && ctx.getParameAtu().isValidaPrecoMinimo() && precoItem < minimo) {
        if (ctx.getParameAtu().isExibiPrecoMinimo()) {
          ToastManager.show(this, getString(R.string.strErroPrecoMinimo) + format(minimo, produto.getNUMDEC()), Toast.LENGTH_LONG);
        } else {
          ToastManager.show(this, getString(R.string.strErroPrecoMinimoNaoAutorizado), Toast.LENGTH_LONG);
        }
        return false;
      }
      if (pedidoSelecionado.getIDEPEDNEG().equalsIgnoreCase("N") && precoItem > maximo) {
        ToastManager.show(this, getString(R.string.strErroPrecoMaximo) + format(maximo, produto.getNUMDEC()), Toast.LENGTH_LONG);
        return false;
      }
    }
    db.close();
    return true;
  }

  /**
   * Reprices the dialog after a book change: it sets the hidden list price, the net and unit
   * prices and a sale price equal to the net price, and recolours both fields. The price setText
   * fires twPreco, and alteraDesconto then runs once more explicitly, so the discount ends at 0.
   */
  private void atualizaPrecoTabela(PrecoVO precoSelecionado, Produto produto) {

    double valorST = 0;

    edtPrecoTabela.setText("" + precoSelecionado.tabela);
    double precoTabelaLiquido = round(precoSelecionado.tabela * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100), 2);
    double precoTabelaLiquidoUnitario = (produto.getQTDUNI() > 0 ? (precoTabelaLiquido + valorST) / produto.getQTDUNI() : 0);

    edtPrecoTabelaLiquido.setText(getString(R.string.moeda) + format(precoTabelaLiquido + valorST, produto.getNUMDEC()));
    edtPrecoVenda.setText(format(precoTabelaLiquido + valorST, produto.getNUMDEC()));
    edtPrecoUnitTabelaLiquido.setText(getString(R.string.moeda) + format(precoTabelaLiquidoUnitario, 3));

    mudaCorPreco(precoTabelaLiquido, converteStringDouble(edtPrecoVenda.getText().toString()));
    mudaCorQuantidade(converteStringDouble(edtQtd.getText().toString()), produto.getQTDVDAMTP());
    alteraDesconto();
  }

  /**
   * Black when the price equals the net list price, light blue above it and red below it.
   */
  public void mudaCorPreco(double tabela, double venda) {
    if (tabela == venda) {
      edtPrecoVenda.setTextColor(Color.BLACK);
    } else if (venda > tabela) {
      edtPrecoVenda.setTextColor(Color.parseColor("#30b0e0"));
    } else {
      edtPrecoVenda.setTextColor(Color.RED);
    }
  }

  /**
   * Red when the quantity is not a multiple of q, checked with integers scaled by 10^NUMDEC of
   * ctx's product; with a multiple of 6, 8 gives 800 % 600 = 200 and is red. A multiple of 1 or
   * less always stays black.
   */
  public void mudaCorQuantidade(double v, double q) {
    int cor = Color.BLACK;

    if (q > 1) {
      int mult = (int) Math.pow(10, ctx.getProdutoSelecionado().getNUMDEC());

      cor = ((round((((int) (mult * v)) % (int) (mult * q)), 1) > 0) ? Color.RED : Color.BLACK);
    }
    edtQtd.setTextColor(cor);
  }

  /**
   * Rebuilds the filters from the widgets and reloads the list only when they changed or the order
   * asks for a price refresh. The list is stored even when no company or delivery mode is
   * selected, but then it is not shown. The similar flag is cleared at the end, so a similar
   * search set by similarPesquisa applies to one filtering only.
   */
  public void filtraProdutos() {

    long selecao;
    System.gc();

    selecao = spnMod1CampoFiltrado.getSelectedItemId();
    bFiltroEmTransito = pedidoSelecionado.isEmTransito();
    codigoAtividadeClientePedido = ctx.getClienteSelecionado().CODATV;
    ArrayList<FiltrosProduto> filtroAtual = preencheVetorFiltros((int) selecao, bFiltroEmTransito, pedidoSelecionado.getCODCLI());
    if (!db.comparaFiltrosIgual(filtros, filtroAtual) || pedidoSelecionado.isAtualizarPrecos()) {
      filtros = filtroAtual;

      listaProdutos = db.getListaProduto(ctx.getListaPadraoProdutos(), filtros);
      if (pedidoSelecionado.getCODEMP() <= 0) {
        ToastManager.show(this, getString(R.string.strempresanaoseleciona), Toast.LENGTH_LONG);
      } else if (ctx.getModalidadeEntregaSelecionada() == null) {
        ToastManager.show(this, getString(R.string.strmodalidadenaoseleciona), Toast.LENGTH_LONG);
      } else {
        carregarListaProduto();
      }
    }
    ctx.setSimilar(false);
    System.gc();
  }

  public void carregarListaProduto() {
    int layoutInterface;
    int colunas;

    // Layout model "L" or "1" gives a vertical list; any other value is read as a column count for
    // a grid, with 2 when it is not a number, so "3" gives 3 columns and "G" gives 2.
    if (ctx.getModeloLayoutCatalogo().equals("L") || ctx.getModeloLayoutCatalogo().equals("1")) {
      layoutInterface = R.layout.linha_lista_produto_lista;
      lstProdutos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    } else {
      colunas = 2;
      try {
        colunas = Integer.parseInt(ctx.getModeloLayoutCatalogo());
      } catch (Exception ignored) {
      }
      layoutInterface = R.layout.linha_lista_produto_grid;
      lstProdutos.setLayoutManager(new GridLayoutManager(this, colunas));
    }

    adapterProduto = new ListaProdutoAdapter(this, layoutInterface, listaProdutos, pedidoSelecionado);
    lstProdutos.setAdapter(adapterProduto);
    EditText edtQtdProdutos = (EditText) findViewById(R.id.edt_pedido_produto_qtd_produtos);
    edtQtdProdutos.setText(listaProdutos.size() + "");
  }

  /**
   * Saves one item and the order, and returns "OK" or the exception's message. Taxes use max(qty,
   * 1) × price as their base without the rounding that subtotaliza applies. An existing item with
   * the same product, packaging and sequence is updated in place; otherwise a new ItemPedido joins
   * the order's list.
   */
  private String gravarItemBanco(Produto produto, int numeroSequencia, int codigoLivro, double quantidadeVendida, double precoItem, int numPedidoCompra, String descricaoComplementar, String codigoVariante, String descricaoVariante) {
    try {
      double valorST = 0;
      double valorIPI = 0;
      double valormer = 1;
      double peripi = 0;

      if (this.pedidoSelecionado.totalizaMercadorias() > 0) {
        valormer = this.pedidoSelecionado.totalizaMercadorias();
      }

      if (ctx.getParameAtu().isCalculaSt()) {
        valorST = db.pegaStFcp(
            produto.getCODPRD(),
            produto.getCODEMB(),
            (quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoItem,
            this.pedidoSelecionado.getVALDSC(),
            this.pedidoSelecionado.getPEROUTDPS() / valormer,
            this.pedidoSelecionado.getPERFRE(),
            quantidadeVendida,
            this.pedidoSelecionado.getCODNATCFO(),
            this.pedidoSelecionado.getCODEMP());
      }

      if (ctx.getParameAtu().isCalculaIpi()) {
        peripi = db.ipi(produto.getCODPRD(), this.pedidoSelecionado.getCODNATCFO());
        valorIPI = db.pegaIpi(
            produto.getCODPRD(),
            (quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoItem,
            this.pedidoSelecionado.getPERFRE(),
            this.pedidoSelecionado.getCODNATCFO());
      }

      //pegaPerverba
      double pervrbvda = db.pervrbvda(codigoLivro, produto.getCODPRD());

      PrecoVO preco = db.retornaPrecoLivroSelecionado(this.pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(), codigoLivro);
      ItemPedido item = this.pedidoSelecionado.recuperaItem(produto.getCODPRD(), produto.getCODEMB(), numeroSequencia);

      double custoProduto = db.valorCustoRealDoProduto(this.pedidoSelecionado.getCODEMP(), produto.getCODPRD(), produto.getCODEMB(), precoItem, this.pedidoSelecionado.getCODNATCFO(), this.pedidoSelecionado.getCODLIV());

      // Updating an item keeps its container flag and variant description; only CODVAR changes,
      // and only when the product uses variants.
      if (item != null) {
        item.setVALVDA(precoItem);
        item.setVALLIV(preco.tabela);
        item.setVALCUSREA(custoProduto);
        item.setQTDPED(quantidadeVendida);
        item.setNUMPEDCMP(numPedidoCompra);
        item.setVALICMST0(valorST);
        item.setVALIPI(valorIPI);
        item.setPERIPI(peripi);
        item.setPERVRBVDA(pervrbvda);
        item.setCODLIV(codigoLivro);
        if (produto.getIDEUTLNOMPRDADI().equals("S") && descricaoComplementar != null)
          item.setNOMPRDADI(descricaoComplementar);
        if (produto.getIDEUTLVAR().equals("S")) {
          item.setCODVAR(codigoVariante);
        }
      } else {
        // The additional description is stored only for products with IDEUTLNOMPRDADI "S";
        // otherwise it stays "".
        String descComp = "";
        if (produto.getIDEUTLNOMPRDADI().equals("S") && descricaoComplementar != null)
          descComp = descricaoComplementar;
        item = new ItemPedido(
            this.pedidoSelecionado.getNUMPEDPLM(),
            produto.getCODPRD(),
            produto.getCODEMB(),
            numeroSequencia,
            quantidadeVendida,
            precoItem,
            custoProduto,
            produto.getQTDUNI(),
            preco.tabela,
            0,
            "",
            produto.getNOMPRD(),
            produto.getNOMEMB(),
            numPedidoCompra,
            false,
            produto.getNUMDEC(),
            produto.getNUMDECQTD(),
            0,
            0,
            0,
            valorST,
            valorIPI,
            peripi,
            pervrbvda,
            preco.percomrca,
            vasilhame.isChecked(),
            produto.getCODVAS(),
            produto.getVALPESBRT(),
            descComp,
            codigoLivro,
            codigoVariante,
            descricaoVariante
        );
        // VALPEDTOT is then set to totalizaPedido() + freight + other expenses − discount, rounded
        // to 2 decimals: 500 + 20 + 5 − 10 gives 515.00.
        this.pedidoSelecionado.getItens().add(item);
      }

      // Calcula o valor total do pedido
      this.pedidoSelecionado.setVALPEDTOT(round(
          this.pedidoSelecionado.totalizaPedido() +
              this.pedidoSelecionado.getVALFRE() +
              this.pedidoSelecionado.getPEROUTDPS() -
              this.pedidoSelecionado.getVALDSC(),
          2));
      // The item is saved before the order, and both use the same helper.
      this.db.salvarItemDoPedidoBanco(this.pedidoSelecionado, item);
      this.db.salvaPedido(this.pedidoSelecionado);
      return "OK";
    } catch (Exception e) {
      return e.getMessage();
    }
  }

  /**
   * Collects the dialog's values and hands them to gravarItemBanco: the sequence shown, the
   * purchase order (−1 unless in transit), the additional description, the variant code and
   * description in upper case, the price and quantity (0 when unreadable) and the book from the
   * spinner or the order.
   */
  public void incluirItem(final View layout) {
    DBAdapter db = new DBAdapter(this);

    Produto produto = ctx.getProdutoSelecionado();
    int numPedidoCompra = -1;

    int numeroSequencia = Integer.parseInt(txtDialogSequencia.getText().toString());
    if (pedidoSelecionado.isEmTransito()) {
      Spinner cmbPedCmp = (Spinner) layout.findViewById(R.id.cmbPedidoCompras);
      numPedidoCompra = (int) cmbPedCmp.getSelectedItemId();
    }

    String descricaoComplementar = null;
    if (produto.getIDEUTLNOMPRDADI().equals("S")) {
      if (edtDlgDescComp != null)
        descricaoComplementar = edtDlgDescComp.getText().toString();
    }

    String codigoVariante = "";
    String descricaoVariante = "";
    if (produto.getIDEUTLVAR().equals("S")) {
      codigoVariante = edtDlgVarianteCodigo.getText().toString().toUpperCase();
      descricaoVariante = edtDlgVarianteDescricao.getText().toString().toUpperCase();
    }

    double precoItem = 0;
    try {
      precoItem = converteStringDouble(edtPrecoVenda.getText().toString());
    } catch (Exception e) {

    }

    double quantidadeItem = 0;
    try {
      quantidadeItem = converteStringDouble(edtQtd.getText().toString());
    } catch (Exception e) {

    }

    LivroVO livroSelec = (LivroVO) spnDialogLivro.getSelectedItem();
    int codigoLivro = (livroSelec != null ? livroSelec.CODLIV : pedidoSelecionado.getCODLIV());

    String retorno = gravarItemBanco(produto, numeroSequencia, codigoLivro, quantidadeItem, precoItem, numPedidoCompra, descricaoComplementar, codigoVariante, descricaoVariante);

    if (retorno.equals("OK")) {
      ToastManager.show(PedidoProdutosActivity.this, getString(R.string.strItemIncluido), Toast.LENGTH_SHORT);
    } else {
      ToastManager.show(this, "Erro na inclusão do item: " + retorno, Toast.LENGTH_SHORT);
    }
    db.close();
    info(pedidoSelecionado);
    System.gc();
  }

  /**
   * Asks for confirmation when a "P" order was changed or the order is new ("N"). Confirming a new
   * order deletes it from the database before closing, so nothing of it stays saved.
   */
  @Override
  public void onBackPressed() {
    System.out.print("onBackPressed");
    if ((pedidoSelecionado.isFoiAlterado() && pedidoSelecionado.getCODSTA().equalsIgnoreCase("P")) || pedidoSelecionado.getCODSTA().equals("N")) {
      new AlertDialog.Builder(PedidoProdutosActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.strConfirmar).setIcon(R.drawable.caution).setMessage(getString(R.string.strConfirmarSairSemSalvar)).setPositiveButton(R.string.strSim,
          new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
              if (pedidoSelecionado.getCODSTA().equals("N")) {
                DBAdapter db = new DBAdapter(ctx.getAppContext());
                db.excluiPedido(pedidoSelecionado.getNUMPEDPLM());
                db.close();
                ToastManager.show(getApplicationContext(), "Pedido NÃO foi salvo! \n ", Toast.LENGTH_LONG);
              }
              finish();
            }
          }).setNegativeButton(R.string.strNao,
          new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          }).show();
    } else {
      finish();
    }
  }

  /**
   * Binds every widget of a freshly inflated product dialog, sets its initial visibility and
   * creates new watchers. The replaced watcher fields are what carregaDadosProduto detaches later,
   * so the layout and the watchers must always be bound together here. A touch on the quantity,
   * discount or price box clears it before the user types.
   */
  public void alertVariaveisSet(final View lay) {
    btnQtdeMais = (Button) lay.findViewById(R.id.btnQtMais);
    txtDialogSequencia = (TextView) lay.findViewById(R.id.txt_produto_dialog_sequencia);
    txtDialogCodProduto = (TextView) lay.findViewById(R.id.txt_produto_dialog_codigo_produto);
    txtDialogEmbalagem = (TextView) lay.findViewById(R.id.txt_produto_dialog_embalagem);
    txtDialogUnidade = (TextView) lay.findViewById(R.id.txt_produto_dialog_unidade);
    txtDialogProdRebaixamento = (TextView) lay.findViewById(R.id.produto_dialog_custom_txt_rebaixa_preco);
    pnlDialogProdVendaFamilia = (LinearLayout) lay.findViewById(R.id.pnl_produto_dialog_custom_venda_familia);
    pnlDialogProdVendaFamilia.setVisibility(View.GONE);
    btnDialogProdVendaFamilia = (Button) lay.findViewById(R.id.btn_produto_dialog_custom_venda_familia);
    pnlDialogProdDescComp = (LinearLayout) lay.findViewById(R.id.pnl_produto_dialog_custom_descricao_complementar);
    pnlDialogProdDescComp.setVisibility(View.GONE);
    btnDialogProdDescComp = (Button) lay.findViewById(R.id.btn_produto_dialog_custom_descricao_complementar);
    pnlDialogProdVariante = (LinearLayout) lay.findViewById(R.id.pnl_produto_dialog_custom_variante);
    pnlDialogProdVariante.setVisibility(View.GONE);
    btnDialogProdVariante = (Button) lay.findViewById(R.id.btn_produto_dialog_custom_variante);
    pnlDialogProdUltVenda = (LinearLayout) lay.findViewById(R.id.pnl_produto_dialog_custom_ultima_venda_cliente);
    pnlDialogProdUltVenda.setVisibility(View.GONE);
    btnDialogProdUltVenda = (Button) lay.findViewById(R.id.btn_produto_dialog_custom_ultima_venda_cliente);
    btnInfPreco = (Button) lay.findViewById(R.id.btnInfPreco);
    edtPrecoTabela = (EditText) lay.findViewById(R.id.edtPrecoTabela);
    edtPrecoTabela.setVisibility(View.GONE);
    edtPrecoTabelaLiquido = (EditText) lay.findViewById(R.id.edtPrecoTabelaLiquido);
    edtPrecoTabelaLiquido.setEnabled(false);
    edtPrecoUnitTabelaLiquido = (EditText) lay.findViewById(R.id.edtPrecoUnitTabelaLiquido);
    edtPrecoUnitTabelaLiquido.setEnabled(false);
    edtEstoque = (EditText) lay.findViewById(R.id.edtEstoque);
    edtEstoque.setEnabled(false);
    ll = (LinearLayout) lay.findViewById(R.id.llPedidoCompras);
    ll.setVisibility(View.INVISIBLE);
    tbt = (TableRow) lay.findViewById(R.id.tbt);
    tbt.setVisibility(View.INVISIBLE);
    pnlImpostos = (TableRow) lay.findViewById(R.id.pnl_produto_dialog_custom_impostos);
    pnlImpostos.setVisibility(View.GONE);

    tbtSimilar = (TableRow) lay.findViewById(R.id.tbtsimilar);
    tbtSimilar.setVisibility(View.GONE);
    impostos = (EditText) lay.findViewById(R.id.edtImpostos);
    impostos.setVisibility(View.INVISIBLE);
    precoFinal = (EditText) lay.findViewById(R.id.edtPrcFinal);
    precoFinal.setVisibility(View.INVISIBLE);
    btnSimilar = (Button) lay.findViewById(R.id.btnSimilar);
    btnSimilar.setOnClickListener((View v) -> {
          similarPesquisa(v);
        }
    );
    edtPrecoVenda = (EditText) lay.findViewById(R.id.edtPrecoVenda);
    edtPrecoVenda.setTextColor(Color.BLACK);
    edtPrecoUnitVenda = (EditText) lay.findViewById(R.id.edt_produto_dialog_custom_preco_unit);
    edtPrecoUnitVenda.setEnabled(false);
    edtDialogProdValorDesconto = (EditText) lay.findViewById(R.id.produto_dialog_custom_edt_valor_desconto);
    edtDialogProdValorDesconto.setTextColor(Color.BLACK);
    edtDialogProdValorDesconto.setEnabled(false);
    edtQtd = (EditText) lay.findViewById(R.id.edtQtd);
    edtQtd.setText("0,00");
    edtQtd.setTextColor(Color.BLACK);
    vasilhame = (CheckBox) lay.findViewById(R.id.chkVasilhame);
    llvasilhame = (LinearLayout) lay.findViewById(R.id.llchkvasilhame);

    edtDialogProdPercDesconto = (EditText) lay.findViewById(R.id.produto_dialog_custom_edt_percentual_desconto);
    edtDialogProdPercDesconto.setText("0,00");
    cmbPedidoCompras = (Spinner) lay.findViewById(R.id.cmbPedidoCompras);
    cmbPedidoCompras.setVisibility(View.GONE);
    pnlMargem = (LinearLayout) lay.findViewById(R.id.pnl_produto_dialog_custom_margem);
    imgMargem = (ImageView) lay.findViewById(R.id.img_produto_dialog_custom_margem);
    txtMargem = (TextView) lay.findViewById(R.id.txt_produto_dialog_custom_margem);
    pnlMargem.setVisibility(View.GONE);
    edtTotal = (EditText) lay.findViewById(R.id.edtTotal);
    edtTotal.setEnabled(false);

    // Componente de Livro
    tbrDialogLivro = (TableRow) lay.findViewById(R.id.tbr_produto_dialog_livro);
    spnDialogLivro = (Spinner) lay.findViewById(R.id.spn_produto_dialog_livro);

    twPreco = new TextWatcher() {

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {

        alteraDesconto();
      }

      public void afterTextChanged(Editable s) {
        // A dot typed in the price becomes a comma; the setText inside afterTextChanged fires the
        // watcher again, but the text then has no dot, so it stops there.
        if (edtPrecoVenda.getText().toString().indexOf(".") > -1) {
          edtPrecoVenda.setText(edtPrecoVenda.getText().toString().replace(".", ","));
          edtPrecoVenda.setSelection(edtPrecoVenda.getText().toString().length());
        }
      }
    };
    twQuantidade = new TextWatcher() {

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        subtotaliza();
      }

      public void afterTextChanged(Editable s) {
        if (edtQtd.getText().toString().indexOf(".") > -1) {
          edtQtd.setText(edtQtd.getText().toString().replace(".", ","));
          edtQtd.setSelection(edtQtd.getText().toString().length());
        }
      }
    };

    // Replaces a dot with a comma and then recomputes the price from the discount on every change.
    twDesconto = new TextWatcher() {

      public void afterTextChanged(Editable arg0) {
      }

      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        if (edtDialogProdPercDesconto.getText().toString().indexOf(".") > -1) {
          edtDialogProdPercDesconto.setText(edtDialogProdPercDesconto.getText().toString().replace(".", ","));
          edtDialogProdPercDesconto.setSelection(edtDialogProdPercDesconto.getText().toString().length());
        }
        alteraPrecoVenda();
      }
    };
    // On an editor action, the quantity is parsed with its comma swapped for a dot, only to
    // recolour it against the sales multiple.
    edtQtd.setOnEditorActionListener((v, actionId, event) -> {

      if (!v.getText().toString().equals("")) {
        mudaCorQuantidade(Double.parseDouble(edtQtd.getText().toString().replace(",", ".")), ctx.getProdutoSelecionado().getQTDVDAMTP());
      }
      return false;
    });


    edtQtd.setOnTouchListener((v, event) -> {

      edtQtd.setText("");
      return false;
    });

    edtDialogProdPercDesconto.setOnTouchListener((v, event) -> {

      edtDialogProdPercDesconto.setText("");
      return false;
    });
    edtPrecoVenda.setOnTouchListener((v, event) -> {

      edtPrecoVenda.setText("");
      return false;
    });

    edtQtd.addTextChangedListener(twQuantidade);
    edtPrecoVenda.addTextChangedListener(twPreco);
    edtDialogProdPercDesconto.addTextChangedListener(twDesconto);
  }

  /**
   * Adapter entry point; the position indexes listaProdutos.
   */
  public boolean ficha(final int position) {
    Produto p = listaProdutos.get(position);
    return ficha(position, p);
  }

  /**
   * Shows the product sheet: barcodes, tax codes, weights, complement, points, multiple, minimum
   * price, commission, mix quantity for catalog −999, expiry, stock for each stock company and the
   * price in each book. It also stores the order price in ctx through db.pegaPreco. The buttons
   * open the photo and, when the parameter allows, the quote screen.
   */
  public boolean ficha(final int posicao, Produto p) {
    View view = LayoutInflater.from(this).inflate(R.layout.pedido_produto_detalhe, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    DBAdapter db = new DBAdapter(getApplicationContext());

    ctx.setPrecoPedidoSelecionado(db.pegaPreco(
        p.getCODPRD(),
        p.getCODEMB(),
        db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
        pedidoSelecionado.getCODEMP(),
        pedidoSelecionado.getCODLIV(),
        ctx.getPrazoPagamentoSelecionado().CODPRZPAG,
        pedidoSelecionado.isEmTransito(),
        ctx.getPERACRDSCVDA(),
        ctx.getPERACRDSCVDACPF(),
        ctx.getPERDSCEPL(),
        0,
        0,
        ctx.getClienteSelecionado().CODCLI));
    db.close();

    if (p != null) {
      TextView codigodebarras = (TextView) view.findViewById(R.id.txtCodigoBarras);

      codigodebarras.setText(p.getCODBAR() == null ? "Não cadastrado" : p.getCODBAR());

      TextView codigodebarrasD = (TextView) view.findViewById(R.id.txtCodigoBarrasD);

      codigodebarrasD.setText(p.getCODBARDUN() != null ? p.getCODBARDUN() : "Não cadastrado");
      TextView codigoProduto = (TextView) view.findViewById(R.id.txtCodigoProduto);

      codigoProduto.setText(p.getCODPRD() + "");

      TextView caixamaster = (TextView) view.findViewById(R.id.txtCaixaMaster);

      caixamaster.setText(p.getQTDCXAMAS() + "");

      TextView ncm = (TextView) view.findViewById(R.id.txtNcm);

      ncm.setText(p.getCODCLAFIS() == null ? "" : p.getCODCLAFIS());

      TextView cest = (TextView) view.findViewById(R.id.txtCest);

      cest.setText(p.getCODEPCST0() == null ? "" : p.getCODEPCST0());

      TextView pesoLiquido = (TextView) view.findViewById(R.id.txtPesoLiq);

      pesoLiquido.setText(p.getVALPESLIQ() + "");

      TextView pesoBruto = (TextView) view.findViewById(R.id.txtPesoBrt);

      pesoBruto.setText(p.getVALPESBRT() + "");

      TextView complementar = (TextView) view.findViewById(R.id.txtNomprdcpl);
      TextView label_complementar = (TextView) view.findViewById(R.id.labelNomprdcpl);

      complementar.setText(p.getNOMPRDCPL() + "");

      if (p.getNOMPRDCPL() == null || p.getNOMPRDCPL().equals("null")) {
        complementar.setVisibility(View.GONE);
        label_complementar.setVisibility(View.GONE);
      } else {
        complementar.setVisibility(View.VISIBLE);
        label_complementar.setVisibility(View.VISIBLE);
      }

      TextView pontos = (TextView) view.findViewById(R.id.txtPontosCampanha);

      pontos.setText(p.getVALPTOCPH() + "");

      LinearLayout pnlMultiplos = (LinearLayout) view.findViewById(R.id.pnl_produto_detalhe_multiplos);
      pnlMultiplos.setVisibility(View.GONE);

      if (p.getQTDVDAMTP() > 1) {
        pnlMultiplos.setVisibility(View.VISIBLE);
        TextView multiplos = (TextView) view.findViewById(R.id.txtMultiplo);
        multiplos.setText(" " + p.getQTDVDAMTP());
      }
      // The helper was closed after the price lookup, so a new one is opened for the rest of the
      // sheet.
      db = new DBAdapter(getApplicationContext());
      PrecoVO preco = db.retornaPrecoLivroSelecionado(pedidoSelecionado, p.getCODPRD(), p.getCODEMB(), pedidoSelecionado.getCODLIV());

      LinearLayout pnlPrecoMinimo = (LinearLayout) view.findViewById(R.id.pnl_produto_detalhe_preco_minimo);
      pnlPrecoMinimo.setVisibility(View.GONE);

      if (ctx.getParameAtu().isExibiPrecoMinimo()) {
        pnlPrecoMinimo.setVisibility(View.VISIBLE);
        TextView minimo = (TextView) view.findViewById(R.id.txtMinimo);
        minimo.setText(" " + preco.minimo);
      }

      LinearLayout pnlComissao = (LinearLayout) view.findViewById(R.id.pnl_produto_detalhe_comissao);
      pnlComissao.setVisibility(View.GONE);
      if (preco.percomrca > 0) {
        pnlComissao.setVisibility(View.VISIBLE);
        TextView comissao = (TextView) view.findViewById(R.id.txtComissao);
        comissao.setText(preco.percomrca + "");
      }

      long catalogo = spnMod1Listas.getSelectedItemId();
      LinearLayout pnlQtdeVenda = (LinearLayout) view.findViewById(R.id.pnl_pedido_produto_detalhe_qtde_venda);
      pnlQtdeVenda.setVisibility(View.GONE);
      if (catalogo == -999) {
        TextView txtQtdVda = (TextView) view.findViewById(R.id.txtQtdVda);
        pnlQtdeVenda.setVisibility(View.VISIBLE);
        txtQtdVda.setText("Mix Usual - Qtd: " + db.qtdvdalistai((int) catalogo, p.getCODPRD(), ctx.getClienteSelecionado().CODCLI));
      }

      LinearLayout pnlVencimento = (LinearLayout) view.findViewById(R.id.pnl_pedido_produto_detalhe_vencimento);
      pnlVencimento.setVisibility(View.GONE);
      if (p.getDATVLDMIN() != null) {
        pnlVencimento.setVisibility(View.VISIBLE);
        TextView txtVencimento = (TextView) view.findViewById(R.id.txt_pedido_produto_detalhe_vencimento);
        txtVencimento.setText(p.getDATVLDMIN());
      }

      // The stock list sits inside a scrolling dialog; it stops the parent from taking touches
      // while a finger is down, so the list itself scrolls.
      ListView DetalhesprodutosEstoque = (ListView) view.findViewById(R.id.lstEstoque);
      DetalhesprodutosEstoque.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
              case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            v.onTouchEvent(event);
            return true;
          }
      );
      ctx.setEmpresas(new EmpresaManager(db.listaEmpresasEstoque()));
      VO empresas[] = ctx.getEmpresas().getItens(null);

      EstoqueVO estoqueVO;
      List<EmpresaEstoqueVO> detalhesProdutosEstoqueListView = new ArrayList<>();
      for (int i = 0; i < empresas.length; i++) {
        estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), (int) ((EmpresaVO) empresas[i]).CODEMPEST);
        detalhesProdutosEstoqueListView.add(new EmpresaEstoqueVO(empresas[i].getId(), empresas[i].toString(), estoqueVO.IDENIVEST, estoqueVO.IDENIVESTCMP));
      }
      LivroEstoqueAdapter adapterEstoque = new LivroEstoqueAdapter(PedidoProdutosActivity.this, detalhesProdutosEstoqueListView);
      DetalhesprodutosEstoque.setAdapter(adapterEstoque);

      // DetalhesPrecos must be bound before detalharLivro runs, since that method sets the adapter
      // on it.
      DetalhesPrecos = (ListView) view.findViewById(R.id.lstLivroPreco);
      dialog.setTitle(p.getNOMPRD());
      dialog.setIcon(R.drawable.fichaproduto);
      detalharLivro(p);
    }

    dialog.setNegativeButton("Foto", (dialog1, wich) -> mostraFoto2(p, posicao));

    db.close();
    dialog.setPositiveButton("Sair", (dialog12, which) -> dialog12.cancel());
    if (ctx.getParameAtu().isUtilizaCotacao()) {
      dialog.setNeutralButton("Cotação", (dialog13, wich) -> {
            abrirCotacao(p);
            dialog13.cancel();
          }
      );
    }
    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);
    alertDialog.show();
    return true;

  }

  /**
   * Lists the gifts that db.listaBrindeProduto returns for the product, company and activity, and
   * gives the client code to the adapter.
   */
  public boolean fichaDadosBrinde(Produto p, int codigoEmpresa, int codigoAtividade, int codigoCliente) {
    View view = LayoutInflater.from(this).inflate(R.layout.ficha_dados_brinde_produto, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    DBAdapter db = new DBAdapter(getApplicationContext());

    ListView dadosBrinde = (ListView) view.findViewById(R.id.lstDadosBrinde);
    BrindeVO[] brindes = db.listaBrindeProduto(p.getCODPRD(), codigoEmpresa, codigoAtividade);
    BrindeAdapter adapterBrinde = new BrindeAdapter(PedidoProdutosActivity.this, brindes, codigoCliente);
    dadosBrinde.setAdapter(adapterBrinde);

    dialog.setTitle(p.getNOMPRD());
    dialog.setIcon(R.drawable.fichaproduto);
    db.close();
    dialog.setPositiveButton("Sair", (dialog1, which) -> dialog1.cancel());
    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);
    alertDialog.show();
    return true;
  }

  /**
   * Status "$" shows the order price as an offer, "E" the special commission and "C" the campaign
   * points. When db.listaInfoStatusProd finds nothing, a plain alert says the value is not
   * available for the selected company; any other status leaves the title and value empty.
   */
  public boolean fichaDadosStatus(Produto p, String status) {
    DBAdapter db = new DBAdapter(getApplicationContext());
    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), status, pedidoSelecionado.getCODLIV(), pedidoSelecionado.getCODEMP());

    String titulo = "";
    String valor = "";
    String lblValor = "";
    switch (status) {
      case "$":
        titulo = "Informações sobre a oferta";
        lblValor = "Oferta";
        valor = "R$ " + format(db.retornaPrecoVendaProdutoPedido(pedidoSelecionado, p.getCODPRD(), p.getCODEMB(), ctx.getIndice()), 2);
        break;
      case "E":
        titulo = "Informações sobre a comissão especial";
        lblValor = "%Com.";
        if (info != null) {
          valor = info.getPercComissaoEspecial() + "%";
        }
        break;
      case "C":
        titulo = "Informações sobre a campanha";
        lblValor = "Ponto";
        valor = "" + p.getVALPTOCPH();
        break;
    }

    if (info == null) {
      AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
      alertbox.setTitle(titulo);
      alertbox.setMessage(lblValor + " não disponivel para empresa selecionada");
      alertbox.setPositiveButton("Ok", (dialog, which) ->
          dialog.dismiss());
      alertbox.show();
    } else {
      View view = LayoutInflater.from(this).inflate(R.layout.ficha_dados_status_produto, null);
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);

      TextView descricaoProduto = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_desc_produto);
      TextView descricaoStatus = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_desc_status);
      TextView labelValor = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_label_valor);
      TextView valorStatus = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_valor);
      TextView dataInicial = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_data_inicial);
      TextView dataFinal = (TextView) view.findViewById(R.id.txt_ficha_dados_status_produto_data_final);

      descricaoProduto.setText(p.getNOMPRD());
      descricaoStatus.setText(info.getDescricaoStatus());
      labelValor.setText(lblValor);
      valorStatus.setText(valor);
      dataInicial.setText(info.getDataInicial());
      dataFinal.setText(info.getDataFinal());

      dialog.setTitle(titulo);
      dialog.setIcon(R.drawable.fichaproduto);
      db.close();
      dialog.setPositiveButton("Sair", (dialog1, which) -> dialog1.cancel());
      AlertDialog alertDialog = dialog.create();
      alertDialog.setView(view);
      alertDialog.show();
    }
    return true;


  }

  /**
   * Builds one row for each book the cursor returns, with the book's price and that price divided
   * by the row's QTDUNI; the adapter also gets the order's book.
   */
  public void detalharLivro(Produto p) {

    DBAdapter db = new DBAdapter(getApplicationContext());

    Cursor livros = db.comparandoLivroPreco(p.getCODPRD(), p.getCODEMB());

    List<LivroPrecoVO> detalhesPrecosListView = new ArrayList<>();

    ctx.getPrazoPagamentoSelecionado();

    PrecoVO pre;
    if (livros != null && livros.moveToFirst()) {
      do {
        pre = db.retornaPrecoLivroSelecionado(pedidoSelecionado, livros.getInt(livros.getColumnIndex("CODPRD")), livros.getInt(livros.getColumnIndex("CODEMB")), livros.getInt(livros.getColumnIndex("CODLIV")));

        detalhesPrecosListView.add(new LivroPrecoVO(livros.getInt(livros.getColumnIndex("CODPRD")), pre.tabela, (pre.tabela / livros.getInt(livros.getColumnIndex("QTDUNI"))), livros.getString(livros.getColumnIndex("NOMLIV")), livros.getInt(livros.getColumnIndex("CODLIV"))));
      } while (livros.moveToNext());
    }
    db.close();

    LivroPrecoAdapter adapterEstoque = new LivroPrecoAdapter(PedidoProdutosActivity.this, detalhesPrecosListView, pedidoSelecionado.getCODLIV());

    DetalhesPrecos.setAdapter(adapterEstoque);
    DetalhesPrecos.setOnTouchListener((v, event) -> {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              v.getParent().requestDisallowInterceptTouchEvent(true);
              break;
            case MotionEvent.ACTION_UP:
              v.getParent().requestDisallowInterceptTouchEvent(false);
              break;
          }
          v.onTouchEvent(event);
          return true;
        }
    );
  }

  /**
   * Shows ST, IPI and their total for the values typed in the open product dialog. The tax base
   * here is max(qty, 1) × price without rounding, the two values are shown unformatted and only
   * their sum is rounded to 2 decimals.
   */
  public void detalheimposto(View view) {
    inflaterImp = LayoutInflater.from(this);
    layoutImp = inflaterImp.inflate(R.layout.imposto_tela, null);
    builderImp = new AlertDialog.Builder(this);
    builderImp.setNeutralButton("Voltar", (dialog, which) -> dialog.cancel());

    alertVariaveisImposto(layoutImp);

    alertDialog2 = builderImp.create();

    alertDialog2.setView(layoutImp);
    alertDialog2.setTitle("IMPOSTO");

    DBAdapter db = new DBAdapter(getApplicationContext());
    double precoVenda = 0, quantidadeVendida = 0;
    try {
      precoVenda = converteStringDouble(edtPrecoVenda.getText().toString());
      quantidadeVendida = converteStringDouble(edtQtd.getText().toString());
    } catch (Exception e1) {
    }

    double valormer = 1;

    if (pedidoSelecionado.totalizaMercadorias() > 0) {
      valormer = pedidoSelecionado.totalizaMercadorias();
    }
    double st = 0;
    if (ctx.getParameAtu().isCalculaSt()) {
      st = db.pegaStFcp(ctx.getProdutoSelecionado().getCODPRD(),
          ctx.getProdutoSelecionado().getCODEMB(),
          (quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoVenda,
          pedidoSelecionado.getVALDSC(),
          pedidoSelecionado.getPEROUTDPS() / valormer,
          pedidoSelecionado.getPERFRE(),
          quantidadeVendida, pedidoSelecionado.getCODNATCFO(),
          pedidoSelecionado.getCODEMP());
    }
    double ipi = 0;
    if (ctx.getParameAtu().isCalculaIpi()) {
      ipi = db.pegaIpi(ctx.getProdutoSelecionado().getCODPRD(),
          (quantidadeVendida == 0 ? 1 : quantidadeVendida) * precoVenda,
          pedidoSelecionado.getPERFRE(),
          pedidoSelecionado.getCODNATCFO());
    }
    edtValorSt.setText("" + st);
    edtValorIpi.setText("" + ipi);
    edtValorTotalImposto.setText("" + round(st + ipi, 2));
    alertDialog2.show();
  }

  /**
   * Closes the product dialog, stores the similar group of the selected product in ctx and filters
   * with the similar flag set; filtraProdutos clears the flag again.
   */
  public void similarPesquisa(View view) {
    DBAdapter db = new DBAdapter(this);
    ctx.setIdSimilar(db.codSimilar(ctx.getProdutoSelecionado().getCODPRD()));
    db.close();
    alertDialog.dismiss();
    alertDialog.cancel();
    ctx.setSimilar(true);
    filtraProdutos();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Connected only when an active network exists and reports itself both available and connected.
   */
  public boolean verificaConexao() {
    boolean conectado;

    ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
      conectado = true;
    } else {
      conectado = false;
    }
    return conectado;
  }

  /**
   * Binds the last-prices list, result text and progress bar to fields so handlerUltimosPrecos can
   * update them, then shows the local list. The update button is wired in setOnShowListener, so
   * the dialog stays open while it downloads.
   */
  public void dialogUltimosPrecos() {
    View view = LayoutInflater.from(this).inflate(R.layout.produto_ultimos_precos, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    lstDlgUltimosPrecos = (ListView) view.findViewById(R.id.dialog_ultimos_precos_lst_ult_precos);
    edtDlgRetorno = (TextView) view.findViewById(R.id.dialog_ultimos_precos_edt_retorno);
    prgDlgUltPrecos = (ProgressBar) view.findViewById(R.id.dialog_ultimos_precos_prg);

    edtDlgRetorno.setText("");
    prgDlgUltPrecos.setVisibility(View.GONE);

    atualizaListaUltimosPrecos();

    dialog.setNegativeButton("Voltar", null);
    dialog.setPositiveButton("Atualizar", null);
    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);

    alertDialog.setOnShowListener(dialog1 -> {
          Button bAtualizar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
          bAtualizar.setId(AlertDialog.BUTTON_POSITIVE);
          bAtualizar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
                  this.atualizaUltimosPrecos();
                }
              }
          );

          Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                  alertDialog.dismiss();
                }
              }
          );

        }
    );

    alertDialog.show();
  }

  /**
   * Sells several products of the product's family at one unit price. The filter uses the table of
   * filter position 6 with the family id, plus the transit, similar, company and stock filters
   * from the last search. A worker thread loads the family's products and handlerVendaFamilia sets
   * the adapter. The starting price is the order price for the clicked product, and the buttons
   * step it by 0.01.
   */
  public void dialogVendaFamilia(Produto produto) {
    listaProdutosIncluidosPorFamilia = new ArrayList<>();
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_venda_familia, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    txtDlgVendaFamiliaDescricao = (TextView) view.findViewById(R.id.txt_dialog_venda_familia_descricao);
    btnDlgVendaFamiliaMaisPrecoUnit = (Button) view.findViewById(R.id.btn_dialog_venda_familia_mais_preco_unitario);
    edtDlgVendaFamiliaPrecoUnit = (EditText) view.findViewById(R.id.edt_dialog_venda_familia_preco_unitario);
    btnDlgVendaFamiliaMenosPrecoUnit = (Button) view.findViewById(R.id.btn_dialog_venda_familia_menos_preco_unitario);
    prgDlgVendaFamilia = (ProgressBar) view.findViewById(R.id.prg_dialog_venda_familia);
    lstDlgVendaFamilia = (ListView) view.findViewById(R.id.lst_dialog_venda_familia);

    FamiliaVO familia = db.pegaFamilias(produto.getCODFAM())[0];
    ArrayList<FiltrosProduto> filtro = new ArrayList<>();
    filtro.add(new FiltrosProduto(db.retornaCampoSelecao(6).getTabela(), familia.id + "", true, "Familia"));
    if (bFiltroEmTransito) {
      filtro.add(new FiltrosProduto("IDETRN", "S", false, "Venda em transito"));
    }

    if (ctx.isSimilar()) {
      filtro.add(new FiltrosProduto("LSTCODSML", db.retornaFormatoLstCod(ctx.getIdSimilar()), false, "Similar"));
    }

    if (ctx.getExibeProdutoPorEmpresa().equals("S")) {
      filtro.add(new FiltrosProduto("LSTCODEMP", db.retornaFormatoLstCod(ctx.getCod_empresa()), false, "Empresa"));
    }

    if (ctx.getParameAtu().isExibirApenasProdutosComEstoque()) {
      int codigoEmpresaEstoque = db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG);
      if (bFiltroEmTransito) {
        filtro.add(new FiltrosProduto("LSTCODEMPESTCMP", db.retornaFormatoLstCod(codigoEmpresaEstoque), false, "Empresa"));
      } else {
        filtro.add(new FiltrosProduto("LSTCODEMPEST", db.retornaFormatoLstCod(codigoEmpresaEstoque), false, "Empresa"));
      }
    }
    txtDlgVendaFamiliaDescricao.setText(familia.nome);
    double precovenda = db.retornaPrecoVendaProdutoPedido(pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(), ctx.getIndice());
    edtDlgVendaFamiliaPrecoUnit.setText(format(precovenda, 2));
    btnDlgVendaFamiliaMaisPrecoUnit.setOnClickListener(view1 -> {

      double valorUnit = alterarValorUnitFamilia(0.01, this.edtDlgVendaFamiliaPrecoUnit);
      this.edtDlgVendaFamiliaPrecoUnit.setText(format(valorUnit, 2));
    });
    btnDlgVendaFamiliaMenosPrecoUnit.setOnClickListener(view1 -> {
          double valorUnit = alterarValorUnitFamilia(-0.01, this.edtDlgVendaFamiliaPrecoUnit);
          this.edtDlgVendaFamiliaPrecoUnit.setText(format(valorUnit, 2));
        }
    );
    dialog.setNegativeButton("Voltar", null);
    dialog.setPositiveButton("Confirmar", null);
    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);

    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(final DialogInterface dialog) {
        Button bConfirmar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        bConfirmar.setId(AlertDialog.BUTTON_POSITIVE);
        bConfirmar.setOnClickListener(v -> {
              if (v.getId() == AlertDialog.BUTTON_POSITIVE && validarInclusaoPorFamilia(edtDlgVendaFamiliaPrecoUnit.getText().toString())) {
                double valorUnitario = converteStringDouble(edtDlgVendaFamiliaPrecoUnit.getText().toString());
                incluirItemPorFamilia(valorUnitario);
              }
            }
        );

        Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
        bVoltar.setOnClickListener(v -> {
              if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                alertDialog.dismiss();
              }
            }
        );
      }

      // Refuses when no product was picked or when the unit price is not a positive number.
      private boolean validarInclusaoPorFamilia(String toString) {
        if (listaProdutosIncluidosPorFamilia.size() == 0) {
          Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Nenhum produto incluído.", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return false;
        } else {
          try {
            double valorAtual = converteStringDouble(edtDlgVendaFamiliaPrecoUnit.getText().toString());
            if (valorAtual <= 0) {
              Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Valor unitário inválido.", Toast.LENGTH_LONG);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
              return false;
            }

          } catch (Exception e) {
            Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Valor inválido!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
          }
        }
        return true;
      }

      // Validates every picked product before saving any of them. Saving then stops at the first
      // error, but items saved before it stay saved; the dialog closes only when all of them
      // returned "OK".
      private void incluirItemPorFamilia(double valorUnitario) {

        // Valida todos os itens antes de incluir
        boolean itensValidados = true;
        for (int i = 0; i < listaProdutosIncluidosPorFamilia.size(); i++) {
          ComboGrupoProdutoVO dadosProduto = listaProdutosIncluidosPorFamilia.get(i);
          Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), dadosProduto.getCodigoProduto(), dadosProduto.getCodigoEmbalagem());
          if (!validarInclusaoItemPorFamilia(produto, dadosProduto, valorUnitario)) {
            itensValidados = false;
            break;
          }
        }

        if (itensValidados) {
          // Inclui os itens
          String retorno = "";
          for (int i = 0; i < listaProdutosIncluidosPorFamilia.size(); i++) {
            ComboGrupoProdutoVO dadosProduto = listaProdutosIncluidosPorFamilia.get(i);
            Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), dadosProduto.getCodigoProduto(), dadosProduto.getCodigoEmbalagem());

            int numeroSequencia = 1;
            if (ctx.getParameAtu().isUtilizaProdutoRepetido()) {
              numeroSequencia = db.retornoSequenciaItem(pedidoSelecionado.getNUMPEDPLM(), produto.getCODPRD(), produto.getCODEMB());
            }
            // Family items use the order's book, no purchase order (−1) and no additional
            // description or variant.
            retorno = gravarItemBanco(produto, numeroSequencia, pedidoSelecionado.getCODLIV(), dadosProduto.getQuantidade(), valorUnitario, -1, null, null, null);

            if (!retorno.equals("OK")) {
              ToastManager.show(PedidoProdutosActivity.this, "Erro na inclusão do item: " + retorno, Toast.LENGTH_SHORT);
              break;
            }
          }

          if (retorno.equals("OK")) {
            ToastManager.show(PedidoProdutosActivity.this, "Itens incluídos com sucesso.", Toast.LENGTH_SHORT);
            alertDialog.dismiss();
          }
        }
      }
    });

    alertDialog.show();
    Thread t = new Thread(() -> {
      try {
        atualizaMensagemDialog(handlerVendaFamilia, "Atualizando... aguarde!");
        ComboGrupoProdutoVO[] produtosFamilia = db.listaProdutosFamilia(pedidoSelecionado, filtro);
        adapterProdutoFamilia = new ProdutoFamiliaAdapter(PedidoProdutosActivity.this, produtosFamilia);
        handlerVendaFamilia.sendEmptyMessage(0);
      } catch (Exception e) {
        e.getMessage();
        handlerVendaFamilia.sendEmptyMessage(0);
      }
    });
    t.start();
  }

  /**
   * Applies rules like validarInclusaoItem's for each family product. Variant products are always
   * refused, and the company permission is checked even when validarempresa is false. The multiple
   * check uses NUMDECQTD scaling: a quantity of 10 against a multiple of 6 leaves 4 and is
   * refused.
   */
  private boolean validarInclusaoItemPorFamilia(Produto produto, ComboGrupoProdutoVO dados, double valorUnitario) {

    Toast toast = Toast.makeText(PedidoProdutosActivity.this, "", Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);

    String descricaoProduto = produto.getCODPRD() + "-" + produto.getNOMPRD();
    if (produto.getIDEUTLVAR().equals("S")) {
      toast.setText("Não permitida a inclusão do produto " + descricaoProduto + " por família.\nVariante obrigatória.");
      toast.show();
      return false;
    }
    if (!db.permiteVendaEmpresa(produto.getCODPRD(), pedidoSelecionado.getCODEMP(), produto.getCODEMB())) {
      toast.setText("Venda do produto " + descricaoProduto + " não permitida para está empresa.");
      toast.show();
      return false;
    }
    if (!(pedidoSelecionado.getCODSTA().equalsIgnoreCase("P") || pedidoSelecionado.getCODSTA().equalsIgnoreCase("N"))) {
      toast.setText("Produto: " + descricaoProduto + "\n" + getString(R.string.strErroStatusNaoModificavel));
      toast.show();
      return false;
    }

    if (produto.getQTDVDAMTP() > 1) {
      int mult = (int) Math.pow(10, produto.getNUMDECQTD());

      if ((dados.getQuantidade() * mult) % ((int) (mult * (produto.getQTDVDAMTP()))) > 0) {
        toast.setText("Produto: " + descricaoProduto + "\n" + getString(R.string.strErroQuantidadeMultipla));
        toast.show();
        return false;
      }
    }

    int codigoLivro = pedidoSelecionado.getCODLIV();
    PrecoVO preco = db.retornaPrecoLivroSelecionado(pedidoSelecionado, produto.getCODPRD(), produto.getCODEMB(), codigoLivro);

    double valorUnitMinimo = preco.minimo;
    double valorUnitMaximo = round(preco.maximo * (1 + (ctx.getIndice() + (double) preferences.getFloat("indice", 0)) / 100), 2);

    if (pedidoSelecionado.getIDEPEDNEG().equalsIgnoreCase("N") && ctx.getParameAtu().isValidaPrecoMinimo() && valorUnitario < valorUnitMinimo) {
      toast.setText("Produto: " + descricaoProduto + "\n" + getString(R.string.strErroPrecoMinimo) + (ctx.getParameAtu().isExibiPrecoMinimo()
          ? format(valorUnitMinimo, produto.getNUMDEC()) : ""));
      toast.show();
      return false;
    }
    if (pedidoSelecionado.getIDEPEDNEG().equalsIgnoreCase("N") && valorUnitario > valorUnitMaximo) {
      toast.setText("Produto: " + descricaoProduto + "\n" + getString(R.string.strErroPrecoMaximo) + format(valorUnitMaximo, produto.getNUMDEC()));
      toast.show();
      return false;
    }
    return true;
  }

  /**
   * An unreadable value counts as 0, so the step applies from zero: an empty box plus 0.01 gives
   * 0.01.
   */
  private double alterarValorUnitFamilia(double valorAlterar, EditText edtValorUnt) {
    double valorAtual = 0;

    try {
      valorAtual = converteStringDouble(edtValorUnt.getText().toString());
    } catch (Exception ignored) {

    }
    return valorAtual + valorAlterar;
  }

  /**
   * Edits the additional description in edtDlgDescComp, which incluirItem reads later. Voltar
   * clears the box, so cancelling saves an empty description for a product that uses one.
   */
  public void dialogDescricaoComp(String descComp) {
    View view = LayoutInflater.from(this).inflate(R.layout.produto_descricao_complementar, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    edtDlgDescComp = (EditText) view.findViewById(R.id.edt_dialog_descricao_complementar);

    edtDlgDescComp.setText(descComp);
    dialog.setNegativeButton("Voltar", null);
    dialog.setPositiveButton("Confirmar", null);

    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);

    alertDialog.setOnShowListener(dialog1 -> {
          Button bAtualizar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
          bAtualizar.setId(AlertDialog.BUTTON_POSITIVE);
          bAtualizar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
                  alertDialog.dismiss();
                }
              }
          );

          Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                  edtDlgDescComp.setText("");
                  alertDialog.dismiss();
                }
              }
          );
        }
    );
    alertDialog.show();
  }

  /**
   * Edits the variant code and description, whose watchers strip accents. It runs a first search
   * with a fixed placeholder text, then hides the result label that carregarListaVariante has just
   * shown. Confirm accepts only a code that db.validarVariante finds; Voltar clears both boxes, so
   * validarInclusaoItem then refuses a product that needs a variant.
   */
  public void dialogVariante(String codigoVariante, String descricaoVariante) {
    View view = LayoutInflater.from(this).inflate(R.layout.produto_variante, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    txtDlgVarianteResultado = (TextView) view.findViewById(R.id.txt_dialog_variante_resultado);
    edtDlgVarianteCodigo = (EditText) view.findViewById(R.id.edt_dialog_variante_codigo);
    edtDlgVarianteCodigo.addTextChangedListener(new CustomTextWatcher(edtDlgVarianteCodigo));
    edtDlgVarianteCodigo.setText(codigoVariante);

    edtDlgVarianteDescricao = (EditText) view.findViewById(R.id.edt_dialog_variante_descricao);
    edtDlgVarianteDescricao.addTextChangedListener(new CustomTextWatcher(edtDlgVarianteDescricao));
    edtDlgVarianteDescricao.setText(descricaoVariante);

    btnDlgVarianteAtualizar = (Button) view.findViewById(R.id.btn_dialog_variante_atualizar);
    btnDlgVarianteAtualizar.setOnClickListener(view1 ->
            carregarListaVariante(edtDlgVarianteDescricao.getText().toString(), edtDlgVarianteCodigo.getText().toString()
            ));

    lstDlgVariante = (ListView) view.findViewById(R.id.lst_dialog_variante);
    carregarListaVariante("***NAO TRAZER NADA****", "***NAO TRAZER NADA****");
    txtDlgVarianteResultado.setVisibility(View.GONE);

    lstDlgVariante.setOnItemClickListener((arg0, arg1, arg2, id) -> {
          VarianteVO varianteVO = (VarianteVO) varianteMgr.getVO(id);
          edtDlgVarianteCodigo.setText(varianteVO.getCODVAR());
          edtDlgVarianteDescricao.setText(varianteVO.getNOMVAR());
        }
    );

    dialog.setNegativeButton("Voltar", null);
    dialog.setPositiveButton("Confirmar", null);
    AlertDialog alertDialog = dialog.create();
    alertDialog.setView(view);
    alertDialog.setCancelable(false);

    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(final DialogInterface dialog) {
        Button bConfirmar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        bConfirmar.setId(AlertDialog.BUTTON_POSITIVE);
        bConfirmar.setOnClickListener(v -> {
              if (v.getId() == AlertDialog.BUTTON_POSITIVE && validarVariante()) {
                alertDialog.dismiss();
              }
            }
        );

        Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
        bVoltar.setOnClickListener(v -> {
              if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                edtDlgVarianteCodigo.setText("");
                edtDlgVarianteDescricao.setText("");
                alertDialog.dismiss();
              }
            }
        );
      }

      private boolean validarVariante() {
        if (!db.validarVariante(edtDlgVarianteCodigo.getText().toString())) {
          Toast toast = Toast.makeText(PedidoProdutosActivity.this, "Código de variante não localizado. ", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          edtDlgVarianteCodigo.requestFocus();
          return false;
        }
        return true;
      }
    });

    alertDialog.show();
  }

  /**
   * Shows the client's last purchase of the product from one mix row.
   */
  public void dialogUltVenda(MixCliente produtoMix) {
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_ult_venda, null);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    txtUltVendaDataPedido = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_data_pedido);
    txtUltVendaCobranca = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_cobranca);
    txtUltVendaPrazo = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_prazo);
    txtUltVendaPercDesconto = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_perc_desconto);
    txtUltVendaPreco = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_preco);
    txtUltVendaQtdVendaMes = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_qtd_venda_mes);
    txtUltVendaQtdVendaTotal = (TextView) view.findViewById(R.id.txt_dialog_ult_venda_qtd_vendda_total);
    txtUltVendaDataPedido.setText(produtoMix.getDATULTPED());

    txtUltVendaCobranca.setText(produtoMix.getCODCOB() + "-" + produtoMix.getNOMCOB());
    txtUltVendaPrazo.setText(produtoMix.getCODPRZPAG() + "-" + produtoMix.getNOMPRZPAG());
    txtUltVendaPercDesconto.setText(produtoMix.getPERDSC() + "");
    txtUltVendaPreco.setText(produtoMix.getVALVDA() + "");
    txtUltVendaQtdVendaMes.setText(produtoMix.getQTDVDAMES() + "");
    txtUltVendaQtdVendaTotal.setText(produtoMix.getQTDVDATOT() + "");

    dialog.setNegativeButton("Voltar", null);

    AlertDialog dialogUltVenda = dialog.create();
    dialogUltVenda.setView(view);

    dialogUltVenda.setOnShowListener(dialog1 -> {
          Button bVoltar = dialogUltVenda.getButton(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
          bVoltar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                  dialogUltVenda.dismiss();
                }
              }
          );
        }
    );
    dialogUltVenda.show();
  }

  /**
   * Reloads the variant list and its label: none found, hidden for exactly one row, or a count
   * such as "37 primeiros registros encontrados". From 100 rows on, the count reads 100.
   */
  private void carregarListaVariante(String descricaoVariante, String codigoVariante) {
    varianteMgr = new VarianteManager(db.listarVariante(descricaoVariante, codigoVariante));
    VO[] variantes = varianteMgr.getItens(null);

    VarianteAdapter mAdapter = new VarianteAdapter(this, variantes);
    lstDlgVariante.setAdapter(mAdapter);

    txtDlgVarianteResultado.setVisibility(View.VISIBLE);
    if (variantes.length > 0) {
      if (variantes.length == 1) {
        txtDlgVarianteResultado.setVisibility(View.GONE);
      } else {
        txtDlgVarianteResultado.setText((variantes.length >= 100 ? "100" : variantes.length + "") + " primeiros registros encontrados");
      }
    } else {
      txtDlgVarianteResultado.setText("Nenhum registro encontrado.");
    }
  }

  private void atualizaListaUltimosPrecos() {
    List<UltimosPrecos> arrayUltimosPrecos = db.listarUltimosPrecos(ctx.getClienteSelecionado().CODCLI, ctx.getProdutoSelecionado().getCODPRD(), ctx.getProdutoSelecionado().getCODEMB(), ctx.getPrazoPagamentoSelecionado().CODPRZPAG);
    UltimosPrecosAdapter adapterUltimosPrecos = new UltimosPrecosAdapter(this, arrayUltimosPrecos);
    lstDlgUltimosPrecos.setAdapter(adapterUltimosPrecos);
  }

  /**
   * Downloads the last prices on a worker thread when verificaConexao succeeds; the handler
   * reloads the list on "OK". With no connection, the error text goes straight to the handler.
   */
  private void atualizaUltimosPrecos() {

    if (verificaConexao()) {

      Thread t = new Thread(() -> {
        try {
          atualizaMensagemDialog(handlerUltimosPrecos, "Atualizando... aguarde!");
          AtualizarUltimosPrecos ultPrecos = new AtualizarUltimosPrecos(
              getApplicationContext(),
              ctx.getClienteSelecionado().CODCLI,
              ctx.getPrazoPagamentoSelecionado().CODPRZPAG,
              ctx.getProdutoSelecionado().getCODPRD(),
              ctx.getProdutoSelecionado().getCODEMB(),
              null,
              null);

          retornoAtualizacao = ultPrecos.retorno.trim();
          handlerUltimosPrecos.sendEmptyMessage(0);

        } catch (Exception ignored) {
        }
      });
      t.start();
    } else {
      retornoAtualizacao = "Não foi possível atualizar os ultimos preços. \n \nFavor verifique sua conexão";
      handlerUltimosPrecos.sendEmptyMessage(0);
    }
  }

  /**
   * Message 0 hides the progress bar and sets the adapter that the worker built; any other message
   * shows the progress bar.
   */
  Handler handlerVendaFamilia = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      Bundle bundle = msg.getData();

      if (msg.what == 0) {

        prgDlgVendaFamilia.setVisibility(View.GONE);

        lstDlgVendaFamilia.setAdapter(adapterProdutoFamilia);
      } else {
        bundle.getString("msg");

        prgDlgVendaFamilia.setVisibility(View.VISIBLE);
      }

    }

  };

  /**
   * Message 0 hides the progress bar and either reloads the local list on "OK" or shows the error
   * text; any other message shows its "msg" text and the progress bar.
   */
  Handler handlerUltimosPrecos = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      Bundle bundle = msg.getData();

      if (msg.what == 0) {
        prgDlgUltPrecos.setVisibility(View.GONE);

        if (retornoAtualizacao.trim().equals("OK")) {
          Toast.makeText(PedidoProdutosActivity.this, "Atualizado!", Toast.LENGTH_LONG).show();
          edtDlgRetorno.setText("");
          atualizaListaUltimosPrecos();
        } else {
          edtDlgRetorno.setText(retornoAtualizacao);
        }
      } else {
        String m = bundle.getString("msg");
        edtDlgRetorno.setText(m);
        prgDlgUltPrecos.setVisibility(View.VISIBLE);
      }

    }

  };

  /**
   * Passes the product and the whole list to the photo screen through ctx. carregarProduto is set
   * false so the return does not reopen the dialog, and request 1 then selects the product chosen
   * there.
   */
  public void mostraFoto2(Produto p, int posicao) {

    carregaProdutoSelecionadoInstancia(p);
    carregarProduto = false;

    Intent intent = new Intent().setClass(this, FotoActivity.class);
    intent.putExtra("posicao", posicao);
    ctx.setProdutosListados(listaProdutos);

    startActivityForResult(intent, 1);
  }

  /**
   * Sends a what-1 message with the text under "msg"; the handlers here treat every non-zero
   * message as progress.
   */
  public void atualizaMensagemDialog(Handler handler, String mensagem) {
    Bundle bundle = new Bundle();
    bundle.putString("msg", mensagem);

    Message message = handler.obtainMessage(1);
    message.setData(bundle);
    handler.sendMessage(message);
  }

  /**
   * Automated test round in four delayed steps: scroll (1 ms), select the product (2 s), click the
   * quantity-plus button (1 s), then press include (0.6 s).
   */
  private void simularTestePasso1(final int posicao) {
    Handler h = new Handler();
    h.postDelayed(() -> {
          lstProdutos.smoothScrollToPosition(posicao);
          simularTestePasso2(posicao);
        }

        , 1);
  }

  private void simularTestePasso2(final int posicao) {
    Handler h = new Handler();
    h.postDelayed(() -> {
          lstProdutos.getLayoutManager().scrollToPosition(posicao);
          Produto produto = listaProdutos.get(posicao);
          selecionaProduto(produto);
          simularTestePasso3(posicao);
        }

        , 2000);
  }

  private void simularTestePasso3(final int posicao) {
    Handler h = new Handler();
    h.postDelayed(() -> {
          btnQtdeMais.performClick();
          simularTestePasso4(posicao);
        }

        , 1000);
  }

  /**
   * A refused inclusion leaves bIncluiuItem false and the dialog is cancelled. Each round moves 3
   * positions on (1, 4, 7…) until 250 items have been included.
   */
  private void simularTestePasso4(final int posicao) {
    Handler h = new Handler();
    h.postDelayed(() -> {
          bIncluiuItem = false;
          Button btnIncluirItem = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
          btnIncluirItem.performClick();

          if (bIncluiuItem) {
            itensIncluidos++;
          } else {
            Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            bVoltar.performClick();
          }
          if (itensIncluidos < 250) {
            simularTestePasso1(posicao + 3);
          }
        }

        , 600);
  }

  /**
   * Removes accents from the watched box. It rewrites the text only when removeAccent changes it,
   * so its own setText does not loop, and the cursor then goes to the end.
   */
  private class CustomTextWatcher implements TextWatcher {

    private final EditText mEditText;

    public CustomTextWatcher(EditText e) {
      mEditText = e;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
      if (!mEditText.getText().toString().equals(removeAccent(mEditText.getText().toString()))) {
        mEditText.setText(removeAccent(mEditText.getText().toString()));
        mEditText.setSelection(mEditText.getText().toString().length());
      }
    }
  }

  public void incluirListaProdutoPorFamilia(ComboGrupoProdutoVO produtoChave) {
    listaProdutosIncluidosPorFamilia.add(produtoChave);
  }

  /**
   * Matches entries by group, product and packaging code.
   */
  public void removerListaProdutoPorFamilia(ComboGrupoProdutoVO produtoChave) {
    for (int i = 0; i < listaProdutosIncluidosPorFamilia.size(); i++) {
      if (listaProdutosIncluidosPorFamilia.get(i).getCodigoGrupo() == produtoChave.getCodigoGrupo()
          && (listaProdutosIncluidosPorFamilia.get(i).getCodigoProduto() == produtoChave.getCodigoProduto())
          && (listaProdutosIncluidosPorFamilia.get(i).getCodigoEmbalagem() == produtoChave.getCodigoEmbalagem())) {
        listaProdutosIncluidosPorFamilia.remove(i);
      }
    }
  }

  /**
   * Book whose price is now loaded in the product dialog; it is set from the edited item and on
   * each book-spinner change.
   */
  private int iCodigoLivroGambisSpinner;

}
