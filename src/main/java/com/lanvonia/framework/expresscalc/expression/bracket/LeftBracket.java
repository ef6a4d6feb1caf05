/*
 * A left-bracket node whose symbol is always "(" and which stores a link to its matching right
 * bracket. The pairing is stored separately on each side, so both links must be set.
 */
package com.lanvonia.framework.expresscalc.expression.bracket;

import com.lanvonia.framework.expresscalc.constant.Constant;

/**
 * 左括号
 */
public class LeftBracket extends Bracket{

	/**
	 * 右括号
	 */
	private RightBracket rightBracket;
	
	public RightBracket getRightBracket() {
		return rightBracket;
	}

	public void setRightBracket(RightBracket rightBracket) {
		this.rightBracket = rightBracket;
	}

	public LeftBracket(String id) {
		super(id);
	}

	@Override
	public String getSymbol() {
		return Constant.SYMBOL_LEFT_BRACKET;
	}

}
