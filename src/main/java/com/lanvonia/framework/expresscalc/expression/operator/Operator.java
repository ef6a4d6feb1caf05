/*
 * Base class for arithmetic signs. compute checks the operands for null through validate, then
 * hands them to the subclass's computeNum. The setPrevisous and setNext overrides throw
 * RuntimeException when a sign is linked to an illegal neighbour. compareTo orders operators by
 * getPriority, where a smaller number binds tighter, and breaks ties between different operators
 * by position.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.expression.Sign;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.bracket.RightBracket;

import javax.activation.UnsupportedDataTypeException;

public abstract class Operator extends Sign implements Comparable<Operator> {

	public static enum OperatorType {

		UNARY_LEFT, UNARY_RIGHT,
		BINARY // 双目运算符
	}
	

	
	
	/**
	 * Nothing in this class changes this field, so it stays BINARY; PercentOperator overrides
	 * getOperatorType instead.
	 */
	private OperatorType operatorType = OperatorType.BINARY;	//默认双目运算符
	
	
	
	public Operator(String id) {
		super(id);
	}
	
	public Number compute(Number num1, Number num2) throws UnsupportedDataTypeException{
		// Subclasses can narrow this check by overriding validate, as the percent sign does for
		// its unused right operand.
		validate(num1, num2);
		return computeNum(num1, num2);
	}

	protected void validate(Number num1, Number num2){
		if(null == num1 || null == num2){
			throw new IllegalArgumentException("number to operate should not be null");
		}
	}

	protected abstract Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException;
	
	@Override
	public void setPrevisous(Sign sign) {
		// A null neighbour means the operator sits at either end of the expression, which is
		// rejected. Only a unary-left operator may stand before another operator, as in 5%+1.
		if (null != sign) {
			if (sign instanceof Operator && OperatorType.UNARY_LEFT != ((Operator) sign).getOperatorType()) {
				throw new RuntimeException("There is nothing bettwen " + this + " and " + sign);
			}else if(sign instanceof LeftBracket){
				//异常,运算符左侧不能是左括号
				throw new RuntimeException("The sign of " + this + "'s left should not be " + sign);
			}
		} else {
			throw new RuntimeException("The sign " + this + " should be bettwen two signs. ");
		}
		
		super.setPrevisous(sign);
	}
	
	@Override
	public void setNext(Sign sign) {
		if (null != sign) {
			if (sign instanceof Operator) {
				// Unlike setPrevisous, this refuses any following operator, so linking - after +
				// in 5+-1 throws; PercentOperator overrides this method to allow one.
				throw new RuntimeException("There is nothing bettwen " + this + " and " + sign);
			}else if(sign instanceof RightBracket){
				//异常,运算符右侧不能是右括号
				throw new RuntimeException("The sign of " + this + "'s right should not be " + sign);
			}
		} else {
			throw new RuntimeException("The sign " + this + " should be bettwen two signs. ");
		}

		super.setNext(sign);
	}
	
	
	public abstract int getPriority();

	@Override
	public int compareTo(Operator o) {
		// A negative result means higher precedence: * (1) against + (2) gives -1.
		int diff = this.getPriority() - o.getPriority();
		// For example, + at index 3 and - at index 7 both have priority 2, so + compares as -1.
		// Two operators with the same id give 0.
		if(diff == 0 && !this.getId().equals(o.getId())){	//优先级相同但不是同一个运算符的场合
			//先出现的优先级高
			if(this.getIndex() < o.getIndex()){
				diff = -1;
			}else{
				diff = 1;
			}
		}
		return diff;
	}

	/**
	 * @return the operatorType
	 */
	public OperatorType getOperatorType() {
		return operatorType;
	}

}
