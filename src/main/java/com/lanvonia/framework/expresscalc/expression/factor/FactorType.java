/*
 * Names the four numeric classes an operand can hold, each constant printing its own name.
 * getFactorType maps a value to its constant by instanceof, so a Float, Short or BigInteger, or
 * null, yields null.
 */
package com.lanvonia.framework.expresscalc.expression.factor;

import java.math.BigDecimal;

/**
 * 目前只考虑支持4种数据类型，主要有如下考虑<br/>
 * 1）整数类型:Integer或者Long <br/>
 * 2）小数类型:Double或者BigDecimal<br/>
 */
public enum FactorType {

	Integer{
		@Override
		public String toString() {
			return "Integer";
		}
	},
	Long{
		@Override
		public String toString() {
			return "Long";
		}
	},
	Double{
		@Override
		public String toString() {
			return "Double";
		}
	},
	BigDecimal{
		@Override
		public String toString() {
			return "BigDecimal";
		}
	};
	
	/**
	 * Declared abstract so each constant must supply its own body.
	 */
	public abstract String toString();
	
	public static FactorType getFactorType(Object o){
		FactorType result = null;
		if(o instanceof Integer){
			result = FactorType.Integer;
		}else if(o instanceof Long){
			result = FactorType.Long;
		}else if(o instanceof Double){
			result = FactorType.Double;
		}else if(o instanceof BigDecimal){
			result = FactorType.BigDecimal;
		}
		return result;
	}
}
