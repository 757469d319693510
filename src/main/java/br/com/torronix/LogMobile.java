/*
 * Holds one log record: date, severity, message, NOMPRG and NOMROT. These values live in static
 * fields, so every instance and every static getter sees the same single set of values. The public
 * constructor writes through the static setters, which means each new object overwrites what
 * earlier ones stored. getInstance lazily creates one object through the private constructor, and
 * setInstance can replace it.
 */
package br.com.torronix;

public class LogMobile {
	private static LogMobile instance = null;
	 
	/**
	 * Static, so these hold only the most recently written record, whichever instance or setter
	 * wrote it.
	 */
	private static String DATA, MENSAGEM, NOMPRG, NOMROT;
	private static int SEVERIDADE;

	
	public static final int NIVEL_LOG_MENSAGEM 	= 0;
	public static final int NIVEL_LOG_ERRO 		= 1;
	
	private int nivelLog;
	
	public LogMobile(String DATA, int SEVERIDADE, String MENSAGEM, String NOMPRG, String NOMROT){
		setData(DATA);
		setSeveridade(SEVERIDADE);
		setMensagem(MENSAGEM);
		setNOMPRG(NOMPRG);
		setNOMROT(NOMROT);
	}

	private LogMobile(){
		
	}
	
	/**
	 * Recupera instancia de LOG.
	 */
	public static LogMobile getInstance(){
		if (instance ==  null){
			instance = new LogMobile();
		}
		
		return instance;
	}
	
	public static String getData() {
		return DATA;
	}

	public static int getSeveridade() {
		return SEVERIDADE;
	}

	public static String getMensagem() {
		return MENSAGEM;
	}

	public static String getNOMPRG() {
		return NOMPRG;
	}

	public static String getNOMROT() {
		return NOMROT;
	}

	public static int getNivelLogMensagem() {
		return NIVEL_LOG_MENSAGEM;
	}

	public static int getNivelLogErro() {
		return NIVEL_LOG_ERRO;
	}

	public int getNivelLog() {
		return nivelLog;
	}

	/**
	 * Replaces the object getInstance returns. Passing null makes the next getInstance call create
	 * a fresh one.
	 */
	public static void setInstance(LogMobile instance) {
		LogMobile.instance = instance;
	}

	public static void setData(String data) {
		DATA = data;
	}

	public static void setSeveridade(int severidade) {
		SEVERIDADE = severidade;
	}

	public static void setMensagem(String mensagem) {
		MENSAGEM = mensagem;
	}

	public static void setNOMPRG(String nOMPRG) {
		NOMPRG = nOMPRG;
	}

	public static void setNOMROT(String nOMROT) {
		NOMROT = nOMROT;
	}
}
