/*
 * Each sign keeps an id, a 1-based position and links to its two neighbours, which the parser
 * fills in as it reads the text. getSymbol falls back to the id, and toString prints that symbol,
 * so a list of signs prints as its text.
 */
package com.lanvonia.framework.expresscalc.expression;

/**
 * 符号。表达式中的因数、运算符、括号和原子表达式的基类，
 * 解析器按出现顺序把符号链成双向链表
 */
public class Sign {

	/**
	 * 标识
	 */
	private String id;

	/**
	 * 在表达式中的位置(从1开始)
	 */
	private int index;

	/**
	 * 前一个符号
	 */
	protected Sign previsous;

	/**
	 * 后一个符号
	 */
	protected Sign next;

	/**
	 * Only the id is set here; index and both links stay 0 and null until the parser fills them.
	 */
	public Sign(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Sign getPrevisous() {
		return previsous;
	}

	public void setPrevisous(Sign previsous) {
		this.previsous = previsous;
	}

	public Sign getNext() {
		return next;
	}

	public void setNext(Sign next) {
		this.next = next;
	}

	/**
	 * 符号的字面值，没有字面值的符号用标识代替
	 */
	public String getSymbol() {
		// Subclasses with a literal of their own override this. A chain's toString relies on it,
		// giving e.g. [(, 1, +, x, ), *, 3].
		return id;
	}

	@Override
	public String toString() {
		return getSymbol();
	}
}
