/*
 * Plain holder with public fields for an id, a value kept as text and a description. It does not
 * extend VO.
 */
package br.com.torronix.vo;

public class ApuraComissaoMediaVO{

    public long id;
    public String valor;
    public String descricao;

    public ApuraComissaoMediaVO(long id, String valor, String descricao) {
        this.id = id;
        this.valor = valor;
        this.descricao = descricao;
    }
}
