/*
 * Spells out, as string constants, the opening and closing tags of a tagged text layout for note
 * data. All constants sit in the nested nfe_tag class, grouped as file bounds, emitente fields,
 * note identification and dates, destinatirio fields, header and item sections, totals and taxes,
 * product fields, then boleto and billing data. Every opening tag has a fim_ partner that repeats
 * its name after a slash, so writing or finding one field takes both constants of a pair. No
 * method here builds or reads text; the class only fixes how each tag is spelled.
 */
package br.com.torronix.vo;

public class NFe {
	/**
	 * An inner class may hold these static fields because each is a compile-time constant String;
	 * other code in the package reads them as NFe.nfe_tag.name.
	 */
	class nfe_tag{
		//NFe
		static final String inicio_arquivo          = "<ARQ>";
    	/**
    	 * The ARQ pair is the outermost one by its constant names, meant to bound the whole
    	 * record.
    	 */
    	static final String fim_arquivo             = "</ARQ>";
    	
    	/**
    	 * Tags ending in EMI belong to the emitente side, one tag per field; the constant names
    	 * say which field each tag wraps.
    	 */
    	static final String emitente                = "<NOMEMI>";
    	static final String fim_emitente            = "</NOMEMI>";
    	
    	static final String endereco_emitente       = "<ENDEMI>";
    	static final String fim_endereco_emitente   = "</ENDEMI>";
    	
    	static final String bairro_emitente         = "<BAIEMI>";
    	static final String fim_bairro_emitente     = "</BAIEMI>";
    	
    	static final String cep_emitente            = "<CEPEMI>";
    	static final String fim_cep_emitente        = "</CEPEMI>";
    	
    	static final String numcgc_emitente         = "<NUMCGCEMI>";
    	static final String fim_numcgc_emitente     = "</NUMCGCEMI>";
    	
    	static final String inscricao_emitente      = "<NUMIE0EMI>";
    	static final String fim_inscricao_emitente  = "</NUMIE0EMI>";
    	
    	static final String uf_emitente             = "<UF0EMI>";
    	static final String fim_uf_emitente         = "</UF0EMI>";
    	
    	static final String localidade_emitente     = "<LOCEMI>";
    	static final String fim_localidade_emitente = "</LOCEMI>";
    	
    	/**
    	 * Note number and series use tags ending in NF0 and carry no EMI suffix, though they sit
    	 * among the emitente tags.
    	 */
    	static final String numero_nota             = "<NUMNF0>";
    	static final String fim_numero_nota         = "</NUMNF0>";
    	
    	static final String serie                   = "<SERNF0>";
    	static final String fim_serie               = "</SERNF0>";
    	
    	/**
    	 * NATNOTA and NUMTELEMI break the block's order: the phone tag follows the note fields
    	 * instead of the other EMI tags.
    	 */
    	static final String natureza_de_operacao         = "<NATNOTA>";
    	static final String fim_natureza_de_operacao     = "</NATNOTA>";
    	
    	static final String telefone_emitente          = "<NUMTELEMI>";
    	static final String fim_telefone_emitente      = "</NUMTELEMI>";
    	
    	/**
    	 * DATEMI, HHMMSS and DATSAI are only tag names; nothing here fixes the date or time layout
    	 * inside them.
    	 */
    	static final String data_emissao            = "<DATEMI>";
    	static final String fim_data_emissao        = "</DATEMI>";
    	
    	static final String hora_saida              = "<HHMMSS>";
    	static final String fim_hora_saida          = "</HHMMSS>";
    	
    	static final String data_saida              = "<DATSAI>";
    	static final String fim_data_saida          = "</DATSAI>";
    	
    	//destinatirio
    	static final String destinatirio            = "<NOMDST>";
    	/**
    	 * The destinatirio tags use DST instead of EMI, in the emitente order: name, address,
    	 * bairro, CEP, CGC, IE, UF, locality and phone.
    	 */
    	static final String fim_destinatirio        = "</NOMDST>";
    	static final String endereco_destinatirio   = "<ENDDST>";
    	static final String fim_endereco_destinatirio   = "</ENDDST>";
    	static final String bairro_destinatirio     = "<BAIDST>";
    	static final String fim_bairro_destinatirio = "</BAIDST>";
    	static final String cep_destinatirio        = "<CEPDST>";
    	static final String fim_cep_destinatirio    = "</CEPDST>";
    	static final String numcgc_destinatirio     = "<NUMCGCDST>";
    	static final String fim_numcgc_destinatirio = "</NUMCGCDST>";
    	static final String inscricao_destinatirio  = "<NUMIE0DST>";
    	static final String fim_inscricao_destinatirio  = "</NUMIE0DST>";
    	
    	static final String uf_destinatirio         = "<UF0DST>";
    	static final String fim_uf_destinatirio     = "</UF0DST>";
    	
    	static final String localidade_destinatirio         = "<LOCDST>";
    	static final String fim_localidade_destinatirio     = "</LOCDST>";
    	
    	static final String telefone_destinatirio    = "<NUMTELDST>";
    	static final String fim_telefone_destinatirio = "</NUMTELDST>";
    	
