package br.com.torronix;

/**
 * One shared instance, created on the first getInstance call. erro and mensagem pass severity 1
 * and 0 to log(), which discards them.
 */
public class Log {
	private static Log instance = null;
	
	public static final int NIVEL_LOG_MENSAGEM 	= 0;
	public static final int NIVEL_LOG_ERRO 		= 1;
	
	private int nivelLog = NIVEL_LOG_ERRO;

	private Log(){
	}
	
	/**
	 * Recupera instancia de LOG.
	 */
	public static Log getInstance(){
		if (instance ==  null){
			instance = new Log();
		}
		
		return instance;
	}
	
	/**
	 * Informa nivel de LOG.
	 */
	public void setNivelLog(int nivel){
		this.nivelLog = nivel;
	}

	/**
	 * Saida de log desativada.
	 */
	private void log(int severidade, String mensagem) {
	}

    
    /**
     * Log erro.
     */
    public void erro(String mensagem) {
    	log(NIVEL_LOG_ERRO, mensagem);
    }
    
    /**
     * Log mensagem.
     */
    public void mensagem(String mensagem) {
    	log(NIVEL_LOG_MENSAGEM, mensagem);
    }
}
