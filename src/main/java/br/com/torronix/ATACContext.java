/*
 * Singleton that holds the app's shared session state: the records picked on each screen, setting
 * strings, lists of returned ids, and a stack of ids for nested detail queries. Screens get the
 * single instance through getInstance and pass values to one another by calling its setters and
 * getters. setAppContext must run first, because it stores the Android context that loadManagers
 * and toast depend on. It also calls loadManagers at once, which reads the lookup tables and the
 * default product list from DBAdapter into the manager fields. Detail navigation pushes ids with
 * empilhaConsultaDetalhe and takes them back with desempilhaConsultaDetalhe or detalheAtual, which
 * return -1 when the stack is empty.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import br.com.torronix.dto.TokenDto;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.CobrancaVO;
import br.com.torronix.vo.EmpresaManager;
import br.com.torronix.vo.EnderecoEntregaVO;
import br.com.torronix.vo.EspecieNFManager;
import br.com.torronix.vo.EspecieNFVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.ModalidadeEntregaManager;
import br.com.torronix.vo.ModalidadeEntregaVO;
import br.com.torronix.vo.ParamAtuVO;
import br.com.torronix.vo.ParametroNFManager;
import br.com.torronix.vo.ParametroNFVO;
import br.com.torronix.vo.PrazoManager;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.PrecoVO;
import br.com.torronix.vo.VerbaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The constructor is private, so the only object is the one getInstance creates. Every field is an
 * instance field and lives as long as that object does.
 */
public class ATACContext {
	/**
	 * Created lazily on the first getInstance call and never replaced or cleared in this class.
	 */
	private static ATACContext instance = null;
	private ClienteVO clienteSelecionado = null;
	private CobrancaVO cobrancaSelecionada;
	private ItemPedido itemPedidoSelecionado = null;
	private Produto produtoSelecionado = null;	
	private List<Produto> produtosListados = null; 
	private PrazoVO prazoPagamentoSelecionado = null;
	/**
	 * Written only through setEmpresaSelecionada, which also copies the value into cod_empresa.
	 */
	private long empresaSelecionada;	
	private PrecoVO precoPedidoSelecionado = null;
	private EstoqueVO estoqueSelecionado = null;
	private ModalidadeEntregaVO modalidadeEntregaSelecionada = null;
	private EspecieNFVO especieNFSelecionada = null;
	private ParametroNFVO parametroNFSelecionado = null;
	private EnderecoEntregaVO enderecoEntregaSelecionada = null;
	
