/*
 * Multiplies two BigDecimal operands for the * sign, with priority 1, so it binds tighter than +
 * and - but looser than %.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.expression.factor.FactorType;

import java.math.BigDecimal;

import javax.activation.UnsupportedDataTypeException;

public class MultiplicationOperator extends Operator {

	public MultiplicationOperator(String id) {
		super(id);
	}

	@Override
	protected Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException {
		
		Number result = null;
		
		if (FactorType.BigDecimal == FactorType.getFactorType(num1)
				&& FactorType.BigDecimal == FactorType.getFactorType(num2)) {
			
			// No rounding is applied, and the product's scale is the sum of the operand scales, so
			// 1.5 * 2.25 gives 3.375.
			result = ((BigDecimal)num1).multiply((BigDecimal)num2);
		}else{
			throw new UnsupportedDataTypeException("can't do multiplication for " + num1.getClass() + " and " + num2.getClass());
		}
		return result;
	}

	@Override
	public String getSymbol() {
		return "*";
	}

	@Override
	public int getPriority() {
		// Equal to division, so a tie between * and / is decided by which one comes first.
		return 1;
	}

}
