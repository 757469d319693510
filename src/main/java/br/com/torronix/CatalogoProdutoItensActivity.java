/*
 * Shows one product catalog's items in a list, and edits the catalog's conditions through a chain
 * of dialogs. The catalog arrives in the intent as a serialized object, or a new one is created
 * with a code from DBAdapter. Item changes come back from CatalogoProdutoProdutosActivity through
 * onActivityResult, are merged into the in-memory catalog and are saved item by item. The
 * conditions dialog (name, index, book, payment term, company) can open a second dialog that binds
 * a customer and a delivery modality, which in turn can open a customer search. All three dialogs
 * share the catalogoSelecionado and clienteSelecionado fields and the view-holder fields, so each
 * dialog expects the one that opened it to have filled its holder first.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ClientesVoAdapter;
import br.com.torronix.adapter.ListaCatalogoItensAdapter;
import br.com.torronix.adapter.LivroAdapter;
import br.com.torronix.adapter.PrazoAdapter;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.EmpresaVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.ModalidadeEntregaManager;
import br.com.torronix.vo.ModalidadeEntregaVO;
import br.com.torronix.vo.PrazoManager;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.VO;

import java.util.ArrayList;
import java.util.List;

public class CatalogoProdutoItensActivity extends Activity {

    /**
     * True from the moment a catalog is created in onCreate until its first successful save in the
     * conditions dialog; only the Criar/Salvar label of that dialog's button reads it.
     */
    boolean catalogoNovo;

    private RecyclerView lstItens = null;
    private ImageButton btnOpcoes = null;

    private ImageButton btnIncluirItens = null;
    private Button btnFinalizar = null;

    private DBAdapter db = null;
    /**
     * Holds the launching intent at first, then is overwritten by the intent built for the
     * products screen.
     */
    Intent intent = null;
    private ListaCatalogoItensAdapter adapterItens = null;

    CatalogoProdutoC catalogoSelecionado = null;
    AlertDialog dlgCondicoes = null;
    AlertDialog dlgDefinirCond = null;
    ViewHolderDefinirConf holderDefinirConf = null;
    ViewHolderCliente holderCliente = null;
    AlertDialog dlgCliente = null;
    ViewHolderCondicoes holderCondicoes = null;
    /**
     * Mirrors the catalog's CODCLI: null means no customer, which the catalog stores as code 0
     * with a null name.
     */
    ClienteVO clienteSelecionado = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo_produto_itens);
        Util.carregarCabecalho(this, "Itens do catálogo", 0);
        db = new DBAdapter(this);
        intent = getIntent();
        catalogoSelecionado =
                (CatalogoProdutoC) intent.getSerializableExtra("catalogoSelecionado");
        // With no catalog in the intent a new one is created. A code of 0 from
        // proximoCodigoCatalogo is treated as failure: only the alert is shown, no conditions
        // dialog opens, and OK closes the screen.
        if (catalogoSelecionado == null) {
            int codigo = db.proximoCodigoCatalogo();
            if (codigo == 0) {
                new AlertDialog.Builder(CatalogoProdutoItensActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle("ATENÇÃO")
                        .setMessage("Não foi possivel atualizar o codigo do catálogo. Inicie novamente.")
                        .setCancelable(false)
                        .setNegativeButton("OK", (d, w) -> finish()).show();
            } else {
                catalogoSelecionado = new CatalogoProdutoC(codigo);
                catalogoNovo = true;
                // The conditions dialog opens before carregaCampos runs; this works because the
                // dialog only touches its own views until its buttons are pressed.
                dialogoCondicoes();
            }
        } else {
            // Code 0 means the stored catalog has no customer, so no lookup is made.
            if (catalogoSelecionado.getCODCLI() != 0) {
                clienteSelecionado = db.pegaCliente(catalogoSelecionado.getCODCLI());
            }
        }
        carregaCampos();
        atualizarTela();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from the catalog's current item list each time the screen returns
        // to the foreground, not only when a result arrives.
        atualizarTela();
    }

    private void atualizarTela() {
        // Reached with null only on the failed-code path in onCreate, where the list stays empty
        // behind the alert.
        if (catalogoSelecionado == null) {
            return;
        }
        // A new adapter is built on every refresh instead of notifying the old one, so it always
        // reflects the whole current item list.
        adapterItens = new ListaCatalogoItensAdapter(this, catalogoSelecionado);
        lstItens.setAdapter(adapterItens);
    }

    private void carregaCampos() {

        btnOpcoes = (ImageButton) findViewById(R.id.btn_cabecalho_opcoes);
        btnOpcoes.setOnClickListener((v) -> {
            PopupMenu popup = new PopupMenu(this, v);
            MenuInflater inf = popup.getMenuInflater();
            inf.inflate(R.menu.menu_itens_catalogo, popup.getMenu());
            popup.setOnMenuItemClickListener((i) -> {
                switch (i.getItemId()) {
                    case R.id.menu_itens_catalogo_condicoes:
                        abrirTelaCondicoes();
                        return true;
                    case R.id.menu_itens_catalogo_excluir_todos:
                        excluirTodosItens();
                        return true;
                    default:
                        return false;
                }
            });
            popup.show();
        });

        btnIncluirItens = (ImageButton) findViewById(R.id.btn_catalogo_produto_itens_incluir);
        btnIncluirItens.setOnClickListener((v) -> {
            // Passes the whole catalog so the products screen knows which items are already in it;
            // the result returns to onActivityResult.
            intent = new Intent().setClass(this, CatalogoProdutoProdutosActivity.class);
            intent.putExtra("catalogoSelecionado", catalogoSelecionado);
            startActivityForResult(intent, 1);
        });

        btnFinalizar = (Button) findViewById(R.id.btn_catalogo_produto_itens_finalizar);
        btnFinalizar.setOnClickListener((v) -> {
            finish();
        });

        lstItens = (RecyclerView) findViewById(R.id.lst_catalogo_produto_itens);
        lstItens.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * requestCode is not checked, so any result with RESULT_OK is read as a product list. After
     * retainAll, only products not already present are added and saved. For example, items {A, B}
     * with a returned list {B, C} become {B}; then C is added and written to the database, while B
     * is not saved again. Matching relies on CatalogoProdutoI's equals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<CatalogoProdutoI> lista =
                    (List<CatalogoProdutoI>) data.getSerializableExtra("produtosSelecionado");
            // The products screen has already deleted the items it unselected; they leave here too.
            catalogoSelecionado.getItensCatalogo().retainAll(lista);
            for (int i = 0; i < lista.size(); i++) {
                if (!catalogoSelecionado.getItensCatalogo().contains(lista.get(i))) {
                    catalogoSelecionado.getItensCatalogo().add(lista.get(i));
                    // salva o item no banco
                    db.salvarItemDoCatalogoBanco(catalogoSelecionado, lista.get(i));
                }
            }
            atualizarTela();
        }
    }

    private void dialogoCondicoes() {
        // The holder is rebuilt each time this dialog opens, so the spinner helpers below always
        // write into the views of the dialog now on screen.
        View v = LayoutInflater.from(this).inflate(R.layout.catalogo_produto_condicoes, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        holderCondicoes = new ViewHolderCondicoes();
        holderCondicoes.edtDescricao =
                (EditText) v.findViewById(R.id.edt_catalogo_produto_condicoes_descricao);
        holderCondicoes.spnLivro =
                (Spinner) v.findViewById(R.id.spn_catalogo_produto_condicoes_livro);
        holderCondicoes.spnPrazoPag =
                (Spinner) v.findViewById(R.id.spn_catalogo_produto_condicoes_prazo_pag);
        holderCondicoes.spnEmpresa =
                (Spinner) v.findViewById(R.id.spn_catalogo_produto_condicoes_empresa);
        holderCondicoes.edtPercIndice =
                (EditText) v.findViewById(R.id.edt_catalogo_produto_condicoes_perc_indice);

        holderCondicoes.btnPorCliente =
                (Button) v.findViewById(R.id.btn_catalogo_produto_condicoes_por_cliente);
        holderCondicoes.btnSalvar =
                (Button) v.findViewById(R.id.btn_catalogo_produto_condicoes_salvar);
        holderCondicoes.btnSalvar.setText(catalogoNovo ? "Criar" : "Salvar");
        holderCondicoes.btnPorCliente.setOnClickListener((vb) -> {
            dialogoDefinirCondicoes();
        });

        // Name and index are copied into the catalog only after validation passes. Book, term and
        // company were already written into it by their spinner listeners as they changed.
        // Clearing catalogoNovo after the first save makes later openings show "Salvar".
        holderCondicoes.btnSalvar.setOnClickListener((vb) -> {
            if (validarCatalogoCondicoes()) {
                catalogoSelecionado.setNOMCTG(holderCondicoes.edtDescricao.getText().toString());
                catalogoSelecionado.setPERIND(Double.parseDouble(holderCondicoes.edtPercIndice
                        .getText().toString()));
                db.salvarCatalogoProduto(catalogoSelecionado);
                dlgCondicoes.dismiss();
                atualizarTela();
                catalogoNovo = false;
            }
        });

        // A catalog with no name yet gets "CATALOGO COD " plus the code, e.g. code 15 gives
        // "CATALOGO COD 15". Otherwise it shows the stored name.
        holderCondicoes.edtDescricao.setText(
                catalogoSelecionado.getNOMCTG() == null ? "CATALOGO COD "
                        + catalogoSelecionado.getCODCTG() : catalogoSelecionado.getNOMCTG());
        // Writes the shown description back at once, so a new catalog already carries its default
        // name before anything is saved.
        catalogoSelecionado.setNOMCTG(holderCondicoes.edtDescricao.getText().toString());
        // Shows the stored index as Java prints a double, e.g. 0.0 for a fresh catalog.
        holderCondicoes.edtPercIndice.setText(catalogoSelecionado.getPERIND() + "");

        // Opening the dialog always loads the unfiltered book and term lists; the
        // customer-specific lists appear only after confirming a customer in the second dialog.
        defineLivro(false);
        defineEmpresa();
        definePrazos(false);

        dlgCondicoes = dialog.create();
        dlgCondicoes.setView(v);
        dlgCondicoes.show();
    }

    /**
     * Accepts any text that Double.parseDouble reads. For example, "1.5" passes, while "1,5" fails
     * and shows the invalid-index toast. An empty field is caught first, so it gets its own
     * message.
     */
    private boolean validarCatalogoCondicoes() {

        if (holderCondicoes.edtPercIndice.getText().toString().equals("")) {
            Toast.makeText(this, "Índice não informado.", Toast.LENGTH_LONG).show();
            return false;
        }

        try {
            Double.parseDouble(holderCondicoes.edtPercIndice.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, "Índice informado inválido.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void dialogoDefinirCondicoes() {
        View v =
                LayoutInflater.from(this).inflate(R.layout.catalogo_produto_definir_condicoes, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        holderDefinirConf = new ViewHolderDefinirConf();
        holderDefinirConf.txtCliente =
                (TextView) v.findViewById(R.id.txt_catalogo_produto_definir_condi_cliente);
        holderDefinirConf.btnCliente =
                (ImageButton) v.findViewById(R.id.btn_catalogo_produto_definir_condi_cliente);
        holderDefinirConf.btnExcluirCliente =
                (ImageButton) v
                        .findViewById(R.id.btn_catalogo_produto_definir_condi_excluir_cliente);
        holderDefinirConf.spnModalildade =
                (Spinner) v.findViewById(R.id.spn_catalogo_produto_definir_condi_modalidade);
        holderDefinirConf.btnVoltar =
                (Button) v.findViewById(R.id.btn_catalogo_produto_definir_condi_voltar);
        holderDefinirConf.btnConfirmar =
                (Button) v.findViewById(R.id.btn_catalogo_produto_definir_condi_confirmar);

        holderDefinirConf.txtCliente.setText("");
        // Starts from the customer already bound to the catalog, if any.
        if (clienteSelecionado != null) {
            holderDefinirConf.txtCliente.setText(clienteSelecionado.NOMCLI);
        }
        holderDefinirConf.btnCliente.setOnClickListener((vb) -> {
            dialogSelecionarCliente();
        });

        holderDefinirConf.btnExcluirCliente.setOnClickListener((vb) -> {
            excluirCliente();
        });

        // Modalities come from the database through ModalidadeEntregaManager; the selected one is
        // read only when the book list is filtered on confirm.
        VO[] modalidades =
                new ModalidadeEntregaManager(db.listaModalidadesEntrega()).getItens(null);

        ArrayAdapter<VO> opcoesModalidade =
                new ArrayAdapter<VO>(this, R.layout.linha_combo3, R.id.linhaCombo, modalidades);
        opcoesModalidade.setDropDownViewResource(R.layout.item_combo);
        holderDefinirConf.spnModalildade.setAdapter(opcoesModalidade);

        holderDefinirConf.btnVoltar.setOnClickListener((vb) -> {
            dlgDefinirCond.dismiss();
        });

        // With a customer, the book and term spinners in the conditions dialog are reloaded using
        // the chosen company, the modality and the customer. Without one, confirming only closes
        // the dialog, and both lists keep whatever they last held.
        holderDefinirConf.btnConfirmar.setOnClickListener((vb) -> {
            if (clienteSelecionado != null) {
                defineLivro(true);
                definePrazos(true);
            }
            dlgDefinirCond.dismiss();

        });

        dlgDefinirCond = dialog.create();
        dlgDefinirCond.setView(v);
        dlgDefinirCond.show();
    }

    /**
     * Clears the customer only in memory. Nothing reaches the database until the conditions dialog
     * is saved.
     */
    private void excluirCliente() {
        clienteSelecionado = null;
        holderDefinirConf.txtCliente.setText("");
        catalogoSelecionado.setCODCLI(0);
        catalogoSelecionado.setNOMCLI(null);
    }

    private void dialogSelecionarCliente() {
        View v = LayoutInflater.from(this).inflate(R.layout.catalogo_produto_cliente, null);
        AlertDialog.Builder d = new AlertDialog.Builder(this);

        holderCliente = new ViewHolderCliente();
        holderCliente.spnFiltro =
                (Spinner) v.findViewById(R.id.spn_catalogo_produto_cliente_filtro);
        holderCliente.edtFiltro =
                (EditText) v.findViewById(R.id.edt_catalogo_produto_cliente_filtro);
        holderCliente.btnPesquisar =
                (ImageButton) v.findViewById(R.id.btn_catalogo_produto_cliente_pesquisar);
        holderCliente.lstCliente =
                (ListView) v.findViewById(R.id.lst_catalogo_produto_cliente);
        holderCliente.btnVoltar =
                (Button) v.findViewById(R.id.btn_catalogo_produto_cliente_voltar);

        String[] opcoes = getResources().getStringArray(R.array.opcoesFiltroCampoCliente);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.linha_combo3, R.id.linhaCombo, opcoes);
        holderCliente.spnFiltro.setAdapter(adapter);

        carregarClientes();
        holderCliente.btnPesquisar.setOnClickListener((vb) -> {
            carregarClientes();
        });

        holderCliente.lstCliente.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // Picking a row binds the customer to the catalog at once and writes its name
                    // into the still-open modality dialog behind this one.
                    clienteSelecionado =
                            (ClienteVO) holderCliente.lstCliente.getItemAtPosition(position);
                    holderDefinirConf.txtCliente.setText(clienteSelecionado.NOMCLI);
                    catalogoSelecionado.setCODCLI(clienteSelecionado.CODCLI);
                    catalogoSelecionado.setNOMCLI(clienteSelecionado.NOMCLI);
                    dlgCliente.dismiss();
                });

        // Resyncs clienteSelecionado from the code stored in the catalog by reading the customer
        // again from the database. Because the dialog cannot be cancelled, leaving it always goes
        // through this path or a row pick.
        holderCliente.btnVoltar.setOnClickListener((vb) -> {
            clienteSelecionado = catalogoSelecionado.getCODCLI() != 0
                    ? db.pegaCliente(catalogoSelecionado.getCODCLI()) : null;
            dlgCliente.dismiss();
        });

        dlgCliente = d.create();
        dlgCliente.setCancelable(false);
        dlgCliente.setView(v);
        dlgCliente.show();
    }

    public void carregarClientes() {
        // With a plain ArrayAdapter the item id is the position in the filter-field array.
        long selecao = holderCliente.spnFiltro.getSelectedItemId();
        String filtro = holderCliente.edtFiltro.getText().toString();
        // An empty filter text sends -1 in place of the chosen filter field, whatever the spinner
        // shows.
        if (filtro.equals("")) {
            selecao = -1;
        }
        ClienteVO[] vo = db.listaClientesVO(selecao, filtro, 0, null, null, "N");
        ClientesVoAdapter clienteadapter = new ClientesVoAdapter(this, vo);
        holderCliente.lstCliente.setAdapter(clienteadapter);
    }

    /**
     * The false path lists every book. The true path filters by the company and modality shown in
     * the two dialogs and by the customer. It needs holderDefinirConf and a non-null
     * clienteSelecionado, which holds only when it is called from the confirm button.
     */
    private void defineLivro(boolean criterio) {

        LivroVO vo[] = null;
        if (!criterio) {
            vo = db.livro();
        } else {
            EmpresaVO empresa = (EmpresaVO) holderCondicoes.spnEmpresa.getSelectedItem();
            ModalidadeEntregaVO modalidade =
                    (ModalidadeEntregaVO) holderDefinirConf.spnModalildade.getSelectedItem();
            vo =
                    db.livro_e_especial((int) empresa.CODEMP, (int) modalidade.CODMDLETG,
                            clienteSelecionado.CODCLI);

        }
        LivroAdapter livroAdapter = new LivroAdapter(this, vo);
        holderCondicoes.spnLivro.setAdapter(livroAdapter);
        // Reselects the catalog's stored book by code; 0 means none was stored, so the spinner
        // keeps its first entry.
        if (catalogoSelecionado.getCODLIV() != 0) {
            for (int i = 0; i < holderCondicoes.spnLivro.getCount(); i++) {
                LivroVO livro = (LivroVO) holderCondicoes.spnLivro.getItemAtPosition(i);
                if (livro.CODLIV == catalogoSelecionado.getCODLIV()) {
                    holderCondicoes.spnLivro.setSelection(i, false);
                    break;
                }
            }
        }
        // The listener is attached after the selection, but a spinner still reports its shown item
        // once laid out. If the stored book is missing from a filtered list, the catalog's CODLIV
        // therefore becomes the first listed book's code.
        holderCondicoes.spnLivro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LivroVO livro = (LivroVO) holderCondicoes.spnLivro.getItemAtPosition(position);
                catalogoSelecionado.setCODLIV(livro.CODLIV);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The true path reads the customer again from the database so that its current maximum
     * authorized days is used. The customer code and that day count replace the 0 and 1000 sent by
     * the false path.
     */
    private void definePrazos(boolean criterio) {
        // se há um cliente associado ele define o máximo de dias para o prazo de pagamento,
        // caso contrário lista todos os prazos disponiveis
        VO prazos[] = null;
        PrazoManager prazoMgr = null;
        if (!criterio) {
            prazoMgr = new PrazoManager(db.listaPrazosPagamento(0L, 1000, -1L));
        } else {
            ClienteVO cliente = db.pegaCliente(clienteSelecionado.CODCLI);
            prazoMgr =
                    new PrazoManager(db.listaPrazosPagamento(cliente.CODCLI,
                            cliente.NUMDIAPRZMAXAUT, -1L));
        }

        prazos = prazoMgr.getItens(null);

        PrazoAdapter mAdapter = new PrazoAdapter(this, prazos);
        holderCondicoes.spnPrazoPag.setAdapter(mAdapter);

        // Same reselection as for books: the stored term code is matched against each listed
        // PrazoVO, and 0 skips the search.
        if (catalogoSelecionado.getCODPRZPAG() != 0) {
            for (int i = 0; i < holderCondicoes.spnPrazoPag.getCount(); i++) {
                PrazoVO prazo = (PrazoVO) holderCondicoes.spnPrazoPag.getItemAtPosition(i);
                if (prazo.CODPRZPAG == catalogoSelecionado.getCODPRZPAG()) {
                    holderCondicoes.spnPrazoPag.setSelection(i, false);
                    break;
                }
            }
        }

        // As with books, the catalog's term follows whatever item the spinner shows, including its
        // first item when the stored term is not listed.
        holderCondicoes.spnPrazoPag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PrazoVO prazo = (PrazoVO) holderCondicoes.spnPrazoPag.getItemAtPosition(position);
                catalogoSelecionado.setCODPRZPAG(prazo.CODPRZPAG);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Companies come from the ATACContext singleton, not from the database handle of this screen.
     * Their selection feeds the filtered book query in defineLivro(true).
     */
    private void defineEmpresa() {
        ATACContext ctx = ATACContext.getInstance();
        VO[] empresas = ctx.getEmpresas().getItens(null);
        ArrayAdapter<VO> opcoesEmpresas =
                new ArrayAdapter<VO>(this, R.layout.linha_combo3, R.id.linhaCombo, empresas);
        opcoesEmpresas.setDropDownViewResource(R.layout.item_combo);
        holderCondicoes.spnEmpresa.setAdapter(opcoesEmpresas);

        if (catalogoSelecionado.getCODEMP() != 0) {
            for (int i = 0; i < holderCondicoes.spnEmpresa.getCount(); i++) {
                EmpresaVO empresa = (EmpresaVO) holderCondicoes.spnEmpresa.getItemAtPosition(i);
                if (empresa.CODEMP == catalogoSelecionado.getCODEMP()) {
                    holderCondicoes.spnEmpresa.setSelection(i, false);
                    break;
                }
            }
        }

        holderCondicoes.spnEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EmpresaVO empresa = (EmpresaVO) holderCondicoes.spnEmpresa.getItemAtPosition(position);
                // CODEMP is narrowed to int when stored, matching the int cast used for the
                // filtered book query.
                catalogoSelecionado.setCODEMP((int) empresa.CODEMP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Deletes in the database first, then replaces the in-memory list, so the refreshed adapter
     * shows an empty catalog. No confirmation is asked.
     */
    private void excluirTodosItens() {
        db.excluirTodosItensDoCatalogo(catalogoSelecionado.getCODCTG());
        catalogoSelecionado.setItensCatalogo(new ArrayList<>());
        atualizarTela();
    }

    /**
     * Reopens the same conditions dialog with fresh views. The button reads "Salvar" once the
     * catalog has been saved, or "Criar" if a new catalog's first dialog was closed without
     * saving.
     */
    private void abrirTelaCondicoes() {
        dialogoCondicoes();
    }

    /**
     * Views of the conditions dialog; replaced on each opening, and read later by
     * defineLivro(true) from the modality dialog.
     */
    private static class ViewHolderCondicoes {

        EditText edtDescricao = null;
        Spinner spnLivro = null;
        Spinner spnPrazoPag = null;
        Spinner spnEmpresa = null;
        EditText edtPercIndice = null;

        Button btnPorCliente = null;
        Button btnSalvar = null;

    }

    /**
     * Views of the customer and modality dialog. The customer search dialog writes the picked name
     * into txtCliente, so this holder must exist before that dialog opens.
     */
    private static class ViewHolderDefinirConf {

        TextView txtCliente = null;
        ImageButton btnCliente = null;
        ImageButton btnExcluirCliente = null;
        Spinner spnModalildade = null;

        Button btnVoltar = null;
        Button btnConfirmar = null;

    }

    /**
     * Views of the customer search dialog, read by carregarClientes on opening and on each search.
     */
    private static class ViewHolderCliente {

        Spinner spnFiltro = null;

        EditText edtFiltro = null;

        ImageButton btnPesquisar = null;

        ListView lstCliente = null;

        Button btnVoltar = null;

    }
}
