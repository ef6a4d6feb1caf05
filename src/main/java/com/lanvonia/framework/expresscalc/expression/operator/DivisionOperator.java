/*
 * Divides two BigDecimal operands for the / sign and rounds the quotient to a configurable scale
 * and rounding mode. It shares priority 1 with multiplication.
 */
package com.lanvonia.framework.expresscalc.expression.operator;

import com.lanvonia.framework.expresscalc.constant.Constant;
import com.lanvonia.framework.expresscalc.expression.factor.FactorType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.activation.UnsupportedDataTypeException;

public class DivisionOperator extends Operator {
	
	/**
	 * The number of digits kept after the point, changeable through setScale or the three-argument
	 * constructor.
	 */
	private int scale = Constant.DEFAULT_SCALE;		//精度，小数点后保留10个数字，用于常规除法。

	/**
	 * Only the three-argument constructor sets this, because the class has no setter for it.
	 */
	private RoundingMode roundingMode = Constant.DEFAULT_ROUNDINGMODE;	//舍入模式

	public DivisionOperator(String id) {
		super(id);
	}

	public DivisionOperator(String id, int scale, RoundingMode roundingMode) {
		super(id);
		this.scale = scale;
		this.roundingMode = roundingMode;
	}

	@Override
	protected Number computeNum(Number num1, Number num2) throws UnsupportedDataTypeException {
		Number result = null;
		if (FactorType.BigDecimal == FactorType.getFactorType(num1)
				&& FactorType.BigDecimal == FactorType.getFactorType(num2)) {

			// A fixed scale keeps non-terminating quotients from throwing: with scale 2 and
			// HALF_UP, 1 / 3 gives 0.33. A zero divisor still throws ArithmeticException.
			result = ((BigDecimal) num1).divide((BigDecimal) num2, scale, roundingMode);
		} else {
			throw new UnsupportedDataTypeException("can't do division for " + num1.getClass() + " and " + num2.getClass());
		}
		return result;
	}
	
	
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public String getSymbol() {
		return "/";
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
