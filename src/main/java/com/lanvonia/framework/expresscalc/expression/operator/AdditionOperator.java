/*
 * Adds two BigDecimal operands for the + sign, with priority 2, so it binds looser than *, / and
 * %.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.expression.factor.FactorType;

import java.math.BigDecimal;

import javax.activation.UnsupportedDataTypeException;

public class AdditionOperator extends Operator {

	public AdditionOperator(String id) {
		super(id);
	}

	@Override
	protected Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException {
		
		Number result = null;
		if (FactorType.BigDecimal == FactorType.getFactorType(num1)
				&& FactorType.BigDecimal == FactorType.getFactorType(num2)) {
			
			// BigDecimal.add keeps the larger scale of the two operands, so 1.5 + 2.25 gives 3.75
			// without rounding.
			result = ((BigDecimal)num1).add((BigDecimal)num2);
		}else{
			throw new UnsupportedDataTypeException("can't do addition for " + num1.getClass() + " and " + num2.getClass());
		}
		return result;
	}

	@Override
	public String getSymbol() {
		return "+";
	}

	@Override
	public int getPriority() {
		// Same value as subtraction, so ties between + and - are settled by position in
		// Operator.compareTo.
		return 2;
	}

}
