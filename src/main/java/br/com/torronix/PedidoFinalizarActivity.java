/*
 * Runs the finish-order screen for a sales order, taken from the parent activity's intent and
 * edited in place. Paired percent and value fields for discount and freight are kept in step by
 * TextWatchers. Each watcher writes into the order and then calls atualizaTela, which reformats
 * the fields with the watchers detached, recomputes tax and the order total, reloads the
 * commission and debit/credit lists, and ends with info to refresh the summary views. salvarPedido
 * checks the selections held in the shared ATACContext and the order's discount, marks the order
 * "P" and saves it through DBAdapter. It may then split the order by livro before finalizarPedido
 * confirms and closes the screen.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.ApuraComissaoMediaVO;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.DebitoCreditoVO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Always runs inside a parent activity, because onCreate reads the order from
 * getParent().getIntent().
 */
public class PedidoFinalizarActivity extends Activity {

    private static boolean devMode = true;

    /**
     * onCreate sets this to true after its own full refresh, so the first onResume skips a second
     * refresh and clears the flag; every later onResume refreshes.
     */
    private boolean construcaoTela;
    private DBAdapter db;
    private SharedPreferences preferences;
    /**
     * Delivery date shown on screen. atualizaTela parses it from DATFAT, falling back to today,
     * and the date button seeds the picker from it, so it must run after atualizaTela.
     */
    private Date dataSelecionada;
    /**
     * The order being edited. Watchers, listeners and salvarPedido all write into this object, so
     * what is on screen is kept here until the save.
     */
    private Pedido pedidoSelecionado;
    /**
     * Shows the merchandise-plus-tax total with freight and other expenses added and the discount
     * subtracted, as filled by info.
     */
    private EditText valorMercadoriaST;
    private LinearLayout pnlImposto;
    private LinearLayout pnlFrete;
    private LinearLayout pnlOutrasDesp;
    private LinearLayout pnlMargem;

    /**
     * Shown or hidden together according to ctx.isExibirDebitoCredito(), in onResume and in
     * atualizarConfiguracoes.
     */
    LinearLayout pnlDebitoCredito;
    LinearLayout pnlDetalheDebitoCredito;

    /**
     * Percent/value pairs for discount and freight; each field's watcher derives the other field
     * of its pair.
     */
    EditText edtPercDscPedido;
    EditText edtPercFrete;
    EditText edtValorFrete;
    EditText edtValorDscPedido;
    private EditText edtObservacao;

    /**
     * Shared context singleton that supplies the selected client, billing, delivery mode, document
     * type and parameter set used throughout.
     */
    private ATACContext ctx = ATACContext.getInstance();

    /**
     * df gets two minimum fraction digits in onCreate; df2 formats the margin figure in info.
     */
    DecimalFormat df = new DecimalFormat("0.0");
	DecimalFormat df1 = new DecimalFormat("0.0");
	DecimalFormat df2 = new DecimalFormat("0.00");
    private EditText edtValorSt = null;
    private EditText edtValorIpi = null;
    private EditText edtValorTotalImposto = null;

    private LayoutInflater inflaterImp;
    private View layoutImp;
    private AlertDialog.Builder builderImp;
    private Button btnImposto;
    private AlertDialog alertDialog2;
	private final Locale myLocale = new Locale("pt", "BR");
	/**
	 * pt-BR formatter used for nearly every displayed amount. With the two minimum fraction digits
	 * set in onCreate, 1234.5 formats as "1.234,50".
	 */
	private NumberFormat df23 = NumberFormat.getInstance(myLocale);
	private LinearLayout comboIncluido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	
	    super.onCreate(savedInstanceState);
		// Must run before any amount below is formatted with df23, or whole values would show
		// without decimals.
		this.df23.setMinimumFractionDigits(2);
		
	    System.gc();

	    setContentView(R.layout.pedido_finalizar_tab_tela);

	    // A parent with no "pedidoSelecionado" extra leaves the order null, and the setText calls
	    // below then fail.
	    this.pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");
	    // The tax dialog layout is inflated here only so alertVariaveisImposto has views to bind;
	    // detalheimposto inflates a fresh one each time it opens.
	    this.layoutImp = (this.inflaterImp = LayoutInflater.from(this)).inflate(R.layout.imposto_tela, null);
		this.builderImp = new AlertDialog.Builder(this);

		this.alertVariaveisImposto(this.layoutImp);

	    df.setMinimumFractionDigits(2);

		preferences = getSharedPreferences("atac.prefs", Activity.MODE_PRIVATE);
		db = new DBAdapter(getApplicationContext());

		valorMercadoriaST = (EditText) findViewById(R.id.edtValorTotalComST);

	    // All optional panels start hidden; info later shows each one according to the current
	    // parameters.
	    pnlImposto = (LinearLayout) this.findViewById(R.id.pnl_pedido_finalizar_imposto);
	    pnlImposto.setVisibility(View.GONE);
	    pnlFrete = (LinearLayout) this.findViewById(R.id.pnl_pedido_finalizar_frete);
	    pnlFrete.setVisibility(View.GONE);
	    pnlOutrasDesp = (LinearLayout) this.findViewById(R.id.pnl_pedido_finalizar_outras_desp);
	    pnlOutrasDesp.setVisibility(View.GONE);
	    pnlMargem = (LinearLayout) this.findViewById(R.id.pnl_pedido_finalizar_margem);
	    pnlMargem.setVisibility(View.GONE);

	    this.edtPercFrete = (EditText) findViewById(R.id.edtFrePor);
	    this.edtValorFrete = (EditText) findViewById(R.id.edtFre);
		EditText outrasdespesas = (EditText) findViewById(R.id.edtOutDps);
	    this.edtValorDscPedido = (EditText) findViewById(R.id.edtDescontoPedido);
	    this.edtPercDscPedido = (EditText) findViewById(R.id.edtDescontoPedidoPer);

