/*
 * A right-bracket node whose symbol is always ")" and which stores a link to its matching left
 * bracket. The pairing is stored separately on each side, so both links must be set.
 */
package com.lanvonia.framework.expresscalc.expression.bracket;

import com.lanvonia.framework.expresscalc.constant.Constant;

/**
 * 右括号
 */
public class RightBracket extends Bracket{

	/**
	 * 左括号
	 */
	private LeftBracket leftBracket;

	public LeftBracket getLeftBracket() {
		return leftBracket;
	}

	public void setLeftBracket(LeftBracket leftBracket) {
		this.leftBracket = leftBracket;
	}

	public RightBracket(String id) {
		super(id);
	}

	@Override
	public String getSymbol() {
		return Constant.SYMBOL_RIGHT_BRACKET;
	}

}
