/*
 * Pairs a product code and a packaging code with the last price and quantity. With no setters or
 * constructor, only a JSON reader fills it.
 */
package br.com.torronix.dto;

/**
 * A repurchase suggestion: {"produto": {"codigo"}, "embalagem": {"codigo"}, "ultimoPreco",
 * "ultimaQuantidade"}.
 */
public class SugestaoDeRecompraDto {
    private CodigoDto produto;
    private CodigoDto embalagem;
    private double ultimoPreco;
    /**
     * A double, so a fractional quantity such as 2.5 passes through unchanged.
     */
    private double ultimaQuantidade;

    public CodigoDto getProduto() {
        return produto;
    }

    public CodigoDto getEmbalagem() {
        return embalagem;
    }

    public double getUltimoPreco() {
        return ultimoPreco;
    }

    public double getUltimaQuantidade() {
        return ultimaQuantidade;
    }
}
