package com.lanvonia.framework.expresscalc.expression.parser;

import com.lanvonia.framework.expresscalc.expression.Sign;

import java.util.List;
import java.util.Map;

import javax.activation.UnsupportedDataTypeException;

/**
 * 解析器。用于解析一个四则计算表达式字符串。
 */
public interface IParser {

	/**
	 * 解析器名称
	 */
	public static String name = null;

	
	/**
	 * 解析表达式。
	 * 
	 * @param expression 表达式字符串
	 * @return 计算结果
	 * @throws UnsupportedDataTypeException
	 */
	public Number parse(String expression) throws UnsupportedDataTypeException;
	

	/**
	 * 解析表达式。
	 * 
	 * @param expression 表达式字符串
	 * @param argvs 变量名和值的映射
	 * @return 计算结果
	 * @throws UnsupportedDataTypeException
	 */
	public Number parse(String expression, Map<String, Number> argvs) throws UnsupportedDataTypeException;

	
	/**
	 * 检测某个表达式是否可以被该解析器解析。
	 *  
	 * @param expression
	 */
	public boolean test(String expression);
	
	
	/**
	 * 获取表达式解析后的符号列表。
	 * 
	 * @param expression 表达式字符串
	 * @return 解析后的符号列表
	 * @throws Exception
	 */
	public List<Sign> getSigns(String expression) throws Exception;
	
	
}