	    // The same decimal filter goes on both discount fields and both freight fields; the
	    // other-expenses field gets none.
	    this.edtValorDscPedido.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5, 2)} );
	    this.edtPercDscPedido.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5, 2)} );
		edtPercFrete.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5, 2)} );
		edtValorFrete.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5, 2)} );

		// Discount fields get the raw double text (for example "5.0"), while the freight fields
		// use df23 ("5,00"). The final atualizaTela call in onCreate rewrites both discount fields
		// with df23. No watcher is attached yet, so these setText calls trigger nothing.
		edtPercDscPedido.setText(this.pedidoSelecionado.getPERDSC() + "");
		edtValorDscPedido.setText(this.pedidoSelecionado.getVALDSC() + "");
		outrasdespesas.setText(this.df23.format(this.pedidoSelecionado.getPEROUTDPS())  + "");
		edtPercFrete.setText(this.df23.format(this.pedidoSelecionado.getPERFRE())  + "");
		edtValorFrete.setText(this.df23.format(this.pedidoSelecionado.getVALFRE()) + "");


		System.gc();

	    // Percent-of-discount watcher. onTextChanged parses the percent, turning a comma into a
	    // dot; unparsable text counts as 0. It stores the percent rounded to 2 places in PERDSC,
	    // derives VALDSC from the merchandise total and refreshes the commission list.
	    this.twDescontoPer = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				// Rewrites the value field, tax and both freight fields, but not the percent field
				// being typed, which would otherwise reset the cursor mid-edit.
				atualizaTela(false, true, true, true, true);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				double desc = 0;
				try{
				desc = Double.parseDouble(edtPercDscPedido.getText().toString().replace(",", "."));
				} catch (Exception e) {}
								
				desc = Util.round(desc, 2);
				
				pedidoSelecionado.setPERDSC(desc);
							
				// Example: merchandise total 1000 and "5,5" typed gives 5.5 and then 1000 * 5.5 /
				// 100 = 55.00.
				Double valor = Util.round(pedidoSelecionado.totalizaMercadorias() * desc / 100, 2);
				// The amount goes through df23 and back through converteStringDouble, so VALDSC
				// holds exactly the two-decimal value that will be displayed; a failed conversion
				// leaves 0.
				String valorDesconto = df23.format(valor);
				double valor1 = 0;
				try{
					valor1 = Util.converteStringDouble(valorDesconto);
				} catch (Exception e2){}
				pedidoSelecionado.setVALDSC(valor1);

				// Commission is recomputed from the database on every keystroke, because the
				// discount changes the average commission.
				ApuraComissaoMediaVO[] ac = db.apuraCM(pedidoSelecionado.getNUMPEDPLM(), pedidoSelecionado.getCODLIV());
				ListView lc = (ListView) findViewById(R.id.listComissao);
				lc.setAdapter(new ApuraComissaoMediaAdapter(ac));
			}
	    };
	    // Value-of-discount watcher, the mirror of the percent one: it stores VALDSC and derives
	    // PERDSC as a percent of the merchandise total.
	    this.twDesconto = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				// Rewrites the percent field but not the value field being typed.
				atualizaTela(true, false, true, true, true);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				double desc = 0;
				try{
				desc = Util.converteStringDouble(edtValorDscPedido.getText().toString());
				} catch (Exception e) {}

				desc = Util.round(desc, 2);

				pedidoSelecionado.setVALDSC(desc);

				// Example: discount 50 on a merchandise total of 1000 gives 100 * 50 / 1000 =
				// 5.00%.
				Double valor = Util.round((100 * desc / pedidoSelecionado.totalizaMercadorias()), 2);
				String percDesconto = df23.format(valor);
				try {
					pedidoSelecionado.setPERDSC(Util.converteStringDouble(percDesconto));
				} catch (Exception e) {}

				ApuraComissaoMediaVO[] ac = db.apuraCM(pedidoSelecionado.getNUMPEDPLM(), pedidoSelecionado.getCODLIV());
				ListView lc = (ListView) findViewById(R.id.listComissao);
				lc.setAdapter(new ApuraComissaoMediaAdapter(ac));
			}
	    };
	    // Freight-percent watcher. It stores PERFRE unrounded, then afterTextChanged rewrites the
	    // freight value field from the percent and leaves the percent field untouched.
	    this.twFretePor = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				atualizaTela(false, false, true, true, false);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				double frete = 0;
				try{
				frete = Double.parseDouble(edtPercFrete.getText().toString().replace(",", "."));
				} catch (Exception e) {}

				pedidoSelecionado.setPERFRE(frete);
			}
	    };
	    // Freight-value watcher. It does all its work in onTextChanged: it stores VALFRE, derives
	    // PERFRE and refreshes with only the percent field rewritten.
	    this.twFreteVal = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				double frete = 0;
				try{
				frete = Util.converteStringDouble(edtValorFrete.getText().toString());
				} catch (Exception e) {}

				pedidoSelecionado.setVALFRE(frete);
				// Example: freight 30 on a merchandise total of 1200 gives 100 * 30 / 1200 = 2.5,
				// shown as "2,50".
				pedidoSelecionado.setPERFRE((100*frete/pedidoSelecionado.totalizaMercadorias()));

				atualizaTela(false, false, true, false, true);
			}
	    };
	    // Only triggers a refresh; atualizaTela itself reads the other-expenses text and stores it
	    // in PEROUTDPS as an amount added to the total.
	    this.twOutDps = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				atualizaTela(false, false, true, true, true);
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
	    };

		// Watchers are attached only after the initial values are set, so loading the screen does
		// not start recalculation.
		edtValorDscPedido.addTextChangedListener(this.twDesconto);
		edtPercDscPedido.addTextChangedListener(this.twDescontoPer);
		edtPercFrete.addTextChangedListener(this.twFretePor);
		edtValorFrete.addTextChangedListener(this.twFreteVal);
		outrasdespesas.addTextChangedListener(this.twOutDps);
	    
		this.edtObservacao = (EditText) findViewById(R.id.edtObservacoes);
		// The observation is copied into the order only when the field loses focus; salvarPedido
		// also reads the field directly before saving.
		this.edtObservacao.setOnFocusChangeListener((arg0, hasFocus) -> {
            if (!hasFocus)
                pedidoSelecionado.setOBSPED(edtObservacao.getText().toString());
        });

		EditText numpedreg = (EditText) findViewById(R.id.edtNumpedcmp);
		// The purchase order number is likewise copied on focus loss.
		numpedreg.setOnFocusChangeListener((arg0, hasFocus) -> {
            if (!hasFocus) {
                atualizaNumpedref();
            }
        });


		final CheckBox chkProgramar = (CheckBox) findViewById(R.id.chkProgramarEntrega);

		// Copies the observation first, because the atualizaTela call at the end rewrites
		// edtObservacao from OBSPED. Unchecking clears DATFAT, so the displayed date falls back to
		// today.
		chkProgramar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pedidoSelecionado.setOBSPED(edtObservacao.getText().toString());
            LinearLayout dataEntrega = (LinearLayout) findViewById(R.id.layoutDataEntrega);
            if (isChecked) {
                dataEntrega.setVisibility(View.VISIBLE);
            } else {
                dataEntrega.setVisibility(View.GONE);
                pedidoSelecionado.setDATFAT(null);
            }
            atualizaTela(false, false, false, false, false);
        });
		// The listener is already attached, so a change of state here runs it and shows or hides
		// the date row to match whether DATFAT is set.
		chkProgramar.setChecked((pedidoSelecionado.getDATFAT() != null) ? true : false);
	    
		final Button btnSelecionaData = (Button) this.findViewById(R.id.btnSelecionaData);
		btnSelecionaData.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// Deprecated Date getters: getYear counts from 1900 and getMonth is 0-based, which
				// matches what DatePickerDialog expects.
				PedidoFinalizarActivity.this.year = PedidoFinalizarActivity.this.dataSelecionada.getYear() + 1900;
				PedidoFinalizarActivity.this.month = PedidoFinalizarActivity.this.dataSelecionada.getMonth();
				PedidoFinalizarActivity.this.day = PedidoFinalizarActivity.this.dataSelecionada.getDate();

				// The activity caches managed dialogs by id, so onCreateDialog, and with it these
				// year/month/day fields, seeds the picker only on its first showing.
				showDialog(DATE_DIALOG_ID);
			}
		});

		pnlDebitoCredito = (LinearLayout)findViewById(R.id.pnl_pedido_finalizar_deb_cred);
		pnlDetalheDebitoCredito = (LinearLayout)findViewById(R.id.pnl_pedido_finalizar_deb_cred_detalhe);




		// Puts focus on the observation field and asks for the soft keyboard.
		this.edtObservacao.requestFocus();
	    
	    InputMethodManager imm = (InputMethodManager) getSystemService(
	      INPUT_METHOD_SERVICE);
	    imm.showSoftInput(edtObservacao, InputMethodManager.SHOW_IMPLICIT);
	    
	    // The flag is raised before the refresh so the onResume that follows onCreate does not
	    // repeat it; all five flags format every paired field once.
	    this.construcaoTela = true;
	    this.info(this.pedidoSelecionado);
	    this.atualizaTela(true, true, true, true, true);
    }

	@Override
	public void onResume() {
		super.onResume();
		
		// On later resumes, data changed on other tabs or screens is reloaded without rewriting
		// the paired fields.
		if (!this.construcaoTela) {
			this.info(pedidoSelecionado);
			this.atualizaTela(false, false, false, false, false);
		}
		
		this.construcaoTela = false;

		pnlDebitoCredito.setVisibility((ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE));
		pnlDetalheDebitoCredito.setVisibility((!ctx.isExibirDebitoCredito() ? View.GONE : View.VISIBLE));
	}

	/**
	 * Copies the typed purchase order number into the order; called when the field loses focus.
	 */
	public void atualizaNumpedref(){
		EditText numpeddref = (EditText) findViewById(R.id.edtNumpedcmp);
		this.pedidoSelecionado.setNUMPEDCMP(numpeddref.getText().toString());
	}
    
    /**
     * Seed values for the date picker, filled by the date button just before showDialog.
     */
    private int year;
    private int month;
    private int day;
 
    static final int DATE_DIALOG_ID = 999;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DATE_DIALOG_ID returns null, so no dialog is created.
        switch (id) {
        case DATE_DIALOG_ID:
            // abre o seletor na data de entrega selecionada
            return new DatePickerDialog(this, datePickerListener, year, month,
                    day);
        }
        return null;
    }
    
    /**
     * Accepts a delivery date only when Util.comparaData does not rank it before now. An accepted
     * date updates the label, dataSelecionada and DATFAT (in database format); a rejected one
     * shows a toast and changes nothing.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
        	Date agora = new Date();
        	// Deprecated constructor taking years since 1900 and a 0-based month, matching the
        	// picker's arguments.
        	Date novaData = new Date(selectedYear - 1900, selectedMonth, selectedDay);
        	
        	if (Util.comparaData(novaData, agora) < 0) {
        		ToastManager.show(PedidoFinalizarActivity.this.getApplicationContext(), PedidoFinalizarActivity.this.getString(R.string.strErroDataEntregaNoPassado), Toast.LENGTH_LONG);
        		
        		return;
        	}
        	
        	dataSelecionada = novaData;
        	
        	TextView dataEntrega = (TextView) findViewById(R.id.lblDataEntrega);
        	dataEntrega.setText(Util.dateFormatTela.format(dataSelecionada.getTime()));
        	
			pedidoSelecionado.setDATFAT(Util.dateFormatDB.format(dataSelecionada.getTime()));
        }
    };

    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    	System.gc();
    	
        // Refreshes only the summary views when coming back to this screen.
        this.info(this.pedidoSelecionado);
    }
    
	@Override
    public void onStop() {
	    super.onStop();
	    
	    System.gc();
    }
	
    @Override
    public void onDestroy(){
    	super.onDestroy();
		
    	System.gc();
    }
    
    /**
     * Each flag chooses one field to rewrite from the order: discount percent, discount value,
     * tax, freight value or freight percent. A field's watchers are removed while its text is set
     * and added back afterwards; otherwise setText would fire the watcher, which calls
     * atualizaTela again and loops.
     */
    private void atualizaTela(boolean atualizaDescontoPer, boolean atualizaDesconto, boolean atualizaImposto,
    		boolean atualizaFreteVal, boolean atualizaFretePor){
    	ClienteVO cliente = this.ctx.getClienteSelecionado();
    			
    	EditText descontoAutorizado = (EditText) findViewById(R.id.lblPercentualDescontoAutorizado);
  		TextView dataEntrega = (TextView) findViewById(R.id.lblDataEntrega);
		EditText numpedref = (EditText) findViewById(R.id.edtNumpedcmp);
		EditText outrasdespesas = (EditText) findViewById(R.id.edtOutDps);

		CheckBox box = (CheckBox) findViewById(R.id.chkProgramarEntrega);

		// Text typed in these fields is replaced by what the order holds, which is why the
		// checkbox listener saves the observation first.
		edtObservacao.setText(this.pedidoSelecionado.getOBSPED() + "");
		numpedref.setText(this.pedidoSelecionado.getNUMPEDCMP() + "");
		// Needs a selected client in the context; its authorized total-discount percent is shown
		// read-only.
		descontoAutorizado.setText(this.df23.format(cliente.PERDSCTOTPEDAUT));

    	if (atualizaDesconto) {
    		edtValorDscPedido.removeTextChangedListener(this.twDesconto);
    		edtPercDscPedido.removeTextChangedListener(this.twDescontoPer);
    		edtValorDscPedido.setText(this.df23.format(this.pedidoSelecionado.getVALDSC()));
    		edtPercDscPedido.addTextChangedListener(this.twDescontoPer);
    		edtValorDscPedido.addTextChangedListener(this.twDesconto);
		}

		if (atualizaDescontoPer) {
			edtValorDscPedido.removeTextChangedListener(this.twDesconto);
			edtPercDscPedido.removeTextChangedListener(this.twDescontoPer);
			edtPercDscPedido.setText(this.df23.format(this.pedidoSelecionado.getPERDSC()));
			edtPercDscPedido.addTextChangedListener(this.twDescontoPer);
			edtValorDscPedido.addTextChangedListener(this.twDesconto);
		}

		// Other expenses are re-read from the field on every refresh; unparsable text stores 0.
		outrasdespesas.removeTextChangedListener(this.twOutDps);
		double outdps = 0;
		try{
		outdps = Util.converteStringDouble(outrasdespesas.getText().toString());
		} catch (Exception e) {}
		this.pedidoSelecionado.setPEROUTDPS(outdps);
		outrasdespesas.addTextChangedListener(this.twOutDps);

		if (atualizaFreteVal) {
    		edtPercFrete.removeTextChangedListener(this.twFretePor);
    		edtValorFrete.removeTextChangedListener(this.twFreteVal);
    		// Example: merchandise 1200 at 2.5% shows "30,00"; VALFRE is stored unrounded from the
    		// same expression.
    		edtValorFrete.setText(this.df23.format(this.pedidoSelecionado.totalizaMercadorias() * this.pedidoSelecionado.getPERFRE() / 100));
    		this.pedidoSelecionado.setVALFRE(this.pedidoSelecionado.totalizaMercadorias() * this.pedidoSelecionado.getPERFRE() / 100);
    		edtValorFrete.addTextChangedListener(this.twFreteVal);
    		edtPercFrete.addTextChangedListener(this.twFretePor);
		}

		if (atualizaFretePor) {
			edtValorFrete.removeTextChangedListener(this.twFreteVal);
			edtPercFrete.removeTextChangedListener(this.twFretePor);
			edtPercFrete.setText(this.df23.format(this.pedidoSelecionado.getPERFRE()));
			edtPercFrete.addTextChangedListener(this.twFretePor);
			edtValorFrete.addTextChangedListener(this.twFreteVal);
		}

		if (atualizaImposto) {
	    	TextView txtValorImposto = (TextView) findViewById(R.id.edtValImposto);

			// Taxes are recalculated in the order before ST and IPI are summed, each included only
			// when its parameter flag is on.
			this.pedidoSelecionado.recalcularImposto(this.db);

			double valor = 0;

			if (ctx.getParameAtu().isCalculaSt())
				valor += pedidoSelecionado.totalizaST();

			if (ctx.getParameAtu().isCalculaIpi())
				valor += pedidoSelecionado.totalizaIpi();

			txtValorImposto.setText(Util.format(valor, 2));
		}

		// A missing or unparsable DATFAT displays today's date without changing DATFAT.
		try {
			this.dataSelecionada = Util.dateFormatDB.parse(this.pedidoSelecionado.getDATFAT());
		} catch (Exception e) {
			this.dataSelecionada = new Date();
		}
				
		dataEntrega.setText(Util.dateFormatTela.format(dataSelecionada));
 
		double descontoDigitado = 0;
		
		try {
		    descontoDigitado = Double.parseDouble(this.edtPercDscPedido.getText().toString().replace(",", "."));
		} catch (Exception e) {}
		
		// Example: order total 1000 + freight 30 + other expenses 10 − discount 50 = 990.00.
		this.pedidoSelecionado.setVALPEDTOT(Util.round(this.pedidoSelecionado.totalizaPedido() +
				this.pedidoSelecionado.getVALFRE() + this.pedidoSelecionado.getPEROUTDPS() - this.pedidoSelecionado.getVALDSC(), 2));

		// Both lists are reloaded from the database each time, so they reflect the discount and
		// freight just stored in the order.
		DebitoCreditoVO[] dc = this.db.listaDebitoCredito(this.pedidoSelecionado);
		ApuraComissaoMediaVO[] ac = this.db.apuraCM(this.pedidoSelecionado.getNUMPEDPLM(), this.pedidoSelecionado.getCODLIV());
		ListView lc = (ListView) findViewById(R.id.listComissao);
		lc.setAdapter(new ApuraComissaoMediaAdapter(ac));
		ListView lv = (ListView) findViewById(R.id.listDebitoCredito);
		lv.setAdapter(new DebitoCreditoAdapter(dc));
		
		double totalDebitoCredito = 0;
		for (DebitoCreditoVO d : dc)
			totalDebitoCredito += d.valor;
			info(pedidoSelecionado);
    }
    
    /**
     * Bound to a view click. Each check that fails shows a toast and returns before anything is
     * saved, in this order: output operation, editable status, final-consumer name, delivery mode,
     * billing, billing/operation match, ambulant-sale operation, document type, GPS, CPF-only
     * company, items, discount.
     */
    public void salvarPedido(View v){
    	ClienteVO cliente = this.ctx.getClienteSelecionado();
    	
    	if (this.ctx.getParametroNFSelecionado() == null) {
    		ToastManager.show(this, "Operação de saída não selecionada", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	// Only orders with status "P" or "N" may be saved from here, compared without regard to
    	// case.
    	if (!(this.pedidoSelecionado.getCODSTA().equalsIgnoreCase("P") || this.pedidoSelecionado.getCODSTA().equalsIgnoreCase("N"))) {
    		ToastManager.show(this, this.getString(R.string.strErroStatusNaoModificavel), Toast.LENGTH_LONG);
    		
    		return;
    	}

    	// For a final-consumer client the observation must carry the consumer's name, so an empty
    	// observation blocks the save.
    	if (this.edtObservacao.getText().toString().equals("") &&
    			db.consumidorFinal((int) ctx.getEmpresaSelecionada(), this.pedidoSelecionado.getCODCLI())) {
    		ToastManager.show(this, "No caso de cliente - CONSUMIDOR FINAL, é obrigado informa o nome do mesmo no campo de observação!", Toast.LENGTH_LONG);
    		return;
    	}
    	
    	if (this.ctx.getModalidadeEntregaSelecionada() == null) {
    		ToastManager.show(this, "Modalidade de entrega não selecionada", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	if (ctx.getCobrancaSelecionada() == null) {
    		ToastManager.show(this, this.getString(R.string.strCobrancaInvalida), Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	// A bonus billing ("S") is only accepted with the "BONIF" output operation.
    	if (ctx.getCobrancaSelecionada().IDEBON.equals("S") &&
    			!ctx.getParametroNFSelecionado().CODPAM.equals("BONIF")) {
    		ToastManager.show(this, "Cobrança de bonificação selecionado. Operação de saída " +
    				ctx.getParametroNFSelecionado().NOMPAM + " inválida!", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	// An ambulant-sale delivery mode requires the "VDAABL" or "REMABL" operation.
    	if (ctx.getModalidadeEntregaSelecionada().IDEVDAABL.equals("S") &&
    			!(ctx.getParametroNFSelecionado().CODPAM.equals("VDAABL") || ctx.getParametroNFSelecionado().CODPAM.equals("REMABL"))) {
    		ToastManager.show(this, "Modalidade de entrega para venda ambulante. Operação de saída " +
    				ctx.getParametroNFSelecionado().NOMPAM + " inválida!", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	if (ctx.getEspecieNFSelecionada() == null) {
    		ToastManager.show(this, "Documento fiscal não selecionado!", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	// When the parameter makes GPS mandatory, both longitude and latitude must be set.
    	if (ctx.getParameAtu().isUtilizaObrigGps() && (this.pedidoSelecionado.getVALLON() == null || this.pedidoSelecionado.getVALLAT() == null)) {
    		ToastManager.show(this, "Pedido sem informações sobre o GPS!", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	// Only digits of the tax id are counted: 11 digits (for example "123.456.789-09") means
    	// "F", and any other length means "J".
    	String tipoPessoa = cliente.NUMCGC.replaceAll("[^0-9]", "").length() == 11 ? "F" : "J";
    	
    	if (db.somenteVendaParaCpf((int) ctx.getEmpresaSelecionada()) &&
    			!tipoPessoa.equals("F")) {
    		ToastManager.show(this, "A empresa selecionada aceita apenas vendas para CPF.", Toast.LENGTH_LONG);
    		
    		return;
    	}
    	
    	if (this.pedidoSelecionado.getItens().size() > 0) {
    		// NEGATIVE_INFINITY marks "could not be read": it stays only if the getter throws, and
    		// is then reported as an invalid discount.
    		double percDesc = Double.NEGATIVE_INFINITY;
    		
    		try {
    			percDesc = this.pedidoSelecionado.getPERDSC();
    		} catch (Exception e) {}
    		
    		if (percDesc == Double.NEGATIVE_INFINITY) {
    			ToastManager.show(this, this.getString(R.string.strDescontoInvalido), Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		if (percDesc < 0) {
    			ToastManager.show(this, this.getString(R.string.strErroDescontoMenorZero), Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		// The toast appends the authorized limit, for example "...10.0%".
    		if (percDesc > cliente.PERDSCTOTPEDAUT) {
    			ToastManager.show(this, this.getString(R.string.strErroDescontoMaiorAutorizado) +
    					cliente.PERDSCTOTPEDAUT + "%", Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		double valorDesc = Double.NEGATIVE_INFINITY;
    		
    		try {
    			valorDesc = this.pedidoSelecionado.getVALDSC();
    		} catch (Exception e) {}
    		
    		if (valorDesc == Double.NEGATIVE_INFINITY) {
    			ToastManager.show(this, this.getString(R.string.strDescontoInvalido), Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		if (valorDesc < 0) {
    			ToastManager.show(this, this.getString(R.string.strErroDescontoMenorZero), Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		// Cross-check of the two discount fields with a tolerance of 1: on merchandise 1000 at
    		// 5% the expected amount is 50, so a stored 50.80 passes and 51.50 fails.
    		Double calculoValorDesconto = this.pedidoSelecionado.totalizaMercadorias() * (this.pedidoSelecionado.getPERDSC() / 100);
    		
    		if (Math.abs(calculoValorDesconto - valorDesc) > 1) {
    			ToastManager.show(this, "Existe uma divergência no valor do desconto. Verifique!", Toast.LENGTH_LONG);
    			
    			return;
    		}
    		
    		// Freight percent and value are re-read from the screen; unparsable text becomes 0.
    		double frete = 0;
    		try {
    		    frete = Double.parseDouble(this.edtPercFrete.getText().toString().replace(",", "."));
    		} catch (Exception e) {}
    		
    		double Valfre = 0;
    		try {
    		    Valfre = Util.converteStringDouble(this.edtValorFrete.getText().toString());
    		} catch (Exception e) {
		 	}
    		
    		this.pedidoSelecionado.setPERDSC(percDesc);
    		this.pedidoSelecionado.setVALDSC(valorDesc);
			// The total uses the order's current VALFRE, before the value read from the field is
			// stored two lines below.
			this.pedidoSelecionado.setVALPEDTOT(Util.round(this.pedidoSelecionado.totalizaPedido() +
					this.pedidoSelecionado.getVALFRE() + this.pedidoSelecionado.getPEROUTDPS() - this.pedidoSelecionado.getVALDSC(), 2));
    		this.pedidoSelecionado.setPERFRE(frete);
			this.pedidoSelecionado.setVALFRE(Valfre);
    		this.pedidoSelecionado.setOBSPED(this.edtObservacao.getText().toString());
    		this.pedidoSelecionado.setCODCOB(this.ctx.getCobrancaSelecionada().CODCOB);
    		this.pedidoSelecionado.setCODPRZPAG(this.ctx.getPrazoPagamentoSelecionado().CODPRZPAG);
    		this.pedidoSelecionado.setCODMDLETG(this.ctx.getModalidadeEntregaSelecionada().CODMDLETG);
    		this.pedidoSelecionado.setCODENDETG(this.ctx.getEnderecoEntregaSelecionada().CODEND);
    		this.pedidoSelecionado.setIDEEPC(this.ctx.getEspecieNFSelecionada().IDEEPC);

			EditText numpedcompra = (EditText) findViewById(R.id.edtNumpedcmp);
			this.pedidoSelecionado.setNUMPEDCMP(numpedcompra.getText().toString());
			
			long numeroPedido = pedidoSelecionado.getNUMPEDPLM();
			
			// With per-item livro splitting on, an order that maps to a single livro takes the
			// livro of its first sorted item when the header's livro differs.
			if (this.ctx.getParameAtu().isUtilizaDesmembraLivroItem()) {
    			int qtdPedidos = this.db.retornaQtdPedidosPorLivro(numeroPedido);
    			
    			if (qtdPedidos == 1 && this.pedidoSelecionado.getCODLIV() != this.pedidoSelecionado.listaItensOrdenados().get(0).getCODLIV())
    				this.pedidoSelecionado.setCODLIV(this.pedidoSelecionado.listaItensOrdenados().get(0).getCODLIV());
			}
			
			// The status is set to "P" only after all checks have passed.
			this.pedidoSelecionado.setCODSTA("P");
			String retorno = this.db.salvaPedido(this.pedidoSelecionado);
			
			// DBAdapter reports success with a leading "OK"; any other text is shown to the user
			// as the error.
			if (retorno.startsWith("OK")) {
				int qtdPedidos = this.db.retornaQtdPedidosPorLivro(numeroPedido);

				// More than one livro means the saved order is split only after the user confirms.
				// OK passes the split result, without "OK", to finalizarPedido; Cancel leaves the
				// single saved order as it is.
				if (!this.ctx.getParameAtu().isUtilizaDesmembraLivroItem() || qtdPedidos <= 1)
					this.finalizarPedido("");
				else {
	    			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    		    alertbox.setTitle("Aviso");
	    		    alertbox.setMessage("Existem livros diferentes no pedido.\nSerão gerados " + qtdPedidos + " pedidos.");
	    		    alertbox.setPositiveButton("OK",
	    		        new DialogInterface.OnClickListener() {
	    		            public void onClick(DialogInterface dialog, int which) {
	    		            	String retorno = PedidoFinalizarActivity.this.db.desmembraPedidoPorLivro(numeroPedido);
	    		            	
	    		            	PedidoFinalizarActivity.this.finalizarPedido(retorno.replace("OK", ""));
	    		            }
	    		        })
	    		    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int which) {
    		            	dialog.dismiss();
    		            }
    		        });
	    		    
	    		    alertbox.show();					
				}
			} else {
    			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    		    alertbox.setTitle("Aviso");
    		    alertbox.setMessage(retorno);
    		    alertbox.setPositiveButton("Ok",
    		    		new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int which) {
    		            	dialog.dismiss();
    		            }
    		        });
    		    
    		    alertbox.show();					
			}
    	} else {
    		System.gc();

    		ToastManager.show(this, this.getString(R.string.strErroPedidoSemItens), Toast.LENGTH_LONG);
    	}
    }

	/**
	 * Shows the saved message with any extra text from the split. On OK it opens
	 * SincronizarActivity only when both the ENVIMEPED parameter and the context's immediate-send
	 * flag are "S", then closes this screen.
	 */
	private void finalizarPedido(String retorno) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Finalização");
		alertbox.setMessage(this.getString(R.string.strPedidoSalvo) + retorno);
		alertbox.setPositiveButton("Ok",
				(dialog, which) -> {
                    String envioImediato = db.selecionaCampoParametroSN("ENVIMEPED");
                    if (envioImediato != "" && envioImediato != null && envioImediato.equals("S")) {
                        if (ctx.getEnviaPedidoImediatoNow().equals("S")) {
                            Intent i = new Intent(getApplicationContext(), SincronizarActivity.class);
                            startActivity(i);
                        }
                    }
                    dialog.dismiss();
                    finish();
                    System.gc();
                });

		alertbox.show();
	}
	
    /**
     * Asks before leaving when the order was changed or has status P or N. On "yes" a status "N"
     * order is deleted from the database with a not-saved toast; orders with other statuses are
     * left stored.
     */
    @Override
    public void onBackPressed(){
    	if (this.pedidoSelecionado.isFoiAlterado() || this.pedidoSelecionado.getCODSTA().equalsIgnoreCase("P") || this.pedidoSelecionado.getCODSTA().equals("N"))
    		new AlertDialog.Builder(this)
		    .setIcon(R.drawable.caution)
		    .setTitle(R.string.strConfirmar)
		    .setMessage(this.getString(R.string.strConfirmarSairSemSalvar))
		    .setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	if (PedidoFinalizarActivity.this.pedidoSelecionado.getCODSTA().equals("N")){
		        		PedidoFinalizarActivity.this.db.excluiPedido(PedidoFinalizarActivity.this.pedidoSelecionado.getNUMPEDPLM());
		        		String txt = "Pedido NÃO foi salvo! \n ";
		        		ToastManager.show(getApplicationContext(), txt, Toast.LENGTH_LONG);
		        	}
		        	
		            PedidoFinalizarActivity.this.finish();
		        }
		    })
		    .setNegativeButton(R.string.strNao, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		        }
		    })
		    .show();
    	else
    		this.finish();
    }
     
	/**
	 * Lists the average-commission lines. Each value string is shown with a comma and colored by
	 * the parameter thresholds: up to limit 1 red, above 1 up to 2 yellow, above 2 and below 3
	 * green, otherwise black. Example with limits 1, 2, 3: "2.5" is green and "3" stays black.
	 */
	class ApuraComissaoMediaAdapter extends BaseAdapter { 
	    ApuraComissaoMediaVO lista[];
	     
	    public ApuraComissaoMediaAdapter(ApuraComissaoMediaVO lista[]){
	        this.lista = lista;
	    }
	    public int getCount(){
	        return this.lista.length;
	    }
	    public Object getItem(int position){
	        return this.lista[position];
	    }
	    public long getItemId(int position){
	        return this.lista[position].id;
	    }
	    public View getView(int posicao, View covertView, ViewGroup parent) {
	        // A new row is inflated on every call; covertView is not reused.
	        View row = getLayoutInflater().inflate(R.layout.linha_apura_comissao, parent, false);
	         
	        TextView descricao = (TextView) row.findViewById(R.id.descricao);
	        TextView valor = (TextView) row.findViewById(R.id.valor);
	        
	        descricao.setText(this.lista[posicao].descricao);
	        valor.setText((this.lista[posicao].valor + "%").replace(".", ","));
	        
	        descricao.setTextColor(0xff000000);
			valor.setTextColor(0xff000000);

	        // valor is a string, so each comparison parses it; text that is not numeric throws
	        // here.
	        if (Double.parseDouble(this.lista[posicao].valor.trim()) <= ctx.getParameAtu().getPercComissaoMedia1()){
	        	descricao.setTextColor(0xffff0000);
				valor.setTextColor(0xffff0000);
	        }
	        if (Double.parseDouble(this.lista[posicao].valor.trim()) > ctx.getParameAtu().getPercComissaoMedia1() && Double.parseDouble(this.lista[posicao].valor.trim()) <= ctx.getParameAtu().getPercComissaoMedia2()){
	        	descricao.setTextColor(0xffffff00);
				valor.setTextColor(0xffffff00);
	        }
	        if (Double.parseDouble(this.lista[posicao].valor.trim()) > ctx.getParameAtu().getPercComissaoMedia2() && Double.parseDouble(this.lista[posicao].valor.trim()) < ctx.getParameAtu().getPercComissaoMedia3()){
	        	descricao.setTextColor(0xff00ff00);
				valor.setTextColor( 0xff00ff00);
	        }


	        return row;
	    }
	}
	/**
	 * Lists each debit/credit entry with its amount formatted by df23, in black.
	 */
	class DebitoCreditoAdapter extends BaseAdapter { 
	    DebitoCreditoVO lista[];
	     
	    public DebitoCreditoAdapter(DebitoCreditoVO lista[]){
	        this.lista = lista;
	    }
	    public int getCount(){
	        return this.lista.length;
	    }
	    public Object getItem(int position){
	        return this.lista[position];
	    }
	    public long getItemId(int position){
	        return this.lista[position].id;
	    }
	    public View getView(int posicao, View covertView, ViewGroup parent) {
	        View row = getLayoutInflater().inflate(R.layout.linha_debito_credito, parent, false);

	        TextView descricao = (TextView) row.findViewById(R.id.descricaoDebitoCredito);
	        TextView valor = (TextView) row.findViewById(R.id.valorDebitoCredito);
	        
	        descricao.setText(this.lista[posicao].descricao);
	        valor.setText(df23.format(this.lista[posicao].valor));

	        descricao.setTextColor(0xff000000);
	        valor.setTextColor(0xff000000);

	        return row;
	    }
	}
	
	
	/**
	 * Lists the combo detail lines in red; each item id is 0.
	 */
	class ComboAdapter extends BaseAdapter {
		List<String> lista;
		
		public ComboAdapter(List<String> lista){
	        this.lista = lista;
		}
		
		public int getCount(){
			
	        return this.lista.size();
	    }
	    
	    public Object getItem(int position){
	        return lista.get(position);
	    }
	    
	    public long getItemId(int position){
	        return 0;
	    }
	    
	    public View getView(int posicao, View covertView, ViewGroup parent) {
	        View row = getLayoutInflater().inflate(R.layout.linha, parent, false);
	         
	        TextView descricao = (TextView) row.findViewById(R.id.linha);
	        
	        descricao.setText(this.lista.get(posicao));
	        descricao.setTextColor(0xffff0000);
	        

	        return row;
	    }
	}
	
	/**
	 * The same instances are removed and re-added by atualizaTela, so they must stay the objects
	 * created in onCreate.
	 */
	private TextWatcher twDescontoPer;
	private TextWatcher twFretePor;
	private TextWatcher twFreteVal;
	private TextWatcher twDesconto;
	private TextWatcher twOutDps;

    /**
     * Fills the summary fields from the order and the parameters. The order's debit/credit total
     * and the accumulated parameter balance show blue when ≥ 0 and red when negative. It also
     * stores VALPEDTOT with the same formula as atualizaTela, then shows or hides the tax, margin,
     * freight, other-expenses and combo sections.
     */
    public void info(Pedido pedido){

    	EditText numItem = (EditText) findViewById(R.id.edtNumeroItem);
    	EditText percentualIva = (EditText) findViewById(R.id.edtPercentualIva);
    	EditText valorPed = (EditText) findViewById(R.id.edtValorTotalPedidos);
    	EditText debcred  = (EditText) findViewById(R.id.edtCredDeb);
		TextView debdrCred = (TextView) findViewById(R.id.lblCredDeb);
		debdrCred.setText("Déb/Créd do Pedido");

		EditText debcredAcm  = (EditText) findViewById(R.id.edtCredDebAcm);
		TextView txtValorImposto = (TextView) findViewById(R.id.edtValImposto);
		this.db.clear();

		if (!this.pedidoSelecionado.equals(null)) {
			DebitoCreditoVO[] dc = this.db.listaDebitoCredito(pedido);
			double totalDebitoCredito = 0;
			for (DebitoCreditoVO d : dc)
				totalDebitoCredito += d.valor;

			debcred.setText(this.df23.format(totalDebitoCredito));

			if (totalDebitoCredito >= 0) {
				debcred.setTextColor(Color.parseColor("#30b0e0"));
			} else {
				debcred.setTextColor(Color.RED);
			}

			double debcreacm = ctx.getParameAtu().getValorDebitoCredito();

			debcredAcm.setText(this.df23.format(debcreacm));

			if (debcreacm >= 0) {
				debcredAcm.setTextColor(Color.parseColor("#30b0e0"));
			} else {
				debcredAcm.setTextColor(Color.RED);
			}

			valorPed.setText(this.df23.format(this.pedidoSelecionado.totalizaMercadorias()));
			valorPed.setTextColor(Color.parseColor("#30b0e0"));
			numItem.setText(this.pedidoSelecionado.getItens().size() + "");
			numItem.setTextColor(Color.parseColor("#30b0e0"));

			percentualIva.setText(this.pedidoSelecionado.contaPercentualIva() + "");
			percentualIva.setTextColor(Color.parseColor("#30b0e0"));

			this.valorMercadoriaST.setText(this.df23.format(this.pedidoSelecionado.totalizaPedido() +
					this.pedidoSelecionado.getVALFRE() + this.pedidoSelecionado.getPEROUTDPS() - this.pedidoSelecionado.getVALDSC()));

			this.pedidoSelecionado.setVALPEDTOT(Util.round(this.pedidoSelecionado.totalizaPedido() +
					this.pedidoSelecionado.getVALFRE() + this.pedidoSelecionado.getPEROUTDPS() - this.pedidoSelecionado.getVALDSC(), 2));

			double valorImposto = 0;

			if (ctx.getParameAtu().isCalculaSt())
				valorImposto += pedidoSelecionado.totalizaST();

			if (ctx.getParameAtu().isCalculaIpi())
				valorImposto += pedidoSelecionado.totalizaIpi();

			txtValorImposto.setText(Util.format(valorImposto, 2));
		} else {
			valorPed.setText("0,00");
			debcred.setText("0,00");
			debcredAcm.setText("0,00");
			numItem.setText("0");
			percentualIva.setText("0");
			txtValorImposto.setText("0,00");
			valorMercadoriaST.setText("0,00");
		}

    	// The tax field and panel are hidden only when neither ST nor IPI is calculated.
    	if (!ctx.getParameAtu().isCalculaSt() && !ctx.getParameAtu().isCalculaIpi()) {
    		txtValorImposto.setVisibility(View.GONE);
    		pnlImposto.setVisibility(View.GONE);
    	} else {
    		txtValorImposto.setVisibility(View.VISIBLE);
    		pnlImposto.setVisibility(View.VISIBLE);
    	}

    	if (ctx.getParameAtu().isExibeMargem()) {
	    	this.pnlMargem.setVisibility(View.VISIBLE);

			EditText edtMargem = (EditText) this.findViewById(R.id.edt_pedido_finalizar_margem);
			edtMargem.setVisibility(View.INVISIBLE);

	    	// Display type "F" hides the numeric margin and "V" hides the color badge; any other
	    	// value shows both, the badge only when a color is found.
	    	if (!ctx.getParameAtu().getTipoExibicaoMargem().equals("F")) {
	    		edtMargem.setText(df2.format(this.pedidoSelecionado.valMargem()));
	    		edtMargem.setVisibility(View.VISIBLE);
	    	}

	    	ImageView imgMargem = (ImageView) this.findViewById(R.id.img_pedido_finalizar_margem);
			imgMargem.setVisibility(View.GONE);

	    	if (!ctx.getParameAtu().getTipoExibicaoMargem().equals("V")) {
	    		String corMargem = this.db.retornaCorMargem(this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.valMargem());

	    		if (corMargem != null) {
	    			imgMargem.setVisibility(View.VISIBLE);

	    			// The badge background must be a GradientDrawable; the stored color is hex
	    			// without '#', so one is prefixed.
	    			GradientDrawable backgroundGradient = (GradientDrawable)imgMargem.getBackground();
	    			backgroundGradient.setColor(Color.parseColor("#" + corMargem));
	    		}
	    	}
    	} else
    		this.pnlMargem.setVisibility(View.GONE);

    	if (ctx.getParameAtu().isCalculaFrete())
	    	this.pnlFrete.setVisibility(View.VISIBLE);
    	else
	    	this.pnlFrete.setVisibility(View.GONE);

    	if (ctx.getParameAtu().isCalculaOutrasDesp())
	    	this.pnlOutrasDesp.setVisibility(View.VISIBLE);
    	else
	    	this.pnlOutrasDesp.setVisibility(View.GONE);

		List<String> detalheCombo = this.db.validaCombo(this.pedidoSelecionado);
    	this.comboIncluido = (LinearLayout) findViewById(R.id.ExibelblComboIn);

    	if (detalheCombo == null || detalheCombo.size() == 0)
    		this.comboIncluido.setVisibility(View.GONE);
    	else {
        	this.comboIncluido.setVisibility(View.VISIBLE);
        	// Reserves 150 pixels per combo line, for example 450 for three lines, so the nested
        	// list is not collapsed.
        	this.comboIncluido.setMinimumHeight(detalheCombo.size() * 150);

	    	ListView listacombo = (ListView) findViewById(R.id.lstCombo);
	    	listacombo.setAdapter(new ComboAdapter(detalheCombo));
	    	listacombo.setOnTouchListener((v, event) -> {
                // Impede que o parent intercepte o toque na lista
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the list handle the touch itself after the parent is told
                // not to intercept it.
                return false;
            });
    	}
    }
    
    /**
     * Binds the tax dialog fields to the given layout; it must be called again for each newly
     * inflated layout, or the fields point at the old one.
     */
    private void alertVariaveisImposto(View layoutImp) {
		this.edtValorSt = (EditText) layoutImp.findViewById(R.id.edtValorSt);
		this.edtValorIpi = (EditText) layoutImp.findViewById(R.id.edtValorIpi);
		this.edtValorTotalImposto = (EditText) layoutImp.findViewById(R.id.edtValorTotalImposto);
		this.btnImposto = (Button) layoutImp.findViewById(R.id.btnInfImp);
	}

    /**
     * Bound to a view click. Builds a fresh tax dialog showing ST, IPI and their sum, each 0 when
     * its parameter is off. Values are plain double text, for example "12.5", not df23 format.
     */
    public void detalheimposto(View view){
    	this.layoutImp = (this.inflaterImp = LayoutInflater.from(this)).inflate(R.layout.imposto_tela, null);
		this.builderImp = new AlertDialog.Builder(this);
    	
		this.builderImp.setNeutralButton("Voltar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();					
			}
		});
		
		this.alertVariaveisImposto(this.layoutImp);
		
		this.alertDialog2 = this.builderImp.create();
		this.alertDialog2.setView(this.layoutImp);
		this.alertDialog2.setTitle("IMPOSTO");
		
		double st = 0;
		
		if (this.ctx.getParameAtu().isCalculaSt())
			st = this.pedidoSelecionado.totalizaST();
		
		double ipi = 0;
		
		if (this.ctx.getParameAtu().isCalculaIpi())
			ipi = this.pedidoSelecionado.totalizaIpi();
		
		this.edtValorSt.setText(st + "");
		this.edtValorIpi.setText(ipi + "");
		this.edtValorTotalImposto.setText((st + ipi) + "");
		
		this.alertDialog2.show();
    }
    
    /**
     * Re-applies the debit/credit panel visibility the same way onResume does, for callers that
     * change the setting while the screen is open.
     */
    public void atualizarConfiguracoes() {
		pnlDebitoCredito.setVisibility((ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE));
		pnlDetalheDebitoCredito.setVisibility((!ctx.isExibirDebitoCredito() ? View.GONE : View.VISIBLE));

	}
}
