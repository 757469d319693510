package br.com.torronix.service.model;

/**
 * Classe que cria as constantes contendo o caminho do
 * arquivo onde se encontram os CSS
 */
public class css {

	public static String nifty = "";
	public static String bootstrap = "";

	/**
	 * Asset URLs for loading the stylesheets from the APK's assets folder.
	 */
	public static String boot_path = "file:///android_asset/css/bootstrap.min.css";
	public static String nifty_path = "file:///android_asset/css/nifty.min.css";

}
