/*
 * Sorts books by NOMLIV with case-sensitive compareTo. Each book is built by an anonymous factory
 * that hands the cursor to the LivroVO cursor constructor.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class LivroManager extends VOManager {

	public LivroManager(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {

		LivroVO livro1 = (LivroVO) entry1;
		LivroVO livro2 = (LivroVO) entry2;
		return livro1.getNomliv().compareTo(livro2.getNomliv());
	}

	@Override
	public VOFactory criaFactory() {
		return new VOFactory() {
			@Override
			public VO criaVO(Cursor c) {
				return new LivroVO(c);
			}
		};
	}
}