	/**
	 * The four manager fields below stay null until loadManagers succeeds or their setters are
	 * called. prazos and parametrosNF are filled only through their setters.
	 */
	private EmpresaManager empresas=null;
	private PrazoManager prazos=null;
	private VerbaManager verbas=null;	
	private EspecieNFManager especiesNF=null;
	private ParametroNFManager parametrosNF=null;	
	private ModalidadeEntregaManager modalidadesEntrega=null;	
	private String  filtro;
	private boolean EmTransito;
	private long consultaMaster;
	/**
	 * Created in the constructor, so push, pop and peek never see a null stack.
	 */
	private Stack<Long> pilhaConsultaDetalhes=null;
	private Context applicationContext;
	private double indice;
	/**
	 * These four lists are created when the object is built. Their getters return the lists
	 * themselves, so callers add to and clear them directly, and nothing here ever resets them.
	 */
	private ArrayList<Long> pedidosRetornados = new ArrayList<Long>();
	private ArrayList<String> fichasRetornadas = new ArrayList<String>();
	private ArrayList<String> cotacoesRetornadas = new ArrayList<String>();
	private ArrayList<String> naoVendasRetornadas = new ArrayList<String>();
	private String imprimeNF;
	private String imprimePedido;
	private int Combo;
	private int cod_prazo;
	private int cod_empresa_estoque;
	private int cod_livro;
	private int cod_empresa;
	/**
	 * Setting strings start out empty and keep that value until a screen calls the matching
	 * setter.
	 */
	private String enviaPedidoImediatoNow="";
	private String modeloPesquisaNow="";
	private String agendaCliente;
	private boolean similar;    // Busca por produto similar
	private long idSimilar;		// Id do produto similar 
	private String buscaRapidaNow ="";
	/**
	 * Default of 3 until setNumCaracterBuscaRapida changes it.
	 */
	private int numCaracterBuscaRapida=3;	
	private int diasReducaoPreco=5;
	private String carregaCliente="";
	private String exibePrecoFoto="";
	private String exibeProdutoPorEmpresa="";
	private String exibeFotoProdutos="";
	private String atualizaEstInicioPedido="";
	private String exibeSoProdutoComEst="";
	private String autoLimpar="";
	private double PERDSCEPL=0.0;
	private double PERACRDSCVDACPF=0.0;
	private String comboSimplificado;
	private boolean pedidoClonado;
	private String exibirFotoProdutoPdfPedido;
	private String imeiAparelho;
	private String retornoAPI;
	private int numSeqContatoCli;
	private ParamAtuVO parameAtu;
	private String gerenciadorPedidoOrdem;
	/**
	 * Has no setter and is filled only by loadManagers from db.listaProdutos, so it is null until
	 * that load succeeds.
	 */
	private List<Produto> listaPadraoProdutos=null;
	private String modeloLayoutCatalogo;
	private String confGridProdExibirCodigo;
	private String confGridProdExibirEmbalagem;
	private String confGridProdExibirPreco;
	private String confGridProdExibirEstoque;
	private String confGridProdExibirIconesInfo;
	private String confCatalogoProdExibirCodigoProduto;
	private String confCatalogoProdExibirPreco;
	private String confCatalogoProdExibirEstoque;
	private boolean atualizarTela;
	private boolean exibirDebitoCredito;
	/**
	 * Boxed Integer, so null (never set) can be told apart from a code of 0.
	 */
	private Integer codigoFamilia;
	private TokenDto tokenDto;
	