    	/**
    	 * EMAILNFE has neither suffix, so no tag name links it to one party.
    	 */
    	static final String email                 = "<EMAILNFE>";
    	static final String fim_email             = "</EMAILNFE>";
    	
    	
    	/**
    	 * CAB and ITENS are named as sections, not single values, so their pairs are meant to
    	 * enclose other tags.
    	 */
    	static final String cabecalho = "<CAB>";
    	static final String fim_cabecalho = "</CAB>";
    	
    	static final String itens = "<ITENS>";
    	static final String fim_itens = "</ITENS>";
    	
    	/**
    	 * QTD is filed here among the totals, apart from the other product tags further down.
    	 */
    	static final String quantidade_produto = "<QTD>";
    	static final String fim_quantidade_produto = "</QTD>";
    	
    	/**
    	 * Three similar names map to different tags: total is VALTOTPRD, valor_total is VALNF0 and
    	 * total_produto is TOTPRODUTOS, so choose by the tag text, not the constant name.
    	 */
    	static final String total = "<VALTOTPRD>";
    	static final String fim_total = "</VALTOTPRD>";
    	
    	static final String desconto_total = "<VALDSC>";
    	static final String fim_desconto_total = "</VALDSC>";
    	
    	static final String valor_total = "<VALNF0>";
    	static final String fim_valor_total = "</VALNF0>";

    	/**
    	 * Each tax value tag has a matching base tag with BAS inserted, as VALICM with VALBASICM
    	 * and VALICMST0 with VALBASICMST0.
    	 */
    	static final String valicm_total = "<VALICM>";
    	static final String fim_valicm_total = "</VALICM>";

    	static final String valbasicm_total = "<VALBASICM>";
    	static final String fim_valbasicm_total = "</VALBASICM>";

    	static final String valicmst0_total = "<VALICMST0>";
    	static final String fim_valicmst0_total = "</VALICMST0>";

    	static final String valbasicmst0_total = "<VALBASICMST0>";
    	static final String fim_valbasicmst0_total = "</VALBASICMST0>";
    	
    	static final String total_produto = "<TOTPRODUTOS>";
    	static final String fim_total_produto = "</TOTPRODUTOS>";
    	
    	static final String frete_total = "<VALFRE>";
    	static final String fim_frete_total = "</VALFRE>";

    	static final String seguro_total = "<VALSEG>";
    	static final String fim_seguro_total = "</VALSEG>";

    	static final String outras_despesas_total = "<VALOUTDPS>";
    	static final String fim_outras_despesas_total = "</VALOUTDPS>";

    	static final String ipi_total = "<VALIPI>";
    	static final String fim_ipi_total = "</VALIPI>";
    	
    	/**
    	 * QTDVOL and CHAVE are single values kept next to the totals.
    	 */
    	static final String volume = "<QTDVOL>";
    	static final String fim_volume = "</QTDVOL>";
    	
    	static final String chave_acesso = "<CHAVE>";
    	static final String fim_chave_acesso = "</CHAVE>";
    	
    	/**
    	 * Per-product tags: name, unit, code, sale price and subtotal; with QTD above they make up
    	 * one item.
    	 */
    	static final String nome_produto = "<NOMPRD>";
    	static final String fim_nome_produto = "</NOMPRD>";
    	
    	static final String unidade_produto = "<NOMUNI>";
    	static final String fim_unidade_produto = "</NOMUNI>";
    	
    	static final String codigo_produto = "<CODPRD>";
    	static final String fim_codigo_produto = "</CODPRD>";
    	
    	static final String preco_produto = "<PVENDA>";
    	static final String fim_preco_produto = "</PVENDA>";
    	
    	static final String subtotal_produto = "<SUBTOTAL>";
    	static final String fim_subtotal_produto = "</SUBTOTAL>";
    	
    	static final String contato = "<NFECTT>";
    	static final String fim_contato = "</NFECTT>";
    	
    	/**
    	 * BOLETO names a section; the LINHADIG, CODBAR, DATVEN and VALPAR tags after it hold one
    	 * slip's line, barcode, due date and amount.
    	 */
    	static final String boleto = "<BOLETO>";
    	static final String fim_boleto = "</BOLETO>";
    	
    	
    	static final String linha_digitavel_boleto = "<LINHADIG>";
    	static final String fim_linha_digitavel_boleto = "</LINHADIG>";
    	
    	static final String codigo_barra_boleto = "<CODBAR>";
    	static final String fim_codigo_barra_boleto = "</CODBAR>";
    	
    	static final String data_vencimento_boleto = "<DATVEN>";
    	static final String fim_data_vencimento_boleto = "</DATVEN>";
    	
    	static final String parcela_boleto = "<VALPAR>";
    	static final String fim_parcela_boleto = "</VALPAR>";
    	
    	/**
    	 * NOMCOB, NOMPRZPAG and NUMPEDREF end the list with the collection name, the payment term
    	 * and a reference order number.
    	 */
    	static final String cobranca = "<NOMCOB>";
    	static final String fim_cobranca = "</NOMCOB>";
    	
    	static final String prazo_pagamento = "<NOMPRZPAG>";
    	static final String fim_prazo_pagamento = "</NOMPRZPAG>";
    	
    	static final String numero_pedido_referencia = "<NUMPEDREF>";
    	static final String fim_numero_pedido_referencia = "</NUMPEDREF>";
	}
	
	class nfe_template{
		
	}
	
}//Fim da NFe classe
