/*
 * Holds one price cut, readable only, with no setters or constructor. Each of the three references
 * carries just a code. The cut in money is precoAnterior minus preco, for example 10.0 minus 8.5
 * gives 1.5.
 */
package br.com.torronix.dto;

/**
 * A price cut: {"produto": {"codigo"}, "embalagem": {"codigo"}, "livro": {"codigo"}, "preco",
 * "precoAnterior", "reduzidoEm"}; reduzidoEm is an ISO date ("yyyy-MM-dd").
 */
public class PrecosQueReduziramDto {
    private CodigoDto produto;
    private CodigoDto embalagem;
    private CodigoDto livro;
    private double preco;
    private double precoAnterior;
    /**
     * Left as a string, so any date arithmetic needs a parse of the yyyy-MM-dd text first.
     */
    private String reduzidoEm;

    public CodigoDto getProduto() {
        return produto;
    }

    public CodigoDto getEmbalagem() {
        return embalagem;
    }

    public CodigoDto getLivro() {
        return livro;
    }

    public double getPreco() {
        return preco;
    }

    public double getPrecoAnterior() {
        return precoAnterior;
    }

    public String getReduzidoEm() {
        return reduzidoEm;
    }
}