	/**
	 * @return the filtro
	 */
	public String getFiltro() {
		return filtro;
	}
	/**
	 * @param filter the filtro to set
	 */
	public void setFiltro(String filter) {
		this.filtro = filter;
	}	
	public boolean isEmTransito() {
		return EmTransito;
	}
	public void setEmTransito(boolean emTransito) {
		EmTransito = emTransito;
	}
	
	
	/**
	 * Only the detail stack is built here. Every other field keeps its declared default until a
	 * setter or loadManagers runs.
	 */
	private ATACContext () {
		this.pilhaConsultaDetalhes=new Stack<Long>();
	}
	public  int getCod_prazo() {
		return cod_prazo;
	}
	public  void setCod_prazo(int cod_prazo) {
		this.cod_prazo = cod_prazo;
	}
	public  int getCod_empresa_estoque() {
		return cod_empresa_estoque;
	}
	public  void setCod_empresa_estoque(int cod_empresa_estoque) {
		this.cod_empresa_estoque = cod_empresa_estoque;
	}
	public int getCod_livro() {
		return cod_livro;
	}
	public void setCod_livro(int cod_livro) {
		this.cod_livro = cod_livro;
	}
	public int getCod_empresa() {
		return cod_empresa;
	}
	public void setCod_empresa(int cod_empresa) {
		this.cod_empresa = cod_empresa;
	}
	public double getPERDSCEPL() {
		return PERDSCEPL;
	}
	/**
	 * Stored as given, with no range check. The field starts at 0.0.
	 */
	public void setPERDSCEPL(double pERDSCEPL) {
		PERDSCEPL = pERDSCEPL;
	}
	public double getPERACRDSCVDACPF() {
		return PERACRDSCVDACPF;
	}
	public void setPERACRDSCVDACPF(double pERACRDSCVDACPF) {
		PERACRDSCVDACPF = pERACRDSCVDACPF;
	}
	/**
	 * Plain counter slot. No step here increments it, so callers set the next value themselves.
	 */
	public void setNumSeqContatoCli(int num)
	{
		this.numSeqContatoCli = num ;
	}
	/**
	 * Returns the live list rather than a copy, so changes made by the caller are seen by every
	 * other screen.
	 */
	public  ArrayList<String> getFichasRetornadas() {
		return fichasRetornadas;
	}
	public  ArrayList<String> getCotacoesRetornadas() {
		return cotacoesRetornadas;
	}
	public  ArrayList<String> getNaoVendasRetornadas() {
		return naoVendasRetornadas;
	}
	public int getNumSeqContatoCli()
    {
		return this.numSeqContatoCli ;
	}
	/**
	 * Kept apart from the detail stack, so a new master query does not empty the stack.
	 */
	public void setConsultaMaster(long c){
		consultaMaster=c;
	}
	public double getIndice(){
		return indice;
	}
	public void setIndice(double i){
		indice=i;
	}
	public ArrayList<Long> getPedidosRetornados(){
		return pedidosRetornados;
	}
	public long getConsultaMaster(){
		return consultaMaster;
	}
	public void empilhaConsultaDetalhe(long id){
		// Pushes the boxed id. Repeated pushes of the same id stack up, and each one needs its own
		// pop.
		pilhaConsultaDetalhes.push(new Long(id));
	}
	/**
	 * Popping an empty Stack throws EmptyStackException, which is caught here and turned into -1.
	 * For example, after one push of 12, the first call returns 12 and the second returns -1. A
	 * pushed id of -1 reads the same as an empty stack.
	 */
	public long desempilhaConsultaDetalhe(){
		try {
		    return pilhaConsultaDetalhes.pop().longValue();
		} catch (Exception e){
		    return -1;
		}
	}
	/**
	 * Works like the pop method but leaves the top id in place, so repeated calls return the same
	 * value until the next push or pop.
	 */
	public long detalheAtual(){
		try {
		    return pilhaConsultaDetalhes.peek().longValue();
		} catch (Exception e){
		    return -1;
		}
	}
	/**
	 * @return the instance
	 */
	public static ATACContext getInstance() {
		// Lazy creation. The first caller builds the instance and later callers get the same one.
		if (instance==null){
			instance= new ATACContext();
		}
		return instance;
	}
	/**
	 * Define o contexto da aplicacao e carrega os gerenciadores
	 */
	public void setAppContext(Context c){
		// The context is stored before loading, because loadManagers builds its DBAdapter from
		// applicationContext. Each call reloads every manager from the database.
		applicationContext=c;
		this.loadManagers();
	}
	
	public Context getAppContext(){
		return applicationContext;
	}
	
	/**
	 * Opens its own DBAdapter on applicationContext, so setAppContext must have run first. Any
	 * exception is logged and not rethrown: managers assigned before the failing step keep their new values,
	 * later ones keep their old values (null on first load). Prazos and parametrosNF are never
	 * loaded here; they only change through their setters.
	 */
	public void loadManagers(){
		//começa o contexto        
		try {
  			DBAdapter db = new DBAdapter(applicationContext);
            // Assigned first, so it keeps its new value even when a later lookup throws.
            listaPadraoProdutos = db.listaProdutos(null, 0, 0);            
   			this.setVerbas(new VerbaManager(db.listaVerbas()));
   			// Assigned directly rather than through setEmpresas. The effect is the same, since
   			// that setter only assigns.
   			this.empresas = new EmpresaManager(db.listaEmpresas());
            this.setModalidadesEntrega(new ModalidadeEntregaManager(db.listaModalidadesEntrega()));
            this.setEspeciesNF(new EspecieNFManager(db.listaEspeciesNF()));
            // Reached only when every query above succeeded. On an exception, control jumps
            // straight to the catch.
            db.close();
        } catch (Exception e) {
            // The error goes only to logcat under the tag ATACContext, so callers cannot tell a
            // failed load from a successful one.
            Log.e("ATACContext", "Erro ao carregar gerenciadores", e);
        }		
	}
	
	public PrazoManager getPrazos() {
		return prazos;
	}
	public void setPrazos(PrazoManager p ) {
		this.prazos=p;
	}
	public void setClienteSelecionado(ClienteVO c){
		this.clienteSelecionado=c;
	}
	public ClienteVO getClienteSelecionado(){
		return this.clienteSelecionado;
	}
	
