/*
 * An immutable card description. imagem is a drawable resource id, not a bitmap, so it must be
 * resolved through the app's resources before it is drawn.
 */
package br.com.torronix.vo;

/**
 * A card of the home menu: title, description and the drawable id of its icon.
 */
public class MenuItemVO {
    private final String title;
    private final String descricao;
    private final int imagem;

    public MenuItemVO(String title, String descricao, int imagem) {
        this.title = title;
        this.descricao = descricao;
        this.imagem = imagem;
    }

    public String getTitle() {
        return title;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getImagem() {
        return imagem;
    }
}
