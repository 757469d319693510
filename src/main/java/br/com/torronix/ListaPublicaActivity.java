/*
 * Searches a public client list through a web service, filtered by state, city, activity and
 * company name, and shows results page by page. The screen is set up only when the context holds a
 * token; otherwise the progress bar stays visible and the filter panel stays hidden. The
 * `preenche*` methods set the current selections and are public, unlike the other members. A new
 * search clears the results and starts again at page 0. "More clients" asks for the next page and
 * adds it to the same list, and the whole list is shown again after each response.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ClientesAdapter;
import br.com.torronix.dialog.DialogPesquisaAtividade;
import br.com.torronix.dialog.DialogPesquisaCidade;
import br.com.torronix.dialog.DialogPesquisaEstado;
import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.dto.CidadeDto;
import br.com.torronix.dto.ClienteDto;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.ClienteRepository;

import java.util.ArrayList;
import java.util.List;

public class ListaPublicaActivity extends Activity {

	private ATACContext ctx = ATACContext.getInstance();

	private ProgressBar prg;
	private LinearLayout pnlFiltro;
	private ListView lstListaPublica;

	private TextView txtSemRegistro;
	private EditText edtEstado;
	private EditText edtCidade;
	private EditText edtAtividade;
	private EditText edtRazaoSocial;
	private Button btnMaisClientes;
	private ImageButton btnPesquisarEstado;
	private ImageButton btnPesquisarCidade;
	private ImageButton btnPesquisarAtividade;
	private ImageButton btnLimparEstado;
	private ImageButton btnLimparCidade;
	private ImageButton btnLimparAtividade;
	private ImageButton btnPesquisar;
	private ImageButton btnFiltro;
	private EstadoDto estadoSelecionado;
	private AtividadeDto atividadeSelecionado;
	private CidadeDto cidadeSelecionado;
	/**
	 * Holds every page loaded since the last new search; the adapter is built over this whole
	 * list.
	 */
	private List<ClienteDto> clientes = new ArrayList<>();
	/**
	 * Zero-based page index; the first request asks for page 0.
	 */
	private Integer paginaAtual = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_publica);
		System.gc();
		setTitle("Lista pública");

		prg = ((ProgressBar) findViewById(R.id.prg_lista_publica));
		// Stays visible until `carregarCampos` hides it, which happens only when a token exists.
		prg.setVisibility(View.VISIBLE);

		pnlFiltro = ((LinearLayout) findViewById(R.id.pnl_lista_publica_filtro));
		pnlFiltro.setVisibility(View.GONE);

		// Without a token, no views are bound and no listeners are set.
		if (ctx.getTokenDto() != null) {
			carregarCampos();
			carregarEventos();
		}
	}

	private void carregarCampos() {
		btnPesquisarEstado = (ImageButton) findViewById(R.id.btn_lista_publica_pesquisar_estado);
		edtEstado = (EditText) findViewById(R.id.edt_lista_publica_estado);
		btnLimparEstado = (ImageButton) findViewById(R.id.btn_lista_publica_limpar_estado);
		btnPesquisarCidade = (ImageButton) findViewById(R.id.btn_lista_publica_pesquisar_cidade);
		edtCidade = (EditText) findViewById(R.id.edt_lista_publica_cidade);
		btnLimparCidade = (ImageButton) findViewById(R.id.btn_lista_publica_limpar_cidade);
		btnPesquisarAtividade = (ImageButton) findViewById(R.id.btn_lista_publica_pesquisar_atividade);
		edtAtividade = (EditText) findViewById(R.id.edt_lista_publica_atividade);
		edtRazaoSocial = (EditText) findViewById(R.id.edt_lista_publica_razao_social);
		btnLimparAtividade = (ImageButton) findViewById(R.id.btn_lista_publica_limpar_atividade);
		btnPesquisar = (ImageButton) findViewById(R.id.btn_lista_publica_pesquisar);
		btnFiltro = (ImageButton) findViewById(R.id.btn_lista_publica_filtro);
		txtSemRegistro = (TextView) findViewById(R.id.txt_lista_publica_sem_registro);
		lstListaPublica = (ListView) findViewById(R.id.lst_lista_publica);
		btnMaisClientes = (Button) findViewById(R.id.btn_lista_publica_maisclientes);

		// Starting state: filter open, with no message, progress bar or paging button showing.
		txtSemRegistro.setVisibility(View.GONE);
		prg.setVisibility(View.GONE);
		pnlFiltro.setVisibility(View.VISIBLE);
		btnMaisClientes.setVisibility(View.GONE);
	}

	private void carregarEventos() {
		btnPesquisarEstado.setOnClickListener(v -> {
            DialogPesquisaEstado dialogPesquisaEstado = new DialogPesquisaEstado(this);
            dialogPesquisaEstado.exibirDialog();
        });

		btnLimparEstado.setOnClickListener(v -> preecheEstadoSelecionado(null));

		btnPesquisarCidade.setOnClickListener(v -> {
            // Passes the current state, which may still be null.
            DialogPesquisaCidade dialogPesquisaCidade = new DialogPesquisaCidade(this, estadoSelecionado);
            dialogPesquisaCidade.exibirDialog();
        });

		btnLimparCidade.setOnClickListener(v -> preecheCidadeSelecionado(null));

		btnPesquisarAtividade.setOnClickListener(v -> {
            DialogPesquisaAtividade dialogPesquisaAtividade = new DialogPesquisaAtividade(this);
            dialogPesquisaAtividade.exibirDialog();
        });

		btnLimparAtividade.setOnClickListener(v -> preecheAtividadeSelecionado(null));

		btnPesquisar.setOnClickListener(v -> {
            // The "more" button is shown on every tap, even when validation then fails.
            txtSemRegistro.setVisibility(View.GONE);
            btnMaisClientes.setVisibility(View.VISIBLE);

            // A new search drops earlier results and restarts paging.
            if (validarCamposPesquisa()) {
                clientes.clear();
                paginaAtual = 0;

                buscarClientes(paginaAtual);
            }
        });

		btnFiltro.setOnClickListener(v -> controleFiltro(true));

		btnMaisClientes.setOnClickListener(view -> {
            // Keeps earlier pages; the index is increased before the request is made.
            if (validarCamposPesquisa()) {
                paginaAtual++;

                buscarClientes(paginaAtual);
            }
        });
	}

	/**
	 * `true` opens the filter panel and turns the toggle 180 degrees; `false` closes it and resets
	 * the rotation.
	 */
	private void controleFiltro(boolean visivel) {
		if (!visivel) {
			pnlFiltro.setVisibility(View.GONE);
			btnFiltro.setRotation(0f);
		} else {
			pnlFiltro.setVisibility(View.VISIBLE);
			btnFiltro.setRotation(180f);
		}
	}

	/**
	 * The state is the only required filter; city, activity and name are optional.
	 */
	private boolean validarCamposPesquisa() {
		if (estadoSelecionado == null){
			Toast.makeText(this, "Estado não informado.", Toast.LENGTH_LONG).show();

			return false;
		}

		return true;
	}

	public void preecheEstadoSelecionado(EstadoDto estado) {
		// The text is cleared first, so passing null empties both the field and the selection.
		edtEstado.setText("");

		estadoSelecionado = estado;

		if (estado != null) {
			edtEstado.setText(estado.getNome());
		}
	}

	public void preecheCidadeSelecionado(CidadeDto cidade) {
		edtCidade.setText("");

		cidadeSelecionado = cidade;

		if (cidade != null) {
			edtCidade.setText(cidade.getNome());
		}
	}

	public void preecheAtividadeSelecionado(AtividadeDto atividade) {
		edtAtividade.setText("");

		atividadeSelecionado = atividade;

		if (atividade != null) {
			edtAtividade.setText(atividade.getNome());
		}
	}

	/**
	 * Any result closes the filter panel; an empty list shows the no-record message instead. For
	 * example, a first page with 0 clients leaves the message visible.
	 */
	private void preencheListaClientes(List<ClienteDto> clientes) {
		ClientesAdapter adapter = new ClientesAdapter(this, clientes);
		lstListaPublica.setAdapter(adapter);

		if (clientes.size() > 0) {
			controleFiltro(false);
		} else {
			txtSemRegistro.setVisibility(View.VISIBLE);
		}
	}

	private void buscarClientes(int pagina) {
		prg.setVisibility(View.VISIBLE);

		// The repository is built on each search from the web service address loaded into the
		// context at startup.
		ClienteRepository clienteRepository = new ClienteRepository(ctx.getParameAtu().getEnderecoUrlWebService());

		// Results are sorted by one key, company name.
		ArrayList<String> ordenacao = new ArrayList<String>() {{
            add("razaoSocial");
        }};

		// The company name text is sent as typed, possibly empty.
		clienteRepository.buscarListaPublica(ctx.getTokenDto(),
                edtRazaoSocial.getText().toString(),
                atividadeSelecionado,
                cidadeSelecionado,
                estadoSelecionado,
                pagina,
                ordenacao,
                new ClienteRepository.DadosCarregadosCallback<ListaContent<ClienteDto>>() {
            @Override
            public void quandoSucesso(ListaContent<ClienteDto> listaClientes) {
                prg.setVisibility(View.GONE);

                // A null response leaves the list unchanged but still hides the progress bar.
                if (listaClientes != null) {
                    clientes.addAll(listaClientes.getContent());
                    preencheListaClientes(clientes);
                }
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                // Shows the error with a fixed label and hides the progress bar.
                Util.mensagemErro(ListaPublicaActivity.this, erro, "buscarClienteDescricao");
                prg.setVisibility(View.GONE);
            }
        });
	}
}
