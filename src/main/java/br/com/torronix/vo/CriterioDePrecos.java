/*
 * Five constants for levels a price can be selected by; declaration order fixes their ordinals.
 */
package br.com.torronix.vo;

public enum CriterioDePrecos {
	EMPRESA,
	MODALIDADE,
	CLIENTE,
	VENDEDOR,
	PRACA;
	

}
