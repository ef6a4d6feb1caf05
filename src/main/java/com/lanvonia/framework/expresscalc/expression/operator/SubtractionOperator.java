/*
 * Subtracts the right BigDecimal operand from the left one for the - sign, with priority 2, the
 * same as addition.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.expression.factor.FactorType;

import java.math.BigDecimal;

import javax.activation.UnsupportedDataTypeException;

public class SubtractionOperator extends Operator {

	public SubtractionOperator(String id) {
		super(id);
	}

	@Override
	protected Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException {
		Number result = null;
		if (FactorType.BigDecimal == FactorType.getFactorType(num1)
				&& FactorType.BigDecimal == FactorType.getFactorType(num2)) {
			
			// Operand order matters: num1 is the minuend, so 5 and 3 give 2, while 3 and 5 give
			// -2.
			result = ((BigDecimal)num1).subtract((BigDecimal)num2);
		}else{
			throw new UnsupportedDataTypeException("can't do subtraction for " + num1.getClass() + " and " + num2.getClass());
		}
		return result;
	}

	@Override
	public String getSymbol() {
		return "-";
	}

	@Override
	public int getPriority() {
		// Tied with +, so in a - b + c, compareTo ranks the earlier - first.
		return 2;
	}

}
