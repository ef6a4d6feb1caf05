/*
 * Common parent of both bracket kinds, used for instanceof checks.
 */
package com.lanvonia.framework.expresscalc.expression.bracket;

import com.lanvonia.framework.expresscalc.expression.Sign;

/**
 * 括号
 */
public class Bracket extends Sign{

	public Bracket(String id) {
		super(id);
	}
}