	public ItemPedido getItemPedidoSelecionado() {
		return itemPedidoSelecionado;
	}
	public void setItemPedidoSelecionado(ItemPedido itemPedidoSelecionado) {
		this.itemPedidoSelecionado = itemPedidoSelecionado;
	}
	public void setEmpresaSelecionada( long empresa){
		this.empresaSelecionada=empresa;
		// The cast keeps only the low 32 bits. A company code up to Integer.MAX_VALUE is copied
		// unchanged, while 4294967297L would give cod_empresa a value of 1.
		this.cod_empresa = (int) empresa;
	}
	public long getEmpresaSelecionada(){
		return this.empresaSelecionada;
	}
	
	public void setProdutoSelecionado(Produto p){
		this.produtoSelecionado=p;
	}
	public Produto getProdutoSelecionado(){
		return this.produtoSelecionado;
	}
	public List<Produto> getProdutosListados() {
		return produtosListados;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here.
	 */
	public void setProdutosListados(List<Produto> chamadosListados) {
		this.produtosListados = chamadosListados;
	}
	public void setCobrancaSelecionada(CobrancaVO c){
		this.cobrancaSelecionada=c;
	}
	public CobrancaVO getCobrancaSelecionada(){
		return this.cobrancaSelecionada;
	}
	public void setPrazoPagamentoSelecionado(PrazoVO c){
		this.prazoPagamentoSelecionado=c;
	}
	public PrazoVO getPrazoPagamentoSelecionado(){
		return this.prazoPagamentoSelecionado;
	}
	public void setVerbas(VerbaManager verbas) {
		this.verbas = verbas;
	}
	public VerbaManager getVerbas() {
		return verbas;
	}
	public void setEmpresas(EmpresaManager empresas) {
		this.empresas = empresas;
	}
	public EmpresaManager getEmpresas() {
		return empresas;
	}
	public void setPrecoPedidoSelecionado(PrecoVO precoPedidoSelecionado)
	{
		this.precoPedidoSelecionado = precoPedidoSelecionado;
	}
	public PrecoVO getPrecoPedidoSelecionado()
	{
		return this.precoPedidoSelecionado;
	}
	public EspecieNFManager getEspeciesNF() {
		return especiesNF;
	}
	public ParametroNFManager getParametrosNF() {
		return parametrosNF;
	}
	public void setEspeciesNF(EspecieNFManager especiesNF) {
		this.especiesNF = especiesNF;
	}
	public void setParametrosNF(ParametroNFManager ParametrosNF) {
		this.parametrosNF = ParametrosNF;
	}
	public ModalidadeEntregaManager getModalidadesEntrega() {
		return modalidadesEntrega;
	}
	public void setModalidadesEntrega(ModalidadeEntregaManager modalidadesEntrega) {
		this.modalidadesEntrega = modalidadesEntrega;
	}
	public ModalidadeEntregaVO getModalidadeEntregaSelecionada() {
		return modalidadeEntregaSelecionada;
	}
	public void setModalidadeEntregaSelecionada(ModalidadeEntregaVO modalidadeEntregaSelecionada) {
		this.modalidadeEntregaSelecionada = modalidadeEntregaSelecionada;
	}
	public EspecieNFVO getEspecieNFSelecionada() {
		return especieNFSelecionada;
	}
	public ParametroNFVO getParametroNFSelecionado() {
		return parametroNFSelecionado;
	}
	public void setEspecieNFSelecionada(EspecieNFVO especieNFSelecionada) {
		this.especieNFSelecionada = especieNFSelecionada;
	}
	public void setParametroNFSelecionado(ParametroNFVO parametroNFSelecionado) {
		this.parametroNFSelecionado = parametroNFSelecionado;
	}
	public EnderecoEntregaVO getEnderecoEntregaSelecionada() {
		return enderecoEntregaSelecionada;
	}
	public void setEnderecoEntregaSelecionada(EnderecoEntregaVO enderecoEntregaSelecionada) {
		this.enderecoEntregaSelecionada = enderecoEntregaSelecionada;
	}
	public void toast(String s){
		// Uses the context stored by setAppContext and always uses the WARNING style.
		ToastManager.show(applicationContext, s, ToastManager.WARNING);
	}

	/**
	 * Declared apart from the other fields, starts at 0, and is separate from PERACRDSCVDACPF.
	 */
	private double 	PERACRDSCVDA = 0;

	public double getPERACRDSCVDA()
	{
		return PERACRDSCVDA;
	}
	public void setPERACRDSCVDA(double pERACRDSCVDA)
	{
		PERACRDSCVDA = pERACRDSCVDA;
	}
	
	/**
	 * Downloads nothing. It only shows a dialog with an Ok button, and a null listener on that
	 * button just closes the dialog.
	 */
	public void carregarFotos(Activity a){
   	
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(a);		
    	alertbox.setNeutralButton("Ok", null);
		
    	try{
    		// The error text is used only if loading this first string throws. The result of any
    		// download elsewhere does not affect which message appears.
    		alertbox.setMessage(a.getString(R.string.strFotosBaixadas));
    	} catch (Exception e){
    		alertbox.setMessage(a.getString(R.string.strErroFotosBaixadas));
    	}
		// AlertDialog needs a live Activity window, so call this on the UI thread while the
		// Activity is still showing.
		alertbox.show();	
    }
	public String getImprimePedido() {
		return imprimePedido;
	}
	public void setImprimePedido(String imprimePedido) {
		this.imprimePedido = imprimePedido;
	}
	/**
	 * @return the imprimeNF
	 */
	public String getImprimeNF() {
		return imprimeNF;
	}
	/**
	 * @param imprimeNF the imprimeNF to set
	 */
	public void setImprimeNF(String imprimeNF) {
		this.imprimeNF = imprimeNF;
	}

	public String getEnviaPedidoImediatoNow() {
		
		return enviaPedidoImediatoNow;
	}
	public void setEnviaPedidoImediatoNow(String enviaPedidoImediatoNow) {
		this.enviaPedidoImediatoNow = enviaPedidoImediatoNow;
	}
	public void setModeloPesquisaNow(String modeloPesquisa) {
		this.modeloPesquisaNow = modeloPesquisa;
		
	}
	public String getModeloPesquisaNow() {
		return this.modeloPesquisaNow;
		
	}

	/**
	 * The setter name ends in Now but the getter's does not. Both use the single agendaCliente
	 * field.
	 */
	public void setAgendaClienteNow(String value3) {
		this.agendaCliente = value3;
	}
	public String getAgendaCliente() {
		return this.agendaCliente;
	}
	public String getBuscaRapidaNow() {
		return buscaRapidaNow;
	}
	/**
	 * No trimming or validation is done, so a null value is stored as null.
	 */
	public void setBuscaRapidaNow(String buscaRapidaNow) {
		this.buscaRapidaNow = buscaRapidaNow;
		
	}
	public int getNumCaracterBuscaRapida() {
		return numCaracterBuscaRapida;
	}
	/**
	 * Stored as given. Zero or a negative number is kept as is.
	 */
	public void setNumCaracterBuscaRapida(int numCaracterBuscaRapida) {
		this.numCaracterBuscaRapida = numCaracterBuscaRapida;
	}
	public String getCarregaCliente() {
		return carregaCliente;
	}
	public void setCarregaCliente(String carregaCliente) {
		this.carregaCliente = carregaCliente;
	}
	/**
	 * @return the similar
	 */
	public boolean isSimilar() {
		return similar;
	}
	/**
	 * @param similar the similar to set
	 */
	public void setSimilar(boolean similar) {
		this.similar = similar;
	}
	/**
	 * @return the idSimilar
	 */
	public long getIdSimilar() {
		return idSimilar;
	}
	/**
	 * @param idSimilar the idSimilar to set
	 */
	public void setIdSimilar(long idSimilar) {
		this.idSimilar = idSimilar;
	}
	public void setEstoqueSelecionado(EstoqueVO estoqueSelecionado) {
		// Only this setter touches the field. The class reads it nowhere.
		this.estoqueSelecionado= estoqueSelecionado;
	}
	public  String getExibePrecoFoto() {
		return exibePrecoFoto;
	}
	public  void setExibePrecoFoto(String exibePrecoFoto) {
		this.exibePrecoFoto = exibePrecoFoto;
	}
	public String getExibeProdutoPorEmpresa() {
		return exibeProdutoPorEmpresa;
	}
	public void setExibeProdutoPorEmpresa(String exibeProdutoPorEmpresa) {
		this.exibeProdutoPorEmpresa = exibeProdutoPorEmpresa;
	}
	public String getAtualizaEstInicioPedido() {
		return atualizaEstInicioPedido;
	}
	public void setAtualizaEstInicioPedido(String atualizaEstInicioPedido) {
		this.atualizaEstInicioPedido = atualizaEstInicioPedido;
	}
	public String getComboSimplificado() {
		return comboSimplificado;
	}
	public void setComboSimplificado(String comboSimplificado) {
		this.comboSimplificado = comboSimplificado;
	}
	public String getExibirFotoProdutoPdfPedido() {
		return exibirFotoProdutoPdfPedido;
	}
	public void setExibirFotoProdutoPdfPedido(String exibirFotoProdutoPdfPedido) {
		this.exibirFotoProdutoPdfPedido = exibirFotoProdutoPdfPedido;
	}
	public String getExibeSoProdutoComEst() {
		return exibeSoProdutoComEst;
	}
	public void setExibeSoProdutoComEst(String exibeSoProdutoComEst) {
		this.exibeSoProdutoComEst = exibeSoProdutoComEst;
	}
	public String getExibeFotoProdutos() {
		return exibeFotoProdutos;
	}
	public String getAutoLimpar() {
		return autoLimpar;
	}
	public void setExibeFotoProdutos(String exibeFotoProdutos) {
		this.exibeFotoProdutos = exibeFotoProdutos;
	}
	public void setAutoLimpar(String autoLimpar) {
		this.autoLimpar = autoLimpar;
	}
	public boolean isPedidoClonado() {
		return pedidoClonado;
	}
	public void setPedidoClonado(boolean pedidoClonado) {
		this.pedidoClonado = pedidoClonado;
	}

	public String getImeiAparelho() {
		return imeiAparelho;
	}
	public void setImeiAparelho(String imeiAparelho) {
		this.imeiAparelho = imeiAparelho;
	}
	public void setParameAtu(ParamAtuVO parameAtu) {
		this.parameAtu = parameAtu;
	}
	public ParamAtuVO getParameAtu() {
		return parameAtu;
	}
	public String getGerenciadorPedidoOrdem() {
		return gerenciadorPedidoOrdem;
	}
	public void setGerenciadorPedidoOrdem(String gerenciadorPedidoOrdem) {
		this.gerenciadorPedidoOrdem = gerenciadorPedidoOrdem;
	}
	/**
	 * Pegar a lista de produtos raiz da tabela de produtos
	 */
	public List<Produto> getListaPadraoProdutos() {
		return listaPadraoProdutos;
	}
	public String getModeloLayoutCatalogo() {
		return modeloLayoutCatalogo;
	}
	public void setModeloLayoutCatalogo(String modeloLayoutCatalogo) {
		this.modeloLayoutCatalogo = modeloLayoutCatalogo;
	}
	public String getConfGridProdExibirCodigo() {
		return confGridProdExibirCodigo;
	}
	public void setConfGridProdExibirCodigo(String confGridProdExibirCodigo) {
		this.confGridProdExibirCodigo = confGridProdExibirCodigo;
	}
	public String getConfGridProdExibirEmbalagem() {
		return confGridProdExibirEmbalagem;
	}
	public void setConfGridProdExibirEmbalagem(String confGridProdExibirEmbalagem) {
		this.confGridProdExibirEmbalagem = confGridProdExibirEmbalagem;
	}
	public String getConfGridProdExibirPreco() {
		return confGridProdExibirPreco;
	}
	public void setConfGridProdExibirPreco(String confGridProdExibirPreco) {
		this.confGridProdExibirPreco = confGridProdExibirPreco;
	}
	public String getConfGridProdExibirEstoque() {
		return confGridProdExibirEstoque;
	}
	public void setConfGridProdExibirEstoque(String confGridProdExibirEstoque) {
		this.confGridProdExibirEstoque = confGridProdExibirEstoque;
	}
	public String getConfGridProdExibirIconesInfo() {
		return confGridProdExibirIconesInfo;
	}
	public void setConfGridProdExibirIconesInfo(String confGridProdExibirIconesInfo) {
		this.confGridProdExibirIconesInfo = confGridProdExibirIconesInfo;
	}
	public String getConfCatalogoProdExibirCodigoProduto() {
		return confCatalogoProdExibirCodigoProduto;
	}
	public String getConfCatalogoProdExibirPreco() {
		return confCatalogoProdExibirPreco;
	}
	/**
	 * Like the other catalog and grid display settings, this holds whatever string the caller
	 * passes, with no check.
	 */
	public void setConfCatalogoProdExibirCodigoProduto(String confCatalogoProdExibirCodigoProduto) {
		this.confCatalogoProdExibirCodigoProduto = confCatalogoProdExibirCodigoProduto;
	}
	public void setConfCatalogoProdExibirPreco(String confCatalogoProdExibirPreco) {
		this.confCatalogoProdExibirPreco = confCatalogoProdExibirPreco;
	}
	public String getConfCatalogoProdExibirEstoque() {
		return confCatalogoProdExibirEstoque;
	}
	public void setConfCatalogoProdExibirEstoque(String confCatalogoProdExibirEstoque) {
		this.confCatalogoProdExibirEstoque = confCatalogoProdExibirEstoque;
	}
	/**
	 * @return the atualizarTela
	 */
	public boolean isAtualizarTela() {
		return atualizarTela;
	}
	/**
	 * @param atualizarTela the atualizarTela to set
	 */
	public void setAtualizarTela(boolean atualizarTela) {
		// Only a flag that screens set and read. Setting it triggers nothing here.
		this.atualizarTela = atualizarTela;
	}
	/**
	 * @return the exibirDebitoCredito
	 */
	public boolean isExibirDebitoCredito() {
		return exibirDebitoCredito;
	}
	/**
	 * @param exibirDebitoCredito the exibirDebitoCredito to set
	 */
	public void setExibirDebitoCredito(boolean exibirDebitoCredito) {
		this.exibirDebitoCredito = exibirDebitoCredito;
	}
	/**
	 * @return the codigoFamilia
	 */
	public Integer getCodigoFamilia() {
		return codigoFamilia;
	}
	/**
	 * @param codigoFamilia the codigoFamilia to set
	 */
	public void setCodigoFamilia(Integer codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}
	/**
	 * @return the retornoAPI
	 */
	public String getRetornoAPI() {
		return retornoAPI;
	}
	/**
	 * @param retornoAPI the retornoAPI to set
	 */
	public void setRetornoAPI(String retornoAPI) {
		// Keeps only the most recent value, so each new call replaces the previous response.
		this.retornoAPI = retornoAPI;
	}
	/**
	 * @return the tokenDto
	 */
	public TokenDto getTokenDto() {
		return tokenDto;
	}
	/**
	 * @param tokenDto the tokenDto to set
	 */
	public void setTokenDto(TokenDto tokenDto) {
		// Stored by reference. Callers that change the TokenDto afterward change what every other
		// screen sees.
		this.tokenDto = tokenDto;
	}
	/**
	 * Starts at 5 and changes only through setDiasReducaoPreco.
	 */
	public int getDiasReducaoPreco() {
		return diasReducaoPreco;
	}
	public void setDiasReducaoPreco(int diasReducaoPreco) {
		this.diasReducaoPreco = diasReducaoPreco;
	}
	
}
