package br.com.torronix.model;

/**
 * The "sort" part of a page answer; no member of it is read.
 */
public class Ordenacao {
}
