package br.com.torronix.dto;

/**
 * Body type of EstoqueRepository.buscarEstoque, which reads no member of it.
 */
public class EstoqueDto {
}
