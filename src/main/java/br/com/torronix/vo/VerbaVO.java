/*
 * Has only the implicit constructor, so callers set the public fields after creating the object.
 */
package br.com.torronix.vo;

/**
 * A bonus tier (VERBAVALORPED): from order value VALPED on, PERVRBVDA percent.
 */
public class VerbaVO extends VO {
	public long id;
	public double VALPED;
	public double PERVRBVDA;

	@Override
	public long getId() {
		return id;
	}
}
