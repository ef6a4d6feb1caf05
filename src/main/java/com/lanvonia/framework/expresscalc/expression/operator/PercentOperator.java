/*
 * Turns a number into its percentage by dividing it by Constant.BIG_DECIMAL_100 at a set scale and
 * rounding mode. It acts as a unary-left operator whose right operand is ignored. It relaxes the
 * base checks: validate needs only the left number, setPrevisous demands a non-variable factor,
 * and setNext accepts a following operator so that expressions like 5%+1 can be linked. Its
 * priority of 0 makes it bind tighter than every other operator shown.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.constant.Constant;
import com.lanvonia.framework.expresscalc.expression.Sign;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.factor.Factor;
import com.lanvonia.framework.expresscalc.expression.factor.FactorType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.activation.UnsupportedDataTypeException;

public class PercentOperator extends Operator {

	/**
	 * Both the scale and the rounding mode can be changed through setters after construction.
	 */
	private int scale = Constant.DEFAULT_SCALE;		//精度，小数点后保留10个数字，用于常规除法。
	private RoundingMode roundingMode = Constant.DEFAULT_ROUNDINGMODE;	//舍入模式
	
	public PercentOperator(String id) {
		super(id);
	}

	/**
	 * 百分号只运算左目，所以要修改校验方法。
	 * 
	 * @see com.lanvonia.framework.expresscalc.expression.operator.Operator#validate(java.lang.Number, java.lang.Number)
	 * 
	 * @param num1
	 * @param num2
	 */
	@Override
	protected void validate(Number num1, Number num2) {
		// num2 is not checked here because computeNum never reads it.
		if(null == num1){
			throw new IllegalArgumentException("number to operate should not be null");
		}
	}
	

	@Override
	protected Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException {
		Number result = null;
		if (FactorType.BigDecimal == FactorType.getFactorType(num1)) {
			
			// Unlike division, the divisor is fixed, so only this object's scale and rounding mode
			// affect the result.
			result = ((BigDecimal)num1).divide(Constant.BIG_DECIMAL_100, scale, roundingMode);
		}else{
			throw new UnsupportedDataTypeException("can't do percent for " + num1.getClass());
		}
		return result;
	}
	
	/**
	 * 百分号的左侧值一定是数字，不能是变量。
	 */
	@Override
	public void setPrevisous(Sign sign) {
		boolean invalid = true;
		
		// A null, a bracket, an operator or a variable factor all leave invalid set to true, so
		// both x% and (1)% are rejected.
		if(null != sign && sign instanceof Factor){
			
			Factor f = (Factor)sign;
			if(! f.isVariable()){
				invalid = false;
			}
		}
		
		if (invalid) {
			throw new RuntimeException("It should be a number before " + this);
		} else {
			// Assigns the field directly instead of calling Operator.setPrevisous, which skips the
			// base checks.
			previsous = sign;
		}
	}

	/**
	 * 百分号的右侧不能是操作数或左括号。
	 */
	@Override
	public void setNext(Sign sign) {
		// A following operator or right bracket is accepted, as in 5%+1. An operand, a left
		// bracket or a null throws. At the end of the expression, as in 50%, it is not called.
		if (null != sign) {
			if (sign instanceof Factor) {
				throw new RuntimeException("There is no operator bettwen " + this + " and " + sign);
			}else if(sign instanceof LeftBracket){
				//异常,百分号右侧不能是左括号
				throw new RuntimeException("The sign of " + this + "'s right should not be " + sign);
			}else{
				// Assigned directly because Operator.setNext would throw for a following operator.
				next = sign;
			}
		} else {
			throw new RuntimeException("The sign " + this + " should be bettwen two signs. ");
		}
	}
	
	@Override
	public String getSymbol() {
		return "%";
	}

	
	/**
	 * 百分号的的优先级应该最高
	 */
	@Override
	public int getPriority() {
		return 0;
	}

	
	/**
	 * 百分号是左目运算符，例如5%，-2.3%
	 */
	@Override
	public OperatorType getOperatorType() {
		// Overridden because the base field stays BINARY; Operator.setPrevisous reads this value
		// to let another operator follow a percent sign.
		return OperatorType.UNARY_LEFT;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public RoundingMode getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(RoundingMode roundingMode) {
		this.roundingMode = roundingMode;
	}
	
	

}
