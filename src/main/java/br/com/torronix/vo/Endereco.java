/*
 * Gson fills the private fields by name, and the tipo_logradouro key is mapped through
 * SerializedName. parseJSON never reads the instance it is called on; it returns a new object.
 */
package br.com.torronix.vo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Address returned by the CEP lookup service (cep.republicavirtual.com.br, formato=json).
 * resultado 0 means the CEP was not found.
 */
public class Endereco {

	/**
	 * Also 0 when the JSON lacks resultado, because that is the int default.
	 */
	private int resultado;
	@SerializedName("tipo_logradouro")
	private String tipoLogradouro;
	private String logradouro;
	private String bairro;
	private String cidade;

	/**
	 * The address read from the service's JSON, or null when json is null or cannot be read.
	 */
	public Endereco parseJSON(String json) {
		try {
			return new Gson().fromJson(json, Endereco.class);
		} catch (Exception e) {
			return null;
		}
	}

	public int getResultado() {
		return resultado;
	}

	public String getTipoLogradouro() {
		return tipoLogradouro;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCidade() {
		return cidade;
	}
}
