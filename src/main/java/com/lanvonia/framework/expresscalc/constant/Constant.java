package com.lanvonia.framework.expresscalc.constant;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 公用常量定义
 */
public class Constant {
	
	/**
	 * 可表示的最大int型整数位数
	 */
	public static final int MAX_INTEGER_LENGTH = String.valueOf(Integer.MAX_VALUE).length() - 1;
	
	/**
	 * 可表示的最大double型浮点数位数
	 */
	public static final int MAX_DOUBLE_LENGTH = String.valueOf(Double.MAX_VALUE).length() - 1;
	
	/**
	 * 加法符号
	 */
	public static final String SYMBOL_ADDITION = "+";
	
	/**
	 * 减法符号
	 */
	public static final String SYMBOL_SUBTRACTION = "-";
	
	/**
	 * 乘法符号
	 */
	public static final String SYMBOL_MULTIPLICATION = "*";
	
	/**
	 * 除法符号
	 */
	public static final String SYMBOL_DIVISION = "/";
	
	/**
	 * 百分号符号
	 */
	public static final String SYMBOL_PERCENT = "%";
	
	/**
	 * 左括号符号
	 */
	public static final String SYMBOL_LEFT_BRACKET = "(";
	
	/**
	 * 右括号符号
	 */
	public static final String SYMBOL_RIGHT_BRACKET = ")";
	
	/**
	 * 常量100
	 */
	public static final BigDecimal BIG_DECIMAL_100 = new BigDecimal("100");
	
	/**
	 * 默认运算精度
	 */
	public static final int DEFAULT_SCALE = 10;
	
	/**
	 * 默认BigDecimal的舍入模式是四舍五入
	 */
	public static final RoundingMode DEFAULT_ROUNDINGMODE = RoundingMode.HALF_UP;
}
