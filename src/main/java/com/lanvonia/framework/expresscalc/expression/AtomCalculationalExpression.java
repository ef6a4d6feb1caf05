/*
 * Represents one innermost calculation span inside a doubly linked chain of Sign nodes, bounded by
 * its left and right Sign and optionally by the brackets around it. It carries the computed value,
 * the Factor that stands for that result in the chain, and a used flag. getSymbol rebuilds the
 * span's text by walking the next links from the left Sign to the right Sign.
 */
package com.lanvonia.framework.expresscalc.expression;

import com.lanvonia.framework.expresscalc.expression.bracket.Bracket;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.bracket.RightBracket;
import com.lanvonia.framework.expresscalc.expression.factor.Factor;
import com.lanvonia.framework.expresscalc.expression.operator.Operator;

/**
 * 原子运算表达式
 * 是一个完整且不包含其它运算式的局部运算单位
 */
public class AtomCalculationalExpression extends Sign {
	
	/**
	 * 左括号标识(若与该表达式有关联括号，则必是左括号)
	 */
	private LeftBracket leftBracket;

	/**
	 * 右括号标识(若与该表达式有关联括号，则必是右括号)
	 */
	private RightBracket rightBracket;
	
	/**
	 * 左符号
	 */
	private Sign leftSign;
	
	/**
	 * 右符号
	 */
	private Sign rightSign;
	
	/**
	 * 原子运算值
	 */
	private Number value;
	
	/**
	 * 运算结果对应的因数
	 */
	private Factor factor;
	
	/**
	 * 是否被链上其它运算因数使用
	 */
	private boolean used;
	
	public Factor getFactor() {
		return factor;
	}

	public void setFactor(Factor factor) {
		this.factor = factor;
	}

	
	public Number getValue() {
		return value;
	}

	public void setValue(Number last) {
		this.value = last;
	}

	@Override
	public String getSymbol() {
		// Example: brackets around the chain 2, +, 3 give "(2 + 3)": the left bracket is appended
		// with no space, each inner node is followed by a space, and the right Sign and right
		// bracket close the text.
		StringBuffer buf = new StringBuffer();
		if(null!=leftBracket){
			buf.append(leftBracket.getSymbol());
		}
		Sign cursor = leftSign;
		// Nodes are compared by id, not identity; rightSign must be set before this runs, and the
		// walk also stops if the chain ends first.
		while(null!=cursor && !cursor.getId().equals(rightSign.getId())){
			if(cursor instanceof Bracket){
				buf.append(cursor.getSymbol());
			}else if(cursor instanceof Factor){
				buf.append(cursor.getSymbol());
			}else if(cursor instanceof Operator){
				buf.append(cursor.getSymbol());
			}else{
				// Any other Sign subtype, such as a nested expression, is appended through its
				// toString rather than getSymbol.
				buf.append(cursor);
			}
			buf.append(" ");
			cursor = cursor.getNext();
		}
		buf.append(rightSign.getSymbol());
		if(null!=rightBracket){
			buf.append(rightBracket.getSymbol());
		}
		return buf.toString();
	}

	public LeftBracket getLeftBracket() {
		return leftBracket;
	}

	public void setLeftBracket(LeftBracket leftBracket) {
		this.leftBracket = leftBracket;
	}

	public RightBracket getRightBracket() {
		return rightBracket;
	}

	public void setRightBracket(RightBracket rightBracket) {
		this.rightBracket = rightBracket;
	}

	public Sign getLeftSign() {
		return leftSign;
	}

	public void setLeftSign(Sign leftSign) {
		this.leftSign = leftSign;
	}

	public Sign getRightSign() {
		return rightSign;
	}

	public void setRightSign(Sign rightSign) {
		this.rightSign = rightSign;
	}

	public AtomCalculationalExpression(String id) {
		super(id);
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
